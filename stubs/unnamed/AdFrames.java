package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad engine's frame list (the engine cannot be had here): the frames of an
 * animated ad with the delay of each, in milliseconds. The stand-in engine loads no ad, so it
 * stays empty.
 */
final class AdFrames
{
	private Vector images = new Vector();
	private Vector delays = new Vector();

	final int size()
	{
		return images.size();
	}

	final Image getFrame(int index)
	{
		return (Image)images.elementAt(index);
	}

	final int getDelay(int index)
	{
		return ((Integer)delays.elementAt(index)).intValue();
	}
}
