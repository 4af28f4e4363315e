package ui.screen.capture.interfaces;

import android.graphics.Bitmap;

/**
 * A screen that can capture itself, so the next screen can be shown over its picture.
 */
public interface ScreenshotSource {

	void takeScreenShot();

	Bitmap getBitmap();
}
