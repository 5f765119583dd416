/*
 * Turns a JSON object of remote settings into plain fields with getters, reading each key only
 * when it is present, so absent keys keep their defaults: null for text, 0 for most flags, and 1
 * for msgRecommendListHide and saLogStrategy. Object-valued keys are kept as JSON text rather than
 * parsed further. Two keys, openWx1Login and gameCenterId, are not kept here but are written
 * straight to shared-preference managers during parsing. A value that cannot be read as the
 * expected type stops parsing at that key, leaving every later key at its default.
 */
package com.zalvotec.who.login.bean;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigBasic {
    private String sensorDomainName;
    private String chatDomainName;
    private String htmlDomainName;
    private String xmppDomainName;
    private String apiDomainName;
    private String cdnPrefix;
    private int apiUseHttps;                            //是否使用https
    private Set<String> apiUseHttpsApiList;
    private Set<String> domainList;                     //备用域名列表
    private int chatUseSSL;                             //1为开始，0为关闭
    private int htmlUseHttps;                           //html 是否使用https
    private int androidAutoTrace;
    private String mqttConf;
    private String gameTypeToBizTypeMap;
    private int groupChatIsOpen;                        //群聊开关
    private int sendMsgFilter;                          //只允许给好友发消息
    private int receiveMsgFilter;                       //只接收好友消息
    private int findTabHide;                            //发现 Tab 的显示 1：隐藏
    private int loginQQHide;                            //QQ 登录显示
    private int homeBannerHide;                         //首页 Banner 显示
    private int msgRecommendHide;                       //消息_推荐关注_显示
    /**
     * Starts at 1, so it stays 1 when the key is missing, unlike the other hide flags, which fall
     * to 0.
     */
    private int msgRecommendListHide = 1;
    private int mineOptionHide;                         //个人中心_菜单选项的整体显示
    private String loginHelp;                           //帮助页固定内容
    private String productionSensor;                    //sensor domain 的 productionurl
    private String appIdAgora;                          //声网的appId

    private String privacyProtocolUrl;                  // 隐私协议的url

    private ArrayList<String> loginTypeList;

    /**
     * Defaults to 1 when saLogStrategy is absent or when parsing stops before reaching it.
     */
    private int saLogStrategy = 1;                                //sa log 日志策略


    /**
     * Leaves every field at its default, including a null domainList, which the JSON constructor
     * would otherwise create.
     */
    public RemoteConfigBasic() {

    }

    /**
     * Keys are read one by one in a fixed order behind has checks, so a missing key is skipped
     * silently. A present key whose value cannot be read as the requested type throws
     * JSONException and ends parsing there.
     */
    public RemoteConfigBasic(JSONObject basic) {
        try {
            if (basic.has("apiDomainName"))
                apiDomainName = basic.getString("apiDomainName");

            if (basic.has("chatDomainName"))
                chatDomainName = basic.getString("chatDomainName");

            if (basic.has("htmlDomainName"))
                htmlDomainName = basic.getString("htmlDomainName");

            if (basic.has("xmppDomainName")) {
                xmppDomainName = basic.getString("xmppDomainName");
            }

            if (basic.has("sensorDomainName"))
                sensorDomainName = basic.getString("sensorDomainName");

            if (basic.has("cdnPrefix"))
                cdnPrefix = basic.getString("cdnPrefix");

            if (basic.has("apiUseHttps"))
                apiUseHttps = basic.getInt("apiUseHttps");

            // Created only when the key is present, so getApiUseHttpsApiList returns null
            // otherwise; as a set, it drops repeated entries.
            if (basic.has("apiUseHttpsApiList")) {
                apiUseHttpsApiList = new HashSet<>();
                JSONArray array = basic.getJSONArray("apiUseHttpsApiList");
                for (int i = 0; i < array.length(); i++) {
                    apiUseHttpsApiList.add(array.getString(i));
                }
            }

            // Created before the key check, so once parsing reaches this line domainList is at
            // least an empty set, even without the key; a failure on an earlier key leaves it
            // null.
            domainList = new HashSet<>();
            if (basic.has("domainList")) {
                JSONArray array = basic.getJSONArray("domainList");
                for (int i = 0; i < array.length(); i++) {
                    domainList.add(array.getString(i));
                }
            }

            if (basic.has("chatUseSSL"))
                chatUseSSL = basic.getInt("chatUseSSL");

            if (basic.has("htmlUseHttps"))
                htmlUseHttps = basic.getInt("htmlUseHttps");

            if (basic.has("androidAutoTrace"))
                androidAutoTrace = basic.getInt("androidAutoTrace");

            // mqttConf must be a JSON object and its compact text is stored; a string or number
            // here would throw and skip every later key.
            if (basic.has("mqttConf"))
                mqttConf = basic.getJSONObject("mqttConf").toString();

            if (basic.has("groupChatIsOpen"))
                groupChatIsOpen = basic.getInt("groupChatIsOpen");

            // The JSON key names differ from the fields: onlySendFriendMsg fills sendMsgFilter,
            // and onlyReceiveFriendMsg fills receiveMsgFilter.
            if (basic.has("onlySendFriendMsg"))
                sendMsgFilter = basic.getInt("onlySendFriendMsg");

            if (basic.has("onlyReceiveFriendMsg"))
                receiveMsgFilter = basic.getInt("onlyReceiveFriendMsg");

            if (basic.has("gameTypeToBizTypeMap"))
                gameTypeToBizTypeMap = basic.getJSONObject("gameTypeToBizTypeMap").toString();

            // These values are written to the preference managers during construction rather than
            // stored on this object, so building the object has that effect even if a later key
            // fails.
            if (basic.has("openWx1Login"))
                UserInfoSPManager.getInstance().setOpenWx1Login(basic.getInt("openWx1Login"));

            if (basic.has("gameCenterId"))
                AppInfoSPManager.getInstance().setGameCenterId(basic.getInt("gameCenterId"));

            if (basic.has("findTabHide")) {
                findTabHide = basic.getInt("findTabHide");
            }

            if (basic.has("loginQQHide")) {
                loginQQHide = basic.getInt("loginQQHide");
            }

            if (basic.has("homeBannerHide")) {
                homeBannerHide = basic.getInt("homeBannerHide");
            }

            if (basic.has("msgRecommendHide")) {
                msgRecommendHide = basic.getInt("msgRecommendHide");
            }

            if (basic.has("msgRecommendListHide")) {
                msgRecommendListHide = basic.getInt("msgRecommendListHide");
            }

            if (basic.has("mineOptionHide")) {
                mineOptionHide = basic.getInt("mineOptionHide");
            }

            // loginHelp is read as an object and stored as its JSON text, so getLoginHelp returns
            // text, not a parsed object.
            if (basic.has("loginHelp")) {
                loginHelp = basic.getJSONObject("loginHelp").toString();
            }

            if (basic.has("productionSensor")) {
                productionSensor = basic.getString("productionSensor");
            }

            if (basic.has("appIdAgora")) {
                appIdAgora = basic.getString("appIdAgora");
            }

            if (basic.has("privacyProtocolUrl")) {
                privacyProtocolUrl = basic.getString("privacyProtocolUrl");
            }

            // Unlike the two sets, this list keeps the server's order and any repeats; it stays
            // null when the key is absent.
            if (basic.has("loginTypeList")) {
                JSONArray loginTypeJsons = basic.getJSONArray("loginTypeList");
                loginTypeList = new ArrayList<>();
                for (int i = 0; i < loginTypeJsons.length(); i++) {
                    loginTypeList.add(loginTypeJsons.getString(i));
                }
            }

            if (basic.has("saLogStrategy"))
                saLogStrategy = basic.getInt("saLogStrategy");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the exact value 1; 0, 2 or a missing key all give false.
     */
    public boolean isAutoTack() {
        return androidAutoTrace == 1;
    }

    public String getApiDomainName() {
        return apiDomainName;
    }

    public void setApiDomainName(String apiDomainName) {
        this.apiDomainName = apiDomainName;
    }

    public String getChatDomainName() {
        return chatDomainName;
    }

    public void setChatDomainName(String chatDomainName) {
        this.chatDomainName = chatDomainName;
    }

    public String getHtmlDomainName() {
        return htmlDomainName;
    }

    public void setHtmlDomainName(String htmlDomainName) {
        this.htmlDomainName = htmlDomainName;
    }

    public String getXmppDomainName() {
        return xmppDomainName;
    }

    public void setXmppDomainName(String xmppDomainName) {
        this.xmppDomainName = xmppDomainName;
    }

    public int getApiUseHttps() {
        return apiUseHttps;
    }

    public void setApiUseHttps(int apiUseHttps) {
        this.apiUseHttps = apiUseHttps;
    }

    public String getCdnPrefix() {
        return cdnPrefix;
    }

    public void setCdnPrefix(String cdnPrefix) {
        this.cdnPrefix = cdnPrefix;
    }

    /**
     * May be null when the key was absent or parsing stopped earlier.
     */
    public Set<String> getApiUseHttpsApiList() {
        return apiUseHttpsApiList;
    }

    public void setApiUseHttpsApiList(Set<String> apiUseHttpsApiList) {
        this.apiUseHttpsApiList = apiUseHttpsApiList;
    }

    /**
     * Returns the held set itself, so changes made through it alter this object's state.
     */
    public Set<String> getDomainList() {
        return domainList;
    }

    public int getChatUseSSL() {
        return chatUseSSL;
    }

    public void setChatUseSSL(int chatUseSSL) {
        this.chatUseSSL = chatUseSSL;
    }

    public int getHtmlUseHttps() {
        return htmlUseHttps;
    }

    public void setHtmlUseHttps(int htmlUseHttps) {
        this.htmlUseHttps = htmlUseHttps;
    }

    /**
     * JSON text of the mqttConf object, or null when the key was absent.
     */
    public String getMqttConf() {
        return mqttConf;
    }

    /**
     * Same form as getMqttConf: the object's JSON text, or null.
     */
    public String getGameTypeToBizTypeMap() {
        return gameTypeToBizTypeMap;
    }

    public int getGroupChatIsOpen() {
        return groupChatIsOpen;
    }

    public int getSendMsgFilter() {
        return sendMsgFilter;
    }

    public int getReceiveMsgFilter() {
        return receiveMsgFilter;
    }

    public int getFindTabHide() {
        return findTabHide;
    }

    public void setFindTabHide(int findTabHide) {
        this.findTabHide = findTabHide;
    }

    public void setLoginQQHide(int loginQQHide) {
        this.loginQQHide = loginQQHide;
    }


    public int getLoginQQHide() {
        return loginQQHide;
    }

    public void setHomeBannerHide(int homeBannerHide) {
        this.homeBannerHide = homeBannerHide;
    }

    public int getHomeBannerHide() {
        return homeBannerHide;
    }

    public int getMsgRecommendHide() {
        return msgRecommendHide;
    }

    public void setMsgRecommendHide(int msgRecommendHide) {
        this.msgRecommendHide = msgRecommendHide;
    }

    public int getMsgRecommendListHide() {
        return msgRecommendListHide;
    }

    public void setMsgRecommendListHide(int msgRecommendListHide) {
        this.msgRecommendListHide = msgRecommendListHide;
    }

    public void setMineOptionHide(int mineOptionHide) {
        this.mineOptionHide = mineOptionHide;
    }

    public int getMineOptionHide() {
        return mineOptionHide;
    }

    public void setLoginHelp(String loginHelp) {
        this.loginHelp = loginHelp;
    }

    public String getLoginHelp() {
        return this.loginHelp;
    }

    public String getProductionSensor() {
        return this.productionSensor;
    }

    public String getAppIdAgora() {
        return this.appIdAgora;
    }

    public String getSensorDomainName() {
        return sensorDomainName;
    }


    public String getPrivacyProtocolUrl() {
        return this.privacyProtocolUrl;
    }

    /**
     * May be null; returns the held list itself, not a copy.
     */
    public ArrayList<String> getLoginTypeList() {
        return loginTypeList;
    }

    public int getSaLogStrategy() {
        return saLogStrategy;
    }

}
