/*
 * Shows word-wrapped text in a scroll view, with a three-slot command bar, inside a popup. onEnter
 * builds the bar, the text element and the view, so setMessage and setCommands work only after it.
 * Taps on the left, centre and right commands reach the owner as events -6, -5 and -7.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public final class MessageDialog extends Popup {
	private TextElement message;
	private CommandBar cmdBar;

	public MessageDialog(Screen screen, String name, Rect rect) {
		super(screen, name, rect, (byte) 1);
	}

	public final void onEnter() {
		// The bar is a 30-pixel strip at the popup's width, added as item type 3, while the view
		// takes item type 6 and the selection.
		this.cmdBar = new CommandBar("cmdBar", new Rect(0, 0, this.bounds.width, 30));
		this.cmdBar.onEnter();
		ScrollView view;
		(view = new ScrollView("viewCenter", new Rect(0, 0, this.bounds.width, this.bounds.height))).setContent(this.message = new TextElement("txtMsg", new Rect(0, 0, this.bounds.width, this.bounds.height), GameApp.fontSmall));
		this.addItem(this.cmdBar, (byte) 3);
		this.addItemAndSelect(view, (byte) 6, true);
		this.layout();
	}

	public final void setMessage(String text) {
		this.message.setText(text, Graphics.TOP | Graphics.HCENTER, true);
		// The height follows the wrapped text, so the view's scroll bar appears only when the text
		// is taller than the view.
		this.message.getBounds().height = this.message.getTextHeight();
	}

	public final void setCommands(String left, String center, String right) {
		this.cmdBar.setTexts(left, center, right);
	}

	public final Widget keyDown(int keyCode, int action) {
		return super.keyDown(keyCode, action);
	}

	public final Widget pointerSelect(int x, int y) {
		if (this.bounds.contains(x, y)) {
			x -= this.bounds.x;
			y -= this.bounds.y;
			Element command;
			if ((command = this.cmdBar.pointerSelect(x, y)) != null) {
				String commandName;
				if ((commandName = command.getName()).equalsIgnoreCase("cmdLeft")) {
					this.owner.onPopupEvent(this, -6, null);
				} else if (commandName.equalsIgnoreCase("cmdCenter")) {
					this.owner.onPopupEvent(this, -5, null);
				} else if (commandName.equalsIgnoreCase("cmdRight")) {
					this.owner.onPopupEvent(this, -7, null);
				}

				return this;
			}
		}

		// Taps outside the popup, or inside but off a command, return null and send no event.
		return null;
	}
}
