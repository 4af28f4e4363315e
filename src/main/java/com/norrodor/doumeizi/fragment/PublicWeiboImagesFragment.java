/*
 * Shows an endless card list of photos from a public timeline request, with pull-to-refresh and
 * load-more paging. getDatas sends the current page and a value read from the stored access token
 * to WeiboGetPhotos, which replies through handler. handleMessage turns each returned ItemObj into
 * a card, ends the refresh state and hides MeiziActivity's shared loading view. Refresh clears the
 * list and goes back to page 1, load-more moves to the next page, and tapping a card opens
 * ImageScaleActivity with the card's tag as the file path. Scrolling hides or shows
 * MeiziActivity's views.
 */
package com.norrodor.doumeizi.fragment;

import ui.screen.capture.interfaces.ScreenshotSource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.a.c;
import com.dexafree.materialList.a.d;
import com.dexafree.materialList.cards.f;
import com.dexafree.materialList.cards.j;
import com.dexafree.materialList.model.a_2;
import com.dexafree.materialList.model.CardItemView;
import com.dexafree.materialList.view.MaterialListView;
import com.norrodor.doumeizi.HidingScrollListener;
import com.norrodor.doumeizi.ImageScaleActivity;
import com.norrodor.doumeizi.ItemObj;
import com.norrodor.doumeizi.MeiziActivity;
import com.norrodor.doumeizi.R;
import com.norrodor.doumeizi.view.PullToRefreshLayout;
import com.norrodor.uitl.AccessTokenKeeper;
import com.norrodor.uitl.MathUtils;
import com.norrodor.uitl.WeiboGetPhotos;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;

