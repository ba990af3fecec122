package unnamed;

import javax.microedition.lcdui.Image;

import start.core.Callback;
import start.core.MidletBase;

/**
 * One source of ads for AdRotator. load() fetches an ad and reports AdRotator.EVENT_READY or
 * EVENT_FAILED to the listener; the loaded image is kept until the next load.
 */
public abstract class AdSource
{
	protected MidletBase midlet;
	protected Callback listener;
	protected Image image;

	public AdSource(MidletBase midlet, Callback listener)
	{
		this.midlet = midlet;
		this.listener = listener;
	}

	/**
	 * Starts a new load: the image of the previous one is dropped.
	 */
	public void load()
	{
		// A subclass that overrides load and skips this call keeps the old image, so isAdReady
		// would still report the previous ad.
		image = null;
	}

	public final Image getImage()
	{
		return image;
	}

	public final boolean isAdReady()
	{
		return image != null;
	}

	/**
	 * Loads a new ad at once; true when it brought an image.
	 */
	public final boolean fetchAd()
	{
		// Counts only if load fills the image before it returns. An image that arrives later makes
		// this return false.
		load();
		return isAdReady();
	}

	/**
	 * With needFetch, loads a new ad; without, answers whether the ad can be shown.
	 */
	public abstract boolean requestAd(boolean needFetch);
}
