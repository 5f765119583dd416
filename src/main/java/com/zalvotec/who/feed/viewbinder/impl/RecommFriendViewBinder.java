/*
 * Renders a feed card holding a horizontal strip of recommended users and drives two server round
 * trips from it. Binding installs a RecommFriendAdapter once per holder, then on every bind hands
 * it the model's recUserInfo.userList and a fresh listener. The remove callback calls
 * deleteRecUser. A replacement user in the response is appended to that same model list and the
 * removed user dropped. When the list ends up empty, the whole card is taken out of the outer
 * adapter's items. The add callback fetches a price, shows a confirm dialog and, on accept, asks
 * FriendService to add the friend, refreshing the tapped slot.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import com.zalvotec.sdk.http.response.HttpResult;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.RecommFriendAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.PriceInfo;
import com.zalvotec.who.feed.bean.RecommUserModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.widget.SpacesItemRightDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Binds the feed card that shows a horizontal strip of recommended friends.
 */
public class RecommFriendViewBinder extends ItemViewBinder<FeedModel, RecommFriendViewBinder.ViewHolder> {

    /**
     * Set through setContext and used for inflation, resources, toasts and dialogs, so it must be
     * set before any holder is created.
     */
    Context context;
    /**
     * Bound to the looper of the thread that constructs the binder; add-friend results are posted
     * through it so updateFriendStatus runs on that thread.
     */
    Handler handler = new Handler();

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates from the stored context rather than the supplied inflater, which is why
        // setContext has to come first.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feed_recomm_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {

