/*
 * Mutable rectangle with public fields, giving edges, centre and containment and overlap tests.
 */
package start.core;

public final class Rect
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect()
	{
		this(0, 0, 0, 0);
	}

	public Rect(int nX, int nY, int width, int height)
	{
		this.x = nX;
		this.y = nY;
		this.width = width;
		this.height = height;
	}

	public final int getRight()
	{
		return x + width;
	}

	public final int getBottom()
	{
		return y + height;
	}

	public final Point getCenter()
	{
		// Halves by shifting, so x 10 and width 5 give a centre x of 12.
		return new Point(x + (width >> 1), y + (height >> 1));
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final boolean contains(int x, int y)
	{
		// Strict comparisons make points on any edge count as outside.
		return (this.x < x && x < (this.x + this.width) && this.y < y && y < (this.y + this.height));
	}

	public final boolean containsRect(Rect rect)
	{
		return (this.x <= rect.x && this.y <= rect.y && this.width >= rect.width && this.height >= rect.height);
	}

	public final boolean intersects(Rect rect)
	{
		// Inclusive comparisons make rectangles that only touch along an edge count as
		// intersecting.
		return (rect.getRight() >= this.x && this.getRight() >= rect.x && rect.getBottom() >= this.y && this.getBottom() >= rect.y);
	}
}
