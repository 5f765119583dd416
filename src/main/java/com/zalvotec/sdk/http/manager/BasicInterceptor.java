/*
 * Rewrites every outgoing OkHttp request into the SDK's common wire format before it is sent.
 * intercept adds a User-Agent header, and a traceId header when the request has none, then
 * replaces the body via buildRequestBody. buildRequestBody merges the caller's parameters with
 * common device, app and session fields read from the controller options, signs the merged map,
 * and either posts it as JSON or encrypts the JSON into a two-field form. The new-request-way
 * option picks between the JSON and encrypted-form paths, and isOpenApi picks the keys and signing
 * mode on both. The synchronized helpers share the instance lock, and addCommonParams must run
 * after the caller's parameters are in the map so the signature covers them.
 */
package com.zalvotec.sdk.http.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.config.HttpConfigOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Each client built in DIHttpModule creates its own instance, and one instance can serve many
 * concurrent calls, so the map-building helpers are synchronized on it.
 */
class BasicInterceptor implements Interceptor {

    /**
     * Range of the random suffix appended to the call id; addCommonParams shows how the bound and
     * the minimum combine.
     */
    private static int callIdMin = 1;
    private static int callIdBound = 9999;
    /**
     * Parameter name that parseQuery and parseQueryToMap drop from incoming query strings;
     * hasSkipKey is false when it is null or empty, and then nothing is dropped.
     */
    private final String skipKey;
    private final boolean hasSkipKey;
    /**
     * Content type of the body produced on the JSON path in buildRequestBody.
     */
    MediaType jsonMediaType;
    private Gson gson = HttpGson.getGson(); // 用于将参数转成 json

    BasicInterceptor(String fakeKey) {
        skipKey = fakeKey;
        hasSkipKey = !TextUtils.isEmpty(fakeKey);
        jsonMediaType = MediaType.parse("application/json");
    }

    /**
     * Adds the common fields to infos in place, then signs and logs the whole map. Because it
     * writes into the caller's map, a caller parameter with the same name as a common field is
     * overwritten.
     */
    private synchronized void addCommonParams(ArrayMap<String, String> infos, String currentUrl) {
        infos.put("__v_", "1.0");
        infos.put("__appid_", WBHttpController.getInstance().getOptions().getAppId());
        String tempCallId = String.valueOf(System.currentTimeMillis());
        Random random = new Random();
        // nextInt(9999) yields 0..9998, the modulo by 9999 leaves that unchanged, and adding 1
        // gives 1..9999; e.g. 41 becomes 42, which is appended to the millisecond time. The suffix
        // is not zero-padded, so the call id grows by one to four digits.
        int rand = random.nextInt(callIdBound) % (callIdBound - callIdMin + 1) + callIdMin;
        tempCallId += (String.valueOf(rand));
        infos.put("__callid_", tempCallId);
        infos.put("__appVersion_", WBHttpController.getInstance().getOptions().getAppApiVersion());
        infos.put("__appVersionName_", WBHttpController.getInstance().getOptions().getAppApiVersionName());
        infos.put("__deviceId_", WBHttpController.getInstance().getOptions().getDeviceId());
        infos.put("__channelId_", WBHttpController.getInstance().getOptions().getChannelId());
        infos.put("__deviceInfo_", getDeviceInfo());
        infos.put("__patchVersion_", WBHttpController.getInstance().getOptions().getPatchVersion());
        infos.put("__screenWidth_", String.valueOf(getScreenWidth()));
        infos.put("__screenHeight_", String.valueOf(getScreenHeight()));
        // When the option is off these keys are left out entirely rather than sent empty.
        if (WBHttpController.getInstance().getOptions().isEanbleWBIMEI()) {
            infos.put("__imei_", WBHttpController.getInstance().getOptions().getImei());
            infos.put("__oaid_", WBHttpController.getInstance().getOptions().getOaid());
        }
        if (!TextUtils.isEmpty(WBHttpController.getInstance().getOptions().getLang()))
            infos.put("__localeLang_", WBHttpController.getInstance().getOptions().getLang());
        if (!TextUtils.isEmpty(WBHttpController.getInstance().getOptions().getRegion()))
            infos.put("__localeRegion_", WBHttpController.getInstance().getOptions().getRegion());
        infos.put("__deviceModel_", getOsVersionName());
        infos.put("__teenagerMode_", String.valueOf(WBHttpController.getInstance().getOptions().getTeenagerMode()));
        infos.put("__rnState_", WBHttpController.getInstance().getOptions().getRealNameState());
        infos.put("__skinId_", WBHttpController.getInstance().getOptions().getSkinId());
        infos.put("__apkabi", WBHttpController.getInstance().getOptions().getApkabi());

        // URLs that are not open APIs always carry __t_; open-API URLs carry it only when they
        // contain one of the two names below.
        if (isOpenApi(currentUrl)) {
            // openapi 只在特定接口上传 token
            if (currentUrl.contains("checkOnline") || currentUrl.contains("screenPage")) {
                infos.put("__t_", WBHttpController.getInstance().getOptions().getTicket());
            }
        } else {
            infos.put("__t_", WBHttpController.getInstance().getOptions().getTicket());
        }

        // Signing must come after every other put so the signature covers them; __sig_ is added
        // only after signParams returns, so it is not part of the signed input.
        infos.put("__sig_", signParams(infos, currentUrl));
        logRequest(currentUrl, infos);
    }

