/*
 * Shows a row for each opponent in a game record: avatar, name, gender icon, win and loss counts,
 * and an add-friend button while the opponent is not a friend. Tapping the button logs an event
 * and calls fetchUserInfo, which requests the user's info. On success it opens
 * showAddFriendDialog, whose accept action sends a friend request and marks the row as a friend,
 * so rebinding hides the button. Tapping the avatar opens the user's detail page, and tapping the
 * record area opens the detail log URL in a browser screen.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BattleGameRecordAdapter extends BaseAdapter<BattleGameBean.FightUser> {
    public Context hostContext;

    public BattleGameRecordAdapter(Context context) {
        super(context);
        this.hostContext = context;
    }

    /**
     * Rounds corners with radius 2 and margin 0, only on the side given. Rows pass TOP.
     */
    private void loadAvatar(ImageView imageView, String url, RoundedCornersTransformation.CornerType cornerType) {
        ImageLoaderUtils.loadUrlWithTransformation(hostContext, url, imageView,
                new RoundedCornersTransformation(2, 0, cornerType));
    }

    @Override
    protected int getItemLayoutId(int position, BattleGameBean.FightUser item) {
        return R.layout.battle_game_record_list_item;
    }

    /**
     * Returns without showing anything when userInfo is null. finalFightUser is the row item that
     * gets marked as a friend on accept.
     */
    public void showAddFriendDialog(final UserInfo userInfo, final BattleGameBean.FightUser finalFightUser) {
        if (userInfo == null) return;
        StringBuilder sb = new StringBuilder();
        sb.append(hostContext.getResources().getString(R.string.add_friend_front_tip))
                .append(" ").append(userInfo.username).append(" ");
        if (userInfo.price != null) {
            // The price goes through Integer.valueOf and is divided by 5 with integer division, so
            // 23 gives 4. A null price shows 0.
            sb.append(Integer.valueOf(userInfo.price) / 5);
        } else {
            sb.append("0");
        }
        sb.append(hostContext.getResources().getString(R.string.add_friend_back_tip));
        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(hostContext,
                hostContext.getResources().getString(R.string.str_tips), sb.toString());
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBLogger.d("====addFriend====");
                // A stored ugc action of 1 sends a room-style request with source labels and an
                // error callback. Any other value logs an analytics event and calls addFriend.
                if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                    FriendService.getInstance().requestAddFriendFromRoom(userInfo.uid,
                            "miniGameRecord", "panel", "", "0", 0,
                            0L, 0, AddFriendWithBlackNameUtils.createErrorCallback(context, userInfo.uid));
                } else {
                    SensorsAnalyticsUitl.addFriend(hostContext, "mg_record_out", userInfo.uid, null, null);
                    FriendService.getInstance().addFriend(userInfo.uid);
                }
                // The row is marked as a friend locally, right after the request is issued.
                // notifyDataSetChanged rebinds the row, which hides the add button.
                finalFightUser.isFriend = 1;
                notifyDataSetChanged();
            }
        });
        simpleAlertDialog.show();
    }


    @Override
    protected void convert(BaseViewHolder holder, final BattleGameBean.FightUser item, int position) {
        loadAvatar((ImageView) holder.findView(R.id.record_user_avatar), item.iconImg, RoundedCornersTransformation.CornerType.TOP);
        holder.setText(R.id.user_name, item.username);
        // Only the exact value "m" gets the male icon. Any other value, including null, gets the
        // female icon.
        if (TextUtils.equals(item.gender, "m")) {
            holder.loadImageRes(R.id.user_gender, R.drawable.male_icon);
        } else {
            holder.loadImageRes(R.id.user_gender, R.drawable.female_icon);
        }
        holder.setText(R.id.win_time, item.win_time + WBContext.getAppContext().getString(R.string.app_str_auto_1966));
        holder.setText(R.id.lose_time, item.lose_time + WBContext.getAppContext().getString(R.string.app_str_auto_1967));

        // Only isFriend 0 shows the button. Any other value hides it, so the local update in the
        // dialog takes effect on rebind.
        if (item.isFriend == 0) {
            holder.setVisible(R.id.record_add_friend_btn, true);
        } else {
            holder.setVisible(R.id.record_add_friend_btn, false);
        }

        // Throttled to one tap per 500 ms, so a double tap fires one analytics event and one
        // user-info request.
        RxView.clicks(holder.findView(R.id.record_add_friend_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.addFriend(hostContext, "mini_game_challenge_record", item.uid, null, null);
                fetchUserInfo(item);
            }
        });

        RxView.clicks(holder.findView(R.id.record_user_avatar)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickButtonOnPage(hostContext, "user_avatar", "mini_game_challenge_record");
                // Opens the user's detail page with the entry label "miniGameRecord".
                hostContext.startActivity(IntentManager.createUserDetailIntentWithEntry(hostContext, item.uid, "miniGameRecord"));
            }
        });

        RxView.clicks(holder.findView(R.id.record_num_item)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens a browser screen titled by a string resource, pointed at this opponent's
                // detail log URL.
                hostContext.startActivity(IntentManager.createBrowserIntent(hostContext, hostContext.getResources().getString(R.string.str_battle_invite_record), item.detail_log_url));
            }
        });
    }

    public void fetchUserInfo(final BattleGameBean.FightUser finalFightUser) {
        // onFail and onException show the same toast and open no dialog. onSuccess passes the
        // fetched info together with the row item, so accepting the dialog updates that same row.
        HttpBaseApiServiceProvider.getApiService().getUserInfo(finalFightUser.uid, ConfigConstant.PLATFORM_NAME).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<UserInfo>() {

            @Override
            protected void onFail(int code, String message, UserInfo data) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1965));
            }

            @Override
            protected void onSuccess(UserInfo data, String message) {
                showAddFriendDialog(data, finalFightUser);
            }

            @Override
            protected void onException(Throwable e) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1965));
            }
        });
    }
}
