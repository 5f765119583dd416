/*
 * Shows a paged list of the users who sent roses (likes) to one feed item, taken from the "feed"
 * and "entry" intent extras. Pages are fetched through getLikeList and appended to likes, and the
 * adapter then receives the whole list. hasMore compares the number loaded with the server's
 * "count". Pull to refresh restarts at page 1 and clears the list, load more asks for the next
 * page while hasMore holds, and a failed later page rolls page back so it is asked for again.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.SpacesItemDecoration;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.adapter.SendRoseListAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;

public class SendRoseListActivity extends BaseActivity {
    private FeedModel feed;
    private String entry;
    /**
     * Every loaded like across pages, in arrival order. It is created in initRecyclerView and
     * handed to the adapter after each successful page.
     */
    private ArrayList<FeedModel.Like> likes;
    @BindView(R2.id.send_rose_list)
    RefreshRecyclerView mSendRoseRv;

    private SendRoseListAdapter adapter;
    /**
     * hasMore starts true, so the first load more is allowed. page is the number of the last page
     * asked for, and pageSize is the row count sent with each request.
     */
    private boolean hasMore = true;
    private int page = 1;
    private int pageSize = 20;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_rose_list_layout);
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        // The extras are read before initRecyclerView so the adapter receives entry. Without a
        // feed, loadLikes returns without a request.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            feed = (FeedModel) bundle.getSerializable("feed");
            entry = bundle.getString("entry");
        }
        initRecyclerView();
    }

    private void loadLikes(FeedModel feed, int page, int pageSize) {
        if (this.feed == null) return;
        // Every argument is sent as a string: the feed's raw type, its source id, its uid, and the
        // page number and size.
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getLikeList("" + feed.getFeedRawType(), feed.getSourceId(), feed.uid, page + "", pageSize + "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errorCode, String resultMsg, JsonElement object) {
                        mSendRoseRv.finishLoadMore();
                        mSendRoseRv.finishRefresh();
                        // Rolls back a failed load more only if no later page was asked for
                        // meanwhile. Page 3 failing while page is 3 sets it to 2, so the next load
                        // more asks for 3 again. Page 1 is never rolled back.
                        if (page > 1 && page == SendRoseListActivity.this.page)
                            SendRoseListActivity.this.page--;
                        // The empty view appears only when nothing at all is loaded, so a failed
                        // later page keeps the rows already shown.
                        if (likes.size() == 0) {
                            emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement object, String message) {
                        JsonObject j = object.getAsJsonObject();
                        JsonElement element = j.get("count");
                        JsonArray array = j.getAsJsonArray("list");
                        if (array != null && array.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            if (likes.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                            }
                        }
                        // Each array entry is copied field by field into a new Like and appended
                        // to likes.
                        for (int i = 0; array != null && i < array.size(); i++) {
                            FeedModel.Like like = new FeedModel.Like();
                            JsonObject object1 = array.get(i).getAsJsonObject();
                            like.likerIcon = object1.get("likerIcon").getAsString();
                            like.likerUid = object1.get("likerUid").getAsString();
                            like.createTime = object1.get("createTime").getAsString();
                            like.likerCount = object1.get("likerCount").getAsInt();
                            like.likerName = object1.get("likerName").getAsString();
                            likes.add(like);
                        }
                        // count is the server's total. With 45, likes holds 40 after two pages and
                        // hasMore stays true; after the third page it holds 45 and hasMore becomes
                        // false.
                        hasMore = likes != null && likes.size() < element.getAsInt();
                        mSendRoseRv.finishRefresh();
                        mSendRoseRv.finishLoadMore();
                        // setRoseList receives the same whole likes list each time, not just the
                        // new page.
                        if (adapter != null)
                            adapter.setRoseList(likes);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        mSendRoseRv.finishLoadMore();
                        mSendRoseRv.finishRefresh();
                        if (page > 1 && page == SendRoseListActivity.this.page)
                            SendRoseListActivity.this.page--;
                        if (likes.size() == 0) {
                            emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    private void setupToolbar() {
        setTitle(R.string.m_biz_feed_str_auto_1704);
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    protected void initRecyclerView() {
        if (likes == null)
            likes = new ArrayList<>();
        mSendRoseRv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the request, so the request is for the next page.
                // With hasMore false, the load-more footer is just closed.
                if (hasMore) {
                    page++;
                    loadLikes(feed, page, pageSize);
                } else {
                    mSendRoseRv.finishLoadMore();
                }
            }
        });


        mSendRoseRv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 and resets page and likes, so the response rebuilds the
                // list from the first page.
                loadLikes(feed, 1, pageSize);
                page = 1;
                likes.clear();
            }
        });

        mSendRoseRv.resetLoadMore();
        mSendRoseRv.setLayoutManager(new LinearLayoutManager(this));
        // Adds a one-dp gap, converted to pixels for this screen, between rows.
        mSendRoseRv.addItemDecorationAlt(new SpacesItemDecoration(DisplayUtil.dip2px(this, 1)));
        adapter = new SendRoseListAdapter(this);
        adapter.setEntry(entry);

        mSendRoseRv.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
