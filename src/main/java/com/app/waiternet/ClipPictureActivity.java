/*
 * Decodes the picture at a reduced size and hosts a custom view that draws it fitted, with a
 * draggable square on top. On confirm, the matching square is cut out of the decoded bitmap. The
 * view keeps two rectangles in view coordinates: where the picture is drawn and where the frame
 * is. clip maps the frame back to bitmap pixels through the ratio between them. The view is added
 * in code only when decoding succeeded; a failed decode finishes at once with RESULT_CANCELED.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a square. Gets the picture's file path as "path"; the square frame can be
 * moved over the picture. Confirm writes the square to a new file and returns RESULT_OK with its
 * path as "path"; back returns RESULT_CANCELED.
 */
public class ClipPictureActivity extends BaseActivity {
	/** Longest side the picture is decoded at. */
	private static final int MAX_SIDE = 1280;
	private RelativeLayout relLayBack;
	private TextView tvSave;
	private FrameLayout flContent;
	private ClipView clipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clip_picture);
		viewInit();
		// A missing "path" extra and an unreadable file both give null here.
		Bitmap bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			CustomToast.showToast(this, "图片加载失败", 1500);
			setResult(RESULT_CANCELED);
			finish();
			// Returning stops onCreate before any view is created or added.
			return;
		}
		clipView = new ClipView(this, bitmap);
		flContent.addView(clipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_clip_back);
		tvSave = (TextView) findViewById(R.id.tv_clip_save);
		flContent = (FrameLayout) findViewById(R.id.fl_clip_content);
		relLayBack.setOnClickListener(new onclick());
		tvSave.setOnClickListener(new onclick());
	}

	/**
	 * Decodes the file, scaled down by a power of two until its longest side fits MAX_SIDE.
	 */
	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels, so the sample size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example with a 4000×3000 picture: 4000/1 and 4000/2 exceed 1280, but 4000/4 = 1000 does
		// not. So sample is 4, and the decode yields about 1000×750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the square under the frame to a new JPEG file in the cache folder.
	 */
	public void save() {
		Bitmap clip = clipView.clip();
		// The timestamp gives each crop its own file name in the app's cache folder.
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			CustomToast.showToast(this, "图片保存失败", 1500);
			// On a write failure the screen stays open with no result set. The finally block still
			// closes the stream before the return takes effect.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		// The caller receives the path of the new file, not the bitmap.
		setResult(RESULT_OK, intent);
		finish();
	}

	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through cancel, just as the back area does, so both end the screen the
		// same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_clip_back:
				cancel();
				break;
			case R.id.tv_clip_save:
				save();
				break;
			}
		}
	}

	/**
	 * Shows the picture fitted in the view, with the square frame as large as the picture's short
	 * side; dragging moves the frame along the long side.
	 */
	static class ClipView extends View {
		private Bitmap bitmap;
		/**
		 * Both rectangles stay empty until onSizeChanged fills them. clip checks for this.
		 */
		private RectF imageRect = new RectF();
		private RectF frame = new RectF();
		private Paint shade = new Paint();
		private Paint border = new Paint();
		/**
		 * The last touch position, so each move applies only the change since the previous event.
		 */
		private float lastX, lastY;

		public ClipView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			shade.setColor(Color.argb(150, 0, 0, 0));
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The smaller ratio keeps the whole picture visible. Example: a 1000×750 bitmap in a
			// 1080×1600 view gives min(1.08, 2.13) = 1.08. The picture is drawn 1080×810 with 395
			// px free above and below, and the frame is an 810 square centred on it.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale;
			float ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			// The frame side equals the picture's short side, so the clamp in onTouchEvent leaves
			// no room on that axis. The frame can only move along the long side.
			float side = Math.min(iw, ih);
			frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// Four rectangles shade the picture around the frame: full-width bands above and
			// below, then the pieces left and right of the frame. No area is shaded twice.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shade);
			canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shade);
			canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shade);
			canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shade);
			canvas.drawRect(frame, border);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// Keep the frame inside the picture.
				dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
				dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
				// In the example, the frame has 135 px of picture on each side horizontally and
				// none vertically. A 200 px drag to the right therefore moves it only 135 px, and
				// any vertical drag moves it 0.
				frame.offset(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				break;
			}
			// Returning true for every event, including ACTION_DOWN, keeps the following move
			// events coming to this view.
			return true;
		}

		/**
		 * The part of the picture under the frame; the centred square before the view is laid out.
		 */
		public Bitmap clip() {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			int side = Math.min(bw, bh);
			int x = (bw - side) / 2;
			int y = (bh - side) / 2;
			// Before layout imageRect has zero width, so the centred default square is used.
			if (imageRect.width() > 0) {
				// The scale turns view pixels back into bitmap pixels. Example: 1000/1080 ≈ 0.926.
				// After a full drag right the frame is 270 px past the picture's left edge, giving
				// x = round(270×0.926) = 250, which is exactly bw - side.
				float scale = bw / imageRect.width();
				x = Math.round((frame.left - imageRect.left) * scale);
				y = Math.round((frame.top - imageRect.top) * scale);
				// Rounding can push the square a pixel past the edge. Clamping keeps
				// createBitmap's region inside the bitmap.
				x = Math.max(0, Math.min(bw - side, x));
				y = Math.max(0, Math.min(bh - side, y));
			}
			// The crop side is the decoded bitmap's short side, so the result keeps the decoded
			// resolution, not the on-screen one.
			return Bitmap.createBitmap(bitmap, x, y, side, side);
		}
	}
}
