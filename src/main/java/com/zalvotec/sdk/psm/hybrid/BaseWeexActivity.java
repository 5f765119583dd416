/*
 * Loads a Weex JS bundle into a local cache file and reports each failure to a server.
 * loadJsBundle starts a 5-second timeout, then sends a conditional GET using the stored ETag.
 * Depending on the status and headers, it either checks the cached file against a stored MD5
 * (verifyOrDownload) or downloads the file again (downloadFile). Both paths end in
 * loadListener.onSuccess or onError, while request failures go to the subclass's onLoadFailed.
 * ETag, Last-Modified and expected MD5 values are kept in WeexSPManager, keyed by URL or by cache
 * path. onCreate builds the Weex instance and bridge handler before the subclass's view and data
 * setup, and the lifecycle overrides forward each stage to that instance.
 */
package com.zalvotec.sdk.psm.hybrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.protocol.http.util.WeexOkHttpClient;
import com.zalvotec.sdk.core.storage.sp.WeexSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.hybrid.handler.WeexPlatformHandler;

import java.io.File;
import java.io.IOException;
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

/**
 * 描述：weex抽象Activity
 */
public abstract class BaseWeexActivity extends BaseActivity {

    /**
     * Error codes sent as errCode to uploadErrorInfo: MD5 mismatch after download, failed or
     * non-success HTTP request, the 5-second load timeout, and a download error.
     */
    public static final String ERR_MD5 = "100"; // MD5校验未通过
    public static final String ERR_REQUEST = "101"; // JS请求失败
    public static final String ERR_TIMEOUT = "102"; // 超时
    public static final String ERR_DOWNLOAD = "103"; // 下载出错

    protected Context context;
    protected WXSDKInstance weexInstance;

    private WeexPlatformHandler platformHandler;
    protected WeexLoadListener loadListener;

    /**
     * True while a load's timeout is armed. The timer in loadJsBundle only reports and calls
     * onLoadFailed if this is still true when it fires, then sets it to false so it acts once.
     * Clearing it earlier suppresses the timeout.
     */
    protected AtomicBoolean timeoutPending = new AtomicBoolean(true);

    protected abstract void onLoadFailed();

    protected abstract String getBundleUrl();

    protected abstract void initViews();

    protected abstract void initData();

    public interface WeexLoadListener {
        void onProgress(int progress);

        void onError();

        void onSuccess(String savePath);
    }

    /**
     * Forces a fresh download to savePath, with identity encoding so the saved bytes are hashed as
     * sent. Completion is judged by comparing the file's MD5 with the one stored for savePath.
     */
    private void downloadFile(String url, final String savePath) {
        FileDownloader.getImpl().create(url).setPath(savePath).addHeader("Accept-Encoding", "identity").setForceReDownload(true).setWifiRequired(false).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                WBLogger.w("completed");
                // download job has success
                String s = FileUtil.getFileMD5(new File(savePath));
                WBLogger.d(s);
                // Expected hash recorded from the response header in loadJsBundle. It is empty
                // when that header was absent and the file changed.
                String s1 = WeexSPManager.getInstance().getFileMd5(savePath);
                //为空或者和服务器返回的比较
                if (!TextUtils.isEmpty(s1) && (TextUtils.isEmpty(s) || !TextUtils.equals(s, s1))) {
                    WBLogger.w("[MD5]文件MD5与服务器不匹配，下载异常");
                    String err = "[" + s1 + "] !=[" + s + "]";
                    uploadErrorInfo(ERR_MD5, err);
                    if (loadListener != null) {
                        loadListener.onError();
                    }
                } else {
                    WeexSPManager.getInstance().saveFileMd5(savePath, s);
                    if (loadListener != null) {
                        loadListener.onSuccess(savePath);
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                WBLogger.w("error:" + e.toString());
                uploadErrorInfo(ERR_DOWNLOAD, e.toString());
                if (loadListener != null) {
                    loadListener.onError();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                WBLogger.w("paused");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                WBLogger.w("progress");
                // task progress callback, soFarBytes/totalBytes will update by FileDownloader
                if (loadListener != null && totalBytes > 0) {
                    // Percentage uses long arithmetic so soFarBytes * 100 cannot overflow int on
                    // large files. For example, 512 of 2048 bytes gives 25.
                    loadListener.onProgress((int) (soFarBytes * 100L / totalBytes));
                }
            }

        }).start();
    }

