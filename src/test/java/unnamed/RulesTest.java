/*
 * Checks, without a device, the game rules these tests can drive directly: level parameters as
 * they grow and cap, a group of interval timers, the slowing of a fling and the loaded string
 * table. Each test builds its own objects, so no state passes between them. The timer test relies
 * on real sleeps of 10 ms against 5 ms intervals, so its counts assume each sleep outlasts an
 * interval.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import start.core.Language;
import start.core.Point;

/**
 * The rules the jobs rest on that need no device: the level parameters and their caps, the timer
 * group, the fling motion and the string table.
 */
public class RulesTest
{
	@Test
	public void levelParametersStepWithTheLevelUpToTheirCaps()
	{
		LevelInfo first = new LevelInfo(1, 0, (byte)0);
		assertEquals(183, first.getTimeLimit());
		assertEquals(3, first.getVirusCount());
		assertEquals(3, first.getColorCount());
		assertEquals(0, first.getBlockCount());

		assertEquals(4, new LevelInfo(5, 0, (byte)0).getColorCount());
		assertEquals(2, new LevelInfo(5, 0, (byte)0).getBlockCount());
		assertEquals(5, new LevelInfo(10, 0, (byte)0).getColorCount());
		assertEquals(6, new LevelInfo(15, 0, (byte)0).getColorCount());

		assertEquals(600, new LevelInfo(140, 0, (byte)0).getTimeLimit());
		assertEquals(180, new LevelInfo(178, 0, (byte)0).getVirusCount());
		assertEquals(16, new LevelInfo(40, 0, (byte)0).getBlockCount());
		assertEquals(16, new LevelInfo(60, 0, (byte)0).getBlockCount());
	}

	@Test
	public void timersFireAfterTheirIntervalUntilPausedRemovedOrCleared() throws Exception
	{
		// Indexed by tag, so tags must stay below 10; tag 2 is added twice, so each firing round
		// adds 2 to its slot.
		final int[] ticks = new int[10];
		TimerListener listener = new TimerListener()
		{
			public void onTick(int tag, int interval, long delta, Object payload)
			{
				ticks[tag]++;
			}
		};
		TimerGroup group = new TimerGroup();
		group.add(IntervalTimer.create(1, 5, null, listener));
		group.add(IntervalTimer.create(2, 5, null, listener));
		group.add(IntervalTimer.create(2, 5, null, listener));
		group.tick();
		assertEquals("the first tick only starts the clock", 0, ticks[1]);
		Thread.sleep(10);
		group.tick();
		assertEquals(1, ticks[1]);
		assertEquals(2, ticks[2]);

		group.pause();
		Thread.sleep(10);
		group.tick();
		assertEquals(1, ticks[1]);
		group.resume();
		group.tick();
		assertEquals("a pause restarts the clock", 1, ticks[1]);
		Thread.sleep(10);
		group.tick();
		assertEquals(2, ticks[1]);

		// Only one tag-2 timer goes: its slot was 4 after two rounds, and one more firing makes it
		// 5.
		group.remove(2);
		Thread.sleep(10);
		group.tick();
		assertEquals("one timer of tag 2 is left", 5, ticks[2]);

		group.clear();
		Thread.sleep(10);
		group.tick();
		assertEquals(3, ticks[1]);
	}

	@Test
	public void aFlingSlowsDownAlongItsDirectionAndStops()
	{
		Motion motion = new Motion();
		// The two samples give a speed of 1 unit per ms along x, and the end time is 1000 ms after
		// the last sample, so the slowdown is 0.001 per ms squared.
		motion.start(new TimedPoint(new Point(0, 0), 0), new TimedPoint(new Point(100, 0), 100));
		motion.computeAcceleration();
		long end = motion.timeToReach(0, 0);
		assertEquals(1100, end, 1);
		motion.setDuration(end);
		assertTrue(motion.isActive());
		// Trace: 500 ms after the last sample, x = 100 + 500 - 0.5 * 0.001 * 500 * 500 = 475; at
		// rest, x = 100 + 1000 - 500 = 600.
		assertEquals(475, motion.positionAt(600).x, 1);
		assertEquals("at rest where the speed is zero", 600, motion.positionAt(5000).x, 1);
		assertFalse(motion.isActive());
		assertNull(motion.positionAt(6000));

		motion.start(new TimedPoint(new Point(0, 0), 0), new TimedPoint(new Point(40, 20), 10));
		motion.computeAcceleration();
		motion.setDuration(motion.timeToReach(0, 0));
		Point p = motion.positionAt(1010);
		// The speed is (4, 2) per ms, slowed along that same direction, so after 1000 ms x loses
		// 500 and y loses 250.
		assertEquals(4000 - 500 + 40, p.x, 1);
		assertEquals(2000 - 250 + 20, p.y, 1);

		motion.start(new TimedPoint(new Point(0, 0), 200), new TimedPoint(new Point(0, 50), 200));
		motion.computeAcceleration();
		motion.setDuration(motion.timeToReach(0, 0));
		p = motion.positionAt(300);
		assertEquals("two points at one time: it stays at the later one", 0, p.x);
		assertEquals(50, p.y);
	}

	@Test
	public void aLanguageFileLoadsItsGroupsAndAMissingOneLeavesNoStrings()
	{
		Language language = new Language("en");
		assertEquals("Play", language.getStrings("home").get("play"));
		assertEquals("Score: ", language.getStrings("game").get("point"));
		assertEquals("", language.getStrings("game").get("cmd_left"));

		// A failed load still takes the new name and drops the old groups, and a later load can
		// still succeed.
		assertFalse(language.load("xx"));
		assertEquals("xx", language.getName());
		assertNull(language.getStrings("home"));
		assertTrue(language.load("vn"));
		assertEquals("Choi", language.getStrings("home").get("play"));
	}
}