        // A new horizontal layout manager is set on every bind, recycled holders included.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A null adapter marks a freshly created holder, so the decoration is added only once and
        // recycled holders don't stack spacing. The 7dp spacing and the list size are taken at
        // that first bind and are not updated by later binds.
        if (holder.recyclerView.getAdapter() == null) {
            holder.recyclerView.addItemDecoration(new SpacesItemRightDecoration(DisplayUtil.dpToPx(context, 7f), item.recUserInfo.userList.size()));

            holder.recyclerView.setAdapter(new RecommFriendAdapter(context));
        }
        RecommFriendAdapter adapter = (RecommFriendAdapter) holder.recyclerView.getAdapter();
        // This holder's adapter. The listener is replaced on every bind so its callbacks capture
        // the current item and holder.
        if (adapter != null) {
            // Later edits by addRecUser and removeRecUser change this same model list and then ask
            // the adapter to refresh.
            adapter.setRecUsers(item.recUserInfo.userList);
            adapter.setOnRecUserListener(new RecommFriendAdapter.OnRecUserListener() {
                @Override
                public void onRemoveRecUser(String recUid, int pos) {

                    // The remove callback goes through requestAddFriend, which calls deleteRecUser
                    // on the server for this uid.
                    requestAddFriend(recUid, item, pos, holder);

                }

                @Override
                public void onAddFriend(String recUid, int pos) {
                    // The username is read from the model list at the given position, so pos must
                    // index that list as it is now.
                    fetchPriceInfo(recUid, item.recUserInfo.userList.get(pos).userName, holder, pos);
                }
            });

        }
        WBLogger.d("onBindViewHolder===========holder.recommTitle.setText(item.recUserInfo.recTitle)");
        holder.title.setText(item.recUserInfo.recTitle);

    }


    /**
     * Only a successful event refreshes the slot at pos; a failed event leaves the row unchanged.
     */
    @MainThread
    final void updateFriendStatus(SelfAddFriendEvent event, final ViewHolder holder, final int pos) {
        if (event.success) {
            WBLogger.d("updateFriendStatus=======" + pos);
            holder.recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.feed_recomm_friend);
            title = (TextView) itemView.findViewById(R.id.m_feed_recomm_title);
        }
    }

    /**
     * Null list or null user is ignored. The new user is appended at the end and the holder's
     * whole strip is refreshed.
     */
    private void addRecUser(ArrayList<FeedModel.RecUser> recUsers, FeedModel.RecUser recUser, ViewHolder holder) {
        if (recUser == null || recUsers == null) {
            return;
        }

        // Edits the caller's list in place; from requestAddFriend that is the model's userList.
        recUsers.add(recUser);
        if (holder.recyclerView.getAdapter() != null) {
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The response is handled on the main thread through ioToMainTransformer. For example,
     * removing B at pos 1 from [A,B,C] with replacement D gives [A,B,C,D] and then [A,C,D]. With
     * no replacement but the message "success", B is simply removed, giving [A,C]. Any other
     * message changes nothing.
     */
    private void requestAddFriend(final String uid, final FeedModel item, final int pos, final ViewHolder holder) {


        CompositeSubscription cs = new CompositeSubscription();
        Observable<HttpResult<RecommUserModel>> observable = FeedApiServiceProvider.createService().deleteRecUser(uid);
        Subscription subscription = observable.compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecommUserModel>() {
                    @Override
                    protected void onSuccess(RecommUserModel data, String m) {


                        // Appends first and then removes, so the replacement goes to the end of
                        // the list rather than the removed slot.
                        if (data != null && data.recUser != null) {
                            //移除旧的，加载新的
                            addRecUser(item.recUserInfo.userList, data.recUser, holder);

                            removeRecUser(item, uid, pos, holder);

                        } else {
                            if (!TextUtils.isEmpty(m) && TextUtils.equals(m, "success")) {
                                WBLogger.d("sucess=====" + m);
                                removeRecUser(item, uid, pos, holder);
                            }
                        }

                        WBLogger.d("data======" + data + "======" + m);
                    }

                    @Override
                    protected void onFail(int code, String m, RecommUserModel recommendFriendModel) {
                        // The server's message is shown as a toast, and only once a context has
                        // been set.
                        if (context != null) {
                            ToastManager.showToast(m);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        // Exceptions are only printed, and the list stays as it was.
                        throwable.printStackTrace();
                    }
                });

        cs.add(subscription);


    }

    /**
     * Removes the first entry whose uid equals recUid, then either refreshes the strip or drops
     * the whole card. An empty recUid returns before anything changes.
     */
    private void removeRecUser(FeedModel item, String recUid, int pos, final ViewHolder holder) {

        if (TextUtils.isEmpty(recUid)) {
            return;
        }
        if (item.recUserInfo != null && item.recUserInfo.userList != null && item.recUserInfo.userList.size() > 0) {
            Iterator iterator = item.recUserInfo.userList.iterator();

            while (iterator.hasNext()) {
                FeedModel.RecUser temp = (FeedModel.RecUser) iterator.next();
                if (TextUtils.equals(temp.uid, recUid)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // An emptied list means the card has nothing left to show. For example, removing the only
        // user from [A] leaves [], and the card's FeedModel is then removed from the feed.
        if (item.recUserInfo != null && item.recUserInfo.userList != null && item.recUserInfo.userList.size() == 0) {
            holder.recyclerView.getAdapter().notifyDataSetChanged();

            // The outer adapter's item list is edited in place, and the card's model is matched by
            // identity rather than by equals.
            List<FeedModel> feedModelList = (List<FeedModel>) getAdapter().getItems();
            if (feedModelList != null && getAdapter().getItems().size() > 0) {
                Iterator iterator = feedModelList.iterator();

                while (iterator.hasNext()) {
                    FeedModel temp = (FeedModel) iterator.next();
                    // Removes only this card's outer item, then stops.
                    if (temp == item) {
                        iterator.remove();
                        getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }

        } else {
            // A non-empty remaining list refreshes the whole strip, but only when pos is 0 or
            // more.
            if (pos > -1) {
                holder.recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns this so the setter can be chained when the binder is registered.
     */
    public RecommFriendViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 显示添加好友弹框
     */
    public void showAddFriendDialog(final PriceInfo priceInfo, final String uid, String username, final ViewHolder holder, final int pos) {
        // A null price, for example from a success with no body, shows no dialog.
        if (priceInfo == null)
            return;
        // Fills the add_friend_tip template with the username and the price's flower value.
        String tipText = context.getResources().getString(R.string.add_friend_tip, username, priceInfo.flower);
        SimpleAlertDialog dialog = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tips), tipText);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Runs only when the dialog is accepted, with fixed strings tagging the request as
                // momentRecommend from home. Success is posted through handler; failure goes
                // straight to AddFriendWithBlackNameUtils for display.
                FriendService.getInstance().addFriendFromRoom(uid, "momentRecommend", "home", "", "0", 0, 0L, 0, new FriendService.AddFriendCallback() {
                    @Override
                    public void onAddFriendSuccess(final SelfAddFriendEvent event) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateFriendStatus(event, holder, pos);
                            }
                        });
                    }

                    @Override
                    public void onAddFriendFail(int result, String errMsg) {
                        AddFriendWithBlackNameUtils.showAddFriendError(result, errMsg, context, uid);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // The dialog appears only for an Activity context that isn't finishing; any other context
        // shows nothing.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing())
                dialog.show();
        }

    }

    /**
     * On success the price is delivered on the main thread and opens the confirm dialog. Failures
     * and exceptions show nothing, so a tap can end without any feedback.
     */
    public void fetchPriceInfo(final String recUid, final String username, final ViewHolder holder, final int pos) {
        //请求添加好友价格
        Observable<HttpResult<PriceInfo>> observable = FeedApiServiceProvider.createService().getPriceInfo(recUid);
        observable.compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PriceInfo>() {
                    @Override
                    protected void onSuccess(PriceInfo data, String msg) {
                        showAddFriendDialog(data, recUid, username, holder, pos);

                    }

                    @Override
                    protected void onFail(int code, String msg, PriceInfo priceInfo) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                });
    }
}
