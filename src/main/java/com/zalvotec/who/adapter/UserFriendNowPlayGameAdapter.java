/*
 * Binds a list of friend entries into rows that show either a friend who is in a game now (type 1)
 * or a horizontal strip of recommended users (type 2). Type 1 rows send the action button to the
 * OnItemClickListener set from outside, and the avatar opens a profile screen. Type 2 rows attach
 * a nested RecommFriendAdapter once per holder and wire its callbacks. Ignoring a recommendation
 * removes it at once. Adding a friend fetches a price, shows a confirmation dialog, and on success
 * posts the removal through the handler. The showEmptyLayout flag decides whether an emptied strip
 * becomes an empty-state layout or is hidden.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.bean.RecommendUserBean;
import com.zalvotec.sdk.psm.game.bean.UserFriendNowPlayGameBean;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.feed.bean.PriceInfo;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.sdk.widget.SpacesItemOnlyRightDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserFriendNowPlayGameAdapter extends RecyclerView.Adapter<UserFriendNowPlayGameAdapter.PlayGameViewHolder> {

    /**
     * Held by reference as given to the constructor; binding and getItemCount read it directly, so
     * a caller that changes it must call the notify methods itself.
     */
    private List<UserFriendNowPlayGameBean.FriendList> friendList;

    Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter;
     * add-friend success callbacks post their removals through it.
     */
    Handler handler = new Handler();

    /**
     * 是否显示推荐内容为空时的布局
     */
    public boolean showEmptyLayout = false;

    public UserFriendNowPlayGameAdapter(Context context, List<UserFriendNowPlayGameBean.FriendList> list) {
        this.context = context;
        this.friendList = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public UserFriendNowPlayGameAdapter.PlayGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout width and height are not turned into
        // layout params at this point.
        View view = View.inflate(context, R.layout.layout_play_game_item, null);
        return new PlayGameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlayGameViewHolder holder, final int position) {
        // An empty list or out-of-range position returns early, leaving the recycled holder
        // showing whatever it was last bound to.
        if (friendList == null || friendList.size() <= 0 || position >= friendList.size()) {
            return;
        }
        final UserFriendNowPlayGameBean.FriendList friend = friendList.get(position);
        // Only types 1 and 2 are handled; any other type leaves the holder exactly as its previous
        // binding left it.
        if (1 == friend.type) {
            //显示普通游戏好友信息
            holder.layoutFriend.setVisibility(View.VISIBLE);
            holder.layoutAdd.setVisibility(View.GONE);
            // Visibility is set in both directions because holders are reused across rows with
            // different lock and club states.
            holder.lockIv.setVisibility(friend.isLocked() ? View.VISIBLE : View.GONE);
            holder.tagTv.setVisibility(friend.isClubMember() ? View.VISIBLE : View.GONE);
            ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(context, friend.iconImage, holder.avatarIv);
            HeaderDressManager.loadForHolder(
                    HeaderDressView.builder(context).setTarget(holder.avatarIv).setType(1)
                    , friend.headDressList, holder);
            // Nickname text and shimmer colour are applied only inside this callback, from
            // data.remark rather than friend.userName, so until it runs the view keeps its earlier
            // text.
            RemarkDWManager.getInstance().loadRemark(friend.uid, friend.userName, (data) -> {
                holder.nicknameTv.setText(data.remark);
                holder.nicknameTv.setShimmerColorInfo(friend.colorfulUsernameInfo);
            });
            holder.gameNameTv.setText(friend.gameName);

            // Type 1 means no room: room text is cleared and the button shows followed or invite.
            // Type 2 shows the room id and a bold join button. Any other value leaves the room
            // text and button from the earlier binding.
            if (friend.playGameType == 1) {
                //针对无房间号的情况，清除房间号显示
                holder.roomNameTv.setText("");
                if (friend.isAttention) {
                    holder.functionBtn.setText(context.getString(R.string.str_had_attention));
                    holder.functionBtn.setTextColor(context.getResources().getColor(R.color.color_C7C7CC));
                } else {
                    holder.functionBtn.setText(context.getString(R.string.str_invite_play));
                    holder.functionBtn.setTextColor(context.getResources().getColor(R.color.black));
                }
                holder.functionBtn.getPaint().setFakeBoldText(false);
                holder.functionBtnLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.appoint_play_bg, null));

            } else if (friend.playGameType == 2) {
                //加入房间
                holder.roomNameTv.setText(String.valueOf(friend.roomId));
                holder.functionBtn.setTextColor(context.getResources().getColor(R.color.black));
                holder.functionBtn.setText(context.getString(R.string.str_follow_game_room));
                holder.functionBtn.getPaint().setFakeBoldText(true);
                holder.functionBtnLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.follow_room_bg, null));
            }
            // Both click handlers are registered again on every bind, and each lambda captures the
            // friend and position of this bind.
            RxUtil.throttleClicksDefault(holder.functionBtnLayout, view -> {
                notifyItemClick(friend, position, view);
            });
            RxUtil.throttleClicksDefault(holder.avatarIv, view -> {
                openUserProfile(friend, view);
            });
        } else if (2 == friend.type) {
            //显示推荐用户列表
            holder.layoutFriend.setVisibility(View.GONE);
            // Hidden only when the list is non-null, empty and showEmptyLayout is false; a null
            // list keeps it visible. Example: list=[] with the flag false gives GONE, and
            // list=null gives VISIBLE.
            holder.layoutAdd.setVisibility(friend.list != null && friend.list.isEmpty() && !showEmptyLayout ? View.GONE : View.VISIBLE);
            holder.recommFriendRecycler.setVisibility(View.VISIBLE);
            holder.recommTitleTv.setVisibility(View.VISIBLE);
            holder.recommLine.setVisibility(View.VISIBLE);
            // A fresh horizontal LinearLayoutManager is set on every bind, replacing the previous
            // one.
            holder.recommFriendRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The null-adapter check makes the decoration, adapter and scroll listener be added
            // once per holder; adding the decoration on every bind would stack the right spacing.
            if (holder.recommFriendRecycler.getAdapter() == null) {
                holder.recommFriendRecycler.addItemDecoration(new SpacesItemOnlyRightDecoration(DisplayUtil.dip2px(context, 7.0F)));
                holder.recommFriendRecycler.setAdapter(new RecommFriendAdapter(context));
                holder.recommFriendRecycler.addOnScrollListener(new SvgaRecyclerViewOnScrollListener(2));
            }
            RecommFriendAdapter recommFriendAdapter = (RecommFriendAdapter) holder.recommFriendRecycler.getAdapter();
            // This holder's inner adapter. Data and callbacks go through it; removals use the
            // holder's own adapter. A null or empty friend.list
            // leaves its previous data and listener in place.
            if (recommFriendAdapter != null && friend.list != null && friend.list.size() > 0) {
                recommFriendAdapter.setData(friend.list);
                recommFriendAdapter.setOnRecUserListener(new RecommFriendAdapter.OnRecUserListener() {
                    @Override
                    public void onItemClick(String uid, int position) {
                        // Removals change friend.list itself, the same list object handed to the
                        // inner adapter above, with the position reported by the inner adapter.
                        dismissRecommendUser(holder, uid, position, friend.list);
                    }

                    @Override
                    public void onAddFriendClick(String uid, String username, int position) {
                        fetchPriceThenAddFriend(uid, username, holder, position, friend.list);
                    }

                    @Override
                    public void onJoinRoomClick(String uid, String roomId, int position) {
                        // The click does nothing unless the context is a FragmentActivity and the
                        // room id is non-empty.
                        if (context instanceof FragmentActivity && !TextUtils.isEmpty(roomId)) {
                            WBCommonGameLauncher.launchRoom((FragmentActivity) context, roomId);
                        }
                    }
                });
            }
            // The empty layout follows the flag alone, whatever the list holds.
            if(showEmptyLayout){
                holder.emptyLayout.setVisibility(View.VISIBLE);
            }else{
                holder.emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder type serves both row kinds; binding toggles the friend block and the
     * recommendation block.
     */
    public static class PlayGameViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv, lockIv;
        RelativeLayout layoutFriend;
        LinearLayout layoutAdd, functionBtnLayout,emptyLayout;
        TextView recommTitleTv;
        ShimmerTextView nicknameTv;
        TextView gameNameTv, roomNameTv,tagTv, functionBtn;
        RecyclerView recommFriendRecycler;
        View recommLine;
        public PlayGameViewHolder(View itemView) {
            super(itemView);
            avatarIv = (ImageView) itemView.findViewById(R.id.avatar);
            nicknameTv = (ShimmerTextView) itemView.findViewById(R.id.nickname);
            gameNameTv = (TextView) itemView.findViewById(R.id.game_name);
            roomNameTv = (TextView) itemView.findViewById(R.id.room_name);
            functionBtnLayout = (LinearLayout) itemView.findViewById(R.id.function_btn_layout);
            functionBtn = (TextView) itemView.findViewById(R.id.function_btn);
            tagTv=itemView.findViewById(R.id.tag_tv);
            lockIv = itemView.findViewById(R.id.lock_iv);
            layoutFriend = itemView.findViewById(R.id.layout_friend);
            layoutAdd = itemView.findViewById(R.id.layout_add);
            recommFriendRecycler = (RecyclerView) itemView.findViewById(R.id.feed_recomm_friend);
            recommTitleTv = (TextView) itemView.findViewById(R.id.m_feed_recomm_title);
            emptyLayout=itemView.findViewById(R.id.empty_layout);
            recommLine=itemView.findViewById(R.id.recomm_line);
        }
    }

    //普通点击Item处理逻辑
    private void notifyItemClick(UserFriendNowPlayGameBean.FriendList friend, int position, Void aVoid) {
        // Clicks are dropped when no listener has been set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(friend, position);
        }
    }

    //进入用户详情
    private void openUserProfile(UserFriendNowPlayGameBean.FriendList friend, Void aVoid) {
        Intent intent = IntentManager.createUserDetailIntent(context, friend.uid);
        context.startActivity(intent);
    }

    //忽略推荐好友
    private void dismissRecommendUser(PlayGameViewHolder holder, final String uid, final int position, ArrayList<RecommendUserBean.RecommendUser> list) {
        // Ignoring only removes the item locally; the uid is not sent anywhere here.
        removeRecommendItem(holder, list, position);
    }

    /**
     * When position is in range, the item is removed and the range after it is refreshed so later
     * items rebind with shifted positions. Example: size 5, position 1 gives size 4 and
     * notifyItemRangeChanged(1, 3). When position is out of range, the whole list is cleared.
     */
    @MainThread
    final void removeRecommendItem(PlayGameViewHolder holder, ArrayList<RecommendUserBean.RecommendUser> list, int position) {
        if (position < list.size()) {
            list.remove(position);
            holder.recommFriendRecycler.getAdapter().notifyItemRemoved(position);
            holder.recommFriendRecycler.getAdapter().notifyItemRangeChanged(position, list.size() - position);
        } else {
            list.clear();
            holder.recommFriendRecycler.getAdapter().notifyDataSetChanged();
        }
        // An emptied strip either becomes the empty-state layout, with the recycler, title and
        // line made INVISIBLE so they keep their space, or hides the whole recommendation block.
        if (list.size() == 0) {
            if(showEmptyLayout){
                holder.emptyLayout.setVisibility(View.VISIBLE);
                holder.recommFriendRecycler.setVisibility(View.INVISIBLE);
                holder.recommTitleTv.setVisibility(View.INVISIBLE);
                holder.recommLine.setVisibility(View.INVISIBLE);
            }else {
                holder.layoutAdd.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (friendList == null) return 0;
        return friendList.size();
    }

    /**
     * Receives the bound friend and the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(UserFriendNowPlayGameBean.FriendList friend, int position);
    }

    /**
     * A null price info shows nothing. The message is formatted from the user name and
     * info.flower. Accepting calls addFriendFromRoom with fixed source strings passed as they
     * stand.
     */
    public void showAddFriendDialog(final PriceInfo info, final String uid,
                                    String userName, final PlayGameViewHolder holder, final int position,
                                    final ArrayList<RecommendUserBean.RecommendUser> list) {
        if (info == null) {
            return;
        }
        String message = context.getResources().getString(R.string.add_friend_tip, userName, info.flower);
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(context,
                context.getResources().getString(R.string.str_tips), message);
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only in the success callback and goes through the handler; a
                // failure shows an error through the blacklist-aware helper and keeps the item.
                FriendService.getInstance().addFriendFromRoom(
                        uid,
                        "friendplay_recommend",
                        "panel",
                        "",
                        "0", 0, 0L, 0,
                        new FriendService.AddFriendCallback() {
                            @Override
                            public void onAddFriendSuccess(SelfAddFriendEvent eve) {
                                //添加好友成功，删除
                                if (position < list.size()) {
                                    //保证下标安全，delete操作才能执行
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeRecommendItem(holder, list, position);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onAddFriendFail(int errCode, String errMes) {
                                AddFriendWithBlackNameUtils.showAddFriendError(errCode, errMes, context, uid);
                            }
                        });
            }
        });
        // The dialog appears only when the context is an Activity that is not finishing; with any
        // other context, it is built but never shown.
        if (context instanceof Activity) {
            if (!((Activity)context).isFinishing())
                simpleAlertDialog.show();
        }
    }

    public void fetchPriceThenAddFriend(final String uid, final String userName, final PlayGameViewHolder holder,
                                        final int position, final ArrayList<RecommendUserBean.RecommendUser> list) {
        // The request runs on an IO thread and its result is delivered on the main thread. onFail
        // and onException are empty, so a failed lookup shows no dialog and no error.
        FeedApiServiceProvider.createService().getPriceInfo(uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PriceInfo>() {
                    @Override
                    protected void onSuccess(PriceInfo data, String msg) {
                        showAddFriendDialog(data, uid, userName, holder, position, list);
                    }

                    @Override
                    protected void onFail(int code, String msg, PriceInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }

    /**
     * Does not notify; the new value applies to rows bound after this call and to later removals.
     */
    public void setShowEmptyLayout(boolean showEmptyLayout) {
        this.showEmptyLayout = showEmptyLayout;
    }
}
