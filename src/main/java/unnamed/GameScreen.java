/*
 * Runs the gameplay screen: onShow builds a command bar and a GameScene above it, then starts the
 * looping background sound. The right command, from the soft key or a pointer hit on cmdRight,
 * pauses App.timers and pops up a menu dialog. onPopupEvent then either resumes the timers or
 * clears them and sets host.title to "home".
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

public final class GameScreen extends FixedModeScreen {

	private GameScene gameView;
	private CommandBar cmdBar;

	public GameScreen(String title, MainCanvas parent) {
		super(title, parent, (byte) 1);
	}

	public void onShow() {

		// create user actions
		cmdBar = new CommandBar("cmdbar", new Rect(0, 0, bounds.width, 30));
		cmdBar.onEnter();
		cmdBar.setTexts((String) attributes.get("cmd_left"), "", (String) attributes
				.get("cmd_right"));

		// The height leaves room for the 30-pixel command bar, e.g. a 320-pixel screen gives a
		// 290-pixel scene.
		gameView = new GameScene(host, new Rect(0, 0, bounds.width, bounds.height - 30));
		gameView.onEnter();

		// apply to displaying
		addItem(cmdBar, (byte) 3);
		addItemAndSelect(gameView, (byte) 2, true);

		content = new ImageElement(bounds, "/game_bg.jpg");

		layout();

		App.sound.stop();
		App.sound.play("/bg.wav", (byte) 1, -1);

	}

	public void writeAttributes(Hashtable table) {
		super.writeAttributes(table);

		// Clearing timers here ends game timing whenever attributes are written, not only when the
		// home item is chosen.
		App.timers.clear();
		App.sound.stop();
	}

	public Widget keyDown(int keyCode, int action) {
		Widget e = super.keyDown(keyCode, action);

		// The right soft key opens the pause menu even when no widget was hit.
		if (keyCode == -7) {
			onCommand("cmdRight");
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
		if ("cmdRight".equalsIgnoreCase(button)) {
			// pause game
			App.timers.pause();
			
			Hashtable langTable = App.language.getStrings("game");

			MenuDialog menu = GameApp.createMenu(this, "dlgMenu", new Rect(0,
					(bounds.height - 160) / 2, bounds.width, 160));

			ScrollPane list = menu.getMenu();

			ActionItem item;
			ImageElement icon;
			Image active = null;

			Padding pad = new Padding(10, 0, 10, 0);

			// If the image fails to load, active stays null and both menu items are still built
			// with it.
			try {
				active = Image.createImage("/menu_active.png");
			} catch (Exception e) {
			}

			icon = new ImageElement(null, active);
			item = ActionItem.create("btn_continue", new Rect(0, 0,
					bounds.width, 36), (String) langTable.get("continue"),
					icon, pad);
			// The continue item is added selected, so it is the default when the menu opens.
			list.addItemAndSelect(item, (byte) 2, true);

			icon = new ImageElement(null, active);
			item = ActionItem.create("btn_home", new Rect(0, 0, bounds.width,
					36), (String) langTable.get("home"), icon, pad);
			list.addItem(item, (byte) 2);

			// final refresh
			list.layoutItems();

			// Timers stay paused until onPopupEvent handles btn_continue or btn_home.
			setPopup(menu);
		}
	}

	/**
	 * Painting gameView before super.paint puts whatever super.paint draws on top of the scene.
	 */
	public void paint(Graphics g) {
		gameView.paint(g);

		super.paint(g);
	}

	public void refresh() {
		super.refresh();

		gameView.refresh();
	}

	// ==========================================Event handler===================================================================================================

	/**
	 * handle pointer action sent from dialog
	 */
	public void onPopupEvent(Popup table, int action, Object data) {

		if (table == null) {
			return;
		}

		// get dialog name
		String name = table.getName();

		// check dialog name and command
		if (name.equalsIgnoreCase("dlgMenu") && action == -5
				&& data != null && data instanceof ActionItem) {

			ActionItem item = (ActionItem) data;

			if (item.getName() == "btn_continue") {
				// remove dialog
				clearPopup();

				// continue the paused game
				App.timers.resume();
				return;

			}

			else if (item.getName() == "btn_home") {
				// remove dialog
				clearPopup();

				// stop the game and go back home
				App.timers.clear();
				// Timers are cleared rather than resumed, so the paused game does not go on behind
				// the home screen.
				host.title = "home";
				return;

			}

		}

	}

}
