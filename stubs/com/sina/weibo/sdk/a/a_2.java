// Stand-in for the Weibo SDK's token class (a sign-in service, not rebuilt): the access token and
// when it runs out.
package com.sina.weibo.sdk.a;

public class a_2 {
	private final String token;
	private final long expiresTime;

	public a_2(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** @return the access token */
	public String d() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
