/*
 * The constructor pulls resultStatus and result out of the raw text once, through value.
 */
package com.app.waiternet.utils;

/**
 * Alipay's answer, "resultStatus={9000};memo={...};result={...}", split into its parts.
 * "9000" means paid, "8000" pending, anything else not paid.
 */
public class ZFBPayResult {
	private String resultStatus;
	private String result;

	public ZFBPayResult(String rawResult) {
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	/** The text inside "key={...}", "" when the key is absent. */
	private static String value(String raw, String key) {
		if (raw == null) {
			return "";
		}
		String prefix = key + "={";
		// A key that is not at the start is searched for as ";key={"; indexOf's -1 plus 1 gives 0,
		// and the next check tells that apart from a match at the start.
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix) + 1;
		if (start == 0 && !raw.startsWith(prefix)) {
			return "";
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		// The last field has no "};" after it, so its closing brace is the last one in the text.
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
