/*
 * Uploads local files to Qiniu storage and builds addresses for the stored keys. The token and
 * file domain sit in static volatile fields filled by fetchToken; put uses a held token directly,
 * otherwise fetches one and uploads from its callback, and a 401 reply clears the token so the
 * next upload fetches again. Every upload entry point ends in put, which names the object with
 * buildKey and sends it through one cached UploadManager. The address methods go through getUrl,
 * which joins the stored domain and the key, and some append an image processing suffix.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads files to Qiniu storage and turns the returned keys into addresses. The upload token and
 * the file domain come from the server (/v3/upload/getUploadToken): {@link #init()} fetches them
 * after login, and an upload without a token fetches them first.
 */
public class QiniuUtils {

    /** Receives the key of each uploaded file, or the reason an upload failed. */
    public interface ResultHandler {
        void onSuccess(String key);

        /**
         * info is either a local one built by put (missing file, no token) or the upload manager's
         * reply, and it can be null when the upload manager reports none.
         */
        void onFailure(ResponseInfo info);
    }

    private static final String LARGE_IMAGE_SUFFIX = "?imageView2/2/w/1080";
    private static final String SMALL_IMAGE_SUFFIX = "?imageView2/2/w/200";
    private static final String IMAGE_INFO_SUFFIX = "?imageInfo";

    /**
     * Shared between the token reply and later uploads; volatile so a value written by fetchToken
     * is seen by calls on other threads.
     */
    private static volatile String token;
    private static volatile String domain;
    /**
     * The cached manager and the host it was built for; both are read and written only inside the
     * synchronized getUploadManager.
     */
    private static UploadManager uploadManager;
    private static String uploadHost;

    private QiniuUtils() {
    }

    /** Fetches the upload token and file domain. */
    public static void init() {
        // With no callback the reply only fills token and domain; a failure is logged and
        // otherwise dropped.
        fetchToken(null);
    }

    private interface TokenCallback {
        void onToken(String token);

        void onError(String message);
    }

    /**
     * Each field is updated only when the reply holds it with a non-null value, so an older token
     * or domain survives a reply that lacks it.
     */
    private static void fetchToken(final TokenCallback callback) {
        HttpBaseApiServiceProvider.getApiService().getUploadToken()
                .compose(RxUtil.<com.zalvotec.sdk.http.response.HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement result, String message) {
                        if (result != null && result.isJsonObject()) {
                            JsonObject data = result.getAsJsonObject();
                            if (data.has("token") && !data.get("token").isJsonNull()) {
                                token = data.get("token").getAsString();
                            }
                            if (data.has("domain") && !data.get("domain").isJsonNull()) {
                                domain = data.get("domain").getAsString();
                            }
                        }
                        if (callback == null) {
                            return;
                        }
                        // This reads the shared field, not just this reply, so a token kept from
                        // an earlier fetch still reaches the callback when this reply has none.
                        if (TextUtils.isEmpty(token)) {
                            callback.onError("no upload token");
                        } else {
                            callback.onToken(token);
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String message, JsonElement data) {
                        // A failed fetch leaves token and domain unchanged.
                        WBLogger.d("Qiniu token failed: " + errCode + " " + message);
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onException(Throwable t) {
                        WBLogger.d("Qiniu token failed: " + t.getMessage());
                        if (callback != null) {
                            callback.onError(t.getMessage());
                        }
                    }
                });
    }

    // ---- uploads ----

    public static void upload(String filePath, ResultHandler handler) {
        upload(filePath, handler, null, null);
    }

    public static void uploadFile(String filePath, ResultHandler handler) {
        upload(filePath, handler, null, null);
    }

    public static void uploadImage(String filePath, ResultHandler handler) {
        upload(filePath, handler, null, null);
    }

    public static void uploadFile(String filePath, ResultHandler handler, UpProgressHandler progressHandler,
                                  UpCancellationSignal cancellationSignal) {
        upload(filePath, handler, progressHandler, cancellationSignal);
    }

