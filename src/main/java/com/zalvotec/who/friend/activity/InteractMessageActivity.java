/*
 * Shows a paged list of interaction messages for the route "/message/interactiveList", using page
 * numbers that start at 1 instead of a message-id cursor. onCreate sets the layout, injects,
 * enables the empty manager and calls initViews, which binds views, wires the refresh, load-more,
 * click and long-click handlers, and loads the first page. The page and hasMore fields are shared
 * between the listeners and loadMessages: refresh resets page to 1, and each non-empty response
 * advances it. Leaving the screen through onPause or onDestroy marks the "3interact" push content
 * through UserInfoSPManager.
 */
package com.zalvotec.who.friend.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.InboxAdapter;
import com.zalvotec.who.friend.bean.InboxData;
import com.zalvotec.who.friend.bean.InboxModel;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.GlobalStateManager;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/message/interactiveList")
public class InteractMessageActivity extends BaseActivity {

    /**
     * Rows requested for each page number.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R2.id.recycler_view)
    RefreshRecyclerView recyclerView;

    private InboxAdapter adapter;

    /**
     * Gates load-more; refresh sets it true, and each successful response sets it to whether that
     * page had rows.
     */
    private boolean hasMore = true;
    /**
     * Held from ButterKnife.bind in initViews and released in onDestroy.
     */
    private Unbinder binder;

