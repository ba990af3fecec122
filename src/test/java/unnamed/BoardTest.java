/*
 * Drives one Board by hand. Each test sets tiles by writing the board's grid array and virus list
 * through reflection, and sets the falling piece. It then calls the board's tick handler itself,
 * with a timer tag. Tag 2 lands the piece. Clears and falls are replayed by finding queued tag 3
 * and 4 timers in the shared timer group and passing their payload back. Tag 5 should report
 * result 2 and tag 6 result 3. The listener records every result flag, so a test can check which
 * outcomes were reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.get;
import static unnamed.Emulator.set;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import start.core.Callback;
import start.core.Rect;

/**
 * The board's rules on a board of its own, its timers fired by the test (the game's loop is
 * stopped): matches in rows and columns, blocked moves and turns, falling halves and chains, the
 * cleared level and the stuck piece.
 */
public class BoardTest
{
	private Board board;
	private Tile[] grid;
	private Vector results = new Vector();

	@BeforeClass
	public static void startGame() throws Exception
	{
		Emulator.start();
		Emulator.stopLoop();
	}

	@Before
	public void emptyBoard() throws Exception
	{
		// fire searches App.timers, so timers left by the previous test's board would otherwise be
		// found and run against this new board.
		App.timers.clear();
		board = new Board(new Rect(0, 34, 240, 256));
		board.listener = new Callback()
		{
			public void onResult(Object data, int flags)
			{
				results.addElement(new Integer(flags));
			}
		};
		board.populate(3, 0, 0);
		board.advance();
		// Read after populate and advance, so tests change the very array the board uses. Its
		// index is row * 15 + column, and pieces land on row 15, so 225 + c is bottom-row column
		// c.
		grid = (Tile[])get(board, "grid");
	}

	private Tile put(int column, int row, Tile tile) throws Exception
	{
		tile.position = board.cellPosition(column, row);
		grid[row * 15 + column] = tile;
		// Viruses also go in the board's own list; the tests expect its size to reach 0 when the
		// last one is cleared.
		if (tile instanceof VirusTile)
		{
			((Vector)get(board, "viruses")).addElement(tile);
		}
		return tile;
	}

	private static VirusTile virus(int color)
	{
		VirusTile virus = new VirusTile();
		virus.color = (byte)color;
		return virus;
	}

	private static Capsule half(int color)
	{
		Capsule half = Capsule.createPair(new start.core.Point(), (byte)color, (byte)color);
		// Without a partner the half is a lone tile that moves and falls on its own.
		half.partner = null;
		return half;
	}

	private Capsule piece(int column, int row, int color, boolean vertical) throws Exception
	{
		Capsule piece = Capsule.createPair(board.cellPosition(column, row), (byte)color, (byte)color);
		if (vertical)
		{
			piece.toggle();
		}
		set(board, "currentPiece", piece);
		return piece;
	}

	/** Fires the queued timer with this tag once, as the timer group would; false when none is queued. */
	private boolean fire(int tag) throws Exception
	{
		Vector timers = (Vector)get(App.timers, "timers");
		for (int i = 0; i < timers.size(); i++)
		{
			IntervalTimer timer = (IntervalTimer)timers.elementAt(i);
			if (timer.tag == tag)
			{
				// The timer's own payload is handed back; fire itself never removes the timer from
				// the list.
				board.onTick(tag, 50, 50, get(timer, "payload"));
				return true;
			}
		}
		return false;
	}

	/** Lands the current piece, then runs the clear and fall timers until the board is still. */
	private void landAndSettle() throws Exception
	{
		board.onTick(2, 200, 200, null);
		// fire(4) runs only when no tag 3 timer is queued, so clears go before falls. The 500 cap
		// ends the loop if a timer keeps being found.
		for (int i = 0; i < 500 && (fire(3) || fire(4)); i++)
		{}
	}

	private int score() throws Exception
	{
		return ((Integer)get(board, "score")).intValue();
	}

	@Test
	public void threeHalvesInARowOrColumnClearTheTileBesideThem() throws Exception
	{
		// This virus is clear of every run below, so the virus list never empties here.
		put(0, 0, virus(2));
		put(4, 15, virus(0));
		put(5, 15, half(0));
		piece(6, 15, 0, false);
		landAndSettle();
		for (int column = 4; column < 8; column++)
		{
			assertNull("row cleared at " + column, grid[225 + column]);
		}
		assertEquals("a virus 5, three halves 3 each", 14, score());
		assertTrue(results.contains(new Integer(100)));

		put(10, 15, virus(1));
		put(10, 14, half(1));
		// The vertical piece on rows 12 and 13 lands on the half at row 14. That makes four of
		// colour 1 down column 10, another 14 points, 28 in all.
		piece(10, 12, 1, true);
		landAndSettle();
		for (int row = 12; row < 16; row++)
		{
			assertNull("column cleared at " + row, grid[row * 15 + 10]);
		}
		assertEquals(28, score());

		put(3, 15, virus(1));
		put(3, 14, half(2));
		Capsule next = (Capsule)get(board, "nextPiece");
		// Colour 1 sits over a colour 2 half over a colour 1 virus, so no three match and landing
		// goes straight to the next piece.
		piece(3, 12, 1, true);
		board.onTick(2, 200, 200, null);
		assertNotNull("a half of another colour breaks the run", grid[225 + 3]);
		assertSame("no match: the next piece comes in", next, get(board, "currentPiece"));
	}

