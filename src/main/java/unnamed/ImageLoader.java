package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads each tile image once and hands the same Image to every tile that asks for its path.
 */
public final class ImageLoader
{
	private static Hashtable images = new Hashtable();

	/**
	 * Returns the image at the resource path, or null when it cannot be read. The byte is the
	 * caller's cache group; every tile uses the one group.
	 */
	public static Image load(String path, byte group)
	{
		// Only successful loads are cached, so an unreadable path is read again on every call.
		// group is not used.
		Image image = (Image)images.get(path);
		if (image == null)
		{
			try
			{
				image = Image.createImage(path);
				images.put(path, image);
			}
			catch (java.io.IOException e)
			{}
		}
		return image;
	}
}
