/*
 * Shows one content element through a clipped window and moves it by key, drag and fling. Key and
 * pointer events go to the content when it is a Widget, in view-local coordinates. Otherwise the
 * arrow keys scroll by half a view. Drags move the content directly and log up to three timed
 * positions. On release, the first and last logged positions start a fling motion, which refresh
 * advances from the clock. All movement goes through scrollBy, so the content never leaves a gap
 * at any edge.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import start.core.Point;
import start.core.Rect;
import start.core.TrigTable;

public class ScrollView extends Widget {
	protected Element scrolled;
	/**
	 * The last pointer position in screen coordinates; each drag event is turned into a delta from
	 * it.
	 */
	private Point dragStart;
	private Motion flinger;
	/**
	 * Timed content positions; only the oldest and newest are used to start the fling.
	 */
	private Vector dragHistory;

	public ScrollView(String name, Rect rect) {
		super(name, rect);
		this.dragStart = new Point(0, 0);
		this.flinger = new Motion();
		this.dragHistory = new Vector();
	}

	public void onEnter() {
	}

	public final void setContent(Element content) {
		this.scrolled = content;
	}

	public final boolean selectIndex(int index) {
		if (scrolled instanceof LayoutPanel) {
			return ((LayoutPanel) this.scrolled).selectIndex(index);
		}
		return false;
	}

	// Moves the content and keeps it from leaving the visible area.
	private void scrollBy(int dx, int dy) {
		Rect contentBounds;
		(contentBounds = this.scrolled.getBounds()).setPosition(contentBounds.x + dx, contentBounds.y + dy);
		int viewWidth = this.bounds.width;
		int viewHeight = this.bounds.height;
		Rect clamped;
		// Example: with a view 100 wide and content 300 wide at x 0, a scroll of -250 puts the
		// right edge at 50, so x is pulled back to -200.
		if ((clamped = this.scrolled.getBounds()).getRight() < viewWidth) {
			clamped.x += viewWidth - clamped.getRight();
		}

		if (clamped.getBottom() < viewHeight) {
			clamped.y += viewHeight - clamped.getBottom();
		}

		// These checks run last, so content smaller than the view rests at 0 rather than against
		// the right or bottom edge.
		if (clamped.x > 0) {
			clamped.x = 0;
		}

		if (clamped.y > 0) {
			clamped.y = 0;
		}

	}

	// Shifts the content so that the given area of it is visible.
	public final void scrollIntoView(int x, int y, int width, int height) {
		Rect contentBounds = this.scrolled.getBounds();
		// Converts the area to screen coordinates. Example: with the view at x 0, width 100, and
		// content at 0, an area at 150, 20 wide, gives a shift of 70 and lands at 80 to 100.
		int left = x + contentBounds.x + this.bounds.x;
		int right = left + width;
		int shiftX = 0;
		if (right > this.bounds.getRight()) {
			shiftX = right - this.bounds.getRight();
		}

		// When the area is wider than the view, this check wins and aligns its left edge.
		if (left - shiftX < this.bounds.x) {
			shiftX = left - this.bounds.x;
		}

		contentBounds.x -= shiftX;
		int top = y + contentBounds.y + this.bounds.y;
		int bottom = top + height;
		int shiftY = 0;
		if (bottom > this.bounds.getBottom()) {
			shiftY = bottom - this.bounds.getBottom();
		}

		if (top - shiftY < this.bounds.y) {
			shiftY = top - this.bounds.y;
		}

		contentBounds.y -= shiftY;
	}

	public final boolean setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The content is reset to the origin at the view's size, which drops any scroll position.
		this.scrolled.setBounds(0, 0, width, height);
		return true;
	}

	public void layoutItems() {
		if (this.scrolled instanceof LayoutPanel) {
			((LayoutPanel) this.scrolled).layout();
		}
	}

	public final void setOffset(int x, int y) {
		// Only the vertical offset is passed on; x is replaced by 0.
		if (this.scrolled != null && this.scrolled instanceof LayoutPanel) {
			((LayoutPanel) this.scrolled).setOffset(0, y);
		}
	}

	public Widget keyDown(int keyCode, int action) {
		if (!this.enabled) {
			return null;
		} else {
			if (this.scrolled instanceof Widget) {
				return ((Widget) this.scrolled).keyDown(keyCode, action);
			} else {
				if (action == Canvas.UP) {
					// UP moves the content down to show what lies above, by half the view: 60
					// pixels for a view 120 high.
					this.scrollBy(0, this.bounds.height >> 1);
				}

				if (action == Canvas.DOWN) {
					this.scrollBy(0, -(this.bounds.height >> 1));
				}

				if (action == Canvas.LEFT) {
					this.scrollBy(this.bounds.width >> 1, 0);
				}

				if (action == Canvas.RIGHT) {
					this.scrollBy(-(this.bounds.width >> 1), 0);
				}

				return this;
			}
		}
	}

	public final Widget keyUp(int keyCode, int action) {
		if (!this.enabled) {
			return null;
		} else {
			return (Widget) (this.scrolled instanceof Widget ? ((Widget) this.scrolled).keyUp(keyCode, action) : this);
		}
	}

	public final Widget pointerPress(int x, int y) {
		if (this.enabled && this.bounds.contains(x, y)) {
			this.dragStart.x = x;
			this.dragStart.y = y;
			x -= this.bounds.x;
			y -= this.bounds.y;
			// A zero duration halts any running fling, so a press stops the content where it is.
			this.flinger.setDuration(0L);
			this.dragHistory.removeAllElements();
			this.dragHistory.addElement(new TimedPoint(new Point(this.scrolled.getBounds().x, this.scrolled.getBounds().y), System.currentTimeMillis()));
			Widget child = null;
			if (this.scrolled instanceof Widget) {
				child = ((Widget) this.scrolled).pointerPress(x, y);
			}

			return child == null ? this : child;
		} else {
			return null;
		}
	}

	public final Widget pointerDrag(int x, int y) {
		if (this.enabled && this.bounds.contains(x, y)) {
			int dx = x - this.dragStart.x;
			int dy = y - this.dragStart.y;
			this.dragStart.x = x;
			this.dragStart.y = y;
			this.scrollBy(dx, dy);
			this.dragHistory.addElement(new TimedPoint(new Point(this.scrolled.getBounds().x, this.scrolled.getBounds().y), System.currentTimeMillis()));
			// Keeps the three newest positions, so the fling reflects only the last moves of the
			// drag.
			if (this.dragHistory.size() > 3) {
				this.dragHistory.removeElementAt(0);
			}

			x -= this.bounds.x;
			y -= this.bounds.y;
			Widget child = null;
			if (this.scrolled instanceof Widget) {
				child = ((Widget) this.scrolled).pointerDrag(x, y);
			}

			return child == null ? this : child;
		} else {
			return null;
		}
	}

	public final Widget pointerSelect(int x, int y) {
		if (this.enabled && this.bounds.contains(x, y)) {
			x -= this.bounds.x;
			y -= this.bounds.y;
			Widget child = null;
			if (this.scrolled instanceof Widget) {
				child = ((Widget) this.scrolled).pointerSelect(x, y);
			}

			return child == null ? this : child;
		} else {
			return null;
		}
	}

	public final Widget pointerRelease(int x, int y) {
		if (this.enabled && this.bounds.contains(x, y)) {
			this.dragStart.x = 0;
			this.dragStart.y = 0;
			x -= this.bounds.x;
			y -= this.bounds.y;
			if (this.dragHistory.size() > 1) {
				TimedPoint first = (TimedPoint) this.dragHistory.elementAt(0);
				TimedPoint last = (TimedPoint) this.dragHistory.elementAt(this.dragHistory.size() - 1);
				// A fling starts only if the content actually moved during the drag.
				if (!first.point.equals(last.point)) {
					this.flinger.start(first, last);
					this.flinger.computeAcceleration();
					// The fling's duration is the time the motion reports for reaching zero in
					// both axes.
					this.flinger.setDuration(this.flinger.timeToReach(0.0F, 0.0F));
				}
			}

			this.dragHistory.removeAllElements();
			Widget child = null;
			if (this.scrolled instanceof Widget) {
				child = ((Widget) this.scrolled).pointerRelease(x, y);
			}

			return child == null ? this : child;
		} else {
			return null;
		}
	}

	public final void paint(Graphics g) {
		if (this.visible) {
			this.paintContent(g);
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			// The caller's clip is saved and restored, and the translation undone, so the content
			// draws in view-local coordinates without touching other widgets.
			g.clipRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
			g.translate(this.bounds.x, this.bounds.y);
			if (this.scrolled instanceof RegionPainter) {
				((RegionPainter) this.scrolled).drawRegion(g, 0, 0, this.bounds.width, this.bounds.height);
			} else {
				this.scrolled.paint(g);
			}

			this.paintScrollBar(g);
			g.translate(-this.bounds.x, -this.bounds.y);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	private void paintScrollBar(Graphics g) {
		g.setColor(-16777216);
		int contentSize = this.scrolled.getBounds().height;
		if (contentSize > this.bounds.height) {
			float scale;
			// Example: with a view 100 high, content 400 high and content y at -200, the scale is
			// 0.25, so the bar starts at 50 and is 25 high.
			int barY = round((scale = (float) this.bounds.height / contentSize) * -this.scrolled.getBounds().y);
			int barHeight = round((float) this.bounds.height * scale);
			g.fillRect(this.bounds.width - 3, barY, 3, barHeight);
		}

		contentSize = this.scrolled.getBounds().width;
		if (contentSize > this.bounds.width) {
			float scale;
			int barX = round((scale = (float) this.bounds.width / contentSize) * -this.scrolled.getBounds().x);
			int barWidth = round((float) this.bounds.width * scale);
			g.fillRect(barX, this.bounds.height - 3, barWidth, 3);
		}
	}

	private static int round(float value) {
		return TrigTable.round(value);
	}

	public final void refresh() {
		if (this.enabled) {
			if (this.flinger.isActive()) {
				Point position;
				if ((position = this.flinger.positionAt(System.currentTimeMillis())) != null) {
					// Fling positions go through scrollBy, so the same edge clamping stops a fling
					// at the content's ends.
					this.scrollBy(position.x - this.scrolled.getBounds().x, position.y - this.scrolled.getBounds().y);
				}

			}
		}
	}
}
