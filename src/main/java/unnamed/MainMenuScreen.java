package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

/**
 * Main menu: six buttons, an ad banner, a startup check and queued network messages.
 */
public final class MainMenuScreen extends FixedModeScreen {

	private ScrollPane list;
	private AdsBanner adsBanner;

	public MainMenuScreen(String title, MainCanvas parent) {
		super(title, parent, (byte) 1);

	}

	public void onShow() {

		// tạo đối tuong quảng cáo adsBanner
		adsBanner = new AdsBanner("ads", (GameApp) host, new Rect(0, 0,
				bounds.width, 36));
		addItem(adsBanner, (byte) 3);

		// khoảng cách của item
		Padding itemPad = new Padding(10, 3, 10, 3);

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

		// Entries are label keys, and the widget names are "btn_" + entry; order sets the
		// on-screen order.
		final String[] sourceImg = { "play", "setting", "instruction", "about",
				"moregame", "exit" };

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

		// When the app check fails, the notice popup is shown and the network messages are not
		// checked on this pass.
		if (!((GameApp) host).isAdFree()) {
			
			MessageDialog d;
			d= GameApp.createDialog(this, "invalidapp", bounds,
							"Game is invalid. Please make sure this game not be a crack version, or install with jar and jad files fully.");			
			// Only the middle command is labelled; closing the "invalidapp" dialog with -5, -6 or
			// -7 leads to "exit".
			d.setCommands("", "close", "");
			setPopup(d);
			return;
		}

		checkNetMessages();

	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);
	}

	// ============================= event handler
	// ======================================================

	/**
	 * check whether have any messages.
	 * 
	 * @return true if processing messages else false
	 */
	private boolean checkNetMessages() {
		// Shows at most one message per call and removes it from the shared queue, so each message
		// appears once.
		boolean has_msg = false;

		Hashtable table = App.language.getStrings("netmsg_");

		// check whether data is exists or not
		Vector v = GameApp.resourceRequest.getEntries();

		// An empty queue shows nothing and returns false.
		if (v.size() > 0) {
			// take the first one from the list and remove it
			ResourceEntry e = (ResourceEntry) v.elementAt(0);
			v.removeElementAt(0);

			// Type 1 gets a close button only; type 2 adds a view button and keeps the URL on the
			// dialog. Other types are dropped without a popup but still count as handled.
			if (e.type == 1) {
				// get popup dialog
				MessageDialog d;

				d = GameApp.createDialog(
						this,
						"net_msg",
						new Rect(0, (bounds.height - 200) / 2, bounds.width,
								200),
						(App.language.getName().equalsIgnoreCase("en") ? e.noteEn
								: e.noteVn));
				d.setCommands(null, (String) table.get("cmd_close"), null);
				setPopup(d);
			} else if (e.type == 2) {

				MessageDialog d = GameApp.createDialog(this, "net_msg", new Rect(0,
						(bounds.height - 200) / 2, bounds.width, 200),
						(App.language.getName().equalsIgnoreCase("en") ? e.noteEn
								: e.noteVn));
				d.setCommands((String) table.get("cmd_view"), null,
						(String) table.get("cmd_close"));
				// save url to dialog (build to string type)
				d.data = e.url;
				setPopup(d);
			}

			has_msg = true;
		}

		return has_msg;
	}

	public Widget keyDown(int keyCode, int action) {
		Widget e = super.keyDown(keyCode, action);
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
		Widget e = super.pointerSelect(x, y);
		if (e != null) {
			onCommand(e.getName());
		}

		return e;
	}

	private void onCommand(String button) {
		App.sound.play("/menu.wav", (byte) 1);
		if (button.equalsIgnoreCase("btn_play")) {
			// user press "play" button
			host.title = "play_option";
			return;

		} else if (button.equalsIgnoreCase("btn_setting")) {
			host.title = "setting";
			return;

		} else if (button.equalsIgnoreCase("btn_instruction")) {
			host.title = "instruction";
			return;

		} else if (button.equalsIgnoreCase("btn_about")) {
			host.title = "about";
			return;

		} else if (button.equalsIgnoreCase("btn_moregame")) {
			host.openUrl("http://www.moregames.example");
			return;

		} else if (button.equalsIgnoreCase("btn_exit")) {
			// show confirm dialog
			MessageDialog d = GameApp
					.createDialog(
							this,
							"dlgMsgExit",
							new Rect(0, (bounds.y + bounds
									.getBottom()) / 2 - 50, bounds.width,
									100),
							(String) attributes.get("question_exit"));
			d.setCommands((String) attributes.get("yes_exit"), "",
					(String) attributes.get("no_exit"));
			setPopup(d);
			return;

		}
	}

	/**
	 * handle pointer action sent from dialog
	 */
	public void onPopupEvent(Popup table, int action, Object data) {
		if (table == null) {
			return;
		}

		// get dialog name
		String name = table.getName();

		// exit confirmation dialog
		if (name.equalsIgnoreCase("dlgMsgExit")) {
			// In the exit dialog, -6 falls through to exit and -7 just closes it; other actions
			// are ignored.
			if (action != -6) {
				if (action == -7) {
					clearPopup();
					return;
				}
				return;
			}

		} else if ("net_msg".equalsIgnoreCase(name)) {
			// The view command opens the link only when the URL is non-empty; both view and close
			// then show the next queued message.
			String url = (String) table.data;

			// check command
			if (action == -6 && (url != null && url.length() > 0)) {
				// open the url
				host.openUrl(url);

				// close the dialog
				clearPopup();

				// check messages set processing
				checkNetMessages();
				return;
			} else if (action == -7 || action == -5) {
				// close the dialog
				clearPopup();

				// check messages set processing
				checkNetMessages();
				return;
			}
			return;
		} else if ("dlg_omg".equals(name)) {
			if (action != -6 && action != -7
					&& action != -5) {
				return;
			}

			clearPopup();
			return;
		} else if ("invalidapp".equals(name)) {
			if (action != -6 && action != -7
					&& action != -5) {
				return;
			}

		} else {
			// Names that match no branch are ignored; only the exit and invalid-app branches reach
			// the exit below.
			return;
		}

		clearPopup();
		host.title = "exit";
	}

}
