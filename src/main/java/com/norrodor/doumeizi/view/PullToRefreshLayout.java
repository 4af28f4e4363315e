package com.norrodor.doumeizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout around a list: pulling down while the list is at its top refreshes it, pulling up while
 * it is at its bottom loads more. refreshFinish ends either, until then no new pull starts.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {

		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int PULL_DP = 60;

	private OnRefreshListener listener;
	private boolean busy;
	private float downY;
	private float pulled;
	private final int touchSlop;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends the refresh or load that a pull started.
	 *
	 * @param result 0 when it went well
	 */
	public void refreshFinish(int result) {
		busy = false;
		pull(0);
	}

	private View content() {
		return getChildAt(0);
	}

	/** @return the distance pulled, positive down, when the list can't scroll that way */
	private float pullDistance(MotionEvent ev) {
		float dy = ev.getY() - downY;
		return (dy > 0 && !content().canScrollVertically(-1))
				|| (dy < 0 && !content().canScrollVertically(1)) ? dy : 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulled = 0;
		}
		return !busy && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(pullDistance(ev)) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (busy) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			pull(pullDistance(ev));
			break;
		case MotionEvent.ACTION_UP:
			float threshold = PULL_DP * getResources().getDisplayMetrics().density;
			busy = listener != null && Math.abs(pulled) > threshold;
			pull(busy ? Math.signum(pulled) * threshold : 0);
			if (busy && pulled > 0) {
				listener.onRefresh(this);
			} else if (busy) {
				listener.onLoadMore(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pull(0);
			break;
		default:
			break;
		}
		return true;
	}

	private void pull(float distance) {
		pulled = distance;
		content().setTranslationY(distance / 2);
	}
}
