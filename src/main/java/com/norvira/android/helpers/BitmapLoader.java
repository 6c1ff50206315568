package com.norvira.android.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture for the card screen, fitted into the given size, and rounds its corners.
 * Runs on the calling thread; failures give null.
 */
public class BitmapLoader {

	/**
	 * The picture at url scaled to fit inside width x height with its proportions kept, or null
	 * when it cannot be fetched or decoded.
	 */
	public Bitmap downloadBitmap(String url, int width, int height) {
		if (url == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = is.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				is.close();
			}
			byte[] data = out.toByteArray();

			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int scale = 1;
			while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null || width <= 0 || height <= 0) {
				return bitmap;
			}

			float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
			int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
			return Bitmap.createScaledBitmap(bitmap, w, h, true);
		} catch (Exception e) {
			Logger.error(BitmapLoader.class, e);
			return null;
		}
	}

	/**
	 * A copy of bitmap with corners rounded by radius pixels; null stays null.
	 */
	public Bitmap generateRoundedCorner(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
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
