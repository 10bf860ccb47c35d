// Stand-in for the magazine's feed host, which can't be had here: a small HTTP server on this
// machine that serves the files of a folder (stubs/feeds: the sample feeds and their images) for
// any host name. useAsProxy() makes it this JVM's HTTP proxy, so the app's own addresses on the
// magazine's host reach it as "GET http://host/path" and get the file at folder/path.
package feedhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

public class FeedHost {

	/** In a feed, this word stands for today's date, so the sample news stay recent. */
	private static final String TODAY = "@TODAY@";

	private final HttpServer server;

	public FeedHost(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> serve(folder, exchange));
		server.start();
	}

	/** Points this JVM's HTTP connections at the host. */
	public FeedHost useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private static void serve(File folder, HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (file.getName().endsWith(".xml")) {
			body = new String(body, StandardCharsets.UTF_8)
					.replace(TODAY, LocalDate.now().toString()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
