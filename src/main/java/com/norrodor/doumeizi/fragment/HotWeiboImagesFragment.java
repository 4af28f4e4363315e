package com.norrodor.doumeizi.fragment;

import ui.screen.capture.interfaces.ScreenshotSource;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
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

/**
 * 热门图片列表
 */
public class HotWeiboImagesFragment extends Fragment implements ScreenshotSource {

    MaterialListView mListView;

    protected ImageView mImageView;

    private android.content.Context mContext;

    Bitmap bitmap;

    int count = 30;

    protected boolean isLoadingData;
    protected ArrayList<ItemObj> itemObjs;
    View containerView;

    protected int res;
    PullToRefreshLayout rl_content;

    int currentpage = 1;

    private String uid = "1234567890";

    private String current_uid = "1234567890";

    public static HotWeiboImagesFragment newInstance(int resI) {
        HotWeiboImagesFragment f = new HotWeiboImagesFragment();
        Bundle args = new Bundle();
        // Stored under Integer's class name, and onCreate reads it back with the same key.
        args.putInt(Integer.class.getName(), resI);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.container);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        // Requires creation through newInstance. Without arguments, getArguments returns null and
        // this line throws.
        res = args.getInt(Integer.class.getName());
    }

    /**
     * Unlike the image-search fragment, currentpage is passed on with no wrap back to page 1. The
     * list and handler are handed to WeiboGetPhotos.getHotDatas, and handleMessage later reads
     * itemObjs and "total_number" from the message.
     */
    final void getDatas(boolean showprogress) {
        if (showprogress && MeiziActivity.loading != null && MeiziActivity.loading instanceof LoadingView) {
            MeiziActivity.loading.setVisibility(View.VISIBLE);
        }

        // A fresh list per request. It comes back with the request's message, and handler shows
        // that list, so a refresh and a load more in flight at once keep their own items.
        itemObjs = new ArrayList<>();

        // getActivity() must be non-null here, so this only works while the fragment is attached.
        WeiboGetPhotos.getHotDatas(currentpage,AccessTokenKeeper.readAccessToken(getActivity()).d(),itemObjs,handler);

    }

    final a_2 getRandomCard(ItemObj itemObj, int index) {

        j card = new f(mContext);
        card.d(itemObj.caption_render);
        // The count is shown followed by the word "liked".
        card.c(itemObj.liked + "liked");
        card.e(itemObj.url);
        // Uses url when big_url is null or empty.
        card.a(itemObj.big_url == null || "".equals(itemObj.big_url) ? itemObj.url : itemObj.big_url);
        card.c(true);

        return card;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            count = bundle.getInt("total_number");
            itemObjs = (ArrayList<ItemObj>) msg.obj;

            // Cards are appended. Only onRefresh clears the list first.
            for (ItemObj o : itemObjs) {
                a_2 card = getRandomCard(o, MathUtils.random(0, 100));
                if (card != null)
                    mListView.add(card);
            }
            // rl_content is null until onCreateView has run.
            if (rl_content != null)
                rl_content.refreshFinish(0);
            if (MeiziActivity.loading != null && MeiziActivity.loading instanceof LoadingView) {
                MeiziActivity.loading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weibo, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.image_content);
        rl_content = (PullToRefreshLayout) rootView.findViewById(R.id.rl_content);
        mListView = (MaterialListView) rootView.findViewById(R.id.material_listview);
        mImageView.setClickable(true);
        mImageView.setFocusable(true);
        mImageView.setImageResource(res);

        rl_content.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clearing and restarting at page 1 makes a pull-down replace the shown cards.
                mListView.clear();
                currentpage = 1;
                getDatas(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number keeps growing with each load-more and is never capped here.
                currentpage++;
                getDatas(false);
            }
        });

        // Only the first load shows the shared loading view.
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
            public void onDismiss(a_2 card, int i) {

            }
        });

        mListView.addOnItemTouchListener(new d.a_2() {
            @Override
            public void onItemClick(CardItemView cardItemView, int i) {
                // Assumes each card view has a tag. Its text is sent to ImageScaleActivity as
                // "filePath".
                String url = cardItemView.getTag().toString();
                Intent intent = new Intent(getActivity(), ImageScaleActivity.class);
                intent.putExtra("filePath", url);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(CardItemView cardItemView, int i) {
                Log.d("LONG_CLICK", cardItemView.getTag().toString());
            }
        });

        return rootView;
    }

    @Override
    public void takeScreenShot() {
        // The capture runs on the calling (UI) thread, so getBitmap returns it at once. Before the
        // view exists or is laid out there is nothing to draw, and the previous bitmap, or null,
        // stays.
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (containerView == null || containerView.getWidth() == 0 || containerView.getHeight() == 0)
                    return;
                Bitmap bitmap = Bitmap.createBitmap(
                        containerView.getWidth(),
                        containerView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                containerView.draw(canvas);
                HotWeiboImagesFragment.this.bitmap = bitmap;
            }
        };

        thread.run();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        private String[] mDataset;

        // Provide a suitable constructor (depends on the kind of dataset)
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
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.mTextView.setText(mDataset[position]);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.length;
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mTextView;
        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }

}
