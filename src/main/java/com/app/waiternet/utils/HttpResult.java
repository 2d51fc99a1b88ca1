/*
 * A Gson target whose public fields are filled by name from the result, msg and data keys.
 */
package com.app.waiternet.utils;

/**
 * Common envelope of every server reply, parsed with Gson: a result code, a message and the
 * payload. data stays an Object so that both object and array payloads parse; screens read the
 * payload again with their own bean.
 */
public class HttpResult {
	public String result;
	public String msg;
	/**
	 * Gson fills it with maps, lists, strings or doubles.
	 */
	public Object data;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
