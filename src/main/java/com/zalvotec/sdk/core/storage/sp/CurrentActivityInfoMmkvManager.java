/*
 * Records in a multi-process MMKV store what kind of page hosts the game start screen: a page type
 * (native or game), a game type and subtype, plus a flag for an adv weex view. The static helpers
 * resetPageInfo, saveGameInfo and saveFromGameConfig write the three page values together through
 * the shared singleton. The getters read those values back and fall back to defaults when a key
 * was never written. Writes go through one editor taken from the store in the constructor.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.log.WBLogger;

/**
 *  用于存储最新的 承担游戏起始页的Activiy的信息，通俗 游戏类型等
 */
public class CurrentActivityInfoMmkvManager {

    private static final String pageTypeKey = "page_type";
    private static final String gameTypeKey = "game_type";
    private static final String gameSubTypeKey = "game_sub_type";
    private static final String advWeexIsShowKey = "adv_weex_is_show";
    /**
     * 原生页面
     */
    public static final int pageTypeNative = 1;
    /**
     * 游戏页面
     */
    public static final int pageTypeGame = 2;
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile CurrentActivityInfoMmkvManager instance;
    private MMKV store;
    private SharedPreferences.Editor editor;

    private CurrentActivityInfoMmkvManager() {
        store = MMKV.mmkvWithID("CurrentActivityInfoPreferences", MMKV.MULTI_PROCESS_MODE);
        editor = store.edit();
    }

    /**
     * 初始化重置页面信息
     */
    public static void resetPageInfo(){
        // Goes back to a native page with -1 for both game values, which are the same values the
        // getters return when nothing is stored.
        CurrentActivityInfoMmkvManager instance = CurrentActivityInfoMmkvManager.getInstance();
        instance.setPageType(pageTypeNative);
        instance.setGameType(-1);
        instance.setGameSubType(-1);
    }

    public static CurrentActivityInfoMmkvManager getInstance() {
        if (instance == null) {
            synchronized (CurrentActivityInfoMmkvManager.class) {
                if (instance == null) {
                    instance = new CurrentActivityInfoMmkvManager();
                }
            }
        }
        return instance;
    }

    /**
     * 游戏的页面的信息
     *
     * @param gameType    游戏的类型
     * @param gameSubType 游戏的子类型
     */
    public static void saveGameInfo(int gameType, int gameSubType) {
        CurrentActivityInfoMmkvManager instance = CurrentActivityInfoMmkvManager.getInstance();
        instance.setPageType(CurrentActivityInfoMmkvManager.pageTypeGame);
        instance.setGameType(gameType);
        instance.setGameSubType(gameSubType);
    }

    /**
     * 游戏的页面的信息
     *
     * @param mGameConfig 游戏配置实体
     */
    public static void saveFromGameConfig(V2GameConfig mGameConfig) {
        if (null == mGameConfig) {
            return;
        }
        // Stays 0 when the config carries neither room info nor game conf, so such a config still
        // marks a game page with type 0 and subtype 0.
        int gameType = 0;
        int gameSubType = 0;
        // Room info wins, and the string ids in game conf are only read when room info is null.
        if (mGameConfig.getRoomInfo() != null) {
            gameType = mGameConfig.getRoomInfo().getGameType();
            gameSubType = mGameConfig.getRoomInfo().getSubType();
        } else {
            if (mGameConfig.getGameConf() != null) {
                try {
                    gameType = Integer.parseInt(mGameConfig.getGameConf().getGameTypeId());
                    if (!TextUtils.isEmpty(mGameConfig.getGameConf().getSubType())) {
                        gameSubType = Integer.parseInt(mGameConfig.getGameConf().getSubType());
                    }
                } catch (NumberFormatException e) {
                    WBLogger.e(e.toString());
                }
            }
        }
        CurrentActivityInfoMmkvManager.saveGameInfo(gameType, gameSubType);
    }


    public boolean isAdvWeexShow() {
        return store.getBoolean(advWeexIsShowKey, false);
    }

    public int getGameSubType() {
        return store.getInt(gameSubTypeKey, -1);
    }

    public int getGameType() {
        return store.getInt(gameTypeKey, -1);
    }

    public int getPageType() {
        return store.getInt(pageTypeKey, pageTypeNative);
    }

    public void setAdvWeexShow(boolean isShow) {
        editor.putBoolean(advWeexIsShowKey, isShow);
    }

    public void setGameSubType(int gameSubType) {
        editor.putInt(gameSubTypeKey, gameSubType);
    }

    public void setGameType(int gameType) {
        editor.putInt(gameTypeKey, gameType);
    }

    public void setPageType(int pageType) {
        editor.putInt(pageTypeKey, pageType);
    }

}
