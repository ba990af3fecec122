/*
 * Sets up the game canvas: it loads fonts, settings, language, sounds and timers, and starts a
 * background task loop that runs a resource request. processEvents advances timers and input each
 * tick. When title holds a screen name, it collects the current scene's attributes, drops the
 * scene and builds the named screen. Some names are redirected first, to the network or ad
 * screens. onResult receives the request's outcome, writes ad and last-seen values into settings
 * and may start an ad rotator on the same task loop. hideNotify and showNotify pause and resume
 * timers, sound and the loop together.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import start.core.Callback;
import start.core.Font;
import start.core.Language;
import start.core.MidletBase;
import start.core.Rect;
import start.core.SoundPlayer;

public final class GameApp extends MainCanvas implements Callback {
	public static Font fontLarge;
	public static Font fontMedium;
	public static Font fontSmall;
	public static Settings settings;
	public static ResourceRequest resourceRequest;
	private TaskLoop taskLoop;
	public AdRotator adRotator;
	/**
	 * Stays 0 until onResult reports, and is checked before every switch to the game screen.
	 */
	private int resourceStatus = 0;

	public GameApp(MidletBase base) {
		super(base);
		fontLarge = Font.load("/fontlarge.png", -65536);
		fontMedium = Font.load("/fontmedium.png", -65536);
		fontSmall = Font.load("/fontsmall.png", -65536);
		settings = new Settings();
		App.language = new Language(settings.getLanguage());
		(App.sound = new SoundPlayer()).load("/menu.wav");
		App.sound.load("/bg.wav");
		App.sound.setEnabled(settings.isSoundOn());
		App.timers = new TimerGroup();
		this.taskLoop = new TaskLoop();
		long lastSeen = settings.getLastSeen();
		resourceRequest = new ResourceRequest(lastSeen);
		resourceRequest.setListener(this);

		// Marked pending before being added to the task loop, which then runs it once.
		resourceRequest.markPending();
		this.taskLoop.addTask(resourceRequest);
		this.title = null;
		this.scene = new LoadingScreen("splash", this);
	}

	protected final void hideNotify() {
		super.hideNotify();
		App.timers.pause();
		// State 2 pauses the sound and the task loop; TaskLoop skips its tasks while paused and
		// runs them again after showNotify sets 1.
		App.sound.setState(2);
		this.taskLoop.setState(2);
	}

	protected final void showNotify() {
		super.showNotify();
		App.timers.resume();
		App.sound.setState(1);
		this.taskLoop.setState(1);
	}

	/**
	 * Drawing stops first and the task-loop thread is joined last, so this call blocks until the
	 * loop's current pass ends.
	 */
	public final void stop() {
		this.setRunning(false);
		App.sound.stop();
		this.taskLoop.stop();
	}

	public final boolean isAdFree() {
		return "YOUR_APP_ID".equalsIgnoreCase(((MIDlet) this.midlet).getAppProperty("IA-X-appID"));
	}

	protected final void sizeChanged(int width, int height) {
		if (this.scene != null) {
			// Portrait means the screen is narrower than it is tall, e.g. 240 by 320.
			this.scene.setPortrait(width < height);
		}

	}

	public final void processEvents() {
		if (this.running) {
			App.timers.tick();
			super.processEvents();
			if (this.title != null) {
				Hashtable attributes = new Hashtable();
				if (this.scene != null) {
					this.scene.writeAttributes(attributes);
					// Redirects only requests for "game": for example, at level 4 or higher with
					// no request result yet the network screen is shown instead. From a game-over
					// or level-clear scene, the ad screen is shown when ads are on and the rotator
					// holds one.
					if (this.title == "game") {
						if (settings.getLevel() >= 4 && this.resourceStatus == 0) {
							this.title = "opennetwork";
						} else if ((this.scene instanceof GameOverScreen || this.scene instanceof LevelClearScreen) && !settings.isAdsOff() && this.adRotator != null && this.adRotator.hasAd()) {
							this.title = "ads";
						}
					}

					// The old scene is dropped before the next one is built, so render draws
					// nothing if the title matches none of the names below.
					this.scene = null;
				}

				if (this.title == "exit") {
					this.midlet.shutdown();
					return;
				}

				if (this.title == "funnydoctor") {
					this.showScreen(new TitleScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "home") {
					this.showScreen(new MainMenuScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "play_option") {
					this.showScreen(new PlayOptionScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "setting") {
					this.showScreen(new SettingsScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "instruction") {
					this.showScreen(new InstructionScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "about") {
					this.showScreen(new AboutScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "game") {
					this.showScreen(new GameScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "game_over") {
					this.showScreen(new GameOverScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "game_win") {
					this.showScreen(new LevelClearScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "opennetwork") {
					this.showScreen(new NetworkScreen(this.title, this), attributes);
					return;
				}

				if (this.title == "ads") {
					this.showScreen(new AdScreen(this.title, this), attributes);
					return;
				}
			}

		}
	}

	public final void render() {
		if (this.scene != null) {
			this.scene.paint(this.getGraphics());
			this.flushGraphics();
		}

	}

	private void showScreen(Screen screen, Hashtable attributes) {
		this.scene = screen;
		screen.onShow();
		screen.setActive(true);
		// Clearing the title makes each switch happen once; later ticks only advance timers and
		// input until the title is set again.
		this.title = null;
	}

	public static MenuDialog createMenu(Screen owner, String name, Rect rect) {
		MenuDialog menu;
		(menu = new MenuDialog(owner, name, rect)).onEnter();
		menu.setOffset(4, 4);
		ImagePanel frame = new ImagePanel(menu.getBounds(), "/dialog.png");
		frame.setBorder(0, 5, 0, 5);
		menu.content = frame;
		return menu;
	}

	public static MessageDialog createDialog(Screen owner, String name, Rect rect, String message) {
		MessageDialog popup;
		(popup = new MessageDialog(owner, name, rect)).onEnter();
		popup.setOffset(10, 4);
		popup.setMessage(message);
		ImagePanel frame = new ImagePanel(popup.getBounds(), "/dialog.png");
		frame.setBorder(0, 5, 0, 5);
		popup.content = frame;
		return popup;
	}

	public final void onResult(Object source, int code) {
		if (source == resourceRequest) {
			// Results from any other source are ignored.
			this.resourceStatus = resourceRequest.getStatus();
			// Status 2 applies stored results; any positive status also starts the ad rotator
			// unless ads are off.
			if (this.resourceStatus == 2) {
				int adChance;
				// A negative result means no entry was found, and the stored chance is then left
				// unchanged.
				if ((adChance = resourceRequest.removeAdChanceEntries()) >= 0) {
					settings.setAdChance(adChance);
				}

				// Ads are off while the list holds a type 5 entry, and on otherwise (type 6).
				settings.setAdsOff(resourceRequest.removeAdSwitchEntries());

				long maxId;
				// Only an id above 0 is stored; the stored value is passed to ResourceRequest at
				// the next start.
				if ((maxId = resourceRequest.getMaxEntryId()) > 0L) {
					settings.setLastSeen(maxId);
				}
			}

			if (this.resourceStatus > 0 && !settings.isAdsOff()) {
				// The rotator uses the stored ad chance and runs on the task-loop thread each
				// pass; each positive result adds another rotator.
				this.adRotator = new AdRotator(this.midlet, settings.getAdChance(), resourceRequest.getAdOrder());
				this.taskLoop.addTask(this.adRotator);
			}
		}

	}
}
