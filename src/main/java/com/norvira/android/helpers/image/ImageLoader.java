package com.norvira.android.helpers.image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Logger;

/**
 * Loads pictures from their URLs off the main thread into image views: the placeholder first,
 * then the picture, with rounded corners when a radius is given. The context is not touched, so
 * an instance can be made before a Service has its context.
 */
public class ImageLoader {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	// The pictures shown lately, up to an eighth of the heap: the least recently used go first.
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private final int placeholder;
	private final Map<ImageView, String> pending = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int placeholder) {
		this.placeholder = placeholder;
	}

	public void DisplayImage(final String url, final ImageView view, final int cornerRadius) {
		pending.put(view, "" + url);
		Bitmap cached = CACHE.get(cornerRadius + url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(placeholder);
		if (url == null) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, cornerRadius);
				if (bitmap == null) {
					return;
				}
				CACHE.put(cornerRadius + url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Shows the picture at url in view, rounded or not.
	 */
	public void getBase64FromUrl(String url, ImageView view, boolean rounded) {
		DisplayImage(url, view, rounded ? AttributeSet.Params.FLAG_ROUNDED_CORNER : AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
	}

	private static Bitmap download(String url, int cornerRadius) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap == null || cornerRadius <= 0 ? bitmap : round(bitmap, cornerRadius);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Logger.error(ImageLoader.class, e);
			return null;
		}
	}

	private static Bitmap round(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
