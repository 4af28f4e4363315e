package com.norrodor.uitl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtility {
	private static final int TIMEOUT = 15000;

	/**
	 * GET sends the parameters as the query string, POST as a form body.
	 *
	 * @return the body of a 200 reply, null for any other reply or a failed request
	 */
	public static String doRequest(String url, WeiboParameters params, String method) {
		return request(url, params, method, true);
	}

	/**
	 * Like doRequest, but returns the body whatever the status; null only for a failed request.
	 */
	public static String doRequest2(String url, WeiboParameters params, String method) {
		return request(url, params, method, false);
	}

	private static String request(String url, WeiboParameters params, String method,
			boolean onlyOk) {
		String query = params == null ? "" : params.encode();
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (onlyOk && code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? "" : read(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
