/*
 * Shows a player's profile panel during the native game, pinned to the top of a transparent dialog
 * window. initView reads the screen width, binds the views, and sizes the layout from that width.
 * It then reads the UserInfo argument and fills in the avatar, name, gender icon, experience bar
 * and medal. This order matters because initLayout and bindUserInfo both need screenWidth, and
 * bindUserInfo needs userInfo. Each button click opens the user's info, passes the name or uid to
 * the OnUpListener, offers an add-friend confirmation, or hides the panel and opens the report
 * screen. After any of these clicks the dialog is dismissed. Callers supply the listeners through
 * the setters and the UserInfo under ARG_USER_INFO.
 */
package com.zalvotec.who.fragment.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativeExpericeProgressLayout;
import com.zalvotec.who.widget.NativeGameWatchUsersView;

public class NativeGameUserProfileDialogFragment extends BaseDialogFragment {

    /**
     * Argument key; its value is read back with getSerializable and cast to UserInfo.
     */
    public final static String ARG_USER_INFO = "user_info";

    /**
     * Null until loadUserInfo runs, and it stays null if the argument was never supplied.
     */
    UserInfo userInfo;

    /**
     * Set at the start of initView; every size and margin in this dialog is a fraction of it.
     */
    int screenWidth;

    @BindView(R.id.native_user_profile_layout)
    RelativeLayout userProfileLayout;

    @BindView(R.id.user_icon)
    ImageView userIcon;

    @BindView(R.id.user_name) TextView userNameText;

    @BindView(R.id.at_player) TextView atPlayer;

    @BindView(R.id.send_rose_player) TextView sendRosePlayer;

    @BindView(R.id.guess_panel_add_friend) TextView guessPanelAddFriend;

    @BindView(R.id.guess_report_image) ImageView guessReportImage;

    @BindView(R.id.guess_user_panel_experience) NativeExpericeProgressLayout expericeProgressLayout;

    private NativeGameOptionListener optionListener;

    private NativeGameWatchUsersView.OnUpListener upListener;

    public void loadUserInfo() {
        // getSerializable returns null when the key is absent, and bindUserInfo then binds
        // nothing.
        userInfo = (UserInfo) getArguments().getSerializable(ARG_USER_INFO);
    }

