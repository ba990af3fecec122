package start.core;

import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's wav sounds through MMAPI, one player per resource path and one sound at a
 * time. A sound that cannot be loaded or played is skipped: the game goes on silent.
 */
public final class SoundPlayer
{
	/**
	 * Keyed by resource path. Loading a path again replaces its player.
	 */
	private Hashtable players = new Hashtable();
	private Player current;
	private boolean paused;
	private boolean enabled = true;

	public final void load(String path)
	{
		try
		{
			// Any failure while creating, realizing or prefetching leaves the path out of the
			// table, so later play calls for it return at once.
			Player player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
			player.realize();
			player.prefetch();
			players.put(path, player);
		}
		catch (Exception e)
		{}
	}

	/**
	 * Plays the sound once. The byte is the caller's channel; every caller uses the one channel.
	 */
	public final void play(String path, byte channel)
	{
		play(path, channel, 1);
	}

	/**
	 * Plays the sound the given number of times, -1 for ever, stopping the sound before it.
	 */
	public final void play(String path, byte channel, int loops)
	{
		Player player = (Player)players.get(path);
		if (!enabled || player == null)
		{
			return;
		}

		// Stopping first keeps one sound at a time and clears any pending pause.
		stop();
		try
		{
			player.setLoopCount(loops);
			player.setMediaTime(0);
			player.start();
			// current is set only when start succeeded.
			current = player;
		}
		catch (Exception e)
		{}
	}

	public final void stop()
	{
		paused = false;
		if (current != null)
		{
			try
			{
				current.stop();
			}
			catch (Exception e)
			{}
			current = null;
		}
	}

	/**
	 * 1 resumes the sound that a pause stopped, 2 pauses the sound playing now.
	 */
	public final void setState(int state)
	{
		try
		{
			if (state == 2 && current != null && current.getState() == Player.STARTED)
			{
				current.stop();
				paused = true;
			}
			else if (state == 1 && paused)
			{
				paused = false;
				current.start();
			}
		}
		catch (Exception e)
		{}
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (!enabled)
		{
			stop();
		}
	}
}
