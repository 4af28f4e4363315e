/*
 * Shows one picture full screen. onCreate reads the address from the intent and starts a
 * background thread that runs load, which posts the bitmap back through the handler to the main
 * thread. load decodes a kept cache file when it has data. Otherwise it downloads into that file
 * and decodes from the file, or decodes straight from the stream when no cache file is given.
 */
package com.norrodor.doumeizi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.norrodor.uitl.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the picture at the address in the extra "filePath", scaled to the screen. The download is
 * kept in FileUtil.getCacheFile and read from there once it is kept.
 */
public class ImageScaleActivity extends Activity {
	private ImageView imageView;
	/**
	 * The handler is created with the activity on the main thread, so its posted runnables run
	 * there, where the image view may be changed.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_scale);
		imageView = (ImageView) findViewById(R.id.image);
		final String url = getIntent().getStringExtra("filePath");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// load does network and disk work, so it must stay off the main thread.
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed download or undecodable data gives null and leaves the view
						// empty.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String url) {
		File file = FileUtil.getCacheFile(url);
		try {
			// A kept file of zero length is treated as absent and fetched again.
			if (file != null && file.length() > 0) {
				return BitmapFactory.decodeFile(file.getPath());
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			if (file == null) {
				return BitmapFactory.decodeStream(in);
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			// The partly written file is deleted so the next load downloads the picture again
			// instead of decoding a broken file.
			if (file != null) {
				file.delete();
			}
			return null;
		}
	}
}
