/*
 * Binds nearby-user cards in a three-column strip, with a smaller margin and a background drawable
 * outside the home tab. A user card's action button follows the user's state. Someone in a game
 * gets a room link, a friend gets a private chat, and anyone else gets a dialog that confirms the
 * friend request. An item with an empty uid becomes a "more" tile that opens the full nearby-users
 * screen. A successful friend request flips the matching item to friend and rebinds only that row.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedNearbyUser;

import java.util.List;

public class FeedRecommendUserAdapter extends BaseAdapter<FeedNearbyUser> {
    private static final String TAG = "FeedRecommendUserAdapter";

    private boolean hasLoaded;
    /**
     * Picks between the home-tab layout (rounded avatars, 10dp gaps) and the detail layout
     * (background drawable, 3dp gaps), and is also sent with analytics.
     */
    private boolean isHome = false;

    public FeedRecommendUserAdapter(Context context, boolean isHomeTab) {
        super(context);
        isHome = isHomeTab;
    }

    @Override
    public void setData(final List<FeedNearbyUser> data) {
        super.setData(data);
    }

    @Override
    protected int getItemLayoutId(int viewType, FeedNearbyUser data) {
        return R.layout.feed_sub_item_recommend_user;
    }

    @Override
    protected void convert(BaseViewHolder holder, final FeedNearbyUser data, final int position) {
        // An empty uid marks the "more" tile, not a user.
        if (!TextUtils.isEmpty(data.uid)) {
            final int imageWidth;

            if (isHome) {
                // Four 10dp gaps are taken from the width and the rest split in three. Example:
                // 1080px with 10dp at 30px gives (1080 - 120) / 3 = 320px.
                imageWidth = (int) ((ScreenUtil.getScreenWidth(context) - ViewUtils.dp2px(context, 10) * 4) / 3f);
                ImageLoaderUtils.loadRoundedBitmap(context, data.iconImg, (ImageView) holder.findView(R.id.avatar_iv),5);
            } else {
                // Two 3dp gaps are taken. Example: 1080px with 3dp at 9px gives (1080 - 18) / 3 =
                // 354px.
                imageWidth = (int) ((ScreenUtil.getScreenWidth(context) - ViewUtils.dp2px(context, 3) * 2) / 3f);
                holder.setBackgroundRes(R.id.bg, R.drawable.m_feed_near_bg);
                holder.loadImageIfValid(R.id.avatar_iv, data.iconImg);
            }

            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the card is a fixed width with
            // free height, and the avatar below is a square of that width.
            ViewUtils.setViewSize(holder.itemView, context, imageWidth, -2);
            holder.setSize(R.id.avatar_iv, imageWidth, imageWidth);

            // The action text puts the game first, then friend, then not-friend; the game text has
            // the game name added.
            holder.setText(R.id.nickname_tv, data.userName)
                    .setText(R.id.distance_tv, data.getDistanceAsString())
                    .setText(R.id.action_text, data.isPlayingGame() ? WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1692) + data.getGameName() : (data.isFriend() ?  WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1693) : WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1694)))
                    .loadImageRes(R.id.gender_iv, data.getGenderIconResId())
                    .loadImageRes(R.id.action_icon, data.isFriend() ? R.drawable.m_feed_send_message_lbs : R.drawable.m_feed_feed_add_friend)
                    .setVisible(R.id.action_icon, !data.isPlayingGame())
                    .setVisible(R.id.angle_icon, data.isPlayingGame())
                    .setVisible(R.id.more_layout, false)
                    .setOnClickListener(R.id.action_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.isPlayingGame()) {
                                UserInfoSPManager.getInstance().setRoomEntrance("lbshome");
                                // The cast needs the adapter's context to be a FragmentActivity.
                                WBRouter.navigate((FragmentActivity) context, URIProtocol.ENTER_ROOM + "?roomId=" + data.roomId);
                            } else if (data.isFriend()) {
                                // The nickname is URI-encoded so spaces or symbols in it do not
                                // break the query string.
                                WBRouter.navigate(context, URIProtocol.PRIVATE_CHAT + "?uid=" + data.uid + "&uname=" + Uri.encode(data.userName));
                            } else {
                                new androidx.appcompat.app.AlertDialog.Builder(context)
                                        .setTitle(R.string.m_biz_feed_str_auto_1695)
                                        .setMessage(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1696, data.userName, data.priceRose))
                                        .setPositiveButton(R.string.basic_base_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The request goes out only on confirm; cancel just
                                                // dismisses the dialog.
                                                addFriend(data.uid, position);
                                            }
                                        })
                                        .setNegativeButton(R.string.basic_base_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        } else {
            // For the "more" tile, only the overlay and its click are set up.
            holder.setVisible(R.id.more_layout, true)
                    .setOnClickListener(R.id.more_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SensorsAnalyticsUitl.clickButton(context, "homemore");
                            WBRouter.navigate(context, URIProtocol.NEARBY_USERS);
                        }
                    });
        }
    }

    /**
     * On success, marks the item holding uid as a friend and rebinds only that row, so its icon
     * switches to send message.
     */
    final void addFriend(final String uid, final int position) {
        FriendService.getInstance().requestAddFriend(uid, new DBResultCallback<String>() {
            @Override
            public void onNext(String entities) {
                // Analytics tag the request by tab: "main" on home, "lbs_detail" otherwise.
                SensorsAnalyticsUitl.addFriend(context, "lbs", uid, "0", isHome ? "main" : "lbs_detail");
                List<FeedNearbyUser> list = getData();
                // Finds the item by uid, not by the bound position, because the list may have
                // shifted before the reply arrived.
                for (int i = 0; i < list.size(); i++) {
                    if (uid.equals(list.get(i).uid)) {
                        list.get(i).setIsFriend(true);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the item stays unchanged and only a toast is shown.
                ToastManager.showFailure(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1699));
            }
        });
    }
}
