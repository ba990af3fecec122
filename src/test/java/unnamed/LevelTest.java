/*
 * Plays levels in the running game that Emulator.start() launches once, reaching into it by field
 * name through Emulator.get and set. The assertions therefore read the board, the current and next
 * pieces and the scene's labels as the game keeps them. play() stores a level, score and mode in
 * GameApp.settings and then opens the game screen, which starts from that saved progress. Keys,
 * taps and frames go through Emulator. Some tests rearrange the board while holding app's lock
 * before letting frames run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.SOFT_RIGHT;
import static unnamed.Emulator.action;
import static unnamed.Emulator.app;
import static unnamed.Emulator.fire;
import static unnamed.Emulator.get;
import static unnamed.Emulator.key;
import static unnamed.Emulator.open;
import static unnamed.Emulator.set;
import static unnamed.Emulator.texts;
import static unnamed.Emulator.waitFor;
import static unnamed.Emulator.waitForScreen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A level through GameScreen, GameScene and Board as GameApp joins them: keys and touch, a clear
 * that scores and wins, a stuck piece, the timed mode, the pause menu, hiding the game and the
 * level-4 gate.
 */
public class LevelTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Emulator.start();
	}

	private static GameScene scene() throws Exception
	{
		return (GameScene)get(app.scene, "gameView");
	}

	private static Board board() throws Exception
	{
		return (Board)get(scene(), "board");
	}

	/**
	 * Read afresh on each call, so the value follows whatever the board holds now, including a
	 * piece that a test has set.
	 */
	private static Capsule piece() throws Exception
	{
		return (Capsule)get(board(), "currentPiece");
	}

	private static Screen play(int level, int score, int mode) throws Exception
	{
		// The opened game takes its level, score and mode from these settings. Mode 1 is the timed
		// mode used further down.
		GameApp.settings.setProgress(level, score, (byte)mode);
		open("game");
		return waitForScreen(GameScreen.class);
	}

	@Test
	public void keysAndTouchMoveRotateAndDropThePiece() throws Exception
	{
		play(1, 0, 0);
		assertEquals("|Score: 0", texts(get(scene(), "scoreLabel")));
		assertEquals("|Level: 1", texts(get(scene(), "levelLabel")));
		// Level 1 starts with three viruses.
		assertEquals(3, ((Vector)get(board(), "viruses")).size());
		Capsule next = (Capsule)get(board(), "nextPiece");
		assertTrue("the next piece waits above the board", next.position.y < board().bounds.y);

		final Capsule piece = piece();
		final int top = board().bounds.y;
		assertTrue(piece.position.y < top);
		// The piece starts above the board. Waiting until position.y - 8 reaches the board's top
		// keeps the moves below from acting on a piece still outside it.
		waitFor("the piece to fall into the board", new Emulator.Condition()
		{
			public boolean holds()
			{
				return piece.position.y - 8 >= top;
			}
		});

		int x = piece.position.x;
		// A cell is 16 pixels, so each left or right step moves position.x by 16.
		key(action(Canvas.LEFT));
		assertEquals(x - 16, piece.position.x);
		key(action(Canvas.RIGHT));
		key(action(Canvas.RIGHT));
		assertEquals(x + 16, piece.position.x);
		// Fire rotates the pair: transform 5 stands it upright, with the partner one cell below.
		fire();
		assertEquals("vertical", 5, piece.transform);
		assertEquals(piece.position.y + 16, piece.partner.position.y);

		// Holding down sets bit 0 of the board's flags, and releasing the key clears it.
		Emulator.press(action(Canvas.DOWN));
		assertEquals(1, ((Integer)get(board(), "flags")).intValue() & 1);
		Emulator.release(action(Canvas.DOWN));
		assertEquals(0, ((Integer)get(board(), "flags")).intValue() & 1);

		// touch: a drag of more than half a cell moves one cell, a tap rotates back
		int y = piece.position.y + 100;
		// The touch goes 100 pixels below the piece. A 10-pixel drag is more than half of a
		// 16-pixel cell, so the piece moves one more cell, to x + 32.
		app.pointerPressed(100, y);
		Emulator.frames(2);
		app.pointerDragged(110, y);
		Emulator.frames(2);
		assertEquals(x + 32, piece.position.x);
		int before = piece.position.y;
		// A 40-pixel downward drag pulls the piece down at least 40 pixels.
		app.pointerDragged(110, y + 40);
		Emulator.frames(2);
		assertTrue("pulled down", piece.position.y >= before + 40);
		app.pointerReleased(110, y + 40);
		Emulator.frames(2);
		// A tap after the release rotates the pair back to horizontal, transform 0.
		Emulator.tap(100, y + 40);
		assertEquals("horizontal", 0, piece.transform);
	}

	@Test
	public void aLineClearsScoresAndTheLastVirusWinsTheLevel() throws Exception
	{
		play(1, 0, 0);
		// While holding app's lock the grid is emptied and one virus is put at cell 225 (column 0,
		// row 15). One loose half goes at 210, just above it, and the current piece is an upright
		// pair at rows 12 and 13 of the same column, all with colour 0.
		synchronized (app)
		{
			Board board = board();
			Tile[] grid = (Tile[])get(board, "grid");
			for (int i = 0; i < grid.length; i++)
			{
				grid[i] = null;
			}
			Vector viruses = (Vector)get(board, "viruses");
			viruses.removeAllElements();
			VirusTile virus = new VirusTile();
			virus.position = board.cellPosition(0, 15);
			grid[225] = virus;
			viruses.addElement(virus);
			Capsule half = Capsule.createPair(board.cellPosition(0, 14), (byte)0, (byte)0);
			half.partner = null;
			grid[210] = half;
			Capsule piece = Capsule.createPair(board.cellPosition(0, 12), (byte)0, (byte)0);
			piece.toggle();
			set(board, "currentPiece", piece);
		}
		// Holding down drops the piece fast until the clear raises the score to 14.
		Emulator.press(action(Canvas.DOWN));
		waitFor("the score", new Emulator.Condition()
		{
			public boolean holds() throws Exception
			{
				return texts(get(scene(), "scoreLabel")).equals("|Score: 14");
			}
		});
		Emulator.release(action(Canvas.DOWN));

		// Clearing the only virus wins the level, and the settings already hold the next level and
		// the score, with the mode unchanged.
		Screen clear = waitForScreen(LevelClearScreen.class);
		assertTrue(texts(clear).contains("|Level clear!|Next level|Retry|Menu"));
		assertEquals("next level", 2, GameApp.settings.getLevel());
		assertEquals("score", 14, GameApp.settings.getScore());
		assertEquals("mode", 0, GameApp.settings.getDifficulty());

		// Fire takes Next level, the focused first button, and the new game starts at level 2 with
		// the carried score of 14.
		fire();
		waitForScreen(GameScreen.class);
		assertEquals(2, ((LevelInfo)get(scene(), "levelInfo")).getLevel());
		assertEquals(14, ((LevelInfo)get(scene(), "levelInfo")).getScore());

		// On a fresh clear screen, down moves to Retry and starts a game. Up from the first button
		// wraps to Menu.
		open("game_win");
		key(action(Canvas.DOWN));
		fire();
		waitForScreen(GameScreen.class);
		open("game_win");
		key(action(Canvas.UP));
		fire();
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void aPieceStuckAboveTheBoardEndsTheGame() throws Exception
	{
		play(2, 14, 0);
		// Blocks in cells 7 and 8 of the top row leave the next piece no room to enter the board.
		synchronized (app)
		{
			Tile[] grid = (Tile[])get(board(), "grid");
			grid[7] = new BlockSprite();
			grid[7].position = board().cellOrigin(7);
			grid[8] = new BlockSprite();
			grid[8].position = board().cellOrigin(8);
		}
		Screen over = waitForScreen(GameOverScreen.class);
		assertTrue(texts(over).contains("|Game over|Retry|Menu"));
		assertEquals("the saved level stays", 2, GameApp.settings.getLevel());

		// Fire takes Retry. On a second game-over screen, down then fire takes Menu.
		fire();
		waitForScreen(GameScreen.class);
		open("game_over");
		key(action(Canvas.DOWN));
		fire();
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void theTimedModeShowsItsTimeBarAndEndsWhenTheTimeRunsOut() throws Exception
	{
		play(1, 0, 1);
		GameScene scene = scene();
		int total = ((Integer)get(scene, "timeTotal")).intValue();
		assertEquals(183000, total);

		// The scene is painted into an offscreen 240x320 image, and pixel 1,1 is read from the
		// time bar with alpha masked off.
		Image image = Image.createImage(240, 320);
		int[] pixel = new int[1];
		set(scene, "timeElapsed", new Integer(total / 2));
		scene.paint(image.getGraphics());
		image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
		assertEquals(0x0055ff, pixel[0] & 0xffffff);

		set(scene, "timeElapsed", new Integer(total * 9 / 10));
		scene.paint(image.getGraphics());
		image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
		assertEquals("orange in the last fifth", 0xff5500, pixel[0] & 0xffffff);

		set(scene, "timeElapsed", new Integer(total - 300));
		// With 300 left on the clock, the running frames use up the rest and the game ends.
		waitForScreen(GameOverScreen.class);
	}

	@Test
	public void thePauseMenuHoldsTheTimersUntilContinueAndGoesHome() throws Exception
	{
		Screen game = play(1, 0, 0);
		// The right soft key opens the pause dialog. Ten frames later the piece has not moved, so
		// the fall timer is held.
		key(SOFT_RIGHT);
		assertEquals("dlgMenu", game.getPopup().getName());
		assertTrue(texts(game).contains("|Continue|Home"));
		int y = piece().position.y;
		Emulator.frames(10);
		assertEquals("paused", y, piece().position.y);

		// Fire takes Continue and closes the dialog, and the piece falls again.
		fire();
		assertNull(game.getPopup());
		Emulator.frames(10);
		assertTrue("falling again", piece().position.y > y);

		// Down then fire takes Home.
		key(SOFT_RIGHT);
		key(action(Canvas.DOWN));
		fire();
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void hidingTheGamePausesTimersSoundAndTasks() throws Exception
	{
		play(1, 0, 0);
		Object tasks = get(app, "taskLoop");
		// hideNotify stops App.timers and puts the task loop in state 2. showNotify makes the
		// timers active and returns the loop to state 1, and only then does the piece fall again.
		app.hideNotify();
		assertFalse(((Boolean)get(App.timers, "active")).booleanValue());
		assertEquals(2, ((Integer)get(tasks, "state")).intValue());
		int y = piece().position.y;
		Emulator.frames(10);
		assertEquals(y, piece().position.y);

		app.showNotify();
		assertTrue(((Boolean)get(App.timers, "active")).booleanValue());
		assertEquals(1, ((Integer)get(tasks, "state")).intValue());
		Emulator.frames(10);
		assertTrue(piece().position.y > y);
	}

	@Test
	public void fromLevelFourAFailedResourceRequestOpensTheNetworkScreen() throws Exception
	{
		// Status 0 means the resource request at start got no answer. From level 4 on, that sends
		// the game screen to NetworkScreen instead.
		assertEquals(0, GameApp.resourceRequest.getStatus());
		GameApp.settings.setProgress(4, 0, (byte)0);
		Screen network = open("game");
		assertTrue(network instanceof NetworkScreen);
		assertTrue(texts(network).contains("|Network needed|Back|From level 4 on"));
		key(SOFT_RIGHT);
		waitForScreen(MainMenuScreen.class);

		// Level 3 still plays with the same failed request.
		play(3, 0, 0);
	}
}
