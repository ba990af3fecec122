/*
 * Drives the menu screens of the running game through Emulator. It opens each screen by name,
 * moves focus with keys, picks buttons by name and waits for the screen that follows. Language,
 * sound and progress live in GameApp.settings and the shared App objects, so tests switch them
 * back or set the progress before opening a screen. Where a screen asks app for another screen by
 * setting app.title, the loop is stopped, the request is read and then cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.SOFT_LEFT;
import static unnamed.Emulator.SOFT_RIGHT;
import static unnamed.Emulator.app;
import static unnamed.Emulator.fire;
import static unnamed.Emulator.key;
import static unnamed.Emulator.open;
import static unnamed.Emulator.select;
import static unnamed.Emulator.texts;
import static unnamed.Emulator.waitForScreen;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menus as the running game joins them: start to title, title, main menu, play options,
 * settings, instructions and about. The main menu's app check stays in force: its notice is shown,
 * and the menu's buttons are tried behind it, through the screen's own tap handler.
 */
public class MenusTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Emulator.start();
	}

	@Test
	public void startWaitsForTheResourceRequestThenShowsTheTitle() throws Exception
	{
		// no answer in the stand-in's folder: the request has ended, failed
		assertEquals(0, GameApp.resourceRequest.getStatus());
		assertTrue(app.scene instanceof TitleScreen);

		// With the loop stopped, only the refresh() calls below drive the splash.
		Emulator.stopLoop();
		try
		{
			LoadingScreen splash = new LoadingScreen("splash", app);
			// markPending puts the request back to running, and 150 refreshes go by without the
			// splash asking for a screen.
			GameApp.resourceRequest.markPending();
			for (int i = 0; i < 150; i++)
			{
				splash.refresh();
			}
			assertNull("the splash waits while the request runs", app.title);

			// run() performs the request in this thread. Once it has ended, the splash asks for
			// the title screen within 100 refreshes.
			GameApp.resourceRequest.run();
			for (int i = 0; i < 100; i++)
			{
				splash.refresh();
			}
			assertEquals("funnydoctor", app.title);
			// Withdrawn, so the restarted loop finds no request.
			app.title = null;
		}
		finally
		{
			Emulator.startLoop();
		}
	}

	@Test
	public void everyScreenOpensWithItsTextsInEnglishAndAfterTheSwitchInVietnamese() throws Exception
	{
		String[] titles = { "funnydoctor", "home", "play_option", "setting", "instruction", "about", "game", "game_over",
			"game_win", "opennetwork", "ads" };
		String[] types = { "TitleScreen", "MainMenuScreen", "PlayOptionScreen", "SettingsScreen", "InstructionScreen",
			"AboutScreen", "GameScreen", "GameOverScreen", "LevelClearScreen", "NetworkScreen", "AdScreen" };
		String[] english = { "|Start", "|Play", "|Classic", "|Select", "|Instructions", "|Website", "|Menu", "|Game over",
			"|Level clear!", "|Network needed", "|Advertisement" };
		String[] vietnamese = { "|Bat dau", "|Choi", "|Co dien", "|Chon", "|Huong dan", "|Trang web", "|Trinh don", "|Thua roi",
			"|Qua man!", "|Can ket noi mang", "|Quang cao" };
		// Each pass opens all eleven screens. The setting screen's first row, picked by fire,
		// switches the language for the next pass, and the second switch brings English back.
		for (int language = 0; language < 2; language++)
		{
			for (int i = 0; i < titles.length; i++)
			{
				// Progress goes back to level 1 before each open, so game opens GameScreen rather
				// than the level-4 network screen.
				GameApp.settings.setProgress(1, 0, (byte)0);
				Screen screen = open(titles[i]);
				assertEquals(titles[i], "unnamed." + types[i], screen.getClass().getName());
				assertTrue(titles[i], texts(screen).contains((language == 0 ? english : vietnamese)[i]));
			}
			open("setting");
			fire();
		}
		assertEquals("en", App.language.getName());
	}

	@Test
	public void titleStartsTheMenuAndTogglesTheSound() throws Exception
	{
		Screen title = open("funnydoctor");
		assertTrue(texts(title).contains("|Start|Sound: on"));

		// Down focuses the sound row. Fire switches both the saved setting and App.sound, and a
		// second fire turns them back on.
		key(Emulator.action(Canvas.DOWN));
		fire();
		assertTrue(texts(title).contains("|Sound: off"));
		assertFalse(GameApp.settings.isSoundOn());
		assertFalse(App.sound.isEnabled());
		fire();
		assertTrue(GameApp.settings.isSoundOn());
		assertTrue(App.sound.isEnabled());

		// Up returns to Start, and fire leaves the title for the main menu.
		key(Emulator.action(Canvas.UP));
		fire();
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void mainMenuShowsTheAppCheckNoticeWhoseCloseExits() throws Exception
	{
		Screen menu = open("home");
		// The app check notice is shown over the menu, whose buttons are still laid out behind it.
		assertEquals("invalidapp", menu.getPopup().getName());
		assertTrue(texts(menu).contains("|Game is invalid."));
		assertTrue(texts(menu).contains("|Play|Settings|Instructions|About|More games|Exit"));

		// Key code -5 with the FIRE action, on the notice, asks to exit.
		assertKeyExits(menu, -5, Canvas.FIRE);
	}

	/** The key, handled with the loop stopped, asks for "exit"; the request is then withdrawn. */
	private static void assertKeyExits(Screen screen, int keyCode, int action) throws Exception
	{
		// Stopping the loop keeps it from acting on the exit request before app.title is read. The
		// finally block restarts the loop even when an assertion fails.
		Emulator.stopLoop();
		try
		{
			screen.dispatchKeyDown(keyCode, action);
			assertEquals("exit", app.title);
			app.title = null;
		}
		finally
		{
			Emulator.startLoop();
		}
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() throws Exception
	{
		String[][] buttons = { { "btn_play", "PlayOptionScreen" }, { "btn_setting", "SettingsScreen" },
			{ "btn_instruction", "InstructionScreen" }, { "btn_about", "AboutScreen" } };
		for (int i = 0; i < buttons.length; i++)
		{
			// Each button starts from a fresh main menu, because the previous button left it.
			open("home");
			select(buttons[i][0]);
			waitForScreen(Class.forName("unnamed." + buttons[i][1]));
		}

		open("home");
		// More games opens no screen, so the test waits for the platform request it sends.
		select("btn_moregame");
		Emulator.waitFor("platform request", new Emulator.Condition()
		{
			public boolean holds()
			{
				return Emulator.platformRequests.contains("http://www.moregames.example");
			}
		});
	}

	@Test
	public void exitAsksYesOrNo() throws Exception
	{
		Screen menu = open("home");
		// The exit button opens a yes/no dialog, and the right soft key answers no, which closes
		// only the dialog.
		select("btn_exit");
		assertEquals("dlgMsgExit", menu.getPopup().getName());
		assertTrue(texts(menu).contains("|Do you want to quit the game?"));
		key(SOFT_RIGHT);
		assertNull("no closes the dialog", menu.getPopup());

		select("btn_exit");
		// A second try answers yes with the left soft key, which asks to exit.
		assertKeyExits(menu, SOFT_LEFT, 0);
	}

	@Test
	public void playOptionsStartTheModesAndContinueOnceALevelWasWon() throws Exception
	{
		// With level 1 and score 0 saved there is nothing to continue, so the options start with
		// Classic.
		GameApp.settings.setProgress(1, 0, (byte)0);
		assertTrue(texts(open("play_option")).contains("|Classic|Timed|Menu"));
		// btn_action starts the timed mode, difficulty 1, from level 1 and score 0.
		select("btn_action");
		waitForScreen(GameScreen.class);
		assertEquals(1, GameApp.settings.getLevel());
		assertEquals(0, GameApp.settings.getScore());
		assertEquals(1, GameApp.settings.getDifficulty());

		open("play_option");
		select("btn_classic");
		waitForScreen(GameScreen.class);
		assertEquals(0, GameApp.settings.getDifficulty());

		// Saved progress past level 1 adds Continue, which resumes at level 3 with a score of 40
		// instead of starting over.
		GameApp.settings.setProgress(3, 40, (byte)1);
		assertTrue(texts(open("play_option")).contains("|Continue|Classic|Timed|Menu"));
		select("btn_continue");
		Screen game = waitForScreen(GameScreen.class);
		assertEquals(3, ((LevelInfo)Emulator.get(Emulator.get(game, "gameView"), "levelInfo")).getLevel());
		assertEquals(40, ((LevelInfo)Emulator.get(Emulator.get(game, "gameView"), "levelInfo")).getScore());

		open("play_option");
		select("btn_menu");
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void settingsSwitchLanguageAndSoundAndResetTheProgress() throws Exception
	{
		Screen settings = open("setting");
		assertTrue(texts(settings).contains("|Select|Back|Language: English|Sound: on|Reset progress"));

		// Fire on the first row switches the language to vn, and the screen's texts change at
		// once. A second fire switches back.
		fire();
		assertEquals("vn", GameApp.settings.getLanguage());
		assertEquals("vn", App.language.getName());
		assertTrue(texts(settings).contains("|Chon|Quay lai|Ngon ngu: Tieng Viet|Am thanh: bat|Choi lai tu dau"));
		fire();
		assertEquals("en", GameApp.settings.getLanguage());

		// Down moves to the sound row, and the left soft key selects it as fire does.
		key(Emulator.action(Canvas.DOWN));
		key(SOFT_LEFT);
		assertFalse(GameApp.settings.isSoundOn());
		assertFalse(App.sound.isEnabled());
		assertTrue(texts(settings).contains("|Sound: off"));
		fire();
		assertTrue(GameApp.settings.isSoundOn());

		// Progress is set to level 5 so that the reset has something to undo.
		GameApp.settings.setProgress(5, 120, (byte)1);
		key(Emulator.action(Canvas.DOWN));
		// Fire on the reset row asks first. The right soft key answers no, and the level stays 5.
		fire();
		assertEquals("dlgConfirmReset", settings.getPopup().getName());
		key(SOFT_RIGHT);
		assertNull(settings.getPopup());
		assertEquals(5, GameApp.settings.getLevel());

		// Asking again and answering yes with the left soft key resets to level 1 and score 0,
		// then shows a notice that fire closes.
		fire();
		key(SOFT_LEFT);
		assertEquals("dlgReseted", settings.getPopup().getName());
		assertTrue(texts(settings).contains("|The progress has been reset."));
		assertEquals(1, GameApp.settings.getLevel());
		assertEquals(0, GameApp.settings.getScore());
		fire();
		assertNull(settings.getPopup());

		// The right soft key, Back, returns to the main menu.
		key(SOFT_RIGHT);
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void instructionsAndAboutScrollTheirTextAndGoBack() throws Exception
	{
		Screen instructions = open("instruction");
		assertTrue(texts(instructions).contains("|Instructions|Back|Capsules of two colours"));
		Element text = Emulator.find(instructions, "textInfo");
		// Down scrolls the text, moving its y above the view's top.
		key(Emulator.action(Canvas.DOWN));
		assertTrue("the text scrolls", text.getBounds().y < 0);
		key(SOFT_RIGHT);
		waitForScreen(MainMenuScreen.class);

		Screen about = open("about");
		assertTrue(texts(about).contains("|Website|Back|A capsule puzzle"));
		// The left soft key, Website, sends a platform request instead of opening a screen.
		key(SOFT_LEFT);
		Emulator.waitFor("website", new Emulator.Condition()
		{
			public boolean holds()
			{
				return Emulator.platformRequests.contains("http://www.gamemaker.example");
			}
		});
		key(SOFT_RIGHT);
		waitForScreen(MainMenuScreen.class);
	}
}
