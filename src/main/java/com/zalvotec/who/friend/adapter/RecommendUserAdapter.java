/*
 * Binds NearbyUser items into square-avatar tiles through BaseAdapter's convert hook, sizing each
 * tile to a third of the screen width. The isHome flag, fixed in the constructor, picks the tile
 * spacing, the avatar loading, the background and the analytics tag. An item with an empty uid
 * becomes a "more" tile that opens the nearby screen. The action button opens a game room, a chat,
 * or a confirm dialog that leads to addFriendFromLbs. When that request succeeds, the first
 * matching item in getData() is marked as a friend and rebound.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.NearbyUser;

import java.util.List;

public class RecommendUserAdapter extends BaseAdapter<NearbyUser> {
    private static final String TAG = "FeedRecommendUserAdapter";
    private boolean isEnabled;

    /**
     * True when the tiles are shown on the home screen. It is set only in the constructor.
     */
    private boolean isHome = false;

    public RecommendUserAdapter(Context context, boolean isHome) {
        super(context);
        this.isHome = isHome;
    }

    final void addFriendFromLbs(final String uid, final int position) {

        // A failure shows a toast and leaves the data unchanged; only onNext marks the user as a
        // friend.
        FriendService.getInstance().requestAddFriend(uid, new DBResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1562));
            }

            @Override
            public void onNext(String s) {

                // The analytics source tag is "main" on the home screen and "lbs_detail"
                // elsewhere.
                SensorsAnalyticsUitl.addFriend(context, "lbs", uid, "0",isHome ? "main" : "lbs_detail");
                List<NearbyUser> list = getData();
                // This adapter has no header rows, so the list index is also the adapter position.
                // The loop stops at the first entry with this uid.
                for (int i = 0; i < list.size(); i++) {
                    if (uid.equals(list.get(i).uid)) {
                        list.get(i).setIsFriend(true);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, final NearbyUser data, final int position) {
        // An empty uid marks the placeholder item, which the else branch turns into the "more"
        // tile.
        if (!TextUtils.isEmpty(data.uid)) {
            int widthHeight;
            if (isHome){
                // Home tiles leave four 10 dp gaps across the width. For example, on a 1080 px
                // screen where 10 dp is 30 px, the width is (1080 - 120) / 3 = 320 px.
                widthHeight = (int) ((DisplayUtil.getScreenWidth(context) - ViewUtils.dpToPx(context,10f) *4)/ 3f);
                ImageLoaderUtils.loadRoundedBitmap(context, data.iconImg, (ImageView) holder.findView(R.id.avatar_iv), 5);
            }else {
                // Tiles elsewhere leave two 3 dp gaps. For example, on a 1080 px screen where 3 dp
                // is 9 px, the width is (1080 - 18) / 3 = 354 px.
                widthHeight = (int) ((DisplayUtil.getScreenWidth(context) - ViewUtils.dpToPx(context,3f) * 2) / 3f);
                holder.setBackgroundRes(R.id.bg, R.drawable.near_bg);
                holder.loadImage(R.id.avatar_iv, data.iconImg);
            }
            ViewUtils.setViewLayoutParams(holder.itemView, context, widthHeight, -2);
            // The avatar is made square, using the tile width for both sides.
            holder.setSize(R.id.avatar_iv, widthHeight, widthHeight);
            // The text and icons follow the same three-way choice as the action button: in a game,
            // then friend, then not yet a friend.
            holder.setText(R.id.nickname_tv, data.userName)
                    .setText(R.id.distance_tv, data.getDistanceAsString())
                    .setText(R.id.action_text, data.isPlayingGame() ? WBContext.getAppContext().getString(R.string
                            .m_biz_friend_str_auto_1546)+data.getGameName() : data.isFriend() ? WBContext.getAppContext().getString(R.string
                            .m_biz_friend_str_auto_1547) : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1548))
                    .setImageRes(R.id.gender_iv, data.getGenderIconResId())
                    .setImageRes(R.id.action_icon, data.isFriend() ? R.drawable.feed_send_message_lbs : R.drawable.feed_feed_add_friend)
                    .setVisible(R.id.action_icon, !data.isPlayingGame())
                    .setVisible(R.id.angle_icon, data.isPlayingGame())
                    .setVisible(R.id.more_layout,false)
                    .setOnClickListener(R.id.action_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The game check comes first, so a friend who is in a game opens the
                            // room, not the chat.
                            if (data.isPlayingGame()) {
                                UserInfoSPManager.getInstance().setRoomEntrance("lbshome");
                                WBRouter.navigate((FragmentActivity) context, URIProtocol.PATH_GAME_ROOM + "?roomId=" + data.roomId);
                            } else if (data.isFriend()) {
                                WBRouter.navigate(context, URIProtocol.PATH_CHAT + "?uid=" + data.uid + "&uname=" + Uri.encode(data.userName));
                            } else {
                                new AlertDialog.Builder(context).setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1540))
                                        .setMessage(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1541, data.userName, data.priceRose))
                                        .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1544), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                addFriendFromLbs(data.uid, position);
                                            }
                                        }).setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    });
        } else {
            // The "more" tile records a click event and opens the nearby-users screen.
            holder.setVisible(R.id.more_layout, true).setOnClickListener(R.id.more_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsAnalyticsUitl.clickButton(context,"homemore");
                    WBRouter.navigate(context, URIProtocol.PATH_NEARBY);
                }
            });
        }
    }

    @Override
    protected int getItemLayoutId(int position, NearbyUser data) {
        // One layout serves both user tiles and the "more" tile; convert switches between them
        // with visibility.
        return R.layout.m_friend_sub_item_recommend_user;
    }

    @Override
    public void setData(List<NearbyUser> data) {
        super.setData(data);
    }
}
