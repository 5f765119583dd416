/*
 * Builds a RecyclerView list of two fixed header rows, a play-together entry and a nearby-users
 * title, followed by one row per nearby user. getItemViewType maps positions 0 and 1 to the
 * headers and every later position to a user row, and onBindViewHolder subtracts HEADER_COUNT to
 * reach the user list. Taps on a user row open the profile, a game room, a chat, or a confirm
 * dialog whose positive button calls addFriend. When that request succeeds, the user is marked as
 * a friend in the shared list and its row is rebound. The filter tap on the title row goes to the
 * listener set through setOnRecommendItemClickListener.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.widget.transformations.CropCircleTransformation;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * The context must be an Activity, and a FragmentActivity for the game-room tap, because the
 * profile and game-room clicks cast it.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and read back in onCreateViewHolder to choose the
     * layout.
     */
    private static final int TYPE_PLAY_TOGETHER = 0x0;
    private static final int TYPE_NEARBY_USER_TITLE = 0x1;
    private static final int TYPE_NEARBY_USER = 0x2;

    Context context;

    // The play-together row and the title row come before the nearby users
    private static final int HEADER_COUNT = 2;
    /**
     * The list is held by reference, not copied, so the caller and this adapter share it.
     * getItemCount and every bind read it, and addFriend changes its entries in place.
     */
    private List<NearbyUser> nearbyUsers;

    /**
     * May stay null; the filter click checks it before calling.
     */
    private OnRecommendItemClickListener itemClickListener;

    public RecommendAdapter(Context mContext, List<NearbyUser> items) {
        this.context = mContext;
        nearbyUsers = items;
    }

    /**
     * Here position is the adapter position at bind time. When the reply arrives, the user is
     * looked up again by uid, so a changed list still marks the right row.
     */
    final void addFriend(final String uid, final int position) {
        // Only onNext changes the list. onFailure shows the returned status and message, and
        // onError only logs, so a failed request leaves the row as it was.
        FriendService.getInstance().requestAddFriendFromRoom(uid, "lbsSuggest", "panel", "", "0", 0, 0L, 0, new DBResultCallback<String>() {


            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // AddFriendWithBlackNameUtils receives the status, message and uid and decides
                // what the user sees.
                AddFriendWithBlackNameUtils.showAddFriendError(status, msg, context, uid);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(String s) {
                SensorsAnalyticsUitl.addFriend(context, "referNearby", uid, "0", null);
                // The loop has no break, so every entry with this uid is marked. List index i is
                // adapter position i + HEADER_COUNT; for example, index 3 is rebound as row 5.
                for (int i = 0; i < nearbyUsers.size(); i++) {
                    NearbyUser friend = nearbyUsers.get(i);
                    if (friend != null && uid.equals(friend.uid)) {
                        friend.setIsFriend(true);
                        notifyItemChanged(i + HEADER_COUNT);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty user list still yields 2 rows, the two headers.
        return HEADER_COUNT + nearbyUsers.size();
    }

    protected void loadCropAvatar(String url, ImageView avatarImage) {
        // The avatar is cropped to a circle over a circular placeholder. DiskCacheStrategy.DATA
        // caches the fetched source bytes on disk, so the crop is recomputed from cache rather
        // than stored.
        Glide.with(context).load(url).transform(new CropCircleTransformation()).placeholder(BaseApplication.defaultCircleAvatar).diskCacheStrategy(DiskCacheStrategy.DATA).into(avatarImage);
    }

    protected void loadAvatar(String url, ImageView avatarImage) {
        Glide.with(context).load(url).placeholder(BaseApplication.defaultAvatar).diskCacheStrategy(DiskCacheStrategy.DATA).into(avatarImage);
    }

    protected void loadRoundedAvatar(ImageView avatarImage, String url, RoundedCornersTransformation.CornerType type) {
        // Rounds only the corners named by type; callers pass TOP.
        Glide.with(context).load(url).placeholder(BaseApplication.defaultAvatar).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new RoundedCornersTransformation(2, 0, type)).into(avatarImage);
    }

    public void removeItems() {
        // User rows start at HEADER_COUNT, so with 5 users this reports positions 2 through 6 as
        // removed. nearbyUsers itself is not modified here.
        notifyItemRangeRemoved(HEADER_COUNT, nearbyUsers.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Nothing to bind without a holder.
        if (null == holder) {
            return;
        }

        if (holder instanceof PlayTogetherViewHolder) {
            PlayTogetherViewHolder playTogetherHolder = (PlayTogetherViewHolder) holder;
            // throttleFirst passes only the first click in each 500 ms window, so a double tap
            // opens one screen, not two.
            RxView.clicks(playTogetherHolder.itemLayout).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            WBRouter.navigate(context, URIProtocol.PATH_PLAY_TOGETHER);
                        }
                    });

            UserInfoSPManager spManager = UserInfoSPManager.getInstance();
            // The icon URL comes from stored user preferences. When it is empty the icon is
            // hidden, so a recycled row shows no leftover image.
            String iconUrl = spManager.getPlayTogetherUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                playTogetherHolder.playerIcon.setVisibility(View.VISIBLE);
                loadCropAvatar(iconUrl, playTogetherHolder.playerIcon);
            } else {
                playTogetherHolder.playerIcon.setVisibility(View.GONE);
            }

        } else if (holder instanceof NearbyUserTitleViewHolder) {
            NearbyUserTitleViewHolder nearbyUserTitleViewHolder = (NearbyUserTitleViewHolder) holder;

            RxView.clicks(nearbyUserTitleViewHolder.filtrateView).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (null != itemClickListener) {
                                itemClickListener.onFilterClick();
                            }
                        }
                    });

            // The location banner is shown only while location is off and is hidden again once it
            // is on, each time the title row is bound.
            if (!LbsUtils.isLocationOpen()) {
                nearbyUserTitleViewHolder.lbsPermissionItem.setVisibility(View.VISIBLE);
            } else {
                nearbyUserTitleViewHolder.lbsPermissionItem.setVisibility(View.GONE);
            }

            RxView.clicks(nearbyUserTitleViewHolder.lbsPermissionItem)
                    .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Opens the general system Settings screen, from which the user can turn
                    // location on.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof NearByUserViewHolder) {

            // Adapter position minus the two headers gives the list index; for example, position 2
            // reads nearbyUsers[0].
            final NearbyUser user = nearbyUsers.get(position - HEADER_COUNT);

            // A null user, or one with an empty uid, is not bound here; the row is cleared and
            // its click handlers removed.
            if (null == user || TextUtils.isEmpty(user.uid)) {
                NearByUserViewHolder emptyHolder = (NearByUserViewHolder) holder;
                Glide.with(context).clear(emptyHolder.avatarImage);
                emptyHolder.avatarImage.setImageDrawable(null);
                emptyHolder.nicknameText.setText(null);
                emptyHolder.distanceText.setText(null);
                emptyHolder.actionText.setText(null);
                emptyHolder.avatarImage.setOnClickListener(null);
                emptyHolder.actionButton.setOnClickListener(null);
                return;
            }

            NearByUserViewHolder nearByUserViewHolder = (NearByUserViewHolder) holder;
            loadRoundedAvatar(nearByUserViewHolder.avatarImage, user.iconImg, RoundedCornersTransformation.CornerType.TOP);
            loadAvatar(user.iconImg, nearByUserViewHolder.avatarImage);
            nearByUserViewHolder.nicknameText.setText(user.userName);
            nearByUserViewHolder.distanceText.setText(user.getDistanceAsString());
            // Three cases in order: a user in a game shows a prefix string followed by the game
            // name, a friend shows one fixed string, and anyone else shows another.
            nearByUserViewHolder.actionText.setText(user.isPlayingGame() ? WBContext.getAppContext().getString(R.string
                    .m_biz_friend_str_auto_1546) + user.getGameName() : user.isFriend() ? WBContext.getAppContext().getString(R.string
                    .m_biz_friend_str_auto_1547) : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1548));

            nearByUserViewHolder.genderIcon.setImageResource(user.getGenderIconResId());
            // Friends get the message icon and others the add-friend icon. While the user is in a
            // game the action icon is hidden and the angle icon is shown instead.
            nearByUserViewHolder.actionIcon.setImageResource(user.isFriend() ? R.drawable.feed_send_message_lbs : R.drawable.feed_feed_add_friend);
            nearByUserViewHolder.actionIcon.setVisibility(user.isPlayingGame() ? View.GONE : View.VISIBLE);
            nearByUserViewHolder.angleIcon.setVisibility(user.isPlayingGame() ? View.VISIBLE : View.GONE);

            RxView.clicks(nearByUserViewHolder.avatarImage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    HashMap<String, String> params = new HashMap<>();
                    // These query parameters are appended to the profile path by URIParserUtil to
                    // form the route.
                    params.put("uid", user.uid);
                    params.put("firendContext", "referNearby");
                    params.put("entry", "lbsSuggest");
                    params.put("url", user.iconImg);
                    String url = URIParserUtil.appendParams(URIProtocol.PATH_USER_INFO, params);
                    // The cast needs an Activity context, or a ClassCastException is thrown when
                    // the avatar is tapped.
                    WBRouter.navigateVia((Activity) context, url, CoreRouterImpl.getInstance());
                }
            });

            RxView.clicks(nearByUserViewHolder.actionButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The checks run in this order, so a friend who is in a game is sent to the
                    // game room, not to the chat.
                    if (user.isPlayingGame()) {
                        UserInfoSPManager.getInstance().setRoomEntrance("lbshome");
                        // The room entrance is recorded in preferences before navigating. The
                        // roomId is appended as is, while the chat route below passes the user
                        // name through Uri.encode so spaces or ampersands cannot break the query.
                        WBRouter.navigate((FragmentActivity) context, URIProtocol.PATH_GAME_ROOM + "?roomId=" + user.roomId);
                    } else if (user.isFriend()) {
                        WBRouter.navigate(context, URIProtocol.PATH_CHAT + "?uid=" + user.uid + "&uname=" + Uri.encode(user.userName));
                    } else {
                        // The dialog message is formatted with the user's name and priceRose. Only
                        // the positive button sends the add-friend request.
                        new AlertDialog.Builder(context).setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1540))
                                .setMessage(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1541, user.userName, user.priceRose))
                                .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1544), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This is the adapter position captured when the row was
                                        // bound; addFriend finds the user again by uid.
                                        addFriend(user.uid, position);
                                    }
                                }).setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; no request is made.
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLAY_TOGETHER) {
            // Layouts are inflated without a parent, so the row's layout params are not taken from
            // the RecyclerView.
            return new PlayTogetherViewHolder(View.inflate(context, R.layout.item_recommend_play_together, null));
        } else if (viewType == TYPE_NEARBY_USER_TITLE) {
            return new NearbyUserTitleViewHolder(View.inflate(context, R.layout.item_recommend_nearbyuser_title, null));
        } else {
            // Any view type other than the two header types gets a user row.
            return new NearByUserViewHolder(View.inflate(context, R.layout.item_recommend_nearbyuser, null));
        }
    }


    public void setOnRecommendItemClickListener(OnRecommendItemClickListener onRecommendItemClickListener) {
        this.itemClickListener = onRecommendItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the play-together row and position 1 the title row, which matches
        // HEADER_COUNT being 2.
        if (position == 0) {
            return TYPE_PLAY_TOGETHER;
        } else if (position == 1) {
            return TYPE_NEARBY_USER_TITLE;
        } else {
            return TYPE_NEARBY_USER;
        }
    }

    /**
     * Each holder looks its views up once, when it is created, and onBindViewHolder reuses them on
     * every bind.
     */
    static class PlayTogetherViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView playerIcon;

        PlayTogetherViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            playerIcon = (ImageView) itemView.findViewById(R.id.player_icon);
        }
    }

    static class NearbyUserTitleViewHolder extends RecyclerView.ViewHolder {

        TextView filtrateView;

        LinearLayout lbsPermissionItem;


        NearbyUserTitleViewHolder(View itemView) {
            super(itemView);
            filtrateView = (TextView) itemView.findViewById(R.id.filtrate_view);
            lbsPermissionItem = (LinearLayout) itemView.findViewById(R.id.lbs_permission_item);
        }
    }

    static class NearByUserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView nicknameText;
        TextView distanceText;
        TextView actionText;
        ImageView genderIcon;
        ImageView actionIcon;
        ImageView angleIcon;
        LinearLayout actionButton;

        NearByUserViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nicknameText = (TextView) itemView.findViewById(R.id.nickname_tv);
            distanceText = (TextView) itemView.findViewById(R.id.distance_tv);
            actionText = (TextView) itemView.findViewById(R.id.action_text);
            genderIcon = (ImageView) itemView.findViewById(R.id.gender_iv);
            actionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
            angleIcon = (ImageView) itemView.findViewById(R.id.angle_icon);
            actionButton = (LinearLayout) itemView.findViewById(R.id.action_btn);
        }
    }


    /**
     * Implemented by the screen that owns the adapter; it is called when the title row's filter
     * view is tapped.
     */
    public interface OnRecommendItemClickListener {
        void onFilterClick();
    }
}
