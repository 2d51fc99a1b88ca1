// Replaces the app's missing backend: its state, kept in memory (tables of rows, id sequences, uploaded files).
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One store for all modules. A table is a list of JSON rows; field values are Strings unless the
 * app reads another type (an int, a list, an object). Ids are decimal strings from one sequence
 * per table. Files are uploads, plus the seed pictures under /seed/img/ on the class path.
 */
public final class Store {

	/** Where every stored file is served; the imgprefix the replies give. */
	public static final String IMG = "http://www.shop.example/upload/";

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static final Map<String, List<JsonObject>> tables = new HashMap<>();
	private static final Map<String, Long> seqs = new HashMap<>();
	private static final Map<String, byte[]> files = new HashMap<>();

	private Store() {
	}

	/** The live rows of a table (created empty when new). */
	public static synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose fields equal the given values (field, value, field, value...), or null. */
	public static synchronized JsonObject find(String table, Object... fieldValues) {
		for (JsonObject row : table(table))
			if (matches(row, fieldValues))
				return row;
		return null;
	}

	/** Every row whose fields equal the given values, in insertion order. */
	public static synchronized List<JsonObject> findAll(String table, Object... fieldValues) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : table(table))
			if (matches(row, fieldValues))
				out.add(row);
		return out;
	}

	/** Adds the row, giving it the next id in idField unless it has one; returns the row. */
	public static synchronized JsonObject insert(String table, String idField, JsonObject row) {
		if (idField != null && s(row, idField) == null)
			row.addProperty(idField, nextId(table, idField));
		table(table).add(row);
		return row;
	}

	public static synchronized boolean delete(String table, JsonObject row) {
		return table(table).remove(row);
	}

	/** The next id of the table: one more than any numeric idField value seen in it. */
	public static synchronized String nextId(String table, String idField) {
		Long last = seqs.get(table);
		if (last == null) {
			last = 0L;
			for (JsonObject row : table(table)) {
				try {
					last = Math.max(last, Long.parseLong(s(row, idField)));
				} catch (NumberFormatException | NullPointerException e) {
					// not a numeric id
				}
			}
		}
		seqs.put(table, last + 1);
		return String.valueOf(last + 1);
	}

	/** A new row from field, value pairs. */
	public static JsonObject row(Object... kv) {
		return set(new JsonObject(), kv);
	}

	/** Sets fields from field, value pairs (a value may be a String, number, JsonElement, Map, List or null). */
	public static JsonObject set(JsonObject row, Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2)
			row.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return row;
	}

	/** A field as a String (a number as its text), or null when absent or null. */
	public static String s(JsonObject row, String field) {
		JsonElement e = row == null ? null : row.get(field);
		if (e == null || e.isJsonNull())
			return null;
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/**
	 * A copy of some fields for a reply: "name" copies a field, "out=in" copies field in under
	 * the name out. A missing field comes out as null.
	 */
	public static JsonObject view(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			int eq = f.indexOf('=');
			String out = eq < 0 ? f : f.substring(0, eq);
			JsonElement v = row.get(eq < 0 ? f : f.substring(eq + 1));
			o.add(out, v == null ? com.google.gson.JsonNull.INSTANCE : v.deepCopy());
		}
		return o;
	}

	/** Now as Unix seconds (the app's time format). */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** An imgprefix array of n entries. */
	public static JsonArray imgprefix(int n) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < n; i++)
			a.add(IMG);
		return a;
	}

	/** Stores file bytes under a fresh name with the original extension; returns the name. */
	public static synchronized String saveFile(byte[] data, String originalName) {
		String ext = ext(originalName == null ? "" : originalName);
		String name = "up" + nextId("files", "") + "f" + ext;
		files.put(name, data);
		return name;
	}

	/**
	 * The bytes served for a name: an upload or a seed picture. A thumbnail name the app builds
	 * (stem + "200"/"400" + extension) resolves to the stored image.
	 */
	public static synchronized byte[] file(String name) {
		byte[] b = exact(name);
		if (b == null) {
			String stripped = name.replaceFirst("(200|400)(\\.[A-Za-z0-9]+)?$", "$2");
			if (!stripped.equals(name))
				b = exact(stripped);
		}
		return b;
	}

	/** "a/b.png" gives "a/b" (the app's p_photopic / p_picname). */
	public static String stem(String name) {
		return name.substring(0, name.length() - ext(name).length());
	}

	/** "a/b.png" gives ".png" (the app's pictype), or "" without an extension. */
	public static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot > name.lastIndexOf('/') && dot >= 0 ? name.substring(dot) : "";
	}

	private static byte[] exact(String name) {
		byte[] b = files.get(name);
		if (b == null && !name.contains("..")) {
			try (InputStream in = Store.class.getResourceAsStream("/seed/img/" + name)) {
				if (in != null)
					b = in.readAllBytes();
			} catch (IOException e) {
				b = null;
			}
		}
		return b;
	}

	/** Appends the rows of a seed resource ({table: [rows]}, other keys are comments) if it exists. */
	static synchronized void seed(String resource) throws IOException {
		try (InputStream in = Store.class.getResourceAsStream(resource)) {
			if (in == null)
				return;
			JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> t : all.entrySet())
				if (t.getValue().isJsonArray())
					for (JsonElement row : t.getValue().getAsJsonArray())
						table(t.getKey()).add(row.getAsJsonObject());
		}
	}

	private static boolean matches(JsonObject row, Object[] fieldValues) {
		for (int i = 0; i + 1 < fieldValues.length; i += 2) {
			Object v = fieldValues[i + 1];
			if (!Objects.equals(s(row, (String) fieldValues[i]), v == null ? null : String.valueOf(v)))
				return false;
		}
		return true;
	}
}