    /**
     * Serialises a body to a UTF-8 string by writing it into an okio Buffer. A null body gives an
     * empty string. An IOException returns the fixed text below instead of throwing, and
     * parseQuery then drops that text because it has no '='.
     */
    public static String readBody(RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (IOException e) {
            return "did not work";
        }
    }

    // 将现有的参数全部放入ArrayMap中，然后转成json
    private synchronized String formBodyToJson(String url, FormBody formBody) {

        ArrayMap<String, String> paramArray = new ArrayMap<>();

        int size = formBody.size();
        if (size > 0) {
            // Walks from the last field to the first, so when a name repeats, the earliest
            // occurrence is written last and wins; ArrayMap does not keep insertion order in any
            // case.
            for (int i = size - 1; i >= 0; i--) {
                paramArray.put(formBody.name(i), formBody.value(i));
            }
        }

        addCommonParams(paramArray, url);

        return gson.toJson(paramArray);
    }

    /**
     * On the JSON path a FormBody keeps its typed fields. Any other body, null included, is read
     * as text and parsed as a query string, so body text without name=value pairs contributes
     * nothing and only the common fields remain.
     */
    private RequestBody buildRequestBody(Request request) {
        RequestBody body = request.body(); // 拿到现在的request body

        String requestUrl = request.url().toString();

        if (isNewRequestWay()) {
            // 参数合并公共参数后以 json 格式上传
            String p_;
            if (body instanceof FormBody) {
                p_ = formBodyToJson(requestUrl, (FormBody) body);
            } else {
                p_ = buildJsonBody(requestUrl, body);
            }

            // The String overload encodes p_ as UTF-8, because the JSON media type carries no
            // charset.
            RequestBody requestBody = RequestBody.create(jsonMediaType, p_);
            return requestBody;
        } else {
            return buildEncryptedFormBody(requestUrl, body);
        }
    }

    /**
     * Parses a query-style body and appends the common fields; the JSON path uses it for bodies
     * that are not FormBody.
     */
    private synchronized ArrayMap<String, String> buildParamsMap(String url, String oldBody) {
        ArrayMap<String, String> paramArray = parseQuery(oldBody);
        addCommonParams(paramArray, url);
        return paramArray;
    }

    /**
     * Builds the full signed map and serialises it to JSON. It then encrypts the JSON unless
     * isMockApi matches, in which case the plain JSON is returned. PkgUtil.isNativeEnabled chooses
     * native or Java encryption, and each has a separate open-API branch; only the native branch
     * for other APIs also passes the configured version.
     */
    private synchronized String encryptBody(String url, String body) {
        // 把 form body 的参数放入 ArrayMap
        ArrayMap<String, String> paramArray = parseQuery(body);

        addCommonParams(paramArray, url);

        String encryStr = gson.toJson(paramArray);

        if (!isMockApi(url)) {

            if (PkgUtil.isNativeEnabled()) {

                if (isOpenApi(url)) {
                    encryStr = WBHttpNativeUtil.getMethod2(encryStr);
                } else {
                    encryStr = WBHttpNativeUtil.getMethod3(encryStr, WBHttpController.getInstance().getOptions().getVersion());
                }

            } else {

                if (isOpenApi(url)) {
                    encryStr = HttpEncryUtil.encrypt(encryStr, HttpEncryUtil.getOpenApiEncryptKey());
                } else {

                    encryStr = HttpEncryUtil.encrypt(encryStr, HttpEncryUtil.getApiEncryptKey());
                }

            }

        }

        // The log shows the parameters before encryption, as a map.
        logRequest(url, paramArray);

        return encryStr;
    }

