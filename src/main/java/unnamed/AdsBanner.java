package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import start.core.Rect;

/**
 * The ad strip of a screen: shows the image of the game's ad rotator, centred and clipped to the
 * strip, and starts the rotator loading the next ad when the screen is built. With no rotator
 * (no network contact, or ads off) it stays empty.
 */
public final class AdsBanner extends Element
{
	private GameApp app;

	public AdsBanner(String name, GameApp app, Rect bounds)
	{
		super(name, bounds);
		this.app = app;
		// With no rotator nothing starts. Each new banner starts the rotator again.
		if (app.adRotator != null)
		{
			app.adRotator.start();
		}
	}

	public final void paint(Graphics g)
	{
		Image image = app.adRotator == null ? null : app.adRotator.getImage();
		if (image == null)
		{
			return;
		}

		// The caller's clip is saved and restored, so an image larger than the strip is cut to the
		// strip without narrowing later painting.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.drawImage(image, bounds.getCenter().x, bounds.getCenter().y, Graphics.HCENTER | Graphics.VCENTER);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
