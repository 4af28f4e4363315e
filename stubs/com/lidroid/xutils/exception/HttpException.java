// Stand-in for xUtils 2 (not served by any registry): the failure of an HTTP request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** @return the reply's status, 0 when no reply came */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
