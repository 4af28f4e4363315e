package com.norrodor.uitl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

public class UtilTools {
	/** The newest version, kept on the config host beside locationUids.json. */
	public static final String VERSION_URL = "http://config.example/json/version.json";

	/**
	 * Asks for the newest version: a newer one is offered for download in a dialog, the same one
	 * is said in a toast unless silent. Without a network HttpRequestUtil says so itself.
	 */
	public static void checkUpdate(final Activity activity, final boolean silent) {
		HttpRequestUtil.request(activity, VERSION_URL, null, false, new IRequestCallBack() {
			@Override
			public void callback(JSONObject json) {
				if (json == null || !json.optBoolean("net", false) || activity.isFinishing()) {
					return;
				}
				int current;
				try {
					current = activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				if (json.optInt("versionCode") > current) {
					final String url = json.optString("url");
					new AlertDialog.Builder(activity)
							.setTitle("发现新版本 " + json.optString("versionName"))
							.setMessage(json.optString("description"))
							.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(url)));
								}
							}).setNegativeButton("取消", null).show();
				} else if (!silent) {
					Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
