/*
 * Shows one ad image full-screen on a singleton canvas and turns taps, keys and commands into
 * opening the ad's link or leaving. startApp builds a Bootstrap for the screen size and, unless
 * its status is 4, blocks the calling thread on a shared lock until notifyLock clears the waiting
 * flag. After that wait it returns pendingResult only for status 0 or 3. paint takes the current
 * image from Bootstrap, stretches it to the screen when it is taller than 100 pixels, and records
 * the area that pointer hit tests use. run cycles Bootstrap's frames into that image while active2
 * stays true.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas
                    implements Runnable, CommandListener
{
    /**
     * Set by startApp and used for platform requests, self-destruction and the display.
     */
    protected static MIDlet midlet;
    /**
     * run animates only while this is true; startApp resets it to false.
     */
    static boolean running;
    /**
     * Volatile because event handlers clear it on one thread while run polls it on another; run
     * checks it only between full frame cycles.
     */
    static volatile boolean active2;
    private static int exitCode;

    /**
     * Created eagerly; getInstance builds a new one only if this field is null.
     */
    private static AdCanvas instance = new AdCanvas();;

    /**
     * Captured once in the constructor and reused by startApp for Bootstrap and by paint as the
     * stretch target.
     */
    private static int  screenWidth,
                        screenHeight;

    private Bootstrap game;

    /**
     * Monitor that startApp waits on and notifyLock signals; the waiting flag is what the wait
     * loop actually tests.
     */
    private static Object lock = new Object();
    private static boolean waiting = false;

    private int touchX,
                touchY;
    /**
     * Top-left of the drawn image as computed by paint; pointerPressed hit-tests against these
     * together with imageWidth and imageHeight.
     */
    private int offsetX,
                offsetY;
    private int imageWidth, imageHeight;

    private Image buffer;

    /**
     * Recreated with capacity 2 on each startApp call and returned to its caller when the wait
     * ends with status 0 or 3.
     */
    protected Vector pendingResult;

    /**
     * Last horizontal direction pressed: 2 after LEFT, 1 after RIGHT, 0 before any; FIRE reads it.
     */
    private int keyState;

    /**
     * Runs while the static instance field is initialised, so screenWidth and screenHeight hold
     * the canvas size from then on.
     */
    private AdCanvas()
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public static Vector startApp(MIDlet _midlet)
    {
        try
        {
            midlet = _midlet;
            getInstance().pendingResult = null;
            getInstance().pendingResult = new Vector(2);
            running = false;
            exitCode = 0;
            // Bootstrap gets the size recorded by the constructor, and its status decides whether
            // the caller has to wait.
            getInstance().game = new Bootstrap(midlet, screenWidth, screenHeight);
            if (getInstance().game.getStatus() != 4)
            {
                // set before the loader starts, so a notify that comes before the wait is not lost
                waiting = true;
                getInstance().game.setRunning(false);

                // wait for notify
                long lockTime = -1;
                synchronized (lock)
                {
                    try
                    {
                        while (waiting)
                        {
                            if (lockTime > 0)
                                lock.wait(lockTime);
                            else
                                lock.wait();
                        }
                    } catch (Exception ex)
                    {
                        // An interrupted wait leaves the loop early, and the status check below
                        // still runs.
                        ex.printStackTrace();
                    }
                }

                // check result
                if (getInstance().game.getStatus() != 0 && getInstance().game.getStatus() != 3)
                    return null;

                return getInstance().pendingResult;
            }
            else
                System.out.println("YOUR APP ID IS INVALID!! please verify that your Jad and manifest files contains the IA-X-appID parameter");

        } catch (Exception ex)
        {
        }

        // Reached when the status is 4 or when any exception escapes the setup.
        return null;
    }

    static AdCanvas getInstance()
    {
        if (instance != null)
            return instance;
        return instance = new AdCanvas();
    }

    public final void commandAction(Command c, Displayable d)
    {
        // OK opens the ad link and EXIT leaves; other command types do nothing.
        if (c.getCommandType() == Command.OK)
            openUrlAction();
        else if (c.getCommandType() == Command.EXIT)
        {
            exit();
        }
    }

    private void openUrlAction()
    {
        // Clearing active2 lets run's loop end after its current frame cycle.
        active2 = false;
        String url = this.game.getUrl();
        try
        {
            // platformRequest returns true when the MIDlet must exit before the platform can
            // handle the request, so the MIDlet destroys itself only in that case.
            if (midlet.platformRequest(url))
            {
                midlet.notifyDestroyed();
            }
        } catch (ConnectionNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    private static void exit()
    {
        // Stops run's loop after the current cycle before the canvas gives up the display.
        active2 = false;
        Display.getDisplay(midlet).setCurrent(null);
    }

    protected static void notifyLock()
    {
        // Notifying and clearing waiting both happen under the lock, so startApp sees waiting as
        // false when it re-checks after waking; notify wakes a single waiter.
        synchronized (lock)
        {
            try
            {
                lock.notify();
                waiting = false;
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Records the position and repaints; a drag never opens the link.
     */
    public final void pointerDragged(int x, int y)
    {
        touchX = x;
        touchY = y;

        repaint();
    }

    public final void paint(Graphics g)
    {
        // Saves the incoming clip so it can be restored at the end, after the full-screen clip set
        // below.
        int[] cA = new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};

        //	Paint background
        g.setColor(0xf5f5f5);
        g.setClip(0, 0, getWidth(), getHeight());
        g.fillRect(0, 0, getWidth(), getHeight());

        // With no Bootstrap only the background is drawn.
        if (null != getInstance().game)
        {
            getInstance().buffer = getInstance().game.getImage();
            if (null != getInstance().buffer)
            {
                //	start fit the image into screen
                Image img = getInstance().buffer;

                //	check whether to stretch the image
                imageWidth = img.getWidth();
                imageHeight = img.getHeight();

                // Images taller than 100 pixels are scaled to exactly screenWidth by screenHeight
                // in two nearest-neighbour passes; shorter ones are drawn at their own size.
                if (imageHeight > 100)
                {
                    Image before, after;
                    before = getInstance().buffer;
                    int bW = before.getWidth();
                    int bH = before.getHeight();
                    after = Image.createImage(screenWidth, bH);
                    Graphics bg = after.getGraphics();
                    // Source step per target column in 16.16 fixed point; dx starts half a step in
                    // so that each column samples near a source pixel's centre. Example: bW 120
                    // and screenWidth 240 give sW 32768 and dx 16384, so columns 0 and 1 take
                    // source column 0 and columns 2 and 3 take source column 1.
                    int sW = (bW << 16) / screenWidth;
                    int dx = (sW) / 2;
                    for (int x = 0; x < screenWidth; x++)
                    {
                        // Clipping to one column and shifting the source left by dx>>16 copies
                        // exactly source column dx>>16 into target column x.
                        bg.setClip(x, 0, 1, bH);
                        bg.drawImage(before, x - (dx >> 16), 0, Graphics.LEFT | Graphics.TOP);
                        dx += sW;
                    }

                    before = after;
                    bW = before.getWidth();
                    bH = before.getHeight();
                    after = Image.createImage(screenWidth, screenHeight);
                    bg = after.getGraphics();
                    // The same fixed-point sampling is applied to rows, from the column-stretched
                    // height to screenHeight.
                    sW = (bH << 16) / screenHeight;
                    dx = (sW) / 2;
                    for (int y = 0; y < screenHeight; y++)
                    {
                        bg.setClip(0, y, screenWidth, 1);
                        bg.drawImage(before, 0, y - (dx >> 16), Graphics.LEFT | Graphics.TOP);
                        dx += sW;
                    }

                    // The stretched image fills the screen, so the offsets computed below become
                    // 0.
                    img = after;
                    imageWidth = img.getWidth();
                    imageHeight = img.getHeight();
                }

                // Offsets use the screen size from construction, while the image itself is drawn
                // centred on the current canvas size.
                offsetX = (screenWidth - imageWidth) / 2;
                offsetY = (screenHeight - imageHeight) / 2;

                g.drawImage(img, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // Restores the clip saved at the start.
        g.setClip(cA[0], cA[1], cA[2], cA[3]);
    }

    protected final void pointerPressed(int x, int y)
    {
        // The hit test is inclusive on all sides. Example: on a 240 by 320 screen, an unstretched
        // 200 by 100 image gives offsets 20 and 110, so taps from (20,110) to (220,210) open the
        // link.
        touchX = x;
        touchY = y;

        //call the event to handle key
        if (touchX >= offsetX && touchX <= offsetX + imageWidth)
            if (touchY >= offsetY && touchY <= offsetY + imageHeight)
                openUrlAction();
        repaint();
    }

    protected final void pointerReleased(int x, int y)
    {
        touchX = x;
        touchY = y;
        repaint();
    }

    protected final void keyReleased(int keyCode)
    {
    }

    protected final void keyPressed(int keyCode)
    {
        //store the key state
        switch (getGameAction(keyCode))
        {
            case LEFT:
                keyState = 2;
                break;

            case RIGHT:
                keyState = 1;
                break;

            case FIRE:
                // FIRE opens the link only if RIGHT was the last direction; after LEFT, or with no
                // direction yet, it exits.
                if (keyState == 1)
                    openUrlAction();
                else
                    exit();
                break;
        }
        repaint();
    }

    public final void run()
    {
        try
        {
            //	animate the current ad frames
            if (running && game != null && getInstance().game.getImage() != null)
            {
                int size;
                // Each pass shows every frame once, and active2 is only re-checked after a whole
                // pass.
                while (active2)
                {
                    size = game.frames.size();
                    for (int i = 0; i < size; i++)
                    {
                        // Hands the frame to Bootstrap so that paint picks it up through getImage.
                        game.setImage(game.frames.getFrame(i));
                        int sleepTime = game.frames.getDelay(i);
                        repaint();
                        // serviceRepaints makes the paint finish before the sleep, so each frame
                        // stays on screen for its full delay.
                        serviceRepaints();
                        try
                        {
                            // Each frame has its own delay; an interruption only cuts that delay
                            // short.
                            Thread.sleep(sleepTime);
                        } catch (Exception e)
                        {
                        }
                    }
                }
            }
        } catch (Exception ex)
        {
        }

    }
}
