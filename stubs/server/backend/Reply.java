// Replaces the app's missing backend: what an action answers (the JSON envelope or an HTML page).
package backend;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

/**
 * A JSON reply {"result":"1","msg":...,"data":...} (result always a String, data null when
 * absent) with optional top-level extras such as imgprefix, or an HTML page for the web views.
 */
public final class Reply {

	private final JsonObject json;
	private final String html;

	private Reply(JsonObject json, String html) {
		this.json = json;
		this.html = html;
	}

	public static Reply of(String result, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		o.add("data", Store.GSON.toJsonTree(data));
		return new Reply(o, null);
	}

	/** result "1" with this data (a JsonElement, Map, List, String or null). */
	public static Reply ok(Object data) {
		return of("1", "成功", data);
	}

	/** A refusal with the result code the caller switches on, and no data. */
	public static Reply fail(String result, String msg) {
		return of(result, msg, null);
	}

	/** A whole HTML page. */
	public static Reply html(String page) {
		return new Reply(null, page);
	}

	/** A plain HTML page with this title and body markup. */
	public static Reply page(String title, String body) {
		return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body>" + body + "</body></html>");
	}

	/** Adds a top-level field beside result/msg/data (e.g. total, jm, ptcoupon). */
	public Reply with(String key, Object value) {
		json.add(key, Store.GSON.toJsonTree(value));
		return this;
	}

	/** Adds the top-level imgprefix array with n entries (all the same upload prefix). */
	public Reply imgprefix(int n) {
		json.add("imgprefix", Store.imgprefix(n));
		return this;
	}

	boolean isHtml() {
		return html != null;
	}

	byte[] body() {
		return (html != null ? html : Store.GSON.toJson(json)).getBytes(StandardCharsets.UTF_8);
	}
}