    /**
     * Next page number to request. Only a non-empty response advances it, so an empty or failed
     * page is requested again by the next load.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_message);
        ARouter.getInstance().inject(this);
        // The empty manager is enabled before initViews triggers the first load.
        getEmptyManager().setEnabled(true);
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against unbinding when binding never happened.
        if (binder != null) {
            binder.unbind();
        }
        // Both onPause and onDestroy mark the same "3interact" content, so leaving the screen by
        // either path updates it.
        UserInfoSPManager.getInstance().markPushContentUnread("3interact");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserInfoSPManager.getInstance().markPushContentUnread("3interact");
    }

    private void initViews() {
        binder = ButterKnife.bind(this);
        initializeToolbar();
        setTitle(getResources().getString(R.string.inbox_interact_message));
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        adapter = new InboxAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1; the response replaces the list because no
                // load-more is in progress.
                page = 1;
                loadMessages();
                hasMore = true;
            }
        });
        recyclerView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the current page value, which already points past the last non-empty page
                // received.
                if (hasMore) {
                    loadMessages();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<InboxModel>() {
            @Override
            public void onItemClick(View view, InboxModel inbox, int position) {

                // Every type except 20 logs the interaction click before routing; type 20 logs its
                // own index click below.
                if (inbox.type != 20) {
                    SensorsAnalyticsUitl.clickPageButton(InteractMessageActivity.this, "interaction_tag", "interaction_msg");
                }

                switch (inbox.type) {
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                        markNotificationRead(inbox.msgId);
                        adapter.markAsRead(position);
                        WBRouter.navigate(InteractMessageActivity.this, URIProtocol.FEED_DETAIL + "?fid=" + inbox.feedId);
                        break;
                    case 20:
                        //*************************************神策数据*********************************************
                        SensorsAnalyticsUitl.clickPageIndex(InteractMessageActivity.this, "interaction_message", inbox.groupBizType,
                                "click", String.valueOf(inbox.type), inbox.groupIndex, null);
                        // An empty opt ends the handler after the analytics call and leaves the
                        // row unread.
                        if (TextUtils.isEmpty(inbox.opt)) {
                            return;
                        }
                        WBRouter.navigateVia(InteractMessageActivity.this, inbox.opt, CoreRouterImpl.getInstance());
                        adapter.markAsRead(position);
                        break;
                    // Type 7 adds gamecentertype=0 to opt before routing and marks nothing read.
                    case 7:
                        Map<String, String> map = new HashMap<>();
                        map.put("gamecentertype", "0");
                        String uri = URIParserUtil.appendParams(inbox.opt, map);
                        WBRouter.navigateVia(InteractMessageActivity.this, uri, CoreRouterImpl.getInstance());
                        break;
                    case 8:
                        markNotificationRead(inbox.msgId);
                        adapter.markAsRead(position);
                        WBRouter.navigate(InteractMessageActivity.this, URIProtocol.COMMENT_DETAIL + "?sourceOwnerId=" + inbox.feedOwnerId + "&sourceId=" + inbox.sourceId + "&sourceType=" + inbox.sourceType);
                        break;
                    case 3:
                    case 9:
                        // Types 3 and 9 reset the "fansNotification" push state, route to opt
                        // without an emptiness check, and mark the row read only locally.
                        UserInfoSPManager.getInstance().markPushContentUnread("fansNotification");
                        WBRouter.navigateVia(InteractMessageActivity.this, inbox.opt, CoreRouterImpl.getInstance());
                        adapter.markAsRead(position);
                        break;
                    default:
                        if (TextUtils.isEmpty(inbox.opt)) {
                            return;
                        }
                        WBRouter.navigateVia(InteractMessageActivity.this, inbox.opt, CoreRouterImpl.getInstance());
                        adapter.markAsRead(position);
                        break;
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<InboxModel>() {
            @Override
            public void onItemLongClick(View view, final InboxModel inbox, final int position) {
                if (inbox.type == 20) {
                    return;
                }
                // Drops long clicks whose position is at or beyond the current row count, so with
                // 3 rows position 3 returns; when the adapter or its data is null, the check is
                // skipped.
                if (adapter != null && adapter.getData() != null) {
                    if (position >= adapter.getData().size()) {
                        return;
                    }
                }
                new AlertDialog.Builder(InteractMessageActivity.this)
                        .setItems(new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1605)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SensorsAnalyticsUitl.clickPageButton(InteractMessageActivity.this, "interaction_tag", "delete");
                                // The row leaves the adapter before the server delete, whose
                                // result is ignored, so a failed delete is not undone on screen.
                                adapter.removeItem(position);
                                deleteNotification(inbox.msgId);
                                // Records in GlobalStateManager that an interactive message was
                                // deleted here.
                                GlobalStateManager.getInstance().setClickedByInteractiveDelete(true);
                                dialog.dismiss();
                                // Removing the last row shows empty code 92, the same code
                                // loadMessages uses.
                                if (adapter.getData().size() <= 0) {
                                    getEmptyManager().show(92);
                                } else {
                                    getEmptyManager().hide();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).show();
            }
        });
        this.loadMessages();
    }

    private void loadMessages() {
        // Requests page number page with PAGE_SIZE rows; unlike the inbox screen, no user id or
        // type filter is sent.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getInteractMsgs(page, PAGE_SIZE).
                compose(RxUtil.ioToMainTransformer()).
                subscribe(new V2ApiResultCallBack<InboxData>() {

                    @Override
                    protected void onSuccess(InboxData inboxData, String msg) {
                        List<InboxModel> inboxes = new ArrayList<>();
                        // A non-empty page advances page and hides the empty view. An empty first
                        // page shows code 92, and an empty later page leaves the view as it is.
                        // Example: page 1 with 20 rows moves page to 2, while page 2 with 0 rows
                        // keeps it at 2 and ends paging.
                        if (inboxData != null && inboxData.msg != null && inboxData.msg.size() > 0) {
                            inboxes = inboxData.msg;
                            page++;
                            getEmptyManager().hide();
                        } else if (page == 1) {
                            getEmptyManager().show(92);
                        }
                        // The loading-more state decides between append and replace, so a refresh
                        // replaces the whole list with page 1.
                        if (recyclerView.getRecyclerView().isLoadingMore()) {
                            adapter.addData(inboxes);
                            recyclerView.finishLoadMore();
                        } else {
                            adapter.setData(inboxes);
                        }
                        recyclerView.finishRefresh();
                        // Any non-empty page keeps paging on, even one shorter than PAGE_SIZE;
                        // only an empty page stops it.
                        hasMore = inboxes.size() > 0;
                    }

                    @Override
                    protected void onException(Throwable ex) {
                        // page and hasMore are unchanged, so the next load asks for the same page
                        // again.
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, InboxData iObject) {
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        // A server failure code shows the empty view only when no rows are loaded.
                        // An exception does not.
                        if (adapter.getData() == null || adapter.getData().size() <= 0) {
                            getEmptyManager().show(92);
                        }
                    }
                }));
    }

    /**
     * Server read mark with every outcome ignored; the caller marks the adapter row read
     * regardless.
     */
    private void markNotificationRead(String msgId) {
        FriendApiServiceProvider.getFriendApiService().readMsg(msgId, UserInfoSPManager.getInstance().getUserId()).
                compose(RxUtil.ioToMainTransformer()).
                subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onSuccess(JsonElement object, String msg) {

                    }

                    @Override
                    protected void onException(Throwable ex) {

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, JsonElement iObject) {

                    }
                });
    }

    /**
     * Server delete with every outcome ignored; the subscription is not added to
     * mCompositeSubscription.
     */
    private void deleteNotification(String msgId) {
        FriendApiServiceProvider.getFriendApiService().deleteMsg(msgId, UserInfoSPManager.getInstance().getUserId()).
                compose(RxUtil.ioToMainTransformer()).
                subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onSuccess(JsonElement object, String msg) {

                    }

                    @Override
                    protected void onException(Throwable ex) {

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, JsonElement iObject) {

                    }
                });
    }
}
