package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Point;
import start.core.Rect;

// Board of 15 columns by 16 rows with 16-pixel cells.
public class Grid extends View {
	protected int score;

	public Grid(Rect rect) {
		super(rect);
	}

	public void paint(Graphics g) {
	}

	/**
	 * Index is row * 15 + column; cell positions are cell centres, e.g. index 16 is column 1, row
	 * 1, at bounds + 24, 24.
	 */
	protected final Point cellOrigin(int index) {
		return this.cellPosition(index % 15, index / 15);
	}

	protected final Point cellPosition(int column, int row) {
		return new Point(this.bounds.x + 8 + (column << 4), this.bounds.y + 8 + (row << 4));
	}

	protected final int indexOf(Figure item) {
		return this.cellIndexAt(item.position.x, item.position.y);
	}

	protected final int cellIndexAt(int x, int y) {
		x -= this.bounds.x;
		y -= this.bounds.y;
		// The right and bottom edges are outside, so no column or row past the last is given.
		if (x >= 0 && y >= 0 && x < this.bounds.width && y < this.bounds.height) {
			int column = x / 16;
			int row = y / 16;
			return row * 15 + column;
		} else {
			return -1;
		}
	}

	protected final int clampedCellIndex(int x, int y) {
		int column;
		// Unlike cellIndexAt, points outside are clamped to the nearest cell.
		if ((column = (x -= this.bounds.x) < 0 ? 0 : x / 16) >= 15) {
			column = 14;
		}

		int row;
		if ((row = (y -= this.bounds.y) < 0 ? 0 : y / 16) >= 16) {
			row = 15;
		}

		return row * 15 + column;
	}

	/**
	 * Neighbours return -1 at the board's edges instead of wrapping to another row.
	 */
	protected static int leftOf(int index) {
		return index % 15 == 0 ? -1 : index - 1;
	}

	protected static int rightOf(int index) {
		return index % 15 == 15 - 1 ? -1 : index + 1;
	}

	protected static int above(int index) {
		return index / 15 == 0 ? -1 : index - 15;
	}

	protected static int below(int index) {
		return index / 15 == 16 - 1 ? -1 : index + 15;
	}

	protected final Rect cellBounds(int index) {
		if (index >= 0 && index < 240) {
			Point cell;
			int column = (cell = new Point(index % 15, index / 15)).x;
			int row = cell.y;
			// 15 by 15 leaves a one-pixel gap between neighbouring cells.
			return new Rect(this.bounds.x + (column << 4), this.bounds.y + (row << 4), 15, 15);
		} else {
			return null;
		}
	}
}
