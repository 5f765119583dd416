/*
 * Shows a paged list of inbox notifications. The "inbox_type" mode picks the title, the adapter
 * mode, the message-type filter and the empty-view code. initViews binds views, resolves the mode,
 * wires the refresh, load-more, click and long-click handlers, and then requests the first page
 * through loadInbox, which uses the last loaded message id as its cursor. A click routes by
 * message type, and some types also mark the item read on the server and in the adapter. A long
 * click offers one delete action, which removes the row locally before asking the server to delete
 * it, and the hasMore flag shared by the load-more listener and loadInbox stops paging once a page
 * comes back empty.
 */
package com.zalvotec.who.friend.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.AbstractBaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.event.BadgeEvent;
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

/**
 * Reached through the router path "/inbox/enter"; callers pass the mode as the "inbox_type" int
 * extra.
 */
@Route(path = "/inbox/enter")
public class InboxActivity extends AbstractBaseActivity {

    /**
     * Number of messages requested per page; the next page is keyed by the last message id, not by
     * a page number.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R2.id.recycler_view)
    RefreshRecyclerView recyclerView;

    @BindView(R2.id.content_view)
    FrameLayout mContentView;

    /**
     * Gates load-more requests; it is reset to true on refresh and then set by each successful
     * load to whether that page had any rows.
     */
    private boolean hasMore = true;

    private InboxAdapter adapter;

    /**
     * Message-type filter sent with every request, set once in initViews: "[5,9]" for the default
     * mode, "[0,7]" for the system mode, and left null for any other mode value.
     */
    private String typesFilter;

    /**
     * Code handed to the empty manager when the list has no rows; only the system mode sets it
     * (91), so the default mode passes 0.
     */
    private int emptyCode;

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_SYSTEM = 1;

    public static final String EXTRA_INBOX_TYPE = "inbox_type";

