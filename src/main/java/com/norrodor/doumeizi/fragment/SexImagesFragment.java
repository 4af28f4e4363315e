/*
 * Shows an endless card list of gallery images that PickDouMeizi collects, with pull-to-refresh
 * and load-more. Each getDatas call picks one of three categories at random and starts a worker
 * thread. The thread picks a random page in that category, makes an ItemObj with a random liked
 * value for each image address, and posts the list to handler. handleMessage adds a card per item,
 * ends the refresh state and hides MeiziActivity's shared loading view. Refresh clears the list
 * first, while load-more only appends, so pages picked again can repeat cards; tapping a card
 * opens ImageScaleActivity.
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
import com.dexafree.materialList.cards.g;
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
import com.norrodor.uitl.MathUtils;
import com.norrodor.uitl.PickDouMeizi;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SexImagesFragment extends Fragment implements ScreenshotSource {
	protected ImageView mImageView;
	protected int res;
	protected boolean isLoadingData;
	protected ArrayList<ItemObj> itemObjs;
	/**
	 * Reset by getDatas to the chosen category's page count and overwritten by each reply.
	 */
	int count = 14;
	int currentpage = 0;
	private Context mContext;
	private View containerView;
	private Bitmap bitmap;

	PullToRefreshLayout rl_content;
	MaterialListView mListView;

	private String uid = "1915439783";

	/**
	 * Index into urls and pages, chosen by getDatas and read by the runnable.
	 */
	int current_id = 0;
	/**
	 * Encoded path segment for each category; entry i pairs with pages[i], so both arrays must
	 * keep the same length and order.
	 */
	String urls[] = { "%E7%BE%8E%E5%AA%9B%E9%A6%86", "%E6%AC%A7%E7%BE%8E",
			"%E6%A8%A1%E7%89%B9" };
	/**
	 * Page count of each category, matched to urls by index.
	 */
	int pages[] = { 14, 4, 10 };

	private List<Sexurl> sexurls = new ArrayList<>();

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		containerView = view.findViewById(R.id.container);
	}

	public static SexImagesFragment newInstance(int resId) {
		SexImagesFragment pictureFragment = new SexImagesFragment();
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
			// Whatever this sets is replaced by getDatas before the next fetch, which sets count
			// from pages.
			count = bundle.getInt("total_number");
			// Each worker fills its own list before sendMessage and hands it over in the message.
			// This handler then reads it on the thread that created the handler.
			itemObjs = (ArrayList<ItemObj>) msg.obj;
			for (ItemObj obj : itemObjs) {
				a_2 card = getRandomCard(obj, MathUtils.random(0, 100));
				if (card != null) {
					mListView.add(card);
				}
			}
			// Runs after every fetch, whether it came from the first load, a refresh or a
			// load-more.
			if (rl_content != null)
				rl_content.refreshFinish(0);

			if (MeiziActivity.loading != null
					&& MeiziActivity.loading instanceof LoadingView) {
				MeiziActivity.loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * first is true only for the call from onCreateView, so only that call shows the shared
	 * loading view.
	 */
	final void getDatas(boolean first) {
		if (first) {
			if (MeiziActivity.loading != null
					&& MeiziActivity.loading instanceof LoadingView) {
				MeiziActivity.loading.setVisibility(View.VISIBLE);
			}
		}
		// The result indexes urls and pages, which hold three entries each, so it must fall in 0
		// to 2.
		current_id = MathUtils.random(0, 2);
		count = pages[current_id];

		// The runnable makes a fresh list for each fetch, so fetches running at once keep their
		// own items.
		new Thread(runnable).start();

	}

	/**
	 * Builds a card from the liked value with a heart after it, the url, and big_url when that is
	 * non-null and non-empty, else url again; no caption is passed.
	 */
	final a_2 getRandomCard(ItemObj obj, int type) {
		j card = new g(mContext);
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

		mImageView.setImageResource(res);
		rl_content
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					// 刷新
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// Clearing first means a refresh shows only the cards from the newly
						// picked random page.
						mListView.clear();
						getDatas(false);
					}

					// 加载
					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// Draws a new random category and page, so it may add cards already shown.
						getDatas(false);
					}
				});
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

	/**
	 * Pairs a category path with a page count and holds only what its constructor and setters are
	 * given.
	 */
	class Sexurl {
		public Sexurl(String url, int page) {
			this.url = url;
			this.page = page;
		}

		private String url;
		private int page;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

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

	/**
	 * Runs on the worker thread that each getDatas call starts, which keeps the page fetch off the
	 * main thread.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			ArrayList<ItemObj> items = new ArrayList<ItemObj>();
			// obtainMessage ties the message to handler and carries items as obj, which
			// handleMessage casts back to an ArrayList.
			Message msg = handler.obtainMessage(0, items);
			Bundle data = new Bundle();

			// The category is read once, so a fetch started meanwhile can't change it in between.
			int id = current_id;
			// Picks a page from 1 up to the category's page count. For example, with id 1,
			// pages[1] is 4, so the range is 1 to 4.
			currentpage = MathUtils.random(1, pages[id]);
			List<String> result = PickDouMeizi
					.getSexMeiziImageList("http://gallery.example/tag/"
							+ urls[id] + "?page=" + currentpage);
			// A null result still sends the message with an empty list, so the refresh state and
			// the loading view are still cleared.
			if (result != null)
				for (String _url : result) {
					// Entries that still hold the {url} placeholder are skipped.
					if (_url.contains("{url}")) {
						continue;
					}
					if (_url.indexOf("http://") == -1)
						_url = "http://photos.example/" + _url;
					ItemObj obj = new ItemObj();
					obj.url = _url;
					obj.caption_render = "";
					// The list holds only address strings, so liked is filled with a random number
					// from 0 to 100000 as text.
					obj.liked = MathUtils.random(0, 100000) + "";
					items.add(obj);
				}
			data.putString("value", "请求结果");
			// handleMessage never reads what, so this value and the 0 given to obtainMessage take
			// the same path.
			msg.what = 2; // 消息(一个整型值)
			msg.setData(data);// 将Bundle放入到Msg中
			handler.sendMessage(msg);// msg传递到UiHandler中做更新UI操作
		};
	};

}
