// Replaces the app's missing backend: one request as an action sees it.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * The params of a call, from the query string and the body (form-urlencoded or multipart; the
 * body wins), and its file parts. The route is m and a, or the ThinkPHP path form
 * index.php/&lt;m&gt;/&lt;a&gt;/&lt;key&gt;/&lt;value&gt;..., or L and Y (the chat page).
 */
public final class Request {

	public final String m;
	public final String a;
	private final String host;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, byte[]> fileData = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();
	private final Map<String, String> stored = new HashMap<>();

	Request(HttpExchange ex) throws IOException {
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getRawPath();
		int i = path.indexOf("index.php/");
		if (i >= 0) {
			String[] seg = path.substring(i + 10).split("/");
			for (int k = 0; k < seg.length; k++) {
				String s = decode(seg[k]);
				if (k == 0)
					params.put("m", s);
				else if (k == 1)
					params.put("a", s);
				else if (k % 2 == 0 && k + 1 < seg.length)
					params.put(s, decode(seg[k + 1]));
			}
		}
		form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/"))
			multipart(body, type);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8));
		m = params.containsKey("m") ? params.get("m") : params.get("L");
		a = params.containsKey("a") ? params.get("a") : params.get("Y");
	}

	/** A param, or null when the caller sent none. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	/** True when the param was sent and is not empty. */
	public boolean has(String name) {
		String v = params.get(name);
		return v != null && !v.isEmpty();
	}

	/**
	 * The file part under this name, stored once as an upload; returns the stored name (served
	 * at {@link Store#IMG} + name), or null when no such part came.
	 */
	public String file(String name) {
		if (!stored.containsKey(name) && fileData.containsKey(name))
			stored.put(name, Store.saveFile(fileData.get(name), fileNames.get(name)));
		return stored.get(name);
	}

	/** The host name the app called (without port). */
	public String host() {
		return host;
	}

	/** The `userid` param. */
	public String userid() {
		return params.get("userid");
	}

	/** The users row of the `userid` param, or null. */
	public JsonObject user() {
		String id = userid();
		return id == null || id.isEmpty() ? null : Store.find("users", "user_id", id);
	}

	private void form(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				params.put(decode(pair), "");
			else
				params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private void multipart(byte[] body, String type) {
		String boundary = type.replaceFirst("(?i).*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (name != null) {
				byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
				if (fileName == null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				} else if (data.length > 0) {
					fileData.put(name, data);
					fileNames.put(name, fileName);
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher mt = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return mt.find() ? mt.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
