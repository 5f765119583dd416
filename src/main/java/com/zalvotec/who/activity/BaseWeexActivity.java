/*
 * Loads a Weex JS bundle for an activity, caching it on disk and revalidating it over HTTP before
 * use. loadJsBundle starts a 5-second timeout and sends a conditional GET with the stored ETag. A
 * 304 or unchanged headers leads to checkLocalBundle, which hashes the cached file; a change or
 * MD5 mismatch leads to downloadBundle, which fetches the file with FileDownloader and verifies
 * it. Results reach the subclass through onBundleLoadFailed or the WeexLoadListener, and every
 * failure is also reported to the server through uploadWeexInfo. Per-URL ETag, Last-Modified and
 * per-path MD5 live in WeexSPManager.
 */
package com.zalvotec.who.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.protocol.http.util.WeexOkHttpClient;
import com.zalvotec.sdk.core.storage.sp.WeexSPManager;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.WeexPlatformHandler;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public abstract class BaseWeexActivity extends BaseActivity {

    /**
     * Error codes sent as errCode by uploadWeexInfo: MD5 mismatch after download, HTTP failure or
     * non-2xx status, 5-second timeout, and download error.
     */
    public static final String ERROR_MD5 = "100";
    public static final String ERROR_NETWORK = "101";
    public static final String ERROR_TIMEOUT = "102";
    public static final String ERROR_DOWNLOAD = "103";

    protected WXSDKInstance weexInstance;
    protected Context context;
    private WeexPlatformHandler platformHandler;
    protected WeexLoadListener loadListener;

    /**
     * Tracks whether a load is still unresolved for the timeout check. loadJsBundle sets it to
     * true, and only the timeout branch in this file clears it.
     */
    protected AtomicBoolean pending = new AtomicBoolean(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Weex instance and platform handler are created before initView and initData, so
        // subclass setup code can already use weexInstance.
        initWeexInstance();
        initView();
        initializeToolbar();
        initData();
    }

    protected void initWeexInstance() {
        weexInstance = new WXSDKInstance(this);
        platformHandler = new WeexPlatformHandler(weexInstance);
    }

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Only downloadBundle and checkLocalBundle call this listener; network and timeout failures go
     * to onBundleLoadFailed instead.
     */
    protected void setLoadListener(WeexLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    protected abstract String getBundleUrl();

    protected abstract void onBundleLoadFailed();

    /**
     * 下载文件，md5 校验 (后台返回 md5 数据，sp 保存判断；if modify 重新拉取)
     * url 对应本地保存路径，存储上次返回的 etag / last-modified
     */
    protected void loadJsBundle() {
        String url = getBundleUrl();
        pending.set(true);
        //Timeout
        Observable.timer(5, TimeUnit.SECONDS).
                subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onTimeout((Long) o);
                    }

                    public void onTimeout(Long aLong) {
                        // Reports a timeout only if nothing cleared the flag within 5 seconds.
                        // Clearing it here keeps this branch from firing twice for the same flag
                        // state.
                        if (pending.get()) {
                            uploadWeexInfo(ERROR_TIMEOUT, "Timeout more than 5s");
                            onBundleLoadFailed();
                            pending.set(false);
                        }
                    }
                });


        // The cache path is derived only from the URL, so the same URL always maps to the same
        // file, and its stored MD5 is keyed by this path.
        final String path = getCachePath(url);
        final OkHttpClient client = WeexOkHttpClient.getInstance().getClient();
        Request.Builder builder = new Request.Builder().url(url).get();

        String eTag = WeexSPManager.getInstance().getETag(url);

        // With no stored ETag the request is unconditional, so the server cannot answer 304.
        if (!TextUtils.isEmpty(eTag)) {
            builder.addHeader("If-None-Match", eTag);
        }

        Request request = builder.build();
        Call call = client.newCall(request);
        Timber.d("开始处理JSBundle，当前线程：" + Thread.currentThread().toString());
        call.enqueue(new Callback() {
            //运行在子线程当中
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.e(WBContext.getAppContext().getString(R.string.app_str_auto_1451) + Thread.currentThread().toString() + "\n" + e.toString());
                uploadWeexInfo(ERROR_NETWORK, e.toString());
                onBundleLoadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                boolean needDownload = false;

                // A 304 means the server accepted the stored ETag, so the cached file is only
                // checked against its stored MD5.
                if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    needDownload = false;
                } else {
                    // Any status other than 304 or 2xx reports ERROR_NETWORK and ends the load
                    // without touching the cache.
                    if (response.isSuccessful()) {
                        needDownload = true;
                    } else {
                        Logger.e(WBContext.getAppContext().getString(R.string.app_str_auto_2188) + Thread.currentThread().toString() + "\n" + response.toString());
                        uploadWeexInfo(ERROR_NETWORK, response.toString());
                        response.close();
                        onBundleLoadFailed();
                        return;
                    }
                }
                Logger.e(WBContext.getAppContext().getString(R.string.app_str_auto_2189) + Thread.currentThread().toString() + "\n" + response.headers().toString());
                if (!needDownload) {
                    Timber.d("[ETag]304,Not Modified");
                    response.close();
                    checkLocalBundle(path, url);
                    return;
                }

                Headers headers = response.headers();
                // The body is never read here; the call is cancelled and closed because
                // FileDownloader fetches the file again in downloadBundle.
                call.cancel();
                response.close();

                //MD5校验
                String md5 = headers.get("x-wanba-content-md5");
                if (!TextUtils.isEmpty(md5)) {
                    Logger.d(md5);
                    // The server MD5 is stored in lower case and keyed by file path, so
                    // checkLocalBundle and downloadBundle can compare it with the file hash.
                    WeexSPManager.getInstance().setMd5(path, md5.toLowerCase());
                }

                String lastModified = headers.get("Last-Modified");
                String eTag = headers.get("ETag");

                String localLastModified = WeexSPManager.getInstance().getLastModified(url);
                String localETag = WeexSPManager.getInstance().getETag(url);

                boolean modified = true;

                // The bundle counts as unchanged only when both Last-Modified and ETag match the
                // stored values; a null header equals only a null stored value.
                if (TextUtils.equals(localLastModified, lastModified) && TextUtils.equals(localETag, eTag)) {
                    modified = false;
                }

                // The new validators are saved before the download starts, so the next request
                // sends this ETag even if the download fails.
                WeexSPManager.getInstance().setLastModified(url, lastModified);
                WeexSPManager.getInstance().setETag(url, eTag);

                if (modified) {
                    Timber.d("[ETag]文件更新，重新下载");
                    if (TextUtils.isEmpty(md5)) {
                        // Clearing a stale MD5 when the server sent none makes downloadBundle
                        // accept the new file without verification and then store its computed
                        // hash.
                        WeexSPManager.getInstance().setMd5(path, "");
                    }
                    downloadBundle(url, path);
                } else {
                    checkLocalBundle(path, url);
                }

            }
        });

    }

    private void checkLocalBundle(String path, String url) {
        // A missing or unreadable file gives an empty local MD5, which never passes, so it is
        // downloaded again. When this is called from the HTTP callback, onLoadSuccess runs on that
        // callback's thread.
        String localMD5 = FileUtil.getFileMd5(new File(path));
        String remoteMD5 = WeexSPManager.getInstance().getMd5(path);
        if (!TextUtils.isEmpty(localMD5) && TextUtils.equals(localMD5, remoteMD5)) {
            Timber.d("[MD5]文件MD5校验通过，直接使用");
            if (loadListener != null) {
                loadListener.onLoadSuccess(path);
            }
        } else {
            Timber.d("[MD5]文件MD5校验未通过，重新下载");
            downloadBundle(url, path);
        }
    }

    private void downloadBundle(String url, final String savePath) {
        FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .addHeader("Accept-Encoding", "identity")
                .setForceReDownload(true)
                .setSyncCallback(false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Timber.d("completed");
                        //MD5校验
                        String md5 = FileUtil.getFileMd5(new File(savePath));
                        Logger.d(md5);
                        String serverMD5 = WeexSPManager.getInstance().getMd5(savePath);
                        // Verification fails only when a server MD5 is stored and the file hash is
                        // missing or different; with no server MD5, any completed file is
                        // accepted.
                        if (!TextUtils.isEmpty(serverMD5) && (TextUtils.isEmpty(md5) || !TextUtils.equals(md5, serverMD5))) {
                            Timber.d("[MD5]文件MD5与服务器不匹配，下载异常");
                            uploadWeexInfo(ERROR_MD5, "[" + serverMD5 + "] !=[" + md5 + "]");
                            if (loadListener != null) {
                                loadListener.onLoadFailed();
                            }
                        } else {
                            // Storing the computed hash lets the next checkLocalBundle for this
                            // path pass without downloading again.
                            WeexSPManager.getInstance().setMd5(savePath, md5);
                            if (loadListener != null) {
                                loadListener.onLoadSuccess(savePath);
                            }
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Timber.d("progress");
                        // The guard skips progress when the total size is unknown or zero. The
                        // long product avoids int overflow above about 21 MB; for example, 50 of
                        // 200 bytes gives 25.
                        if (loadListener != null && totalBytes > 0) {
                            loadListener.onProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Timber.d("paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Timber.d("error:" + e.toString());
                        uploadWeexInfo(ERROR_DOWNLOAD, e.toString());
                        if (loadListener != null) {
                            loadListener.onLoadFailed();
                        }
                    }

                }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }


    private static String getFileName(String url) {
        int slashIndex = url.lastIndexOf("/");
        int questionMarkIndex = url.indexOf("?");
        String result = "";
        if (questionMarkIndex > slashIndex) {
            result = url.substring(slashIndex + 1, questionMarkIndex);
        } else {
            result = url.substring(slashIndex + 1);
        }
        return result;
    }

    private static String getUrlDigest(String url) {
        return EncryCheckTool.digest(url);
    }

    private String getJsCacheDir() {
        return getCacheDir().getAbsolutePath() + File.separator + "weexjs" + File.separator;
    }

    private String getCachePath(String url) {
        String fileName = getFileName(url);
        String urlDigest = getUrlDigest(url);
        // Prefixing the URL digest keeps bundles from different URLs that share a file name in
        // separate files, for example "<digest>_index.js" under cacheDir/weexjs/.
        return getJsCacheDir() + urlDigest + "_" + fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platformHandler != null) {
            platformHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing if called before initWeexInstance has created the handler.
     */
    public void callJsCallback(String result, final JSCallback jsCallback) {
        if (platformHandler != null) {
            platformHandler.dispatchJsonData(result, jsCallback);
        }
    }

    protected void uploadWeexInfo(String errCode, String errMsg) {
        // Sends the error code, message and current bundle URL to the server. The outcome is only
        // logged and does not change the load flow.
        String js = getBundleUrl();
        ApiServiceProvider.getInstance().getWeexApiService().uploadWeexInfo(errCode, errMsg, js).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onFail(int errorCode, String message, JsonElement data) {
                handleFail(errorCode, message, data);
            }

            @Override
            protected void onSuccess(JsonElement resp, String requestTag) {
                handleSuccess(resp, requestTag);
            }

            protected void handleSuccess(JsonElement resp, String requestTag) {
                Timber.d("uploadWeexInfo:onSuccess");
            }

            protected void handleFail(int errorCode, String message, JsonElement data) {
                Timber.e("[uploadWeexInfo:onFail]:" + errorCode + ":" + message);
            }

            @Override
            protected void onException(Throwable e) {
                Timber.e("[uploadWeexInfo:onException]:" + e.toString());
            }
        });
    }

    public interface WeexLoadListener {
        void onLoadSuccess(String savePath);

        void onLoadFailed();

        /**
         * Receives a whole-number percentage from 0 to 100, computed in downloadBundle.
         */
        void onProgress(int process);
    }
}
