package com.calvora.game.userfunctions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Requests to the game server. Each answer is the server's JSON object; when the server can't be
 * reached or answers no JSON, an empty object, so the callers' JSONException paths run.
 * Call these off the main thread.
 */
public class WebFunctions {

	/**
	 * The game server's base address.
	 */
	public static String serverUrl = "http://localhost:8080/";

	public JSONObject getDigit3() {
		return getWords(3);
	}

	public JSONObject getDigit4() {
		return getWords(4);
	}

	public JSONObject getDigit5() {
		return getWords(5);
	}

	public JSONObject getDigit6() {
		return getWords(6);
	}

	public JSONObject getDigit7() {
		return getWords(7);
	}

	public JSONObject getDigit8() {
		return getWords(8);
	}

	public JSONObject postCheckUsername(String email) {
		return request("checkusername", "email=" + encode(email));
	}

	public JSONObject postWorldrank(String email, String name, int score) {
		return request("worldrank", "email=" + encode(email) + "&name=" + encode(name) + "&score=" + score);
	}

	private JSONObject getWords(int digit) {
		return request("words?digit=" + digit, null);
	}

	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A GET when params is null, else a form POST of params.
	 */
	private JSONObject request(String path, String params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(serverUrl + path).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(15000);
			if (params != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			con.disconnect();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
