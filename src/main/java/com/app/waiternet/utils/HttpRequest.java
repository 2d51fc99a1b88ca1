/*
 * A base class that holds only the public funcName field.
 */
package com.app.waiternet.utils;

/**
 * Base of the request bodies; funcName holds the server action ("m=...&a=...") that a subclass
 * fixes in its constructor.
 */
public class HttpRequest {
	public String funcName;
}
