package com.zalvotec.who.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.UserLikeInfo;
import com.zalvotec.model.SendRoseAndChooseMusicModel;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeGameChatAdapter;
import com.zalvotec.who.fragment.NativePaintAnswerFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.dialog.NativeGameAnswerDialogFragment;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativePaintView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements
        IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener,
        NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener,
        GameSendVoiceMessageListener, MessageObserver,
        NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {
    @BindView(R.id.chat_recycler_view)
    RecyclerView chatRecyclerView;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;
    // channel id
    long channelId;
    // room id
    String roomId;
    // room info
    NativeGameRoomInfo roomInfo;
    ShareModel shareModel;
    // answer dialog
    NativeGameAnswerDialogFragment nativeGameAnswerDialogFragment;
    // native paint answer
    NativePaintAnswerFragment nativePaintAnswerFragment;
    public NativePaintFragment nativePaintFragment;
    private NativeGameChatAdapter groupChatAdapter;
    private V2GameConfig v2GameConfig;
    private String paintbrushEffect;
    private int nativeTime = 0;
    int bizType = -1;
    public String currentDescribeUid;
    public boolean selfIsWatch = false;
    private boolean isNotCanUp = false;
    private String gameTypeId = "101";
    private boolean isDestory = false;
    FragmentManager fragmentManager;

    /**
     * Stores the model before branching. This returns false only for the two in-app targets, after
     * dismissing the dialog itself. Every other platform returns true, even when share throws.
     */
    private boolean onShare(DialogFragment fragment, final ShareModel shareModel) {
        this.shareModel = shareModel;
        switch (shareModel.getPlatform()) {
            case FACEBOOK:
            case FACEBOOK_MESSAGER:
            case LINE:
                try {
                    share((ShareDialogFragment) fragment, shareModel);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case WANBA_FRIEND:
                Intent i = new Intent(this, GameInviteFriendListActivity.class);
                i.putExtra("share_model", shareModel);
                // 9057 is the request code onActivityResult has to match for this result.
                startActivityForResult(i, 9057);
                fragment.dismiss();
                return false;
            case WANBA_ROOM_FANS:
                inviteRoomFans();
                fragment.dismiss();
                return false;
        }
        return true;
    }

    @Override
    public boolean isSelf(int sid) {
        // -1 is treated as an unseated id and never matches the current user.
        if (sid == -1) {
            return false;
        }
        // Without room info no seat can belong to the current user.
        if (roomInfo != null) {
            return TextUtils.equals(roomInfo.positions.get(sid).uid,
                    UserInfoSPManager.getInstance().getUserId());
        }
        return false;
    }

    public void showUserProfileDialog(UserInfo userinfo) {
        // Nothing is shown when fragmentManager is unset or userinfo is null.
        if (fragmentManager != null && ! fragmentManager.n()
                && userinfo != null) {
            NativeGameUserProfileDialogFragment fragment = new NativeGameUserProfileDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", userinfo);
            fragment.setArguments(bundle);
            fragment.setUpListener(this);
            fragment.setOptionListener(this);
            FragmentTransaction transaction = fragmentManager.b();
            transaction.h(fragment,
                    "nativeGameUserProfileDialogFragment");
            transaction.n();
        }
    }

    private void createShareContent(final ShareDialogFragment dialogFragment, final ShareModel shareModel, Bitmap bitmap) {
        shareModel.setContent(ShareModel.getImageContent(bitmap));
        shareToSns(dialogFragment, shareModel);
    }

    @Override
    public void showLitterFragment(UserInfo userinfo) {

    }

    @Override
    public void onSendFlirt(String type) {

    }

    private void receiveLike(UserLikeInfo info) {
        // In paint mode the like goes to the answer fragment; otherwise it goes to the answer
        // dialog. It is dropped when the target is not added.
        if (isPaint() && nativePaintAnswerFragment != null
                && nativePaintAnswerFragment.isAdded()) {
            nativePaintAnswerFragment.updateLike(info);
        } else {
            if (nativeGameAnswerDialogFragment != null
                    && nativeGameAnswerDialogFragment.isAdded()) {
                nativeGameAnswerDialogFragment.showLikeInfo(info);
            }
        }
    }

    @Override
    public void openSetting(UserInfo info) {

    }

    @Override
    public void cancelCallback() {

    }

    public void hideStoryEditFragment() {

    }

    @Override
    public void voteSententce(int sentenceId, int isPass) {

    }

    @Override
    public void addFriend(@Nullable String uid) {
        // Friend requests from the user panel are tagged with the "panel" source.
        addFriend(uid, "panel");
    }

    private void addFriend(MqttRevMessage message) {
    }

    private void showImgWatcher(boolean isShow) {

    }

    private ShareDialogFragment createShareDialog(ArrayList<ShareModel> datas) {
        int spanCount;
        // Up to 5 entries use one column each, and more use 4. For example, 3 entries give 3 and 7
        // give 4; an empty list gives 0.
        if (datas.size() <= 5) {
            spanCount = datas.size();
        } else {
            spanCount = 4;
        }
        return new ShareBuilder(datas).setSensorData(ShareSensorModel.create("game_room", gameTypeId, getGameSubType())
                .withShareType("url")).setSpanCount(spanCount).setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1424))
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
                        fragment.dismiss();
                        if (ShareModel.needShowSuccessMsg(shareModel.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        ShareBuilder.recordShareResult(shareModel, "", 8, true);
                    }

                    @Override
                    public boolean checkShareData(final ShareModel shareModel, DialogFragment fragment) {
                        return onShare(fragment, shareModel);
                    }

                    @Override
                    public boolean onShareFailed(int code, String msg, final ShareModel shareModel, DialogFragment fragment) {
                        // A -1 failure from Facebook, Messenger or LINE returns false at once,
                        // with no dismiss, toast or failure record.
                        if (code == -1) {
                            switch (shareModel.getPlatform()) {
                                case FACEBOOK:
                                case FACEBOOK_MESSAGER:
                                case LINE: {
                                    return false;
                                }
                                default: {
                                    break;
                                }
                            }

                        }
                        fragment.dismiss();
                        if (-2 == code) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2485));
                        } else if (-4 == code && !TextUtils.isEmpty(msg)) {
                            ToastManager.show(msg);
                        } else {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        }
                        ShareBuilder.recordShareResult(shareModel, "", 8, false);

                        return true;
                    }
                }).createFragment();
    }

    public void sendRose(String toUid, String count) {
        if (v2GameConfig != null) {
            // Without v2GameConfig no rose is sent at all. A UGC action of 1 goes through the
            // model call, and anything else goes out as a "flower" game message on the
            // client-to-server topic.
            if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                SendRoseAndChooseMusicModel.sendRose(toUid, count, roomId, gameTypeId, v2GameConfig.getRoomInfo().getSubType(), channelId, bizType, "game");
            } else {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "flower",
                        RoomUtils.buildRoomTipJson(roomId, toUid, count), v2GameConfig);
            }
        }
    }

    @Override
    public void sendRose() {
        // Always sends a count of "3" to the current describer.
        sendRose(currentDescribeUid, "3");
    }

    @Override
    public boolean sendDanmuText(String msg) {
        return true;
    }

    // Keeps isNotCanUp set for the first ticks after start, one tick per second.
    public static class TimeHandle extends Handler {
        private WeakReference<NativeGameActivity> activityRef;

        public TimeHandle(NativeGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity activity = activityRef.get();
            // Ticks after destruction are dropped, which also ends the rescheduling chain.
            if (null == activity || activity.isDestory) return;
            switch (msg.what) {
                case 7: {
                    activity.nativeTime++;
                    // nativeTime starts at 0, so ticks 1 and 2 keep the flag set and reschedule,
                    // and tick 3 clears it and stops. The counter is not reset here, so any later
                    // message 7 only clears the flag.
                    if (activity.nativeTime < 3) {
                        activity.isNotCanUp = true;
                        sendEmptyMessageDelayed(7, 1000);
                    } else {
                        activity.isNotCanUp = false;
                    }
                }
            }
        }
    }

    static class PaintHandler extends Handler {
        private WeakReference<NativeGameActivity> activityRef;

        PaintHandler(Looper looper, NativeGameActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity activity = activityRef.get();
            switch (msg.what) {
                case 100: {
                    // The static stop flag is set even when the activity is gone, so playback
                    // stops regardless.
                    NativePaintView.PlayingThread.stopRequested = true;

                    if (null != activity && null != activity.nativePaintFragment) {
                        activity.nativePaintFragment.clearPendingPaths();
                    }
                    break;
                }
                case 101: {
                    if (msg.obj instanceof NativeGameAction.NativeGameStage && null != activity && null != activity.nativePaintFragment) {
                        NativeGameAction.NativeGameStage stage = (NativeGameAction.NativeGameStage) msg.obj;
                        // A stage-level strokeType of -1 is copied onto every stroke before
                        // queuing, so each stroke carries it on its own.
                        if (stage.strokeType == -1) {
                            for (int i = 0; i < stage.drawStrokes.size(); i++) {
                                stage.drawStrokes.get(i).strokeType = -1;
                            }
                        }
                        activity.nativePaintFragment.addPendingPaths(stage.drawStrokes);
                    }
                    break;
                }
            }
        }
    }

    public static class ActionHandle extends Handler {
        private WeakReference<NativeGameActivity> activityRef;


        public ActionHandle(NativeGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity activity = activityRef.get();
            if (activity == null)
                return;
            // Cleared before handleActions runs, so the flag reads false during that call unless
            // handleActions sets it again.
            activity.isHandleNotice = false;
            activity.handleActions();

        }
    }

    private boolean isHandleNotice = false;

    public void addPaintFragment(boolean isEgg, boolean canDraw) {
        // The egg case hides the send egg and rose controls, and SHOW_EGG is set to false to
        // match.
        if (!isEgg) {
            showSendEggAndRose();
        } else {
            hideSendEggAndRose();
        }
        if (null == nativePaintFragment) {
            nativePaintFragment = new NativePaintFragment();
            nativePaintFragment.setGameOptionListener(this);
        }

        // A null Bundle means the fragment never got arguments. Only then is a new one attached;
        // otherwise the existing Bundle is edited in place without calling setArguments again.
        Bundle arguments = nativePaintFragment.getArguments();
        boolean isAdd = false;
        if (arguments == null) {
            isAdd = true;
        }

        Bundle b;
        if (isAdd) {
            b = new Bundle();
        } else {
            b = nativePaintFragment.getArguments();
        }
        b.putBoolean(NativePaintFragment.CAN_DRAW_ARG, canDraw);
        b.putBoolean(NativePaintFragment.SHOW_EGG_ARG, !isEgg);
        // Save is offered when there is no egg, or when the local user is watching.
        b.putBoolean(NativePaintFragment.SHOW_SAVE_ARG, !isEgg || selfIsWatch);
        // An empty effect is not written, so a reused Bundle keeps its earlier value.
        if (!TextUtils.isEmpty(paintbrushEffect)) {
            b.putString("paintbrushEffect", paintbrushEffect);
        }

        if (isAdd)
            nativePaintFragment.setArguments(b);

        showContentFragment(nativePaintFragment);

        // An already added fragment gets the current effect directly, including the null or empty
        // value the Bundle skips.
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            nativePaintFragment.setPaintBrushEffect(this.paintbrushEffect);
        }
    }

    @Override
    public void notifyUpdateMessage(MsgItem msgItem) {

    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    // Resizes the chat list and pads the send panel when the soft keyboard shows or hides.
    class OnBottomChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int lastKeyboardHeight;
        private int lastPanelSize;
        private ConstraintLayout.LayoutParams chatLayoutParams;
        /**
         * Taken once when the listener is built, so the window must already exist at that point.
         */
        private final View rootView = getWindow().getDecorView().getRootView();

        @Override
        public void onGlobalLayout() {
            // Does nothing until both views are bound and the list sits in a ConstraintLayout.
            if (sendPanel == null || chatRecyclerView == null || chatRecyclerView.getLayoutParams() == null)
                return;

            if (!(chatRecyclerView.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
                return;
            }
            chatLayoutParams = (ConstraintLayout.LayoutParams) chatRecyclerView.getLayoutParams();

            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int usableHeightSansKeyboard = rootView.getHeight();
            // The keyboard height is the root height minus the visible frame's bottom minus the
            // navigation bar. For example, with a root of 2000, a bottom of 1200 and a bar of 100,
            // the difference is 700, which is above 2000 / 4 = 500, so the keyboard counts as
            // shown.
            int heightDifference = usableHeightSansKeyboard - r.bottom - ThemeUtil.getNavigationBarHeight(NativeGameActivity.this);
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                applyKeyboardState(true, heightDifference);
                lastKeyboardHeight = heightDifference;
            } else {
                // lastKeyboardHeight is updated only in the shown branch, so after one keyboard
                // has been seen, every later hidden layout goes through applyKeyboardState(false,
                // 0).
                if (lastKeyboardHeight > rootView.getRootView().getHeight() / 4) {
                    applyKeyboardState(false, 0);
                } else {
                    // This is reached only before any keyboard has been seen; the send panel is
                    // padded by the small leftover difference instead.
                    ThemeUtil.setBottomPaddingOnly(sendPanel, heightDifference);
                    restoreChatLayout();
                }
            }
        }

        /**
         * This acts only when the size differs from the last call; a repeated hidden state with
         * the same size still resets padding and re-picks the layout from the input type.
         */
        private void applyKeyboardState(boolean animate, int size) {
            if (lastPanelSize != size) {
                if (animate) {
                    ThemeUtil.setBottomPaddingOnly(sendPanel, size);
                    expandChatList();
                } else {
                    ThemeUtil.setBottomPaddingOnly(sendPanel, 0);
                    collapseChatList();
                }
            } else if (!animate) {
                ThemeUtil.setBottomPaddingOnly(sendPanel, size);
                restoreChatLayout();
            }
            // Recorded after acting, so the next call compares against this size.
            lastPanelSize = size;
        }
        
        /**
         * With the PLUGIN input type the list stays expanded even without a keyboard; any other
         * type collapses it.
         */
        private void restoreChatLayout() {
            if (sendPanel.getInputType() != InputType.PLUGIN) {
                collapseChatList();
            } else {
                expandChatList();
            }
        }

        private void expandChatList() {
            // Returns early when already expanded, so repeated global layout passes do not
            // re-request layout or re-scroll.
            if (chatLayoutParams.A == ConstraintLayout.LayoutParams.UNSET) return;
            int chatRvHeight = DisplayUtil.dip2px(NativeGameActivity.this, 120);
            WBLogger.d("【Normal】chatRvLayoutParams.height: %d -> %d", chatLayoutParams.height, chatRvHeight);
            chatLayoutParams.A = ConstraintLayout.LayoutParams.UNSET;
            chatLayoutParams.height = chatRvHeight;
            chatRecyclerView.requestLayout();
            chatRecyclerView.scrollToPosition(groupChatAdapter.getItemCount() - 1);
            // 229 of 255 leaves the expanded list slightly translucent; collapseChatList sets it
            // back to fully opaque.
            chatRecyclerView.getBackground().setAlpha(229);
        }

        private void collapseChatList() {
            // Returns early when already collapsed, so repeated layout passes cost nothing.
            if (chatLayoutParams.A == R.id.content_placeholder) return;
            WBLogger.d("【UP】chatRvLayoutParams.height: %d -> 0", chatLayoutParams.height);
            chatLayoutParams.A = R.id.content_placeholder;
            chatLayoutParams.height = 0;
            chatRecyclerView.requestLayout();
            chatRecyclerView.getBackground().setAlpha(255);
        }
    }

}
