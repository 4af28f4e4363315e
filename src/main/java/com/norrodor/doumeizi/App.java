package com.norrodor.doumeizi;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.norrodor.uitl.Constants;
import com.norrodor.uitl.WeiboGetPhotos;

public class App extends Application {
	public static DbUtils db;
	/**
	 * The accounts whose photos are shown; WeiboGetPhotos.setAppUids replaces them with the config
	 * host's list, and falls back to these when that list is empty.
	 */
	public static String[] uids = "1915439783,1009207573,1774795985,1798826482,1845233201,1748187647"
			.split(",");
	public static String[] goods = new String[0];
	public static String[] bads = new String[0];

	@Override
	public void onCreate() {
		super.onCreate();
		db = DbUtils.create(this, Constants.DBNAME, Constants.DBVERSION);
		WeiboGetPhotos.setAppUids();
	}
}
