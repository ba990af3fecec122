package start;

import javax.microedition.lcdui.Display;

import start.core.MidletBase;

import unnamed.GameApp;

/**
 * Handles the lifecycle of the game.
 * 
 */
public class StartMidlet extends MidletBase implements Runnable
{
	/**
	 * The game GUI components.
	 */
	private GameApp gameCanvas; // the canvas that is always visible

	/**
	 * The application thread.
	 */
	private Thread gameThread;


	/**
	 * The first call builds the canvas and starts the loop thread; later calls only resume after a
	 * pause.
	 */
	protected void startApp()
	{
		if (this.gameCanvas == null)
		{
			// startup
			this.display = Display.getDisplay(this);
			this.gameCanvas = new GameApp(this);
			this.display.setCurrent(this.gameCanvas);

			this.gameThread = new Thread(this);
			this.gameThread.start();
		}
		else
		{
			// pause has been cancelled
			this.gameCanvas.setRunning(true);
		}
	}


	protected void destroyApp(boolean unconditional)
	{
		try
		{
			// When paused, nothing is stopped and the loop thread keeps running.
			if (!this.gameCanvas.isRunning())
			{ // only if the game is not currently paused
				return;
			}

			this.gameCanvas.stop();

			this.gameThread.interrupt();
		}
		catch(Exception e)
		{}
	}


	protected void pauseApp()
	{
		this.gameCanvas.setRunning(false);
	}

	/**
	 * Run loop
	 */
	public void run()
	{
		long time = System.currentTimeMillis();
		
		// Integer division gives 30 ms per frame, about 33 frames per second.
		long frameTime = 1000 / 33;
		
		long started = 0;
		long handled = 0;
		long painted = 0;

		long wait	= 0;
		
		while (true)
		{
			started = System.currentTimeMillis();
			
			this.gameCanvas.processEvents();
			this.gameCanvas.render();
			painted = System.currentTimeMillis();
			
			// Example: a frame that took 12 ms leaves a wait of 18 ms.
			wait = frameTime - (painted - started);
				
			// the frame took longer than planned
			if (wait <= 0)
			{
				// run the events again
				this.gameCanvas.processEvents();
				// Example: a 40 ms frame gives -10, plus 30 is a 20 ms sleep; a frame over 60 ms
				// gives no sleep.
				wait += frameTime;
			}

			if (wait > 0)
			{
				// Interruption, from destroyApp, ends the loop.
				try { Thread.sleep(wait); }
				catch (InterruptedException e) { return; }
			}
		}
	}
}
