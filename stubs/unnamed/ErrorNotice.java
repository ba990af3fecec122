package unnamed;

/**
 * Stand-in for the ad engine's error notice (the engine cannot be had here): it writes the
 * engine's last error to the console.
 */
final class ErrorNotice
{
	static String message;
	private static String prepared;

	static void prepare()
	{
		prepared = message == null ? "ad engine error" : message;
	}

	static void show()
	{
		System.out.println(prepared);
	}
}
