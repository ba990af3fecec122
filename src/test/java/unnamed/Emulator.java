package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import localweb.LocalWeb;

/**
 * Test helper: runs the game once per test class (surefire forks a JVM per class) in
 * MicroEmulator's headless device at 240 x 320, its HTTP going to the local web stand-in, which
 * serves a temporary folder that the tests fill. Keys and touches go through GameApp's own event
 * queue, handled by the game's loop thread.
 */
final class Emulator
{
	/**
	 * Raw key codes passed as they are to keyPressed; tests use SOFT_RIGHT to open and leave
	 * menus.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	static File web;
	static GameApp app;
	/** URLs the game asked the platform to open. */
	static final Vector platformRequests = new Vector();

	/**
	 * Starts the game and waits for its title screen; answers put in the folder before this call
	 * reach the resource request at start.
	 */
	static GameApp start() throws Exception
	{
		// One game per JVM: later calls return the running app.
		if (app != null)
		{
			return app;
		}
		folder();
		// Port 0 lets the system pick a free port.
		int port = LocalWeb.start(web, 0).getAddress().getPort();
		// Every http URL goes through this proxy, whatever its host, which is why serve files
		// answers under HOST/PATH.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				// Keeps the message's last word, the URL.
				platformRequests.addElement(text.substring(text.lastIndexOf(' ') + 1));
			}
		});
		// The system class loader lets tests cast to GameApp and read its statics on the same
		// classes the game uses.
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "start.StartMidlet" });
		// Up to 100 * 50 ms = 5 s for the canvas to show.
		for (int i = 0; i < 100 && app == null; i++)
		{
			Thread.sleep(50);
			if (MIDletBridge.getCurrentMIDlet() != null && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameApp)
			{
				app = (GameApp)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			}
		}
		waitFor("title screen", new Condition()
		{
			public boolean holds()
			{
				// A null title means no screen switch is pending.
				return app != null && app.scene instanceof TitleScreen && app.title == null;
			}
		});
		return app;
	}

	static File folder() throws Exception
	{
		if (web == null)
		{
			web = Files.createTempDirectory("web").toFile();
		}
		return web;
	}

	/** Puts an answer for http://HOST/PATH into the stand-in's folder. */
	static void serve(String hostAndPath, byte[] body) throws Exception
	{
		File file = new File(folder(), hostAndPath);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(body);
		out.close();
	}

	static void serve(String hostAndPath, String body) throws Exception
	{
		serve(hostAndPath, body.getBytes("UTF-8"));
	}

	/** Switches to a screen by title, as the screens themselves do, and returns it once shown. */
	static Screen open(String title) throws Exception
	{
		// Set under the app's lock, which the loop also takes for a frame, so the switch is not
		// seen halfway.
		synchronized (app)
		{
			app.title = title;
		}
		waitFor("screen after " + title, new Condition()
		{
			public boolean holds()
			{
				return app.title == null && app.scene != null;
			}
		});
		return app.scene;
	}

	static Screen waitForScreen(final Class type) throws Exception
	{
		waitFor(type.getName(), new Condition()
		{
			public boolean holds()
			{
				return type.isInstance(app.scene) && app.title == null;
			}
		});
		return app.scene;
	}

	static void press(int keyCode) throws Exception
	{
		app.keyPressed(keyCode);
		// Two frames of about 35 ms each let the loop handle the queued event.
		frames(2);
	}

	static void release(int keyCode) throws Exception
	{
		app.keyReleased(keyCode);
		frames(2);
	}

	static void key(int keyCode) throws Exception
	{
		press(keyCode);
		release(keyCode);
	}

	/** The device's key code for a game action of Canvas. */
	static int action(int gameAction)
	{
		return app.getKeyCode(gameAction);
	}

	static void fire() throws Exception
	{
		key(action(Canvas.FIRE));
	}

	static void tap(int x, int y) throws Exception
	{
		app.pointerPressed(x, y);
		frames(2);
		app.pointerReleased(x, y);
		frames(2);
	}

	/** Stops the game loop between frames, so a test may drive the game's parts itself. */
	static void stopLoop()
	{
		app.setRunning(false);
		// The empty block waits for a frame in progress to release the app's lock.
		synchronized (app)
		{}
	}

	static void startLoop()
	{
		app.setRunning(true);
	}

	static void frames(int count) throws InterruptedException
	{
		Thread.sleep(35 * count);
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition condition) throws Exception
	{
		// 300 * 20 ms = 6 s before the test fails.
		for (int i = 0; i < 300; i++)
		{
			if (condition.holds())
			{
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The value of a field, private ones included, declared in the object's class or above. */
	static Object get(Object object, String name) throws Exception
	{
		// A subclass field shadows one of the same name above it.
		return field(object.getClass(), name).get(object);
	}

	static void set(Object object, String name, Object value) throws Exception
	{
		field(object.getClass(), name).set(object, value);
	}

	private static Field field(Class type, String name) throws Exception
	{
		for (Class c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * The texts an element shows, its children's and popup's included, joined by '|'. Glyph
	 * indexes are read back as the characters 32 to 126.
	 */
	static String texts(Object element) throws Exception
	{
		StringBuffer out = new StringBuffer();
		collect(element, out);
		return out.toString();
	}

	private static void collect(Object element, StringBuffer out) throws Exception
	{
		if (element instanceof TextElement)
		{
			Vector lines = (Vector)get(element, "lines");
			for (int i = 0; i < lines.size(); i++)
			{
				int[] line = (int[])lines.elementAt(i);
				// '|' opens each text element and a space joins its lines.
				out.append(i == 0 ? "|" : " ");
				for (int j = 0; j < line.length; j++)
				{
					// Glyph index 0 reads back as a space and 94 as '~'.
					out.append((char)(line[j] + 32));
				}
			}
		}
		Object[] children = children(element);
		for (int i = 0; i < children.length; i++)
		{
			collect(children[i], out);
		}
		// The popup's texts come after the screen's own.
		if (element instanceof Screen && ((Screen)element).getPopup() != null)
		{
			collect(((Screen)element).getPopup(), out);
		}
	}

	/** The elements a panel holds, or the one a scroll view shows. */
	private static Object[] children(Object element) throws Exception
	{
		// A scroll view's only child is its scrolled content.
		return element instanceof ScrollView ? new Object[] { get(element, "scrolled") }
			: element instanceof LayoutPanel ? (Object[])((LayoutPanel)element).children : new Object[0];
	}

	/** The named element under a panel, searched depth first. */
	static Element find(Object element, String name) throws Exception
	{
		if (element instanceof Element && name.equals(((Element)element).getName()))
		{
			return (Element)element;
		}
		Object[] children = children(element);
		for (int i = 0; i < children.length; i++)
		{
			Element found = find(children[i], name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Taps the centre of the named widget of the current screen, through the screen's handler. */
	static void select(String name) throws Exception
	{
		int[] centre = centre(app.scene, name, 0, 0);
		if (centre == null)
		{
			fail("no " + name + " on " + app.scene);
		}
		// Runs under the app's lock so the select does not interleave with a frame.
		synchronized (app)
		{
			app.scene.pointerSelect(centre[0], centre[1]);
		}
	}

	private static int[] centre(Object element, String name, int x, int y) throws Exception
	{
		// Every node walked must be an Element, or the cast throws.
		Element e = (Element)element;
		if (name.equals(e.getName()))
		{
			// Bounds are relative to the parent, so parents' offsets are summed. A 20 x 10 item at
			// 5,5 in a panel at 0,100 gives the centre 15,110.
			return new int[] { x + e.getBounds().x + e.getBounds().width / 2, y + e.getBounds().y + e.getBounds().height / 2 };
		}
		int left = x + e.getBounds().x;
		int top = y + e.getBounds().y;
		Object[] children = children(element);
		for (int i = 0; i < children.length; i++)
		{
			int[] found = centre(children[i], name, left, top);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
