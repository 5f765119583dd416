/*
 * Shows nearby users as list rows, each with an avatar, an optional signature and location, a name
 * and an action area. onCreateViewHolder inflates a row, and the ViewHolder binds its views with
 * ButterKnife. onBindViewHolder fills a row from the matching entry of dataList and attaches click
 * handlers throttled to 500 ms. The add-friend action asks for confirmation in a dialog before
 * calling addFriend. A successful request changes the item's add-friend state and redraws that
 * row, so the shared item object is the only record of that state. The adapter stores the caller's
 * list as given.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HomeNearbyPlayingAdapter extends RecyclerView.Adapter<HomeNearbyPlayingAdapter.ViewHolder> {

    /**
     * Used for sizing, image loading, analytics, dialogs and navigation. The confirmation dialog
     * is built on it, so it must be able to host an AlertDialog.
     */
    final Context context;
    private final List<NewVersionHomeGameBean.GameListBean.ListBean> dataList;

    public HomeNearbyPlayingAdapter(Context context, List<NewVersionHomeGameBean.GameListBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Sends a friend request for the item's uid. On success it logs an analytics event with source
     * "lbs", sets the item's state to 2 and redraws the row at position, which is the index
     * captured when the row was bound. onError shows a fixed message, and onFailure shows the
     * server's errMsg.
     */
    final void addFriend(final Context context, final NewVersionHomeGameBean.GameListBean.ListBean item, final int position) {
        FriendService.getInstance().requestAddFriend(item.getUid(), new DBResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1562));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                ToastManager.showToast(errMsg);
            }

            @Override
            public void onNext(String s) {
                SensorsAnalyticsUitl.addFriend(context, "lbs", item.getUid(), "0", "main");
                // State 2 is neither 0 nor 1. The redrawn row therefore shows the action button
                // with the message icon, and the next tap opens a private chat instead of adding a
                // friend.
                item.isAddFriend(2);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so dataList must not be null.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final NewVersionHomeGameBean.GameListBean.ListBean item = dataList.get(position);

        //判断是否是加好友，否则私聊
        final boolean isAddFriend = item.isAddFriend() == 1;

        // The avatar height is the screen width minus 42 dp, divided by three. On a 1080 px screen
        // at density 3, 42 dp is 126 px, giving (1080 - 126) / 3 = 318 px.
        int avatarWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 42)) / 3;
        // The cast requires the avatar's parent in the row layout to be a RelativeLayout. Only the
        // height is changed; the width comes from the layout.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatarIv.getLayoutParams();

        layoutParams.height = avatarWidth;
        // Every bind shows the normal layout and hides the empty one, so a recycled row never
        // keeps the empty state.
        holder.normalLayout.setVisibility(View.VISIBLE);
        holder.emptyLayout.setVisibility(View.GONE);
        holder.avatarIv.setLayoutParams(layoutParams);
        ImageLoaderUtils.loadUrl(context, item.getIcon(), holder.avatarIv);

        //点击头像
        RxView.clicks(holder.avatarIv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // throttleFirst lets the first tap through and drops further taps for 500 ms. The
                // tap opens the profile for the item's uid.
                AppRuntimeUtils.openUserInfo(context, item.getUid());
            }
        });

        //个性签名为空时隐藏
        if (TextUtils.isEmpty(item.getSign())) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(item.getSign());
        }
        // The location follows the same rule as the signature: empty or null hides it.
        if (!TextUtils.isEmpty(item.getLbs())) {
            holder.lbsText.setVisibility(View.VISIBLE);
            holder.lbsText.setText(item.getLbs());
        } else {
            holder.lbsText.setVisibility(View.GONE);
        }

        holder.userName.setText(item.getName());
        // Sex 0 selects the first card colour, and any other value selects the second.
        holder.cardView.setCardBackgroundColor(WBContext.getAppContext().getResources().getColor(item.getSex() == 0 ? R.color.color_F2F5FA : R.color.color_FFF0FA));
        //性别icon隐藏
        holder.sex.setVisibility(View.GONE);

        // State 0 hides the action button and shows prefix + title with an arrow. Tapping that
        // text follows the item's opt route, as handled below.
        if (item.isAddFriend() == 0) {
            holder.actionName.setVisibility(View.GONE);
            holder.actionDesc.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.actionDesc.setText(item.getPrefix() + item.getTitle());
        } else {
            holder.actionName.setVisibility(View.VISIBLE);
            // Icon and label come from the same flag. State 1 gives the add-friend icon and text,
            // and any other nonzero state gives the message icon and text.
            final int iconRes = isAddFriend ? R.drawable.nearby_add_friend_icon : R.drawable.nearby_msg_icon;
            holder.actionName.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
            holder.actionName.setText(WBContext.getAppContext().getString(isAddFriend ? R.string.m_biz_friend_str_auto_1548 : R.string.m_biz_friend_str_auto_1547));
            holder.actionDesc.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.GONE);
        }

        //左按钮点击，加好友需确认支付，否则私聊
        RxView.clicks(holder.actionName).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The add-friend path first shows a dialog with the user's name and price. The
                // request is sent only from the positive button; the negative button just
                // dismisses the dialog.
                if (isAddFriend) {
                    SensorsAnalyticsUitl.clickPageButton(context, "detail", "addfriend");
                    new AlertDialog.Builder(context)
                            .setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1540))
                            .setMessage(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1541, item.getName(), item.getPrice()))
                            .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1544), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addFriend(context, item, position);
                                }
                            })
                            .setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // The uid goes into the query as is, while the name is URI-encoded so spaces
                    // or '&' in it cannot split the query. For example, "a b" becomes "a%20b".
                    WBRouter.navigate(context, URIProtocol.PRIVATE_CHAT + "?uid=" + item.getUid() + "&uname=" + Uri.encode(item.getName()));
                }
            }
        });

        RxView.clicks(holder.actionDesc).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickPageButton(context, "detail", "home_play_label");
                // The tap is logged first, then the item's opt string is routed through the core
                // router.
                WBRouter.navigateVia(context, item.getOpt(), CoreRouterImpl.getInstance());
            }
        });
    }

    @NonNull
    @Override
    public HomeNearbyPlayingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ size attributes on the row's root element are not
        // applied.
        View view = View.inflate(context, R.layout.item_nearby_playing_layout, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.normal_layout)
        RelativeLayout normalLayout;
        @BindView(R.id.empty_layout)
        RelativeLayout emptyLayout;
        @BindView(R.id.avatar_iv)
        ImageView avatarIv;
        @BindView(R.id.sign)
        TextView sign;
        @BindView(R.id.lbs_text)
        TextView lbsText;
        @BindView(R.id.user_name)
        TextView userName;
        /**
         * Bound but hidden on every bind.
         */
        @BindView(R.id.sex_icon)
        ImageView sex;
        @BindView(R.id.action_name)
        TextView actionName;
        @BindView(R.id.action_desc)
        TextView actionDesc;
        @BindView(R.id.arrow_icon)
        ImageView arrowIcon;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
