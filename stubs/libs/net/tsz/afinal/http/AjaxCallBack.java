// Replaces afinal's net.tsz.afinal.http.AjaxCallBack (outside library, not served by any registry):
// the callbacks of a FinalHttp request, all called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** When the body has been read: its length and the bytes read. */
	public void onLoading(long count, long current) {
	}

	/** With the response body (a String). */
	public void onSuccess(T t) {
	}

	/** On an IO error (errorNo 0) or a non-2xx answer (errorNo = the HTTP status). */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
