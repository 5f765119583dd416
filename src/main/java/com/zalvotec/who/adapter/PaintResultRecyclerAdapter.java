/*
 * Binds the end-of-game player list, with the gameTypeId given at construction picking the look.
 * "101" switches to a different row layout, hides the first-place flag and uses another add-friend
 * icon; "100" gets its own colors, rank images and score text. Each row shows the player's avatar,
 * head dress, coins, shimmer-colored name with a gender icon, score, an optional VIP icon and, for
 * strangers, an add-friend button. Accepting the confirmation dialog opened by that button reports
 * to the game option listener, marks the player a local friend and rebinds the row so the button
 * disappears.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class PaintResultRecyclerAdapter extends BaseAdapter<UserInfo> {
    /**
     * Six rank images indexed by userInfo.rank, used for every game type except "100"; a rank
     * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private final int[] otherAvatarRes;
    /**
     * Rank images used only when gameTypeId is "100", indexed the same way.
     */
    private final int[] guessAvatarRes;
    /**
     * While this is null, tapping add-friend opens no dialog and accepting reports nothing.
     */
    private NativeGameOptionListener gameOptionListener;
    private final String gameTypeId;

    public PaintResultRecyclerAdapter(Context context,String gameTypeId) {
        super(context);
        otherAvatarRes = new int[]{
                R.drawable.other_one,R.drawable.other_two,R.drawable.other_three,R.drawable.other_four,R.drawable.other_five,R.drawable.other_six
        };
        guessAvatarRes = new int[]{
                R.drawable.guess_other_one,R.drawable.guess_other_two,R.drawable.guess_other_three,R.drawable.guess_other_four,R.drawable.guess_other_five,R.drawable.guess_other_six
        };
        this.gameTypeId = gameTypeId;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final UserInfo userInfo, final int position) {
        View view = baseViewHolder.findView(R.id.result_list_root);
        // The row of the user id stored on this device is marked selected, and every other row is
        // explicitly unselected, so reused rows lose the state.
        view.setSelected(TextUtils.equals(UserInfoSPManager.getInstance().getUserId(),userInfo.uid));
        ShimmerTextView resultUserName = (ShimmerTextView) baseViewHolder.findView(R.id.result_user_name);
        baseViewHolder.loadImage(R.id.result_user_icon, userInfo.avatarUrl)
                .setText(R.id.paint_coin,getContext().getResources().getString(R.string.paint_coin,userInfo.money))
                .setText(R.id.result_user_name,userInfo.name);
        HeaderDressManager.loadForHolder(
                HeaderDressView.builder(getContext()).setTargetAt(baseViewHolder.findView(R.id.result_user_icon), -1),
                userInfo.headDressList, baseViewHolder);
        resultUserName.setShimmerColorInfo(userInfo.colorfulUsernameInfo);
        // Gender value 1 shows the male icon; any other value shows the female one.
        setEndDrawable(resultUserName,userInfo.sex == 1 ?R.drawable.man_small:R.drawable.woman_small);
        if(isClassicMode()){
            baseViewHolder.setTextColorRes(R.id.paint_result_score,R.color.color_006057).setTextColorRes(R.id.paint_coin, R.color.color_006057).
                    setImageRes(R.id.result_rank, guessAvatarRes[userInfo.rank]).setBackgroundRes(R.id.result_user_icon, R.drawable.native_game_player_icon_bg).
                    setText(R.id.paint_result_score,getContext().getResources().getString(R.string.guess_result_score,userInfo.score));
            ImageView svgImageView = (ImageView) baseViewHolder.findView(R.id.vip_svga);
            // The VIP icon appears only when the app-wide switch equals 1 and the member level is
            // above 0. Every other path sets GONE, so a reused row never keeps a stale icon.
            if(AppInfoSPManager.getInstance().getVipIconShow() == 1){
                if(userInfo.memberLevel > 0){
                    String iconUrl = VipIconUrlUtils.getSmallIconUrl(userInfo.memberLevel);
                    ImageLoaderUtils.loadUrl(context, iconUrl, svgImageView);
                    svgImageView.setVisibility(View.VISIBLE);
                }else {
                    svgImageView.setVisibility(View.GONE);
                }
            }else {
                svgImageView.setVisibility(View.GONE);
            }
        } else {
            // Every game type other than "100", including "101", takes this branch with the other
            // rank images and score string; text colors and the avatar background are not set
            // here.
            baseViewHolder.setImageRes(R.id.result_rank, otherAvatarRes[userInfo.rank]).
                    setText(R.id.paint_result_score,getContext().getResources().getString(R.string.paint_result_score,userInfo.score));
            ImageView svgImageView = (ImageView) baseViewHolder.findView(R.id.vip_svga);
            if(AppInfoSPManager.getInstance().getVipIconShow() == 1){
                if(userInfo.memberLevel > 0){
                    String iconUrl = VipIconUrlUtils.getSmallIconUrl(userInfo.memberLevel);
                    ImageLoaderUtils.loadUrl(context, iconUrl, svgImageView);
                    svgImageView.setVisibility(View.VISIBLE);
                }else {
                    svgImageView.setVisibility(View.GONE);
                }
            }else {
                svgImageView.setVisibility(View.GONE);
            }
        }
        // Friends and the current user get no add-friend button; the image is still swapped to the
        // already-friend icon.
        if(userInfo.isLocalFriend || UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid)) {
            baseViewHolder.setVisible(R.id.result_add_friend, false)
                    .setImageRes(R.id.result_add_friend,R.drawable.story_already_friend);
        }else{
            baseViewHolder.setVisible(R.id.result_add_friend, true);
            if(isGuessMode()){
                baseViewHolder.setImageRes(R.id.result_add_friend,R.drawable.paint_result_friend);
            }else {
                baseViewHolder.setImageRes(R.id.result_add_friend,R.drawable.story_result_add_friend_d);
            }
        }

        if(isGuessMode()){
            baseViewHolder.setVisible(R.id.first_flag,false);
        }else {
            // Outside the "101" type, the first-place flag shows only for rank 0.
            baseViewHolder.setVisible(R.id.first_flag, userInfo.rank == 0);
        }

        baseViewHolder.setOnClickListener(R.id.result_add_friend, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (gameOptionListener != null) {
                    // The friend and self checks are repeated at click time because isLocalFriend
                    // can change after binding, for example once the dialog for this row has been
                    // accepted.
                    if(!userInfo.isLocalFriend && !UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid)) {
                        showAddFriendDialog(userInfo, position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType, UserInfo data) {
        // The layout depends only on the adapter's game type, so every row uses the same one.
        if(isGuessMode()){
            return R.layout.new_paint_result_recycler_item;
        }
        return R.layout.paint_result_recycler_item;
    }

    public boolean isClassicMode(){
        // Uses an exact string comparison; a null gameTypeId makes both mode checks false.
        return TextUtils.equals(gameTypeId, "100");
    }

    public boolean isGuessMode(){
        return TextUtils.equals(gameTypeId, "101");
    }

    public void setGameOptionListener(NativeGameOptionListener gameOptionListener) {
        this.gameOptionListener = gameOptionListener;
    }

    public void setEndDrawable(TextView textView,int drawable){
        // Places the drawable at the end side of the text at its intrinsic size and leaves the
        // start, top and bottom slots empty.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(drawable),null);
    }

    public void showAddFriendDialog(final UserInfo userInfo, final int position){
        StringBuilder stringBuilder = new StringBuilder();
        // The message is the front tip, a space, the name, a space, the price (or "0" when price
        // is null), then the back tip; price "20" gives "<front> name 20<back>".
        stringBuilder.append(getContext().getResources().getString(R.string.add_friend_front_tip)).append(" ").append(userInfo.name).append(" ");
        if(userInfo.price != null){
            stringBuilder.append(userInfo.price);
        }else {
            stringBuilder.append("0");
        }
        stringBuilder.append(getContext().getResources().getString(R.string.add_friend_back_tip));
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getContext(), getContext().getResources().getString(R.string.str_tips), stringBuilder.toString());
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only when a listener is set does accepting track the event, request the
                // friendship with source "settlement", flag the user as a local friend and rebind
                // this row so the button hides.
                if(gameOptionListener != null){
                    SensorsAnalyticsUitl.addFriend(getContext(), "room", userInfo.uid, "101", "");
                    gameOptionListener.onAddFriend(userInfo.uid, "settlement");
                    userInfo.isLocalFriend = true;
                    notifyItemChanged(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // getContext() must be an Activity or the cast throws ClassCastException; a finishing
        // Activity skips the dialog, since showing a window there can fail.
        if(!((Activity) getContext()).isFinishing()){
            simpleAlertDialog.show();
        }
    }
}