    // x. 文件相关
    private static String getFileNameFromUrl(String url) {
        int lastPos = url.lastIndexOf("/");
        int queryPos = url.indexOf("?");
        String fileName;
        if (queryPos > lastPos) {
            // 去掉后面的参数
            fileName = url.substring(lastPos + 1, queryPos);
        } else {
            fileName = url.substring(lastPos + 1);
        }
        return fileName;
    }

    private String buildCachePath(String url) {
        String fileName = getFileNameFromUrl(url);
        String md5OfUrl = getUrlMd5(url);
        return getCacheDirPath() + md5OfUrl + "_" + fileName;
    }

    /**
     * @param url url to be transfer to md5
     * @return url md5 string
     */
    private static String getUrlMd5(String url) {
        return EncryCheckTool.md5(url);
    }

    private String getCacheDirPath() {
        return getCacheDir().getAbsolutePath() + File.separator + "weexjs" + File.separator;
    }

    /**
     * 校验MD5
     */
    private void verifyOrDownload(String savePath, String bundleUrl) {
        String md5 = FileUtil.getFileMD5(new File(savePath));
        String md5Cached = WeexSPManager.getInstance().getFileMd5(savePath);
        // The cached file is used only if its computed hash is non-empty and equals the stored
        // one. An empty or mismatching hash, including one for a missing file, leads to a new
        // download.
        if (!TextUtils.isEmpty(md5) && TextUtils.equals(md5, md5Cached)) {
            // md5一致
            WBLogger.w("[MD5]文件MD5校验通过，直接使用");
            if (loadListener != null) {
                loadListener.onSuccess(savePath);
            }
        } else {
            // md5不一致
            WBLogger.w("[MD5]文件MD5校验未通过，重新下载");
            downloadFile(bundleUrl, savePath);
        }
    }

    public void dispatchMessage(String message, JSCallback callback) {
        // Bridge calls arriving before initWeexInstance has run are dropped.
        if (null != platformHandler) {
            platformHandler.onBridgeCall(message, callback);
        }
    }

