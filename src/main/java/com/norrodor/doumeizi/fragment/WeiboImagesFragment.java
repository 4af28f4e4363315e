/*
 * Shows photos fetched from Weibo accounts as a scrolling list of image cards, with
 * pull-to-refresh, load-more and tap-to-enlarge. getDatas picks the account and page and hands
 * WeiboGetPhotos a fresh list together with the handler. The handler turns each returned ItemObj
 * into a card and adds it to mListView; when a response comes back empty, it requests page 1 of
 * another randomly chosen account. The fragment's fields currentpage, current_uid and count carry
 * the paging state between the refresh listener, getDatas and the handler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexafree.materialList.cards.c;
import com.dexafree.materialList.cards.d;
import com.dexafree.materialList.cards.e;
import com.dexafree.materialList.cards.f;
import com.dexafree.materialList.cards.i;
import com.dexafree.materialList.cards.j;
import com.dexafree.materialList.cards.l;
import com.dexafree.materialList.model.CardItemView;
import com.dexafree.materialList.model.a_2;
import com.dexafree.materialList.view.MaterialListView;
import com.norrodor.adapter.CheckBoxAdapter;
import com.norrodor.doumeizi.App;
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

public class WeiboImagesFragment extends Fragment implements ScreenshotSource {
    private Bitmap bitmap;
    /**
     * Total photo count reported by the last non-empty response. It starts at 30 so the first call
     * to getDatas (page 1, 30 <= 0 is false) keeps the initially chosen account.
     */
    int count = 30;
    /**
     * One-based page number within the current account. getDatas treats each page as 30 photos,
     * and it and the handler reset this to 1 whenever they switch accounts.
     */
    int currentpage = 1;
    PullToRefreshLayout rl_content;
    private View containerView;
    protected ImageView mImageView;
    MaterialListView mListView;

    Context mContext;
    protected int res;
    protected ArrayList<ItemObj> itemObjs;
    private String uid = "1234567890";
    /**
     * Picked once when the fragment is constructed, from a random index between 0 and
     * App.uids.length - 1, so App.uids must hold at least one account.
     */
    String current_uid = App.uids[MathUtils.random(0, App.uids.length - 1)];
    protected boolean isLoadingData;
    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructs the fragment. The lint suppression covers the warning about a
     * non-static inner Handler holding the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // WeiboGetPhotos.getDatas hands the list it filled back with the message, so each
            // request's items are shown once. The bundle's "total_number" is read only when at
            // least one item came back.
            itemObjs = (ArrayList<ItemObj>) msg.obj;
            // The total in the bundle is trusted only when the response has photos; an empty
            // response leaves count unchanged.
            if (itemObjs.size() >= 1) {
                // This total drives getDatas' account switch. For example, with a total of 45,
                // page 2 keeps the account and page 3 switches.
                count = bundle.getInt("total_number");
                // Cards are appended in response order. getRandomCard never returns null here, but
                // the null check is kept for the add.
                for (ItemObj obj : itemObjs) {
                    a_2 card = getRandomCard(obj, MathUtils.random(0, 100));
                    if (card != null) {
                        mListView.add(card);
                    }
                }
                // Both the refresh layout and the shared loading view are optional:
                // refreshFinish(0) is called only when the layout exists, and the loading view is
                // hidden only when it is a LoadingView.
                if (rl_content != null) {
                    rl_content.refreshFinish(0);
                }
                if (MeiziActivity.loading != null
                        && MeiziActivity.loading instanceof LoadingView) {
                    MeiziActivity.loading.setVisibility(View.GONE);
                }
            } else {
                // nothing came back: start over with another random account
                currentpage = 1;
                current_uid = App.uids[MathUtils.random(0, App.uids.length - 1)];

                // The retry runs only when a token is stored, and it reuses the empty list just
                // received. Without a token nothing is requested and the list stays as it was.
                // With a token, every empty response triggers another random account.
                com.sina.weibo.sdk.a.a_2 mAuthInfo = AccessTokenKeeper
                        .readAccessToken(mContext);
                if (mAuthInfo != null) {
                    WeiboGetPhotos.getDatas(current_uid, currentpage,
                            mAuthInfo.d(), itemObjs, handler);
                }

            }

        }
    };

    public WeiboImagesFragment() {
    }

    /**
     * Stores sectionNumber under the key Integer.class.getName(), which is "java.lang.Integer".
     * onCreate reads it back with the same key, so the fragment has to be built here for
     * getArguments to be non-null.
     */
    public static WeiboImagesFragment newInstance(int sectionNumber) {
        WeiboImagesFragment fragment = new WeiboImagesFragment();
        Bundle args = new Bundle();
        args.putInt(Integer.class.getName(), sectionNumber);
        fragment.setArguments(args);
        return fragment;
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
        Bundle bundle = getArguments();
        // The stored number is used as a drawable resource id for mImageView in onCreateView.
        res = bundle.getInt(Integer.class.getName());
    }

    private void fillArray() {
        for (int i = 0; i < 35; i++) {
            a_2 card = getRandomCard(i);
            if (card != null)
                mListView.add(card);
        }
    }

    /**
     * isinit only controls whether the shared loading view is made visible. Paging and account
     * choice work the same for the initial load, refresh and load-more.
     */
    final void getDatas(boolean isinit) {
        if (isinit && MeiziActivity.loading != null && MeiziActivity.loading instanceof LoadingView) {
            MeiziActivity.loading.setVisibility(View.VISIBLE);
        }
        // after three pages, or once this account has no more photos, switch to another random account
        if (currentpage > 3 || count <= (currentpage - 1) * 30) {
            // With count at 45, page 3 gives 45 <= 60 and switches, while page 2 gives 45 <= 30
            // and keeps the account. Page 4 switches whatever the count.
            currentpage = 1;
            current_uid = App.uids[MathUtils.random(0, App.uids.length - 1)];
        }
        // Each request gets a new list, so items from an earlier page are not handed back a second
        // time when the handler reads msg.obj.
        itemObjs = new ArrayList<>();
        // The stored token is dereferenced directly here, so a token has to be saved before this
        // runs. The handler's empty-response retry, by contrast, checks for null.
        WeiboGetPhotos.getDatas(current_uid, currentpage,
                AccessTokenKeeper.readAccessToken(getActivity()).d(),
                itemObjs, handler);
    }

    /**
     * Builds one card of type f for a fetched photo. It passes the photo's caption, its liked
     * count followed by a heart, and its url to the card.
     */
    final a_2 getRandomCard(ItemObj obj, int i) {
        j card = new f(mContext);
        card.d(obj.caption_render);
        card.c(obj.liked + "♥");
        card.e(obj.url);
        // Example: if big_url is null or "", obj.url is passed; otherwise big_url is used.
        card.a(obj.big_url != null && !"".equals(obj.big_url) ? obj.big_url : obj.url);
        // The card's c method is overloaded. It is called above with the liked text and here with
        // a boolean.
        card.c(true);
        return card;
    }

    private a_2 getRandomCard(int i) {

        String fNumber = "Card number " + (i + 1);

        j card = null;
        switch (i % 2) {
            case 0:
                card = new f(mContext);
                card.d("Lorem ipsum dolor sit amet");
                card.c(fNumber);
                card.e("https://assets-cdn.github.com/images/modules/logos_page/GitHub-Mark.png");
                card.a("BIG_IMAGE_CARD");
                break;
            case 1:
                card = new c(mContext);
                card.d("Lorem ipsum dolor sit amet");
                card.c(fNumber);
                card.l(R.drawable.dog);
                card.a("BASIC_IMAGE_BUTTON_CARD");
                ((c) card).a("LEFT");
                ((c) card).b("RIGHT");
                if (i % 2 == 0)
                    ((c) card).b(true);
                ((c) card).a(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        Toast.makeText(mContext, "You have pressed the left button", Toast.LENGTH_SHORT).show();
                        ((j) card).c("CHANGED ON RUNTIME");
                    }
                });
                ((c) card).b(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        Toast.makeText(mContext, "You have pressed the right button on card " + ((j) card).l(), Toast.LENGTH_SHORT).show();
                        mListView.remove(card);
                    }
                });
                card.c(true);
                break;
            case 3:
                card = new com.dexafree.materialList.cards.a_2(mContext);
                card.d("Lorem ipsum dolor sit amet");
                card.c(fNumber);
                card.a("BASIC_BUTTONS_CARD");
                ((com.dexafree.materialList.cards.a_2) card).a("LEFT");
                ((com.dexafree.materialList.cards.a_2) card).b("RIGHT");
                ((com.dexafree.materialList.cards.a_2) card).g(R.color.accent_material_dark);
                if (i % 2 == 0)
                    ((com.dexafree.materialList.cards.a_2) card).b(true);
                ((com.dexafree.materialList.cards.a_2) card).a(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        Toast.makeText(mContext, "You have pressed the left button", Toast.LENGTH_SHORT).show();
                    }
                });
                ((com.dexafree.materialList.cards.a_2) card).b(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        Toast.makeText(mContext, "You have pressed the right button", Toast.LENGTH_SHORT).show();
                    }
                });
                card.c(true);
                break;
            case 4:
                card = new l(mContext);
                card.c("Welcome Card");
                card.d("I am the description");
                card.a("WELCOME_CARD");
                ((l) card).a("My subtitle!");
                ((l) card).b("Okay!");

                ((l) card).a(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        Toast.makeText(mContext, "Welcome!", Toast.LENGTH_SHORT).show();
                    }
                });

                if (i % 2 == 0)
                    ((l) card).b(R.color.background_material_dark);
                card.c(true);
                break;
            case 5:
                card = new d(mContext);
                card.c("List Card");
                card.d("Take a list");
                CheckBoxAdapter adapter = new CheckBoxAdapter(mContext);
                adapter.add("Text1");
                adapter.add("Text2");
                adapter.add("Text3");
                card.a("LIST_CARD");

                ((d) card).a(adapter);
                ((d) card).a(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }
                });
                card.c(true);
                break;


            default:

                card = new e(mContext);
                card.d("Lorem ipsum dolor sit amet");
                card.c(fNumber);
                card.l(R.drawable.photo);
                card.a("BIG_IMAGE_BUTTONS_CARD");

                ((e) card).a("ADD CARD");
                ((e) card).b("RIGHT BUTTON");
                if (i % 2 == 0)
                    ((e) card).b(true);

                ((e) card).a(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        mListView.add(generateNewCard());
                        Toast.makeText(mContext, "Added new card", Toast.LENGTH_SHORT).show();
                    }
                });

                ((e) card).b(new i() {
                    @Override
                    public void onButtonPressedListener(View view, a_2 card) {
                        Toast.makeText(mContext, "You have pressed the right button", Toast.LENGTH_SHORT).show();
                    }
                });
                card.c(true);

        }
        return card;
    }

    final a_2 generateNewCard() {
        j card = new c(mContext);
        card.l(R.drawable.dog);
        card.c("I'm new");
        card.d("I've been generated on runtime!");
        card.a("BASIC_IMAGE_BUTTONS_CARD");
        return card;
    }


    private void addMockCardAtStart() {
        c card = new c(mContext);
        card.l(R.drawable.dog);
        card.c("Hi there");
        card.d("I've been added on top!");
        card.a("LEFT");
        card.b("RIGHT");
        card.a((Object) "BASIC_IMAGE_BUTTONS_CARD");
        card.c(true);
        mListView.addAtStart(card);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_weibo and looks up the header image, the refresh layout and the list
        // before any fetch starts. The handler adds cards to mListView and finishes rl_content's
        // refresh, so both must be assigned first.
        View rootView = inflater.inflate(R.layout.fragment_weibo, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.image_content);

        this.rl_content = (PullToRefreshLayout) rootView.findViewById(R.id.rl_content);
        this.mListView = (MaterialListView) rootView.findViewById(R.id.material_listview);

        mImageView.setClickable(true);
        mImageView.setFocusable(true);
        // res comes from the arguments read in onCreate. onCreate runs before onCreateView, so it
        // is already set here.
        mImageView.setImageResource(res);
        rl_content.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout paramc) {
                // The list is cleared and the page reset before fetching. getDatas still
                // switches accounts on page 1 when the previous count was 0.
                mListView.clear();
                currentpage = 1;
                getDatas(false);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout paramc) {

                // Moves to the next page of the current account. getDatas may still switch to page
                // 1 of another account if this page is past 3 or past the account's reported
                // total.
                currentpage++;
                getDatas(false);
            }
        });
        // The first load shows the shared loading view. The handler hides it again once a
        // non-empty response arrives.
        getDatas(true);

        //Click a Action View on Card Click
        mListView.addOnItemTouchListener(new com.dexafree.materialList.a.d.a_2() {
            @Override
            public void onItemClick(CardItemView view, int position) {
                // The clicked card's view tag is converted to a string and passed to
                // ImageScaleActivity as the "filePath" extra. Every card view therefore needs a
                // non-null tag, or toString throws.
                String filePath = view.getTag().toString();
                Intent intent = new Intent(getActivity(), ImageScaleActivity.class);
                intent.putExtra("filePath", filePath);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(CardItemView view, int position) {

            }
        });
        //Set the scroll listener
        mListView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Hiding and showing of the surrounding views is delegated to static methods on
                // MeiziActivity, driven by the scroll direction that HidingScrollListener detects.
                MeiziActivity.hideViews();
            }

            @Override
            public void onShow() {
                MeiziActivity.showViews();
            }
        });

        mListView.setOnDismissCallback(new com.dexafree.materialList.a.c() {
            @Override
            public void onDismiss(a_2 card, int position) {
            }
        });

        return rootView;

    }

    @Override
    public void takeScreenShot() {
    }

    // for interface
    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A minimal RecyclerView adapter over a string array: one simple_list_item_1 row per element,
     * with the row count equal to the array length.
     */
    public static class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        private String[] mDataset;

        public MyAdapter(String[] myDataset) {
            mDataset = myDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

            TextView v = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each position indexes straight into the array, so it must stay below getItemCount.
            holder.mTextView.setText(mDataset[position]);
        }

        @Override
        public int getItemCount() {
            return mDataset.length;
        }

    }

    /**
     * Keeps the row's TextView so onBindViewHolder can set the text without another view lookup.
     * The row view itself is that TextView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }

    }
}
