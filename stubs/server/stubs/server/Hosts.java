/*
 * Stands in for every outside host the app's own code reaches for its jobs: the API server and
 * H5 host (ApiServer), the MQTT brokers (MqttBroker) and the WalletConnect bridge (WcBridge), all on free ports of 127.0.0.1, with one
 * fresh local certificate (LocalTls) for their https:// and ssl:// sides. It says which settings
 * point the app at them; the fixed addresses written in the app's code are never used.
 *
 * The settings a run or a test writes before the app starts (see the methods below):
 *   AppInfoSPManager: setApiDomainName(apiDomain()), setHtmlDomainName(htmlDomain()),
 *     setDebugHttpDomain(apiDomain()), setDebugHtmlDomain(htmlDomain()),
 *     setMqttConf(mqttConf().toString()), setChatUseSsl(1), setApiUseHttps(0 or 1);
 *   HttpConfigOptions.Builder (WBHttp.init): setApiDomain(apiDomain()), setH5ApiDomain(htmlDomain()),
 *     setChangeDomainIp(apiDomain()), setOpenPlatformApiHost(openPlatformBaseUrl()),
 *     setNewRequestWay(true), setEnableChangeDomainWhenIOError(false), no mock apis,
 *     setSslSocketFactory(sslSocketFactory()), setX509TrustManager(trustManager());
 *   system property ENCRYPT_KEY_PROPERTY (set here): the AES key that the stand-in
 *     WBNativeSecurityUtils.getEncryptKey() returns and this server encrypts with;
 *   system property QINIU_UP_HOST_PROPERTY (set here): the Qiniu upload host (QiniuUtils), this
 *     server, plain http; its answer to "/" is the run's (api.answerRaw("/", ..));
 *   system property WC_BRIDGE_PROPERTY (set here): the WalletConnect bridge (DAppManager), the
 *     relay WcBridge;
 *   the asset named by Config.getMqttCertName(): certificatePem(); or no such asset, so that
 *     MqttUtils.createSslSocketFactory gives null and Paho uses the JVM trust that start() sets.
 * Data: api.answer(..) / api.load(..); start() also loads the JSON file {"/path": data, ...}
 * named by the system property DATA_FILE_PROPERTY, when set.
 * The server's answer for /api/v2/remoteConfigBasic must keep these hosts: remoteConfigBasic().
 * Config.cachedDomain stays empty (else MqttManager.getConnection swaps the MQTT host in debug
 * builds). Call close() when done: the JDK HTTP server's dispatcher thread keeps a JVM alive.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class Hosts implements Closeable {

    /** System property holding the AES key shared by the server and the app's key stand-in. */
    public static final String ENCRYPT_KEY_PROPERTY = "wb.security.encryptKey";

    /** System property holding the "host:port" that the app's Qiniu uploads go to (QiniuUtils). */
    public static final String QINIU_UP_HOST_PROPERTY = "wb.qiniu.upHost";

    /** System property holding the WalletConnect bridge URL that DAppManager offers sessions on. */
    public static final String WC_BRIDGE_PROPERTY = "wb.walletconnect.bridge";

    /** System property naming a JSON file {"/path": data, ...} that start() loads, if set. */
    public static final String DATA_FILE_PROPERTY = "wb.stub.data";

    /**
     * Paths whose callers decrypt the reply with EncryCheckTool (MainActivity / SplashActivity /
     * Sisyphean checkOnline, RegisterHandler register). A run adds more with api.encrypt(..).
     */
    public static final String[] ENCRYPTED_PATHS = {"/v3/home/checkOnline", "/api/checkOnline", "/v3/account/register"};

    /** keepAlive of MqttUtils.KEEP_ALIVE_SECONDS. */
    private static final int KEEP_ALIVE_SECONDS = 60;

    public final LocalTls tls;
    public final ApiServer api;
    public final MqttBroker mqtt;
    public final WcBridge wcBridge;
    private final File dir;
    private final String encryptKey;
    private final String savedKeyProperty;
    private final String savedUpHostProperty = System.getProperty(QINIU_UP_HOST_PROPERTY);
    private final String savedBridgeProperty = System.getProperty(WC_BRIDGE_PROPERTY);

    private Hosts(LocalTls tls, ApiServer api, MqttBroker mqtt, WcBridge wcBridge, File dir, String encryptKey, String savedKeyProperty) {
        this.tls = tls;
        this.api = api;
        this.mqtt = mqtt;
        this.wcBridge = wcBridge;
        this.dir = dir;
        this.encryptKey = encryptKey;
        this.savedKeyProperty = savedKeyProperty;
    }

    /** Starts both with a fresh random key. */
    public static Hosts start() throws IOException {
        return start(randomKey());
    }

    /**
     * Starts the API server and the broker on free ports of 127.0.0.1, sets ENCRYPT_KEY_PROPERTY
     * to encryptKey (16, 24 or 32 characters) and makes the JVM's default trust accept the local
     * certificate (undone by close()).
     */
    public static Hosts start(String encryptKey) throws IOException {
        int length = encryptKey.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        if (length != 16 && length != 24 && length != 32) {
            throw new IllegalArgumentException("an AES key has 16, 24 or 32 bytes");
        }
        File dir = Files.createTempDirectory("stub-hosts").toFile();
        LocalTls tls = LocalTls.create();
        tls.trustJvmWide(new File(dir, "trust.p12"));
        ApiServer api = new ApiServer(tls.serverContext()).start(0);
        api.setEncryptKey(encryptKey).encrypt(ENCRYPTED_PATHS);
        String dataFile = System.getProperty(DATA_FILE_PROPERTY);
        if (dataFile != null && !dataFile.isEmpty()) {
            try {
                api.load(new File(dataFile));
            } catch (IOException | RuntimeException e) {
                api.close();
                tls.restoreJvmTrust();
                throw e;
            }
        }
        MqttBroker mqtt;
        WcBridge wcBridge;
        try {
            mqtt = new MqttBroker().start(tls, new File(dir, "mqtt"));
        } catch (IOException | RuntimeException e) {
            api.close();
            tls.restoreJvmTrust();
            throw e;
        }
        try {
            wcBridge = new WcBridge().start();
        } catch (IOException | RuntimeException e) {
            mqtt.close();
            api.close();
            tls.restoreJvmTrust();
            throw e;
        }
        String saved = System.getProperty(ENCRYPT_KEY_PROPERTY);
        System.setProperty(ENCRYPT_KEY_PROPERTY, encryptKey);
        Hosts hosts = new Hosts(tls, api, mqtt, wcBridge, dir, encryptKey, saved);
        System.setProperty(QINIU_UP_HOST_PROPERTY, api.domain());
        System.setProperty(WC_BRIDGE_PROPERTY, wcBridge.url());
        return hosts;
    }

    public String encryptKey() {
        return encryptKey;
    }

    /** "127.0.0.1:port" of the API server (apiDomainName, HttpConfigOptions apiDomain). */
    public String apiDomain() {
        return api.domain();
    }

    /** The H5 host is the same server (htmlDomainName, HttpConfigOptions h5ApiDomain). */
    public String htmlDomain() {
        return api.domain();
    }

    /** Base URL for the open-platform Retrofit (HttpConfigOptions openPlatformApiHost). */
    public String openPlatformBaseUrl() {
        return "https://" + api.domain() + "/";
    }

    public String mqttHost() {
        return mqtt.host();
    }

    /** The broker's TLS port; Connection always dials ssl://. */
    public int mqttPort() {
        return mqtt.sslPort();
    }

    /** One module entry of mqttConf, also the shape of V2GameConfig.mqttConf. */
    public JsonObject mqttEntry(String topic, int bizType) {
        JsonObject entry = new JsonObject();
        entry.addProperty("topic", topic);
        entry.addProperty("host", mqttHost());
        entry.addProperty("port", mqttPort());
        entry.addProperty("keepAlive", KEEP_ALIVE_SECONDS);
        entry.addProperty("biztype", bizType);
        return entry;
    }

    /**
     * The mqttConf setting: the modules of MqttUtils.getDefaultMqttConfigJson() (chat: wChat/1,
     * match: match/11) on this broker. A run adds other modules (e.g. "matchRandom") with
     * mqttEntry(..).
     */
    public JsonObject mqttConf() {
        JsonObject conf = new JsonObject();
        conf.add("chat", mqttEntry("wChat", 1));
        conf.add("match", mqttEntry("match", 11));
        return conf;
    }

    /**
     * The host fields of the remote config (RemoteConfigBasic) pointing here, with the run's own
     * fields (extra, may be null) laid over everything but the hosts.
     */
    public JsonObject remoteConfigBasic(JsonObject extra) {
        JsonObject config = new JsonObject();
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                config.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        config.addProperty("apiDomainName", apiDomain());
        config.addProperty("htmlDomainName", htmlDomain());
        config.addProperty("sensorDomainName", apiDomain());
        config.addProperty("chatUseSSL", 1);
        if (!config.has("apiUseHttps")) {
            config.addProperty("apiUseHttps", 0);
        }
        if (!config.has("htmlUseHttps")) {
            config.addProperty("htmlUseHttps", 0);
        }
        if (!config.has("domainList")) {
            JsonArray domains = new JsonArray();
            domains.add(apiDomain());
            config.add("domainList", domains);
        }
        JsonObject conf = mqttConf();
        if (extra != null && extra.has("mqttConf") && extra.get("mqttConf").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : extra.getAsJsonObject("mqttConf").entrySet()) {
                if (!conf.has(e.getKey()) && e.getValue().isJsonObject()) {
                    JsonObject module = e.getValue().getAsJsonObject().deepCopy();
                    module.addProperty("host", mqttHost());
                    module.addProperty("port", mqttPort());
                    conf.add(e.getKey(), module);
                }
            }
        }
        config.add("mqttConf", conf);
        return config;
    }

    /** For WBHttp.setSslConfig / HttpConfigOptions.Builder: trusts the local certificate. */
    public SSLSocketFactory sslSocketFactory() {
        return tls.clientSocketFactory();
    }

    public X509TrustManager trustManager() {
        return tls.trustManager();
    }

    /** The certificate to trust for ssl:// MQTT (the asset named by Config.getMqttCertName()). */
    public String certificatePem() {
        return tls.certificatePem();
    }

    public File writeCertificatePem(File file) throws IOException {
        return tls.writeCertificatePem(file);
    }

    @Override
    public void close() {
        try {
            wcBridge.close();
            mqtt.close();
        } finally {
            api.close();
            tls.restoreJvmTrust();
            if (savedKeyProperty == null) {
                System.clearProperty(ENCRYPT_KEY_PROPERTY);
            } else {
                System.setProperty(ENCRYPT_KEY_PROPERTY, savedKeyProperty);
            }
            if (savedUpHostProperty == null) {
                System.clearProperty(QINIU_UP_HOST_PROPERTY);
            } else {
                System.setProperty(QINIU_UP_HOST_PROPERTY, savedUpHostProperty);
            }
            if (savedBridgeProperty == null) {
                System.clearProperty(WC_BRIDGE_PROPERTY);
            } else {
                System.setProperty(WC_BRIDGE_PROPERTY, savedBridgeProperty);
            }
            deleteTree(dir);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static String randomKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