    /**
     * Uploads the file under a new key. The handler's onSuccess gets the key; turn it into an
     * address with {@link #getUrl(String)}.
     */
    public static void upload(final String filePath, final ResultHandler handler,
                              final UpProgressHandler progressHandler, final UpCancellationSignal cancellationSignal) {
        // Single uploads always use the type word "file" in the key.
        put(filePath, buildKey("file", filePath), handler, progressHandler, cancellationSignal);
    }

    /**
     * Uploads each file; the handler's onSuccess runs once per file with its key, which is also
     * added to keys. A failure is reported once per failed file.
     *
     * @param type a word for what the files are for (e.g. "comment"), part of the keys
     */
    public static void uploadFiles(List<String> files, String type, final List<String> keys,
                                   final ResultHandler handler, UpProgressHandler progressHandler) {
        if (files == null) {
            return;
        }
        // Iterates over a copy, so the caller may change files while the loop runs; keys receives
        // one entry per successful file, added as each completion arrives.
        for (String filePath : new ArrayList<>(files)) {
            put(filePath, buildKey(type, filePath), new ResultHandler() {
                @Override
                public void onSuccess(String key) {
                    if (keys != null) {
                        keys.add(key);
                    }
                    if (handler != null) {
                        handler.onSuccess(key);
                    }
                }

                @Override
                public void onFailure(ResponseInfo info) {
                    if (handler != null) {
                        handler.onFailure(info);
                    }
                }
            }, progressHandler, null);
        }
    }

