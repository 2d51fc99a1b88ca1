/*
 * Wraps Gson.fromJson with a new Gson on each call; malformed json throws JsonSyntaxException.
 */
package com.app.waiternet.utils;

import com.google.gson.Gson;

/**
 * Json helpers.
 */
public class JsonUtil {

	/**
	 * Parses a json string into an object of the given class.
	 */
	public static <T> T jsonStringToObject(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