	@Test
	public void aVirusGoesOnlyWhereThreeCellsOfItsRowOrColumnAreNotBlocks() throws Exception
	{
		// wouldFormLine is private, so it is called through reflection; 226 is bottom row, column
		// 1.
		Method placeable = Board.class.getDeclaredMethod("wouldFormLine", int.class);
		placeable.setAccessible(true);
		assertEquals(Boolean.TRUE, placeable.invoke(board, new Integer(225 + 1)));
		// bottom row, column 1: one open cell on its left, blocks on its right and above it
		for (int i = 0; i < 3; i++)
		{
			put(2 + i, 15, new BlockSprite());
			put(1, 12 + i, new BlockSprite());
		}
		assertEquals(Boolean.FALSE, placeable.invoke(board, new Integer(225 + 1)));
	}

	@Test
	public void movesStopAtTheEdgesAndAtTiles() throws Exception
	{
		Capsule piece = piece(0, 5, 0, false);
		board.moveLeft();
		assertEquals(board.cellPosition(0, 5).x, piece.position.x);

		piece = piece(13, 5, 0, false);
		board.moveRight();
		assertEquals("the partner is at the right edge", board.cellPosition(13, 5).x, piece.position.x);

		put(5, 5, new BlockSprite());
		piece = piece(6, 5, 0, false);
		board.moveLeft();
		// The block at column 5 stops the move left, while the open cells on the right let piece
		// and partner shift one column.
		assertEquals(board.cellPosition(6, 5).x, piece.position.x);
		board.moveRight();
		assertEquals(board.cellPosition(7, 5).x, piece.position.x);
		assertEquals(board.cellPosition(8, 5).x, piece.partner.position.x);
	}

	@Test
	public void aTurnNeedsTheCellsOfTheOtherShapeFree() throws Exception
	{
		Capsule piece = piece(3, 10, 0, false);
		put(3, 11, new BlockSprite());
		// A horizontal piece turns by putting its partner below its own cell, so the block at (3,
		// 11) stops the turn.
		board.rotate();
		assertEquals("blocked below", 0, piece.transform);

		grid[11 * 15 + 3] = null;
		board.rotate();
		assertEquals(5, piece.transform);
		assertEquals(board.cellPosition(3, 11).y, piece.partner.position.y);

		// Turning back needs the cell right of the piece, (4, 10), to be free.
		put(4, 10, new BlockSprite());
		board.rotate();
		assertEquals("blocked at the right", 5, piece.transform);
	}

	@Test
	public void looseHalvesFallAndChainsClearUntilTheLastVirusWins() throws Exception
	{
		put(2, 15, virus(1));
		put(3, 15, half(1));
		put(4, 15, half(1));
		put(5, 15, virus(0));
		put(5, 14, half(0));
		put(5, 11, half(1));
		// Landing makes colour 0 on rows 12 to 15 of column 5: 5 + 3 × 3 = 14 points. The colour 1
		// half at row 11 then falls to row 15 and joins columns 2 to 4 for 14 more.
		piece(5, 12, 0, true);
		landAndSettle();

		assertEquals("the first clear, then the chain", 28, score());
		for (int column = 2; column < 6; column++)
		{
			assertNull(grid[225 + column]);
		}
		assertEquals(0, ((Vector)get(board, "viruses")).size());
		assertTrue(fire(6));
		assertTrue("level cleared", results.contains(new Integer(3)));
	}

	@Test
	public void aPieceThatCannotEnterTheBoardLoses() throws Exception
	{
		put(7, 0, new BlockSprite());
		put(8, 0, new BlockSprite());
		// The piece from setup is still above the board's top at y 34. With row 0 filled at
		// columns 7 and 8, moving it down queues the tag 5 timer.
		assertTrue(((Capsule)get(board, "currentPiece")).position.y < 34);
		board.moveDown(4);
		assertTrue(fire(5));
		assertTrue("game over", results.contains(new Integer(2)));
	}
}
