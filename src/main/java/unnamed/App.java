package unnamed;

import start.core.Language;
import start.core.SoundPlayer;

/**
 * The services shared by every screen, set up once by GameApp: the string table of the chosen
 * language, the sound player and the timer group that GameApp ticks each frame.
 */
public final class App
{
	/**
	 * These stay null until GameApp sets them. Screens read them directly.
	 */
	public static Language language;
	public static SoundPlayer sound;
	public static TimerGroup timers;
}
