/*
 * Classifies numeric game-type strings. Codes 100–999 are native games, 2000 is the live room, and
 * any other value of 1000 or more is a Cocos game. Unparsable input yields false or UNSUPPORT_GAME
 * instead of an exception escaping.
 */
package com.zalvotec.sdk.psm.game;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.util.Validator;

public class GameTypeUtil {

    public static boolean isNativeOrLiveRoom(String type){
        try {
            // The isNumeric check runs before parseInt. Any exception still lands in the catch and
            // returns false.
            if(Validator.isNumeric(type) && Integer.parseInt(type) >= 100 && Integer.parseInt(type)<1000){
                return true;
            }

            // Compares text, not the parsed number, so only the exact string "2000" matches.
            if(Validator.isNumeric(type) && TextUtils.equals(type,"2000")){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isNativeGameType(String type) {
        try {
            if (Validator.isNumeric(type) && Integer.parseInt(type) >= 100 && Integer.parseInt(type) < 1000) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isLiveRoomType(String type) {
        try {
            // parseInt throws NumberFormatException for null, empty or non-digit text, which ends
            // in false.
            return isLiveRoom(Integer.parseInt(type));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isLiveRoom(int type) {
        return type == 2000;
    }

    /**
     * Maps to GAMETYPE codes. "101" gives NATIVE_GAME (1), and "2000" also gives NATIVE_GAME.
     * "1400" (PET) gives COCOS_GAME (0). "50", "-3", "abc" or empty text give UNSUPPORT_GAME (-1).
     */
    public static int parseGameCategory(String gametype) {
        if (TextUtils.isEmpty(gametype)) {
            return GAMETYPE.UNSUPPORT_GAME.getCode();
        }
        try {
            int type = Integer.parseInt(gametype);
            if (type >= 1000 && type != 2000) {
                return GAMETYPE.COCOS_GAME.getCode();
            }
            if ((type >= 100 && type < 1000) || type == 2000) {
                return GAMETYPE.NATIVE_GAME.getCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GAMETYPE.UNSUPPORT_GAME.getCode();
    }


    public enum GAMETYPE {
        COCOS_GAME(0), NATIVE_GAME(1), UNSUPPORT_GAME(-1);

        private final int code;

        GAMETYPE(int i) {
            this.code = i;
        }

        public int getCode() {
            return code;
        }
    }
}
