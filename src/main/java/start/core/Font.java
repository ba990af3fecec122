package start.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font read from a PNG glyph sheet: the characters 32 to 126 in rows of 16 equal cells,
 * 6 rows, drawn opaque on a transparent ground. The sheet is painted once in the font's colour;
 * each glyph advances by its inked width plus one pixel. A line is an array of glyph indexes.
 */
public final class Font
{
	/**
	 * Glyph indexes are character codes minus 32, so index 0 is the space and the space's advance
	 * doubles as the word gap in wrap.
	 */
	private static final int FIRST = 32;
	private static final int COLUMNS = 16;
	private static final int ROWS = 6;

	private Image sheet;
	private int cellWidth;
	private int cellHeight;
	private int[] advances;

	/**
	 * Loads the glyph sheet at the given resource path and paints it in the given ARGB colour.
	 */
	public static Font load(String path, int argb)
	{
		Image source;
		try
		{
			source = Image.createImage(path);
		}
		catch (java.io.IOException e)
		{
			throw new IllegalArgumentException("font sheet missing: " + path);
		}

		Font font = new Font();
		int width = source.getWidth();
		int height = source.getHeight();
		// Integer division drops leftover pixels: a 130 by 62 sheet gives 8 by 10 cells and leaves
		// the last 2 columns and rows unused.
		font.cellWidth = width / COLUMNS;
		font.cellHeight = height / ROWS;

		int[] pixels = new int[width * height];
		source.getRGB(pixels, 0, width, 0, 0, width, height);

		font.advances = new int[COLUMNS * ROWS];
		for (int glyph = 0; glyph < font.advances.length; glyph++)
		{
			int left = (glyph % COLUMNS) * font.cellWidth;
			int top = (glyph / COLUMNS) * font.cellHeight;
			// inked ends as one past the rightmost opaque column over all rows of the cell. Opaque
			// pixels up to cell column 4 give inked 5 and an advance of 6.
			int inked = 0;
			for (int y = top; y < top + font.cellHeight; y++)
			{
				// Columns left of the widest ink found so far are skipped, because they cannot
				// raise inked.
				for (int x = left + inked; x < left + font.cellWidth; x++)
				{
					if ((pixels[y * width + x] >>> 24) != 0)
					{
						inked = x - left + 1;
					}
				}
			}
			// a blank glyph, the space, advances by a third of the cell
			font.advances[glyph] = inked == 0 ? font.cellWidth / 3 : inked + 1;
		}

		int alpha = argb >>> 24;
		for (int i = pixels.length - 1; i >= 0; i--)
		{
			// Keeps each pixel's own alpha, scaled by the colour's alpha, and replaces its RGB.
			// Sheet alpha 255 with colour alpha 128 gives 128, and alpha 0 stays 0.
			int a = (pixels[i] >>> 24) * alpha / 255;
			pixels[i] = (a << 24) | (argb & 0xffffff);
		}
		font.sheet = Image.createRGBImage(pixels, width, height, true);

		return font;
	}

	public final int getLineHeight()
	{
		return cellHeight;
	}

	public final int getLineWidth(int[] line)
	{
		int width = 0;
		for (int i = 0; i < line.length; i++)
		{
			width += advances[line[i]];
		}
		return width;
	}

	/**
	 * Turns a text into one line of glyphs; characters the sheet lacks become '?'.
	 */
	public final int[] parse(String text)
	{
		int[] line = new int[text.length()];
		for (int i = 0; i < line.length; i++)
		{
			int c = text.charAt(i) - FIRST;
			// Only indexes 0 to 94 (characters 32 to 126) pass, so the last cell is never used.
			// Everything else maps to index 31.
			line[i] = (c >= 0 && c < COLUMNS * ROWS - 1) ? c : '?' - FIRST;
		}
		return line;
	}

	/**
	 * Breaks a text into lines no wider than the given width, at spaces and at line breaks. A word
	 * wider than the width stands on a line of its own.
	 */
	public final Vector wrap(String text, int width)
	{
		Vector lines = new Vector();
		int space = advances[0];
		int start = 0;
		// The test is <= so that an empty text, or one ending in a line break, still adds a final
		// empty line.
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}

			StringBuffer line = new StringBuffer();
			int lineWidth = 0;
			int wordStart = start;
			// Two spaces in a row give an empty word, which still adds a space width to the line.
			while (wordStart <= end)
			{
				int wordEnd = text.indexOf(' ', wordStart);
				if (wordEnd < 0 || wordEnd > end)
				{
					wordEnd = end;
				}
				String word = text.substring(wordStart, wordEnd);
				int wordWidth = getLineWidth(parse(word));
				// A word is never moved off an empty line, so a word wider than the width stays on
				// a line of its own.
				if (line.length() > 0 && lineWidth + space + wordWidth > width)
				{
					lines.addElement(parse(line.toString()));
					line.setLength(0);
					lineWidth = 0;
				}
				if (line.length() > 0)
				{
					line.append(' ');
					lineWidth += space;
				}
				line.append(word);
				lineWidth += wordWidth;
				wordStart = wordEnd + 1;
			}
			lines.addElement(parse(line.toString()));
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Draws a line with its anchor point at x, y: LEFT, HCENTER or RIGHT and TOP, VCENTER or
	 * BOTTOM, as in Graphics.
	 */
	public final void drawLine(Graphics g, int[] line, int x, int y, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
		{
			// Half the width, rounded down: a 15 pixel line starts 7 pixels left of x.
			x -= getLineWidth(line) >> 1;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= getLineWidth(line);
		}

		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= cellHeight >> 1;
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= cellHeight;
		}

		for (int i = 0; i < line.length; i++)
		{
			int glyph = line[i];
			g.drawRegion(sheet, (glyph % COLUMNS) * cellWidth, (glyph / COLUMNS) * cellHeight, cellWidth, cellHeight, Sprite.TRANS_NONE, x, y,
				Graphics.TOP | Graphics.LEFT);
			x += advances[glyph];
		}
	}
}
