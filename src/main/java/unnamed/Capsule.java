package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Point;
import start.core.Rect;

public final class Capsule extends Tile {
	protected int state;
	protected Capsule partner;

	public Capsule() {
		this.image = ImageLoader.load("/capsule.png", (byte) 1);
		this.state = 0;
	}

	public final void move(int dx, int dy) {
		this.position.x += dx;
		this.position.y += dy;
	}

	// Rotates the pair between horizontal and vertical.
	public final void toggle() {
		// State is the drawRegion transform; the partner moves below when vertical and right when
		// horizontal.
		if (this.state == 0) {
			this.state = 5;
			if (this.partner != null) {
				this.partner.state = 7;
				this.partner.position.x = this.position.x;
				this.partner.position.y = this.position.y + 16;
			}

		} else {
			this.state = 0;
			if (this.partner != null) {
				this.partner.state = 2;
				this.partner.position.x = this.position.x + 16;
				this.partner.position.y = this.position.y;
				// Colors swap on returning to horizontal, so the pair's colors trade sides every
				// full turn.
				byte swap = this.color;
				this.color = this.partner.color;
				this.partner.color = swap;
			}

		}
	}

	public final Rect getBounds() {
		// Position is the centre, matching the centred anchor used in paint.
		return new Rect(this.position.x - 8, this.position.y - 8, 15, 15);
	}

	public final void paint(Graphics g) {
		int sourceY = this.color << 4;
		int sourceX = 0;
		if (this.frames != null && this.frame < this.frames.length) {
			sourceX = this.frames[this.frame] << 4;
		}

		g.drawRegion(this.image, sourceX, sourceY, 16, 16, this.state, this.position.x, this.position.y, 3);
	}

	private static Capsule create(Point position, byte color) {
		Capsule capsule;
		(capsule = new Capsule()).color = color;
		capsule.position = position;
		return capsule;
	}

	public static Capsule createPair(Point position, byte color, byte partnerColor) {
		Capsule capsule;
		(capsule = create(position, color)).partner = create(new Point(position.x + 16, position.y), partnerColor);
		capsule.partner.state = 2;
		return capsule;
	}
}
