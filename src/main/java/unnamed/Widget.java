package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

/**
 * Base interactive element. It holds an enabled flag, a focus flag and optional content that is
 * painted as its look. Its default key handlers ignore every key.
 */
public class Widget extends Element {
	public boolean enabled = true;
	public Element content;
	
	/**
	 * indicate if it is focused or selected.
	 */
	protected boolean active = false;

	public Widget(String text, Rect rect) {
		super(text, rect);
		content = null;
	}

	public void onEnter() {
	}

	public void setActive(boolean b) {
		active = b;
	}

	public Widget keyDown(int keyCode, int action) {
	    return null;
	}
	public Widget keyUp(int keyCode, int action) {
	    return null;
	}
	/**
	 * A disabled widget never receives pointer events; an enabled one takes the point only if it
	 * falls inside its bounds.
	 */
	public Widget pointerPress(int x, int y) {
		return enabled ? (bounds.contains(x, y) ? this : null) : null;
	}
	public Widget pointerDrag(int x, int y) {
		return enabled ? (bounds.contains(x, y) ? this : null) : null;
	}
	
	public Widget pointerSelect(int x, int y) {
	    return enabled ? (bounds.contains(x, y) ? this : null) : null;
	}
	
	public Widget pointerRelease(int x, int y) {
		return enabled ? (bounds.contains(x, y) ? this : null) : null;
	}

	protected void paintContent(Graphics g) {
		if (content != null) {
			content.paint(g);
		}
	}
	public void paint(Graphics g) {
        paintContent(g);
    }

	public void refresh() {
	}
}
