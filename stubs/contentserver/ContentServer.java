// Stand-in for the content server at https://download.example/, which can't be had: a small HTTPS server
// (JDK com.sun.net.httpserver) on this machine's loopback that serves the files of a folder by request
// path, and answers 404 for anything else. Its folder is stubs/download.example/. Its certificate for
// download.example is made with the JDK's keytool when it first starts, and this JVM's HTTPS connections
// are set to trust it. The app's fixed https://download.example/... URLs reach it through the JVM's
// https.proxyHost/https.proxyPort settings, which point at a small tunnel here that answers the proxy
// request (CONNECT) and passes the bytes on to the server.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ContentServer implements HttpHandler {
	public static final File FOLDER = new File("stubs/download.example");

	private static final String PASSWORD = "contentserver";

	private static SSLContext tls;

	/** The port of the server started last, where the tunnel leads. */
	private static volatile int port;

	private final File root;

	private ContentServer(File root) {
		this.root = root;
	}

	/** Starts serving the given folder on a free loopback port, and points this JVM's HTTPS at it. */
	public static HttpServer start(File root) throws Exception {
		if (tls == null) {
			KeyStore keys = certificate();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			keyManagers.init(keys, PASSWORD.toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

			ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			System.setProperty("https.proxyHost", "localhost");
			System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
			Thread accepting = new Thread(() -> {
				while (true) {
					try {
						Socket client = tunnel.accept();
						new Thread(() -> tunnel(client)).start();
					} catch (IOException e) {
						return;
					}
				}
			}, "content server tunnel");
			// Threads started from it are daemons too, so none of them keeps the JVM running.
			accepting.setDaemon(true);
			accepting.start();
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", new ContentServer(root));
		server.start();
		port = server.getAddress().getPort();
		return server;
	}

	/** A new key and certificate for download.example, made by keytool. */
	private static KeyStore certificate() throws Exception {
		File store = File.createTempFile("contentserver", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "download.example", "-keyalg", "RSA", "-dname", "CN=download.example",
				"-ext", "SAN=dns:download.example", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", PASSWORD).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool could not make the certificate");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		return keys;
	}

	/** Answers one proxy request: whatever host it names, the bytes go to the server on this machine. */
	private static void tunnel(Socket client) {
		try (Socket from = client) {
			InputStream in = from.getInputStream();
			// The request and its headers end with an empty line.
			int last = 0;
			while (last != 0x0d0a0d0a) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				last = (last << 8) | b;
			}
			try (Socket to = new Socket(InetAddress.getLoopbackAddress(), port)) {
				from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Thread back = new Thread(() -> pipe(to, from));
				back.start();
				pipe(from, to);
				back.join();
			}
		} catch (Exception e) {
			// The server is stopped or the client went away: the connection just ends.
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// One side closed.
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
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
