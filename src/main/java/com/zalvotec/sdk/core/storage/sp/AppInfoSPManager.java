/*
 * Keeps app settings, flags and server config in one multi-process MMKV store named
 * "default_preferences", reached through a lazily built singleton. Construction initializes MMKV
 * when needed, opens the store and, for version codes up to 90004, moves legacy SharedPreferences
 * of the same name into it. Getters read the store with a per-key default; setters write either
 * through an editor taken once from the store, some followed by commit(), or straight through the
 * store. resolveProtocol and getHostForPath combine build type, flavor and stored values to pick
 * the URL scheme and API host.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.tencent.mmkv.MMKV;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.file.InitAppFileManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.FunctionSwitchBean;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicSPBean;
import com.zalvotec.util.FlavorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class AppInfoSPManager {
    /**
     * Scheme prefixes returned by resolveProtocol; each includes the "://" separator.
     */
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * Same text as the fallback getAppsFlyerId returns when no id is stored, so a result can be
     * compared with it to spot that case.
     */
    public static final String DEFAULT_VALUE = "default";
    /**
     * volatile so a thread that sees a non-null instance in the unlocked check also sees its fully
     * initialized fields.
     */
    private static volatile AppInfoSPManager instance;
    /**
     * Namespaces SKU detail entries inside the shared store, keeping them apart from the named
     * settings keys.
     */
    private final static String SKU_ID_PREFIX = "skuID:";

    /**
     * Set once in initStorage; every getter reads from it, and some setters write to it directly.
     */
    private MMKV mmkv;
    /**
     * Taken once from mmkv and reused by most setters; setters that end with commit() request the
     * write to be committed before returning.
     */
    private SharedPreferences.Editor editor;

    private AppInfoSPManager() {
        // All storage setup runs here, so the first getInstance call carries the MMKV
        // initialization and any migration cost.
        initStorage();
    }

    private void initStorage() {
        // MMKV needs its root directory set before any instance is opened; a null root means it
        // has not been initialized in this process yet, which also requires WBContext to supply an
        // app context.
        if (MMKV.getRootDir() == null) {
            MMKVManager.initMmkv(WBContext.getAppContext().getApplicationContext());
        }
        // Multi-process mode lets other processes of the app open the same ID and share the same
        // values.
        mmkv = MMKV.mmkvWithID("default_preferences", MMKV.MULTI_PROCESS_MODE);
        editor = mmkv.edit();
        // 处理旧版本SP迁移
        int currentVersionCode = 0;
        try {
            currentVersionCode = Integer.parseInt("100426");
        }catch (Exception e) {
            // do nothing
        }
        // version code <= 90004?
        boolean needImport = currentVersionCode <= 90004;
        // Import runs only for version codes up to 90004: 90004 imports, 90005 skips.
        if (needImport) {
            // The legacy file has the same name as the MMKV ID and is read through SPModule's
            // context.
            SharedPreferences sp = SPModule.getContext().getSharedPreferences("default_preferences", Context.MODE_PRIVATE);
            Map<String, ?> all = sp.getAll();
            // An empty legacy file is left untouched; otherwise its entries are copied into MMKV
            // and the file is cleared with a synchronous commit, so a later launch finds nothing
            // to import again.
            if (all.size() > 0) {
                mmkv.importFromSharedPreferences(sp);
                sp.edit().clear().commit();
            }
        }
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AppInfoSPManager getInstance() {
        if (instance == null) {
            synchronized (AppInfoSPManager.class) {
                if (instance == null) {
                    instance = new AppInfoSPManager();
                }
            }
        }
        return instance;
    }

    /**
     * True once markInitAppFileTime has stored any non-empty value under the key supplied by
     * InitAppFileManager; the stored time itself is not compared.
     */
    public boolean isInitAppFileSet() {
        return !TextUtils.isEmpty(mmkv.getString(InitAppFileManager.getFileKey(), ""));
    }

    public void markInitAppFileTime() {
        // Stores the current time in epoch milliseconds as a decimal string, which is non-empty
        // and so satisfies isInitAppFileSet.
        editor.putString(InitAppFileManager.getFileKey(), "" + System.currentTimeMillis()).commit();
    }

    /**
     * E.g.
     * <ul>
     * <li>http://203.0.113.6/api/remoteConfigBasic</li>
     * *  <li>https://api.service.example/api/remoteConfigBasic</li>
     * <li>https://api.service.example/api/session/passwordLogin</li>
     * </ul>
     *
     * @param api relative url
     * @return protocol prefix
     */
    public String resolveProtocol(String api) {
        // A known flavor wins over everything: HTTPS whatever the build type, stored flags or api
        // path.
        if (FlavorUtils.isKnownFlavor()) {
            return HTTPS_PREFIX;
        }

        // In debug builds only the stored debug domain decides: the four listed hosts get plain
        // HTTP, and any other host, including the default debug domain, gets HTTPS.
        // getDebugHttpDomain is read again for each comparison.
        if (WBBuildConfig.isDebugBuild()) {
            if ("203.0.113.6".equals(getDebugHttpDomain())
                    || "203.0.113.47".equals(getDebugHttpDomain())
                    || "203.0.113.178".equals(getDebugHttpDomain())
                    || "192.168.51.251".equals(getDebugHttpDomain())) {
                return HTTP_PREFIX;
            } else {
                return HTTPS_PREFIX;
            }
        } else {// release mode
            //App use HTTPS
            if (getApiUseHttps() == 1)
                return HTTPS_PREFIX;

            //Remote config always uses HTTPS
            if (api.equals("/api/remoteConfigBasic"))
                return HTTPS_PREFIX;

            //Others use HTTP
            return HTTP_PREFIX;
        }
    }

    /**
     * The permission flags default to false and only have grant methods here; clearAll is the only
     * call in this class that turns one back to false.
     */
    public boolean isPermissionLbs() {
        return mmkv.getBoolean("permission_lbs", false);
    }

    public void grantLbsPermission() {
        editor.putBoolean("permission_lbs", true).commit();
    }

    public boolean isPermissionCamera() {
        return mmkv.getBoolean("permission_camera", false);
    }

    public void grantCameraPermission() {
        editor.putBoolean("permission_camera", true).commit();
    }

    public boolean isPermissionMicrophone() {
        return mmkv.getBoolean("permission_microphone", false);
    }

    public void grantMicrophonePermission() {
        editor.putBoolean("permission_microphone", true).commit();
    }

    public boolean isPermissionPhone() {
        return mmkv.getBoolean("permission_phone", false);
    }

    public void grantPhonePermission() {
        editor.putBoolean("permission_phone", true).commit();
    }

    public boolean isPermissionStorage() {
        return mmkv.getBoolean("permission_storage", false);
    }

    public void grantStoragePermission() {
        editor.putBoolean("permission_storage", true).commit();
    }

    public void setUserId(String userid) {
        editor.putString("userid", userid).commit();
    }

    /**
     * Empty string when no id is stored, so hasUserId treats an absent id and an empty one alike.
     */
    public String getUserId() {
        return mmkv.getString("userid", "");
    }

    public boolean hasUserId() {
        return !TextUtils.isEmpty(getUserId());
    }

    public void setHtmlDomainName(String htmlDomainName) {
        editor.putString("htmlDomainName", htmlDomainName).commit();
    }

    /**
     * Falls back to the built-in host when no domain has been stored.
     */
    public String getHtmlDomainName() {
        return mmkv.getString("htmlDomainName", "www.service.example");
    }

    public void setApiDomainName(String apiDomainName) {
        editor.putString("apiDomainName", apiDomainName).commit();
    }

    public String getApiDomainName() {
        return mmkv.getString("apiDomainName", "api.service.example");
    }

    public void setChatDomainName(String chatDomainName) {
        editor.putString("chatDomainName", chatDomainName).commit();
    }

    /**
     * Read back by getSensorDomainName, which defaults to an empty string rather than a built-in
     * host.
     */
    public void setSensorDomainName(String sensorDomainName) {
        editor.putString("sensorDomainName", sensorDomainName).commit();
    }

    public void setXmppDomainName(String xmppDomainName) {
        editor.putString("xmppDomainName", xmppDomainName).commit();
    }

    public void setHtmlUseHttps(int useHttps) {
        editor.putInt("htmlUseHttps", useHttps).commit();
    }

    /**
     * HTTPS switches are stored as ints defaulting to 0; resolveProtocol treats only an API value
     * of 1 as on.
     */
    public int getHtmlUseHttps() {
        return mmkv.getInt("htmlUseHttps", 0);
    }

    public void setApiUseHttps(int useHttps) {
        editor.putInt("apiUseHttps", useHttps).commit();
    }

    public int getApiUseHttps() {
        return mmkv.getInt("apiUseHttps", 0);
    }

    public void setChatUseSsl(int chatUseSsl) {
        editor.putInt("chatUseSSL", chatUseSsl).commit();
    }

    /**
     * SSL switch for chat, stored under "chatUseSSL" and defaulting to 0.
     */
    public int getChatUseSsl() {
        return mmkv.getInt("chatUseSSL", 0);
    }

    /**
     * 获取可用https的接口列表
     *
     * @return 接口列表,未配置时为null
     */
    public Set<String> getApiUseHttpsApiList() {
        return mmkv.getStringSet("apiUseHttpsApiList", null);
    }

    /**
     * 配置可用https的接口列表
     *
     * @param httpsApiSet 接口列表
     */
    public void setApiUseHttpsApiList(Set<String> httpsApiSet) {
        editor.putStringSet("apiUseHttpsApiList", httpsApiSet).commit();
    }

    public int getFeedTabSelect() {
        // Returns -1 when no tab has been saved.
        return mmkv.getInt("FeedTabSelect", -1);
    }

    public void setFeedTabSelect(int showTab) {
        // Unlike the domain setters, this and many setters below call put on the editor without
        // commit().
        editor.putInt("FeedTabSelect", showTab);
    }

    public String getFeedTabSelectName() {
        return mmkv.getString("FeedTabSelectName", "");
    }

    public void setFeedTabSelectName(String showName) {
        editor.putString("FeedTabSelectName", showName);
    }

    public boolean isFeedAttentionFirst() {
        return mmkv.getBoolean("FeedAttentionFirst", true);
    }

    public void setFeedAttentionFirst(boolean first) {
        editor.putBoolean("FeedAttentionFirst", first);
    }

    public long getNewFeedTime() {
        return mmkv.getLong("NewFeedTime", 0L);
    }

    public void setNewFeedTime(long time) {
        editor.putLong("NewFeedTime", time);
    }

    public int getCreateLiveRoomType() {
        // Defaults to 1 when no type has been stored.
        return mmkv.getInt("createLiveRoomType", 1);
    }

    public void setCreateLiveRoomType(int type) {
        // Writes through mmkv directly rather than the editor, as several setters further down
        // also do.
        mmkv.putInt("createLiveRoomType", type);
    }

    public int getFindTabHide() {
        return mmkv.getInt("FindTabHide", 0);
    }

    public void setFindTabHide(int hide) {
        editor.putInt("FindTabHide", hide);
    }

    public int getMsgRecommendHide() {
        return mmkv.getInt("MsgRecommendHide", 0);
    }

    public void setMsgRecommendHide(int hide) {
        editor.putInt("MsgRecommendHide", hide);
    }

    public int getMsgAddFriends() {
        return mmkv.getInt("MsgAddFriends", 0);
    }

    public void setMsgAddFriends(int hide) {
        editor.putInt("MsgAddFriends", hide);
    }

    public int getMsgChatHide() {
        return mmkv.getInt("MsgChatHide", 0);
    }

    public void setMsgChatHide(int hide) {
        editor.putInt("MsgChatHide", hide);
    }

    public int getMsgRecommendListHide() {
        return mmkv.getInt("MsgRecommendListHide", 0);
    }

    public void setMsgRecommendListHide(int hide) {
        editor.putInt("MsgRecommendListHide", hide);
    }

    public int getMsgJudgeHide() {
        return mmkv.getInt("MsgJudgeHide", 0);
    }

    public void setMsgJudgeHide(int hide) {
        editor.putInt("MsgJudgeHide", hide);
    }

    public int getHomeDiaMondAndGoldHide() {
        return mmkv.getInt("HomeDiaMondAndGoldHide", 0);
    }

    public void setHomeDiaMondAndGoldHide(int hide) {
        editor.putInt("HomeDiaMondAndGoldHide", hide);
    }

    public int getHomeBannerHide() {
        return mmkv.getInt("HomeBannerHide", 0);
    }

    public void setHomeBannerHide(int hide) {
        editor.putInt("HomeBannerHide", hide);
    }

    public int getMineOptionHide() {
        return mmkv.getInt("MineOptionHide", 0);
    }

    public void setMineOptionHide(int hide) {
        editor.putInt("MineOptionHide", hide);
    }

    public int getMineDetailHide() {
        return mmkv.getInt("MineDetailHide", 0);
    }

    public void setMineDetailHide(int hide) {
        editor.putInt("MineDetailHide", hide);
    }

    public String getMineIdChange() {
        // The fallback is read from string resources on each call, so it follows the current
        // resource configuration and needs WBContext to supply a context.
        return mmkv.getString("MineIdChange", WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2068));
    }

    public void setMineIdChange(String change) {
        editor.putString("MineIdChange", change);
    }

    public boolean isApiEnvRelease() {
        // Release builds always report the release environment; only debug builds read the stored
        // flag, which defaults to false.
        if (WBBuildConfig.isDebugBuild()) {
            return mmkv.getBoolean("apiEnvRelease", false);
        }
        return true;
    }

    public void setApiEnvRelease(boolean apiEnvRelease) {
        // Does nothing in non-debug builds, matching isApiEnvRelease, which never reads the flag
        // there.
        if (WBBuildConfig.isDebugBuild()) {
            editor.putBoolean("apiEnvRelease", apiEnvRelease);
        }
    }

    public int getLoginQQHide() {
        return mmkv.getInt("LoginQQHide", 0);
    }

    public void setLoginQQHide(int hide) {
        editor.putInt("LoginQQHide", hide);
    }

    public String getLoginHelp() {
        return mmkv.getString("LoginHelp", "");
    }

    public void setLoginHelp(String link) {
        editor.putString("LoginHelp", link);
    }

    public String getAppIdAgora() {
        // Defaults to Config.appKey when no key has been stored.
        return mmkv.getString("appIdAgora", Config.appKey);
    }

    public void setAppIdAgora(String appKey) {
        editor.putString("appIdAgora", appKey);
    }

    public int getPaintABtest() {
        // Defaults to 1 when unset.
        return mmkv.getInt("PaintABtest", 1);
    }

    public void setPaintABtest(int paintABtest) {
        editor.putInt("PaintABtest", paintABtest);
    }

    public void setLogReportConfig(String value) {
        mmkv.putString("logReportConfig", value);
    }

    public String getLogReportConfig() {
        // Returns null rather than an empty string when unset, so a config that was never set
        // stays distinct from an empty one.
        return mmkv.getString("logReportConfig", null);
    }

    public void clearAll() {
        // Removes every key in this store, shared across processes, including permission grants,
        // the user id, domains and one-way markers such as init_app_q; the singleton stays usable
        // afterwards.
        mmkv.clearAll();
    }

    public String getPrivacyProtocolUrl() {
        return mmkv.getString("privacyProtocolUrl", null);
    }

    public void setPrivacyProtocolUrl(String url) {
        editor.putString("privacyProtocolUrl", url);
    }

    /**
     * 游戏中心页面gameTypeId
     */
    public int getGameCenterId() {
        return mmkv.getInt("gameCenterId", -1);
    }

    public void setGameCenterId(int gameCenterId) {
        editor.putInt("gameCenterId", gameCenterId).commit();
    }

    public String getAppRegion() {
        // The region name and region code defaults form a pair, but each setter writes only its
        // own key, so the two drift apart unless both are set.
        return mmkv.getString("appRegion", "السعودية");
    }

    public void setAppRegion(String appRegion) {
        editor.putString("appRegion", appRegion);
    }


    public String getAppRegionRegion() {
        return mmkv.getString("appRegionRegion", "SA");
    }

    public void setAppRegionRegion(String appRegionRegion) {
        editor.putString("appRegionRegion", appRegionRegion);
    }

    public void setAppLang(String language, String country, String variant) {
        // The locale is stored as three separate keys; getAppLang reads them back in the same
        // language, country, variant order.
        editor.putString("AppLang_language", language);
        editor.putString("AppLang_country", country);
        editor.putString("AppLang_variant", variant);
    }


    public String[] getAppLang() {
        // Missing parts come back as empty strings, so the result is always a three-element array.
        String language = mmkv.getString("AppLang_language", "");
        String country = mmkv.getString("AppLang_country", "");
        String variant = mmkv.getString("AppLang_variant", "");
        return new String[]{language, country, variant};
    }

    public void setAppUserLang(String language, String country, String variant) {
        // Same layout as setAppLang under separate AppLang_user_ keys, so the app locale and the
        // user-chosen locale are stored independently.
        editor.putString("AppLang_user_language", language);
        editor.putString("AppLang_user_country", country);
        editor.putString("AppLang_user_variant", variant);
    }


    public String[] getAppUserLang() {
        String language = mmkv.getString("AppLang_user_language", "");
        String country = mmkv.getString("AppLang_user_country", "");
        String variant = mmkv.getString("AppLang_user_variant", "");
        return new String[]{language, country, variant};
    }

    public boolean isInitAppQ() {
        // One-way marker: defaults to false and only ever set to true in this class.
        return mmkv.getBoolean("init_app_q", false);
    }

    public void markInitAppQ() {
        editor.putBoolean("init_app_q", true).commit();
    }

    public boolean isInitAppQ2() {
        return mmkv.getBoolean("init_app_q2", false);
    }

    public void markInitAppQ2() {
        editor.putBoolean("init_app_q2", true).commit();
    }

    public boolean isRelicCrash() {
        // Another one-way marker, set to true by markRelicCrash and reset only by clearAll.
        return mmkv.getBoolean("relicCrash", false);
    }

    public void markRelicCrash() {
        editor.putBoolean("relicCrash", true).commit();
    }

    // region message filter.
    public int getReceiveMsgFilter() {
        // Both message filters default to 0 and are saved with commit().
        return mmkv.getInt("receiveMsgFilter", 0);
    }

    public void setReceiveMsgFilter(int filter) {
        editor.putInt("receiveMsgFilter", filter).commit();
    }

    public int getSendMsgFilter() {
        return mmkv.getInt("sendMsgFilter", 0);
    }

    public void setSendMsgFilter(int filter) {
        editor.putInt("sendMsgFilter", filter).commit();
    }
    // endregion

    public String getBlindDateHelpUrl() {
        return mmkv.getString("blindDateHelpUrl", "");
    }

    public void setBlindDateHelpUrl(String val) {
        mmkv.putString("blindDateHelpUrl", val);
    }

    public int getSaLogStrategy() {
        // Defaults to 1 when unset.
        return mmkv.getInt("saLogStrategy", 1);
    }

    public void setSaLogStrategy(int saLogStrategy) {
        mmkv.putInt("saLogStrategy", saLogStrategy);
    }

    public String getProductionSensor() {
        return mmkv.getString("productionSensor", "");
    }

    public void setProductionSensor(String sensorProject) {
        editor.putString("productionSensor", sensorProject).commit();
    }

    public void setAvatarUrl(String avatarUrl) {
        mmkv.putString("AvatarUrl", avatarUrl);
    }

    public String getAvatarUrl() {
        return mmkv.getString("AvatarUrl", "");
    }

    public String getStaticVipIconUrl() {
        return mmkv.getString("StaticVipIconUrl", "");
    }

    public void setStaticVipIconUrl(String vipIconUrl) {
        editor.putString("StaticVipIconUrl", vipIconUrl);
    }

    public String getSmallStaticVipIconUrl() {
        return mmkv.getString("SmallStaticVipIconUrl", "");
    }

    public void setSmallStaticVipIconUrl(String vipIconUrl) {
        editor.putString("SmallStaticVipIconUrl", vipIconUrl);
    }

    public String getDynamicDressUrl() {
        return mmkv.getString("dynamicDressUrl", "");
    }

    public void setDynamicDressUrl(String url) {
        editor.putString("dynamicDressUrl", url);
    }

    public String getExchangeShopUrl() {
        return mmkv.getString("exchangeShopUrl", "");
    }

    public void setExchangeShopUrl(String url) {
        editor.putString("exchangeShopUrl", url);
    }

    public String getBroadcastDoubleHit() {
        return mmkv.getString("BroadcastDoubleHit", "");
    }

    public void setBroadcastDoubleHit(String broadcastDoubleHit) {
        editor.putString("BroadcastDoubleHit", broadcastDoubleHit);
    }

    public String getSpecialConfig() {
        return mmkv.getString("SpecialConfig", null);
    }

    public void setSpecialConfig(String specialConfig) {
        editor.putString("SpecialConfig", specialConfig);
    }

    public int getYouDrawMeGuessHide() {
        return mmkv.getInt("YouDrawMeGuessHide", 0);
    }

    public void setYouDrawMeGuessHide(int hide) {
        editor.putInt("YouDrawMeGuessHide", hide);
    }

    public String getFirstDayShowFollowRed() {
        return mmkv.getString("FirstDayShowFollowRed", "");
    }

    public void setFirstDayShowFollowRed(String day) {
        editor.putString("FirstDayShowFollowRed", day);
    }

    public String getViplink() {
        return mmkv.getString("Viplink", "");
    }

    public void setViplink(String link) {
        editor.putString("Viplink", link);
    }

    public void setVipIconShow(int isShow) {
        editor.putInt("VipIconShow", isShow);
    }

    public int getVipIconShow() {
        return mmkv.getInt("VipIconShow", 0);
    }

    public String getVipIconUrl() {
        return mmkv.getString("VipIconUrl", "");
    }

    public void setVipIconUrl(String url) {
        editor.putString("VipIconUrl", url);
    }

    public String getVipIconWithLevelUrl() {
        return mmkv.getString("VipIconWithLevelUrl", "");
    }

    public void setVipIconWithLevelUrl(String url) {
        editor.putString("VipIconWithLevelUrl", url);
    }

    public int getIsFullWebview() {
        return mmkv.getInt("isFullWebview", 0);
    }

    public void setIsFullWebview(int isFullWebview) {
        mmkv.putInt("isFullWebview", isFullWebview);
    }

    public void setHasPostFeedTipsShow(boolean needShow) {
        editor.putBoolean("HasPostFeedTipsShow", needShow);
    }

    public boolean isHasPostFeedTipsShow() {
        return mmkv.getBoolean("HasPostFeedTipsShow", false);
    }

    public String getUsername() {
        return mmkv.getString("username", "");
    }

    public void setUsername(String username) {
        editor.putString("username", username).commit();
    }

    public String getPassword() {
        // Unlike username, which defaults to "", the password defaults to null when unset.
        return mmkv.getString("password", null);
    }

    public void setPassword(String password) {
        editor.putString("password", password).commit();
    }

    public boolean isUserCharmOpen() {
        // Only a stored value of 1 counts as open; the default 0 and any other value give false.
        return mmkv.getInt("isUserCharmOpen", 0) == 1;
    }

    public void setUserCharmOpen(int isShow) {
        mmkv.putInt("isUserCharmOpen", isShow);
    }

    public String getChoosedRegion() {
        return mmkv.getString("ChoosedRegion", "");
    }

    public void setChoosedRegion(String region) {
        editor.putString("ChoosedRegion", region);
    }

    /**
     * @return 国家id
     */
    public String getChoosedRegionId() {
        return mmkv.getString("ChoosedRegionID", "");
    }

    /**
     *
     * @param region 国家id
     */
    public void setChoosedRegionId(String region) {
        editor.putString("ChoosedRegionID", region);
    }

    public String getChoosedRegionTemp() {
        return mmkv.getString("ChoosedRegionTemp", "");
    }

    public void setChoosedRegionTemp(String region) {
        editor.putString("ChoosedRegionTemp", region);
    }

    public int getShineRankSwitch() {
        return mmkv.getInt("shineRankSwitch", 0);
    }

    public void setShineRankSwitch(int switcher) {
        mmkv.putInt("shineRankSwitch", switcher);
    }

    public String getMqttConf() {
        // When nothing is stored, the default JSON is built by MqttUtils on each call.
        return mmkv.getString("mqttConf", MqttUtils.getDefaultMqttConfigJson());
    }

    public void setMqttConf(String mqttConf) {
        editor.putString("mqttConf", mqttConf).commit();
    }

    public String getDebugHttpDomain() {
        // Debug HTTP and HTML domains share the same default host; resolveProtocol compares the
        // HTTP one against its listed hosts.
        return mmkv.getString("debugHTTPDomain", "test.staging.example");
    }

    public void setDebugHttpDomain(String domain) {
        editor.putString("debugHTTPDomain", domain).commit();
    }

    public String getDebugHtmlDomain() {
        return mmkv.getString("debugHTMLDomain", "test.staging.example");
    }

    public void setDebugHtmlDomain(String domain) {
        editor.putString("debugHTMLDomain", domain).commit();
    }

    @Nullable
    public String getWBPreviewData() {
        // Null when no preview data has been stored.
        return mmkv.getString("WBPreviewData", null);
    }

    public void setWBPreviewData(String json) {
        editor.putString("WBPreviewData", json).commit();
    }

    public boolean isGpsNeedShow() {
        return mmkv.getBoolean("GpsNeedShow", true);
    }

    public void setGpsNeedShow(boolean need) {
        editor.putBoolean("GpsNeedShow", need);
    }

    public String getRegionList() {
        return mmkv.getString("RegionList", "");
    }

    public void setRegionList(String regions) {
        editor.putString("RegionList", regions);
    }

    public String getSincereHelpUrl() {
        return mmkv.getString("sincereHelpUrl", "");
    }

    public void setSincereHelpUrl(String url) {
        mmkv.putString("sincereHelpUrl", url);
    }

    public String getSensorDomainName() {
        return mmkv.getString("sensorDomainName", "");
    }

    //设备唯一标识
    public void setGifsDeviceInfo(String s){editor.putString("gifsDeviceInfo",s).commit();}

    /**
     * Returns null, not an empty string, when no device info has been saved.
     */
    public String getGifsDeviceInfo(){return mmkv.getString("gifsDeviceInfo",null);}

    public void setGroupChatIsOpen(int groupChatIsOpen) {
        editor.putInt("groupChatIsOpen", groupChatIsOpen).commit();
    }

    public int getGroupChatIsOpen() {
        // Defaults to 1 when unset, unlike most int switches here, which default to 0.
        return mmkv.getInt("groupChatIsOpen", 1);
    }

    public ArrayList<String> getLoginTypeList() {
        // Stored as one comma-joined string; the default gives [line, facebook, phone]. The result
        // is wrapped in a new ArrayList so the caller may add or remove entries.
        String[] loginTypes = TextUtils.split(mmkv.getString("loginTypeList", "line,facebook,phone"), ",");
        return new ArrayList<>(Arrays.asList(loginTypes));
    }

    public void setLoginTypeList(ArrayList<String> loginTypes) {
        // Null or empty lists are ignored, so the previous value is kept and the stored list can
        // never be set empty here.
        if (loginTypes != null && !loginTypes.isEmpty()) {
            mmkv.putString("loginTypeList", TextUtils.join(",", loginTypes));
        }
    }

    public void setGameTypeToBizTypeMap(String mapString) {
        editor.putString("gameTypeToBizTypeMap", mapString).commit();
    }

    public String getGameTypeToBizTypeMap() {
        // The default is a JSON object mapping three game type keys to biz type numbers.
        return mmkv.getString("gameTypeToBizTypeMap", "{\"1004\":7,\"1100\":8,\"100\":10}");
    }

    public int getLoginLastType() {
        // Both login type values default to -1 when unset.
        return mmkv.getInt("loginLastType", -1);
    }

    public void setLoginLastType(int tab) {
        editor.putInt("loginLastType", tab);
    }

    public int getLoginTypeOrdinal() {
        return mmkv.getInt("LoginTypeOrdinal", -1);
    }

    public void setLoginTypeOrdinal(int tab) {
        editor.putInt("LoginTypeOrdinal", tab);
    }

    public boolean isImagePickGif() {
        return mmkv.getBoolean("ImagePickGif", true);
    }

    public void setImagePickGif(boolean show) {
        editor.putBoolean("ImagePickGif", show);
    }

    public String getAppsFlyerId() {
        // Defaults to the text "default", the same as DEFAULT_VALUE, and the value is logged on
        // every read.
        String id = mmkv.getString("appsFlyerID", "default");
        WBLogger.d("getAppsFlyerId:[" + id + "]");
        return id;
    }

    public void setAppsFlyerId(String id) {
        WBLogger.d("setAppsFlyerID:[" + id + "]");
        // Null or empty ids are logged but not stored, so a previously saved id survives.
        if (!TextUtils.isEmpty(id))
            editor.putString("appsFlyerID", id);
    }

    public String getForbiddendDeviceOpt() {
        return mmkv.getString("forbiddendDeviceOpt", "");
    }

    public void setForbiddendDeviceOpt(String s) {
        editor.putString("forbiddendDeviceOpt", s).commit();
    }

    //开关接口
    public FunctionSwitchBean getFunctionSwitchBean() {
        // A missing entry parses from "{}", giving a bean with its field defaults; malformed JSON
        // also yields a fresh bean after the stack trace is printed.
        String json = mmkv.getString("functionSwitchBean", "{}");
        FunctionSwitchBean functionSwitchBean;
        try {
            functionSwitchBean = WBGson.getGson().fromJson(json, FunctionSwitchBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            functionSwitchBean = new FunctionSwitchBean();
        }
        return functionSwitchBean;
    }


    public void setFunctionSwitchBean(String functionSwitchBeanStr) {
        // Stores the raw JSON string unchecked; it is parsed only in getFunctionSwitchBean, which
        // falls back to a fresh bean on malformed JSON.
        mmkv.putString("functionSwitchBean", functionSwitchBeanStr);
    }

    public void setAsTopicSlipTip(boolean talkTipsIsShow) {
        editor.putBoolean("asTopicSlipTip", talkTipsIsShow).commit();
    }

    public boolean isAsTopicSlipTip() {
        return mmkv.getBoolean("asTopicSlipTip", false);
    }

    public String getSkuDetails(String skuId) {
        // The key is the prefix plus the id: skuId "gold_100" reads "skuID:gold_100", and a null
        // id forms "skuID:null". Returns an empty string when absent.
        return mmkv.getString(SKU_ID_PREFIX + skuId, "");
    }

    public void setSkuDetails(String skuId, String skuDetailsOriginalJson) {
        mmkv.putString(SKU_ID_PREFIX + skuId, skuDetailsOriginalJson);
    }

    public UserMusicSPBean getSortMusicList() {
        // Written by encode as a Parcelable, so it is read back through decodeParcelable with the
        // same class.
        return mmkv.decodeParcelable("sortMusicList", UserMusicSPBean.class);
    }

    public void setSortMusicList(UserMusicSPBean musicSPBean) {
        mmkv.encode("sortMusicList", musicSPBean);
    }

    /**
     * Host that serves the given API path: the saved API domain (the debug domain in debug builds
     * that are not switched to the release environment). Never null.
     */
    public String getHostForPath(String path) {
        // Debug builds not switched to the release environment use the debug domain; release
        // builds, where isApiEnvRelease is always true, use the stored API domain or its built-in
        // default.
        String host = WBBuildConfig.isDebugBuild() && !isApiEnvRelease() ? getDebugHttpDomain() : getApiDomainName();
        // Maps null to an empty string to keep the non-null contract.
        return host == null ? "" : host;
    }

    public boolean isDeviceRegistered() {
        // One-way flag: default false, and only set to true with commit().
        return mmkv.getBoolean("deviceRegistered", false);
    }

    public void setDeviceRegistered() {
        editor.putBoolean("deviceRegistered", true).commit();
    }

    public boolean isFileStoreInitialized() {
        // Separate one-way markers for the general file store and the scoped file store; setting
        // one does not affect the other.
        return mmkv.getBoolean("fileStoreInitialized", false);
    }

    public void setFileStoreInitialized() {
        editor.putBoolean("fileStoreInitialized", true).commit();
    }

    public boolean isScopedFileStoreInitialized() {
        return mmkv.getBoolean("scopedFileStoreInitialized", false);
    }

    public void setScopedFileStoreInitialized() {
        editor.putBoolean("scopedFileStoreInitialized", true).commit();
    }

    public boolean isPhonePermissionTracked() {
        // Tracking and reporting markers default to false and have only set-to-true methods here.
        return mmkv.getBoolean("phonePermissionTracked", false);
    }

    public void setPhonePermissionTracked() {
        editor.putBoolean("phonePermissionTracked", true).commit();
    }

    public boolean isStoragePermissionTracked() {
        return mmkv.getBoolean("storagePermissionTracked", false);
    }

    public void setStoragePermissionTracked() {
        editor.putBoolean("storagePermissionTracked", true).commit();
    }

    public int getAccountState() {
        // From here to isTicketEnabled, only getPendingRoute has a setter in this class; the rest
        // return their defaults until a value is written under the same key in the
        // "default_preferences" store.
        return mmkv.getInt("accountState", 0);
    }

    public String getBroadcastShoutConfig() {
        return mmkv.getString("broadcastShoutConfig", null);
    }

    public int getConfigEntrySwitch() {
        return mmkv.getInt("configEntrySwitch", 0);
    }

    public int getCustomIdSwitch() {
        return mmkv.getInt("customIdSwitch", 0);
    }

    public String getCustomIdName() {
        return mmkv.getString("customIdName", "");
    }

    public int getHideRoseFlag() {
        return mmkv.getInt("hideRoseFlag", 0);
    }

    public int getHideShareSwitch() {
        return mmkv.getInt("hideShareSwitch", 0);
    }

    public int getHideState() {
        return mmkv.getInt("hideState", 0);
    }

    public int getHomeType() {
        // Home and launch types default to -1 when unset, unlike the neighbouring ints, which
        // default to 0.
        return mmkv.getInt("homeType", -1);
    }

    public int getLaunchType() {
        return mmkv.getInt("launchType", -1);
    }

    public String getPendingRoute() {
        return mmkv.getString("pendingRoute", "");
    }

    public void setPendingRoute(String value) {
        // Saved with commit(); an empty string is what getPendingRoute returns when nothing is
        // pending.
        editor.putString("pendingRoute", value).commit();
    }

    public int getProfileDisplayMode() {
        return mmkv.getInt("profileDisplayMode", 0);
    }

    public int getShineIconStyle() {
        return mmkv.getInt("shineIconStyle", 0);
    }

    public int getSpacingStyle() {
        return mmkv.getInt("spacingStyle", 0);
    }

    public boolean isAnyFileTypeAllowed() {
        return mmkv.getBoolean("anyFileTypeAllowed", false);
    }

    public boolean isNewStarIconEnabled() {
        return mmkv.getBoolean("newStarIconEnabled", false);
    }

    public boolean isSkipAuthCheck() {
        return mmkv.getBoolean("skipAuthCheck", false);
    }

    public boolean isTicketEnabled() {
        // Unlike the other boolean switches in this group, this defaults to true.
        return mmkv.getBoolean("ticketEnabled", true);
    }

    public boolean isLocationPermissionReported() {
        return mmkv.getBoolean("locationPermissionReported", false);
    }

    /**
     * One-way marker set with commit(); only clearAll resets it to false.
     */
    public void setLocationPermissionReported() {
        editor.putBoolean("locationPermissionReported", true).commit();
    }
}
