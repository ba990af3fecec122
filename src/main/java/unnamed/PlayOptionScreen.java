/*
 * Shows the play-option menu: an ad banner and a scroll pane of buttons, built from a key list
 * that depends on the saved score. Choosing a button by FIRE or a pointer hit reaches onCommand.
 * There, classic and action each set progress through GameApp.settings.setProgress before
 * switching host.title to "game", continue switches without touching progress, and menu returns
 * "home". Keys other than FIRE on a widget only play the menu sound.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

public final class PlayOptionScreen extends FixedModeScreen {

	private ScrollPane list;
	private AdsBanner adsBanner;

	public PlayOptionScreen(String title, MainCanvas parent) {
		super(title, parent, (byte) 1);
	}

	public void onShow() {

		// tạo đối tuong quảng cáo adsBanner
		adsBanner = new AdsBanner("ads", (GameApp) host, new Rect(0, 0,
				bounds.width, 36));
		addItem(adsBanner, (byte) 3);

		// khoảng cách của item
		Padding itemPad = new Padding(10, 5, 10, 5);

		Rect itemRect;
		ActionItem btnAction;
		TextElement lblAction;
		Image imgActive = null;
		try {
			imgActive = Image.createImage("/menu_active.png");
		} catch (Exception e) {
		}

		// tạo scrollpane chứa button, ham contructor có 2 tham số là
		// toạ độ và chiều dài rộng
		list = new ScrollPane("list", new Rect(0, 0, bounds.width,
				bounds.height));
		list.onEnter();
		list.setOffset(0, 5);

		// init array
		String[] sourceImg;

		// A saved score of zero hides "continue", so the first item is then "classic".
		if (GameApp.settings.getScore() == 0) {
			sourceImg = new String[] { "classic", "action", "menu" };
		} else {
			// With a nonzero score four buttons are built and continue sits at index 0, so
			// selectIndex(0) highlights it.
			sourceImg = new String[] { "continue", "classic", "action", "menu" };
		}

		final int total = sourceImg.length;

		for (int i = 0; i < total; i++) {

			itemRect = new Rect(0, 0, bounds.width, 36);
			btnAction = new ActionItem("btn_" + sourceImg[i], itemRect,
					(byte) 1);
			lblAction = new TextElement("txt" + i, new Rect(0, 0, bounds.width, 36), GameApp.fontLarge);
			lblAction.setText((String) attributes.get(sourceImg[i]),
					Graphics.HCENTER | Graphics.VCENTER, false);

			btnAction.setPadding(itemPad);
			btnAction.addItem(lblAction, (byte) 6);
			btnAction.activeContent = new ImageElement(btnAction.getBounds(),
					imgActive);

			list.addItem(btnAction, (byte) 2);
		}

		// select item in index 0
		list.selectIndex(0);
		// sắp xếp vị trí của widget
		list.layoutItems();

		addItemAndSelect(list, (byte) 6, true);

		// sắp xếp vị trí của widget
		layout();

		// add background
		content = new ImageElement(bounds, "/bg.jpg");

	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);
	}

	public Widget keyDown(int keyCode, int action) {
		Widget e;

		e = super.keyDown(keyCode, action);

		if (e != null) {
			if (action == Canvas.FIRE) {

				onCommand(e.getName());
			} else {

				App.sound.play("/menu.wav", (byte) 1);
			}
		}

		return e;
	}

	public Widget pointerSelect(int x, int y) {
		Widget e;

		e = super.pointerSelect(x, y);

		if (e != null) {
			onCommand(e.getName());
		}

		return e;
	}

	private void onCommand(String button) {
		// Continue leaves whatever progress the settings already hold.
		if (button.equalsIgnoreCase("btn_continue")) {
			host.title = "game";
			return;

		} else if (button.equalsIgnoreCase("btn_classic")) {
			
			// Classic and action pass the same first two arguments and differ only in the third, 0
			// against 1.
			GameApp.settings.setProgress(1, 0, (byte) 0);
			host.title = "game";
			return;

		} else if (button.equalsIgnoreCase("btn_action")) {
			
			GameApp.settings.setProgress(1, 0, (byte) 1);
			host.title = "game";
			return;

		} else if (button.equalsIgnoreCase("btn_menu")) {
			// Only this branch plays the sound here; continue, classic and action switch screens
			// without it.
			App.sound.play("/menu.wav", (byte) 1);
			host.title = "home";
			return;

		}

	}

}
