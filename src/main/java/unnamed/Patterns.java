/*
 * Holds constant byte tables: two six-entry sequences, the second being the first plus two at each
 * step, and three four-entry masks.
 */
package unnamed;

public final class Patterns {
	public static final byte[] sequenceA;
	public static final byte[] sequenceB;
	public static final byte[] maskA = new byte[]{0, 1, 0, 1};
	public static final byte[] maskB;
	public static final byte[] maskC;

	static {
		byte[] first = new byte[]{1, 2, 3, 4, 5, 6};
		sequenceA = first;
		byte[] second = new byte[6];
		second[0] = 3;
		second[1] = 4;
		second[2] = 5;
		second[3] = 6;
		second[4] = 7;
		second[5] = 8;
		sequenceB = second;
		maskB = new byte[]{0, 2, 0, 2};
		maskC = new byte[]{0, 2, 0, 1};
	}
}
