/*
 * Holds the player's options, progress and ad state, and keeps them in one record named "setting"
 * as nine pipe-separated fields. The constructor reads them in a fixed order: language, sound,
 * version, score, level, difficulty, last seen, ads off, ad chance. Each setter rewrites the whole
 * record and returns whether the write succeeded.
 */
package unnamed;

import java.util.Vector;

public final class Settings {
	private long lastSeen = 0L;
	private boolean adsOff;
	private int adChance;
	private int score = 0;
	private int level = 1;
	private int difficulty = 0;
	private int language = 0;
	private int sound = 1;
	private int version = 1;

	public Settings() {
		byte[] stored = Bootstrap.readRecord("setting");
		String data;
		// A missing or empty record keeps the field defaults; a shorter record fills only its
		// leading fields.
		if ((data = stored == null ? null : new String(stored)) != null && data.length() != 0) {
			Vector parts;
			int count = (parts = Bootstrap.split(data, '|')).size();
			if (count > 0) {
				// A field that is not a number makes parseInt throw NumberFormatException out of
				// the constructor.
				this.language = Integer.parseInt((String) parts.elementAt(0));
			}

			if (count > 1) {
				this.sound = Integer.parseInt((String) parts.elementAt(1));
			}

			if (count > 2) {
				this.version = Integer.parseInt((String) parts.elementAt(2));
			}

			if (count > 3) {
				this.score = Integer.parseInt((String) parts.elementAt(3));
			}

			if (count > 4) {
				this.level = Integer.parseInt((String) parts.elementAt(4));
			}

			if (count > 5) {
				this.difficulty = Integer.parseInt((String) parts.elementAt(5));
			}

			if (count > 6) {
				this.lastSeen = Long.parseLong((String) parts.elementAt(6));
			}

			if (count > 7) {
				// Only the exact text "1" turns ads off.
				this.adsOff = parts.elementAt(7).equals("1");
			}

			if (count > 8) {
				this.adChance = Integer.parseInt((String) parts.elementAt(8));
			}

		}
	}

	/**
	 * Clears progress only; language, sound and the ad values are kept.
	 */
	public final void reset() {
		this.score = 0;
		this.level = 1;
		this.difficulty = 0;
		this.save();
	}

	public final long getLastSeen() {
		return this.lastSeen;
	}

	public final boolean setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
		return this.save();
	}

	public final boolean isAdsOff() {
		return this.adsOff;
	}

	public final boolean setAdsOff(boolean adsOff) {
		this.adsOff = adsOff;
		return this.save();
	}

	public final int getAdChance() {
		return this.adChance;
	}

	public final boolean setAdChance(int adChance) {
		this.adChance = adChance;
		return this.save();
	}

	public final String getLanguage() {
		// Any stored value other than 0 reads as "vn".
		return this.language == 0 ? "en" : "vn";
	}

	public final boolean setLanguage(String code) {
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

	public final int getScore() {
		return this.score;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getDifficulty() {
		return this.difficulty;
	}

	public final boolean setProgress(int level, int score, byte difficulty) {
		this.level = level;
		this.score = score;
		this.difficulty = difficulty;
		return this.save();
	}

	private boolean save() {
		// The field order must match the constructor's reading order, or values load into the
		// wrong fields.
		String data = new StringBuffer().append(this.language).append('|').append(this.sound).append('|').append(this.version)
				.append('|').append(this.score).append('|').append(this.level).append('|').append(this.difficulty).append('|')
				.append(this.lastSeen).append('|').append(this.adsOff ? '1' : '0').append('|').append(this.adChance).toString();
		return Bootstrap.writeRecord("setting", data.getBytes());
	}
}
