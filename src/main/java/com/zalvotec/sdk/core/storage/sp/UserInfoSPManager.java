/*
 * Keeps per-user settings in an MMKV key-value store named after the signed-in user id from
 * AppInfoSPManager plus "_preferences", opened in multi-process mode. One lazily created instance
 * opens the store once. load() reopens it after the user changes, and clearStorage() drops the
 * instance so the next getInstance() builds a new one. Most methods are a getter that reads mmkv
 * with a default or a setter that writes through editor, which comes from the same store. A few do
 * more: group id lists kept as comma-joined strings, feed and share drafts spread over keys they
 * share, read flags that also post badge events, and building a UserInfo from stored fields.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.tencent.mmkv.MMKV;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.BadgeEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DateUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getter and setter goes to whichever store initPreferences opened last, so values belong to
 * the user whose id was current at that moment, not to the user who is current when the call is
 * made.
 */
public class UserInfoSPManager {
    private static final String TAG                    = "UserInfoSPManager";
    /**
     * Joined directly to a numeric id, so getGameTypeFor(7) reads the key "game_type_7".
     */
    public static final  String GAME_TYPE_PREFIX       = "game_type_";
    public static final  String VOICE_ROOM_RECORD_FILES = "voice_room_record_files";
    public static final  String WIFI                    = "wifi";
    public static final  String TRAFFIC                 = "traffic";
    public static final  String ALL                     = "all";
    public static final  String REAL_NAME               = "real_name";//是否是实名
    /**
     * Joined to the type with no separator: type "like" gives the key "KEY_PUSH_CONTENTlike".
     * Types that differ only after this point never clash, but a type must not equal another full
     * key.
     */
    public  static final String PUSH_CONTENT_KEY_PREFIX = "KEY_PUSH_CONTENT";
    public  static final String TAB_BAR_RED_DOT = "tabBar_redDot";
    /**
     * OBSERVER_ROLE and PLAYER_ROLE are string values for round_role_status; getRoundRoleStatus
     * falls back to PLAYER_ROLE when nothing is stored.
     */
    public static final String OBSERVER_ROLE = "observer";
    public static final String PLAYER_ROLE = "player";
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a manager whose constructor has not finished.
     */
    private static volatile UserInfoSPManager sInstance;
    /**
     * Taken from mmkv.edit() and rebuilt together with mmkv on every initPreferences, so writes
     * through editor and reads through mmkv always target the same store.
     */
    private SharedPreferences.Editor editor;
    /**
     * Replaced on each initPreferences call; there is no lock around this, so a reader on another
     * thread may still use the previous user's store while load() runs.
     */
    private MMKV mmkv;
    /**
     * Stores the last date string for which shouldShowLocationDialog returned true.
     */
    private static final String LOCATION_DIALOG = "location_dialog";
    private static final String NEARBY_GENDER_CONFIG = "nearby_gender_config";
    private static final String CHAT_BACKGROUND = "chat_background";

    public static boolean sEnabled = false;

    public static float sScale;

    public static  boolean sReady = false;

