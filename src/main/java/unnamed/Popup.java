package unnamed;

import javax.microedition.lcdui.Canvas;

import start.core.Rect;

/**
 * Popup docked panel whose input is reported to its owning screen; it is always modal.
 */
public class Popup extends LayoutPanel {

	/**
	 * owning screen
	 */
	public Screen owner;

	/**
	 * associate data
	 */
	public Object data;

	/** consume input events */
	private boolean modal;

	public Popup(Screen screen, String string, Rect rViews, byte mode) {
		// Layout kind 1 is the docked layout, the same kind LayoutTest lays out by side.
		super(string, rViews, (byte) 1);
		owner = screen;
		modal = true;
	}

	public void onEnter() {
	}

	public final boolean isModal() {
		return modal;
	}

	public Widget keyDown(int keyCode, int action) {
		// The key code is forwarded as the action code of the event.
		owner.onPopupEvent(this, keyCode, null);
		// Every key is claimed here, whatever its code, so none reaches widgets behind the popup.
		return this;
	}

	public Widget pointerSelect(int x, int y) {
		if (bounds.contains(x, y)) {
			// A select inside the popup reports FIRE to the owner.
			owner.onPopupEvent(this, Canvas.FIRE, null);
			return this;
		}
		// A select outside the bounds is left unclaimed, and the owner hears nothing of it.
		return null;
	}
}
