/*
 * Holds a level number, the carried score and the difficulty, and derives the level's rules from
 * the level number.
 */
package unnamed;

public final class LevelInfo {
	private int level;
	private int score;
	private byte difficulty;
	public LevelInfo(int level, int score, byte difficulty) {
		this.level = level;
		this.score = score;
		this.difficulty = difficulty;
	}

	public final int getLevel() {
		return level;
	}
	public final byte getDifficulty() {
		return difficulty;
	}
	public final int getScore() {
		return score;
	}
	/**
	 * 180 seconds plus 3 per level, capped at 600; level 20 gives 240.
	 */
	public final int getTimeLimit() {
		int limit = 180 + level * 3;
		if (limit >= 600) {
			limit = 600;
		}
		return limit;
	}
	/**
	 * The level plus 2, capped at 180.
	 */
	public final int getVirusCount() {
		int count = 2 + level;
		if (count >= 180) {
			count = 180;
		}
		return count;
	}
	/**
	 * 3 colours up to level 4, then one more every five levels, reaching 6 from level 15.
	 */
	public final int getColorCount() {
		if (level < 5) {
			return 3;
		} else if (level < 10) {
			return 4;
		} else if (level < 15) {
			return 5;
		} else { 
			return 6;
		}
	}
	/**
	 * Two blocks per five full levels, capped at 16; level 12 gives 4.
	 */
	public final int getBlockCount() {
		int result = 2 * (level / 5);
		if (result >= 16) {
			result = 16;
		}
		return result;
	}
}
