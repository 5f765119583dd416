/*
 * Shows a timed notice inviting the user to add a room owner as a friend, built from an
 * OwnerAddFriendBean passed through the fragment arguments. onCreateView binds views, reads the
 * bean and creates the TimerHandler; onViewCreated fills texts, colors and the click action;
 * onResume starts a one-second tick chain. Ticks raise elapsedSeconds until it reaches the bean's
 * auto-close time, and then a close message asks AudioRoomActivity to remove the notice. A click
 * on the add layout passes the owner uid to the operation listener, logs an analytics click and
 * closes at once. The handler holds the fragment weakly and drops messages once the fragment is no
 * longer added.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.OwnerAddFriendBean;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class AddFriendsNoticeFragment extends BaseFragment {
    /**
     * Shared by newInstance, which stores the bean under it, and readArguments, which reads the
     * bean back.
     */
    private static final String OWNER_ADD_FRIEND_NOTICE_BEAN_KEY = "owner_add_friend_notice_bean";
    @BindView(R2.id.end_bg)
    ImageView endBg;
    @BindView(R2.id.owner_icon)
    ImageView userIconIv;
    @BindView(R2.id.notice_title)
    TextView noticeTitle;
    @BindView(R2.id.notice_sub_title)
    TextView noticeSubTitle;
    @BindView(R2.id.add_friend_layout)
    LinearLayout addFriendLayout;
    @BindView(R2.id.add_friend)
    TextView addFriend;
    @BindView(R2.id.add_friend_desc)
    TextView addFriendDesc;

    /**
     * Created in onCreateView and set to null in onDestroy; onResume, the click action and the
     * no-bean path all post to it, so they must run between those two points.
     */
    TimerHandler timerHandler;
    /**
     * Counts ticks and is never reset, so a later resume continues from the current count instead
     * of restarting the countdown.
     */
    int elapsedSeconds;
    OwnerAddFriendBean ownerAddFriendBean;
    private VoiceRoomOperationListener operationListener;


    /**
     * Type 1 and type 0 each pick a title, a background image and a two-color gradient; any other
     * type keeps the title and background as inflated. With no bean, nothing is filled and the
     * notice closes itself.
     */
    private void bindNoticeContent() {
        if (ownerAddFriendBean != null) {
            // Stays null for unknown types, so the layout's own background colors are left
            // unchanged.
            int[] layoutColors = null;
            if (ownerAddFriendBean.getType() == 1) {// follow
                noticeTitle.setText(getString(R.string.audio_game_add_friend_notice_follow_title, ownerAddFriendBean.getUsername()));
                endBg.setImageResource(R.drawable.bg_voice_room_add_notice_follow);
                layoutColors = new int[]{Color.parseColor("#E0C0FF"), Color.parseColor("#FFDBF2")};
            } else if (ownerAddFriendBean.getType() == 0) {// gift
                noticeTitle.setText(getString(R.string.audio_game_add_friend_notice_gift_title, ownerAddFriendBean.getUsername()));
                endBg.setImageResource(R.drawable.bg_voice_room_add_notice_gift);
                layoutColors = new int[]{Color.parseColor("#FFA01E"), Color.parseColor("#FFE48F")};
            }
            noticeSubTitle.setText(R.string.audio_game_add_friend_notice_desc);
            addFriend.setText(R.string.audio_game_add_friend_notice_add);
            addFriendDesc.setText(getString(R.string.audio_game_add_friend_notice_add_desc, ownerAddFriendBean.getPrice()));
            ImageLoaderUtils.loadUrlWithIntPlaceholder(getContext(), ownerAddFriendBean.getIconImgLarge(), R.drawable.default_user_icon, userIconIv);
            // Requires the add layout's background to be a GradientDrawable; any other drawable
            // makes this cast throw ClassCastException.
            if (layoutColors != null) {
                ((GradientDrawable) addFriendLayout.getBackground()).setColors(layoutColors);
            }
            RxUtil.throttleClicksDefault(addFriendLayout,
                    new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The listener is read at click time; without one, a click does
                            // nothing at all, not even close the notice.
                            if (operationListener != null) {
                                operationListener.addFriend(ownerAddFriendBean.getUid());
                                new SensorsAnalyticsUitl.Helper()
                                        .clickEvent()
                                        .pageName("live_room")
                                        .moduleName("quick_addfriend_msg")
                                        .buttonName("add_friend")
                                        .put("source", ownerAddFriendBean.getType() == 1 ? "follow" : "gift")
                                        .track(getContext());
                                // Closing goes through the handler, so the removal runs on a later
                                // pass of the message loop after this callback returns.
                                timerHandler.sendEmptyMessage(TimerHandler.MSG_CLOSE);
                            }
                        }
                    });


        } else {
            // A missing bean leaves an empty notice, which is removed through the handler's close
            // path.
            timerHandler.sendEmptyMessage(TimerHandler.MSG_CLOSE);
        }
    }

    /**
     * The bean is stored as a Serializable argument, so it is restored together with the
     * fragment's arguments when the fragment is recreated.
     */
    public static AddFriendsNoticeFragment newInstance(OwnerAddFriendBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(OWNER_ADD_FRIEND_NOTICE_BEAN_KEY, bean);
        AddFriendsNoticeFragment addFriendsNoticeFragment = new AddFriendsNoticeFragment();
        addFriendsNoticeFragment.setArguments(bundle);
        return addFriendsNoticeFragment;
    }

    /**
     * Leaves ownerAddFriendBean unchanged when there are no arguments; bindNoticeContent treats a
     * null bean as a request to close.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ownerAddFriendBean = (OwnerAddFriendBean) bundle.getSerializable(OWNER_ADD_FRIEND_NOTICE_BEAN_KEY);
        }
    }

    /**
     * Removes only the add-friends notice, through the host activity; a host that is not an
     * AudioRoomActivity makes the cast throw.
     */
    public void closeAudioRoom() {
        ((AudioRoomActivity) getActivity()).removeAddFriendsNotice();
    }

    public void setOperationListener(VoiceRoomOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_friends_notice_fragment_layout, null, false);
        ButterKnife.bind(this, v);
        // Must run before onViewCreated, because bindNoticeContent reads the bean it loads.
        readArguments();
        timerHandler = new TimerHandler(this);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and closes, so no message reaches a destroyed fragment.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a once-per-second chain; each tick schedules the next until the auto-close time
        // is reached. A chain already running is kept, so a resume does not start a second one.
        if (!timerHandler.hasMessages(TimerHandler.MSG_TICK)) {
            timerHandler.sendEmptyMessage(TimerHandler.MSG_TICK);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindNoticeContent();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, here the UI
     * thread. A WeakReference is used so that queued delayed messages do not keep the fragment
     * alive.
     */
    public static class TimerHandler extends Handler {
        public static final int MSG_TICK = 1;
        public static final int MSG_CLOSE = 2;
        private WeakReference<AddFriendsNoticeFragment> fragmentRef;

        public TimerHandler(AddFriendsNoticeFragment gameFragment) {
            super();
            this.fragmentRef = new WeakReference<AddFriendsNoticeFragment>(gameFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AddFriendsNoticeFragment fragment = fragmentRef.get();
            // A message that arrives after the fragment is detached is ignored, so no removal is
            // attempted for a fragment that is gone.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    fragment.elapsedSeconds++;
                    // Example with an auto-close time of 5: ticks at 0, 1, 2, 3 and 4 s raise the
                    // count to 1 through 5; the fifth tick posts a close for 5 s, so the notice
                    // shows for about five seconds. A value of 1 or less closes it one second
                    // after the first tick.
                    if (fragment.elapsedSeconds >= fragment.ownerAddFriendBean.getAutoCloseTime()) {
                        sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                    } else {
                        sendEmptyMessageDelayed(MSG_TICK, 1000);
                    }
                    break;

                case MSG_CLOSE:
                    fragment.closeAudioRoom();
                    break;
            }
        }
    }
}
