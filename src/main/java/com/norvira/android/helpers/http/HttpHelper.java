package com.norvira.android.helpers.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain HTTP GET of a file, such as a picture to post elsewhere.
 */
public class HttpHelper {

	/**
	 * The body of url as a stream. A failed request throws IllegalStateException, which is what
	 * the callers catch.
	 */
	public static InputStream fetchStream(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			return response.getEntity().getContent();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
