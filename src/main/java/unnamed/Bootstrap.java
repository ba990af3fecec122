package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's shared helpers (lists, byte buffers, the record store, the framed image), and the
 * handle of the ad engine behind AdCanvas.
 *
 * The ad engine itself (its network, its app keys) cannot be had here: the engine members at the
 * end of this class are a plain stand-in that loads no ad. It answers 4 (no valid app id) when
 * the descriptor has no IA-X-appID; otherwise its loader thread answers 2, no ad, and wakes the
 * waiting AdCanvas.startApp.
 */
public final class Bootstrap
{
	/**
	 * The elements of both vectors, first's before second's, in a new vector.
	 */
	public static Vector merge(Vector first, Vector second)
	{
		// Capacity is set to the final size up front.
		Vector all = new Vector(first.size() + second.size());
		for (int i = 0; i < first.size(); i++)
		{
			all.addElement(first.elementAt(i));
		}
		for (int i = 0; i < second.size(); i++)
		{
			all.addElement(second.elementAt(i));
		}
		return all;
	}

	/**
	 * The pieces of the text between separators, empty pieces included: "a||b" gives a, "", b.
	 */
	public static Vector split(String text, char separator)
	{
		Vector parts = new Vector();
		int start = 0;
		int end;
		// A trailing separator gives a final empty piece. Text without the separator, including
		// empty text, gives one piece.
		while ((end = text.indexOf(separator, start)) >= 0)
		{
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		parts.addElement(text.substring(start));
		return parts;
	}

	/**
	 * A new array holding data (which may be null) followed by the first count bytes of block.
	 */
	public static byte[] append(byte[] data, byte[] block, int count)
	{
		int length = data == null ? 0 : data.length;
		// count may not exceed block.length, or the copy throws.
		byte[] joined = new byte[length + count];
		if (data != null)
		{
			System.arraycopy(data, 0, joined, 0, length);
		}
		System.arraycopy(block, 0, joined, length, count);
		return joined;
	}

	/**
	 * The one record of the named record store, or null when there is none.
	 */
	public static byte[] readRecord(String name)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, false);
			// Record IDs in a record store start at 1, and only record 1 is read. A missing store
			// or any read error gives null.
			return store.getNumRecords() == 0 ? null : store.getRecord(1);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			close(store);
		}
	}

	/**
	 * Stores the bytes as the one record of the named record store; false when that fails.
	 */
	public static boolean writeRecord(String name, byte[] data)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, true);
			// The first write to a fresh store adds the record that becomes ID 1. Later writes
			// overwrite it.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			close(store);
		}
	}

	/**
	 * Close errors are swallowed so they cannot replace the result already chosen.
	 */
	private static void close(RecordStore store)
	{
		try
		{
			if (store != null)
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Fits a frame image to the rectangle x, y to right, bottom. Its border of srcX columns and
	 * srcY rows is drawn dstX and dstY wide at the rectangle's edges; the inner part of the image
	 * is repeated to fill the rest.
	 */
	public static void drawImageRegion(Graphics g, Image image, int srcX, int srcY, int dstX, int dstY, int x, int y, int right,
		int bottom)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		// Split points along each axis. A 30 pixel wide image with srcX 8 gives source columns 0
		// to 8, 8 to 22 and 22 to 30.
		int[] sourceX = { 0, srcX, width - srcX, width };
		int[] sourceY = { 0, srcY, height - srcY, height };
		int[] targetX = { x, x + dstX, right - dstX, right };
		int[] targetY = { y, y + dstY, bottom - dstY, bottom };
		for (int row = 0; row < 3; row++)
		{
			for (int column = 0; column < 3; column++)
			{
				int partWidth = sourceX[column + 1] - sourceX[column];
				int partHeight = sourceY[row + 1] - sourceY[row];
				// An empty part is skipped. With srcX equal to half the width, there is no middle
				// column.
				if (partWidth <= 0 || partHeight <= 0)
				{
					continue;
				}
				for (int top = targetY[row]; top < targetY[row + 1]; top += partHeight)
				{
					for (int left = targetX[column]; left < targetX[column + 1]; left += partWidth)
					{
						// The last tile of a run is cut to fit: a 14 pixel part filling 40 pixels
						// draws 14, 14 and 12.
						g.drawRegion(image, sourceX[column], sourceY[row], Math.min(partWidth, targetX[column + 1] - left),
							Math.min(partHeight, targetY[row + 1] - top), Sprite.TRANS_NONE, left, top, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	// ---- stand-in for the ad engine: it loads no ad ----

	private int status;
	/**
	 * Last step the loader reported, used in the error message.
	 */
	private int stage;
	private Image image;
	private String url;
	AdFrames frames = new AdFrames();

	/**
	 * Status 4 when the MIDlet has no IA-X-appID; else 1 until the loader thread has answered.
	 */
	public Bootstrap(MIDlet midlet, int width, int height)
	{
		// Status 4 means the descriptor lacks IA-X-appID. Otherwise it stays 1 until the loader
		// answers.
		status = midlet.getAppProperty("IA-X-appID") == null ? 4 : 1;
	}

	public final int getStatus()
	{
		return status;
	}

	/**
	 * Starts the loader thread: false on the first start, true on a restart.
	 */
	public final void setRunning(boolean restart)
	{
		// At status 4 no thread starts and the status stays 4.
		if (status != 4)
		{
			new LoaderThread(this, restart).start();
		}
	}

	public final String getUrl()
	{
		return url;
	}

	public final Image getImage()
	{
		return image;
	}

	public final void setImage(Image image)
	{
		this.image = image;
	}

	static void setStage(Bootstrap owner, int stage)
	{
		owner.stage = stage;
	}

	/**
	 * The loader's last step: there is no ad, status 2.
	 */
	static void setRestart(Bootstrap owner, boolean restart)
	{
		// The restart flag is not used. Every run of the loader ends in status 2.
		answer(owner, 2);
	}

	static void reportError(Bootstrap owner, int code)
	{
		ErrorNotice.message = "ad engine error " + code + " at stage " + owner.stage;
		answer(owner, 2);
	}

	private static void answer(Bootstrap owner, int status)
	{
		// The status is written before the wake-up, so the woken AdCanvas reads the new value.
		owner.status = status;
		AdCanvas.notifyLock();
	}
}
