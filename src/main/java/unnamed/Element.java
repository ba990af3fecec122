/*
 * Base drawable with a name, a byte state, bounds, padding and visibility; subclasses override
 * paint, which does nothing here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import start.core.Rect;

public class Element
{
	protected String name;
	private byte state;

	protected Rect bounds;
	private Padding padding;

	public boolean visible = true;

	public Element(String name, Rect bounds)
	{
		this.name = name;
		this.bounds = bounds;

		this.state = 0;
		// Padding.NONE is one shared instance, so its public fields must not be changed through an
		// element.
		this.padding = Padding.NONE;
	}

	public final String getName()
	{
		return name;
	}

	public final Rect getBounds()
	{
		return bounds;
	}

	public final byte getState()
	{
		return state;
	}

	public final void setState(int state)
	{
		// The cast keeps only the low byte, so 300 is stored as 44.
		this.state = (byte)state;
	}

	public final Padding getPadding()
	{
		return padding;
	}

	public final void setPadding(Padding padding)
	{
		this.padding = padding;
	}

	public boolean setBounds(int x, int y, int width, int height)
	{
		// Writes into the existing Rect in place, so every holder of that object moves too,
		// whereas setBoundsRect swaps the reference.
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;

		return true;
	}

	public final boolean setBoundsRect(Rect bounds)
	{
		this.bounds = bounds;

		return true;
	}

	public void paint(Graphics g)
	{}
}