    /**
     * Opening the store here means the first getInstance() call needs AppInfoSPManager to already
     * hold the user id and SPModule to already hold a context.
     */
    private UserInfoSPManager() {
        initPreferences();
    }
    /**
     * Overwrites the whole list, unlike mergeGroupIds. A null list leaves the stored value
     * untouched, while an empty list stores "", which getGroupIds reads back as an empty list.
     */
    private void saveGroupIds(String userId, List<String> ids) {
        if (ids == null) {
            return;
        }
        if (ids.size() <= 0) {
            editor.putString("groupids_" + userId, "").commit();
            return;
        }
        // Each id is followed by a comma and the last comma is then removed: ["3","8"] builds
        // "3,8," and stores "3,8".
        StringBuffer sb = new StringBuffer();
        for (String id : ids) {
            sb.append(id);
            sb.append(",");
        }
        if (sb.length() >= 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        editor.putString("groupids_" + userId, sb.toString()).commit();
    }
    /**
     * Number of gift tabs; resetGiftIds uses it as the upper bound of the tab indexes it resets.
     */
    private int getGiftCount() {
        return mmkv.getInt("gift_count", 0);
    }

    /**
     * Runs at construction and on every load(). It opens the store for the current user id and can
     * move a legacy SharedPreferences file with the same name into it.
     */
    private void initPreferences() {
        // Logs the user id each time a store is opened, which is a quick way to see which user's
        // store load() switched to.
        WBLogger.d("TEST=====init userid:" + AppInfoSPManager.getInstance().getUserId());
        // MULTI_PROCESS_MODE lets other processes of the app open the same store id and see its
        // writes.
        mmkv = MMKV.mmkvWithID(AppInfoSPManager.getInstance().getUserId() + "_preferences", MMKV.MULTI_PROCESS_MODE);
        editor = mmkv.edit();

        boolean shouldImport;
        try {
            // legacy SharedPreferences are migrated into MMKV only up to version 90004
            int minVersionCode = Integer.parseInt("100426");
            // Importing happens only when the parsed number is at most 90004; if parsing throws,
            // the catch falls back to importing.
            shouldImport = minVersionCode > 90004 ? false : true;
        } catch (Exception e) {
            shouldImport = true;
        }
        if (shouldImport) {
            SharedPreferences sp = SPModule.getContext().getSharedPreferences(AppInfoSPManager.getInstance().getUserId() + "_preferences", Context.MODE_PRIVATE);
            Map<String, ?> allContent = sp.getAll();
            // An empty legacy file is skipped. After a successful import the legacy entries are
            // cleared, so a later initPreferences cannot import them again over newer values
            // written to MMKV.
            if (allContent.size() > 0) {
                mmkv.importFromSharedPreferences(sp);
                sp.edit().clear().commit();
            }
        }
    }

    /**
     * Reopens the store of the user currently signed in (the store is named after the user id).
     */
    public void load() {
        // Call this after the signed-in user changes; until then, every read and write still goes
        // to the store of the previous user id.
        initPreferences();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from each building a manager.
     */
    public static UserInfoSPManager getInstance() {
        if (null == sInstance) {
            synchronized (UserInfoSPManager.class) {
                if (null == sInstance) {
                    sInstance = new UserInfoSPManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Setting sInstance to null makes the next getInstance() build a new manager and open a store
     * again. Any reference to the old manager held by a caller keeps working on the old store.
     */
    public static void clearStorage() {
        sInstance = null;
        // The path is built from the package name under /data/data. It names a file called exactly
        // "_preferences.xml", with no user id in front.
        String path = "/data/data/" + WBContext.getAppContext().getPackageName() + "/shared_prefs/_preferences.xml";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // Clears every key in the MMKV store whose id is exactly "_preferences", which is not the
        // id initPreferences builds from a user id.
        MMKV.mmkvWithID("_preferences").clearAll();
    }

    /**
     * Keeps the part before the first '@' and drops its first character: "r42@conf" gives "r42"
     * and then "42". The part before '@' must not be empty, or substring(1) throws
     * StringIndexOutOfBoundsException.
     */
    private String extractRoomId(String roomId) {
        return roomId.split("@")[0].substring(1);
    }

    public boolean setPrivateToast(boolean isPrivate) {
        return editor.putBoolean("is_private_toast", isPrivate).commit();
    }

    public boolean isPrivateToast() {
        // Defaults to true, so the private toast counts as on until something stores false.
        return mmkv.getBoolean("is_private_toast", true);
    }

    public boolean isEnterShoping() {
        boolean isEnterShoping = mmkv.getBoolean("enter_shoping", false);
        return isEnterShoping;
    }

    public void markEnterShoping() {
        editor.putBoolean("enter_shoping", true).commit();
    }

    public boolean isUpgradeVersion7Db() {
        boolean ugrade = mmkv.getBoolean("upgrade_version7_db", false);
        return ugrade;
    }

    public void setUpgradeVersion7Db(boolean upgrade) {
        editor.putBoolean("upgrade_version7_db", upgrade).commit();
    }

    public boolean isFirstEnterMoment() {
        boolean isFirstEnter = mmkv.getBoolean("isFirstEnterMoment", false);
        return isFirstEnter;
    }

    public void markFirstEnterMoment() {
        editor.putBoolean("isFirstEnterMoment", true).commit();
    }

    public boolean isFirstEnterSquare() {
        return mmkv.getBoolean("isFirstEnterSquare", false);
    }

    public void markFirstEnterSquare() {
        editor.putBoolean("isFirstEnterSquare", true).commit();
    }

    /**
     * Ids of zero or below are ignored. Going through mergeGroupIds means an id that is already
     * stored is not added a second time.
     */
    public void addGroupId(String userId, long groupId) {
        if (groupId <= 0) {
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(String.valueOf(groupId));
        mergeGroupIds(userId, list);
    }

    /**
     * Unlike saveGroupIds, an empty list is a no-op here, so the stored list is never cleared by
     * this method. New ids are added after the stored ones in their given order, so the stored
     * order is kept.
     */
    public void mergeGroupIds(String userId, List<String> ids) {
        if (ids == null) {
            return;
        }
        if (ids.size() <= 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        List<String> list = getGroupIds(userId);
        if (list != null) {
            for (String id : ids) {
                // Ids added earlier in this same loop are already in list, so a repeated id inside
                // ids is also added only once: stored "1,2" merged with [2,3,3] stores "1,2,3".
                if (list.contains(id)) {
                    continue;
                }
                list.add(id);
            }
            ids = list;
        }
        for (String id : ids) {
            sb.append(id);
            sb.append(",");
        }
        if (sb.length() >= 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        editor.putString("groupids_" + userId, sb.toString()).commit();
    }

    /**
     * Remembers the groups the user has been removed from (or has left), so that they are not
     * restored from stale data. Ids already stored are kept once.
     */
    public void addDeletedGroupIds(String userId, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Kept under its own deleted_groupids_ key, apart from groupids_. Nothing in this class
        // removes ids from it except clearAllPrefs.
        String stored = mmkv.getString("deleted_groupids_" + userId, "");
        List<String> list = TextUtils.isEmpty(stored) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(stored.split(",")));
        for (String id : ids) {
            if (!list.contains(id)) {
                list.add(id);
            }
        }
        // Joined with commas and no trailing comma: stored "5" plus ["6","5"] gives "5,6".
        editor.putString("deleted_groupids_" + userId, TextUtils.join(",", list)).commit();
    }

    /**
     * Returns a new mutable list on each call, so callers such as mergeGroupIds and removeGroupId
     * can change it without touching the store. "4,9" gives ["4","9"]; an unset or empty value
     * gives an empty list.
     */
    public List<String> getGroupIds(String userId) {
        String groupIds = mmkv.getString("groupids_" + userId, "");
        if (TextUtils.isEmpty(groupIds)) {
            return new ArrayList<>();
        }
        String[] ids = groupIds.split(",");
        return new ArrayList<>(Arrays.asList(ids));
    }

    /**
     * An empty user id or an id of zero or below returns without writing. Only the first matching
     * entry is removed, and the list is written back even when nothing matched. Example: "1,2,3"
     * minus 2 stores "1,3", and removing the only id stores "".
     */
    public void removeGroupId(String userId, long groupId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (groupId <= 0L) {
            return;
        }
        List<String> list = getGroupIds(userId);
        if (list.contains(String.valueOf(groupId))) {
            list.remove(String.valueOf(groupId));
        }
        saveGroupIds(userId, list);
    }

    /**
     * Returns null both when nothing is stored and after setColorfulUsernameInfo(null), which
     * stores "". Stored text that is not valid JSON makes Gson throw instead of returning null.
     */
    public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo(){
        String result = mmkv.getString("colorfulUsernameInfo", "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return WBGson.getGson().fromJson(result, UserInfo.ColorfulUsernameInfo.class);
    }

    /**
     * A null argument is stored as "" rather than as JSON, so the getter can tell "no info" apart
     * from an object whose fields are all empty.
     */
    public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
        editor.putString("colorfulUsernameInfo",
                colorfulUsernameInfo == null ? "" : WBGson.getGson().toJson(colorfulUsernameInfo)).commit();
    }

    public boolean
    isAttentionFirst() {
        return mmkv.getBoolean("isAttentionFirst", false);
    }

    public void markAttentionFirstShown() {
        editor.putBoolean("isAttentionFirst", true).commit();
    }

    public boolean isCommForward() {
        return mmkv.getBoolean("isCommForward", false);
    }

    public void setCommForward(boolean isCommForward) {
        editor.putBoolean("isCommForward", isCommForward).commit();
    }

    /**
     * Defaults to true until setCocosWolfFirst stores a value.
     */
    public boolean isCocosWolfFirst() {
        return mmkv.getBoolean("cocos_wolf_first", true);
    }

    public boolean isNotificationFirst() {
        // The key is spelled exactly as written here; values already saved under it are only read
        // back if the spelling stays the same.
        return mmkv.getBoolean("notificationFisrt", true);
    }

    public void setNotificationFirst(boolean is) {
        editor.putBoolean("notificationFisrt", is).commit();
    }

    public boolean isTextCardFirst() {
        return mmkv.getBoolean("text_card_is_first", true);
    }

    public void setTextCardFirst(boolean isFirst) {
        editor.putBoolean("text_card_is_first", isFirst);
    }

    public boolean isLoadCocos() {
        return mmkv.getBoolean("isLoadCocos", false);
    }

    public void setLoadCocos(boolean isLoadCocos) {
        editor.putBoolean("isLoadCocos", isLoadCocos).commit();
    }

    public boolean isFirstEnterSlave() {
        return mmkv.getBoolean("isFirstEnterSlave", true);
    }

    public void clearFirstEnterSlave() {
        editor.putBoolean("isFirstEnterSlave", false).commit();
    }

    public boolean isEnterEditProfile() {
        return mmkv.getBoolean("entereditprofile", false);
    }

    public void setEnterEditProfile(boolean isEdit) {
        editor.putBoolean("entereditprofile", isEdit).commit();
    }

    public void setCocosWolfFirst(boolean isFirst) {
        editor.putBoolean("cocos_wolf_first", isFirst).commit();
    }

    public String getABTestInfo() {
        return mmkv.getString("ABTestInfo", "");
    }

    public void setABTestInfo(String testInfo) {
        // Writes through mmkv instead of editor; both point at the same store, so getABTestInfo
        // reads the value back either way.
        mmkv.putString("ABTestInfo", testInfo).commit();
    }

    public long getABTestInfoTime() {
        return mmkv.getLong("ABTestInfoTime", 0);
    }

    public void setABTestInfoTime(long time) {
        mmkv.putLong("ABTestInfoTime", time).commit();
    }

    public String getCurrentRoom() {
        return mmkv.getString("currentRoom", null);
    }

    /**
     * Besides currentRoom, a value containing '@' also sets cache_room from extractRoomId:
     * "r42@conf" caches "42". A null value or one without '@' changes currentRoom only and leaves
     * cache_room as it was.
     */
    public void setCurrentRoom(String currentRoom) {
        editor.putString("currentRoom", currentRoom).commit();
        if (currentRoom != null && currentRoom.contains("@")) {
            // Goes through getInstance() rather than this, so if clearStorage() has replaced the
            // instance, cache_room is written to the new instance's store.
            UserInfoSPManager.getInstance().setCacheRoom(extractRoomId(currentRoom));
        }
    }

    public String getCocosGameExt() {
        return mmkv.getString("cocos_game_ext", "");
    }

    public void setCocosGameExt(String cocosGameExt) {
        editor.putString("cocos_game_ext", cocosGameExt).commit();
    }

    public boolean isMute() {
        return mmkv.getBoolean("is_mute", false);
    }

    public void setMute(Boolean isMute) {
        editor.putBoolean("is_mute", isMute).commit();
    }

    public boolean isFriendLive() {
        return mmkv.getBoolean("friendLive", true);
    }

    public void setFriendLive(boolean live) {
        editor.putBoolean("friendLive", live).commit();
    }

    public boolean isLikeRoomLive() {
        return mmkv.getBoolean("likeRoomLive", true);
    }

    public void setLikeRoomLive(boolean like) {
        editor.putBoolean("likeRoomLive", like).commit();
    }

    public String getRoundWorld() {
        return mmkv.getString("round_world", null);
    }

    public void setRoundWorld(String roundWorld) {
        editor.putString("round_world", roundWorld).commit();
    }

    public String getRoundRoleStatus() {
        return mmkv.getString("round_role_status",PLAYER_ROLE);
    }

    public void setRoundRoleStatus(String roundRoleStatus) {
        editor.putString("round_role_status", roundRoleStatus).commit();
    }

    public void setCurrentGameType(String currentGameType) {
        editor.putString("currentGameType", currentGameType).commit();
    }

    public String getCurrentGameType() {
        return mmkv.getString("currentGameType", null);
    }

    /**
     * The null room skips the '@' branch in setCurrentRoom, so cache_room keeps the last room that
     * was cached.
     */
    public void clearCurrentRoomAndGameType() {
        setCurrentRoom(null);
        setCurrentGameType(null);
    }

    /**
     * Ids never written read as 1, but resetGameTypeFor stores 0, so an id that has been reset
     * reads 0 and not the default 1.
     */
    public int getGameTypeFor(int id) {
        return mmkv.getInt(GAME_TYPE_PREFIX + String.valueOf(id), 1);
    }

    public void resetGameTypeFor(int id) {
        editor.putInt(GAME_TYPE_PREFIX + String.valueOf(id), 0).commit();
    }

    public boolean isGameSoundEffects() {
        return mmkv.getBoolean("gameSoundEffects", true);
    }

    public void setGameSoundEffects(boolean GameSoundEffects) {
        editor.putBoolean("gameSoundEffects", GameSoundEffects).commit();
    }

    public void setVolumeParams(String params) {
        editor.putString("volume_params", params).commit();
    }

    /**
     * Returns a new map every time. Unset or empty text gives an empty map. Text that is not valid
     * JSON throws in the JSONObject constructor, which is caught, so the map stays empty.
     * Otherwise all five keys are present, and any key missing from the JSON maps to "" because
     * optString is used: {"liveVol":80} gives liveVol "80" and "" for the other four.
     */
    public Map<String,String> getVolumeParams() {
        Map<String, String> volumeParam = new HashMap<>();
        String volumeParams = mmkv.getString("volume_params", null);
        if (!TextUtils.isEmpty(volumeParams)) {
            try {
                JSONObject jsonObject = new JSONObject(volumeParams);
                String liveSwitch = jsonObject.optString("liveSwitch");
                String liveVol = jsonObject.optString("liveVol");
                String musicSwitch = jsonObject.optString("musicSwitch");
                String musicVol = jsonObject.optString("musicVol");
                String effectSwitch = jsonObject.optString("effectSwitch");
                volumeParam.put("liveSwitch",liveSwitch);
                volumeParam.put("liveVol",liveVol);
                volumeParam.put("musicSwitch",musicSwitch);
                volumeParam.put("musicVol",musicVol);
                volumeParam.put("effectSwitch",effectSwitch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return volumeParam;

    }

    public String getVoiceRoomRecordFiles() {
        return mmkv.getString("voice_room_record_files", null);
    }

    public void setVoiceRoomRecordFiles(String voicerecordfiles) {
        editor.putString("voice_room_record_files", voicerecordfiles).commit();
    }

    public int getCoin() {
        return mmkv.getInt("coin", 0);
    }

    public void setCoin(int coin) {
        editor.putInt("coin", coin).commit();
    }

    public int getIntimacy() {
        return mmkv.getInt("intimacy", 0);
    }

    public void setIntimacy(int intimacy) {
        editor.putInt("intimacy", intimacy).commit();
    }

    public int getIntimacyAddRelation() {
        return mmkv.getInt("intimacyAddRelation", 0);
    }

    public void setIntimacyAddRelation(int intimacyAddRelation) {
        editor.putInt("intimacyAddRelation", intimacyAddRelation).commit();
    }

    public int getGiftTagId() {
        // Defaults to -1, so callers can tell "no tag chosen" apart from a tag id of 0.
        return mmkv.getInt("gift_tag_id", -1);
    }

    public void setGiftTagId(int id) {
        editor.putInt("gift_tag_id", id);
    }

    public int getGiftId() {
        return mmkv.getInt("gift_id", 0);
    }

    public void setGiftId(int id) {
        editor.putInt("gift_id", id).commit();
    }

    /**
     * One key per tab, "gift_id_" plus the tab index; -1 when the tab has no stored gift.
     */
    public int getGiftIdForTab(int tabId) {
        return mmkv.getInt("gift_id_" + tabId, -1);
    }

    public void setGiftIdForTab(int tabId, int giftId) {
        editor.putInt("gift_id_" + tabId, giftId).commit();
    }

    /**
     * Sets tabs 0 to gift_count - 1 back to -1, the same value the getter returns for an unset
     * tab: with gift_count 3, tabs 0, 1 and 2 are reset. Tabs at or beyond the count are left
     * alone, and a count of 0 does nothing.
     */
    public void resetGiftIds() {
        int length = getGiftCount();
        for (int i = 0; i < length; i++) {
            setGiftIdForTab(i, -1);
        }
    }

    /**
     * resetGiftIds reads this count, so it has to be set before reset is called for the reset to
     * cover every tab.
     */
    public void setGiftCount(int count) {
        editor.putInt("gift_count", count).commit();
    }

    public int getDragon() {
        return mmkv.getInt("dragon", 0);
    }

    public void setDragon(int dragon) {
        editor.putInt("dragon", dragon).commit();
    }

    public int getRed() {
        return mmkv.getInt("red", 0);
    }

    public void setRed(int red) {
        editor.putInt("red", red).commit();
    }

    public int getTaskRed() {
        return mmkv.getInt("taskRed", 0);
    }

    public void setTaskRed(int taskRed) {
        editor.putInt("taskRed", taskRed).commit();
    }

    public void setMemberLevel(int level) {
        editor.putInt("memberLevel", level).commit();
    }

    public void setMemberIcon(String iconUrl) {
        editor.putString("memberIcon", iconUrl).commit();
    }

    public int getMemberLevel() {
        return mmkv.getInt("memberLevel", 0);
    }

    public String getMemberIcon() {
        return mmkv.getString("memberIcon", "");
    }

    public String getPlayTogetherUrl() {
        return mmkv.getString("play_together_url", null);
    }

    public void setPlayTogetherUrl(String url) {
        editor.putString("play_together_url", url).commit();
    }

    public int getLotteryBetOpenShare() {
        return mmkv.getInt("lotteryBetOpenShare", 0);
    }

    public void setLotteryBetOpenShare(int open) {
        editor.putInt("lotteryBetOpenShare", open).commit();
    }

    public int getSendTopicLevel() {
        return mmkv.getInt("sendTopicLevel", 0);
    }

    public void setSendTopicLevel(int level) {
        editor.putInt("sendTopicLevel", level).commit();
    }

    public int getShortcutPayIsOpen() {
        return mmkv.getInt("ShortcutPayIsOpen", 0);
    }

    public void setShortcutPayIsOpen(int isOpen) {
        editor.putInt("ShortcutPayIsOpen", isOpen).commit();
    }

    public String getHeadDressString() {
        return mmkv.getString("headDressString", "");
    }

    public void setHeadDressString(String status) {
        editor.putString("headDressString", status).commit();
    }

    public String getGiftHelpUrl() {
        return mmkv.getString("giftHelpUrl", "");
    }

    public void setGiftHelpUrl(String json) {
        editor.putString("giftHelpUrl", json).commit();
    }

    /**
     * Both the nearby gender config and chat background setters use apply(), so they return before
     * the write is flushed, unlike the commit() setters around them.
     */
    public int getNearbyGenderConfig() {
        return mmkv.getInt(NEARBY_GENDER_CONFIG, 0);
    }

    public void setNearbyGenderConfig(int mGenderOppositeState) {
        editor.putInt(NEARBY_GENDER_CONFIG, mGenderOppositeState).apply();
    }

    public String getNearGender() {
        return mmkv.getString("nearGender", "");
    }

    public void setNearGender(String gender) {
        editor.putString("nearGender", gender).commit();
    }

    public String getChatBackground() {
        return mmkv.getString(CHAT_BACKGROUND, "");
    }

    public void setChatBackground(String url) {
        editor.putString(CHAT_BACKGROUND, url).apply();
    }


    public boolean isSignatureShouldShow() {
        return mmkv.getBoolean("signatureShouldShow", false);
    }

    public void setSignatureShouldShow(boolean gender) {
        editor.putBoolean("signatureShouldShow", gender).commit();
    }

    /**
     * Defaults to false, so a type never marked counts as unread.
     */
    public boolean isPushContentRead(String type) {
        return mmkv.getBoolean(PUSH_CONTENT_KEY_PREFIX + type, false);
    }

    /**
     * Stores the same false value as markPushContentUnread but posts no BadgeEvent, so badge
     * subscribers are not told about the change.
     */
    public void clearPushContentFlag(String type) {
        editor.putBoolean(PUSH_CONTENT_KEY_PREFIX + type, false).apply();
    }

    /**
     * The flag is stored before the event is posted, so a subscriber that calls
     * isPushContentRead(type) gets the new value. The type is also the RxBus tag, so only
     * subscribers registered for that tag receive the event.
     */
    public void markPushContentRead(String type) {
        editor.putBoolean(PUSH_CONTENT_KEY_PREFIX + type, true).apply();
        RxBus.get().post(type, new BadgeEvent(true));
    }

    /**
     * Mirror of markPushContentRead: stores false, then posts BadgeEvent(false) under the same
     * tag.
     */
    public void markPushContentUnread(String type) {
        editor.putBoolean(PUSH_CONTENT_KEY_PREFIX + type, false).apply();
        RxBus.get().post(type, new BadgeEvent(false));
    }

    public int getFreeGiftTipsStatus() {
        return mmkv.getInt("FreeGiftTipsStatus", -1);
    }

    public void setFreeGiftTipsStatus(int status) {
        editor.putInt("FreeGiftTipsStatus", status);
    }

    public boolean isNeedCheckOnLineForUpdate() {
        return mmkv.getBoolean("needChechOnLineForUpDate", true);
    }

    public void setNeedCheckOnLineForUpdate(boolean needChecked) {
        editor.putBoolean("needChechOnLineForUpDate", needChecked).commit();
    }

    public boolean isGroupClubSlideGuideShown() {
        return mmkv.getBoolean("groupClubSlideGuideShown", false);
    }

    public String getTimestamp() {
        return mmkv.getString("timestamp", "aaaaaaa");
    }

    public void setTimestamp(String timestamp) {
        editor.putString("timestamp", timestamp).commit();
    }

    public void setGroupClubSlideGuideShown(boolean isShown){
        editor.putBoolean("groupClubSlideGuideShown", isShown);
    }

    public int getClickGuessVoice() {
        return mmkv.getInt("isClickGuessVoice", 0);
    }

    public void setClickGuessVoice(int isClick){
        editor.putInt("isClickGuessVoice", isClick).commit();
    }

    public boolean isPaintAnswerTips() {
        return mmkv.getBoolean("paint_answer_tips", false);
    }

    public void setPaintAnswerTips(boolean isPrompt) {
        editor.putBoolean("paint_answer_tips", isPrompt).commit();
    }

    public boolean isShowPaintBrush() {
        return mmkv.getBoolean("show_paint_brush", true);
    }

    public void setShowPaintBrush(boolean show) {
        editor.putBoolean("show_paint_brush", show);
    }

    public boolean isProfileFirstTab() {
        return mmkv.getBoolean("profileFirstTab", true);
    }

    public void setProfileFirstTab(boolean isFirst) {
        editor.putBoolean("profileFirstTab", isFirst).commit();
    }

    public String getGameFeedConfig() {
        return mmkv.getString("gameFeedConfig", "");
    }

    public void setGameFeedConfig(String config) {
        editor.putString("gameFeedConfig", config).commit();
    }

    public String getFeedContent() {
        return mmkv.getString("feed_content", "");
    }

    public int getFeedLength() {
        return mmkv.getInt("feed_length", 0);
    }

    public String getFeedAudioUrl() {
        return mmkv.getString("feed_audio_url", "");
    }

    public String getFeedContentContent() {
        return mmkv.getString("feed_content_content", "");
    }

    public String getFeedContentButtonType() {
        return mmkv.getString("feed_content_button_type", "");
    }

    public String getFeedContentTopicId() {
        return mmkv.getString("feed_content_topic_id", "");
    }

    public String getFeedContentFeedModel() {
        return mmkv.getString("feed_content_feed_model", "");
    }

    public String getFeedButtonType() {
        return mmkv.getString("feed_button_type", "");
    }

    public String getFeedTopicId() {
        return mmkv.getString("feed_topic_id", "");
    }

    public Set<String> getFeedImages() {
        // The default is a new empty set, so the result is never null, whether or not an image
        // draft exists.
        return mmkv.getStringSet("feed_images", new HashSet<String>());
    }

    public String getFeedTopicName() {
        return mmkv.getString("feed_topic_name", "");
    }

    public boolean isFeedContentChecked() {
        return mmkv.getBoolean("feed_content_is_checked", true);
    }

    public String getAtList() {
        return mmkv.getString("at_list", "");
    }

    public String getTagList() {
        return mmkv.getString("tag_list", "");
    }

    /**
     * Only image and audio drafts count. Text saved by saveFeedDraft or saveFeedContentDraft alone
     * makes this return false. A stored but empty image set still counts, because only the
     * presence of the key is checked.
     */
    public boolean hasFeedDraft() {
        return (mmkv.contains("feed_images") || mmkv.contains("feed_audio_url"));
    }

    /**
     * One entry per feed id under "feedCache" plus the id; "" when that feed has no cache.
     */
    public String getFeedCache(String feedId) {
        return mmkv.getString("feedCache" + feedId, "");
    }

    public void setFeedCache(String feedId, String content) {
        editor.putString("feedCache" + feedId, content).commit();
    }

    public void removeFeedCache(String feedId) {
        editor.remove("feedCache" + feedId).commit();
    }

    /**
     * Tracked separately from the feedCache entries. setFeedCache and removeFeedCache do not
     * update this set, so callers keep the two in step.
     */
    public Set<String> getFeedCacheIds() {
        return mmkv.getStringSet("feedCacheIds", new HashSet<String>());
    }

    public void setFeedCacheIds(Set<String> ids) {
        editor.putStringSet("feedCacheIds", ids).commit();
    }

    /**
     * Removes only the id set; the feedCache entries it listed stay in the store until
     * removeFeedCache is called for each id.
     */
    public void clearFeedCacheIds() {
        mmkv.remove("feedCacheIds").commit();
    }

    public String getFeedCard() {
        // Uses the key "feedCard", which is not the "feed_card" key behind getTextCard and
        // clearFeedCard.
        return mmkv.getString("feedCard", "");
    }

    public void setFeedCard(String feedCard) {
        editor.putString("feedCard", feedCard).commit();
    }

    /**
     * The feed card settings from the remote config (a JSON object read by FeedPublishConfig),
     * kept apart from the card of the feed being written.
     */
    public String getFeedCardLegacy() {
        return mmkv.getString("feedCardLegacy", "");
    }

    public void setFeedCardLegacy(String feedCard) {
        editor.putString("feedCardLegacy", feedCard).commit();
    }

    public String getTextCard() {
        return mmkv.getString("feed_card", "");
    }

    public void setTextCard(String textCard) {
        editor.putString("feed_card", textCard).commit();
    }

    /**
     * Removes "feed_card", the text card key, and leaves "feedCard" in place.
     */
    public void clearFeedCard() {
        editor.remove("feed_card").commit();
    }

    /**
     * The paths are copied into a HashSet, so their order and any duplicates are lost, and a null
     * list throws NullPointerException. Each put is committed on its own, so a failure partway can
     * leave a partial draft. feed_content, feed_button_type and at_list are shared with the audio
     * and card drafts, so saving here overwrites their text.
     */
    public void saveFeedImages(List<String> paths, String buttonType, String contentPlainText, String topicId,
                               String tagList, String atList) {
        editor.putStringSet("feed_images", new HashSet<String>(paths)).commit();
        editor.putString("feed_content", contentPlainText).commit();
        editor.putString("feed_button_type", buttonType).commit();
        editor.putString("feed_topic_id", topicId).commit();
        editor.putString("at_list", atList).commit();
        // The tag list is committed through setTagList, under the tag_list key shared with the
        // audio and content drafts.
        setTagList(tagList);
    }

    /**
     * Writes the same shared text keys as saveFeedImages. After both an image draft and an audio
     * draft are saved, hasFeedDraft is true and the text is whichever was saved last.
     */
    public void saveFeedAudio(String path, int length, String buttonType, String contentPlainText, String tagList,
                              String atList) {
        editor.putString("feed_audio_url", path).commit();
        editor.putString("feed_content", contentPlainText).commit();
        editor.putString("feed_button_type", buttonType).commit();
        editor.putInt("feed_length", length).commit();
        editor.putString("at_list", atList).commit();
        setTagList(tagList);
    }

    /**
     * The checked flag is read back by isFeedContentChecked, which defaults to true. This draft
     * leaves tag_list alone, unlike the image, audio and content drafts.
     */
    public void saveFeedDraft(String feedModel, String contentPlainText, boolean isChecked, String atList) {
        editor.putString("feed_content_feed_model", feedModel).commit();
        editor.putString("feed_content", contentPlainText).commit();
        editor.putBoolean("feed_content_is_checked", isChecked);
        editor.putString("at_list", atList).commit();
    }

    /**
     * The text goes to feed_content_content rather than the feed_content key shared by the other
     * drafts, but at_list and tag_list are still shared with them.
     */
    public void saveFeedContentDraft(String contentPlainText, String buttonType, String topicId,
                                     String tagList, String atList) {
        editor.putString("feed_content_content", contentPlainText).commit();
        editor.putString("feed_content_topic_id", topicId).commit();
        editor.putString("feed_content_button_type", buttonType).commit();
        editor.putString("at_list", atList).commit();
        setTagList(tagList);
    }

    /**
     * Removes the audio draft, the shared text keys, the tag list and the text card. feed_images
     * is not removed here; clearFeedImageDraft removes it.
     */
    public void clearFeedDraft() {
        editor.remove("feed_audio_url").commit();
        editor.remove("feed_content").commit();
        editor.remove("feed_button_type").commit();
        editor.remove("feed_topic_id").commit();
        editor.remove("feed_length").commit();
        editor.remove("at_list").commit();
        clearTagList();
        clearFeedCard();
    }

    /**
     * Removes only the shared text keys and tags, so both image and audio media stay and
     * hasFeedDraft still reports them.
     */
    public void clearFeedTextDraft() {
        editor.remove("feed_content").commit();
        editor.remove("feed_button_type").commit();
        editor.remove("feed_topic_id").commit();
        editor.remove("at_list").commit();
        clearTagList();
    }

    /**
     * Once this runs with no audio draft stored, hasFeedDraft returns false.
     */
    public void clearFeedImageDraft() {
        editor.remove("feed_images").commit();
        editor.remove("feed_content").commit();
        editor.remove("feed_button_type").commit();
        editor.remove("feed_topic_id").commit();
        editor.remove("at_list").commit();
        clearTagList();
    }

    /**
     * Besides the model draft and shared text it removes key_share_misc and key_image_url.
     * key_image_url is also part of the URL share draft, so this clears that draft's image too.
     */
    public void clearFeedCardDraft() {
        editor.remove("feed_content_feed_model").commit();
        editor.remove("feed_content").commit();
        editor.remove("feed_content_is_checked").commit();
        editor.remove("at_list").commit();
        clearShareMisc();
        resetShareMisc();
        clearImageUrl();
    }

    public void clearShareMisc() {
        editor.remove("key_share_misc").commit();
    }

    public void resetShareMisc() {
        editor.remove("key_share_misc").commit();
    }

    public void clearImageUrl() {
        editor.remove("key_image_url").commit();
    }


    /**
     * Shares feed_content and at_list with the feed drafts. The tag list is not saved with this
     * draft.
     */
    public void saveUrlShareDraft(String contentPlainText, String urlTile, String urlDesc, String imageUrl, String url
                                  , String atList) {
        editor.putString("feed_content", contentPlainText).commit();
        editor.putString("key_url_title", urlTile).commit();
        editor.putString("key_url_desc", urlDesc).commit();
        editor.putString("key_image_url", imageUrl).commit();
        editor.putString("key_url", url).commit();
        editor.putString("at_list", atList).commit();
    }

    public void clearUrlShareDraft() {
        editor.remove("feed_content").commit();
        editor.remove("key_url_title").commit();
        editor.remove("key_url_desc").commit();
        editor.remove("key_image_url").commit();
        editor.remove("key_url").commit();
        editor.remove("at_list").commit();
    }

    public void setOneKeyCollectShow(int open) {
        editor.putInt("OneKeyCollectShow", open);
    }

    public int getOneKeyCollectShow() {
        return mmkv.getInt("OneKeyCollectShow", 0);
    }

    public String getBirthday() {
        return mmkv.getString("birthday", "");
    }

    public void setBirthday(String birthday) {
        editor.putString("birthday", birthday).commit();
    }

    public int getShareUrlType() {
        return mmkv.getInt("shareURLType", 0);
    }

    public void setShareUrlType(int shareUrlType) {
        editor.putInt("shareURLType", shareUrlType).commit();
    }

    public int getAutoUpdateCocosType() {
        return mmkv.getInt("autoUpdateCocosType", 1);
    }

    public void setAutoUpdateCocosType(int type) {
        mmkv.putInt("autoUpdateCocosType", type).commit();
    }

    public int getAutoUpdateCocos() {
        return mmkv.getInt("autoUpdateCocos", 0);
    }

    public void setAutoUpdateCocos(int type) {
        mmkv.putInt("autoUpdateCocos", type).commit();
    }

    public int getDefaultAutoUpdateCocosType() {
        return mmkv.getInt("defaultAutoUpdateCocosType", 1);
    }

    public void setDefaultAutoUpdateCocosType(int type) {
        mmkv.putInt("defaultAutoUpdateCocosType", type).commit();
    }

    public int getDefaultAutoUpdateCocos() {
        return mmkv.getInt("defaultAutoUpdateCocos", 0);
    }

    public void setDefaultAutoUpdateCocos(int open) {
        mmkv.putInt("defaultAutoUpdateCocos", open).commit();
    }

    public int getAutoUpdateCocosStatus() {
        return mmkv.getInt("autoUpdateCocosStatus", -1);
    }

    public void setAutoUpdateCocosStatus(int status) {
        mmkv.putInt("autoUpdateCocosStatus", status).commit();
    }

    public String getShopOptUrl() {
        return mmkv.getString("shopOptUrl", "");
    }

    public void setShopOptUrl(String shopOptUrl) {
        editor.putString("shopOptUrl", shopOptUrl);
    }

    public String getGiftBusinessOfWebShop() {
        return mmkv.getString("giftBusinessOfWebShop", "");
    }

    public void setGiftBusinessOfWebShop(String businessOfWebShop) {
        editor.putString("giftBusinessOfWebShop", businessOfWebShop).commit();
    }

    public boolean isDefault() {
        return mmkv.getBoolean("isDefault", true);
    }

    public void setDefault(boolean isDefault) {
        editor.putBoolean("isDefault", isDefault).commit();
    }

    /**
     * Returns true at most once for each string DateUtil.formatDate gives, and only while LbsUtils
     * holds 0 for both longitude and latitude. The date is stored before returning true, so a
     * second call that formats to the same string returns false. If either coordinate is nonzero
     * it returns false and stores nothing.
     */
    public boolean shouldShowLocationDialog() {
        if (LbsUtils.longitude != 0 || LbsUtils.latitude != 0) {
            return false;
        }
        String date = DateUtil.formatDate(System.currentTimeMillis());
        if (!TextUtils.equals(mmkv.getString(LOCATION_DIALOG, ""), date)) {
            editor.putString(LOCATION_DIALOG, date).apply();
            return true;
        }
        return false;
    }

    public void setUserPanelExpressionBaseOffset(int baseOffset){
        editor.putInt("UserPanelExpressionBaseOffset", baseOffset);
    }

    public void setUserPanelExpressionOffset(int offset){
        editor.putInt("UserPanelExpressionOffset", offset);
    }

    public void setUserPanelExpressionPosition(int selectedPosition){
        editor.putInt("UserPanelExpressionPosition", selectedPosition);
    }

    public int getUserPanelExpressionBaseOffset(){
        return mmkv.getInt("UserPanelExpressionBaseOffset", 0);
    }

    public int getUserPanelExpressionOffset(){
        return mmkv.getInt("UserPanelExpressionOffset", -1);
    }

    public int getUserPanelExpressionPosition(){
        return mmkv.getInt("UserPanelExpressionPosition", -1);
    }

    /**
     * getFlag and setFlag let callers use any key as a boolean flag; setFlag can only store true,
     * and the getter's default is false.
     */
    public boolean getFlag(String key) {
        return mmkv.getBoolean(key, false);
    }

    public void setFlag(String key) {
        editor.putBoolean(key, true);
    }

    /**
     * Without a stored height it returns a fifth of the screen height, truncated by the int cast:
     * 1922 gives 384. The same default is used for the prepare height below.
     */
    public int getSmallChatHeightAtPaint() {
        return mmkv.getInt("small_chat_height_at_paint", (int) (AppRuntimeManager.getInstance().getScreenHeight() / 5f));
    }

    public void setSmallChatHeightAtPaint(int height) {
        editor.putInt("small_chat_height_at_paint", height).commit();
    }

    public int getSmallChatHeightAtPrepare() {
        return mmkv.getInt("small_chat_height_at_prepare", (int) (AppRuntimeManager.getInstance().getScreenHeight() / 5f));
    }

    public void setSmallChatHeightAtPrepare(int height) {
        editor.putInt("small_chat_height_at_prepare", height).commit();
    }

    /**
     * The key includes the current game type, so tips are remembered per game. With no game type
     * stored, string concatenation makes the key "showGameInviteTips_null".
     */
    public boolean isShowGameInviteTips() {
        return mmkv.getBoolean("showGameInviteTips_" + getCurrentGameType(), false);
    }

    public void setShowGameInviteTips(boolean tipsShow) {
        editor.putBoolean("showGameInviteTips_" + getCurrentGameType(), tipsShow);
    }

    public String getAudioOverlaysTips() {
        String config = mmkv.getString("audio_overlays_tips", null);
        return config;

    }

    public void setAudioOverlaysTips(String tips) {
        editor.putString("audio_overlays_tips", tips).commit();
    }

    public String getAudioRecFormat() {
        return mmkv.getString("recFormat", "");
    }

    public void setAudioRecFormat(String audioRecFormat) {
        editor.putString("recFormat", audioRecFormat).commit();
    }

    public int getAudioAdWeexPositionX() {
        return mmkv.getInt("audioAdWeexPositionX", -1);
    }

    public void setAudioAdWeexPositionX(int positionX) {
        editor.putInt("audioAdWeexPositionX", positionX);
    }

    public int getAudioAdWeexPositionY() {
        return mmkv.getInt("audioAdWeexPositionY", -1);
    }

    public void setAudioAdWeexPositionY(int positionY) {
        editor.putInt("audioAdWeexPositionY", positionY);
    }

    public int getUploadMqttLog() {
        return mmkv.getInt("isUploadMqttLog", 0);
    }

    public void setUploadMqttLog(int uploadMqttLog) {
        editor.putInt("isUploadMqttLog", uploadMqttLog).commit();
    }

    public void setQiniuToken(String token) {
        editor.putString("qiniu_token", token).commit();
    }

    public String getQiniuToken() {
        return mmkv.getString("qiniu_token", null);
    }

    public void setQiniuHost(String host) {
        editor.putString("qiniu_host", host).apply();
    }

    public String getQiniuHost() {
        return mmkv.getString("qiniu_host", "https://static.cdn.example/");
    }

    public long getBirthdayTips() {
        return mmkv.getLong("birthdayTips", 0L);
    }

    public void setBirthdayTips(long birthday) {
        editor.putLong("birthdayTips", birthday).commit();
    }

    public int getPlaySaveFrequencyTime() {
        return mmkv.getInt("playSaveFrequencyTime", 0);
    }

    public void setPlaySaveFrequencyTime(int time) {
        editor.putInt("playSaveFrequencyTime", time).commit();
    }

    public String getWeekStarUrl() {
        return mmkv.getString("weekStarUrl", null);
    }

    public void setWeekStarUrl(String weekStarUrl) {
        editor.putString("weekStarUrl", weekStarUrl).commit();
    }


    public String getHomeNearbyViewedUids() {
        return mmkv.getString("HomeNearbyViewedUids", "");
    }

    public void setHomeNearbyViewedUids(String uids) {
        editor.putString("HomeNearbyViewedUids", uids);
    }

    public String getHomeHeaderSmallAdCode() {
        return mmkv.getString("homeHeaderSmallAdCode", "");
    }

    public void setHomeHeaderSmallAdCode(String adCode) {
        editor.putString("homeHeaderSmallAdCode", adCode);
    }

    public long getHomeRefreshInterval() {
        return mmkv.getLong("homeRefreshInterval", 8L);
    }

    public void setHomeRefreshInterval(long homeRefreshInterval) {
        editor.putLong("homeRefreshInterval", homeRefreshInterval).commit();
    }

    public void setHistoryRoom(String roomId) {
        editor.putString("history_room", roomId).commit();
    }

    public String getHistoryRoom() {
        return mmkv.getString("history_room", null);
    }

    public String getMusicNetwork() {
        return mmkv.getString("musicNetwork", TRAFFIC);
    }

    public void setMusicNetwork(String network) {
        editor.putString("musicNetwork", network).commit();
    }

    public boolean isMusicToggle() {
        return mmkv.getBoolean("musicToggle", true);
    }

    public void setMusicToggle(boolean toggle) {
        editor.putBoolean("musicToggle", toggle).commit();
    }

    public boolean isAudioNotifyToggle() {
        return mmkv.getBoolean("audioNotifyToggle", true);
    }

    public void setAudioNotifyToggle(boolean toggle) {
        editor.putBoolean("audioNotifyToggle", toggle).commit();
    }

    public boolean isFaceToggle() {
        return mmkv.getBoolean("faceToggle", false);
    }

    public void setFaceToggle(boolean toggle) {
        editor.putBoolean("faceToggle", toggle).commit();
    }

    public boolean isShowGiftTicketRedDot() {
        return mmkv.getBoolean("ShowGiftTicketRedDot", false);
    }

    public void setShowGiftTicketRedDot(boolean isShow) {
        editor.putBoolean("ShowGiftTicketRedDot", isShow);
    }

    public boolean isCocosReset() {
        return mmkv.getBoolean("cocos_reset", true);
    }

    public void setCocosReset(boolean isReset) {
        editor.putBoolean("cocos_reset", isReset).commit();
    }

    public boolean isFirstSlideRoom() {
        return mmkv.getBoolean("isFirstSlideRoom", true);
    }

    public void setFirstSlideRoom(boolean firstFeed) {
        editor.putBoolean("isFirstSlideRoom", firstFeed).commit();
    }

    public String getSlaveHintUrl() {
        return mmkv.getString("slaveHintUrl", "");
    }

    public void setSlaveHintUrl(String url) {
        editor.putString("slaveHintUrl", url).commit();
    }

    public boolean isFirstClickWorShip() {
        return mmkv.getBoolean("isFirstClickWorShip", true);
    }

    public void setFirstClickWorShip(boolean isFirst) {
        editor.putBoolean("isFirstClickWorShip", isFirst).commit();
    }

    public boolean isNewAlertsFeed() {
        return mmkv.getBoolean("newAlertsFeed", true);
    }

    public void setNewAlertsFeed(boolean isAlert) {
        editor.putBoolean("newAlertsFeed", isAlert).commit();
    }

    public boolean isNewAlertsGuard() {
        return mmkv.getBoolean("newAlertsGuard", true);
    }

    public void setNewAlertsGuard(boolean isAlert) {
        editor.putBoolean("newAlertsGuard", isAlert).commit();
    }

    public boolean isNewAlertsInfo() {
        return mmkv.getBoolean("newAlertsInfo", true);
    }

    public void setNewAlertsInfo(boolean isAlert) {
        editor.putBoolean("newAlertsInfo", isAlert).commit();
    }

    public boolean isNewAlertsVibrate() {
        return mmkv.getBoolean("newAlertsVirbate", true);
    }

    public void setNewAlertsVibrate(boolean isAlert) {
        editor.putBoolean("newAlertsVirbate", isAlert).commit();
    }

    public boolean isNewAlertsCircle() {
        return mmkv.getBoolean("newAlertsCircle", true);
    }

    public void setNewAlertsCircle(boolean isAlert) {
        editor.putBoolean("newAlertsCircle", isAlert).commit();
    }

    public String getSendRoseHint() {
        return mmkv.getString("sendRoseHint", null);
    }

    public void setSendRoseHint(String hint) {
        editor.putString("sendRoseHint", hint).commit();
    }

    public int getLogoutBtnDisplay() {
        return mmkv.getInt("logoutBtnDisplay", 0);
    }

    public void setLogoutBtnDisplay(int display) {
        editor.putInt("logoutBtnDisplay", display).commit();
    }

    public String getLogoutDialogDesc() {
        return mmkv.getString("logoutDialogDesc", "");
    }

    public void setLogoutDialogDesc(String desc) {
        editor.putString("logoutDialogDesc", desc).commit();
    }

    public String getLogoutDialogTitle() {
        return mmkv.getString("logoutDialogTitle", "");
    }

    public void setLogoutDialogTitle(String title) {
        editor.putString("logoutDialogTitle", title).commit();
    }

    public String getLoginDayTime() {
        return mmkv.getString("loginDayTime", "");
    }

    public void setLoginDayTime(String time) {
        editor.putString("loginDayTime", time).commit();
    }

    public String getShareText() {
        // The default is read from a string resource, so the app context from WBContext has to be
        // available when nothing is stored.
        return mmkv.getString("shareText", WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2059));
    }

    public void setShareText(String text) {
        editor.putString("shareText", text).commit();
    }

    public String getScreenPage() {
        return mmkv.getString("screenPage", null);
    }

    public void setScreenPage(String keyPage) {
        editor.putString("screenPage", keyPage).commit();
    }

    public int getVipLevelInt() {
        // Stored as text and parsed on each call: "3" gives 3. Stored text that is not an integer,
        // including "", makes parseInt throw NumberFormatException, which also reaches isVip.
        int level = Integer.parseInt(mmkv.getString("vipLevel", "0"));
        return level;
    }

    public void setVipLevel(String vipLevel) {
        editor.putString("vipLevel", vipLevel).commit();
    }

    public boolean isVip() {
        // Any level above 0 counts; an unset level reads "0" and gives false.
        return getVipLevelInt() > 0;
    }

    public boolean isFemale() {
        // Only the exact string "f" counts; a null or different gender gives false.
        return TextUtils.equals("f", getGender());
    }

    public boolean isBroadcaster() {
        return mmkv.getBoolean("broadcaster", true);
    }

    public void setBroadcaster(boolean isBroadcaster) {
        editor.putBoolean("broadcaster", isBroadcaster).commit();
    }

    public void setProfileRedDot(String json) {
        editor.putString("profile_red_dot", json);
    }

    public String getProfileRedDot() {
        return mmkv.getString("profile_red_dot", null);
    }

    public void setProfileRedDotNew(String json) {
        editor.putString("profile_red_dot_new", json);
    }

    public String getProfileRedDotNew() {
        return mmkv.getString("profile_red_dot_new", null);
    }

    public void setVersion(String version) {
        editor.putString("version", version).commit();
    }

    public String getVersion() {
        return mmkv.getString("version", "1.2.16");
    }

    public String getTicket() {
        return mmkv.getString("ticket", "");
    }

    public void setIntimacyDetailUrl(String url) {
        editor.putString("intimacyDetailUrl", url).commit();
    }

    public String getIntimacyDetailUrl() {
        return mmkv.getString("intimacyDetailUrl", "");
    }

    public void setIntimacyDetailUrlNew(String url) {
        editor.putString("intimacyDetailUrlNew", url).commit();
    }

    public String getIntimacyDetailUrlNew() {
        return mmkv.getString("intimacyDetailUrlNew", "");
    }

    public void setIntimacyRelationsUrl(String url) {
        editor.putString("intimacyRelationsUrl", url).commit();
    }

    public String getIntimacyRelationsUrl() {
        return mmkv.getString("intimacyRelationsUrl", "");
    }

    @Deprecated
    public void setOpenMiniGame(int open) {
        editor.putInt("openMiniGame", open).commit();
    }

    @Deprecated
    public int getOpenMiniGame() {
        return mmkv.getInt("openMiniGame", 0);
    }

    public void setThinkEmojiConfig(int open) {
        editor.putInt("thinkEmojiConfig", open).commit();
    }

    public int getThinkEmojiConfig() {
        return mmkv.getInt("thinkEmojiConfig", 0);
    }

    public void setDiamond(String diamond) {
        editor.putString("diamond", diamond).commit();
    }

    public String getDiamond() {
        // Null and "" both come back as "0". The value is read a second time to return it.
        // getMoney, getDouCount and getPrice use the same pattern.
        if (TextUtils.isEmpty(mmkv.getString("diamond", null))) {
            return "0";
        }
        return mmkv.getString("diamond", null);
    }

    public void setFlymeSystem(boolean isFlymeSystem) {
        editor.putBoolean("flymeSystem", isFlymeSystem).commit();
    }

    public boolean isFlymeSystem() {
        return mmkv.getBoolean("flymeSystem", false);
    }

    public int getAppreview() {
        return mmkv.getInt("appreview", 0);
    }

    @Deprecated
    public int getGroupChatMatch() {
        return mmkv.getInt("groupChatMatch", 0);
    }

    @Deprecated
    public void setGroupChatMatch(int open) {
        editor.putInt("groupChatMatch", open).commit();
    }

    public String getFriendPlay() {
        return mmkv.getString("friend_play", "");
    }

    public void setFriendPlay(String path) {
        editor.putString("friend_play", path).commit();
    }

    public boolean isVotePk() {
        return mmkv.getBoolean("isVotePk", false);
    }

    public void setVotePk(boolean isVotePk) {
        editor.putBoolean("isVotePk", isVotePk).commit();
    }

    public void setKeyForwardContent(String content) {
        editor.putString("key_forward_content", content).commit();
    }

    public String getKeyForwardContent() {
        return mmkv.getString("key_forward_content", "");
    }

    public void setKeyShareSource(int source) {
        editor.putInt("key_share_source", source).commit();
    }

    public int getKeyShareSource() {
        return mmkv.getInt("key_share_source", 0);
    }

    public String getKeyShareMisc() {
        return mmkv.getString("key_share_misc", "");
    }

    public void setKeyShareMisc(String misc) {
        editor.putString("key_share_misc", misc).commit();
    }

    public String getKeyUrlTitle() {
        return mmkv.getString("key_url_title", "");
    }

    public String getKeyUrlDesc() {
        return mmkv.getString("key_url_desc", "");
    }

    public String getKeyImageUrl() {
        return mmkv.getString("key_image_url", "");
    }

    public void setKeyImageUrl(String imageUrl) {
        editor.putString("key_image_url", imageUrl).commit();
    }

    public String getKeyUrl() {
        return mmkv.getString("key_url", "");
    }

    public String getBillboardHelpUrl() {
        return mmkv.getString("billboardHelpUrl", "");
    }

    public void setAliPayEnabled(int isAliPayEnabled) {
        editor.putInt("aliPayEnabled", isAliPayEnabled).commit();
    }

    public int getAliPayEnabled() {
        return mmkv.getInt("aliPayEnabled", 0);
    }

    public void setBillboardHelpUrl(String url) {
        editor.putString("billboardHelpUrl", url).commit();
    }

    /**
     * Filled both by setCacheRoom and by setCurrentRoom whenever the current room contains '@'.
     */
    public String getCacheRoom() {
        return mmkv.getString("cache_room", null);
    }

    public void setCacheRoom(String roomId) {
        editor.putString("cache_room", roomId).commit();
    }

    public String getCacheCocosRoom() {
        return mmkv.getString("cache_cocos_room", null);
    }

    public void setCacheCocosRoom(String roomId) {
        editor.putString("cache_cocos_room", roomId).commit();
    }

    public void setFirstEnterPublish(boolean isFirst) {
        editor.putBoolean("is_first_enter_publish", isFirst);
    }

    public boolean isFirstEnterPublish() {
        return mmkv.getBoolean("is_first_enter_publish", true);
    }

    public void setUserKey(String userKey) {
        editor.putString("userKey", userKey).commit();
    }

    public void setMissionNotice(boolean isClose) {
        editor.putBoolean("missionNotice", isClose).commit();
    }

    public boolean isMissionNotice() {
        return mmkv.getBoolean("missionNotice", false);
    }

    public String getLaunchGamePluginInfo() {
        return mmkv.getString("launchGamePluginInfo", "");
    }

    public void setLaunchGamePluginInfo(String info) {
        mmkv.putString("launchGamePluginInfo", info).commit();
    }

    public int getMissionFinishCount() {
        return mmkv.getInt("mission_finish_count", 0);
    }

    public void setMissionFinishCount(int finishCount) {
        editor.putInt("mission_finish_count", finishCount).commit();
    }

    public void setAudioRoomId(String audioRoomId) {
        editor.putString("audioRoomId", audioRoomId).commit();
    }

    public String getAudioRoomId() {
        return mmkv.getString("audioRoomId", "");
    }

    public void setAudioRoomUid(String audioRoomUid) {
        editor.putString("audioRoomUid", audioRoomUid).commit();
    }

    public String getAudioRoomUid() {
        return mmkv.getString("audioRoomUid", "");
    }

    public void setDispatchResource(String source) {
        editor.putString("dispatchResource", source).commit();
    }

    public String getDispatchResource() {
        return mmkv.getString("dispatchResource", "dispather");
    }

    public void setRoomId(String roomId) {
        editor.putString("roomId", roomId).commit();
    }

    public String getRoomId() {
        return mmkv.getString("roomId", null);
    }

    public void setTicket(String ticket) {
        editor.putString("ticket", ticket).commit();
    }

    public void setInviteFriends(String url) {
        editor.putString("inviteFriends", url).commit();
    }

    public String getInviteFriends() {
        return mmkv.getString("inviteFriends", "");
    }

    public void setMoney(String money) {
        editor.putString("money", money).commit();
    }

    public String getMoney() {
        if (TextUtils.isEmpty(mmkv.getString("money", null))) {
            return "0";
        }
        return mmkv.getString("money", null);
    }

    public void setDouCount(String count) {
        editor.putString("douCount", count).commit();
    }

    public String getDouCount() {
        if (TextUtils.isEmpty(mmkv.getString("douCount", null))) {
            return "0";
        }
        return mmkv.getString("douCount", null);
    }

    public void setPrice(String price) {
        editor.putString("price", price).commit();
    }

    public String getPrice() {
        if (TextUtils.isEmpty(mmkv.getString("price", null))) {
            return "0";
        }
        return mmkv.getString("price", null);
    }

    public String getRenewHouse() {
        return mmkv.getString("renewHouse", "");
    }

    public void setRenewHouse(String renewHouse) {
        editor.putString("renewHouse", renewHouse).commit();
    }

    public String getBuyHouse() {
        return mmkv.getString("buyHouse", "");
    }

    public void setBuyHouse(String buyHouse) {
        editor.putString("buyHouse", buyHouse).commit();
    }

    public String getTabSvga() {
        return mmkv.getString("tabSvga", "");
    }

    public void setTabSvga(String renewHouse) {
        mmkv.putString("tabSvga", renewHouse).commit();
    }

    public String getTitleBriefUrl() {
        String url = mmkv.getString("titleBriefUrl", "https://www.site.example/web/web2/banner/name_intro.html");
        return url;
    }

    public void setTitleBriefUrl(String titleBriefUrl) {
        editor.putString("titleBriefUrl", titleBriefUrl).commit();
    }

    public String getKefuHelpPageUrl() {
        String url = mmkv.getString("kefu_helpPageUrl", "https://www.help.example/intro/web/qq.html");
        return url;
    }

    public void setKefuHelpPageUrl(String kefuHelpPageUrl) {
        editor.putString("kefu_helpPageUrl", kefuHelpPageUrl).apply();
    }

    public String getPhoneNumber() {
        return mmkv.getString("phoneNumber", "");
    }

    public void setPhoneNumber(String phoneNumber) {
        editor.putString("phoneNumber", phoneNumber).commit();
    }

    public String getFeedback() {
        return mmkv.getString("feedback", "");
    }

    public void setFeedback(String feedback) {
        editor.putString("feedback", feedback).commit();
    }

    /**
     * Wipes every key of the current user's store, including userid, group ids and drafts. The
     * store stays open, so later writes go to the same id.
     */
    public void clearAllPrefs() {
        editor.clear();
        editor.commit();
    }

    /**
     * Reads any key without knowing its type. A missing key returns "", a String, so callers must
     * check the type before casting. A present key is decoded by MMKVManager.decodeAny. Both the
     * key and the value are logged at warn level.
     */
    public Object getUserConfig(String key) {
        WBLogger.w("==getUserConfig=" + key);
        if (mmkv.containsKey(key)) {
            Object value = MMKVManager.decodeAny(mmkv, key);
            WBLogger.w("==getUserConfig=" + value);
            return value;
        }
        return "";

    }

    public String getSorce() {
        return mmkv.getString("sorce", null);
    }

    public void setSorce(String sorce) {
        editor.putString("sorce", sorce).commit();
    }

    public String getPassword() {
        return mmkv.getString("password", null);
    }

    public void setPassword(String password) {
        editor.putString("password", password).commit();
    }

    public boolean isPunch() {
        return mmkv.getBoolean("punch", false);
    }

    public void setPunch(boolean show) {
        editor.putBoolean("punch", show).commit();
    }

    /**
     * Reads the userid stored inside this store; the id that names the store comes from
     * AppInfoSPManager instead.
     */
    public String getUserId() {
        return mmkv.getString("userid", "");
    }

    public void setUserId(String userid) {
        editor.putString("userid", userid).commit();
    }

    /**
     * Ids that Validator rejects give false before any comparison. Otherwise the id must equal the
     * stored userid exactly.
     */
    public boolean isCurrentUser(String uid) {
        if (!Validator.isValid(uid)) {
            return false;
        }
        return uid.equals(getUserId());
    }

    public String getUsername() {
        return mmkv.getString("username", "");
    }

    public void setUsername(String username) {
        editor.putString("username", username).commit();
    }

    public String getUserKey() {
        return mmkv.getString("userKey", null);
    }

    public String getLargeIconUrl() {
        return mmkv.getString("largeIconUrl", null);
    }

    public void setLargeIconUrl(String iconUrl) {
        editor.putString("largeIconUrl", iconUrl).commit();
    }

    public String getSmallIconUrl() {
        return mmkv.getString("smallIconUrl", null);
    }

    public void setSmallIconUrl(String iconUrl) {
        editor.putString("smallIconUrl", iconUrl).commit();
    }

    /**
     * Returns null when no user id is stored. The other fields are copied as stored and may be
     * null, except price and money, which fall back to "0" through their getters.
     */
    public UserInfo getUserInfo() {
        if (TextUtils.isEmpty(getUserId())) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.uid = getUserId();
        info.passwd = getPassword();
        info.username = getUsername();
        info.imageUrlLarge = getLargeIconUrl();
        info.imgUrlSmall = getSmallIconUrl();
        info.gender = getGender();
        info.score = getSorce();
        info.ticket = getTicket();
        info.price = getPrice();
        info.money = getMoney();
        info.location = getLocation();
        return info;
    }

    public String getGender() {
        return mmkv.getString("gender", null);
    }

    public void setGender(String gender) {
        editor.putString("gender", gender).commit();
    }

    public String getSignature() {
        return mmkv.getString("signature", "");
    }

    public void setSignature(String signature) {
        editor.putString("signature", signature).commit();
    }

    public String getLevel() {
        return mmkv.getString("level", null);
    }

    public void setLevel(String level) {
        editor.putString("level", level).commit();
    }

    public int getScore() {
        return mmkv.getInt("score", 0);
    }

    public void setScore(int score) {
        editor.putInt("score", score).commit();
    }

    public String getUpdateNeedScore() {
        return mmkv.getString("updateNeedScore", "0");
    }

    public void setUpdateNeedScore(String score) {
        editor.putString("updateNeedScore", score).commit();
    }

    public boolean isQqLogin() {
        return mmkv.getBoolean("qqLogin", false);
    }

    public void setQqLogin(boolean isQqLogin) {
        editor.putBoolean("qqLogin", isQqLogin).commit();
    }

    public String getWeixinToken() {
        return mmkv.getString("weixin_token", null);
    }

    public void setWeixinToken(String token) {
        editor.putString("weixin_token", token).commit();
    }

    public String getLocation() {
        return mmkv.getString("location", null);
    }

    public void setLocation(String location) {
        editor.putString("location", location).commit();
    }

    public String getLbsDate() {
        return mmkv.getString("lbs_date", null);
    }

    public void setLbsDate(String lbsDate) {
        editor.putString("lbs_date", lbsDate).commit();
    }

    public boolean isLbsStatus() {
        return mmkv.getBoolean("lbs_status", true);
    }

    public void setLbsStatus(boolean lbsStatus) {
        editor.putBoolean("lbs_status", lbsStatus).commit();
    }

    public String getSquareConfig() {
        return mmkv.getString("squareConfig", "");
    }

    public void setSquareConfig(String json) {
        editor.putString("squareConfig", json).commit();
    }

    public long getSquareSeqId() {
        return mmkv.getLong("square_seqId", 0L);
    }

    public void setSquareSeqId(long seqId) {
        editor.putLong("square_seqId", seqId).commit();
    }

    public long getTopicSeqId() {
        return mmkv.getLong("topic_seqId", 0L);
    }

    public void setTopicSeqId(long seqId) {
        editor.putLong("topic_seqId", seqId).commit();
    }

    public void setWelfareShow(boolean show) {
        editor.putBoolean("welfare_show", show).commit();
    }

    public boolean isWelfareShow() {
        return mmkv.getBoolean("welfare_show", false);
    }

    public void setSaveTips(boolean show) {
        editor.putBoolean("save_tips", show).commit();
    }

    public boolean isSaveTips() {
        return mmkv.getBoolean("save_tips", true);
    }

    public void setSaveTipsDialog(boolean show) {
        editor.putBoolean("save_tips_dialog", show).commit();
    }

    public boolean isSaveTipsDialog() {
        return mmkv.getBoolean("save_tips_dialog", false);
    }

    public boolean isLogin() {
        return mmkv.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        editor.putBoolean("login", login).commit();
    }

    public boolean isSignin() {
        return mmkv.getBoolean("signin", false);
    }

    public void setSignin(boolean signin) {
        editor.putBoolean("signin", signin).commit();
    }

    public boolean isFirst() {
        return mmkv.getBoolean("isFirst", false);
    }

    public void setFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst).commit();
    }

    public String getBroadcastConfig() {
        return mmkv.getString("broadcastConfig", "");
    }

    public void setBroadcastConfig(String json) {
        editor.putString("broadcastConfig", json).commit();
    }

    public String getNewBroadcastHint() {
        return mmkv.getString("newBroadcastHint", "");
    }

    public void setNewBroadcastHint(String json) {
        editor.putString("newBroadcastHint", json);
    }

    public String getBroadcastBuyTitle() {
        return mmkv.getString("BroadcastBuyTitle", "");
    }

    public void setBroadcastBuyTitle(String json) {
        editor.putString("BroadcastBuyTitle", json);
    }

    public String getBroadcastBuyDesc() {
        return mmkv.getString("BroadcastBuyDesc", "");
    }

    public void setBroadcastBuyDesc(String json) {
        editor.putString("BroadcastBuyDesc", json);
    }

    /**
     * Returns commit's result, so callers can see whether the write succeeded; the draft savers
     * ignore it.
     */
    public boolean setTagList(String tagList) {
        return editor.putString("tag_list", tagList).commit();
    }

    public boolean clearTagList() {
        return editor.remove("tag_list").commit();
    }

    public String getKeyBarrageScenes() {
        return mmkv.getString("keyBarrageScenes", "");
    }

    public void setKeyBarrageScenes(String json) {
        editor.putString("keyBarrageScenes", json);
    }

    public String getGameBarrageWhiteConf() {
        return mmkv.getString("GameBarrageWhiteConf", "");
    }

    public void setGameBarrageWhiteConf(String gameBarrageWhiteConf) {
        editor.putString("GameBarrageWhiteConf", gameBarrageWhiteConf);
    }

    public boolean isGameBarrageSwitch() {
        return mmkv.getBoolean("GameBarrageSwitch", true);
    }

    public void setGameBarrageSwitch(boolean open) {
        editor.putBoolean("GameBarrageSwitch", open);
    }

    public int getGameShareFbMsg() {
        return mmkv.getInt("gameShareFbMsg", 0);
    }

    public void setGameShareFbMsg(int show) {
        editor.putInt("gameShareFbMsg", show);
    }

    public int getOpenPublishLottery() {
        return mmkv.getInt("openPublishLottery", 0);
    }

    public void setOpenPublishLottery(int openPublishLottery) {
        editor.putInt("openPublishLottery", openPublishLottery).commit();
    }

    /**
     * Pairs with getAppreview further up, which defaults to 0.
     */
    public void setAppreview(int shareUrlType) {
        editor.putInt("appreview", shareUrlType).commit();
    }

    public int getRecommendPool() {
        return mmkv.getInt("recommendPool", 0);
    }

    public void setRecommendPool(int pool) {
        editor.putInt("recommendPool", pool).commit();
    }

    public int getAllowFriend() {
        return mmkv.getInt("allowFriend", 0);
    }

    public void setAllowFriend(int allowFriend) {
        editor.putInt("allowFriend", allowFriend).commit();
    }

    public void setAllowSquare(int allowSquare) {
        editor.putInt("allowSquare", allowSquare).commit();
    }

    public int getAllowSquare() {
        return mmkv.getInt("allowSquare", 0);
    }

    public String getLabelUrl() {
        return mmkv.getString("labelUrl", "");
    }

    public void setLabelUrl(String url) {
        editor.putString("labelUrl", url).commit();
    }

    // 评论最大长度
    public int getCommentMaxLength() {
        return mmkv.getInt("commentMaxLength", 60);
    }

    public void setCommentMaxLength(int maxLength) {
        editor.putInt("commentMaxLength", maxLength).commit();
    }


    public int getCanUseTease() {
        return mmkv.getInt("canUseTease",1);
    }

    public void setCanUseTease(int status) {
        editor.putInt("canUseTease", status).commit();
    }

    public int getOpenWx1Login() {
        return mmkv.getInt("openWx1Login", 1);
    }

    public void setOpenWx1Login(int status) {
        editor.putInt("openWx1Login", status).commit();
    }

    public int getRequireTopic() {
        return mmkv.getInt("requireTopic", 0);
    }

    public void setRequireTopic(int requireTopic) {
        editor.putInt("requireTopic", requireTopic).commit();
    }

    public String getRoomEntrance() {
        return mmkv.getString("roomEntrance", "");
    }

    public void setRoomEntrance(String roomEntrance) {
        editor.putString("roomEntrance", roomEntrance).commit();
    }

    public String getAnonymousMailPrice() {
        return mmkv.getString("anonymousMailPrice", null);
    }

    public void setAnonymousMailPrice(String anonymousMailPrice) {
        editor.putString("anonymousMailPrice", anonymousMailPrice).commit();
    }

    public boolean isRefresh() {
        return mmkv.getBoolean("refresh", false);
    }

    public void setRefresh(boolean refresh) {
        editor.putBoolean("refresh", refresh);
    }

    public String getBubbleId() {
        return mmkv.getString("bubble_id", null);
    }

    public void setBubbleId(String id) {
        editor.putString("bubble_id", id).commit();
    }

    public String getBubbleUrl() {
        return mmkv.getString("bubbleUrl", "");
    }

    public void setBubbleUrl(String bubbleUrl) {
        editor.putString("bubbleUrl", bubbleUrl).commit();
    }

    public String getToUid() {
        return mmkv.getString("toUid", "");
    }

    public void setToUid(String uid) {
        editor.putString("toUid", uid).commit();
    }

    public String getDonateSubjectUrl() {
        return mmkv.getString("donateSubjectUrl", "");
    }

    public void setDonateSubjectUrl(String url) {
        editor.putString("donateSubjectUrl", url).commit();
    }

    public String getSearchHistory() {
        return mmkv.getString("searchHistory", "");
    }

    public void setSearchHistory(String history) {
        editor.putString("searchHistory", history).commit();
    }

    public void clearSearchHistory() {
        editor.remove("searchHistory").commit();
    }

    public String getUserHomeShareId() {
        return mmkv.getString("userHomeShareId", "");
    }

    public void setUserHomeShareId(String shareId) {
        editor.putString("userHomeShareId", shareId);
    }

    public int getAdvDelayTime() {
        return mmkv.getInt("AdvDelayTime", 1000);
    }

    public void setAdvDelayTime(int advDelayTime) {
        mmkv.putInt("AdvDelayTime", advDelayTime);
    }

    public String getUserMute() {
        return mmkv.getString("user_mute", null);
    }

    public void setUserMute(String jsonStr) {
        editor.putString("user_mute", jsonStr).commit();
    }

    public int getOpenShop() {
        // Defaults to 1, unlike most int settings here, which default to 0.
        return mmkv.getInt("isOpenShop", 1);
    }

    public String getFaqSlave() {
        return mmkv.getString("faqSlave", "");
    }

    public void setFaqSlave(String faqSlave) {
        editor.putString("faqSlave", faqSlave).commit();
    }

    public void setOpenShop(int isOpenShop) {
        editor.putInt("isOpenShop", isOpenShop).commit();
    }

    public String getFaqAddress() {
        return mmkv.getString("faqAddress", null);
    }

    public void setFaqAddress(String hisImeiLog) {
        editor.putString("faqAddress", hisImeiLog).commit();
    }

    public String getLiveRoomLotteryConf() {
        // Defaults to "0_0" when nothing is stored.
        String cache = mmkv.getString("liveRoomLotteryConf", "0_0");
        return cache;
    }

    public void setLiveRoomLotteryConf(String conf) {
        editor.putString("liveRoomLotteryConf", conf);
    }

    public boolean isMiuiSystem() {
        return mmkv.getBoolean("miuiSystem", false);
    }

    public void setMiuiSystem(boolean isMiuiSystem) {
        editor.putBoolean("miuiSystem", isMiuiSystem).commit();
    }

    public String getMiuiVersion() {
        return mmkv.getString("miuiVersion", null);
    }

    public void setMiuiVersion(String miuiVersion) {
        editor.putString("miuiVersion", miuiVersion).commit();
    }

    public int getNewDay() {
        // newDay, newPermissionDay and nowDay all default to -1, so a caller can tell "never set"
        // apart from day 0.
        return mmkv.getInt("newDay", -1);
    }

    public int getNewPermissionDay() {
        return mmkv.getInt("newPermissionDay", -1);
    }

    public void setNewPermissionDay(int newPermissionDay) {
        editor.putInt("newPermissionDay", newPermissionDay).commit();
    }

    public int getNowDay() {
        return mmkv.getInt("nowDay", -1);
    }

    public void setNowDay(int type) {
        editor.putInt("nowDay", type).commit();
    }

    public void setNewDay(int type) {
        editor.putInt("newDay", type).commit();
    }

    public boolean isForceUseDefaultHomeTab() {
        // Defaults to true and is written through mmkv directly; getter and setter still use the
        // same store.
        return mmkv.getBoolean("forceUseDefaultHomeTab", true);
    }

    public void setForceUseDefaultHomeTab(boolean isForceUseDefaultHomeTab) {
        mmkv.putBoolean("forceUseDefaultHomeTab", isForceUseDefaultHomeTab).commit();
    }

    public int getUgcAction() {
        return mmkv.getInt("ugcaction", 0);
    }

    public void setUgcAction(int ugcaction) {
        editor.putInt("ugcaction", ugcaction).commit();
    }

    public int getUgcMaxLength() {
        return mmkv.getInt("ugcMaxLength", 0);
    }

    public void setUgcMaxLength(int ugcaction) {
        editor.putInt("ugcMaxLength", ugcaction).commit();
    }

    public String getBuryPointName() {
        return mmkv.getString("buryPointName", "");
    }

    public void setBuryPointName(String value) {
        editor.putString("buryPointName", value).commit();
    }

    public int getCaicaiLaunchPermission() {
        return mmkv.getInt("caicaiLaunchPermission", 0);
    }

    public int getCurrencyEntryStatus() {
        return mmkv.getInt("currencyEntryStatus", 0);
    }

    public String getDependPluginList() {
        return mmkv.getString("dependPluginList", "");
    }

    public void setDependPluginList(String value) {
        editor.putString("dependPluginList", value).commit();
    }

    public long getEditInfoClickTime() {
        return mmkv.getLong("editInfoClickTime", 0L);
    }

    public void setEditInfoClickTime(long value) {
        editor.putLong("editInfoClickTime", value).commit();
    }

    public void setEditInfoExpired(boolean value) {
        editor.putBoolean("editInfoExpired", value).commit();
    }

    public int getFaceAssociateSettingSwitch() {
        return mmkv.getInt("faceAssociateSettingSwitch", 0);
    }

    public String getGameExtraInfo() {
        return mmkv.getString("gameExtraInfo", "");
    }

    public void setGameExtraInfo(String value) {
        editor.putString("gameExtraInfo", value).commit();
    }

    public int getGiftEffectSwitch() {
        // The gift effect, gift enable, gift panel and intimacy switches all default to 1, so each
        // counts as on until a 0 is stored.
        return mmkv.getInt("giftEffectSwitch", 1);
    }

    public int getGiftEnable() {
        return mmkv.getInt("giftEnable", 1);
    }

    public int getGiftPanelStatus() {
        return mmkv.getInt("giftPanelStatus", 1);
    }

    public String getGroupChannelInfo() {
        return mmkv.getString("groupChannelInfo", null);
    }

    public String getHomeQueryParam() {
        return mmkv.getString("homeQueryParam", "");
    }

    public int getIntimacySwitch() {
        return mmkv.getInt("intimacySwitch", 1);
    }

    public String getJoinGameBuryPoint() {
        return mmkv.getString("joinGameBuryPoint", "");
    }

    public void setJoinGameBuryPoint(String value) {
        editor.putString("joinGameBuryPoint", value).commit();
    }

    public int getOldAccountStatus() {
        return mmkv.getInt("oldAccountStatus", 0);
    }

    public String getRankRuleUrl() {
        return mmkv.getString("rankRuleUrl", "");
    }

    public int getRelationLevelSwitch() {
        return mmkv.getInt("relationLevelSwitch", 0);
    }

    public int getUserType() {
        return mmkv.getInt("userType", 0);
    }

    public boolean isCocosResetSkipped() {
        return mmkv.getBoolean("cocosResetSkipped", false);
    }

    public boolean isMicClosed() {
        return mmkv.getBoolean("micClosed", false);
    }

    public void setMicClosed(boolean value) {
        editor.putBoolean("micClosed", value).commit();
    }

    /**
     * No getter for this key or for those written by the setters after it exists in this class;
     * getUserConfig(key) can read any of them by the raw key.
     */
    public void setButtonName(String value) {
        editor.putString("buttonName", value).commit();
    }

    public void setCocosDownloadStarted(boolean value) {
        editor.putBoolean("cocosDownloadStarted", value).commit();
    }

    public void setComments(String value) {
        editor.putString("comments", value).commit();
    }

    public void setEnterNewGame(boolean value) {
        editor.putBoolean("enterNewGame", value).commit();
    }

    public void setGameRecovered(boolean value) {
        editor.putBoolean("gameRecovered", value).commit();
    }

    public void setEnterRoomSource(String value) {
        editor.putString("enterRoomSource", value).commit();
    }

    public void setGameEntrySource(String value) {
        editor.putString("gameEntrySource", value).commit();
    }

    public void setVoiceRoomEnterSource(String value) {
        editor.putString("voiceRoomEnterSource", value).commit();
    }

    public void setJoinRoomFrom(String value) {
        editor.putString("joinRoomFrom", value).commit();
    }

    public void setShowRoomtag(String value) {
        editor.putString("showRoomtag", value).commit();
    }

    public void setNurtureSource(String value) {
        editor.putString("nurtureSource", value).commit();
    }

    public void setGameCache(String value) {
        editor.putString("gameCache", value).commit();
    }

    public void setGameMqttEnabled(boolean value) {
        editor.putBoolean("gameMqttEnabled", value).commit();
    }

    public void setGameMqttClosed(boolean value) {
        editor.putBoolean("gameMqttClosed", value).commit();
    }

    public void setPendingGame(String value) {
        editor.putString("pendingGame", value).commit();
    }

    public void setPrivateRoomConfig(String value) {
        editor.putString("privateRoomConfig", value).commit();
    }

    public void setSignInVisited(boolean value) {
        editor.putBoolean("signInVisited", value).commit();
    }

    public void setWelfareVisited(boolean value) {
        editor.putBoolean("welfareVisited", value).commit();
    }

    public void setWxLogin(boolean value) {
        editor.putBoolean("wxLogin", value).commit();
    }

    public void setTxLogin(boolean value) {
        editor.putBoolean("txLogin", value).commit();
    }

    /**
     * In a voice room: the room id is set on entering and cleared on leaving.
     */
    public boolean isInVoiceRoom() {
        // Relies on setAudioRoomId: both an empty and an unset room id count as not in a voice
        // room.
        return !TextUtils.isEmpty(getAudioRoomId());
    }

    public boolean isMissionTabRead(String type) {
        // One flag per type under "missionTabRead_" plus the type; false until setMissionTabRead
        // is called for that type.
        return mmkv.getBoolean("missionTabRead_" + type, false);
    }

    public void setMissionTabRead(String type) {
        // Can only store true, so apart from clearAllPrefs nothing in this class marks a tab
        // unread again.
        editor.putBoolean("missionTabRead_" + type, true).commit();
    }
}
