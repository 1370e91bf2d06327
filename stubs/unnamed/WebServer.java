/*
 * Stand-in for the maker's web servers (update check, installer download, crash reports, avatars),
 * which can't be had here. One HTTP server on loopback that answers from the files of a folder:
 *
 *   version.txt         the latest version, optionally followed by the word "force" (older clients
 *                       must update); no file: every client is up to date
 *   cultris2-setup.exe  the installer served by file.aspx; its MD5 goes into every version answer
 *   avatars/NAME.png    the avatars; a missing one gives 404
 *   crashreports.txt    every crash report received is appended here
 *
 * It answers any host by path, so the program reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT) for its http:// URLs, and through
 * -Dcultris.avatars=http://127.0.0.1:PORT/avatars/ for the avatars.
 *
 * Start: java -cp target/classes unnamed.WebServer FOLDER [PORT]
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class WebServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("WebServer: http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
	}

	/** Starts the server on 127.0.0.1 (port 0: a free port, see getAddress()). */
	public static HttpServer start(Path folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(folder, exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(Path folder, HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Path installer = folder.resolve("cultris2-setup.exe");
		if (path.endsWith("/version.aspx")) {
			// "<status>xxx<md5 of the installer>"; status mmhk = no update, recommended, force
			String status = "mmhk";
			Path version = folder.resolve("version.txt");
			if (Files.exists(version)) {
				String[] latest = Files.readString(version).trim().split("\\s+");
				if (!latest[0].equals(query.get("i"))) {
					status = latest.length > 1 && latest[1].equals("force") ? "force" : "recommended";
				}
			}
			byte[] file = Files.exists(installer) ? Files.readAllBytes(installer) : new byte[0];
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
			send(exchange, 200, (status + "xxx" + md5).getBytes(StandardCharsets.US_ASCII));
		} else if (path.endsWith("/file.aspx")) {
			sendFile(exchange, installer);
		} else if (path.endsWith("/crashreport.aspx") && exchange.getRequestMethod().equals("POST")) {
			String report = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)).get("report");
			Files.writeString(folder.resolve("crashreports.txt"), report + "\n===\n", StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			send(exchange, 200, "ok".getBytes(StandardCharsets.US_ASCII));
		} else if (path.startsWith("/avatars/") && !path.contains("..")) {
			sendFile(exchange, folder.resolve(path.substring(1)));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void sendFile(HttpExchange exchange, Path file) throws IOException {
		if (Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code + ", " + body.length + " bytes");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Fields of a query string or a form body (name=value&...). */
	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		if (text != null) {
			for (String field : text.split("&")) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					fields.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}
}
