package start.core;

/**
 * A class representing the coordinates of a point.
 * 
 */
public final class Point
{
	public int	x;
	public int	y;

	/**
	 * Initializes the variables to (0, 0).
	 * 
	 * @see #Point(int, int)
	 */
	public Point()
	{
		// Both coordinates start at zero.
		this(0, 0);
	}

	/**
	 * Initializes the variables according to given parameters.
	 * 
	 * @param x
	 * @param y
	 */
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
