// Stand-in for xUtils 2 (not served by any registry): the failure of an HTTP request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(int status, String message) {
		super(status + " " + message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
