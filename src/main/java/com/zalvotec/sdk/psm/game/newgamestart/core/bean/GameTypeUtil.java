/*
 * Sorts game-type strings into the numeric codes of GAMETYPE and checks for two specific type
 * strings.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import android.text.TextUtils;

public class GameTypeUtil {
    /**
     * <p>
     * 1. Cocos游戏：游戏类型 >= 1000（2000除外）
     * 2. 非Cocos游戏：游戏类型 100~999 或 2000
     * 3. 暂不支持
     */
    public enum GAMETYPE {
        COCOS_GAME(0), // >=1000, 除2000
        NON_COCOS_GAME(1),  // 100~999, 2000
        UN_SUPPORT_GAME(-1);

        private final int code;

        GAMETYPE(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * Returns an int code, not the enum. Examples: "1500" gives 0, and "2000" and "101" give 1.
     * "50", an empty or null string, and "abc" give -1; for "abc" the parse exception is printed
     * and swallowed.
     */
    public static int parseGameType(String gameType) {
        int type = GAMETYPE.UN_SUPPORT_GAME.getCode();
        if (TextUtils.isEmpty(gameType)) {
            return type;
        }
        try {
            int temp = Integer.parseInt(gameType);
            if (temp >= 1000 && temp != 2000) {
                type = GAMETYPE.COCOS_GAME.getCode();
            } else if ((temp >= 100 && temp < 1000) || temp == 2000) {
                type = GAMETYPE.NON_COCOS_GAME.getCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Exact string match, so "0101" is false here although parseGameType reads it as 101.
     */
    public static boolean isGameType101(String gameType) {
        return TextUtils.equals(gameType, "101");
    }

    public static boolean isGameType103(String gameType) {
        return TextUtils.equals(gameType, "103");
    }


}
