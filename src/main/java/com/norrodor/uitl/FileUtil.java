/*
 * Maps a URL to a cache file in a temp folder on external storage, named after the URL's last path
 * segment. getCacheFile returns null when storage is not mounted or its path cannot be resolved.
 */
package com.norrodor.uitl;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 获取图片缓存文件
	 * 
	 * @param url
	 *            根据URL取文件名
	 * @return 缓存文件，未挂载或出错时为null
	 */
	public static File getCacheFile(String url) {
		File file = null;
		try {
			String isMounted = Environment.getExternalStorageState(); // 获得文件状态
			if (isMounted.equals(Environment.MEDIA_MOUNTED)) { // 已挂载
				String path = Environment.getExternalStorageDirectory()
						.getCanonicalPath();// 获取SD卡路径
				String filename = getFileName(url);
				File dir = new File(path, "temp"); // 缓存路径
				if (!dir.exists()) {
					dir.mkdirs(); // 建立文件夹
				}
				// Only a path is built here: the file itself is neither created nor checked.
				file = new File(dir, filename); // 生成缓存文件
			} else {
				file = null; // 未挂载
			}

		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * 获取文件名
	 * 
	 * @param url
	 * @return 最后一个"/"之后的部分
	 */
	public static String getFileName(String url) {
		// Example: "a/b.jpg" gives index 1 and the name "b.jpg". With no slash, index -1 returns
		// the whole URL. A null url throws NullPointerException, which getCacheFile does not
		// catch.
		int index = url.lastIndexOf("/");

		String filename = url.substring(index+1);
		return filename;
	}
}
