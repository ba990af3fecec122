package start.core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for MIDlets.
 * 
 */
public abstract class MidletBase extends MIDlet
{
	protected Display display;

	/**
	 * The subclass overrides this, so shutdown reaches the subclass version.
	 */
	protected void destroyApp(boolean unconditional)
	{
		this.shutdown();
	}


	public final void shutdown()
	{
		System.gc(); // give the VM some hints that it can do the GC job now

		// Called with false before notifyDestroyed, so cleanup runs before the platform is told
		// the MIDlet is gone.
		this.destroyApp(false);
		this.notifyDestroyed();
	}
}
