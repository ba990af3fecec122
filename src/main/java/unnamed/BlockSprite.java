package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class BlockSprite extends Tile {
	public BlockSprite() {
		this.image = ImageLoader.load("/block.png", (byte) 1);
	}

	public final void paint(Graphics g) {
		// Each color is a 16-pixel row of the strip; the centred anchor puts the tile on its position.
		int sourceY = this.color << 4;
		g.drawRegion(this.image, 0, sourceY, 16, 16, Sprite.TRANS_NONE, this.position.x, this.position.y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
