/*
 * Rewrites every outgoing request into an encrypted, signed JSON envelope. intercept reads the
 * original body and turns it into a parameter map. It signs that map with a temporary timestamp,
 * then wraps it with device and app fields from the WBHttpController options into an
 * OpenPlatformRequest. That object is serialized with the shared Gson, AES-encrypted with the
 * access token and posted as {"data":"..."}. The access token from WBOpenPlatformHttp is both the
 * signing salt and the cipher key, so it must be set before any request passes through; without it
 * encryption yields null and the call fails with an IOException.
 */
package com.zalvotec.sdk.http.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.WBOpenPlatformHttp;
import com.zalvotec.sdk.http.bean.OpenPlatformRequest;
import com.zalvotec.sdk.http.config.HttpConfigOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Holds no per-request state; its only field is the Gson instance fetched once at construction,
 * and each intercept call works on locals.
 */
class OpenPlatformInterceptor implements Interceptor {

    /**
     * Returns "" for a null body, so a GET or bodiless request reaches parseQuery and yields an
     * empty map; otherwise the body is written into an okio Buffer and read back as UTF-8.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * The UTF-8 bytes of the access token are used directly as the AES key, so the token must be
     * 16, 24 or 32 bytes long. Any other length throws InvalidKeyException, which is caught and
     * returns null. An empty token also returns null, and intercept turns any null into an
     * IOException. The ciphertext is Base64-encoded with the package's Base64 helper.
     */
    private static String encryptAes(String rawData) {
        String token = WBOpenPlatformHttp.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        try {
            byte[] raw = token.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // PKCS5 padding grows the plaintext to the next multiple of 16 bytes, e.g. 20 bytes of
            // JSON become 32 bytes of ciphertext.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"

            byte[] originBytes = rawData.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] aBytes = cipher.doFinal(originBytes);
            return Base64.encode(aBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | UnsupportedEncodingException | 
                 IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the extra map sent beside the signed body; none of these fields are signed, because
     * signParams runs before this map is built. __imei_ and __oaid_ are added only when the IMEI
     * option is on, and the locale fields only when non-empty, so the server may see any of those
     * keys missing.
     */
    private void addCommonParams(Map<String, Object> params) {
        params.put("__v_", "1.0");
        params.put("__appid_", WBHttpController.getInstance().getOptions().getAppId());
        // nextInt(9999) gives 0..9998, the modulo by 9999 leaves it unchanged and +1 shifts it to
        // 1..9999, so a draw of 41 appends "42" to the current milliseconds; two calls in the same
        // millisecond can still collide.
        params.put("__callid_", System.currentTimeMillis() + "" + (new Random().nextInt(9999) % (9999 - 1 + 1) + 1));
        params.put("__appVersion_", WBHttpController.getInstance().getOptions().getAppApiVersion());
        params.put("__appVersionName_", WBHttpController.getInstance().getOptions().getAppApiVersionName());
        params.put("__deviceId_", WBHttpController.getInstance().getOptions().getDeviceId());
        params.put("__channelId_", WBHttpController.getInstance().getOptions().getChannelId());
        params.put("__deviceInfo_", getDeviceInfo());
        params.put("__patchVersion_", WBHttpController.getInstance().getOptions().getPatchVersion());
        params.put("__screenWidth_", String.valueOf(getScreenWidth()));
        params.put("__screenHeight_", String.valueOf(getScreenHeight()));
        if (WBHttpController.getInstance().getOptions().isEanbleWBIMEI()) {
            params.put("__imei_", WBHttpController.getInstance().getOptions().getImei());
            params.put("__oaid_", WBHttpController.getInstance().getOptions().getOaid());
        }
        if (!TextUtils.isEmpty(WBHttpController.getInstance().getOptions().getLang())) {
            params.put("__localeLang_", WBHttpController.getInstance().getOptions().getLang());
        }
        if (!TextUtils.isEmpty(WBHttpController.getInstance().getOptions().getRegion())) {
            params.put("__localeRegion_", WBHttpController.getInstance().getOptions().getRegion());
        }
        // Holds "Android " followed by the OS release; the hardware model travels inside
        // __deviceInfo_.
        params.put("__deviceModel_", getOsVersion());
        params.put("__teenagerMode_", String.valueOf(WBHttpController.getInstance().getOptions().getTeenagerMode()));
        params.put("__rnState_", WBHttpController.getInstance().getOptions().getRealNameState());
        params.put("__skinId_", WBHttpController.getInstance().getOptions().getSkinId());
    }

    /**
     * Keys are sorted ascending and then walked from the end, so pairs are joined in descending
     * key order as key:value with no separator between pairs. String values are appended as-is and
     * all others as Gson JSON. For {"a":"1","b":"x"} the input is "b:xa:1" followed by the access
     * token, and its MD5 hex is the signature.
     */
    private String signParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        List<String> tmpList = new ArrayList(params.keySet());
        Collections.sort(tmpList);
        for (int i = tmpList.size() - 1; i >= 0; --i) {//将参数按逆序排列
            String key = tmpList.get(i);
            Object value = params.get(key);
            if (value instanceof String) {
                sb.append(key).append(":").append(value.toString());
            } else {
                sb.append(key).append(":").append(gson.toJson(value));
            }
        }
        return md5(sb + WBOpenPlatformHttp.getAccessToken());
    }

    /**
     * Splits on "&" and then on the first "=" only, so "a=b=c" yields key a with value "b=c".
     * Pieces without "=" are dropped, only values are URL-decoded (so "+" becomes a space), and a
     * repeated key keeps its last value. Empty input returns an empty map.
     */
    private Map<String, Object> parseQuery(String params) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return paramsMap;
        }
        String[] paramsArr = params.split("&");
        for (String param : paramsArr) {
            String[] keyValueArr = param.split("=", 2);
            if (keyValueArr.length < 2) {
                continue;
            }
            try {
                paramsMap.put(keyValueArr[0], URLDecoder.decode(keyValueArr[1], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return paramsMap;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = WBHttpController.getInstance().getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics dm = WBHttpController.getInstance().getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Formats pixels as width*height, e.g. "1080*2340", for use inside getDeviceInfo.
     */
    private String getScreenResolution() {
        DisplayMetrics dm = WBHttpController.getInstance().getContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private String getOsVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the 16-byte digest as 32
     * lowercase hex digits, padding bytes below 0x10 with a leading zero, so 0x0a becomes "0a".
     * Bytes come from the platform default charset. If MD5 is unavailable the result is an empty
     * string.
     */
    private static String md5(final String spec) {
        if (spec == null || spec.length() == 0) {
            return null;
        }

        final StringBuilder md5string = new StringBuilder();
        try {
            final MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(spec.getBytes());
            final byte[] digest = algorithm.digest();
            for (final byte b : digest) {
                final int i = b & 0xFF;
                if (i < 0x10) {
                    md5string.append("0");
                    md5string.append(Integer.toHexString(i));
                } else {
                    md5string.append(Integer.toHexString(i));
                }
            }
        } catch (final NoSuchAlgorithmException exc) {
            exc.printStackTrace();
        }
        return md5string.toString();
    }

    private final Gson gson;

    OpenPlatformInterceptor() {
        gson = HttpGson.getGson();
    }

    /**
     * Produces the model followed by the resolution in parentheses, e.g. model plus "(1080*2340)",
     * sent as __deviceInfo_.
     */
    public String getDeviceInfo() {
        return Build.MODEL + "(" + getScreenResolution() + ")";
    }

    /**
     * Replaces the URL, headers and body of the request and forces POST; the original method and
     * content type are not kept.
     */
    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String sign = null;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String bodyStr = bodyToString(originalRequest.body());
        Map<String, Object> params;
        // A body starting with "{" is read as a JSON object, and malformed JSON is logged and
        // replaced with an empty map so signing still runs. Any other body, including an empty
        // one, goes through parseQuery.
        if (bodyStr.startsWith("{")) {//参数按json格式传递
            try {
                params = gson.fromJson(bodyStr, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                params = null;
                e.printStackTrace();
            }
            if (params == null) {
                params = new HashMap<>();
            }
        } else {//参数按url格式传递，如a=b&c=d
            params = parseQuery(bodyStr);
        }
        OpenPlatformRequest openPlatformRequest = new OpenPlatformRequest();
        openPlatformRequest.appKey = timestamp;
        // The timestamp is in the map only while signing and is removed right after, so the
        // signature covers it while bodyParams does not carry it; reordering these lines changes
        // either the signature or the body.
        params.put("timestamp", timestamp);
        sign = signParams(params);
        params.remove("timestamp");
        openPlatformRequest.timestamp = sign;
        openPlatformRequest.bodyParams = params;
        openPlatformRequest.apiName = WBOpenPlatformHttp.getAppName();
        openPlatformRequest.version = WBOpenPlatformHttp.getUserId();

        Map<String, Object> extraParams = new HashMap<>();
        addCommonParams(extraParams);
        openPlatformRequest.extraParams = extraParams;
        // If encryption fails because of a missing token or a key of the wrong length, the request
        // is aborted here with an IOException and is never sent.
        String rootData = encryptAes(gson.toJson(openPlatformRequest));
        if (rootData == null) {
            throw new IOException("Unable to encrypt request data");
        }
        String requestParams = "{\"data\":\"" + rootData + "\"}";

        HttpUrl url = originalRequest.url();
        // The appKey query parameter is added only when the caller did not supply one and the
        // configured app id is non-null, so an explicit appKey in the URL wins.
        if (url.queryParameter("appKey") == null) {//如果请求中没有appKey，则加上
            String appKey = WBOpenPlatformHttp.getAppId();
            if (appKey != null)
                url = url.newBuilder().addQueryParameter("appKey", appKey).build();
        }
        Request.Builder builder = originalRequest.newBuilder();
        // An existing traceId header is kept; otherwise one is added only when the options provide
        // a TraceIdProvider.
        if(TextUtils.isEmpty(originalRequest.header("traceId"))){
            HttpConfigOptions.TraceIdProvider traceIdProvider = WBHttpController.getInstance().getOptions().getTraceIdProvider();
            if(traceIdProvider != null){
                builder.addHeader("traceId", traceIdProvider.traceId());
            }
        }
        builder.url(url);
        // The envelope is always sent as a POST with an application/json body, whatever method the
        // original request used.
        builder.post(RequestBody.create(MediaType.parse("application/json"), requestParams));
        return chain.proceed(builder.build());
    }
}
