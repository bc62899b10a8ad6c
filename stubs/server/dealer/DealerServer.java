/*
 * Small working replacement for the dealer's server (not to be had here), on 127.0.0.1 port 80;
 * stubs/hosts points the app's host name at it. It answers the app's three requests:
 *  - GET /apps/um.php?t=N (Basic auth): the records of the data file whose tm is greater than N,
 *    in the ai, gi, ni, ci and lg arrays that SyncConnector reads, and tm, the newest record's tm;
 *  - POST /apps/mail.php: the mail form, printed and kept in mails;
 *  - GET /apps/images/NAME: the placeholder image of that name, or 404 (the app shows noimage).
 * The data file is read on every request, so a changed file is served at once.
 */
package dealer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DealerServer {
	public static final String USER = "kieselapp";
	public static final String PASSWORD = "sync-2026";
	public static final File DATA_FILE = new File("stubs/server/catalogue.json");
	public static final File IMAGES = new File("stubs/server/images");
	private static final String[] ARRAYS = { "ai", "gi", "ni", "ci", "lg" };

	/** The password that the server accepts; a test may change it to refuse the app. */
	public static volatile String password = PASSWORD;
	public static volatile File dataFile = DATA_FILE;
	public static final List<Map<String, String>> mails = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/apps/um.php", DealerServer::sync);
		server.createContext("/apps/mail.php", DealerServer::mail);
		server.createContext("/apps/images/", DealerServer::image);
		server.start();
	}

	private static void sync(HttpExchange exchange) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"um\"");
			answer(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String query = exchange.getRequestURI().getQuery();
		long since = Long.parseLong(query.replaceFirst("^.*\\bt=(-?\\d+).*$", "$1"));
		JsonObject data;
		try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		JsonObject result = new JsonObject();
		long newest = 0;
		int count = 0;
		for (String name : ARRAYS) {
			JsonArray newer = new JsonArray();
			for (JsonElement record : data.getAsJsonArray(name)) {
				long time = record.getAsJsonObject().get("tm").getAsLong();
				newest = Math.max(newest, time);
				if (time > since) {
					newer.add(record);
				}
			}
			count += newer.size();
			result.add(name, newer);
		}
		result.addProperty("tm", newest);
		answer(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
		log.add("sync t=" + since + ": " + count + " records, tm " + newest);
	}

	private static void mail(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts[0].length() > 0) {
				form.put(URLDecoder.decode(parts[0], StandardCharsets.ISO_8859_1),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.ISO_8859_1) : "");
			}
		}
		mails.add(form);
		log.add("mail " + form);
		System.out.println("mail received: " + form);
		answer(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		File file = new File(IMAGES, name);
		if (file.isFile()) {
			answer(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			answer(exchange, 404, "text/plain", new byte[0]);
		}
		log.add("image " + name + (file.isFile() ? "" : " (missing)"));
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
