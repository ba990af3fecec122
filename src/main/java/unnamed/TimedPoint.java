/*
 * Pairs a point with a time, as input to Motion's velocity computation.
 */
package unnamed;

import start.core.Point;

public final class TimedPoint
{
	public Point point;
	public long time;

	public TimedPoint(Point point, long time)
	{
		this.point = point;
		this.time = time;
	}
}
