package start.core;

/**
 * A pair of float coordinates, used for velocities and accelerations.
 */
public final class Vec2
{
	/**
	 * Plain mutable fields with no checks on them.
	 */
	public float x;
	public float y;

	public Vec2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
