package com.zalvotec.sdk.core.protocol.http.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zalvotec.sdk.core.protocol.http.exception.Sisyphean;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.Hosts;

/** The checkOnline reply comes encrypted with the key both sides are given; the app reads it back. */
@RunWith(AppTestRunner.class)
public class EncryCheckToolTest {

    @Test
    public void checkOnlineReplyFromTheServerDecryptsWithTheSharedKey() throws Exception {
        try (Hosts hosts = Hosts.start("0123456789abcdef")) {
            hosts.api.answer("/v3/home/checkOnline", "{\"flag\":\"1\",\"version\":\"2.0\"}");
            Request request = new Request.Builder().url(hosts.api.url("/v3/home/checkOnline")).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                String body = response.body().string();
                String text = new String(EncryCheckTool.decrypt(body.getBytes(), EncryCheckTool.getEncryptKey())).trim();
                JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                assertEquals(0, reply.get("code").getAsInt());
                assertEquals("1", reply.getAsJsonObject("data").get("flag").getAsString());
            }
        }
    }

    /** a check that still fails after its retries (here the server has no answer) does not block the next check */
    @Test
    public void failedCheckDoesNotBlockTheNext() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            Sisyphean.getInstance().checkOnline();
            AppRun.await("the check and its 5 retries", () -> hosts.api.requests("/api/checkOnline").size() >= 6);
            Thread.sleep(2000);
            int asked = hosts.api.requests("/api/checkOnline").size();
            Sisyphean.getInstance().checkOnline(); // as the next screen's resume asks
            AppRun.await("the next check", () -> hosts.api.requests("/api/checkOnline").size() > asked);
        }
    }
}
