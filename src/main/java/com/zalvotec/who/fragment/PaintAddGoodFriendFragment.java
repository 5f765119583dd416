/*
 * Shows a dialog pairing the current player's avatar with a recommended player's avatar, with a
 * close button, an add-friend button and a flower-price line. onCreate reads a NativeGameStage
 * from the "data" argument and, when it is present, posts an automatic dismissal on a Handler;
 * with no stage the dialog closes at once. initView fills in the avatars, the price and the
 * optional message, and sends taps to the hosting NativeGameActivity or to profile pages. onResume
 * hides the add button once the recommended user is a friend, and onDestroy cancels the timer,
 * stops the SVGA view and clears the activity's stored stage.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;

/**
  * 你画我猜推荐好友Fragment
  */
public class PaintAddGoodFriendFragment extends BaseDialogFragment {
    /**
     * addFriendButton and needFlowerText are assigned only in initView, so hideActionViews and
     * onResume depend on initView having bound them.
     */
    ImageView addFriendButton;
    private TextView needFlowerText;
    NativeGameAction.NativeGameStage gameStage;
    SVGAPlayerImageView svgaView;
    Handler handler;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_paint_add_good_friend;
    }

    public void hideActionViews() {
        addFriendButton.setVisibility(View.GONE);
        needFlowerText.setVisibility(View.GONE);
    }

    /**
     * Sizes the dialog to 81% of the screen width and 60% of the height, truncated to int; on a
     * 1080x1920 screen that is 874 x 1152 px.
     */
    public void setDialogSize(View dialogView) {
        ViewUtils.setViewSize(dialogView, getActivity(), (int) (AppRuntimeManager.getInstance().getScreenWidth() * 0.81f),
                (int) (AppRuntimeManager.getInstance().getScreenHeight() * 0.6f));
    }

    /**
     * 初始化view
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        if (gameStage == null) {
            dismissAllowingStateLoss();
            return;
        }

        ImageView iconOne = (ImageView) view.findViewById(R.id.icon_one);
        ImageView iconTwo = (ImageView) view.findViewById(R.id.icon_two);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), gameStage.ownAvatarUrl, iconOne);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), gameStage.tacitAvatarUrl, iconTwo);

        needFlowerText = (TextView) view.findViewById(R.id.need_flower);
        // Puts tacitPrice into the paint_answer_need_flower format string, so that string must
        // contain a placeholder that fits the price's type.
        needFlowerText.setText(String.format(getResources().getString(R.string.paint_answer_need_flower), gameStage.tacitPrice));
        view.findViewById(R.id.close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        addFriendButton = (ImageView) view.findViewById(R.id.add_friend);
        addFriendButton.setOnClickListener(v -> {
            ((NativeGameActivity)getActivity()).addFriend(gameStage.tacitUserId, "recommend_panel_button");
        });
        iconOne.setOnClickListener(v -> {
            AppRuntimeUtils.startUserProfile(getActivity(), gameStage.ownUserId, "recommend_panel_profile", "game", true);
        });
        iconTwo.setOnClickListener(v -> {
            AppRuntimeUtils.startUserProfile(getActivity(), gameStage.tacitUserId, "recommend_panel_profile", "game", true);
        });
        svgaView = view.findViewById(R.id.svga);
        if (!TextUtils.isEmpty(gameStage.message)) {
            TextView descView = view.findViewById(R.id.desc);
            descView.setText(gameStage.message);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created in onCreate and holds the pending auto-dismiss until onDestroy
        // removes it.
        handler = new Handler();
        setTransparentDialog(true);
        Bundle bundle = getArguments();
        gameStage = (NativeGameAction.NativeGameStage) bundle.getSerializable("data");
        // The delay is in seconds and is scaled to milliseconds for postDelayed; a delay of 5
        // dismisses the dialog 5000 ms after creation.
        if (gameStage != null) {
            //定时隐藏对话框
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, gameStage.delay * 1000);
        } else {
            // 无数据，直接关闭
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTransparentDialog(true);
        // Back presses and taps outside the dialog are ignored, so it closes only through the
        // close button, the timer or the missing-data path.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post on this handler, so the auto-dismiss cannot fire
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (getActivity() != null) {
            ((NativeGameActivity)getActivity()).goodsFriendsStageInfo = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the button also disappears after a friend request made
        // elsewhere, for example from a profile page, has already made the user a friend.
        if (gameStage != null && FriendService.getInstance().isFriend(gameStage.tacitUserId)) {
            addFriendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
