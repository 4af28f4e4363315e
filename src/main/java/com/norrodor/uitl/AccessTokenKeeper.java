/*
 * Stores the Weibo access token in private shared preferences and reads it back. A flag under
 * Contants.ISLOGIN marks that a token was written, and readAccessToken rebuilds the a_2 from the
 * stored string and the expiry time.
 */
package com.norrodor.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.a_2;

/**
 * Keeps the Weibo access token in the app's preferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, a_2 token) {
		// apply writes to disk in the background, but the in-memory values are updated at once, so
		// a following read sees them.
		preferences(context).edit().putString(Contants.TOKEN, token.d())
				.putLong(Contants.EXPIRESTIME, token.getExpiresTime())
				.putBoolean(Contants.ISLOGIN, true).apply();
	}

	/**
	 * @return the kept token, null when none is kept
	 */
	public static a_2 readAccessToken(Context context) {
		SharedPreferences preferences = preferences(context);
		if (!preferences.getBoolean(Contants.ISLOGIN, false)) {
			return null;
		}
		return new a_2(preferences.getString(Contants.TOKEN, ""),
				preferences.getLong(Contants.EXPIRESTIME, 0));
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
