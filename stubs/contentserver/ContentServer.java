// Stand-in for the content server at http://download.example/, which can't be had: a small HTTP server
// (JDK com.sun.net.httpserver) on this machine's loopback that serves the files of a folder by request
// path, and answers 404 for anything else. Its folder is stubs/download.example/. The app's fixed
// http://download.example/... URLs reach it through the JVM's http.proxyHost/http.proxyPort settings.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ContentServer implements HttpHandler {
	public static final File FOLDER = new File("stubs/download.example");

	private final File root;

	private ContentServer(File root) {
		this.root = root;
	}

	/** Starts serving the given folder on a free loopback port (server.getAddress().getPort()). */
	public static HttpServer start(File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new ContentServer(root));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// A proxied request names the whole URL; its path picks the file.
		File file = new File(root, exchange.getRequestURI().getPath());
		if (file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}
