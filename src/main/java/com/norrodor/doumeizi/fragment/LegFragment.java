/*
 * Shows one drawable, whose id comes in the arguments, as a full-page image, and runs an update
 * check when the update row is tapped. newInstance stores the id in the arguments bundle, onCreate
 * reads it back, onCreateView puts it on the image, and onViewCreated keeps the container view.
 * takeScreenShot draws that container into a bitmap for getBitmap, so a capture needs the view to
 * exist and be laid out first.
 */
package com.norrodor.doumeizi.fragment;

import ui.screen.capture.interfaces.ScreenshotSource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrodor.doumeizi.R;
import com.norrodor.uitl.UtilTools;

public class LegFragment extends Fragment implements ScreenshotSource {
	protected ImageView mImageView;
	protected int res;
	View containerView;
	Bitmap bitmap;

	private View ll_check_update;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		containerView = view.findViewById(R.id.container);
	}

	/**
	 * The key is the Integer class name, and onCreate reads with the same key, so the two must
	 * change together; arguments also come back when the system recreates the fragment.
	 */
	public static LegFragment newInstance(int resId) {
		LegFragment pictureFragment = new LegFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Integer.class.getName(), resId);
		pictureFragment.setArguments(bundle);
		return pictureFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null, so this throws, when the fragment was made without newInstance.
		res = getArguments().getInt(Integer.class.getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leg, container, false);
		mImageView = (ImageView) view.findViewById(R.id.image_content);
		ll_check_update = view.findViewById(R.id.ll_check_update);
		mImageView.setClickable(true);
		mImageView.setFocusable(true);
		mImageView.setImageResource(res);
		// Each tap runs the check with the hosting activity.
		ll_check_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilTools.checkUpdate(LegFragment.this.getActivity(), false);
			}
		});
		return view;
	}

	@Override
	public void takeScreenShot() {

		// The capture runs on the calling (UI) thread, so getBitmap returns it at once.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// containerView is only set in onViewCreated, and a view not laid out yet has no
				// size to draw: then the previous capture, or null, stays.
				if (containerView == null || containerView.getWidth() == 0
						|| containerView.getHeight() == 0)
					return;
				// Each capture allocates a new ARGB_8888 bitmap of four bytes per pixel; for
				// example, 1080 by 1920 takes about 8 MB.
				Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(),
						containerView.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				containerView.draw(canvas);
				// The field is set only after drawing ends, so getBitmap never returns a
				// half-drawn capture.
				LegFragment.this.bitmap = bitmap;
			}
		};

		thread.run();

	}

	@Override
	public Bitmap getBitmap() {
		// Null until the first successful takeScreenShot.
		return bitmap;
	}
}
