/*
 * Binds each UserInfo in a voice room's online list to a row showing the name with a gender icon,
 * an avatar with head dress, a manager flag, and mic and kick buttons. The buttons appear only
 * when the current user owns roomUid or the gm or manager flag is set. The owner's row instead
 * gets an owner label with both buttons hidden, and role-1 users get an on-mic label. Clicks go to
 * a UserListOperation held weakly. The setters only store values, so rows already drawn keep their
 * state until they are bound again.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.lang.ref.WeakReference;

public class VoiceRoomOnlineAdapter extends BaseAdapter<UserInfo> {

    /**
     * Together with manager and ownership of roomUid, decides whether the mic and kick buttons are
     * shown on every row.
     */
    private boolean gm;
    private boolean manager;
    private boolean recordEnabled;
    /**
     * Uid of the room owner; it is matched against item.uid to mark the owner's row and passed to
     * isCurrentUser to grant button rights.
     */
    private String roomUid;
    public static final int ITEM_TYPE_USER = 1;

    public VoiceRoomOnlineAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, UserInfo item) {
        return R.layout.online_users_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final UserInfo item, int pos) {
        // user_level is hidden here so a recycled row drops its old label; it is shown again below
        // only for the owner or a role-1 user. Role 1 gets the down-mic icon and every other role
        // gets the up-mic icon.
        holder.setText(R.id.user_name_tv, item.username)
                .setVisible(R.id.user_level, false)
                .setVisible(R.id.user_manager_flag, item.isManager == 1)
                .setVisible(R.id.mic_operation, UserInfoSPManager.getInstance().isCurrentUser(roomUid) || gm || manager)
                .setVisible(R.id.kick_operation, UserInfoSPManager.getInstance().isCurrentUser(roomUid) || gm || manager)
                .setRightDrawable(R.id.user_name_tv, item.sex == 1 ? R.drawable.icon_man : R.drawable.icon_girl)
                .setImageRes(R.id.mic_operation, item.role == 1 ? R.drawable.online_item_down_mic_icon : R.drawable.online_item_up_mic_icon);

            ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).setAvatar(item.avatarUrl, 1, R.drawable.audio_room_avator_user_icon_bg);

            ((ShimmerTextView)holder.findView(R.id.user_name_tv)).setShimmerColorInfo(item.colorfulUsernameInfo);

            // Reuses an existing head dress view through setData; only when there is none does
            // setHeaderDressList build one.
            HeaderDressView headerDressView = ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).getHeaderDressView();
            if (headerDressView == null) {
                ((VipImageLayout) holder.findView(R.id.online_user_icon_iv)).setHeaderDressList(item.headDressList, true);
            } else {
                headerDressView.setData(item.headDressList);
            }

        // With an empty roomUid neither label is set, and user_level stays hidden from the first
        // chain.
        if (Validator.isNotEmpty(roomUid)) {
            if (TextUtils.equals(roomUid, item.uid)) {
                // The owner's row hides mic and kick even when the viewer has rights, overriding
                // the visibility set above.
                holder.setText(R.id.user_level, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2053))
                        .setVisible(R.id.mic_operation, false)
                        .setVisible(R.id.kick_operation, false)
                        .setBackgroundRes(R.id.user_level, R.drawable.voice_room_online_owner_bg)
                        .setVisible(R.id.user_level, true);
            } else if (item.role == 1) {
                holder.setText(R.id.user_level, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2054))
                        .setBackgroundRes(R.id.user_level, R.drawable.voice_room_online_upmic_bg)
                        .setVisible(R.id.user_level, true);
            } else {
                holder.setVisible(R.id.user_level, false);
            }
        }
        // Listeners are set on every bind so a recycled row acts on its current item.
        holder
                .setOnClickListener(R.id.mic_operation, v -> onMicOperationClick(item, v))
                .setOnClickListener(R.id.kick_operation, v -> onKickClick(item, v));
    }

    public void setGm(boolean gm) {
        this.gm = gm;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setRecord(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public void setRoomUid(String uid) {
        this.roomUid = uid;
    }

    @SensorsDataInstrumented
    private void onMicOperationClick(UserInfo item, View v) {
        // The sid is the queue sid turned into text, so 3 becomes "3". status is true when role
        // isn't 1, the same case that shows the up-mic icon. The sid is reset to -1000 only after
        // it has been delivered, so a click with no listener leaves it unchanged.
        if (operationListener != null && operationListener.get() != null) {
            operationListener.get().onMicOperation(item.uid, "" + AudioRoomManager.getInstance().getPositionQueueSid(), item.role != 1);
            AudioRoomManager.getInstance().setPositionQueueSid(-1000);
        }
        // Tracking runs whether or not a listener received the click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onKickClick(UserInfo item, View v) {
        if (operationListener != null && operationListener.get() != null) {
            operationListener.get().onKickUser(item.uid, item.username);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, clicks
     * reach no one.
     */
    private WeakReference<UserListOperation> operationListener;

    public void setOperationListener(UserListOperation operationListener) {
        this.operationListener = new WeakReference<>(operationListener);
    }

    /**
     * onUserSelected is not called anywhere in this adapter.
     */
    public interface UserListOperation {
        void onMicOperation(String uid, String sid, boolean status);

        void onKickUser(String uid, String username);

        void onUserSelected(String uid);
    }

}
