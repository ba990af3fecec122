/*
 * Runs the falling-capsule puzzle. A 240-cell grid, 15 cells per row, holds fixed blocks, viruses
 * and landed capsule halves, while the current and next pairs stay outside it until they land.
 * Play runs on tagged IntervalTimers that name this board as their listener and come back to
 * onTick by tag: 1 drops the piece, 2 fixes it, 3 animates and clears matches, 4 drops loose
 * halves, 5 and 6 report loss and win, and 9 blinks viruses. Landing leads to checkMatches, and
 * clearing loops through settleFloating and removeFallen back to checkMatches until nothing
 * matches and advance runs.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import start.core.Callback;
import start.core.Point;
import start.core.Rect;

public final class Board extends Grid implements TimerListener {
	/**
	 * Maps each cell index to its tile, with null meaning empty. Only tiles stored here take part
	 * in collision and matching.
	 */
	private Tile[] grid;
	/**
	 * Holds the viruses still alive. When this list is empty after a clear, the level is won.
	 */
	private Vector viruses;
	/**
	 * Holds the capsule halves that settleFloating lifted out of the grid. Timer 4 moves them
	 * until they rest again.
	 */
	private Vector fallingPieces;
	private int colorCount;
	/**
	 * Holds the viruses that are partway through a blink mask animation.
	 */
	private Vector blinkingViruses;
	/**
	 * currentPiece is the pair under control and is null between landing and the next advance.
	 * nextPiece is the preview pair.
	 */
	private Capsule currentPiece, nextPiece;
	/**
	 * Receives onResult events: 100 after each cleared tile, 2 on game over and 3 when no viruses
	 * remain.
	 */
	protected Callback listener;
	// 1 = fast drop, 2 = left held, 4 = right held, 8 = landing pending
	private int flags;

	public Board(Rect display) {
		super(display);
		flags = 0;
		grid = new Tile[240];
		viruses = new Vector();
		blinkingViruses = new Vector();
		fallingPieces = new Vector();
	}

	/**
	 * Places extraCount blocks and then the viruses on distinct random cells. Both are drawn from
	 * the last virusCount + 15 + extraCount cells of the grid; for example, 10 viruses and 2
	 * blocks draw from 27 cells, indexes 213 to 239. It then starts the blink timer and prepares
	 * the first preview pair. GameScene calls advance afterwards to bring that pair into play.
	 */
	public final void populate(int colorCount, int virusCount, int extraCount) {
		this.colorCount = colorCount;
		// candidate cells are taken from the end of the grid
		int spots = virusCount + 15 + extraCount;
		int offset = 240 - spots;
		Vector v = new Vector();
		for (int i = 0; i < spots; i++) {
			v.addElement(new Integer(i + offset));
		}
		int idx = 0;
		Random rand = new Random();
		for (int i = extraCount - 1; i >= 0; i--) {
			// Each drawn index is removed from the candidate list, so no cell is used twice.
			idx = rand.nextInt(v.size());
			int cell = (Integer)v.elementAt(idx);
			v.removeElementAt(idx);
			BlockSprite b = new BlockSprite();
			b.color = 0;
			b.position = cellOrigin(cell);
			grid[cell] = b;
		}
		for (int i = virusCount - 1; i >= 0; i--) {
			idx = rand.nextInt(v.size());
			int cell = (Integer)v.elementAt(idx);
			v.removeElementAt(idx);
			// The loop stops once the candidate list is empty, so the cell drawn on that pass
			// stays unused.
			if (v.size() == 0) {
				break;
			}			
			if (this.wouldFormLine(cell)) {
				VirusTile tile = new VirusTile();
				// Colours follow the loop index: with 3 colours, i = 4 gives colour 1.
				tile.color = (byte)(i % colorCount);
				tile.position = cellOrigin(cell);
				this.viruses.addElement(tile);
				grid[cell] = tile;
			} else {
				// The rejected cell is already gone from the candidates. Raising i repeats this
				// count, so another cell is tried for the same virus.
				i++;
			}
		}

		// Timer 9 fires every 200 ms to drive blinkViruses.
		this.addTimer(IntervalTimer.create(9, 200, null, this));

		spawnNextPiece();
	}

	/**
	 * In each direction it looks up to three cells out and counts the neighbours that are empty,
	 * viruses or capsule halves. Blocks and the board edge add nothing. The left count carries on
	 * into the right walk, and true is returned once that sum reaches 3; the count is reset before
	 * the up and down walks, which are summed the same way. A cell boxed in only by blocks and
	 * edges returns false.
	 */
	private boolean wouldFormLine(int cell) {
		Tile t = null;
		int count = 0, reach = 3;
		// Each loop walks up to three cells away from the cell, stopping at the board's edge.
		for (int i = 0, left = leftOf(cell); i < reach && left >= 0; i++, left = leftOf(left)) {
			t = grid[left];
			if (t == null || t instanceof VirusTile || t instanceof Capsule) {
				count++;
			}
		}
		if (count >= 3) {
			return true;
		}
		for (int i = 0, right = rightOf(cell); i < reach && right >= 0; i++, right = rightOf(right)) {
			t = grid[right];
			if (t == null || t instanceof VirusTile || t instanceof Capsule) {
				count++;
			}
		}
		if (count >= 3) {
			return true;
		}
		count = 0;
		for (int i = 0, up = above(cell); i < reach && up >= 0; i++, up = above(up)) {
			t = grid[up];
			if (t == null || t instanceof VirusTile || t instanceof Capsule) {
				count++;
			}
		}
		if (count >= 3) {
			return true;
		}
		for (int i = 0, down = below(cell); i < reach && down >= 0; i++, down = below(down)) {
			t = grid[down];
			if (t == null || t instanceof VirusTile || t instanceof Capsule) {
				count++;
			}
		}
		if (count >= 3) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the preview pair at grid position (7, -1), with two independent random colours from 0
	 * to colorCount - 1.
	 */
	private void spawnNextPiece() {
		Point p = cellPosition(7, -1);
		Random r = new Random();
		nextPiece = Capsule.createPair(p, (byte)r.nextInt(colorCount), (byte)r.nextInt(colorCount));
	}
	/**
	 * Promotes the preview pair to the controlled piece and builds a new preview. This runs at the
	 * start of a level and whenever a landing settles with no further matches.
	 */
	public final void advance() {
		currentPiece = nextPiece;
		spawnNextPiece();
	}
	public final void setFlag(int value) {
		flags |= value;
	}
	public final void clearFlag(int value) {
		flags &= ~value;
	}

	/**
	 * The pair moves one 16-pixel cell only when both halves pass the check. Ending timer 2
	 * cancels a pending landing and clears flag 8, so a pair slid off a ledge keeps falling.
	 */
	public final void moveLeft() {
		if (canMoveLeft(currentPiece) && canMoveLeft(currentPiece.partner)) {
			currentPiece.move(-16, 0);
			if (currentPiece.partner != null) {
				currentPiece.partner.move(-16, 0);
			}
			endTimer(2);
		}
	}
	/**
	 * Shifts the half's bounds one cell left and rejects the move if they leave the board. It also
	 * rejects the move if they overlap a tile at the target column in the row above, the same row
	 * or the row below; rows outside the board are skipped. Three rows are probed because halves
	 * move by pixels and can straddle two rows.
	 */
	private boolean canMoveLeft(Capsule q) {
		if (q == null) {
			return false;
		}
		Rect distance = q.getBounds();
		distance.x -= 16;
		if (!bounds.containsRect(distance)) {
			return false;
		}
		int cx = q.position.x - 16, cy = q.position.y - 16;
		if (cy >= bounds.y && isBlocked(cx, cy, distance)) {
			return false;
		}
		cy = q.position.y;
		if (isBlocked(cx, cy, distance)) {
			return false;
		}
		cy = q.position.y + 16;
		if (cy <= bounds.getBottom() && isBlocked(cx, cy, distance)) {
			return false;
		}
		return true;
	}

	/**
	 * A point with no cell (cellIndexAt returns -1) counts as blocked. Otherwise the point is
	 * blocked only when a tile sits there and its cell bounds overlap the probe.
	 */
	private boolean isBlocked(int cx, int cy, Rect probe) {
		Rect cellRect;
		int cell = cellIndexAt(cx, cy);
		if (cell == -1) {
			return true;
		}
		if (grid[cell] != null) {
			cellRect = cellBounds(cell);
			if (cellRect.intersects(probe)) {
				return true;
			}
		}
		return false;
	}

	public final void moveRight() {
		if (canMoveRight(currentPiece) && canMoveRight(currentPiece.partner)) {
			currentPiece.move(16, 0);
			if (currentPiece.partner != null) {
				currentPiece.partner.move(16, 0);
			}
			endTimer(2);
		}
	}
	/**
	 * Works the same way as canMoveLeft, with the probe shifted one cell to the right.
	 */
	private boolean canMoveRight(Capsule q) {
		if (q == null) {
			return false;
		}
		Rect distance = q.getBounds();
		distance.x += 16;
		if (!bounds.containsRect(distance)) {
			return false;
		}
		int cx = q.position.x + 16, cy = q.position.y - 16;
		if (cy >= bounds.y && isBlocked(cx, cy, distance)) {
			return false;
		}
		cy = q.position.y;
		if (isBlocked(cx, cy, distance)) {
			return false;
		}
		cy = q.position.y + 16;
		if (cy <= bounds.getBottom() && isBlocked(cx, cy, distance)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the pair actually moved. While flag 8 is set, the pair stays put
	 * until the landing timer has fired or a sideways move cancels it.
	 */
	public final boolean moveDown(int distance) {
		if (currentPiece == null || (flags & 8) != 0) {
			return false;
		}
		// The pair moves by the smaller of the two allowed distances, so its halves stay aligned.
		int distance1 = this.fallLimit(currentPiece, distance), distance2 = this.fallLimit(currentPiece.partner, distance);
		if (distance1 > distance2) {
			distance1 = distance2;
		}
		// If there is no room while the piece is still above the board's top edge, the new pair
		// cannot enter. All timers stop, and timer 5 reports the loss 1000 ms later.
		if (distance1 == 0 && currentPiece.position.y < bounds.y) {
			// stuck above the board: game over
			App.timers.clear();
			this.addTimer(IntervalTimer.create(5, 1000, null, this));
			return false;
		} else if (distance1 != 0) {
			currentPiece.move(0, distance1);
			if (currentPiece.partner != null) {
				currentPiece.partner.move(0, distance1);
			}
			return true;
		} else {
			// If there is no room inside the board, timer 2 is queued to fix the pair in the grid
			// after 200 ms.
			this.addTimer(IntervalTimer.create(2, 200, null, this));
			return false;
		}
	}

	/**
	 * Returns how many pixels the half may fall, up to distance. The distance is first clipped to
	 * the board's bottom, giving 0 if 1 pixel or less remains. It is then cut short at the first
	 * occupied cell down the column whose bounds meet the stretched bounds. For example, a half
	 * with top y = 100 above a cell with top 124 may fall 124 - 100 - 16 = 8 pixels.
	 */
	private int fallLimit(Capsule capsule, int distance) {
		Rect display = capsule.getBounds();
		if (display.getBottom() +  distance > bounds.getBottom()) {
			distance = bounds.getBottom() - display.getBottom();
			if (distance <= 1) {
				return 0;
			}
		}
		display.height += distance;
		Rect result = null;
		// These are the column cells from one cell below the half down to where it would arrive;
		// they are swapped if they come out in the wrong order.
		int cell1 = clampedCellIndex(capsule.position.x, capsule.position.y + 16), cell2 = clampedCellIndex(capsule.position.x, capsule.position.y + distance);
		if (cell1 > cell2) {
			int tmp = cell1;
			cell1 = cell2;
			cell2 = tmp;
		}
		// walk down the column, 15 cells per row
		for (int cell = cell1; cell <= cell2; cell += 15) {
			if (grid[cell] != null) {
				result = cellBounds(cell);
				if (!display.intersects(result)) {
					continue;
				}
				return result.y - display.y - 16;
			}
		}
		return distance;
	}

	/**
	 * Rotation pivots on the first half. Going from horizontal to vertical, it probes the cell
	 * under that half and the one to the right of that. Going back, it probes the cell to the
	 * right and the one below that. Either one being occupied and overlapping leaves the pair
	 * unchanged.
	 */
	public final void rotate() {
		if (currentPiece == null) {
			return;
		}
		Rect orientation = null;
		// TRANS_NONE is horizontal. Rotating needs the cells the vertical shape would cover to be
		// free, and the other way round.
		if (currentPiece.transform == Sprite.TRANS_NONE) {
			orientation = new Rect(currentPiece.position.x - 8, currentPiece.position.y - 8, 16, 32);
			int cx = currentPiece.position.x, cy = currentPiece.position.y + 16;
			if (isBlocked(cx, cy, orientation)) {
				return;
			}
			cx = currentPiece.position.x + 16;
			if (isBlocked(cx, cy, orientation)) {
				return;
			}
		} else {
			orientation = new Rect(currentPiece.position.x - 8, currentPiece.position.y - 8, 32, 16);
			int cx = currentPiece.position.x + 16, cy = currentPiece.position.y;
			if (isBlocked(cx, cy, orientation)) {
				return;
			}
			cy = currentPiece.position.y + 16;
			if (isBlocked(cx, cy, orientation)) {
				return;
			}
		}
		currentPiece.toggle();
	}

	/**
	 * For every tile that is not a block, it collects the same-coloured capsule halves running out
	 * from the tile along its row and along its column. A direction counts only with three or more
	 * such halves; for example, a virus with three matching halves stacked above it marks four
	 * cells. Marked cells get 2 for a virus and 1 otherwise. If anything is marked, removeMatched
	 * clears it; otherwise the next piece is brought in.
	 */
	private void checkMatches() {
		Tile t, other;
		int i, link, cell, origin;
		boolean state = false;
		int[] cells = new int[grid.length];
		for (i = grid.length - 1; i >= 0; i--) {
			t = grid[i];
			if (t == null || t instanceof BlockSprite) {
				continue;
			}
			byte color = t.color;
			origin = indexOf(t);
			// same-coloured capsule halves in the row
			Vector horizontal = new Vector();
			cell = origin;
			// Each run stops at the edge, an empty cell, a colour change or a tile that is not a
			// capsule half.
			while ((cell = leftOf(cell)) >= 0 && (other = grid[cell]) != null && other.color == color && other instanceof Capsule) {
				horizontal.addElement(grid[cell]);
			}
			cell = origin;
			while ((cell = rightOf(cell)) >= 0 && (other = grid[cell]) != null && other.color == color && other instanceof Capsule) {
				horizontal.addElement(grid[cell]);
			}
			if (horizontal.size() < 3) {
				horizontal.removeAllElements();
			}
			// same-coloured capsule halves in the column
			Vector vertical = new Vector();
			cell = origin;
			while ((cell = above(cell)) >= 0 && (other = grid[cell]) != null && other.color == color && other instanceof Capsule) {
				vertical.addElement(grid[cell]);
			}
			cell = origin;
			while ((cell = below(cell)) >= 0 && (other = grid[cell]) != null && other.color == color && other instanceof Capsule) {
				vertical.addElement(grid[cell]);
			}
			if (vertical.size() < 3) {
				vertical.removeAllElements();
			}
			Vector neighbours = Bootstrap.merge(horizontal, vertical);
			if (neighbours.size() < 3) {
				continue;
			}
			state = true;
			cells[indexOf(t)] = (t instanceof VirusTile ? 2 : 1);
			for (link = neighbours.size() - 1; link >= 0; link--) {
				cells[indexOf((Capsule)neighbours.elementAt(link))] = 1;
			}
		}
		if (state) {
			removeMatched(cells);
		} else {
			advance();
		}
	}
	/**
	 * Marked halves switch to sequenceA and are unlinked from their partners, so a surviving
	 * partner can later fall on its own. Marked viruses switch to sequenceB and leave the viruses
	 * list at once, which the win check relies on. Timer 3 then steps the animation every 50 ms.
	 */
	private void removeMatched(int[] cells) {
		Capsule c;
		VirusTile v;
		for (int i = cells.length - 1; i >= 0; i--) {
			int state = cells[i];
			if (state == 1) {
				c = (Capsule)grid[i];
				c.frames = Patterns.sequenceA;
				if (c.partner != null) {
					c.partner.partner = null;
					c.partner = null;
				}
			} else if (state == 2) {
				v = (VirusTile)grid[i];
				v.frames = Patterns.sequenceB;
				viruses.removeElement(v);
			}
		}
		this.addTimer(IntervalTimer.create(3, 50, cells, this));
	}

	/**
	 * Walks from the last cell back to the first, lifting each capsule half whose cell below is
	 * empty or was vacated earlier in this pass (cells[j] == 1). Because lower cells are visited
	 * first, a whole stack can lift in one pass. Blocks and viruses never move. If nothing lifts,
	 * the next piece comes in; otherwise timer 4 moves the lifted halves every 20 ms.
	 */
	private void settleFloating() {
		Tile tile;
		int[] cells = new int[grid.length];
		int i, j;
		for (i = grid.length - 1; i >= 0; i--) {
			tile = grid[i];
			if (tile instanceof Capsule) {
				j = below(i);
				if (j > 0 && (grid[j] == null || cells[j] == 1)) {
					Capsule q = (Capsule)tile;
					// a horizontal pair only falls when both halves are free
					if (q.partner != null && (q.transform == Sprite.TRANS_NONE || q.transform == Sprite.TRANS_MIRROR)) {
						j = indexOf(q.partner);
						if (below(j) > 0 && (grid[below(j)] == null || cells[below(j)] == 1)) {
							cells[i] = 1;
							fallingPieces.addElement(tile);
							grid[i] = null;
						}
					} else {
						cells[i] = 1;
						fallingPieces.addElement(tile);
						grid[i] = null;
					}
				}
			}
		}
		if (fallingPieces.size() > 0) {
			this.addTimer(IntervalTimer.create(4, 20, fallingPieces, this));
		} else {
			advance();
		}
	}

	/**
	 * Draws the fixed tiles first, then the preview and current pairs, then the falling halves, so
	 * moving pieces appear on top.
	 */
	public final void paint(Graphics g) {
		super.paint(g);

		Tile t;
		int i;
		for (i = 0; i < grid.length; i++) {
			t = grid[i];
			if (t != null) {
				t.paint(g);
			}
		}
		Board.paintCapsule(g, nextPiece);
		Board.paintCapsule(g, currentPiece);

		for (i = fallingPieces.size() - 1; i >= 0; i--) {
			((Capsule)fallingPieces.elementAt(i)).paint(g);
		}
	}

	private static void paintCapsule(Graphics g, Capsule c) {
		if (c == null) {
			return;
		}
		c.paint(g);
		if (c.partner != null) {
			c.partner.paint(g);
		}
	}

	public final void onTick(int timer, int elapsed, long delta, Object values) {
		if (timer == 1) {
			// falling step
			if (currentPiece == null) {
				return;
			}
			// The fall step is the integer part of delta divided by elapsed, so delta 100 with
			// elapsed 50 gives 2 pixels, or 10 with fast drop.
			int distance = (int)(((float)delta / (float)elapsed));
			if ((flags & 1) > 0) {
				distance += 8;
			}
			if ((flags & 2) > 0) {
				moveLeft();
			}
			if ((flags & 4) > 0) {
				moveRight();
			}
			moveDown(distance);
		} else if (timer == 2) {
			// piece landed: fix it into the grid
			if (currentPiece == null) {
				return;
			}
			endTimer(2);
			Point couple = currentPiece.position;
			// The first half fills its own cell, and its partner goes to the right for a
			// horizontal pair or below for a vertical one. Each half then points back at the
			// other, so a clear can unlink them.
			int cell = this.clampedCellIndex(couple.x, couple.y);
			grid[cell] = currentPiece;
			if (currentPiece.transform == Sprite.TRANS_NONE) {
				Capsule other = currentPiece.partner;
				cell = rightOf(cell);
				grid[cell] = other;
				other.partner = currentPiece;
				currentPiece = null;
				checkMatches();
			} else {
				Capsule other = currentPiece.partner;
				cell = below(cell);
				grid[cell] = other;
				other.partner = currentPiece;
				currentPiece = null;
				checkMatches();
			}
		} else if (timer == 3) {
			// matched cells animate, then score and vanish
			int[] cells = (int[])values;
			int count = 0, cell, i;
			Tile tile;
			for (i = cells.length - 1; i >= 0; i--) {
				cell = cells[i];
				if (cell > 0) {
					count++;
					tile = grid[i];
					// Each marked tile advances one frame per tick. After frame 5 it scores 5 for
					// a virus or 3 for a half, leaves the grid, and the listener refreshes the
					// score.
					if (tile.frame < 5) {
						tile.frame++;
					} else {
						this.score += (tile instanceof VirusTile ? 5 : 3);
						grid[i] = null;
						cells[i] = 0;
						listener.onResult(this, 100);
					}
				}
			}
			// Once no marked cells remain, the animation timer ends. With no viruses left, all
			// timers stop and timer 6 reports the win 1000 ms later; settleFloating then drops any
			// unsupported halves.
			if (count == 0) {
				endTimer(3);
				if (viruses.size() == 0) {
					App.timers.clear();
					this.addTimer(IntervalTimer.create(6, 1000, null, this));
				}
				settleFloating();
			}
		} else if (timer == 4) {
			Vector pieces = (Vector)values;
			removeFallen(pieces);
		} else if (timer == 6) {
			endTimer(6);
			listener.onResult(this, 3);
		} else if (timer == 5) {
			endTimer(5);
			listener.onResult(this, 2);
		} else if (timer == 9) {
			this.blinkViruses();
		}
	}

	/**
	 * Each tick moves every falling half down by up to 3 pixels. A half that cannot move is
	 * written back into the grid at its current cell and removed from the list. An empty list ends
	 * timer 4 and checks matches again, which can chain further clears.
	 */
	private void removeFallen(Vector pieces) {
		Capsule q;
		int i;
		if (pieces == null || pieces.size() == 0) {
			endTimer(4);
			this.checkMatches();
		}
		for (i = 0; i < pieces.size(); i++) {
			q = (Capsule)pieces.elementAt(i);
			int distance = this.fallLimit(q, 3);
			if (distance == 0) {
				grid[indexOf(q)] = q;
				pieces.removeElementAt(i);
			} else {
				q.move(0, distance);
			}
		}
	}
	
	/**
	 * Each tick picks one random virus. If that virus is idle (frames is null), it gets one of
	 * three masks and joins the blinking list. Every blinking virus then advances one frame, and
	 * at the end of its mask it returns to frame 0 and idle. Viruses that are idle or being
	 * cleared (sequenceB) leave the list unchanged.
	 */
	private void blinkViruses() {
		Random rand;
		VirusTile v;
		if (viruses.size() == 0) {
			blinkingViruses.removeAllElements();
			return;
		}
		rand = new Random();
		v = (VirusTile)viruses.elementAt(rand.nextInt(viruses.size()));
		if (v.frames == null) {
			int type = rand.nextInt(3);
			if (type == 0) {
				v.frames = Patterns.maskA;
			} else if (type == 1) {
				v.frames = Patterns.maskB;
			} else if (type == 2) {
				v.frames = Patterns.maskC;
			}
			blinkingViruses.addElement(v);
		}
		for (int i = 0; i < blinkingViruses.size(); i++) {
			v = (VirusTile)blinkingViruses.elementAt(i);
			if (v.frames == null || v.frames == Patterns.sequenceB) {
				blinkingViruses.removeElementAt(i);
			} else if (v.frame < (v.frames.length - 1)) {
				v.frame++;
			} else {
				v.frame = 0;
				v.frames = null;
				blinkingViruses.removeElementAt(i);
			}
		}
	}

	/**
	 * Every board timer goes into the shared App.timers. The method is public so that GameScene
	 * can queue the drop timer through it.
	 */
	public final void addTimer(IntervalTimer timer) {
		App.timers.add(timer);
		// Queuing timer 2, the landing timer, sets flag 8. endTimer(2) clears it again.
		if (timer.tag == 2) {
			this.setFlag(8);
		}
	}
	
	/**
	 * Removes the timer by tag. Ending tag 2 also clears flag 8, so moveDown works again.
	 */
	private void endTimer(int tag) {
		if (tag == 2) {
			this.clearFlag(8);
		}
		App.timers.remove(tag);
	}
}
