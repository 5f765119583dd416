/*
 * Drives the seat grid of a blind-date voice room, switching between the normal position layout
 * and a confession layout and showing pop tips on each seat. showBlindDate is the stage entry
 * point: it updates the stage view and, by currentStageId, clears tips, prompts selection, offers
 * publishing or shows the confession layout. showConfession stores the confession data, and each
 * bindCampPositions binds it again so its seat positions follow the current players. Game-state
 * heart values, speaking volumes, vote results and icon rects are mapped to seats through
 * getPlayerByUid or the confession layout. initViews must run first, because the stage and
 * confession calls use stageView and confessionLayout without null checks.
 */
package com.zalvotec.who.voiceroom.widget.playerview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.widget.AudioBlindDateStageView;
import com.zalvotec.who.voiceroom.widget.AudioConfessionLayout;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BlindDatePlayerViewDelegate extends BaseLiveRoomPlayerDelegate {

    /**
     * Assigned in initViews and updated with every blind-date state.
     */
    AudioBlindDateStageView stageView;

    /**
     * Assigned in initViews; it is shown instead of positionLayout during the confession stage.
     */
    AudioConfessionLayout confessionLayout;

    /**
     * The last value passed to showConfession; while it is null, bindConfessionData does nothing.
     */
    private BlindDateInfo.ConfessionInfo confessionInfo;

    public BlindDatePlayerViewDelegate(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.live_room_player_blind_date_layout;
    }

    @Override
    protected int getItemHeight() {
        // An item is as tall as it is wide plus 35dp, so a 200px width on a 3x screen gives 200 +
        // 105 = 305px.
        return getItemWidth() + ViewUtils.dp2px(context, 35);
    }

    /**
     * Hides the pop tips on every player, but only while the manager reports an active blind date;
     * otherwise the tips stay as they are.
     */
    private void clearViewStates() {
        if (playerList == null || !AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
            return;
        }
        for (VoicePlayerView player : playerList) {
            player.hidePopTips();
        }
    }

    /**
     * Swaps positionLayout and confessionLayout. It returns early when the requested state is
     * already showing, so the size copy and reset are not repeated.
     */
    private void setConfessionVisible(boolean visible) {
        if (visible) {
            if (confessionLayout.getVisibility() == View.VISIBLE && positionLayout.getVisibility() == View.GONE) {
                return;
            }
            positionLayout.setVisibility(View.GONE);
            confessionLayout.setVisibility(View.VISIBLE);
            // The size comes from positionLayout's current width and height, which are 0 if it has
            // not been laid out yet.
            ViewUtils.setViewSize(confessionLayout, context, positionLayout.getWidth(), positionLayout.getHeight());
        } else {
            if (positionLayout.getVisibility() == View.VISIBLE && confessionLayout.getVisibility() == View.GONE) {
                return;
            }
            positionLayout.setVisibility(View.VISIBLE);
            confessionLayout.setVisibility(View.GONE);
            // The reset runs only on the hide path.
            confessionLayout.reset();
        }
    }

    /**
     * Sets each seat's pop tip for the voting stage. A local user who is in a camp sees a select
     * button on every seat when targetUid is empty; otherwise that user sees a selected tip on
     * targetUid's seat and select buttons on the other seats. A user outside any camp sees a
     * selecting tip on all seats. Nothing changes unless the context is an AudioRoomActivity and a
     * blind date is active.
     */
    @Override
    public void onRoomEvent(String targetUid) {
        AudioRoomActivity activity = context instanceof AudioRoomActivity ?
                (AudioRoomActivity) context : null;
        if (activity == null) {
            return;
        }
        if (!AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
            return;
        }
        for (VoicePlayerView voicePlayerView : playerList) {
            // The camp check depends only on the local user, not on the seat, so it gives the same
            // answer for every player in the loop.
            if (activity.isUidInCamp(UserInfoSPManager.getInstance().getUserId())) {
                if (TextUtils.isEmpty(targetUid)) {
                    voicePlayerView.showPopTips(BlindDateInfo.PopStatus.BTN, context.getString(R.string.audio_room_blind_date_select_ta), false);
                    continue;
                }
                if (voicePlayerView.getUserInfo() != null && TextUtils.equals(voicePlayerView.getUserInfo().uid, targetUid)) {
                    voicePlayerView.showPopTips(BlindDateInfo.PopStatus.TIP_DEFAULT, context.getString(R.string.audio_room_blind_date_selected), false);
                } else {
                    voicePlayerView.showPopTips(BlindDateInfo.PopStatus.BTN, context.getString(R.string.audio_room_blind_date_select_ta), false);
                }
            } else {
                voicePlayerView.showPopTips(BlindDateInfo.PopStatus.TIP_DEFAULT, context.getString(R.string.audio_room_blind_date_selecting), false);
            }
        }
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolume(speakers, totalVolume);
        // Volumes also go to the confession layout, so its speaking indicators update alongside
        // the seats.
        confessionLayout.updateSpeakingState(speakers);
    }

    @Override
    protected void addSpecialPosition(@NonNull AudioCamp.Position position) {

    }

    /**
     * Every position is treated as ordinary in this room.
     */
    @Override
    protected boolean isSpecialPosition(@NonNull AudioCamp.Position position) {
        return false;
    }

    @Override
    public void bindCampPositions() {
        // The base binding runs first, so getPlayerByUid in bindConfessionData finds the newly
        // bound players.
        super.bindCampPositions();
        bindConfessionData();
    }

    /**
     * Only at stage 4 does it resolve the confession's from and to users to their current seat
     * positions, or to null for a user with no seat, and pass the info to the layout. The stored
     * confessionInfo object itself is modified.
     */
    private void bindConfessionData() {
        if (confessionLayout == null || confessionInfo == null) {
            return;
        }
        BlindDateInfo blindDateInfo = AudioBlindDateRoomManager.getInstance().getBlindDateInfo();
        if (blindDateInfo == null) {
            return;
        }
        if (blindDateInfo.currentStageId == 4) {
            VoicePlayerView fromView = getPlayerByUid(confessionInfo.fromUid);
            confessionInfo.fromPosition = fromView != null ? fromView.position : null;
            VoicePlayerView toView = getPlayerByUid(confessionInfo.toUid);
            confessionInfo.toPosition = toView != null ? toView.position : null;
            confessionLayout.setData(confessionInfo);
        }
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void findViews() {
        // Shows the owner's blind-date intro and scales flirtView to 76% in both directions.
        ownerPlayer.showBlindDateIntro();
        flirtView.setScaleX(0.76f);
        flirtView.setScaleY(0.76f);
    }

    @Override
    protected void initViews() {
        stageView = rootView.findViewById(R.id.blind_date_stage_view);
        confessionLayout = rootView.findViewById(R.id.blind_date_confession_layout);
    }

    @Override
    public void showBlindDate(BlindDateInfo blindDate) {
        // The stage view gets every update; after that, only stage ids 0, 2, 3 and 4 change
        // anything else.
        stageView.setData(blindDate);
        int childStyle = AudioBlindDateRoomManager.getInstance().getChildStyle();
        switch (blindDate.currentStageId) {
            case 0:
                // Stage 0 clears the tips and brings back the seat layout.
                clearViewStates();
                setConfessionVisible(false);
                break;
            case 2://票选开始
                // An empty uid makes onRoomEvent show a select button on every seat for users who
                // are in a camp.
                onRoomEvent("");
                break;
            case 3:
                BlindDateInfo.ChildStageInfo nearChildStage = AudioBlindDateRoomManager.getInstance().getChildStage();
                if (nearChildStage == null) {
                    // With no known child stage, the method ends here.
                    return;
                }
                // Child stage 0 of stage 3 calls showBlindDateResult with true, which gives the
                // owner a publish button on each seat and hides the tips for everyone else.
                if (nearChildStage.stageId == 0) {
                    clearViewStates();
                    showBlindDateResult(true, null);
                }
                break;
            case 4://表白环节
                clearViewStates();
                // The confession layout replaces the seats only when the child style is 1.
                setConfessionVisible(childStyle == 1);
                break;
        }
    }

    @Override
    public void onGameState(Map<String, Object> gameState) {
        // Maps uids to heart values. Each value's string form is parsed as a double and truncated
        // toward zero, so 12.9 shows 12. Uids without a player are skipped, while a null value or
        // non-numeric text throws.
        Set<Map.Entry<String, Object>> entries = gameState.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            VoicePlayerView voicePlayerView = getPlayerByUid(entry.getKey());
            if (voicePlayerView == null) {
                continue;
            }
            voicePlayerView.updateHeartValue((int) Double.valueOf(entry.getValue().toString()).doubleValue());
        }
    }

    @Override
    public void showConfession(BlindDateInfo.ConfessionInfo confessionInfo) {
        // Stored before the null check, so a later bindCampPositions also sees a cleared value.
        // Null hides the confession layout. Each non-null call sets a new listener that sends
        // clicks on confession seats to onPositionClick.
        this.confessionInfo = confessionInfo;
        if (confessionInfo == null) {
            setConfessionVisible(false);
            return;
        }
        bindConfessionData();
        confessionLayout.setOnPlayerViewClickListener(new AudioConfessionLayout.OnPlayerViewClickListener() {
            @Override
            public void onPlayerViewClick(@NonNull AudioCamp.Position target) {
                onPositionClick(target);
            }
        });
    }

    @Override
    @NonNull
    public HashMap<String, Rect> getUserRects(String[] uids) {
        // Null or empty input gives an empty map.
        if (uids == null || uids.length == 0) {
            return new HashMap<>();
        }
        HashMap<String, Rect> map = new HashMap<>(uids.length);
        BlindDateInfo.BlindStageInfo currentStage = AudioBlindDateRoomManager.getInstance().getCurrentStage();
        // Unless the current stage is 4 with child style 1, the icons are in the seat grid, so the
        // base lookup is used.
        if (currentStage == null || currentStage.stageId != 4 || AudioBlindDateRoomManager.getInstance().getChildStyle() != 1) {
            return super.getUserRects(uids);
        }
        for (String uid : uids) {
            // During the confession layout, the owner's rect is the owner icon's global visible
            // rect, and every other uid's rect comes from the confession layout's
            // getUserIconBounds.
            if (ownerPlayer != null && ownerPlayer.getUserInfo() != null &&
                    TextUtils.equals(uid, ownerPlayer.getUserInfo().uid)) {
                Rect rect = new Rect();
                ownerPlayer.getUserIconView().getGlobalVisibleRect(rect);
                map.put(uid, rect);
            } else {
                Rect rect = confessionLayout.getUserIconBounds(uid);
                map.put(uid, rect);
            }
        }
        return map;
    }

    @Override
    public void showBlindDateResult(boolean emptyUid, Map<String, BlindDateInfo.SelectResultInfo> resultInfoMap) {
        if (emptyUid) {
            boolean isOwner = AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().getUserId());
            for (VoicePlayerView playerView : playerList) {
                if (isOwner) {
                    playerView.showPopTips(BlindDateInfo.PopStatus.BTN, context.getString(R.string.audio_room_blind_date_publish), true);
                    continue;
                }
                playerView.hidePopTips();
            }
        } else {
            if (resultInfoMap == null) {
                return;
            }
            Set<Map.Entry<String, BlindDateInfo.SelectResultInfo>> entries = resultInfoMap.entrySet();
            for (Map.Entry<String, BlindDateInfo.SelectResultInfo> entry : entries) {
                VoicePlayerView voicePlayerView = getPlayerByUid(entry.getKey());
                if (voicePlayerView != null && entry.getValue() != null) {
                    if (TextUtils.isEmpty(entry.getValue().toUid)) {
                        voicePlayerView.showPopTips(BlindDateInfo.PopStatus.TIP_UNSELECT, context.getString(R.string.audio_room_blind_date_unselect), true);
                    } else {
                        // The seat number shown is sid + 1, so sid 0 appears as 1; Locale.ENGLISH
                        // keeps the digits ASCII.
                        String selectedText = String.format(Locale.ENGLISH, context.getString(R.string.audio_room_blind_date_selected_sid), entry.getValue().sid + 1);
                        voicePlayerView.showPopTips(entry.getValue().success == 1 ? BlindDateInfo.PopStatus.TIP_SUCCESS : BlindDateInfo.PopStatus.TIP_FAIL, selectedText, true);
                    }
                }
            }
        }
    }
}
