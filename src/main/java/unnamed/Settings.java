package unnamed;

import java.util.Vector;

/**
 * Settings kept in one record as pipe-separated fields; missing trailing fields keep their
 * defaults, so older shorter records still load.
 */
public final class Settings {
	private long lastSeen = 0L;
	private boolean vibrate;
	private int score;
	private int stage = 0;
	private int lives = 1;
	private int best = 0;
	private int language = 0;
	private int sound = 1;
	private int version = 1;

	public Settings() {
		byte[] stored = Bootstrap.readRecord("setting");
		String data;
		// A non-numeric field makes parseInt throw out of the constructor.
		if ((data = stored == null ? null : new String(stored)) != null && data.length() != 0) {
			Vector parts;
			int count = (parts = Bootstrap.split(data, '|')).size();
			if (count > 0) {
				this.language = Integer.parseInt((String) parts.elementAt(0));
			}

			if (count > 1) {
				this.sound = Integer.parseInt((String) parts.elementAt(1));
			}

			if (count > 2) {
				this.version = Integer.parseInt((String) parts.elementAt(2));
			}

			if (count > 3) {
				this.stage = Integer.parseInt((String) parts.elementAt(3));
			}

			if (count > 4) {
				this.lives = Integer.parseInt((String) parts.elementAt(4));
			}

			if (count > 5) {
				this.best = Integer.parseInt((String) parts.elementAt(5));
			}

			if (count > 6) {
				this.lastSeen = Long.parseLong((String) parts.elementAt(6));
			}

			if (count > 7) {
				this.vibrate = parts.elementAt(7).equals("1");
			}

			if (count > 8) {
				this.score = Integer.parseInt((String) parts.elementAt(8));
			}

		}
	}

	public final void reset() {
		this.stage = 0;
		this.lives = 1;
		this.best = 0;
		this.save();
	}

	public final long getLastSeen() {
		return this.lastSeen;
	}

	public final boolean setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
		return this.save();
	}

	public final boolean isVibrate() {
		return this.vibrate;
	}

	public final boolean setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
		return this.save();
	}

	public final int getScore() {
		return this.score;
	}

	public final boolean setScore(int score) {
		this.score = score;
		return this.save();
	}

	public final String getLanguage() {
		return this.language == 0 ? "en" : "vn";
	}

	public final boolean setLanguage(String code) {
		// Compares by reference, so only the literal "vn" or an interned equal string selects 1.
		this.language = code == "vn" ? 1 : 0;
		return this.save();
	}

	public final boolean isSoundOn() {
		return this.sound != 0;
	}

	public final boolean setSoundOn(boolean on) {
		this.sound = on ? 1 : 0;
		return this.save();
	}

	public final int getStage() {
		return this.stage;
	}

	public final int getLives() {
		return this.lives;
	}

	public final int getBest() {
		return this.best;
	}

	public final boolean setProgress(int lives, int stage, byte best) {
		this.lives = lives;
		this.stage = stage;
		this.best = best;
		return this.save();
	}

	private boolean save() {
		// Field order must match the indexes read in the constructor; appending new fields at the
		// end keeps older records readable.
		String data = new StringBuffer().append(this.language).append('|').append(this.sound).append('|').append(this.version)
				.append('|').append(this.stage).append('|').append(this.lives).append('|').append(this.best).append('|')
				.append(this.lastSeen).append('|').append(this.vibrate ? '1' : '0').append('|').append(this.score).toString();
		return Bootstrap.writeRecord("setting", data.getBytes());
	}
}
