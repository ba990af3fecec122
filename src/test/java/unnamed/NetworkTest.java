/*
 * Writes the answers for the game's HTTP into the local web folder with Emulator.serve before the
 * game starts, then checks what the game made of them. It covers the list's statuses, ad chance,
 * ad switch and last seen id, the news messages, the ad sources and banner, the ads screen and the
 * settings records. server() starts an HttpServer on a free local port and points http.proxyPort
 * at it, so the game's requests reach that server. close() points the property back at the port
 * kept in standIn. Rotators built in the tests are run by hand through load(), which steps them
 * until their listener reports an event.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.SOFT_LEFT;
import static unnamed.Emulator.SOFT_RIGHT;
import static unnamed.Emulator.app;
import static unnamed.Emulator.fire;
import static unnamed.Emulator.get;
import static unnamed.Emulator.key;
import static unnamed.Emulator.open;
import static unnamed.Emulator.serve;
import static unnamed.Emulator.texts;
import static unnamed.Emulator.waitFor;
import static unnamed.Emulator.waitForScreen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import start.core.Callback;

/**
 * The resource list and the ads, answered by the local web stand-in from files the tests write:
 * the list read at start, the news messages on the main menu, the ad sources falling through to
 * the studio's list, the banner, the ads screen between levels, and the settings kept in the
 * record store. Answers that files cannot give (a redirect, a compressed body) come from a server
 * of the test's own.
 */
public class NetworkTest
{
	/**
	 * Host and path under which serve() stores the resource list and the studio's ad list.
	 */
	static final String LIST = "www.studio.example/funnydoctor/j2me/240/res/index";
	static final String ADS = "ads.studio.example/funnydoctor/j2me/240/ads/index";
	/**
	 * Fill colours of the two ad images, so that one painted pixel tells which ad the banner
	 * shows.
	 */
	static final int GREEN = 0x2e7d32;
	static final int RED = 0xc62828;
	/**
	 * Recorded after Emulator.start(), so close() can put this port back.
	 */
	static String standIn;

	@BeforeClass
	public static void startGame() throws Exception
	{
		// The list the game reads at start holds messages with ids 5 and 7, one entry without id,
		// a type 7 entry whose note 3 becomes the ad chance and a type 6 entry that keeps ads on.
		// adp gives the order of the ad sources.
		serve(LIST, "<?xml version=\"1.0\"?>\n<root>\n"
			+ " <res><id>5</id><type>1</type><noteen>Hello from the studio</noteen><notevn>Xin chao</notevn></res>\n"
			+ " <res><id>7</id><type>2</type><noteen>A new game</noteen><notevn>Tro choi moi</notevn>"
			+ "<resurl>http://www.studio.example/new</resurl></res>\n"
			+ " <res><type>1</type><noteen>no id</noteen></res>\n"
			+ " <res><id>8</id><type>7</type><noteen>3</noteen></res>\n"
			+ " <res><id>9</id><type>6</type></res>\n"
			+ " <adp>1|2|3|0</adp>\n</root>");
		serve(ADS, "<root><ads><clickUrl>http://ads.studio.example/c/1</clickUrl><image>http://ads.studio.example/a.png</image></ads>"
			+ "<ads><clickUrl>http://ads.studio.example/c/2</clickUrl><image>http://ads.studio.example/b.png</image></ads></root>");
		// The ad list names two images, served as solid green and red PNGs.
		serve("ads.studio.example/a.png", png(GREEN));
		serve("ads.studio.example/b.png", png(RED));
		Emulator.start();
		standIn = System.getProperty("http.proxyPort");
		// Tests use app.adRotator, so the setup waits until it exists.
		waitFor("the ad rotator", new Emulator.Condition()
		{
			public boolean holds()
			{
				return app.adRotator != null;
			}
		});
	}

