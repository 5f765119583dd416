package com.zalvotec.sdk.http.exception;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.config.HttpConfigOptions;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.net.UnknownHostException;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** A host that can't be reached makes the app ask the domain-config host for a new API domain. */
@RunWith(AppTestRunner.class)
public class MaybeDomainExceptionProcessorTest {

    @Test
    public void newDomainIsFetchedOverTls() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // the domain-config host is a setting of the Builder (setChangeDomainIp), not of the built options
            Field changeDomainIp = HttpConfigOptions.class.getDeclaredField("changeDomainIp");
            changeDomainIp.setAccessible(true);
            changeDomainIp.set(WBHttpController.getInstance().getOptions(), hosts.apiDomain());
            JsonObject data = new JsonObject();
            data.addProperty("domain", hosts.apiDomain());
            hosts.api.answer("/domainconfig", data);

            MaybeDomainExceptionProcessor.retryWithNewDomain(new UnknownHostException("api.service.example"));

            ApiServer.Recorded fetch = AppRun.request(hosts, "/domainconfig");
            assertTrue("the new API domain came over plain http: " + fetch, fetch.tls);
        }
    }
}
