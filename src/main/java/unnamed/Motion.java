package unnamed;

import start.core.Point;
import start.core.TrigTable;
import start.core.Vec2;

public final class Motion
{
	private TimedPoint from;
	private Vec2 velocity;
	private Vec2 acceleration;

	private long lastTick = 0;
	private long duration = 0;

	/**
	 * Starts a motion at the second point with the velocity between both points.
	 */
	public final void start(TimedPoint from, TimedPoint to)
	{
		// The motion starts from the later point, at its time.
		this.from = to;

		this.lastTick = this.from.time;

		float delta = (float)(to.time - from.time);

		float velocityX = 0;
		float velocityY = 0;

		// Equal times give no velocity, so the motion stays at the later point.
		if (delta != 0)
		{
			velocityX = (to.point.x - from.point.x) / delta;
			velocityY = (to.point.y - from.point.y) / delta;
		}

		this.velocity = new Vec2(velocityX, velocityY);

		// no duration for now
		this.duration = 0;
	}

	public final boolean isActive()
	{
		return this.duration > 0;
	}

	public final void setDuration(long duration)
	{
		this.duration = duration;
	}

	/**
	 * Returns the position at the given time, or null when no motion is running.
	 */
	public final Point positionAt(long time)
	{
		// Advanced on every call even when no motion is running.
		this.lastTick += 20;

		if (this.duration == 0)
		{
			return null;
		}

		// The duration acts as an absolute end time here; reaching it clamps the time and ends the
		// motion.
		if (time >= this.duration)
		{
			time = this.duration;
			this.duration = 0;
		}

		// Uses the standard motion formula p = a t²/2 + v t + p0, with t in milliseconds.
		long delta = time - this.from.time;
		long delta2 = delta * delta;

		float x = 0;
		float y = 0;

		// Acceleration must be set by computeAcceleration first, or this throws.
		x = 0.5F * this.acceleration.x * delta2 + this.velocity.x * delta + this.from.point.x;
		y = 0.5F * this.acceleration.y * delta2 + this.velocity.y * delta + this.from.point.y;

		return new Point(TrigTable.round(x), TrigTable.round(y));
	}

	/**
	 * Returns the time at which the velocity has dropped to zero on both axes.
	 */
	public final long timeToReach(float x, float y)
	{
		// The x and y arguments are ignored; a zero acceleration axis divides to infinity or NaN.
		long resultA = (long)((0.0F - this.velocity.x) / this.acceleration.x);

		long resultB = (long)((0.0F - this.velocity.y) / this.acceleration.y);

		if (resultA > resultB)
		{
			return resultA + this.from.time;
		}

		return resultB + this.from.time;
	}

	/**
	 * Sets a deceleration opposite to the current velocity.
	 */
	public final void computeAcceleration()
	{
		// 0.001 pixels per millisecond squared, on the dominant axis.
		final float baseAccel = 0.001F;

		float accelX = 0;
		float accelY = 0;

		if (this.velocity.y == 0)
		{
			accelX = (this.velocity.x > 0) ? -baseAccel : baseAccel;
			accelY = 0;
		}
		else
		{
			if (this.velocity.x == 0)
			{
				accelX = 0;
				accelY = (this.velocity.y > 0) ? -baseAccel : baseAccel;
			}
			else
			{
				// The faster axis gets the full rate and the other is scaled by the ratio, so the
				// deceleration is along the velocity direction. Example: velocity (4, 2) gives
				// (-0.001, -0.0005).
				float ratioX = Math.abs(this.velocity.x / this.velocity.y);

				if (ratioX >= 1)
				{
					accelX = (this.velocity.x > 0) ? -baseAccel : baseAccel;
					accelY = (this.velocity.y > 0) ? -baseAccel / ratioX : baseAccel / ratioX;
				}
				else
				{
					accelX = (this.velocity.x > 0) ? -baseAccel * ratioX : baseAccel * ratioX;
					accelY = (this.velocity.y > 0) ? -baseAccel : baseAccel;
				}
			}
		}

		this.acceleration = new Vec2(accelX, accelY);
	}
}
