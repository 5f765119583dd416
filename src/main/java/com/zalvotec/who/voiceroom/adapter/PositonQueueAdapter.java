/*
 * Renders a queue of users waiting for a voice room position, one row per UserInfo, and turns taps
 * on a row into calls on a VoiceRoomOperationListener. The roomOwner and roomManager flags, set
 * from outside, decide how the take and remove controls of each row are shown. The listener
 * receives a user click, a "take" request or a "remove" request, each carrying the row's uid. A
 * take reads the pending position sid from the AudioRoomManager singleton and then overwrites it
 * with -1000, so take and reset share that global state.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

public class PositonQueueAdapter extends BaseAdapter<UserInfo> {

    /**
     * Together with roomManager this decides how the take and remove controls are shown. Both
     * flags are read in convert, so a change only affects rows bound after it.
     */
    private boolean roomOwner;

    private boolean roomManager;

    /**
     * May be null. All three click handlers check it first, so taps do nothing until
     * setOperationListener has been called.
     */
    private VoiceRoomOperationListener operationListener;

    public PositonQueueAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final UserInfo user, int position) {
        // A sex of 1 picks the male icon; any other value, including an unset one, picks the
        // female icon. The remove icon and the take icon receive the same owner-or-manager flag.
        holder.setRightDrawable(R.id.position_user_name_tv, user.sex == 1 ? R.drawable.voce_man : R.drawable.voice_woman)
                .setInvisible(R.id.remove_iv, roomOwner || roomManager)
                .setVisible(R.id.position_up_mic_iv, roomOwner || roomManager)
                .setText(R.id.position_user_name_tv, user.name)
                .setOnClickListener(R.id.position_user_icon_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operationListener != null) {
                            operationListener.onUserClick(user.uid);
                        }
                    }
                })
                .setOnClickListener(R.id.position_up_mic_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operationListener != null){
                            SensorsAnalyticsUitl.clickWithInvite(context,"upper_mic_voice","","","","","mic_order_page");
                            // The sid is read before the reset on the next line. Swapping the two
                            // lines would send -1000 instead of the queued sid.
                            operationListener.handleOperate("take",
                                    user.uid, 0, AudioRoomManager.getInstance().getPositionQueueSid());
                            AudioRoomManager.getInstance().setPositionQueueSid(-1000);
                        }
                    }
                })
                .setOnClickListener(R.id.remove_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operationListener != null) {
                            SensorsAnalyticsUitl.clickWithInvite(context,"remove_sequence_voice","","","","","mic_order_page");
                            // Removal always passes -1000 as the sid, never the stored queue sid.
                            operationListener.handleOperate("remove",
                                    user.uid, 0, -1000);
                        }
                    }
                });
        ((VipImageLayout)holder.findView(R.id.position_user_icon_iv)).setAvatar(user.avatarUrl,0,R.drawable.audio_room_msg_avatar_bg);
        ((VipImageLayout)holder.findView(R.id.position_user_icon_iv)).setHeaderDressList(user.headDressList,true);
        ((ShimmerTextView)holder.findView(R.id.position_user_name_tv)).setShimmerColorInfo(user.colorfulUsernameInfo);
    }

    @Override
    protected int getItemLayoutId(int position, UserInfo data) {
        return R.layout.posiont_queue_item_layout;
    }


    public void setRoomManager(boolean roomManager) {
        this.roomManager = roomManager;
    }

    public void setRoomOwner(boolean roomOwner) {
        this.roomOwner = roomOwner;
    }

    public void setOperationListener(VoiceRoomOperationListener voiceRoomOperationListener) {
        this.operationListener = voiceRoomOperationListener;
    }
}
