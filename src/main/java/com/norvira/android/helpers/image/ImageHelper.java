package com.norvira.android.helpers.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked or captured picture: decoded at about the size asked for, and turned upright
 * by the angle its EXIF orientation gives.
 */
public class ImageHelper {

	/**
	 * Decodes the picture at uri, halving it while both sides stay at or above requiredSize.
	 */
	public static Bitmap decodeUri(Context context, Uri uri, int requiredSize)
			throws FileNotFoundException {
		ContentResolver resolver = context.getContentResolver();

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, bounds);
		close(in);

		int width = bounds.outWidth;
		int height = bounds.outHeight;
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		in = resolver.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		close(in);
		return bitmap;
	}

	/**
	 * The clockwise angle (0, 90, 180 or 270) that the picture's EXIF orientation asks for; 0
	 * when the picture has none or cannot be read.
	 */
	public static int getRotateAngle(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			ExifInterface exif = new ExifInterface(in);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		} finally {
			close(in);
		}
	}

	/**
	 * The bitmap turned clockwise by angle degrees; the same bitmap for 0.
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, int angle) {
		if (angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
