/*
 * Fills the nearby-users list, with every row inflated from item_nearby_user. convert draws the
 * avatar, name, level, active time, distance and gender icon, plus one action button. The button's
 * label, colour and target depend on two flags. A user playing a game links to their game room, a
 * friend links to private chat, and anyone else gets a confirmation dialog quoting the rose price.
 * Confirming calls addFriend, which sends the request through FriendService and, on success, flips
 * the matching row to friend and redraws it.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.NearbyUser;

public class NearbyAdapter extends BaseAdapter<NearbyUser> {

    private static final String TAG = "NearbyAdapter";

    public NearbyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final NearbyUser data, final int position) {
        // Even positions (0, 2, 4) show the vertical line at half screen height, and odd positions
        // hide it.
        if (position % 2 != 0 ) {
            holder.setVisible(R.id.ver_line,false);
        } else {
            holder.setVisible(R.id.ver_line,true).setHalfScreenHeight(R.id.ver_line);
        }
        // Views are recycled, so the compound drawable is cleared here. Otherwise a row that last
        // showed a playing user would keep its arrow.
        if (!data.isPlayingGame()) {
            holder.setText(R.id.action_btn, data.isFriend() ? WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1547) : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1563)).clearCompoundDrawables(R.id.action_btn);
        } else {
            // A playing user's button reads a fixed prefix plus the game name, with a blue arrow
            // for boys and a red one otherwise.
            holder.setText(R.id.action_btn, WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1564) + data.getGameName())
                    .setRightDrawable(R.id.action_btn, data.isBoy() ? R.drawable.enter_blue : R.drawable.enter_red);
        }

        // The description layout is hidden when levelDesc is null or empty. The active time is
        // prefixed with " · ".
        holder.loadImageWithPlaceholder(R.id.avatar_iv, data.iconImg, BaseApplication.nearbyPlaceholderDrawable)
                .setText(R.id.nickname_tv, data.userName)
                .setText(R.id.desc_tv, data.levelDesc)
                .setText(R.id.active_time_tv, " · " + data.timeDesc)
                .setText(R.id.distance_tv, data.getDistanceAsString())
                .setVisible(R.id.desc_layout, !TextUtils.isEmpty(data.levelDesc))
                .loadImageRes(R.id.gender_iv, data.getGenderIconResId())
                .setTextColorRes(R.id.action_btn, data.isBoy() ? R.color.wb_blue : R.color.color_ff45ab)
                .setBackgroundRes(R.id.action_btn, data.isBoy() ? R.drawable.selector_round_green_near : R.drawable.selector_round_red_near)
                .setOnClickListener(R.id.action_btn, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The playing-game check comes first, so a friend who is in a game is sent
                        // to the game room rather than to chat.
                        if (data.isPlayingGame()) {
                            UserInfoSPManager.getInstance().setRoomEntrance("lbslist");
                            // The room entrance is recorded as "lbslist" before navigating. This
                            // path also needs context to be a FragmentActivity.
                            WBRouter.navigate((FragmentActivity) context, URIProtocol.GAME_ROOM + "?roomId=" + data.roomId);
                        } else if (data.isFriend()) {
                            // Uri.encode keeps characters such as &, = or spaces in the name from
                            // breaking the query string. For example, "a&b" becomes "a%26b".
                            WBRouter.navigate(context, URIProtocol.PRIVATE_CHAT + "?uid=" + data.uid + "&uname=" + Uri.encode(data.userName));
                        } else {
                            // The dialog message is built from the user's name and priceRose. Only
                            // the positive button leads to a friend request.
                            new AlertDialog.Builder(context)
                                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1540))
                                    .setMessage(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1541, data.userName, data.priceRose))
                                    .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1544), new DialogInterface.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The request is tied to the user's uid. The success
                                            // path finds the row by uid, not by this position.
                                            addFriend(data.uid, position);
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    })
                                    .setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545), new DialogInterface.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    }).show();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    @Override
    protected int getItemLayoutId(int position, NearbyUser data) {
        return R.layout.item_nearby_user;
    }

    /**
     * Runs the friend request asynchronously. Results come back through the DBResultCallback, so
     * the list may have changed by the time they arrive.
     */
    final void addFriend(final String userId, final int position) {
        FriendService.getInstance().requestAddFriend(userId, new DBResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                // On failure only a toast is shown, and the row keeps its non-friend label.
                e.printStackTrace();
                ToastManager.showError(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1562));
            }

            @Override
            public void onNext(String s) {
                // On success the row currently holding userId is marked as a friend and redrawn,
                // so its button switches to the friend label.
                SensorsAnalyticsUitl.addFriend(context,"lbs",userId,"0","");
                // The scan stops at the first row with a matching uid. If that user is no longer
                // in the list, nothing is redrawn.
                for (int i = 0; i < getData().size(); i++) {
                    if (TextUtils.equals(userId, getData().get(i).uid)) {
                        getData().get(i).setIsFriend(true);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }
}
