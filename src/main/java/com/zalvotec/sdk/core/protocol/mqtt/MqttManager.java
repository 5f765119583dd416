/*
 * Keeps a registry of MQTT connections keyed by "host:port" and derives per-user topic names.
 * Per-module broker settings come from a JSON map stored in AppInfoSPManager, which Gson parses on
 * every lookup; a module key selects an IPConfig with host, port, topic and keepAlive.
 * getModuleConnection resolves the config, getConnection may substitute a debug override, and
 * getOrCreateConnection creates at most one Connection per host:port. Modules that share a broker
 * therefore share a connection. The class also holds an offset used to convert local times to
 * server times.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.bean.IPConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MqttManager {
    private Context context;
    public static final String TAG = "MqttManager";

    /**
     * Keys are toHostPort strings such as "h:1883", so every module whose config points to the
     * same host and port maps to one entry.
     */
    public Map<String, Connection> connections = new ConcurrentHashMap<>();

    public static final String CHAT_MODULE = "chat";
    public static final String MATCH_MODULE = "match";

    public static final String MATCH_RANDOM_MODULE = "matchRandom";
    public static final String MELEE_MODULE = "melee";

    public static final String BALL_MODULE = "ball";
    public static final String TEXAS_MODULE = "texas";
    public static final String WOLF_MODULE = "wolf";

    private boolean started = false;
    /**
     * Volatile so that a value written by setServerTimeOffset is seen by readers on other threads.
     */
    private volatile long serverTimeOffset;//服务器时间和本地时间的偏移量

    public MqttManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds the stored offset. For example, an offset of 500 and a local time of 1000 give 1500.
     */
    public synchronized long toServerTime(long localTime) {
        return serverTimeOffset + localTime;
    }

    /**
     * Holder idiom: the JVM initializes this class, and so constructs the instance with the app
     * context, once, on first access from getInstance.
     */
    private static class SingletonHolder {
        private static MqttManager instance = new MqttManager(WBContext.getAppContext());

    }

    /**
     * 获取消息列表的默认发送topic
     */
    public static String getChatPublishTopic() {
        // Unlike the subscribe topic, this does not consult the IPConfig. For user id 42 it is
        // "/PT/42/wChat/c2s".
        return getUserTopicPrefix() + "/wChat/c2s";
    }

    /**
     * 获取消息列表的默认接收topic
     */
    public static String getChatSubscribeTopic() {
        // Inserts the chat module's configured topic. With topic "t" and user 42 the result is
        // "/PT/42/t/s2c". A missing stored config (MqttInitException) or a missing chat entry
        // (NullPointerException on .topic) returns "", which callers test with isEmpty.
        try {
            final String extra = "/" + MqttManager.getIPConfig(MqttManager.CHAT_MODULE).topic;
            return getUserTopicPrefix() + extra + "/s2c";
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reparses the stored JSON on each call. It returns null for an absent key and throws
     * MqttInitException when the stored config is empty.
     */
    public static IPConfig getIPConfig(String key) throws MqttInitException {
        Map<String, IPConfig> map = loadIPConfigMap();
        return map.get(key);
    }

    private static Map<String, IPConfig> loadIPConfigMap() throws MqttInitException {
        if (TextUtils.isEmpty(AppInfoSPManager.getInstance().getMqttConf())) {
            throw new MqttInitException("Mqtt conf is null");
        }
        Map<String, IPConfig> configMap = WBGson.getGson().fromJson(AppInfoSPManager.getInstance().getMqttConf(), new TypeToken<Map<String, IPConfig>>() {
        }.getType());
        return configMap;
    }

    public static MqttManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 匹配的默认发送topic
     */
    public static String getMatchPublishTopic() {
        // Same pattern as getChatSubscribeTopic, with the match module's topic and a /c2s suffix.
        // It returns "" on failure.
        try {
            final String extra = "/" + MqttManager.getIPConfig(MqttManager.MATCH_MODULE).topic;
            return getUserTopicPrefix() + extra + "/c2s";
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 随机匹配的默认发送topic
     */
    public static String getMatchRandomPublishTopic() {
        try {
            final String extra = "/" + MqttManager.getIPConfig(MqttManager.MATCH_RANDOM_MODULE).topic;
            return getUserTopicPrefix() + extra + "/c2s";
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMatchRandomSubscribeTopic() {
        try {
            final String extra = "/" + MqttManager.getIPConfig(MqttManager.MATCH_RANDOM_MODULE).topic;
            return getUserTopicPrefix() + extra + "/s2c";
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 匹配的默认接收topic
     */
    public static String getMatchSubscribeTopic() {
        try {
            final String extra = "/" + MqttManager.getIPConfig(MqttManager.MATCH_MODULE).topic;
            return getUserTopicPrefix() + extra + "/s2c";
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The game name is inserted directly, with no config lookup.
     */
    public static String getBarrageTopic(String gameName) {
        return getUserTopicPrefix() + "/" + gameName + "/barrage";
    }

    public static String getGamePublishTopic(String gameName) {
        return getUserTopicPrefix() + "/" + gameName + "/c2s";
    }

    public static String getGameSubscribeTopic(String gameName) {
        return getUserTopicPrefix() + "/" + gameName + "/s2c";
    }

    /**
     * All topics start with this. If the stored user id is null, string concatenation yields
     * "/PT/null".
     */
    public static String getUserTopicPrefix() {
        return "/PT/" + UserInfoSPManager.getInstance().getUserId();
    }

    public static String getUserSubscribeTopic() {
        return getUserTopicPrefix() + "/s2c";
    }

    public static String toHostPort(String host, int port) {
        return host + ":" + port;
    }

    /**
     * Connected entries are disconnected and the others closed. NullPointerException or
     * IllegalArgumentException from these calls is printed, and the loop goes on. pauseReConnect
     * runs for every entry regardless. The registry is then cleared, so later lookups create fresh
     * connections.
     */
    public void disconnectAll() {
        for (Connection connection : connections.values()) {
            try {
                if (connection.isConnected()) {
                    connection.disconnect();
                } else {
                    connection.close();
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
            connection.pauseReConnect();
        }
        connections.clear();
    }

    /**
     * Returns "" when the key is absent. Otherwise it returns the same "host:port" form used as
     * registry keys, which MqttReconnectManager compares against connection events.
     */
    public String getHostPort(String key) throws MqttInitException {
        IPConfig config = getIPConfig(key);
        return config == null ? "" :
                toHostPort(config.host, config.port);
    }

    /**
     * In debug builds with a non-empty cached domain and a positive cached version, the requested
     * host and port may be replaced. The cached version value is then used as the port. The client
     * id is "a." plus the user id, and TLS is always requested.
     */
    public Connection getConnection(String hostIp, int port) {
        if (WBBuildConfig.isDebugBuild()) {
            try {
                if (!TextUtils.isEmpty(Config.cachedDomain) && Config.cachedVersion > 0) {
                    Map<String, Integer> serverPortMap = new HashMap<>();
                    Map<String, IPConfig> settingMap = MqttManager.loadIPConfigMap();
                    for (String key : settingMap.keySet()) {
                        IPConfig config = settingMap.get(key);
                        serverPortMap.put(config.host, config.port);
                    }
                    // Replacement happens when the host is not in any config entry or its
                    // configured port differs. For example, with a config entry h:1, a request for
                    // h:1 is kept and a request for h:2 is redirected.
                    if (!serverPortMap.containsKey(hostIp) ||
                            (serverPortMap.containsKey(hostIp) && serverPortMap.get(hostIp) != null && serverPortMap.get(hostIp).intValue() != port)) {
                        hostIp = Config.cachedDomain;
                        port = Config.cachedVersion;
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_test_mqtt_domain, Config.cachedDomain, Integer.valueOf(Config.cachedVersion)));
                    }
                }
            } catch (Exception ex) {
                // Any exception is printed, and the connection is still obtained with whatever
                // host and port are current at that point.
                ex.printStackTrace();
            }
        }
        return getOrCreateConnection(hostIp, port, "a." + UserInfoSPManager.getInstance().getUserId(), true);
    }

    /**
     * Synchronized so that the check-then-put creates one Connection per key across concurrent
     * callers. clientId and tls matter only on creation, and an existing entry is returned
     * unchanged.
     */
    public synchronized Connection getOrCreateConnection(String host, int port, String clientId, boolean tls) {
        String hostPort = toHostPort(host, port);
        if (!connections.containsKey(hostPort)) {
            Connection con = Connection.createConnection(clientId, host, port, context, tls);
            connections.put(hostPort, con);
        }
        return connections.get(hostPort);
    }

    /**
     * Returns null when the module key is absent from the stored config.
     */
    public Connection getModuleConnection(String key) throws MqttInitException {
        IPConfig config = getIPConfig(key);
        return config == null ? null : getConnection(config.host, config.port);
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * Only drops the registry entry; the Connection itself is not disconnected or closed here.
     */
    public void removeConnection(String hostPort) {
        if (connections.containsKey(hostPort)) {
            connections.remove(hostPort);
        }
    }

    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }
}
