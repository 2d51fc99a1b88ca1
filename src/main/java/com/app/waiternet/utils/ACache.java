/*
 * File-backed cache of string values, each with its own lifetime. get creates the directory if
 * needed and returns a new handle on every call. put writes the expiry line and then the value,
 * and getAsString reads the first line and returns the rest while it is unexpired. An entry is
 * deleted on read when it has expired or its first line is not a number.
 */
package com.app.waiternet.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import android.content.Context;

/**
 * String cache with expiry, one file per key in the app's cache directory. A file holds the
 * expiry time in milliseconds on its first line and the value after it.
 */
public class ACache {
	private static final String CHARSET = "UTF-8";
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	private File file(String key) {
		// The file name is the decimal hash code of the key, so it may start with a minus sign,
		// and the key itself is not written to the file.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/**
	 * Stores value under key for the given number of seconds.
	 */
	public void put(String key, String value, int saveTime) {
		// 1000L makes the product a long, so a large saveTime can't overflow int; 3600 sets the
		// expiry one hour ahead. A zero or negative saveTime gives an entry that expires almost at
		// once.
		long expiry = System.currentTimeMillis() + saveTime * 1000L;
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file(key)), CHARSET);
			// The value follows the first newline, so it may itself contain newlines.
			out.write(expiry + "\n" + value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The value stored under key, or null when there is none or it has expired.
	 */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		BufferedReader in = null;
		boolean expired = false;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(f), CHARSET));
			String head = in.readLine();
			// An empty file gives a null head and counts as expired. An expiry exactly equal to
			// now still reads as valid.
			if (head == null || System.currentTimeMillis() > Long.parseLong(head)) {
				expired = true;
				return null;
			}
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			// Reads the rest as raw chars rather than lines, so the value's own line breaks are
			// kept.
			while ((n = in.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NumberFormatException e) {
			expired = true;
			return null;
		} finally {
			close(in);
			// Deletion runs after close, and only for expired entries or unparsable headers; an
			// I/O failure leaves the file in place.
			if (expired) {
				f.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
