/*
 * Text drawn from a list of parsed lines held as int arrays, which the font creates and also
 * measures and draws. setText fills the lines, either as one line or wrapped to the inner width,
 * and both paint methods place them by alignment inside the bounds with a fixed 5-pixel inset.
 * Element padding is not read here.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import start.core.Font;
import start.core.Rect;

	public final class TextElement extends Element implements RegionPainter
	{
		private Font font;

		private int alignment;
		private Vector lines;

		private byte padLeft = 0;
		private byte padTop = 0;
		private byte padRight = 0;
		private byte padBottom = 0;

		public TextElement(String name, Rect bounds, Font font)
		{
			super(name, bounds);

			this.font = font;
			lines = new Vector();

			padLeft = padTop = padRight = padBottom = 5;
		}

		public final byte getTop()
		{
			return padTop;
		}

		public final byte getBottom()
		{
			return padBottom;
		}

		public final int getTextHeight()
		{
			// Height is line count times line height, e.g. 3 lines of 12 pixels give 36.
			return lines.size() * font.getLineHeight();
		}

		public final int getTextWidth()
		{
			if (lines == null || lines.size() == 0)
			{
				return 0;
			}

			// Only the first line is measured, so wrapped text reports the width of its first
			// line.
			int[] line = (int[])lines.elementAt(0);

			return font.getLineWidth(line);
		}

		public final void setText(String text, int alignment)
		{
			setText(text, alignment, false);
		}

		/**
		 * Sets the text; with split the text is wrapped to the inner width.
		 */
		public final void setText(String text, int alignment, boolean split)
		{
			lines.removeAllElements();
			this.alignment = alignment;
			if (split)
			{
				// Wraps to the width minus both insets, e.g. bounds 80 wide give 70; the returned
				// Vector replaces the cleared one.
				lines = font.wrap(text, bounds.width - padLeft - padRight);
			}
			else
			{
				lines.addElement(font.parse(text));
			}
		}

		/**
		 * Paints the text lines inside the bounds.
		 * 
		 * @param g
		 */
		public final void paint(Graphics g)
		{
			if (!visible)
			{
				return;
			}

			int[] line;

			int length = lines.size();
			int x, y;
			x = bounds.x + padLeft;

			if ((alignment & Graphics.HCENTER) != 0)
			{
				// Centres between the inner edges, e.g. x 0 and width 80 give (0 + 5 + 80 - 5) >>
				// 1 = 40, used as the anchor for the line.
				x = (bounds.x + padLeft + bounds.getRight() - padRight) >> 1;
			}
			else if ((alignment & Graphics.RIGHT) != 0)
			{
				x = bounds.getRight() - padRight;
			}

			y = bounds.y + padTop;

			if ((alignment & Graphics.VCENTER) != 0)
			{
				// The first line sits at the vertical middle whatever the line count, e.g. y 0 and
				// height 30 give 15.
				y = (bounds.y + padTop + bounds.getBottom() - padBottom) >> 1;
			}
			else if ((alignment & Graphics.BOTTOM) != 0)
			{
				y = bounds.getBottom() - padBottom;
			}

			for (int i = 0; i < length; ++i)
			{
				line = (int[])lines.elementAt(i);

				font.drawLine(g, line, x, y, alignment);

				y += font.getLineHeight();

				// The check runs after drawing, so a line starting exactly at the bottom edge is
				// still drawn and the next one is not.
				if (y > bounds.getBottom())
				{
					break;
				}
			}
		}


		/**
		 * Position is computed from the bounds as in paint; maxHeight replaces the bottom edge as
		 * the stop limit.
		 */
		public final void drawRegion(Graphics g, int x, int y, int maxWidth, int maxHeight)
		{
			if (!visible)
			{
				return;
			}

			int[] line;

			int length = lines.size();
			int x2, y2;
			x2 = bounds.x + padLeft;

			if ((alignment & Graphics.HCENTER) != 0)
			{
				x2 = (bounds.x + padLeft + bounds.getRight() - padRight) >> 1;
			}
			else if ((alignment & Graphics.RIGHT) != 0)
			{
				x2 = bounds.getRight() - padRight;
			}

			y2 = bounds.y + padTop;

			if ((alignment & Graphics.VCENTER) != 0)
			{
				y2 = (bounds.y + padTop + bounds.getBottom() - padBottom) >> 1;
			}
			else if ((alignment & Graphics.BOTTOM) != 0)
			{
				y2 = bounds.getBottom() - padBottom;
			}

			for (int i = 0; i < length; ++i)
			{
				// skip lines above the visible area
				if (y2 + font.getLineHeight() >= 0)
				{
					line = (int[])lines.elementAt(i);

					font.drawLine(g, line, x2, y2, alignment);
				}

				y2 += font.getLineHeight();

				if (y2 > maxHeight)
				{
					break;
				}
			}
		}
	}