public class PublicWeiboImagesFragment extends Fragment implements
		ScreenshotSource {
	protected ImageView mImageView;
	protected int res;
	protected boolean isLoadingData;
	protected ArrayList<ItemObj> itemObjs;
	/**
	 * Total reported by the last reply; starting at 30 lets page 1 pass the check in getDatas,
	 * since 30 is more than 30 * 0.
	 */
	int count = 30;
	/**
	 * Page number sent with each request, counted from 1.
	 */
	int currentpage = 1;
	private Context mContext;
	private View containerView;
	private Bitmap bitmap;

	PullToRefreshLayout rl_content;
	MaterialListView mListView;
	private String uid = "1915439783";

	/**
	 * Starts equal to uid and is replaced when paging wraps in getDatas.
	 */
	private String current_uid = uid;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		containerView = view.findViewById(R.id.container);
	}

	public static PublicWeiboImagesFragment newInstance(int resId) {
		PublicWeiboImagesFragment pictureFragment = new PublicWeiboImagesFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Integer.class.getName(), resId);
		pictureFragment.setArguments(bundle);
		return pictureFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		res = getArguments().getInt(Integer.class.getName());
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// A reply without total_number gives 0, and then the next getDatas call restarts at
			// page 1 whatever the current page is.
			count = bundle.getInt("total_number");
			// Cards are added in the order of the list that came with this message.
			itemObjs = (ArrayList<ItemObj>) msg.obj;
			for (ItemObj obj : itemObjs) {
				a_2 card = getRandomCard(obj, MathUtils.random(0, 100));
				if (card != null) {
					mListView.add(card);
				}
			}
			// Runs for every reply, whether it came from the first load, a refresh or a load-more.
			if (rl_content != null)
				rl_content.refreshFinish(0);
			// The loading view is a static field of MeiziActivity that the fragments share; only
			// the first getDatas call shows it, and every reply hides it.
			if (MeiziActivity.loading != null
					&& MeiziActivity.loading instanceof LoadingView) {
				MeiziActivity.loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * first is true only for the call from onCreateView, so only that call shows the shared
	 * loading view; refresh and load-more pass false.
	 */
	final void getDatas(boolean first) {
		if (first) {
			if (MeiziActivity.loading != null
					&& MeiziActivity.loading instanceof LoadingView) {
				MeiziActivity.loading.setVisibility(View.VISIBLE);
			}
		}
		// Pages hold 30 items. For example, with total_number 75, page 3 holds items 61 to 75 and
		// page 4 would start past them, so paging restarts at page 1.
		if (count <= (30 * (currentpage - 1))) {
			currentpage = 1;
			current_uid = "1400229064";
		}

		// A new list is made for each request. It comes back with the request's message, which
		// handleMessage shows, so requests in flight at once keep their own items.
		itemObjs = new ArrayList<ItemObj>();
		// The page number and the token value are read anew on every call, so a changed token is
		// used by the next request.
		WeiboGetPhotos
				.getPublicTimeLineDatas(
						currentpage,
						AccessTokenKeeper
								.readAccessToken(getActivity())
								.d(),
						itemObjs, handler);
	}

	/**
	 * Builds one card per item from its caption, its liked count with a heart after it, its url,
	 * and big_url when that is non-null and non-empty, else url again; for example, an empty
	 * big_url falls back to url.
	 */
	final a_2 getRandomCard(ItemObj obj, int type) {
		j card = new f(mContext);
		card.d(obj.caption_render);
		card.c(obj.liked + "♥");
		card.e(obj.url);
		card.a((obj.big_url != null && !"".equals(obj.big_url)) ? obj.big_url
				: obj.url);
		card.c(true);
		return card;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_weibo, container,
				false);
		mImageView = (ImageView) view.findViewById(R.id.image_content);
		rl_content = ((PullToRefreshLayout) view.findViewById(R.id.rl_content));
		mListView = (MaterialListView) view.findViewById(R.id.material_listview);

		mImageView.setClickable(true);
		mImageView.setFocusable(true);

		// res is the drawable id given to newInstance.
		mImageView.setImageResource(res);
		rl_content
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					// 刷新
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// The list is cleared before the request, so the new first page is not
						// appended below the old cards.
						mListView.clear();
						currentpage = 1;
						getDatas(false);
					}

					// 加载
					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// The page goes up before the request; if it passes the reported total,
						// getDatas sets it back to 1.
						currentpage++;
						getDatas(false);
					}
				});
		// The first request starts as soon as the views are found, before the view is returned.
		getDatas(true);
		mListView.setOnScrollListener(new HidingScrollListener() {

			@Override
			public void onHide() {
				MeiziActivity.hideViews();
			}

			@Override
			public void onShow() {
				MeiziActivity.showViews();
			}
		});
		mListView.setOnDismissCallback(new c() {
			@Override
			public void onDismiss(a_2 dismissedCard, int position) {
			}
		});

		mListView.addOnItemTouchListener(new d.a_2() {
			@Override
			public void onItemClick(CardItemView view, int position) {
				// The card view must carry a tag, because toString is called on it; its text
				// becomes the filePath extra.
				String tag = view.getTag().toString();
				Intent intent = new Intent(getActivity(),
						ImageScaleActivity.class);
				intent.putExtra("filePath", tag);
				getActivity().startActivity(intent);
			}

			@Override
			public void onItemLongClick(CardItemView view, int position) {
				Log.d("LONG_CLICK", view.getTag().toString());
			}
		});

		return view;
	}

	@Override
	public void takeScreenShot() {
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Maps each string in the array to one simple_list_item_1 row; the item count is the array
	 * length, so the array must not be null.
	 */
	public static class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
		private String[] mDataset;

		// Provide a constructor for adapter (depending on your layout)

		public MyAdapter(String[] myDataset) {
			mDataset = myDataset;
		}

		// Create new views (invoked by the layout manager)
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// create a new view
			TextView v = (TextView) LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);

			return new ViewHolder(v);
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.mTextView.setText(mDataset[position]);

		}

		@Override
		public int getItemCount() {
			return mDataset.length;
		}
	}

	// Provide a reference to the views for each data item
	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Kept so onBindViewHolder can set text without looking the view up again.
		 */
		public TextView mTextView;

		public ViewHolder(TextView v) {
			super(v);
			mTextView = v;
		}
	}

}
