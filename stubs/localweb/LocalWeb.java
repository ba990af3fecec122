package localweb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web servers the game talks to (the studio's resource server and the ad
 * servers), which cannot be had here. The game reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): a request for http://HOST/PATH, GET or
 * POST, is answered with the file FOLDER/HOST/PATH (FOLDER/HOST/PATH/index when the path ends in
 * '/'; the query is not part of the name), or 404 when there is no such file. Each request is
 * written to the console. The folder is the user's: it holds nothing until answers are put there.
 *
 * Usage: java -cp target/classes localweb.LocalWeb FOLDER [PORT]   (port 8089 by default)
 */
public final class LocalWeb implements HttpHandler
{
	private final File folder;

	private LocalWeb(File folder)
	{
		this.folder = folder;
	}

	/**
	 * Serves the folder on the loopback port (0 picks a free one) until the server is stopped.
	 */
	public static HttpServer start(File folder, int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new LocalWeb(folder));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getPath().endsWith("/") ? uri.getPath() + "index" : uri.getPath();
		File file = new File(new File(folder, String.valueOf(host)), path);
		boolean found = file.isFile() && !path.contains("..");
		System.out.println(exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
			+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " -> " + (found ? 200 : 404));

		InputStream body = exchange.getRequestBody();
		while (body.read() >= 0)
		{}
		if (!found)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}

		exchange.sendResponseHeaders(200, file.length());
		OutputStream out = exchange.getResponseBody();
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, count);
		}
		in.close();
		out.close();
	}
}