    /**
     * 加载JS
     */
    protected void loadJsBundle() {
        final String url = getBundleUrl();
        // Re-arms the timeout flag for this load before the timer starts, so a flag cleared by an
        // earlier load does not disable this timeout.
        timeoutPending.set(true);
        // RxJava's timer fires on a background thread 5 seconds after this call. It is not
        // cancelled when the request finishes, so only timeoutPending decides whether it reports.
        Observable.timer(5L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (!timeoutPending.get()) return;
                uploadErrorInfo(ERR_TIMEOUT, "Timeout more than 5s");
                onLoadFailed();
                timeoutPending.set(false);
            }
        });
        final String savePath = buildCachePath(url);
        OkHttpClient client = WeexOkHttpClient.getInstance().getClient();
        Request.Builder builder = new Request.Builder().url(url).get();
        String etag = WeexSPManager.getInstance().getEtag(url);
        // Sends the stored ETag so the server can answer 304 when the bundle has not changed.
        if (!TextUtils.isEmpty(etag)) {
            builder.addHeader("If-None-Match", etag);
        }
        final Call call = client.newCall(builder.build());
        WBLogger.w("开始处理JSBundle，当前线程：" + Thread.currentThread().toString());
        // OkHttp runs these callbacks on its own worker thread, so onLoadFailed and the listener
        // callbacks are not on the main thread here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                WBLogger.w("JS请求失败onFailure：当前线程：" + Thread.currentThread().toString() + "\n" + e.toString());
                uploadErrorInfo(ERR_REQUEST, e.toString());
                onLoadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                boolean is304 = false;
                // A 304 means the stored ETag still matches, so the existing cached file only
                // needs its MD5 checked.
                if (response.code() == 304) {//服务器返回code304，说明文件没有更新，使用旧的
                    is304 = true;
                    response.close();
                } else if (!response.isSuccessful()) {
                    response.close();
                    WBLogger.w("JS请求失败onResponse：当前线程：" + Thread.currentThread().toString() + "\n" + response.toString());
                    uploadErrorInfo(ERR_REQUEST, response.toString());
                    onLoadFailed();
                    return;
                }
                WBLogger.w("JS请求成功：当前线程：" + Thread.currentThread().toString() + "\n" + response.headers().toString());
                if (is304) {
                    WBLogger.w("[ETag]304,Not Modified");
                    verifyOrDownload(savePath, url);
                } else {
                    boolean isChange = false;
                    Headers headers = response.headers();
                    // Only the headers of this response are used. The body is dropped by
                    // cancelling and closing it, and the file itself is fetched separately by
                    // downloadFile.
                    call.cancel();
                    response.close();
                    String md5Header = headers.get("x-wanba-content-md5");
                    if (!TextUtils.isEmpty(md5Header)) {
                        WBLogger.d(md5Header);
                        // Stored lower-cased as the expected hash for the cache path, for
                        // comparison with the computed file hash in completed and
                        // verifyOrDownload.
                        WeexSPManager.getInstance().saveFileMd5(savePath, md5Header.toLowerCase());
                    }
                    String lastModified = headers.get("Last-Modified");
                    String eTag = headers.get("ETag");
                    String lastModifiedOld = WeexSPManager.getInstance().getLastModified(url);
                    String etagOld = WeexSPManager.getInstance().getEtag(url);
                    // TextUtils.equals treats two nulls as equal, so missing headers match missing
                    // stored values. A change in either header counts as a new version.
                    if (!TextUtils.equals(lastModifiedOld, lastModified) || !TextUtils.equals(etagOld, eTag)) {
                        isChange = true;
                    }
                    WeexSPManager.getInstance().saveLastModified(url, lastModified);
                    WeexSPManager.getInstance().saveEtag(url, eTag);
                    if (isChange) {
                        WBLogger.w("[ETag]文件更新，重新下载");
                        if (TextUtils.isEmpty(md5Header)) {
                            // Clears any older expected hash when the server sent none, so the new
                            // download is not rejected against a stale value.
                            WeexSPManager.getInstance().saveFileMd5(savePath, "");
                        }
                        downloadFile(url, savePath);
                    } else {
                        // Headers unchanged: reuse the cache if its hash checks out, otherwise
                        // download again.
                        verifyOrDownload(savePath, url);
                    }
                }
            }
        });
    }

    protected void initWeexInstance() {
        weexInstance = new WXSDKInstance(this);
        platformHandler = new WeexPlatformHandler(weexInstance);
    }

    protected void uploadErrorInfo(String errCode, final String msg) {
        String url = getBundleUrl();
        // Reports the code, message and current bundle URL. The outcome is only logged and does
        // not affect loading.
        ApiServiceProvider.getInstance().getNetworkApiService().uploadWeexInfo(errCode, msg, url)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e("[uploadWeexInfo:onException]:" + throwable.toString());
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement extraInfo) {
                        WBLogger.e("[uploadWeexInfo:onFail]:" + errorCode + ":" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(JsonElement result, String message) {
                        WBLogger.d("uploadWeexInfo:onSuccess");
                    }
                });
    }

    protected void setLoadListener(WeexLoadListener listener) {
        loadListener = listener;
    }


    // x. 生命周期相关
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platformHandler != null)
            platformHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Weex instance and bridge handler are created before initViews and initData, so
        // subclass setup can use weexInstance.
        super.onCreate(savedInstanceState);
        initWeexInstance();
        initViews();
        initializeToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because weexInstance is only set in onCreate through initWeexInstance.
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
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
    protected void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

}
