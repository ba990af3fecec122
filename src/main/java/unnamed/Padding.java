/*
 * Four edge insets stored as bytes, so each value is cut to its low byte, e.g. 200 becomes -56.
 */
package unnamed;

public final class Padding
{
	public static final Padding NONE = new Padding(0, 0, 0, 0);

	public byte top;
	public byte left;
	public byte bottom;
	public byte right;

	public Padding(int top, int left, int bottom, int right)
	{
		this.top = (byte)top;
		this.left = (byte)left;
		this.bottom = (byte)bottom;
		this.right = (byte)right;
	}
}
