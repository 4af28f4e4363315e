// Stand-in for android-shapeLoadingView (not served by any registry): a turning arc while shown.
package com.mingle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(233, 30, 99));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()) - 16;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		canvas.drawArc(oval, (SystemClock.uptimeMillis() / 3) % 360, 270, false, paint);
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(16);
		}
	}
}
