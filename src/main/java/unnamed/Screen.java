/*
 * A full-size root panel sized to the host canvas, which can hold one popup that takes input ahead
 * of the screen's own children. Key events go only to the popup while one is set. Pointer events
 * reach the screen only if the popup does not handle them and the popup is not modal. The popup is
 * painted over the screen's children.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public class Screen extends LayoutPanel {
	/**
	 * parent hosted
	 */
	protected MainCanvas host;
	
	private Popup popup;

	private boolean portrait;
	
	/**
     * screen attributes
     */
	protected Hashtable attributes;

	/**
	 * Portrait is decided from the starting size, and attributes are looked up by the screen's
	 * name.
	 */
	public Screen(String name, MainCanvas host, byte layout) {
		// parent
		super(name, new Rect(0, 0, host.getWidth(), host.getHeight()), layout);
		this.host = host;
		this.portrait = bounds.width < bounds.height;
		
		this.attributes = App.language.getStrings(name);
	}

	public void onShow() {
	}

	public void writeAttributes(Hashtable hl) {
		hl.put("_name", name);
	}
	
	public final boolean isPortrait() {
		return portrait;
	}

	/**
	 * Only one popup is held, and setting a new one replaces the old.
	 */
	public final void setPopup(Popup popupMenu) {
		if (popup != null) {
			popup = null;
		}
		popup = popupMenu;
	}

	public final void clearPopup() {
		if (popup != null) {
			popup = null;
		}
	}

	public final Popup getPopup() {
		return popup;
	}

	/**
	 * Subclasses can refuse a change of orientation by overriding acceptsPortrait.
	 */
	public final void setPortrait(boolean b) {
		if (acceptsPortrait(b)) {
			portrait = b;
		}
	}

	public final Widget dispatchKeyDown(int keyCode, int action) {
		if (popup != null) {
			return popup.keyDown(keyCode, action);
		}
		return keyDown(keyCode, action);
	}

	public final Widget dispatchKeyUp(int keyCode, int action) {
		if (popup != null) {
			return popup.keyUp(keyCode, action);
		}
		return keyUp(keyCode, action);
	}

	/**
	 * With no popup, the screen handles the press. With a modal popup, a miss inside the popup
	 * returns null, so the screen never sees the press.
	 */
	public final Widget dispatchPress(int x, int y) {
		Widget e = null;
		if (popup == null || (e = popup.pointerPress(x, y)) == null
				&& !popup.isModal()) {
			e = pointerPress(x, y);
		}
		return e;
	}

	public final Widget dispatchDrag(int x, int y) {
		Widget e = null;
		if (popup == null || (e = popup.pointerDrag(x, y)) == null
				&& !popup.isModal()) {
			e = pointerDrag(x, y);
		}
		return e;
	}

	public final Widget dispatchRelease(int x, int y) {
		Widget e = null;
		if (popup == null || (e = popup.pointerRelease(x, y)) == null
				&& !popup.isModal()) {
			e = pointerRelease(x, y);
		}
		return e;
	}

	public final Widget dispatchSelect(int x, int y) {
		Widget e = null;
		if (popup == null || (e = popup.pointerSelect(x, y)) == null
				&& !popup.isModal()) {
			e = pointerSelect(x, y);
		}
		return e;
	}

	public final void setSize(int x, int y) {
		setBounds(bounds.x, bounds.x, x, y);
	}

	public void onPopupEvent(Popup vw, int action, Object obja) {
	}

	protected boolean acceptsPortrait(boolean b) {
		return true;
	}

	/**
	 * The popup is painted last so that it appears on top.
	 */
	public void paint(Graphics g) {
	    super.paint(g);
	    if (popup != null) {
	        popup.paint(g);
	    }
	}
}
