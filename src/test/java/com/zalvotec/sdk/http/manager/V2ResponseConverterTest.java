/*
 * Runs reply bodies through V2ResponseConverter in three ways. The first two tests parse into
 * HttpResult<JsonObject>, where some error codes throw V2ApiException and others come back as
 * ordinary results. The third asks for a raw String and checks which WBHttp error listeners each
 * code reaches. The shared convert helper wraps each body in a JSON ResponseBody, so every case
 * passes through the same conversion step.
 */
package com.zalvotec.sdk.http.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.http.response.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zalvotec.who.AppTestRunner;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** Every API reply goes through this converter: {code,msg,data}, and the error codes that the app acts on. */
@RunWith(AppTestRunner.class)
public class V2ResponseConverterTest {

    /**
     * HttpResult<JsonObject> is a generic type that no Class literal can express. The anonymous
     * TypeToken subclass captures it, which lets the converter parse "data" as a JsonObject.
     */
    private static final Type RESULT = new TypeToken<HttpResult<JsonObject>>() { }.getType();

    private static Object convert(Type type, String body) throws IOException {
        // Builds a new converter per call, so no parsing state carries over between cases.
        // ResponseBody.create(MediaType, String) is the OkHttp 3 form of the call.
        return new V2ResponseConverter<>(type, "/v3/test").convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void replyGivesItsData() throws IOException {
        // Code 0 is the success case here: the result carries "data", parsed as a JsonObject.
        HttpResult<?> result = (HttpResult<?>) convert(RESULT, "{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"7\"}}");
        assertEquals("7", ((JsonObject) result.getData()).get("uid").getAsString());
    }

    @Test
    public void errorCodesBelow20000AreThrownBusinessCodesAreReturned() throws IOException {
        // 10202 must throw. If convert returns normally, fail() ends the test, and the catch block
        // checks the code the exception carries.
        try {
            convert(RESULT, "{\"code\":10202,\"msg\":\"ticket\"}");
            fail("no V2ApiException");
        } catch (V2ApiException e) {
            assertEquals(10202, e.getCode());
        }
        // Neither 20002 nor 10401 throws; both come back as results with their code. Since 10401
        // is also below 20000, whether the converter throws depends on the particular code and not
        // on the range alone.
        assertEquals(20002, ((HttpResult<?>) convert(RESULT, "{\"code\":20002,\"msg\":\"money\"}")).getCode());
        assertEquals(10401, ((HttpResult<?>) convert(RESULT, "{\"code\":10401,\"msg\":\"closed\"}")).getCode());
    }

    @Test
    public void ticketErrorInARawReplyReachesTheErrorListeners() throws IOException {
        // The listener records one word per callback, so the final list shows both which callbacks
        // fired and in what order.
        List<String> heard = new ArrayList<>();
        WBHttp.SystemHttpErrorListener listener = new WBHttp.SystemHttpErrorListener() {
            public void notifyHttpSignError() { heard.add("sign"); }
            public void notifyHttpTicketError() { heard.add("ticket"); }
            public void notifyHttpUnknownError(String errorMsg) { heard.add("unknown"); }
            public void notifyHttpOtherError(int errorCode, String errorMsg) { heard.add("other " + errorCode); }
            public void notifyHttpForbiddenDeviceError(String errorMsg) { heard.add("forbidden"); }
            public void notifyHttpVerificationError() { heard.add("verification"); }
            public void notifyHttpCaptchatError() { heard.add("captcha"); }
            public void notifyChangeDomain(String domain) { heard.add("domain"); }
            public void notifyshowErrorMsg(String errMsg) { heard.add("show"); }
        };
        // WBHttp is a singleton, so the listener stays registered until the finally block removes
        // it. Removing it there keeps later tests from feeding this list.
        WBHttp.getInstance().addErrorListener(listener);
        try {
            String raw = "{\"code\":10202,\"msg\":\"ticket\"}";
            // With String.class the converter hands back the body unchanged, even when it carries
            // an error code.
            assertEquals(raw, convert(String.class, raw));
            convert(String.class, "{\"code\":10300,\"msg\":\"frozen\"}");
            // Code 0 must reach no listener, since the expected list holds only two entries.
            convert(String.class, "{\"code\":0,\"msg\":\"\"}");
        } finally {
            WBHttp.getInstance().removeErrorListener(listener);
        }
        // 10202 maps to the ticket callback and 10300 to the forbidden-device callback, in the
        // order the bodies were converted.
        assertEquals(List.of("ticket", "forbidden"), heard);
    }
}
