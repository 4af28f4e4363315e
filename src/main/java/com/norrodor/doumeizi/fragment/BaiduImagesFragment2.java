package com.norrodor.doumeizi.fragment;

import ui.screen.capture.interfaces.ScreenshotSource;

import android.annotation.SuppressLint;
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
import com.norrodor.uitl.Contants;
import com.norrodor.uitl.HttpRequestUtil;
import com.norrodor.uitl.IRequestCallBack;
import com.norrodor.uitl.MathUtils;
import com.mingle.widget.LoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 网络图片列表
 */
public class BaiduImagesFragment2 extends Fragment implements ScreenshotSource {

    MaterialListView mListView;

    protected ImageView mImageView;

    private android.content.Context mContext;

    private Bitmap bitmap;

    int count = 30;

    protected boolean isLoadingData;
    protected ArrayList<ItemObj> itemObjs;
    private View containerView;

    PullToRefreshLayout rl_content;

    int currentpage = 1;

    private String uid = "1234567890";

    private String current_uid = "1234567890";


    protected int res;

    protected int totalNum;

    public static BaiduImagesFragment2 newInstance(int resI) {
        BaiduImagesFragment2 f = new BaiduImagesFragment2();
        Bundle args = new Bundle();
        // The key is Integer's class name, and onCreate reads it back with the same key.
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
     * Fetches one page into a fresh list, then posts it to handler. The page check uses
     * totalNum from the previous response. Before any response it is 0, so 0/20 = 0 and the page
     * is always 1. With imgtotal 100 the limit is 5, so pages 1 to 4 are kept and page 5 goes back
     * to 1.
     */
    final void getDatas(boolean showprogress) {

        if (showprogress && MeiziActivity.loading != null && MeiziActivity.loading instanceof LoadingView) {
            MeiziActivity.loading.setVisibility(View.VISIBLE);
        }
        // start over from the first page once past the available results
        currentpage = (currentpage < (totalNum / 20)) ? currentpage : 1;

        // Each request fills its own list and hands it to handler in the message, so a refresh and
        // a load more in flight at once neither mix nor lose their items.
        final ArrayList<ItemObj> items = new ArrayList<>();
        // Each request adds a random entry of Contants.tags to the query, so the same pn can
        // return different images. rn asks for 30 items per page.
        HttpRequestUtil.httpget("http://image.baidu.com/i?tn=resultjsonavatarnew&ie=utf-8&word=" +
                "美女%20" + Contants.tags[MathUtils.random(0, Contants.tags.length - 1)] +
                "&cg=girl&pn=" + currentpage + "&rn=30&itg=1&z=0&fr=&width=&height=&lm=-1&ic=0&s=0&st=-1", new IRequestCallBack() {

            @Override
            public void callback(JSONObject json) {
                try {
                    if (json != null) {
                        // A missing imgtotal gives 0, which sends the next getDatas back to page
                        // 1.
                        totalNum = json.isNull("imgtotal") ? 0 : json.getInt("imgtotal");
                        JSONArray array = json.isNull("imgs") ? null : json.getJSONArray("imgs");
                        if (array != null) {
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                ItemObj itemObj = new ItemObj();
                                JSONObject object = array.getJSONObject(i);
                                if (object != null) {
                                    // Missing fields become "" rather than null. getRandomCard
                                    // then uses url when big_url is empty.
                                    itemObj.url = (object.isNull("thumbURL") ? "" : object.getString("thumbURL"));
                                    itemObj.big_url = (object.isNull("objURL") ? "" : object.getString("objURL"));
                                    itemObj.caption_render = (object.isNull("fromPageTitle") ? "" : object.getString("fromPageTitle"));
                                    // The like count is a random number between 2 and 10000; it
                                    // does not come from the response.
                                    itemObj.liked = MathUtils.random(2, 10000) + "";
                                    items.add(itemObj);
                                }
                            }
                        }
                        // Without an 'imgs' array no item is added: the cards stay as they were,
                        // and the message below still ends the refresh and hides the loading view.
                    }

                    // Sending through handler runs the list update on the thread whose Looper
                    // created handler, not on the thread running this callback.
                    Message msg = handler.obtainMessage(0, items);
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "请求结果");
                    bundle.putInt("total_number", totalNum);
                    msg.setData(bundle);

                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(0, items));
                }

            }
        });
    }

    /**
     * Strips <strong> tags from the page title. When big_url is null or empty, url is used in its
     * place. index is not read.
     */
    final a_2 getRandomCard(ItemObj o, int index) {

        String str = o.caption_render.replaceAll("<strong>", "").replaceAll("</strong>", "");
        j card = new f(mContext);
        card.d(str);
        card.c(o.liked + "♥");
        card.e(o.url);
        card.a(o.big_url == null || "".equals(o.big_url) ? o.url : o.big_url);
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

            // Cards are appended to what is already shown. Only onRefresh clears the list.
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
        View rootView = inflater.inflate(R.layout.fragment_baidu, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.image_content);
        rl_content = (PullToRefreshLayout) rootView.findViewById(R.id.rl_content);
        mListView = (MaterialListView) rootView.findViewById(R.id.material_listview);
        mImageView.setClickable(true);
        mImageView.setFocusable(true);
        mImageView.setImageResource(res);

        rl_content.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clearing first and restarting at page 1 makes a pull-down replace the cards
                // instead of adding to them.
                mListView.clear();
                currentpage = 1;
                getDatas(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The increment may be undone in getDatas once the page reaches totalNum / 20.
                currentpage++;
                getDatas(false);
            }
        });

        // The first load is the only one that shows the shared loading view.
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
                // Assumes every card view has a tag. Its text is passed on as the image path under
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
