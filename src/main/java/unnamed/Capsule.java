/*
 * Draws and moves one half of a two-part capsule piece; each half keeps its own color, drawRegion
 * transform and, for the first half only, a link to the other half. createPair builds the pair
 * with the partner 16 pixels to the right and mirrored. toggle switches between side-by-side and
 * stacked layouts by resetting the partner's transform and position. paint picks the strip cell
 * from the color row and the current frame column.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import start.core.Point;
import start.core.Rect;

public final class Capsule extends Tile {
	protected int transform;
	/**
	 * Set only on the half returned by createPair; the partner's own link stays null, so toggling
	 * the partner changes only its own transform.
	 */
	protected Capsule partner;

	public Capsule() {
		this.image = ImageLoader.load("/capsule.png", (byte) 1);
		this.transform = Sprite.TRANS_NONE;
	}

	/**
	 * Moves this half alone; the partner keeps its position until a toggle places it again.
	 */
	public final void move(int dx, int dy) {
		this.position.x += dx;
		this.position.y += dy;
	}

	// Rotates the pair between horizontal and vertical.
	public final void toggle() {
		// The transform turns the half in drawRegion; the partner moves below when vertical and
		// right when horizontal.
		if (this.transform == Sprite.TRANS_NONE) {
			this.transform = Sprite.TRANS_ROT90;
			if (this.partner != null) {
				this.partner.transform = Sprite.TRANS_MIRROR_ROT90;
				this.partner.position.x = this.position.x;
				this.partner.position.y = this.position.y + 16;
			}

		} else {
			this.transform = Sprite.TRANS_NONE;
			if (this.partner != null) {
				this.partner.transform = Sprite.TRANS_MIRROR;
				this.partner.position.x = this.position.x + 16;
				this.partner.position.y = this.position.y;
				// Colors swap only on the return to horizontal, so two toggles turn colors A|B
				// into A over B, then into B|A.
				byte swap = this.color;
				this.color = this.partner.color;
				this.partner.color = swap;
			}

		}
	}

	public final Rect getBounds() {
		// The position is the tile centre, so the 15 by 15 box starts 8 pixels left of and above
		// it.
		return new Rect(this.position.x - 8, this.position.y - 8, 15, 15);
	}

	public final void paint(Graphics g) {
		int sourceY = this.color << 4;
		int sourceX = 0;
		// A frame index selects a 16-pixel column, e.g. frames[frame] = 2 gives sourceX 32; with
		// no frames, or a frame past the end, column 0 is used.
		if (this.frames != null && this.frame < this.frames.length) {
			sourceX = this.frames[this.frame] << 4;
		}

		g.drawRegion(this.image, sourceX, sourceY, 16, 16, this.transform, this.position.x, this.position.y, Graphics.HCENTER | Graphics.VCENTER);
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
		capsule.partner.transform = Sprite.TRANS_MIRROR;
		return capsule;
	}
}