    private static void put(final String filePath, final String key, final ResultHandler handler,
                            final UpProgressHandler progressHandler, final UpCancellationSignal cancellationSignal) {
        // A missing file fails at once through the handler without touching the token; an empty or
        // null path gives an invalidArgument info with the message "file not found: " plus the
        // path.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            if (handler != null) {
                handler.onFailure(ResponseInfo.invalidArgument("file not found: " + filePath, null));
            }
            return;
        }
        // A held token is used as is; its expiry is only learnt from a 401 reply in putWithToken.
        if (!TextUtils.isEmpty(token)) {
            putWithToken(filePath, key, token, handler, progressHandler, cancellationSignal);
            return;
        }
        // With no token, each such upload starts its own fetch and begins only when the fetch
        // yields a non-empty token; otherwise it fails with an invalidToken info carrying the
        // server message.
        fetchToken(new TokenCallback() {
            @Override
            public void onToken(String newToken) {
                putWithToken(filePath, key, newToken, handler, progressHandler, cancellationSignal);
            }

            @Override
            public void onError(String message) {
                if (handler != null) {
                    handler.onFailure(ResponseInfo.invalidToken(message));
                }
            }
        });
    }

    private static void putWithToken(String filePath, String key, String uploadToken, final ResultHandler handler,
                                     UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // Options are built only when a progress handler or cancellation signal is given;
        // otherwise null is passed.
        UploadOptions options = progressHandler == null && cancellationSignal == null
                ? null
                : new UploadOptions(null, null, false, progressHandler, cancellationSignal);
        getUploadManager().put(filePath, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String completedKey, ResponseInfo info, JSONObject response) {
                // Success needs a non-null info that reports OK; anything else, a null info
                // included, goes to onFailure.
                if (info != null && info.isOK()) {
                    if (handler != null) {
                        handler.onSuccess(completedKey);
                    }
                } else {
                    // An expired token is fetched again before the next upload.
                    if (info != null && info.statusCode == 401) {
                        token = null;
                    }
                    if (handler != null) {
                        handler.onFailure(info);
                    }
                }
            }
        }, options);
    }

    /** The upload host is the setting wb.qiniu.upHost ("host:port", plain http) when given, else Qiniu's zone for the token. */
    private static synchronized UploadManager getUploadManager() {
        // The property is read on every call, so changing it switches the host for the next
        // upload.
        String host = System.getProperty("wb.qiniu.upHost", "");
        // A manager is built on first use and rebuilt whenever the property differs from the host
        // the current one was built for, including a change back to empty.
        if (uploadManager == null || !host.equals(uploadHost)) {
            uploadManager = host.isEmpty() ? new UploadManager() : new UploadManager(new Configuration.Builder()
                    .useHttps(false).zone(new FixedZone(new String[]{host})).build());
            uploadHost = host;
        }
        return uploadManager;
    }

    /** "android/<type>/<uid>/<time>_<random><extension>". */
    private static String buildKey(String type, String filePath) {
        String extension = "";
        int dot = filePath == null ? -1 : filePath.lastIndexOf('.');
        // The extension is taken only from the last path segment: for "/a.b/c" the dot lies before
        // the last '/' so there is none, while "/a/photo.JPG" gives ".jpg".
        if (dot >= 0 && dot > filePath.lastIndexOf('/')) {
            extension = filePath.substring(dot).toLowerCase(Locale.US);
        }
        // An empty type falls back to "file"; the millisecond time plus the first 8 characters of
        // a random UUID make clashes between keys unlikely, e.g.
        // "android/comment/<uid>/<millis>_<8 hex chars>.jpg".
        return "android/" + (TextUtils.isEmpty(type) ? "file" : type) + "/"
                + UserInfoSPManager.getInstance().getUserId() + "/"
                + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + extension;
    }

    // ---- addresses ----

    /** The address of the uploaded file; an address given in place of a key is returned as is. */
    public static String getUrl(String key) {
        // A null or empty key comes back unchanged, as does a full http or https address.
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        String base = domain == null ? "" : domain;
        if (!TextUtils.isEmpty(base) && !base.startsWith("http")) {
            base = "https://" + base;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + (key.startsWith("/") ? key.substring(1) : key);
    }

    public static String getFileUrl(String key) {
        return getUrl(key);
    }

    public static String getImageUrl(String key) {
        return getUrl(key);
    }

    public static String buildUrl(String key) {
        return getUrl(key);
    }

    public static String getFullUrl(String key) {
        return getUrl(key);
    }

    public static String getPublicUrl(String key) {
        return getUrl(key);
    }

    public static String getQiniuUrl(String key) {
        return getUrl(key);
    }

    /** The image scaled to at most 1080 pixels wide. */
    public static String getLargeImageUrl(String key) {
        return withSuffix(getUrl(key), LARGE_IMAGE_SUFFIX);
    }

    public static String getLargeUrl(String key) {
        return getLargeImageUrl(key);
    }

    /** The image scaled to at most 200 pixels wide. */
    public static String getSmallImageUrl(String key) {
        return withSuffix(getUrl(key), SMALL_IMAGE_SUFFIX);
    }

    public static String getSmallUrl(String key) {
        return getSmallImageUrl(key);
    }

    public static String getThumbUrl(String key) {
        return getSmallImageUrl(key);
    }

    public static String getThumbnailUrl(String key) {
        return getSmallImageUrl(key);
    }

    /** The address that answers the image's size and format as JSON. */
    public static String getImageInfo(String url) {
        // Accepts a key or a full address, since getUrl returns full addresses unchanged.
        return withSuffix(getUrl(url), IMAGE_INFO_SUFFIX);
    }

    private static String withSuffix(String url, String suffix) {
        // A URL that already has a query is returned untouched, so a second processing suffix is
        // never appended.
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + suffix;
    }

    /** Reports an uploaded file (its address and the domain) to the remote log. */
    public static void recordUploadedKey(String key) {
        // Uses the current domain, which is empty until a token reply has supplied one.
        WBLogger.logQiniu(getUrl(key), domain == null ? "" : domain);
    }

    public static void recordUploadKey(String key) {
        recordUploadedKey(key);
    }

    public static void onUploaded(String key) {
        recordUploadedKey(key);
    }
}
