/*
 * Watches every reply coming back up the chain for the device-frozen codes 10300 and 10402. When
 * the body is unencoded text holding a JSON object with one of those codes and a data object, the
 * data is mapped to ForbiddenDeviceData with the shared Gson and a forbidden-device dialog is
 * queued through DialogManager. The body is buffered and read from a copy, so the response is
 * passed on with its body intact.
 */
package com.zalvotec.sdk.core.protocol.http.interceptor;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.response.ForbiddenDeviceData;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台的网络错误
 */

public class PlatformErrorResponseInterceptor implements Interceptor {
    //设备冻结
    public static final int DEVICE_FROZEN_CODE = 10300;
    //10402代表设备被冻结(新)
    public static final int DEVICE_FROZEN_NEW_CODE = 10402;

    private static final Charset defaultCharset = Charset.forName("UTF-8");

    private Gson gson = WBGson.getGson();


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Inspection happens only after the downstream call has produced a reply.
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // Encoded bodies, such as gzip, are bytes rather than JSON text, so they are passed
        // through unread.
        if (!hasContentEncoding(response.headers())) {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = defaultCharset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(defaultCharset);
                } catch (UnsupportedCharsetException e) {
                    return response;
                }
            }

            if (!isPlainText(buffer)) {
                return response;
            }

            if (contentLength != 0) {
                // Reading a clone keeps the buffered bytes for whoever consumes the body next. An
                // unknown length (-1) still gets here; only a declared length of 0 is skipped.
                String body = buffer.clone().readString(charset);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt gives 0 when code is absent or not a number, and 0 matches neither
                    // frozen code.
                    int code = jsonObject.optInt("code");
                    if (code == DEVICE_FROZEN_CODE || code == DEVICE_FROZEN_NEW_CODE) {
                        //如果code 为 10300或者10402 ，设备被封且弹窗
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            ForbiddenDeviceData result = gson.fromJson(data.toString(), ForbiddenDeviceData.class);
                            showForbiddenDialog(result);
                        }
                    }
                } catch (JSONException e) {
                    // JSON arrays and non-JSON text end up here, and the response is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }

        return response;
    }


    private boolean hasContentEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // No header, or "identity", counts as unencoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Sniffs up to 64 bytes and 16 code points. A body opening with {"code":10300 passes,
            // and one holding a NUL byte (a control that is not whitespace) fails; tabs and
            // newlines are accepted.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                // Throws EOFException when the 64-byte cut splits a multi-byte UTF-8 character.
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            //如果出现EOFException错误，则认为不是文本数据
            return false;
        }
    }

    private void showForbiddenDialog(ForbiddenDeviceData result) {
        if (result == null) {
            return;
        }
        // The dialog is queued with the shared DialogManager instead of being shown from this
        // network code.
        DialogQueueData data = new DialogQueueData(DialogQueueData.DialogType.FORBIDDENDEVICE);
        data.setDialog(result);
        DialogManager.getInstance().enqueueDialog(data);
    }

}
