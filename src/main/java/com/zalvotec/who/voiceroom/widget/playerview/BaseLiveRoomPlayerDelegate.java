/*
 * Narrows AbsLiveRoomPlayerDelegate for concrete room layouts. The layout, view-setup,
 * item-height, bind and special-position hooks are declared abstract again, so each subclass must
 * supply them. The PK, refresh, player-clearing, empty-position, room-event, game-state,
 * confession and blind-date callbacks get empty bodies. Owner user info and the secondary player
 * default to null. A subclass overrides only the callbacks its room type reacts to, as the
 * blind-date delegate does for its stages, votes and confessions.
 */
package com.zalvotec.who.voiceroom.widget.playerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

import java.util.Map;

abstract class BaseLiveRoomPlayerDelegate extends AbsLiveRoomPlayerDelegate {

    BaseLiveRoomPlayerDelegate(@NonNull Context context) {
        super(context);
    }

    @Override
    protected abstract int getLayoutRes();

    @Override
    protected abstract void initViews();

    @Override
    protected abstract int getItemHeight();

    @Override
    protected abstract void findViews();

    @Override
    protected void clearPkState() {
    }

    @Override
    public void refresh() {
    }

    /**
     * Null unless a subclass overrides it, so callers must handle a missing owner.
     */
    @Override
    public UserInfo getOwnerUserInfo() {
        return null;
    }

    @Override
    protected abstract void bindViews();

    @Override
    protected void hideEmptyPositions() {
    }

    @Override
    protected abstract boolean isSpecialPosition(@NonNull AudioCamp.Position position);

    @Override
    protected abstract void addSpecialPosition(@NonNull AudioCamp.Position position);

    @Override
    protected void clearPlayers() {
    }

    @Override
    public void onRoomEvent(String targetUid) {
    }

    @Override
    public void onGameState(Map<String, Object> gameState) {
    }

    @Override
    public void showConfessionResponse(String confessedUid, int result) {
    }

    @Override
    public void showConfession(BlindDateInfo.ConfessionInfo confessionInfo) {
    }

    @Override
    public void showBlindDate(BlindDateInfo blindDate) {
    }

    @Override
    public void showBlindDateResult(boolean first, Map<String, BlindDateInfo.SelectResultInfo> resultInfoMap) {
    }

    @Override
    public void onConfessionResult(String roomTitle) {
    }

    /**
     * No secondary player exists unless a subclass supplies one.
     */
    @Nullable
    @Override
    protected VoicePlayerView getSecondaryPlayer() {
        return null;
    }
}
