/*
 * Builds a GET WXRequest by hand with an Authorization entry in paramMap, sends it through
 * WeexHttpAdapter over a plain OkHttpClient, and checks on the stub API that both the method and
 * the header arrived.
 */
package com.zalvotec.sdk.core.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taobao.weex.common.WXRequest;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import stubs.server.ApiServer;
import stubs.server.Hosts;

/** A Weex page's request goes out through the app's OkHttp client with the headers the page gave it. */
@RunWith(AppTestRunner.class)
public class WeexHttpAdapterTest {

    @Test
    public void aGetRequestSendsItsHeaders() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            hosts.api.answer("/weex/data", "{}");
            WXRequest request = new WXRequest();
            request.method = "GET";
            request.url = hosts.api.url("/weex/data");
            request.paramMap = new HashMap<>();
            // This paramMap entry is expected to come out as a request header. The assertion below
            // reads it back from the server's recording as a header list.
            request.paramMap.put("Authorization", "Bearer token-4711");
            // The listener is null, so the result is read from the server's recorded request
            // instead of from a callback.
            new WeexHttpAdapter(new OkHttpClient()).sendRequest(request, null);

            ApiServer.Recorded sent = hosts.api.awaitRequest("/weex/data", 20000);
            assertNotNull("no request", sent);
            assertEquals("GET", sent.method);
            assertEquals(Collections.singletonList("Bearer token-4711"), sent.headers.get("Authorization"));
        }
    }
}
