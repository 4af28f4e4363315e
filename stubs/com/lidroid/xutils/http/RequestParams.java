// Stand-in for xUtils 2 (not served by any registry): the form fields of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final String charset;
	private final Map<String, String> bodyParams = new LinkedHashMap<>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	/** @return the body fields form-encoded in this charset */
	public String encodeBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : bodyParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
		}
		return sb.toString();
	}

	public String getCharset() {
		return charset;
	}
}
