/*
 * Shows a scrollable menu pane inside a popup and reports a choice to the owning screen as event
 * -5, together with the chosen widget. Keys go to the pane; FIRE on a selected item, or any tap
 * inside the popup, reports to the owner.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import start.core.Rect;

public final class MenuDialog extends Popup {
	private ScrollPane menu;

	public MenuDialog(Screen screen, String name, Rect rect) {
		super(screen, name, rect, (byte) 1);
	}

	public final void onEnter() {
		this.menu = new ScrollPane("menu", new Rect(0, 0, this.bounds.width, this.bounds.height));
		this.menu.onEnter();
		this.addItemAndSelect(this.menu, (byte) 6, true);
		this.layout();
	}

	public final ScrollPane getMenu() {
		return this.menu;
	}

	public final Widget keyDown(int keyCode, int action) {
		Widget selected;
		// A null result means the pane did not handle the key, and nothing is reported.
		if ((selected = this.menu.keyDown(keyCode, action)) != null) {
			// Only FIRE reports a selection to the owner, as event -5; other actions just
			// scroll.
			if (action == Canvas.FIRE) {
				this.owner.onPopupEvent(this, -5, selected);
				return selected;
			}
		}

		// Returning the popup keeps key focus on it even when the pane handled nothing.
		return this;
	}

	public final Widget pointerSelect(int x, int y) {
		if (this.bounds.contains(x, y)) {
			x -= this.bounds.x;
			y -= this.bounds.y;
			Widget selected = this.menu.pointerSelect(x, y);
			// A tap inside always reports, even when it hits no item and selected is null.
			this.owner.onPopupEvent(this, -5, selected);
			return selected == null ? this : selected;
		} else {
			return null;
		}
	}
}
