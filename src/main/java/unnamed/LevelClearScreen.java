/*
 * Shows the level-clear screen: an ad banner, a header and a scroll pane of three buttons. FIRE on
 * a widget or a pointer hit passes the widget's name to onCommand. onCommand plays the menu sound
 * and sets host.title to "game" for next and retry, or to "home" for menu.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

public final class LevelClearScreen extends FixedModeScreen {

	private TextElement header;
	private ScrollPane list;
	private AdsBanner adsBanner;

	public LevelClearScreen(String title, MainCanvas parent) {
		super(title, parent, (byte) 1);
	}

	public void onShow() {

		// tạo đối tuong quảng cáo adsBanner
		adsBanner = new AdsBanner("ads", (GameApp) host, new Rect(0, 0,
				bounds.width, 36));
		addItem(adsBanner, (byte) 3);

		// khởi tạo dialog
		header = new TextElement("header", new Rect(0, 0, bounds.width, 40),
				GameApp.fontLarge);
		header.setText((String) attributes.get("title"), Graphics.HCENTER | Graphics.VCENTER);

		// khoảng cách của item
		Padding itemPad = new Padding(10, 5, 10, 5);

		Rect itemRect;
		ActionItem btnAction;
		TextElement lblAction;
		Image imgActive = null;
		// If the image cannot load, imgActive stays null and each button's active content is built
		// with null.
		try {
			imgActive = Image.createImage("/menu_active.png");
		} catch (Exception e) {
		}

		// tạo scrollpane chứa button, ham contructor có 2 tham số là
		// toạ độ và chiều dài rộng
		list = new ScrollPane("list", new Rect(0, 0, bounds.width,
				bounds.height));
		list.onEnter();
		list.setOffset(0, -5);

		// Each key gives a button named "btn_" plus the key, which onCommand matches, and is also
		// the attribute key for its label; e.g. "next" gives btn_next labelled by
		// attributes.get("next").
		final String[] sourceImg = { "next", "retry", "menu" };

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

		addItem(header, (byte) 2);
		// The list becomes the screen's selected widget with its first button, btn_next, already
		// selected.
		addItemAndSelect(list, (byte) 6, true);

		// add background
		content = new ImageElement(bounds, "/bg.jpg");

		// sắp xếp vị trí của widget
		layout();

	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);
	}

	public Widget keyDown(int keyCode, int action) {
		Widget e;

		e = super.keyDown(keyCode, action);

		// Only FIRE, on a widget, sends a command.
		if (e != null && action == Canvas.FIRE) {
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
		// The sound plays for every name passed in, including names that match no button.
		App.sound.play("/menu.wav", (byte) 1);
		// btn_next and btn_retry lead to the same "game" title; this method changes no other state
		// for either.
		if (button.equalsIgnoreCase("btn_next")) {
			host.title = "game";
			return;

		} else if (button.equalsIgnoreCase("btn_retry")) {
			host.title = "game";
			return;

		} else if (button.equalsIgnoreCase("btn_menu")) {
			host.title = "home";
			return;

		}

	}

}
