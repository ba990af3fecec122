package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlockSprite extends Tile {
	public BlockSprite() {
		this.image = ImageLoader.load("/block.png", (byte) 1);
	}

	public final void paint(Graphics g) {
		// Each color is a 16-pixel row of the strip; anchor 3 centres the tile on its position.
		int sourceY = this.color << 4;
		g.drawRegion(this.image, 0, sourceY, 16, 16, 0, this.position.x, this.position.y, 3);
	}
}