    private int getScreenHeight() {
        return WBHttpController.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return WBHttpController.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕尺寸
     *
     * @return
     */
    private String getScreenSize() {
        // Formats the application context's current display size as width*height in pixels, e.g.
        // 1080*2340.
        DisplayMetrics dm = WBHttpController.getInstance().getContext().getResources().getDisplayMetrics();
        String screenSize = dm.widthPixels + "*" + dm.heightPixels;
        return screenSize;
    }

    /**
     * Open-API URLs are signed with empty version and timestamp arguments and a false flag. Other
     * URLs pass the configured timestamp and true, and the native signer also receives the
     * configured version. paramMap must already hold every field that is to be signed.
     */
    private synchronized String signParams(ArrayMap<String, String> paramMap, String url) {
        String sign = "";

        if (isOpenApi(url)) {
            if (PkgUtil.isNativeEnabled()) {
                sign = WBHttpNativeUtil.sign(paramMap, "", "", false);
            } else {
                sign = HttpEncryUtil.sign(paramMap, HttpEncryUtil.getOpenApiSignKey(), "", false);
            }
        } else {

            if (PkgUtil.isNativeEnabled()) {
                sign = WBHttpNativeUtil.sign(paramMap, WBHttpController.getInstance().getOptions().getVersion(), WBHttpController.getInstance().getOptions().getTimestamp(), true);
            } else {
                sign = HttpEncryUtil.sign(paramMap, HttpEncryUtil.getApiSignKey(), WBHttpController.getInstance().getOptions().getTimestamp(), true);
            }

        }


        return sign;
    }

    /**
     * 获取设备型号及屏幕尺寸
     *
     * @return 设备型号(屏幕尺寸)
     */
    public String getDeviceInfo() {
        // Gives Build.MODEL followed by the screen size in parentheses, e.g. MODEL(1080*2340).
        return Build.MODEL + "(" + getScreenSize() + ")";
    }

    /**
     * 获取系统版本名称 <br>
     * <p> 如：Android 6.0</p>
     *
     * @return 系统版本名称
     */
    private String getOsVersionName() {
        return "Android" + " " + Build.VERSION.RELEASE;
    }

    /**
     * Produces sswdOnline/Android, then the API version, then model, release, screen size and
     * channel in parentheses separated by semicolons. intercept uses addHeader, so this value is
     * added alongside any User-Agent the request already carries.
     */
    private String buildUserAgent() {
        return "sswdOnline/Android "
                + WBHttpController.getInstance().getOptions().getAppApiVersion() + " ("
                + Build.MODEL + "; "
                + Build.VERSION.RELEASE + "; "
                + getScreenSize() + "; "
                + WBHttpController.getInstance().getOptions().getChannelId()
                + ")";
    }

    /**
     * True only in debug builds whose API domain differs from the fixed domain literal, and only
     * when the URL ends with one of the configured mock suffixes; encryptBody then sends plain
     * JSON.
     */
    private boolean isMockApi(String url) {
        boolean isMockApi = false;

        if (WBHttpController.getInstance().getOptions().isDebugable() &&
                !TextUtils.equals(WBHttpController.getInstance().getOptions().getApiDomain(), "api.sample-game.example")) {

            for (String api : WBHttpController.getInstance().getOptions().getMockApis()) {
                if (url.endsWith(api)) {
                    isMockApi = true;
                    break;
                }
            }

        }
        return isMockApi;
    }

    private boolean isNewRequestWay() {
        return WBHttpController.getInstance().getOptions().isNewRequestWay();
    }

    /**
     * Substring match against each configured open-API entry. Any URL containing wx2loginBind
     * returns false even when it also contains an entry.
     */
    private boolean isOpenApi(String url) {
        boolean isOpenApi = false;
        for (String api : WBHttpController.getInstance().getOptions().getOpenApis()) {
            if (url.contains(api) && !url.contains("wx2loginBind")) {
                isOpenApi = true;
                break;
            }
        }
        return isOpenApi;
    }

    /**
     * Legacy path: the encrypted JSON goes in p_ and a mode value goes in __z_, taken from the
     * options or set to 2 when unset. The original fields are not also sent on their own.
     */
    private RequestBody buildEncryptedFormBody(String requestUrl, RequestBody requestBody) {
        // 老接口请求方式 用formBody a=xxxx&b=yyyy形式的上报给服务器
        // 现在上传的参数只有 p_ 和 __z_。
        String requestBodyString = readBody(requestBody);
        // 加密后的字符串
        String encryStr = encryptBody(requestUrl, requestBodyString);

        String z = WBHttpController.getInstance().getOptions().getZ();
        if (z == null) {
            z = "2";
        }

        return new FormBody.Builder().add("p_", encryStr).add("__z_", z).build();
    }

    private void logRequest(String requestUrl, ArrayMap<String, String> globalParams) {
        // Logging happens only in debug builds, so the flag passed on is always true here.
        if (WBHttpController.getInstance().getOptions().isDebugable()) {
            DiyHttpLoggingInterceptor.logParams(WBHttpController.getInstance().getOptions().isDebugable(), requestUrl, globalParams);
        }
    }

    private synchronized String buildJsonBody(String url, RequestBody requestBody) {

        String jsonStrBody = readBody(requestBody);

        ArrayMap<String, String> paramArray = buildParamsMap(url, jsonStrBody);
        return gson.toJson(paramArray);
    }

    /**
     * Appends each map entry as a form field; an empty map leaves the builder unchanged.
     */
    private void addFormFields(FormBody.Builder formBodyBuilder, ArrayMap<String, String> paramArray) {
        if (paramArray.size() > 0) {
            for (String key : paramArray.keySet()) {
                formBodyBuilder.add(key, paramArray.get(key));
            }
        }
    }

    /**
     * Same parsing as parseQuery, but into a HashMap. It splits on '&' and skips tokens without
     * '='; values are URL-decoded as UTF-8, so '+' and %20 become spaces. e.g. a=1&b=x%20y&c gives
     * a=1 and b=x y. Because the split limit is 2, k=v=w keeps v=w as the value. A repeated name
     * keeps its last value.
     */
    public Map<String, String> parseQueryToMap(String query) {
        Map<String, String> paramArray = new HashMap<String, String>();
        if (TextUtils.isEmpty(query)) {
            return paramArray;
        }
        String[] params = query.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }

            try {
                if (!hasSkipKey || !skipKey.equals(keyValue[0]))
                    paramArray.put(keyValue[0], URLDecoder.decode(keyValue[1], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every JVM must support, so in practice this branch is not
                // reached; if it were, the pair would be skipped.
                e.printStackTrace();
            }
        }
        return paramArray;
    }

    /**
     * Both body paths use this for bodies that are not FormBody; the parsing rules match
     * parseQueryToMap.
     */
    public ArrayMap<String, String> parseQuery(String query) {
        ArrayMap<String, String> paramArray = new ArrayMap<>();
        if (TextUtils.isEmpty(query)) {
            return paramArray;
        }
        String[] params = query.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }

            try {
                if (!hasSkipKey || !skipKey.equals(keyValue[0]))
                    paramArray.put(keyValue[0], URLDecoder.decode(keyValue[1], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return paramArray;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // 添加公共请求头
        Request.Builder builder = request.newBuilder();

        builder.addHeader("User-Agent", buildUserAgent());

        // Adds a traceId only when the request lacks one and a provider is configured, asking the
        // provider once per call.
        if (TextUtils.isEmpty(request.header("traceId"))) {
            HttpConfigOptions.TraceIdProvider traceIdProvider = WBHttpController.getInstance().getOptions().getTraceIdProvider();

            if (traceIdProvider != null) {
                builder.addHeader("traceId", traceIdProvider.traceId());
            }
        }

        // buildRequestBody reads the original request's body before post replaces it. post forces
        // the method to POST whatever the original method was.
        request = builder.post(buildRequestBody(request)).build();

        // 重新返回 okhttp。
        return chain.proceed(request);
    }
}
