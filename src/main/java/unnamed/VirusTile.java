/*
 * Draws one 16-pixel cell of the virus sheet, centred on the tile's position. The row comes from
 * the colour (colour 2 gives y = 32). The column is the current frame's value, or column 0 when
 * the virus is idle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class VirusTile extends Tile {
	public VirusTile() {
		this.image = ImageLoader.load("/virus.png", (byte) 1);
	}

	public final void paint(Graphics g) {
		int y = this.color << 4, x = 0;
		if (frames != null && frame < frames.length) {
			x = frames[frame] << 4;
		}
		g.drawRegion(image, x, y, 16, 16, Sprite.TRANS_NONE, position.x, position.y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
