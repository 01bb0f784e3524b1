// A stand-in for the game's score server, for trying the game on this machine. It keeps the
// scores sent in memory and answers the game's two requests, which reach it through the JVM's
// proxy setting. Start: java stubs/ScoreServer.java [port]   (8080 when no port is given)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	// name, achko, email and UID of each score sent
	private static final List<String[]> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			Map<String, String> query = query(exchange);
			synchronized (scores) {
				scores.add(new String[] {query.get("name"), query.get("achko"), query.get("email"), query.get("UID")});
			}
			reply(exchange, "OK");
		});
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			Map<String, String> query = query(exchange);
			List<String[]> best;
			synchronized (scores) {
				best = new ArrayList<>(scores);
			}
			best.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
			// The game sends spaces in a submitted name as '_'.
			String name = query.getOrDefault("name", "").replace(' ', '_');
			String email = query.getOrDefault("email", "");
			String place = "yo'q";
			for (int i = 0; i < best.size(); i++) {
				if (best.get(i)[0].equals(name) && email.equals(best.get(i)[2])) {
					place = String.valueOf(i + 1);
					break;
				}
			}
			// The first record, the asker's place, is the table's header: 12 characters or more, no '-'.
			StringBuilder table = new StringBuilder("Sizning o'rningiz: " + place);
			for (int i = 0; i < Math.min(10, best.size()); i++) {
				table.append("~~").append(best.get(i)[0]).append('-').append(best.get(i)[1]);
			}
			reply(exchange, table.toString());
		});
		server.start();
		System.out.println("Score stand-in on 127.0.0.1:" + port);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
