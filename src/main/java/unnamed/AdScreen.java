package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

/**
 * Ad screen: a header, a scrolling note, an ad banner and a two-command bar; every text comes
 * from the screen's attribute table.
 */
public final class AdScreen extends FixedModeScreen {

	private TextElement header, textInfo;
	private AdsBanner adsBanner;
	private CommandBar cmdBar;

	public AdScreen(String title, MainCanvas parent) {
		super(title, parent, (byte) 1);
	}

	public void onShow() {

		header = new TextElement("header", new Rect(0, 0, bounds.width, 40),
				GameApp.fontLarge);
		header.setText((String) attributes.get("title"), Graphics.HCENTER | Graphics.VCENTER);

		cmdBar = new CommandBar("cmdbar", new Rect(0, 0, bounds.width, 30));
		cmdBar.onEnter();
		cmdBar.setTexts((String) attributes.get("cmd_left"), "", (String) attributes.get("cmd_right"));

		// create visual
		ScrollView viewCenter = new ScrollView("viewCenter", new Rect(0, 0,
				bounds.width, bounds.height));

		// Starts at full screen size. onShow resizes it to the wrapped text once layout has run.
		textInfo = new TextElement("textInfo", new Rect(0,0,bounds.width, bounds.height),
				GameApp.fontMedium);
		viewCenter.setContent(textInfo);

		// Building the banner starts the ad rotator loading, if there is one.
		adsBanner = new AdsBanner("ads", (GameApp) host, new Rect(0, 0,
				bounds.width, 36));

		// set position
		addItem(header, (byte) 2);
		// The command bar is the item selected when the screen opens.
		addItemAndSelect(cmdBar, (byte) 3, true);
		addItem(adsBanner, (byte) 3);
		addItem(viewCenter, (byte) 6);

		content = new ImageElement(bounds, "/bg.jpg");

		// Layout must run before the text is set, because wrapping uses the scroll view's final
		// width.
		layout();

		// text is set after layout
		// set text and reset bound of scroll pane
		textInfo.setText((String) attributes.get("note"), Graphics.TOP | Graphics.HCENTER, true);
		// Resize the text element to the full wrapped height plus its top and bottom insets, so
		// the scroll view can scroll to the last line.
		textInfo.setBounds(0, 0, viewCenter.getBounds().width, textInfo
				.getTextHeight()
				+ textInfo.getTop() + textInfo.getBottom());
	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);
	}

	public Widget keyDown(int keyCode, int action) {
		// Any widget a key reaches goes to onCommand by name. Names other than cmdRight and
		// cmdLeft do nothing.
		Widget e = super.keyDown(keyCode, action);
		if (e != null) {
			onCommand(e.getName());
		}

		return e;
	}

	public Widget pointerSelect(int x, int y) {
		Widget e = super.pointerSelect(x, y);
		if (e != null) {
			onCommand(e.getName());
		}

		return e;
	}

	/**
	 * The right command always returns to "game"; the left one does so only when the ad rotator
	 * reports ready, otherwise a failure message is shown.
	 */
	private void onCommand(String button) {
		// The right command sets the title without asking the rotator.
		if (button.equalsIgnoreCase("cmdRight")) {
			host.title = "game";
			return;
		}

		if (button.equalsIgnoreCase("cmdLeft")) {
			// The cast needs the host to be a GameApp. poll decides between leaving and the
			// failure dialog.
			if (((GameApp) host).adRotator.poll()) {
				host.title = "game";
				return;
			} else {

				// The failure dialog sits one twenty-fourth of the screen height from the top and
				// is 200 pixels tall; only its middle command is labelled.
				MessageDialog d = GameApp.createDialog(this, "dlgMsgFail",
						new Rect(0, bounds.height / 24, bounds.width, 200),
						(String) attributes.get("dlg_msg_fail"));
				d.setCommands(null, (String) attributes.get("dlg_cmd_close"),
						null);
			}
		}
	}

}
