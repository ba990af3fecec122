package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import start.core.Rect;

public final class ImageElement extends Element implements RegionPainter
{
	private Image image;

	public int anchor = Graphics.TOP | Graphics.LEFT;
	public byte offsetX = 0;


	public ImageElement(Rect bounds, String path)
	{
		this(null, bounds, path);
	}

	/**
	 * Loads the image from the given resource path; a failed load leaves no image.
	 */
	public ImageElement(String name, Rect bounds, String path)
	{
		super(name, bounds);

		// A null or empty path leaves the image unset.
		if (path != null && path.length() > 0)
		{
			try
			{
				// A failed load leaves image null and painting does nothing.
				image = Image.createImage(path);
			}
			catch (Exception e)
			{}
		}
	}

	public ImageElement(Rect bounds, Image image)
	{
		super(null, bounds);

		this.image = image;
	}

	/**
	 * Paint the element on the given graphics context.
	 * 
	 * @param g
	 *        The graphics context.
	 */
	public final void paint(Graphics g)
	{
		if (image == null)
		{
			return;
		}

		int x, y;

		// horizontal position
		if ((anchor & Graphics.LEFT) > 0)
		{
			x = bounds.x + offsetX;
		}
		else if ((anchor & Graphics.HCENTER) > 0)
		{
			x = bounds.x + (bounds.width >> 1);
		}
		else
		{
			x = bounds.getRight();
		}

		// vertical position
		if ((anchor & Graphics.TOP) > 0)
		{
			y = bounds.y;
		}
		else if ((anchor & Graphics.VCENTER) > 0)
		{
			y = bounds.y + (bounds.height >> 1);
		}
		else
		{
			y = bounds.getBottom();
		}

		// The anchor is passed again so the platform aligns the image to the chosen point.
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
	}

	/**
	 * The given position and limits are replaced by the bounds, so this paints exactly like
	 * paint.
	 */
	public final void drawRegion(Graphics g, int x, int y, int maxWidth, int maxHeight)
	{
		if (image == null)
		{
			return;
		}

		// horizontal position
		if ((anchor & Graphics.LEFT) > 0)
		{
			x = bounds.x + offsetX;
		}
		else if ((anchor & Graphics.HCENTER) > 0)
		{
			x = bounds.x + (bounds.width >> 1);
		}
		else
		{
			x = bounds.getRight();
		}

		// vertical position
		if ((anchor & Graphics.TOP) > 0)
		{
			y = bounds.y;
		}
		else if ((anchor & Graphics.VCENTER) > 0)
		{
			y = bounds.y + (bounds.height >> 1);
		}
		else
		{
			y = bounds.getBottom();
		}

		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
	}
}
