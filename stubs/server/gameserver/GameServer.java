/*
 * Stand-in for the game's web server, which can't be had here. It answers the game's four
 * requests (see WebFunctions) from a plain word file and what it has been told of the players:
 *   GET  /words?digit=N        the words of N letters, each with a link to its picture
 *   GET  /image/WORD.png       a plain placeholder picture, one solid colour per word
 *   POST /checkusername        email: code 200 and the name when the email has a rank entry
 *   POST /worldrank            email, name, score: keeps each email's best, answers the rank list
 * Run it on its own with: java stubs/server/gameserver/GameServer.java [port] [word file]
 * (port 8080 and stubs/server/words.txt by default); tests start it in-process on a free port.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServer {

	private final HttpServer server;
	private final List<String> words;
	/** email to {name, best score}, in the order the emails first came */
	private final Map<String, String[]> players = new LinkedHashMap<String, String[]>();

	public GameServer(int port, String wordFile) throws IOException {
		words = Files.readAllLines(Paths.get(wordFile), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address, as WebFunctions.serverUrl takes it. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		GameServer gameServer = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/words.txt");
		System.out.println("Game server stand-in at " + gameServer.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.startsWith("/image/") && path.endsWith(".png")) {
			send(exchange, "image/png", picture(path.substring(7, path.length() - 4)));
		} else if (path.equals("/words")) {
			send(exchange, "application/json", words(params.get("digit"), exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/checkusername")) {
			send(exchange, "application/json", checkUsername(params.get("email")).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/worldrank")) {
			send(exchange, "application/json", worldRank(params.get("email"), params.get("name"), params.get("score")).getBytes(StandardCharsets.UTF_8));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private String words(String digit, String host) {
		StringBuilder data = new StringBuilder();
		for (String word : words) {
			word = word.trim();
			if (!word.isEmpty() && String.valueOf(word.length()).equals(digit)) {
				if (data.length() > 0) {
					data.append(',');
				}
				data.append("{\"name\":\"").append(escape(word)).append("\",\"imagelink\":\"http://")
						.append(host).append("/image/").append(escape(word)).append(".png\"}");
			}
		}
		return "{\"result\":{\"status\":\"" + (data.length() > 0) + "\"},\"data\":[" + data + "]}";
	}

	private synchronized String checkUsername(String email) {
		String[] player = email == null ? null : players.get(email);
		if (player == null) {
			return "{\"result\":{\"code\":\"404\"},\"data\":[]}";
		}
		return "{\"result\":{\"code\":\"200\"},\"data\":[{\"name\":\"" + escape(player[0]) + "\"}]}";
	}

	private synchronized String worldRank(String email, String name, String score) {
		int newScore;
		try {
			newScore = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			return "{\"result\":{\"status\":\"false\"},\"data\":[]}";
		}
		if (email == null || email.isEmpty() || name == null || name.isEmpty()) {
			return "{\"result\":{\"status\":\"false\"},\"data\":[]}";
		}
		String[] player = players.get(email);
		if (player == null || Integer.parseInt(player[1]) < newScore) {
			players.put(email, new String[] { name, "" + newScore });
		} else {
			player[0] = name;
		}
		List<Map.Entry<String, String[]>> ranks = new ArrayList<Map.Entry<String, String[]>>(players.entrySet());
		ranks.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < ranks.size(); i++) {
			Map.Entry<String, String[]> rank = ranks.get(i);
			data.append(i > 0 ? "," : "").append("{\"rank\":\"").append(i + 1).append("\",\"email\":\"")
					.append(escape(rank.getKey())).append("\",\"name\":\"").append(escape(rank.getValue()[0]))
					.append("\",\"score\":\"").append(rank.getValue()[1]).append("\"}");
		}
		return "{\"result\":{\"status\":\"true\"},\"data\":[" + data + "]}";
	}

	/** A solid square whose colour comes from the word, so each picture tells its word apart. */
	private byte[] picture(String word) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((word.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
