package com.zalvotec.who;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.http.WBHttpController;

import stubs.server.Hosts;

/** Points the app's host settings at the stand-in server and broker on this machine, as a region switch would. */
public final class AppHosts {
    private AppHosts() {
    }

    public static void point(Hosts hosts) {
        AppInfoSPManager settings = AppInfoSPManager.getInstance();
        settings.setApiDomainName(hosts.apiDomain());
        settings.setDebugHttpDomain(hosts.apiDomain());
        settings.setHtmlDomainName(hosts.htmlDomain());
        settings.setDebugHtmlDomain(hosts.htmlDomain());
        settings.setApiUseHttps(0);
        settings.setMqttConf(hosts.mqttConf().toString());
        WBHttpController.getInstance().getOptions().setApiDomain(hosts.apiDomain());
    }
}
