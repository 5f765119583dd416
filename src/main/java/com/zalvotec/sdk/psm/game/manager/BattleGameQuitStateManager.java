/*
 * Process-wide singleton holding how a battle game is being left. parseGameStatus maps the game's
 * stepType "1" to "4" into state, sets the inviter flag on step 2 and marks quitting;
 * updateQuitType then copies state 1 or 3 into quitType. msgId, fromMatch and fragmentQuit are
 * stored for other callers. Each reset method clears a different group of fields, so callers pick
 * the ones they need.
 */
package com.zalvotec.sdk.psm.game.manager;

import android.text.TextUtils;

import java.util.Map;

public class BattleGameQuitStateManager {
    private boolean fragmentQuit = false;
    private int state;
    private boolean inviter;
    private boolean fromMatch;
    private boolean quitting;

    public static final int QUIT_TYPE_NONE = 0;
    public static final int QUIT_TYPE_FIRST = 1;
    public static final int QUIT_TYPE_SECOND = 2;
    public static final int QUIT_TYPE_THIRD = 3;
    public static final int QUIT_TYPE_FOURTH = 4;

    private int quitType;

    private String msgId;

    private static BattleGameQuitStateManager instance;

    private BattleGameQuitStateManager() {
    }

    /**
     * Only states 1 and 3 set a quit type; states 0, 2 and 4 leave the previous quitType in place,
     * so call resetQuitType first if a stale value matters.
     */
    public void updateQuitType() {
        if (state == 1) {
            quitType = 1;
        } else if (state == 3) {
            quitType = 3;
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public int getState() {
        return state;
    }

    public int getQuitType() {
        return quitType;
    }

    public boolean getFragmentQuit() {
        return fragmentQuit;
    }

    public boolean isFromMatch() {
        return fromMatch;
    }

    public boolean isInviter() {
        return inviter;
    }

    public synchronized boolean isQuitting() {
        return quitting;
    }

    /**
     * Clears state, inviter and quitting, but leaves quitType, msgId, fromMatch and fragmentQuit
     * untouched.
     */
    public void resetQuitState() {
        this.state = 0;
        this.inviter = false;
        setQuitting(false);
    }

    public void clearMsgId() {
        this.fromMatch = false;
        this.msgId = null;
    }

    public void resetQuitType() {
        this.quitType = 0;
    }

    public void setFragmentQuit(boolean fragmentQuit) {
        this.fragmentQuit = fragmentQuit;
    }

    public void setFromMatch(boolean fromMatch) {
        this.fromMatch = fromMatch;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public synchronized void setQuitting(boolean quitting) {
        this.quitting = quitting;
    }

    // 根据游戏回传的stepType更新退出状态
    public synchronized void parseGameStatus(Map<String, String> ext) {
        if (ext == null)
            return;
        if (ext.containsKey("liveVoiceOpened")) {
            String liveVoiceOpened = ext.get("liveVoiceOpened");
        }
        if (ext.containsKey("liveVoiceRoomId")) {
            String voiceRoomId = ext.get("liveVoiceRoomId");
        }
        // Any stepType key sets quitting, even an unmatched value: stepType "7" sets quitting true
        // while state stays as it was.
        if (ext.containsKey("stepType")) {
            setQuitting(true);
            String stepType = ext.get("stepType");
            String isInviter = null;
            if (ext.containsKey("isInviter")) {
                isInviter = ext.get("isInviter");
            }
            if (TextUtils.equals(stepType, String.valueOf(1))) {
                state = 1;
            } else if (TextUtils.equals(stepType, String.valueOf(2))) {
                state = 2;
                // inviter is rewritten only on step 2; only the exact string "true" makes it true,
                // while a missing or any other value makes it false.
                if (!TextUtils.isEmpty(isInviter) && TextUtils.equals(isInviter, "true")) {
                    inviter = true;
                } else {
                    inviter = false;
                }
            } else if (TextUtils.equals(stepType, String.valueOf(3))) {
                state = 3;
            } else if (TextUtils.equals(stepType, String.valueOf(4))) {
                state = 4;
            }
        }
    }


    /**
     * Creates the instance lazily on first call, checking again inside the class lock so
     * concurrent first calls build one object.
     */
    public static BattleGameQuitStateManager getInstance() {
        if (instance == null) {
            synchronized (BattleGameQuitStateManager.class) {
                if (instance == null) {
                    instance = new BattleGameQuitStateManager();
                }
            }
        }
        return instance;
    }
}
