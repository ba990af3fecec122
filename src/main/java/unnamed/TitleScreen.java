package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

/**
 * Title screen: a start button and a sound toggle in a pane covering the lower half of the
 * display.
 */
public final class TitleScreen extends FixedModeScreen {

	private ScrollPane list;//chứa nội dung ở nữa phía dưới

	private ImageLabel soundToggle;

	public TitleScreen(String id, MainCanvas parent) {

		super(id, parent, (byte) 1);

	}

	public void onShow() {

		// khoảng cách của item
		Padding itemPad = new Padding(10, 3, 10, 3);

		Rect itemRect;
		ActionItem btnStart;
		TextElement lblStart;
		Image imgActive = null;
		// If the highlight image fails to load, it stays null and each item is built with a null
		// image.
		try {
			imgActive = Image.createImage("/menu_active.png");
		} catch (Exception e) {
		}

		// tạo scrollpane chứa button, ham contructor có 2 tham số là
		// toạ độ và chiều dài rộng
		list = new ScrollPane("list", new Rect(0, bounds.height / 2,
				bounds.width, (bounds.height / 2)));
		list.onEnter();
		list.setOffset(0, 10);

		// create actionItem
		itemRect = new Rect(0, 0, bounds.width, 36);
		// This widget name is what onCommand matches, so the two must change together.
		btnStart = new ActionItem("btn_start", itemRect, (byte) 1);
		lblStart = new TextElement("lbl_start", new Rect(0, 0, bounds.width, 36), GameApp.fontLarge);
		lblStart.setText((String) attributes.get("start"), Graphics.HCENTER | Graphics.VCENTER, false);
		btnStart.setPadding(itemPad);
		btnStart.addItem(lblStart, (byte) 6);
		btnStart.activeContent = new ImageElement(btnStart.getBounds(), imgActive);
		list.addItem(btnStart, (byte) 2);

		// create toggle button
		itemRect = new Rect(0, 0, bounds.width, 36);
		soundToggle = new ImageLabel("btn_sound", itemRect);
		// init label style
		soundToggle.initLabel(GameApp.fontLarge);
		soundToggle.setPadding(itemPad);
		// set sound state on/off
		soundToggle
				.setText((String) attributes
						.get(GameApp.settings.isSoundOn() ? "sound_on"
								: "sound_off"));
		// load icon
		soundToggle.loadIcon("/arrow.gif");
		soundToggle.activeContent = new ImageElement(soundToggle.getBounds(),
				imgActive);
		// The toggle is added last and selected, then index 0 is selected again so the start
		// button holds focus.
		list.addItemAndSelect(soundToggle, (byte) 2, true);

		// select item in index 0
		list.selectIndex(0);
		list.layoutItems();

		// them scrollpane vao
		addItemAndSelect(list, (byte) 3, true);

		// sắp xếp vị trí của widget
		layout();

		// add background
		content = new ImageElement(bounds, "/funnydoctor_bg.jpg");
	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);
	}

	public Widget keyDown(int keyCode, int action) {
		Widget e;

		e = super.keyDown(keyCode, action);

		if (e != null) {
			// nếu kích vào item thì thực hiện
			if (action == Canvas.FIRE) {
				onCommand(e.getName());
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

	/**
	 * Changing the sound setting rewrites the toggle label at once, so the text always matches the
	 * stored state.
	 */
	private void onCommand(String action) {

		if (action.equalsIgnoreCase("btn_start")) {
			host.title = "home";
		} else if (action.equalsIgnoreCase("btn_sound")) {
			// switch sound state
			boolean soundOn = !GameApp.settings.isSoundOn();

			GameApp.settings.setSoundOn(soundOn);
			App.sound.setEnabled(soundOn);
			soundToggle.setText((String) attributes
					.get(soundOn ? "sound_on" : "sound_off"));

		}

	}
}
