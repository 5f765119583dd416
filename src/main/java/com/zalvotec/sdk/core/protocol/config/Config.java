/*
 * Builds server addresses from values stored in AppInfoSPManager. Each domain getter and setter
 * chooses between a debug domain and the saved production domain by the same test. The page URLs
 * join a scheme picked by a stored https flag with the HTML domain and a fixed path. Nothing is
 * cached here, so a domain written through a setter is what the next getter call returns.
 */
package com.zalvotec.sdk.core.protocol.config;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

/**
 * Description: 服务地址配置。所有域名都取自 AppInfoSPManager 保存的设置（区域、远程配置或测试页写入），
 * 代码中不写死任何服务器地址。
 */
public class Config {

    /**
     * 声网 app id 的缺省值；真正的值由远程配置写入 AppInfoSPManager。
     */
    public static String appKey = "";

    /**
     * 测试页填入的 MQTT 服务器（主机与端口），仅调试时使用；为空或端口 <= 0 时不生效。
     */
    public static String cachedDomain;
    public static int cachedVersion;

    /**
     * 调试包且未切到正式环境时用调试域名，否则用保存的接口域名。
     */
    public static String getHttpDomain() {
        AppInfoSPManager sp = AppInfoSPManager.getInstance();
        if (WBBuildConfig.isDebugBuild() && !sp.isApiEnvRelease()) {
            return sp.getDebugHttpDomain();
        }
        return sp.getApiDomainName();
    }

    public static void setHttpDomain(String domain) {
        AppInfoSPManager sp = AppInfoSPManager.getInstance();
        // The setter uses the same test as the getter, so a value written here is the one the
        // matching getter returns under the current build and environment.
        if (WBBuildConfig.isDebugBuild() && !sp.isApiEnvRelease()) {
            sp.setDebugHttpDomain(domain);
        } else {
            sp.setApiDomainName(domain);
        }
    }

    public static String getHtmlDomain() {
        AppInfoSPManager sp = AppInfoSPManager.getInstance();
        if (WBBuildConfig.isDebugBuild() && !sp.isApiEnvRelease()) {
            return sp.getDebugHtmlDomain();
        }
        return sp.getHtmlDomainName();
    }

    public static void setHtmlDomain(String domain) {
        AppInfoSPManager sp = AppInfoSPManager.getInstance();
        if (WBBuildConfig.isDebugBuild() && !sp.isApiEnvRelease()) {
            sp.setDebugHtmlDomain(domain);
        } else {
            sp.setHtmlDomainName(domain);
        }
    }

    /**
     * 接口请求使用的协议名（不带 "://"），由设置 apiUseHttps 决定。
     */
    public static String getScheme() {
        return AppInfoSPManager.getInstance().getApiUseHttps() == 1 ? "https" : "http";
    }

    /**
     * H5 pages use their own flag, so API and page URLs can differ in scheme.
     */
    private static String getHtmlScheme() {
        return AppInfoSPManager.getInstance().getHtmlUseHttps() == 1 ? "https" : "http";
    }

    /**
     * 首次启动时拉取区域列表的地址，位于当前接口域名上。
     */
    public static String getRegionListUrl() {
        return getScheme() + "://" + getHttpDomain() + "/api/v2/regionList";
    }

    public static String getUserProtocolUrl() {
        return getHtmlScheme() + "://" + getHtmlDomain() + "/intro/protocol.html";
    }

    /**
     * 远程配置下发了隐私协议地址时用它，否则用 H5 域名上的默认页面。
     */
    public static String getPrivacyUrl() {
        String url = AppInfoSPManager.getInstance().getPrivacyProtocolUrl();
        // An empty or null stored URL falls through to the built default.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return getHtmlScheme() + "://" + getHtmlDomain() + "/intro/privacy.html";
    }

    public static String getFaqUrl() {
        return getHtmlScheme() + "://" + getHtmlDomain() + "/intro/faq.html";
    }

    /**
     * MQTT 使用 SSL 时信任的 CA 证书在 assets 中的文件名。
     */
    public static String getMqttCertName() {
        return "mqtt_ca.crt";
    }

    public static boolean isDebugMode() {
        return WBBuildConfig.isDebugBuild();
    }

    /**
     * Reports only the stored environment switch; unlike the domain getters it ignores the build
     * type.
     */
    public static boolean isProductionEnv() {
        return AppInfoSPManager.getInstance().isApiEnvRelease();
    }
}