	/**
	 * A 200x30 image in one colour, encoded as PNG. The width of 200 is checked once an ad has
	 * loaded.
	 */
	static byte[] png(int rgb) throws Exception
	{
		BufferedImage image = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++)
		{
			for (int x = 0; x < 200; x++)
			{
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Sends the game's HTTP to a server of the test's own until close(), for answers the stand-in's
	 * files cannot give. The answers are by path: bytes are a body, a String the address the path
	 * redirects to; a request that accepts gzip gets its body gzipped, as from a server that
	 * honours the header.
	 */
	static HttpServer server(final Hashtable answers) throws Exception
	{
		// Port 0 takes any free port. The port chosen is read back after start().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				// The request body is read to its end before answering, so a client that posts, as
				// the TYPE_VSERV source does, has its whole body taken.
				InputStream in = exchange.getRequestBody();
				while (in.read() >= 0)
				{}
				// Requests arrive as they would at a proxy, so the path of the full request URI
				// picks the answer.
				Object answer = answers.get(exchange.getRequestURI().getPath());
				String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
				if (answer instanceof String)
				{
					exchange.getResponseHeaders().set("Location", (String)answer);
					// Length -1 sends no body: a redirect or a 404 has headers only.
					exchange.sendResponseHeaders(302, -1);
				}
				else if (answer == null)
				{
					exchange.sendResponseHeaders(404, -1);
				}
				else
				{
					boolean gzip = accepted != null && accepted.indexOf("gzip") >= 0;
					if (gzip)
					{
						exchange.getResponseHeaders().set("Content-Encoding", "gzip");
					}
					// Length 0 sends the body chunked, so the gzipped size need not be known
					// first. Closing the stream ends the body and finishes the gzip data.
					exchange.sendResponseHeaders(200, 0);
					OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody();
					out.write((byte[])answer);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		// From here on, the game's HTTP goes to this server until close().
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	static void close(HttpServer server)
	{
		System.setProperty("http.proxyPort", standIn);
		// stop(0) closes at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Keeps the last event an ad source or rotator reported. */
	static final class LastEvent implements Callback
	{
		/**
		 * Stays 0 until the first event, which is what load() waits for.
		 */
		int event;

		public void onResult(Object data, int flags)
		{
			event = flags;
		}
	}

	/** Starts the rotator, runs it until it reports an event and returns that event. */
	static int load(final AdRotator rotator) throws Exception
	{
		final LastEvent events = new LastEvent();
		rotator.setListener(events);
		rotator.start();
		waitFor("the ad's event", new Emulator.Condition()
		{
			public boolean holds()
			{
				// Each check steps the rotator once, so it advances only while the test waits.
				rotator.run();
				return events.event != 0;
			}
		});
		return events.event;
	}

	static int pixel(Screen screen, int x, int y)
	{
		// Paints the screen into an offscreen 240x320 image and returns one pixel's RGB, with
		// alpha masked off.
		Image image = Image.createImage(240, 320);
		screen.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void theListAtStartSetsTheAdChanceTheAdsAndTheLastSeenId() throws Exception
	{
		// Status 2 means the list was read and parsed. theResourceListRules shows 1 for an answer
		// that is no list and 0 for no answer.
		assertEquals(2, GameApp.resourceRequest.getStatus());
		assertEquals("type 7", 3, GameApp.settings.getAdChance());
		assertFalse("type 6: ads on", GameApp.settings.isAdsOff());
		// Ids 8 and 9 belong to the type 7 and type 6 entries, which leave the list. Of the
		// messages 5 and 7, the higher, 7, is kept.
		assertEquals("the highest id of the messages left", 7, GameApp.settings.getLastSeen());
		// A new Settings reads the record store, which shows the id was saved.
		assertEquals("kept for the next start", 7, new Settings().getLastSeen());
		assertTrue(app.adRotator != null);
	}

	@Test
	public void newsMessagesShowOneAtATimeBehindTheAppCheck() throws Exception
	{
		final Screen menu = open("home");
		assertEquals("invalidapp", menu.getPopup().getName());

		// With the loop stopped, the menu gets a popup event with code -7 from a new net_msg
		// dialog. After the loop restarts, the net_msg popup shows the first message.
		Emulator.stopLoop();
		menu.onPopupEvent(GameApp.createDialog(menu, "net_msg", menu.getBounds(), ""), -7, null);
		Emulator.startLoop();
		assertEquals("net_msg", menu.getPopup().getName());
		assertTrue(texts(menu).contains("|Close|Hello from the studio"));

		// Close brings the next message, id 7. Its link becomes the popup's data and adds a View
		// command.
		fire();
		assertTrue(texts(menu).contains("|View|Close|A new game"));
		assertEquals("http://www.studio.example/new", menu.getPopup().data);
		// View sends the link to the platform. Afterwards no message is left, and the request's
		// entries are used up.
		key(SOFT_LEFT);
		waitFor("the link", new Emulator.Condition()
		{
			public boolean holds()
			{
				return Emulator.platformRequests.contains("http://www.studio.example/new");
			}
		});
		assertNull("no message left", menu.getPopup());
		assertEquals(0, GameApp.resourceRequest.getEntries().size());
	}

	@Test
	public void adsFallThroughTheirSourcesAndTheBannerShowsEachScreenTheNextImage() throws Exception
	{
		final Screen menu = open("home");
		// Waits until the rotator has an image and has stopped after loading it.
		waitFor("an ad", new Emulator.Condition()
		{
			public boolean holds() throws Exception
			{
				return app.adRotator.getImage() != null && app.adRotator.getState() == AdRotator.STATE_STOPPED;
			}
		});
		// The first three sources are the cached ad and the two network ads. A ready RotatingAd
		// shows that all three failed, since nothing answers for them here.
		AdSource[] sources = (AdSource[])get(app.adRotator, "ads");
		assertTrue(sources[0] instanceof CachedAd && sources[1] instanceof MydasAd && sources[2] instanceof VservAdapter);
		assertTrue("the cached ad, Mydas and Vserv failed", get(app.adRotator, "ready") instanceof RotatingAd);

		// The notice is cleared so that the banner, 18 pixels up from the bottom, is painted
		// without it.
		menu.clearPopup();
		final int shown = pixel(menu, 120, 320 - 18);
		assertTrue(shown == GREEN || shown == RED);

		// A new screen shows the next image, in the other colour.
		final Screen options = open("play_option");
		waitFor("the next ad", new Emulator.Condition()
		{
			public boolean holds()
			{
				return pixel(options, 120, 320 - 18) == (shown == GREEN ? RED : GREEN);
			}
		});
	}

	@Test
	public void betweenLevelsTheAdsScreenComesFirstAndBothCommandsGoOn() throws Exception
	{
		// Level 2 is below the network gate, so the game that follows can open.
		GameApp.settings.setProgress(2, 14, (byte)0);
		open("game_win");
		// Waits for an ad, so that the ads screen has one to show.
		waitFor("an ad", new Emulator.Condition()
		{
			public boolean holds()
			{
				return app.adRotator.hasAd();
			}
		});
		// Next level opens the ads screen first, and Skip, the right soft key, goes on to the
		// game.
		fire();
		Screen ads = waitForScreen(AdScreen.class);
		assertTrue(texts(ads).contains("|Advertisement|View|Skip|The next level starts"));
		key(SOFT_RIGHT);
		waitForScreen(GameScreen.class);

		// Retry after a game over also passes through the ads screen, and View, the left soft key,
		// goes on to the game as well.
		open("game_over");
		fire();
		waitForScreen(AdScreen.class);
		key(SOFT_LEFT);
		waitForScreen(GameScreen.class);
	}

	@Test
	public void settingsAreKeptInTheRecordStore() throws Exception
	{
		GameApp.settings.setLanguage("vn");
		GameApp.settings.setSoundOn(false);
		GameApp.settings.setProgress(3, 40, (byte)1);
		// A new Settings built from the record store reads back all five values, so each setter
		// has saved at once. Language and sound are put back afterwards for the other tests.
		Settings restarted = new Settings();
		assertEquals("vn", restarted.getLanguage());
		assertFalse(restarted.isSoundOn());
		assertEquals(3, restarted.getLevel());
		assertEquals(40, restarted.getScore());
		assertEquals(1, restarted.getDifficulty());
		GameApp.settings.setLanguage("en");
		GameApp.settings.setSoundOn(true);
	}

	@Test
	public void aShortRecordKeepsTheDefaultsOfTheFieldsItLacks() throws Exception
	{
		// Writes the record directly. With two fields, only language (1, vn) and sound (0, off)
		// come from it, and all the rest keep their defaults.
		Bootstrap.writeRecord("setting", "1|0".getBytes());
		Settings settings = new Settings();
		assertEquals("vn", settings.getLanguage());
		assertFalse(settings.isSoundOn());
		assertEquals(1, settings.getLevel());
		assertEquals(0, settings.getScore());
		assertEquals(0, settings.getLastSeen());
		assertFalse(settings.isAdsOff());

		// A full record gives English, score 7, level 3, difficulty 1, last seen 42, ads off and
		// chance 5. The score comes before the level in the record's order.
		Bootstrap.writeRecord("setting", "0|1|1|7|3|1|42|1|5".getBytes());
		settings = new Settings();
		assertEquals("en", settings.getLanguage());
		assertEquals(7, settings.getScore());
		assertEquals(3, settings.getLevel());
		assertEquals(1, settings.getDifficulty());
		assertEquals(42, settings.getLastSeen());
		assertTrue(settings.isAdsOff());
		assertEquals(5, settings.getAdChance());
		// Saving the running game's settings rewrites the record, so later reads no longer see
		// this test's values.
		GameApp.settings.setAdChance(GameApp.settings.getAdChance());
	}

	@Test
	public void theResourceListRules() throws Exception
	{
		// Entry 4's note x is no number, so the chance entry gives -1. Type 5 switches ads off
		// even though a type 6 follows. The entry without id is dropped, and the spaces in adp are
		// trimmed to 2 and 0.
		serve(LIST, "<root><res><id>3</id><type>5</type></res><res><id>2</id><type>6</type></res>"
			+ "<res><id>4</id><type>7</type><noteen>x</noteen></res><res><type>1</type></res><adp> 2 | 0 </adp></root>");
		ResourceRequest list = new ResourceRequest(9);
		// markPending then run() repeats the request in this thread. Each repeat below reuses the
		// same list object.
		list.markPending();
		list.run();
		assertEquals(2, list.getStatus());
		assertEquals("the entry without id is left out", 3, list.getEntries().size());
		assertEquals(4, list.getMaxEntryId());
		assertEquals("a chance that is no number", -1, list.removeAdChanceEntries());
		assertTrue("type 5, even before a type 6: ads off", list.removeAdSwitchEntries());
		assertArrayEquals(new int[] { 2, 0 }, list.getAdOrder());

		// A list cut off in the middle of a tag is read but not parsed, which gives status 1.
		serve(LIST, "<root><res><id>3</id");
		list.markPending();
		list.run();
		assertEquals("read but not a list", 1, list.getStatus());

		Emulator.folder();
		// With the file gone there is no answer at all, which gives status 0.
		new java.io.File(Emulator.web, LIST).delete();
		list.markPending();
		list.run();
		assertEquals("no answer", 0, list.getStatus());

		Hashtable answers = new Hashtable();
		answers.put("/funnydoctor/j2me/240/res/", "<root><res><id>3</id><type>1</type></res></root>".getBytes());
		// The same request sent to the test's own server, which gzips the body because the request
		// accepts gzip, still gives status 2.
		HttpServer server = server(answers);
		try
		{
			list.markPending();
			list.run();
			assertEquals("from a server that compresses what the request accepts", 2, list.getStatus());
		}
		finally
		{
			close(server);
		}
	}

	@Test
	public void vservPostsAgainToTheAddressItIsRedirectedToAndFailsAnAnswerWithoutAnAd() throws Exception
	{
		Hashtable answers = new Hashtable();
		// The first post is redirected with a 302. The answer at the new address names, line by
		// line, an image and a click address.
		answers.put("/delivery/adapi.php", "http://a.vserv.example/delivery/moved");
		answers.put("/delivery/moved", "image\nhttp://a.vserv.example/a.png\nhttp://a.vserv.example/click".getBytes());
		answers.put("/a.png", png(GREEN));
		HttpServer server = server(answers);
		try
		{
			AdRotator rotator = new AdRotator(app.midlet, 0, new int[] { AdRotator.TYPE_VSERV });
			assertEquals(AdRotator.EVENT_READY, load(rotator));
			// The ad's image is the 200-pixel PNG.
			assertEquals(200, rotator.getImage().getWidth());

			// An answer whose first line is none holds no ad and fails the load.
			answers.put("/delivery/moved", "none\n\n".getBytes());
			assertEquals(AdRotator.EVENT_FAILED, load(new AdRotator(app.midlet, 0, new int[] { AdRotator.TYPE_VSERV })));
		}
		finally
		{
			close(server);
		}
	}

	@Test
	public void theStudiosListGivesItsAdsInTurnAndAnImageThatCannotBeHadFailsTheLoad() throws Exception
	{
		Hashtable answers = new Hashtable();
		// The second ad's image is not among the answers, so its request gets a 404.
		answers.put("/funnydoctor/j2me/240/ads/", ("<root><ads><clickUrl>http://ads.studio.example/c/1</clickUrl><image>http://ads.studio.example/a.png</image></ads>"
			+ "<ads><clickUrl>http://ads.studio.example/c/2</clickUrl><image>http://ads.studio.example/gone.png</image></ads></root>").getBytes());
		answers.put("/a.png", png(GREEN));
		HttpServer server = server(answers);
		try
		{
			LastEvent events = new LastEvent();
			RotatingAd ads = new RotatingAd(app.midlet, events);
			// Each load() takes the next ad in turn: the first loads, and the second fails on its
			// image.
			ads.load();
			assertEquals(AdRotator.EVENT_READY, events.event);
			ads.load();
			assertEquals("the next ad's image is gone", AdRotator.EVENT_FAILED, events.event);
		}
		finally
		{
			close(server);
		}
	}

	@Test
	public void theRotatorFallsThroughFailingAndThrowingSourcesAndStopsWhenAllFail() throws Exception
	{
		// Nothing answers for these two sources here, so each fails and the rotator stops with no
		// ad.
		AdRotator failing = new AdRotator(app.midlet, 0, new int[] { AdRotator.TYPE_MYDAS, AdRotator.TYPE_VSERV });
		assertEquals("both fail", AdRotator.EVENT_FAILED, load(failing));
		assertEquals(AdRotator.STATE_STOPPED, failing.getState());
		assertFalse(failing.hasAd());

		// type 9 is no source: loading it throws, and the next source is tried
		AdRotator rotator = new AdRotator(app.midlet, 0, new int[] { 9, AdRotator.TYPE_STATIC });
		// The TYPE_STATIC source serves the list's ad, and poll() then reports that an ad is
		// ready.
		assertEquals("the list's ad", AdRotator.EVENT_READY, load(rotator));
		assertTrue(rotator.poll());
	}
}