    /**
     * Filled from the "inbox_type" extra by ARouter injection in initViews. TYPE_SYSTEM switches
     * the title, adapter mode and filter, and any other value gets the default inbox title.
     */
    @Autowired(name = EXTRA_INBOX_TYPE)
    int inboxType = TYPE_DEFAULT;
    View badgeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inbox;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views must be bound before the empty-manager container and the recycler view are used
        // below, and injection must run before inboxType is read.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        getEmptyManager().setContainer(mContentView);
        // When injection left the default, the extra is read directly as a fallback; a missing
        // extra still yields TYPE_DEFAULT.
        if (inboxType == TYPE_DEFAULT) {
            inboxType = getIntent().getIntExtra(EXTRA_INBOX_TYPE, TYPE_DEFAULT);
        }
        initializeToolbar();
        if (inboxType == TYPE_SYSTEM) {
            setTitle(getResources().getString(R.string.sys_msg));
        } else {
            setTitle(getResources().getString(R.string.inbox));
        }
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));

        adapter = new InboxAdapter(this);
        // The adapter gets the same mode, so its rows match the chosen inbox.
        adapter.setMode(inboxType);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from cursor "0", the first page, and reopens paging;
                // the response then sets hasMore again from the page it returns.
                loadInbox("0");
                hasMore = true;
            }
        });
        recyclerView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request is made once an empty page has set hasMore to false; the cursor is
                // the id of the last row already shown.
                if (hasMore) {
                    loadInbox(adapter.getLastMsgId());
                }
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<InboxModel>() {
            @Override
            public void onItemClick(View view, InboxModel inbox, int position) {
                // Routing depends on the message type: feed types open the feed detail, type 8
                // opens the comment detail, and the others follow the item's opt URI.
                switch (inbox.type) {
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                        // The server call and the local read mark are independent, because
                        // markNotificationRead ignores its result, so the row shows as read even
                        // if the server request fails.
                        markNotificationRead(inbox.msgId);
                        adapter.markAsRead(position);
                        WBRouter.navigate(InboxActivity.this, URIProtocol.FEED_DETAIL + "?fid=" + inbox.feedId);
                        break;
                    case 7:
                        // Type 7 adds gamecentertype=0 to the opt URI before routing and marks
                        // nothing read.
                        Map<String, String> map = new HashMap<>();
                        map.put("gamecentertype", "0");
                        String uri = URIParserUtil.appendParams(inbox.opt, map);
                        WBRouter.navigateVia(InboxActivity.this, uri, CoreRouterImpl.getInstance());
                        break;
                    case 8:
                        markNotificationRead(inbox.msgId);
                        adapter.markAsRead(position);
                        // Example: feedOwnerId 12, sourceId 34 and sourceType 1 give
                        // COMMENT_DETAIL + "?sourceOwnerId=12&sourceId=34&sourceType=1".
                        WBRouter.navigate(InboxActivity.this, URIProtocol.COMMENT_DETAIL + "?sourceOwnerId=" + inbox.feedOwnerId + "&sourceId=" + inbox.sourceId + "&sourceType=" + inbox.sourceType);
                        break;
                    case 20:
                        //*************************************神策数据*********************************************
                        SensorsAnalyticsUitl.clickPageIndex(InboxActivity.this, "notification_list", inbox.groupBizType,
                                "click", String.valueOf(inbox.type), inbox.groupIndex, null);
                        // The analytics click is recorded first, so it is logged even when an
                        // empty opt ends the handler without marking the row read.
                        if (TextUtils.isEmpty(inbox.opt)) {
                            return;
                        }
                        adapter.markAsRead(position);
                        WBRouter.navigateVia(InboxActivity.this, inbox.opt, CoreRouterImpl.getInstance());
                        adapter.markAsRead(position);
                        break;
                    case 3:
                    case 9:
                        // Types 3 and 9 reset the "fansNotification" push state and route to opt
                        // without checking it for emptiness, then mark the row read only locally.
                        UserInfoSPManager.getInstance().markPushContentUnread("fansNotification");
                        WBRouter.navigateVia(InboxActivity.this, inbox.opt, CoreRouterImpl.getInstance());
                        adapter.markAsRead(position);
                        break;
                    default:
                        // Any other type with an empty opt does nothing and leaves the row unread.
                        if (TextUtils.isEmpty(inbox.opt)) {
                            return;
                        }
                        WBRouter.navigateVia(InboxActivity.this, inbox.opt, CoreRouterImpl.getInstance());
                        adapter.markAsRead(position);
                        break;
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<InboxModel>() {
            @Override
            public void onItemLongClick(View view, final InboxModel inbox, final int position) {
                // Type 20 rows get no delete menu.
                if (inbox.type == 20) {
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setItems(new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1605)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Records in the shared GlobalStateManager that a notification was
                                // deleted from this list.
                                GlobalStateManager.getInstance().setClickedByNotificationDelete(true);
                                // The row leaves the adapter before the server delete, whose
                                // result is ignored, so a failed delete is not reflected on
                                // screen.
                                adapter.removeItem(position);
                                deleteNotification(inbox.msgId);
                                dialog.dismiss();
                                // After the removal, an empty list shows the mode's empty view;
                                // otherwise the empty view is hidden.
                                if (adapter.getData().size() <= 0) {
                                    getEmptyManager().show(emptyCode);
                                } else {
                                    getEmptyManager().hide();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).show();
            }
        });
        // message types requested for each inbox mode
        if (inboxType == TYPE_DEFAULT) {
            typesFilter = "[5,9]";
        } else if (inboxType == TYPE_SYSTEM) {
            emptyCode = 91;
            typesFilter = "[0,7]";
        }
        // The first page is requested only after the filter is set, since loadInbox sends
        // typesFilter.
        loadInbox("0");
    }

    /**
     * Requests one page of typesFilter messages for the current user, up to PAGE_SIZE rows after
     * lastId, where "0" means the start. The subscription is added to the base class's
     * mCompositeSubscription.
     */
    private void loadInbox(String lastId) {
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getMsgs(UserInfoSPManager.getInstance().getUserId(), typesFilter, PAGE_SIZE, lastId).
                compose(RxUtil.ioToMainTransformer()).
                subscribe(new V2ApiResultCallBack<InboxData>() {

                    @Override
                    protected void onSuccess(InboxData inboxData, String msg) {
                        // A null response, or a missing or empty msg list, is treated as an empty
                        // page.
                        List<InboxModel> inboxes = new ArrayList<>();
                        if (inboxData != null) {
                            if (inboxData.msg != null && inboxData.msg.size() > 0) {
                                inboxes = inboxData.msg;
                            }
                        }
                        // The list's loading-more state decides whether this page is appended or
                        // replaces everything; refresh and the first load replace.
                        if (recyclerView.getRecyclerView().isLoadingMore()) {
                            adapter.addData(inboxes);
                            recyclerView.finishLoadMore();
                        } else {
                            adapter.setData(inboxes);
                        }
                        recyclerView.finishRefresh();
                        // Example: a full page of 20 keeps hasMore true, and a short page of 5
                        // also keeps it true; only the following empty page stops paging.
                        hasMore = inboxes.size() > 0;

                        // The empty view depends on all rows the adapter holds, not on this page,
                        // so an empty later page keeps the earlier rows visible.
                        if (adapter.getData().size() <= 0) {
                            getEmptyManager().show(emptyCode);
                        } else {
                            getEmptyManager().hide();
                        }
                    }

                    @Override
                    protected void onException(Throwable ex) {
                        // An exception only stops the refresh and load-more indicators; the loaded
                        // rows and hasMore stay as they were, so load-more can retry.
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, InboxData iObject) {
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                    }
                }));
    }

    /**
     * Tells the server the message was read. Success, failure and errors are all ignored, and the
     * call is not added to mCompositeSubscription.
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
     * Asks the server to delete the message for the current user; the outcome is ignored, so a row
     * removed locally is not restored on failure.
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

    /**
     * Receives BadgeEvent posts tagged "1010" and shows or hides badgeView by the event's show
     * flag, doing nothing while badgeView is null.
     */
    @Subscribe(tags = @Tag("1010"))
    public void handleBadge(BadgeEvent badge) {
        if (badgeView != null) {
            badgeView.setVisibility(badge.show ? View.VISIBLE : View.GONE);
        }
    }
}
