package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

/**
 * Network screen: the same layout as the instruction screen but with medium-size text.
 */
public final class NetworkScreen extends FixedModeScreen {

	private TextElement header, textInfo;
	private CommandBar cmdBar;

	public NetworkScreen(String title, MainCanvas parent) {
		super(title, parent, (byte) 1);

	}

	public void onShow() {

		Rect itemRect;

		// tạo tựa đề cho màn hình
		itemRect = new Rect(0, 0, bounds.width, 40);
		header = new TextElement("header", itemRect, GameApp.fontLarge);
		header.setText((String) attributes.get("title"), Graphics.HCENTER | Graphics.VCENTER);

		// tạo thanh lệnh cho màn hình

		itemRect = new Rect(0, 0, bounds.width, 30);

		cmdBar = new CommandBar("cmdbar", itemRect);
		cmdBar.onEnter();

		// Only the right command is labelled.
		cmdBar.setTexts("", "", (String) attributes.get("cmd_right"));

		
		//create visual
		itemRect = new Rect(0, 0, bounds.width, bounds.height);

		ScrollView viewCenter = new ScrollView("viewCenter", itemRect);

		itemRect = new Rect(0, 0, bounds.width, bounds.height);
		textInfo = new TextElement("textInfo", itemRect, GameApp.fontMedium);
		

		viewCenter.setContent(textInfo);
		// The panel takes the view's bounds before layout.
		ImagePanel imgPanel = new ImagePanel(viewCenter.getBounds(),
				"/dialog.png");

		// set the image bound (Must be very carefully!)
		imgPanel.setBorder(0, 5, 0, 5);

		viewCenter.content = imgPanel;

		// apply to display
		addItem(header, (byte) 2);
		// The command bar is added without selection. The scroll view below is the selected item.
		addItem(cmdBar, (byte) 3);

		addItemAndSelect(viewCenter, (byte) 6, true);

		// add background
		content = new ImageElement(bounds, "/bg.jpg");

		// Layout must come before the text is set, since the wrap width is the laid-out scroll
		// view width.
		layout();

		// set text and reset bound of scroll pane
		textInfo.setText((String) attributes.get("content"), Graphics.TOP | Graphics.LEFT, true);
		// Height is the wrapped text height plus the top and bottom insets, so the whole text is
		// reachable by scrolling.
		textInfo.setBounds(0, 0, viewCenter.getBounds().width, textInfo
				.getTextHeight()
				+ textInfo.getTop() + textInfo.getBottom());

	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);
	}

	public Widget keyDown(int keyCode, int action) {
		Widget e = super.keyDown(keyCode, action);
		// The right soft key goes home even when no widget was hit.
		if (keyCode == -7) {
			// Only the raw key code is tested, not the game action.
			host.title = "home";
		}

		return e;
	}

	public Widget pointerSelect(int x, int y) {
		Widget e = super.pointerSelect(x, y);
		if (e != null) {
			// Taps leave only through the cmdRight name. Keys use code -7 instead.
			onCommand (e.getName());
		}

		return e;
	}
	
	private void onCommand(String button) {
		
		if (button.equalsIgnoreCase("cmdRight")) {
			host.title = "home";
			return;
		}
		
	}

}
