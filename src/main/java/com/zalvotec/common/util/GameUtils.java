package com.zalvotec.common.util;

import android.content.Intent;

import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.who.activity.CocosGameActivity;

/**
 * The state of the Cocos game in play, as CocosGameActivity keeps it (setGameStarted), and the
 * way back into it from the other screens.
 */
public class GameUtils {

    /**
     * Game type codes, the same as {@link GameType}.
     */
    public enum GAME_TYPE {
        NATIVE_GAME_GUESS(GameType.NATIVE_GAME_GUESS.getValue()),
        NATIVE_GAME_PAINT(GameType.NATIVE_GAME_PAINT.getValue()),
        PET(GameType.PET.getValue()),
        LIVE_ROOM(GameType.LIVE_ROOM.getValue());

        private final int value;

        GAME_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getTypeId() {
            return value;
        }
    }

    /**
     * True from CocosGameActivity.setGameStarted(true) until setGameStarted(false).
     */
    public static boolean isGameRunning() {
        return CocosGameActivity.chatBubbleShowing;
    }

    /**
     * A game is started, or its activity is still alive (for example in another task).
     */
    public static boolean hasGameSession() {
        return isGameRunning() || CocosGameActivity.getActivityInstance() != null;
    }

    /**
     * Brings a running game back to the front; does nothing when no game is running.
     */
    public static void relaunchCocosGame() {
        if (!isGameRunning()) {
            return;
        }
        resumeGame();
    }

    /**
     * Called when a screen comes back: a running game is brought back, a finished one is left.
     */
    public static void checkGameState() {
        if (hasGameSession()) {
            relaunchCocosGame();
        }
    }

    /**
     * Brings the game activity to the front in its own task, as the app lifecycle observer does.
     */
    public static void resumeGame() {
        if (CocosGameActivity.getActivityInstance() == null) {
            WBLogger.w("resumeGame: no game activity");
            return;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), CocosGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        BaseApplication.getInstance().startActivity(intent);
    }
}