    public void bindUserInfo() {
        // Every step below reads userInfo, so the whole binding sits behind this check.
        if (Validator.isNotNull(userInfo)) {
            if (Validator.isNotEmpty(userInfo.avatarUrl))
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), userInfo.avatarUrl, userIcon);
            if (!TextUtils.isEmpty(userInfo.name))
                userNameText.setText(userInfo.name);
            // A sex value of 1 selects the paint_play_m drawable, and any other value selects
            // paint_play_f.
            setNameDrawable(userNameText, userInfo.sex == 1 ? R.drawable.paint_play_m : R.drawable.paint_play_f);
            // Uses INVISIBLE rather than GONE, so the report icon keeps its space while hidden for
            // the current user.
            guessReportImage.setVisibility(isUserBlocked() ? View.INVISIBLE : View.VISIBLE);
            // The add-friend button is removed entirely when the player is already a friend or is
            // the current user.
            guessPanelAddFriend.setVisibility(isFriend() || isUserBlocked() ? View.GONE : View.VISIBLE);
            // The experience bar is a third of the screen width; for example, 1080 gives 360.
            expericeProgressLayout.setViewSize((int) (screenWidth / 3f));
            // With curScore 30 and nextScore 120, the bar shows 0.25 and the text "30/120". When
            // nextScore is not positive, the else branch avoids dividing by it and shows a full
            // bar with only the current score.
            if (userInfo.nextScore > 0) {
                expericeProgressLayout.setProgress((float) userInfo.curScore / userInfo.nextScore);
                expericeProgressLayout.setExperience(userInfo.curScore + "/" + userInfo.nextScore);
            } else {
                expericeProgressLayout.setProgress(1f);
                expericeProgressLayout.setExperience(String.valueOf(userInfo.curScore));
            }
            expericeProgressLayout.setGameMedal(userInfo.honor);
        }
    }

    public boolean isFriend() {
        // Looks up userInfo.uid in FriendService.
        return FriendService.getInstance().isFriend(userInfo.uid);
    }

    public boolean isUserBlocked() {
        // Asks UserInfoSPManager whether userInfo.uid is the current user. bindUserInfo uses the
        // result to hide the report and add-friend controls.
        return UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid);
    }

    public void setTopMargin(View view, int margin) {
        // The parent must supply RelativeLayout.LayoutParams or this cast throws. The margin is
        // changed on the existing params object in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * 添加at回调
     * @param upListener
     */
    public void setUpListener(NativeGameWatchUsersView.OnUpListener upListener) {
        this.upListener = upListener;
    }

    public void setNameDrawable(TextView name, int resId) {
        Drawable genderDrawable = getResources().getDrawable(resId);
        // The drawable is placed at the start side, before the name in the layout direction, at
        // its intrinsic size.
        name.setCompoundDrawablesRelativeWithIntrinsicBounds(genderDrawable, null, null, null);
    }

    public void initLayout() {
        // Two spaces on each side pad the button labels.
        atPlayer.setText("  " + getResources().getString(R.string.paint_at)+"  ");
        sendRosePlayer.setText("  " + getResources().getString(R.string.paint_send_rose_text)+"  ");
        // With a screen width of 1080, the panel is 777 wide and the icon is 388 square. The
        // name's top margin is 258 and the panel's top margin is 129.
        int profileWidth = (int) (screenWidth * 0.72f);
        ViewUtils.setLayoutSize(userProfileLayout, getActivity(), profileWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        int iconSize = (int) (profileWidth / 2f);
        ViewUtils.setLayoutSize(userIcon, getActivity(), iconSize, iconSize);
        setTopMargin(userNameText, (int) (iconSize * 2 / 3f));
        setTopMargin(userProfileLayout, (int) (iconSize / 3f));
    }

    public void showAddFriendDialog(){

        // The message is built as front tip, name, price (or "0" when price is null), then the
        // back tip.
        StringBuilder desc =  new StringBuilder();
        desc.append(getResources().getString(R.string.add_friend_front_tip));
        desc.append(" ");
        desc.append(userInfo.name);
        desc.append(" ");
        if (userInfo.price !=null) {
            desc.append(userInfo.price);
        } else {
            desc.append("0");
        }
        desc.append(getResources().getString(R.string.add_friend_back_tip));

        SimpleAlertDialog addFriendDialog = new SimpleAlertDialog(getActivity(),getResources().getString(R.string.str_tips),desc.toString());
        addFriendDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without an option listener, accepting records no analytics and adds no friend.
                if (optionListener != null) {
                    SensorsAnalyticsUitl.addFriend(getActivity(), "room", userInfo.uid, "101", "");
                    optionListener.onAddFriend(userInfo.uid, "panel");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The dialog is not shown over a finishing activity, because it could not attach to a
        // window that is going away.
        if (!getActivity().isFinishing()) {
            addFriendDialog.show();
        }
    }

    @Override
    protected void initView(View view) {
        // Must run before initLayout, which sizes everything from screenWidth.
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        ButterKnife.bind(this,view);
        initLayout();
        loadUserInfo();
        bindUserInfo();
    }

    @OnClick({R.id.user_icon, R.id.at_player, R.id.send_rose_player, R.id.guess_panel_add_friend,R.id.guess_report_image})
    @SensorsDataInstrumented
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.user_icon:
                // Opens the user's info screen for this uid, passing 1 as the extra argument.
                AppRuntimeUtils.showUserInfo(getActivity(), userInfo.uid, 1);
                break;
            case R.id.at_player:
                if (upListener != null && userInfo != null)
                    upListener.onLongClick(userInfo.name);
                break;
            case R.id.send_rose_player:
                if (upListener != null && userInfo != null) {
                    // The rose button passes the uid with false to onSendRoseClick.
                    upListener.onSendRoseClick(userInfo.uid, false);
                }
                break;
            case R.id.guess_panel_add_friend:
                showAddFriendDialog();
                break;
            case R.id.guess_report_image:
                if (optionListener != null) {
                    // The panel is hidden before the report screen opens, which receives the uid
                    // and "100".
                    optionListener.hidePanel();
                }
                if(getActivity() != null){
                    startActivity(IntentManager.createReportIntent(getActivity(),userInfo.uid, "100"));
                }
                break;

        }
        // Every handled button closes this dialog, including add-friend, whose confirmation is a
        // separate dialog on the activity.
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Transparency and top gravity are set before the base class builds the view.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.native_game_user_profile_layout;
    }
}
