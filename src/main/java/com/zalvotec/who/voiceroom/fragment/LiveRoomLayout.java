package com.zalvotec.who.voiceroom.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.databinding.LiveRoomLayoutBinding;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;
import com.zalvotec.who.voiceroom.widget.playerview.AbsLiveRoomPlayerDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The seats area of a voice room: the player view, whose delegate follows the room type, the seat
 * row and the note (小纸条) entry with its unread badge.
 */
public class LiveRoomLayout extends FrameLayout {

    private final LiveRoomLayoutBinding binding;
    private final List<VoicePlayerView> playerViews = new ArrayList<>();
    private String currentFileName;

    public LiveRoomLayout(@NonNull Context context) {
        super(context);
        binding = LiveRoomLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        // Room type 0 (plain chat room) until the room info says otherwise.
        binding.liveRoomPlayerView.setRoomType(0);
        binding.litterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof AudioRoomActivity) {
                    ((AudioRoomActivity) getContext()).showLitterMessageFragment();
                }
            }
        });
        refreshLitterBadge();
    }

    public AbsLiveRoomPlayerDelegate getPlayerViewDelegate() {
        return binding.liveRoomPlayerView.getDelegate();
    }

    /**
     * Switches the seat style: 0 chat, 3 blind date, 4 wedding, 5 birthday.
     */
    public void setRoomType(int roomType) {
        binding.liveRoomPlayerView.setRoomType(roomType);
    }

    public VoicePlayerView getRoomOwnerPlayer() {
        return getPlayerViewDelegate().getOwnerPlayer();
    }

    /**
     * Lays the seats of the first camp out again.
     */
    public void updateCamp(AudioCamp audioCamp) {
        if (audioCamp == null || audioCamp.camps == null) {
            return;
        }
        getPlayerViewDelegate().bindCamp(audioCamp, binding.positionLayout, playerViews);
    }

    /**
     * Like updateCamp, then redraws every player so the new users show at once.
     */
    public void updateCampWithPlayers(AudioCamp audioCamp) {
        updateCamp(audioCamp);
        getPlayerViewDelegate().refresh();
    }

    /**
     * Screen rectangles of the given users' seats; users without a seat are left out.
     */
    public HashMap<String, Rect> getPlayerRects(String[] uids) {
        return getPlayerViewDelegate().getUserRects(uids);
    }

    @Nullable
    public Rect getPlayerRect(String uid) {
        return getPlayerRects(new String[]{uid}).get(uid);
    }

    /**
     * Name of the recording now playing in a recorded room.
     */
    public void setCurrentFileName(String fileName) {
        currentFileName = fileName;
        setRecordFileName();
    }

    public String getCurrentFileName() {
        return currentFileName;
    }

    /**
     * Refreshes the record marks of the owner's seat after the played file changed.
     */
    public void setRecordFileName() {
        getPlayerViewDelegate().updateRecordState();
    }

    /**
     * The note entry shows while any note exists; the badge counts only the unread ones.
     */
    public void refreshLitterBadge() {
        binding.litterLayout.setVisibility(LitterMessageManager.getInstance().getMessageCount() > 0 ? VISIBLE : GONE);
        int count = LitterMessageManager.getInstance().getNewMessageCount();
        if (count > 0) {
            binding.litterMessageCountTv.setVisibility(VISIBLE);
            binding.litterMessageCountTv.setText(String.valueOf(count));
        } else {
            binding.litterMessageCountTv.setVisibility(GONE);
        }
    }

    /**
     * Clears the seat views when the room fragment goes away.
     */
    public void onRecycle() {
        getPlayerViewDelegate().onClear();
        playerViews.clear();
    }
}
