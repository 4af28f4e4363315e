// Stand-in for the Weibo sign-in service (not rebuilt): signing in answers at once, without a
// server, with a new token for the app key.
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.a.a_2;

import java.util.UUID;

public class WeiboAuth {
	private static final long LIFETIME = 30L * 24 * 3600 * 1000;

	public static a_2 authorize(String appKey, String redirectUrl, String scope) {
		return new a_2(appKey + "." + UUID.randomUUID(), System.currentTimeMillis() + LIFETIME);
	}
}
