// Replaces afinal's net.tsz.afinal.FinalBitmap (outside library, not served by any registry):
// loads the image at a URL off the main thread and shows it on the main thread on the view (an
// ImageView's image, any other view's background), through the xUtils replacement's loader.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;

public class FinalBitmap {
	private final BitmapUtils loader;

	private FinalBitmap(Context context) {
		loader = new BitmapUtils(context);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Shows the image at the url on the view once it is loaded; call on the main thread. */
	public void display(View view, String url) {
		loader.display(view, url);
	}
}
