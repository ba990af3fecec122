/*
 * Hosts one level. A score and level strip sits on top, sized so the Board below gets 256 pixels
 * of height. onEnter loads level settings from GameApp.settings and starts the board, and key and
 * touch input are turned into board moves. Board events arrive at onResult, which updates the
 * score label or sets navigator.title to "game_over", or to "game_win" after saving progress. On
 * difficulty 1, a tag 7 timer adds up elapsed time and ends the game when the limit is reached.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import start.core.Callback;
import start.core.Point;
import start.core.Rect;

public final class GameScene extends Widget implements TimerListener, Callback {
	private Board board;
	private MainCanvas navigator;
	private int hudHeight = 30;
	private Hashtable strings;
	private Point touchOrigin;
	private LevelInfo levelInfo;
	private TextElement scoreLabel, levelLabel;
	private int timeTotal, timeElapsed;

	public GameScene(MainCanvas navigator, Rect display) {
		super("gameControl", display);
		this.strings = App.language.getStrings("game");
		this.navigator = navigator;
		// For example, a 320-pixel-high display leaves a 64-pixel strip.
		hudHeight = display.height - 256;
		this.board = new Board(new Rect(display.x, display.y + hudHeight, display.width, display.height - hudHeight));
		this.board.listener = this;
		int width2 = display.width / 2;
		this.scoreLabel = new TextElement("score", new Rect(display.x, display.y, width2, hudHeight), GameApp.fontSmall);
		this.levelLabel = new TextElement("level", new Rect(display.x + width2, display.y, width2, hudHeight), GameApp.fontSmall);
	}

	public final void onEnter() {
		// The level is rebuilt from the saved settings each time, so play continues from the
		// stored level and score.
		levelInfo = new LevelInfo(GameApp.settings.getLevel(), GameApp.settings.getScore(), (byte)GameApp.settings.getDifficulty());
		this.scoreLabel.setText(new StringBuffer(String.valueOf((String)strings.get("point"))).append(levelInfo.getScore()).toString(), Graphics.LEFT | Graphics.VCENTER);
		this.levelLabel.setText(new StringBuffer(String.valueOf((String)strings.get("level"))).append(levelInfo.getLevel()).toString(), Graphics.RIGHT | Graphics.VCENTER);
		this.board.populate(levelInfo.getColorCount(), levelInfo.getVirusCount(), levelInfo.getBlockCount());
		this.board.score = levelInfo.getScore();
		// populate prepared the preview pair; advance makes it current and prepares another. Timer
		// 1 then drops it on a 50 ms interval.
		this.board.advance();
		this.board.addTimer(IntervalTimer.create(1, 50, null, board));
		// difficulty 1 plays against a time limit
		if (levelInfo.getDifficulty() == 1) {
			timeElapsed = 0;
			// The limit is multiplied by 1000 before it is compared with the summed tick deltas in
			// onTick.
			timeTotal = levelInfo.getTimeLimit() * 1000;
			App.timers.add(IntervalTimer.create(7, 200, null, this));
		}
	}

	/**
	 * LEFT and RIGHT move the piece, DOWN drops it fast and FIRE turns it.
	 */
	public final Widget keyDown(int keyCode, int action) {
		if (action == Canvas.LEFT) {
			board.moveLeft();
		} else if (action == Canvas.RIGHT) {
			board.moveRight();
		} else if (action == Canvas.DOWN) {
			board.setFlag(1);
		} else if (action == Canvas.FIRE) {
			board.rotate();
		}
		return null;
	}

	public final Widget keyUp(int keyCode, int action) {
		if (action == Canvas.LEFT) {
			board.clearFlag(2);
		} else if (action == Canvas.RIGHT) {
			board.clearFlag(4);
		}
		if (action == Canvas.DOWN) {
			board.clearFlag(1);
		}
		return null;
	}

	public final Widget pointerPress(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			touchOrigin = new Point(x, y);
		}
		return null;
	}
	/**
	 * This needs pointerPress to have set touchOrigin inside the bounds first. A drag more than 8
	 * pixels sideways moves one cell and shifts the origin by 16; for example, origin x 100
	 * dragged to 110 moves right and sets the origin to 116. A downward drag pushes the piece by
	 * the drag distance and rebases the origin only if the piece moved.
	 */
	public final Widget pointerDrag(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			if (x - touchOrigin.x > 8) {
				touchOrigin.x += 16;
				board.moveRight();
			} else if (x - touchOrigin.x < -8) {
				touchOrigin.x -= 16;
				board.moveLeft();
			}
			if (y - touchOrigin.y > 0 && board.moveDown(y - touchOrigin.y)) {
				touchOrigin.y = y;
			}
		}
		return null;
	}

	public final Widget pointerSelect(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			board.rotate();
		}
		return this;
	}

	public final Widget pointerRelease(int x, int y) {
		if (enabled && bounds.contains(x, y)) {
			touchOrigin = new Point(0, 0);
		}
		return null;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		if (timeTotal > 0) {
			// time bar, turns orange in the last fifth
			int left = (int)(((float)timeElapsed / timeTotal) * (float)bounds.width);
			int color;
			if (((float)timeElapsed / timeTotal) > 0.80) {
				color = 0xff5500;
			} else {
				color = 0x0055ff;
			}
			g.setColor(color);
			g.fillRect(bounds.x, bounds.y, left, hudHeight);
		}
		this.scoreLabel.paint(g);
		this.levelLabel.paint(g);
		board.paint(g);
	}

	/**
	 * The events come from Board: 100 after a scored tile, 2 for a loss and 3 for a win. A win
	 * saves the next level number, the score and the difficulty.
	 */
	public final void onResult(Object source, int event) {
		if (event == 100) {
			this.scoreLabel.setText(new StringBuffer(String.valueOf((String)strings.get("point"))).append(board.score).toString(), Graphics.LEFT | Graphics.VCENTER);
		} else if (event == 2) {
			navigator.title = "game_over";
		} else if (event == 3) {
			GameApp.settings.setProgress(levelInfo.getLevel() + 1, board.score, levelInfo.getDifficulty());
			navigator.title = "game_win";
		}
	}

	public final void onTick(int timer, int interval, long delta, Object data) {
		if (timer == 7) {
			// Once the limit is reached, all timers stop and the same loss path as a blocked entry
			// runs.
			timeElapsed += delta;
			if (timeElapsed >= timeTotal) {
				App.timers.clear();
				this.onResult(this, 2);
			}
		}
	}
}
