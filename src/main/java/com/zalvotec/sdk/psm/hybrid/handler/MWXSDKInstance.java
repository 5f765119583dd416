/*
 * Loads a Weex JS bundle over HTTP, caches it under the app cache directory and renders it from
 * the cached file. loadJsBundle downloads at once when no ETag is stored; otherwise it sends a
 * conditional GET, and on 304 or unchanged headers it checks the cached file's MD5 against the
 * stored one, then renders or downloads again. When the headers show a change it stores the new
 * MD5, ETag and Last-Modified and downloads with FileDownloader, whose listener checks the MD5 and
 * renders. Each failure uploads an error code with the bundle URL and tells the render listener on
 * the main thread; the shared loading flag stops the 5-second timer from reporting after the load
 * has ended.
 */
package com.zalvotec.sdk.psm.hybrid.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.protocol.http.util.WeexOkHttpClient;
import com.zalvotec.sdk.core.storage.sp.WeexSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;

/**
 * Weex MWXSDKInstance
 */

public class MWXSDKInstance extends WXSDKInstance {

  /**
   * Key under which a positive realWidth is added to the render parameters.
   */
  private final static String REAL_WIDTH_KEY = "realWidth";
  /**
   * Codes sent as the error type to uploadWeexInfo; the render listener always gets
   * CODE_RENDER_EXCEPTION, whatever the cause.
   */
  private final static String CODE_MD5_MISMATCH = "100";
  private final static String CODE_REQUEST_FAILED = "101";
  private final static String CODE_TIMEOUT = "102";
  private final static String CODE_DOWNLOAD_ERROR = "103";
  public final static String CODE_RENDER_EXCEPTION = "200";
  private Context context;
  private String jsUrl;
  private IWXRenderListener renderListener;
  /**
   * Volatile so the double-checked lazy creation in getPlatformHandler sees a fully built object.
   */
  private volatile WeexPlatformHandler platformHandler;
  private int realWidth;
  /**
   * True while a load is in progress; every terminal path (render, error, timeout) clears it, and
   * the timeout only reports while it is still true.
   */
  private AtomicBoolean loading = new AtomicBoolean(true);
  /**
   * Holds the listener of the most recent download; each startDownload replaces it.
   */
  private WFileDownloadListener downloadListener;

  /**
   * Bound to one cache path, which it checks and renders once the download completes.
   */
  private class WFileDownloadListener extends FileDownloadListener {
    /**
     * 存储路径
     */
    private String savePath;

    WFileDownloadListener(String savePath) {
      this.savePath = savePath;
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      WBLogger.w("paused");
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      if (totalBytes > 0) {
        // The product is taken as long so large files cannot overflow int: 30,000,000 bytes times
        // 100 would pass the int limit. Example: 512 of 2048 bytes logs 25%.
        WBLogger.w("[progress]:" + (int) ((long) soFarBytes * 100 / totalBytes) + "%");
      }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
      WBLogger.w("error:" + e.toString());
      // Clearing loading first keeps the 5-second timer from reporting a second failure.
      loading.set(false);
      uploadErrorInfo(CODE_DOWNLOAD_ERROR, e.toString());
      notifyException();
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
      WBLogger.w("completed");
      String calculatedMd5 = computeFileMd5(this.savePath);
      String remoteMd5 = WeexSPManager.getInstance().getFileMd5(this.savePath);
      // A mismatch counts only when an expected MD5 is stored; with none stored the file is
      // accepted and its computed MD5 is saved.
      if (!TextUtils.isEmpty(remoteMd5) && (TextUtils.isEmpty(calculatedMd5) || !TextUtils.equals(calculatedMd5, remoteMd5))) {
        WBLogger.w("[MD5]文件MD5与服务器不匹配，下载异常");
        loading.set(false);
        uploadErrorInfo(CODE_MD5_MISMATCH, "[" + remoteMd5 + "] !=[" + calculatedMd5 + "]");
        notifyException();
      } else {
        // Saving the computed MD5 lets later verifyCacheOrDownload calls accept this file without
        // downloading it again.
        WeexSPManager.getInstance().saveFileMd5(this.savePath, calculatedMd5);
        if (!TextUtils.isEmpty(task.getUrl()) && !TextUtils.isEmpty(task.getEtag())) {
          WeexSPManager.getInstance().saveEtag(task.getUrl(), task.getEtag());
        }
        renderFromFile(this.savePath);
      }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
  }

  private void verifyCacheOrDownload(String path, String url) {
    String calculatedMd5 = readFileMd5(path);
    String remoteMd5 = WeexSPManager.getInstance().getFileMd5(path);
    // Uses the cache only when the file's MD5 can be computed and equals the stored value; a
    // missing file, an empty stored value or any difference leads to a download.
    if (!TextUtils.isEmpty(calculatedMd5) && TextUtils.equals(calculatedMd5, remoteMd5)) {
      WBLogger.w("[MD5]文件MD5校验通过，直接使用");
      renderFromFile(path);
    } else {
      WBLogger.w("[MD5]文件MD5校验未通过，重新下载");
      startDownload(url, path);
    }
  }

  static String computeFileMd5(String path) {
    return readFileMd5(path);
  }

  private void startDownload(final String url, final String path) {
    downloadListener = new WFileDownloadListener(path);
    // Force re-download replaces any existing file at the path, and the identity encoding asks the
    // server for the uncompressed body.
    FileDownloader.getImpl().create(url).setPath(path).addHeader("Accept-Encoding", "identity").setForceReDownload(true).setWifiRequired(false).setListener(downloadListener).start();
  }

  private static String extractFileName(String urlToDownload) {
    int fileNamePos = urlToDownload.lastIndexOf("/");
    int pos = urlToDownload.indexOf("?");
    if (pos > fileNamePos) {
      return urlToDownload.substring(fileNamePos + 1, pos);
    }
    return urlToDownload.substring(fileNamePos + 1);
  }

  /**
   * A null or empty result is returned as it is; any other result is lowercased.
   */
  private static String readFileMd5(String path) {
    File file = new File(path);
    String md5 = FileUtil.getFileMd5(file);
    if (!TextUtils.isEmpty(md5)) {
      md5 = md5.toLowerCase(Locale.CHINA);
    }
    return md5;
  }


  /**
   * Tries the key as given, then in lower case; returns null when there are no headers or the key
   * is empty.
   */
  private static String getHeaderValue(Headers headers, String key) {
    if (headers != null && !TextUtils.isEmpty(key)) {
      String value = headers.get(key);
      if (TextUtils.isEmpty(value)) {
        value = headers.get(key.toLowerCase(Locale.CHINA));
      }
      return value;
    }
    return null;
  }

  private String buildCachePath(String url) {
    String name = extractFileName(url);
    String prefix = md5OfUrl(url);
    return getCacheDirPath() + prefix + "_" + name;
  }

  private static String md5OfUrl(String path) {
    return EncryCheckTool.md5(path);
  }

  private String getCacheDirPath() {
    return context.getCacheDir().getAbsolutePath() + File.separator + "weexjs" + File.separator;
  }

  private void notifyException() {
    if (renderListener != null) {
      // On a worker thread the call is posted to the UI thread, and the listener is checked again
      // there because destroy() may clear it in between.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        renderListener.onException(this, CODE_RENDER_EXCEPTION, "");
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (renderListener != null) {
              renderListener.onException(MWXSDKInstance.this, CODE_RENDER_EXCEPTION, "");
            }
          }
        });
      }
    }
  }

  private void renderFromFile(final String path) {
    // Rendering is skipped once the instance is destroyed, so late download callbacks do nothing
    // visible.
    if (isDestroy()) {
      WBLogger.e("WXSDKInstance is isDestroy,not need render");
      return;
    }

    loading.set(false);
    // The parameters are built from the cookie-based web parameters plus the shared WebView
    // arguments; realWidth is added only when it is positive.
    final Map params = CookieConstant.buildWebParams(false);
    WebViewArgumentsManager.putParamsInto(params);
    if (realWidth > 0) {
      params.put(REAL_WIDTH_KEY, realWidth);
    }
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // The bundle text is read from the cached path and rendered on the UI thread, directly or by
      // posting there.
      render(jsUrl, WXFileUtils.loadFileOrAsset(path, context), params, null, WXRenderStrategy.APPEND_ASYNC);
    } else {
      WXSDKManager.getInstance().postOnUiThread(new Runnable() {
        @Override
        public void run() {
          render(jsUrl, WXFileUtils.loadFileOrAsset(path, context), params, null, WXRenderStrategy.APPEND_ASYNC);
        }
      }, 0L);
    }
  }

  private void uploadErrorInfo(String type, String jsMessage) {
    String jsUrl = this.getJsUrl();
    // Uploads the error type, the message and the bundle URL; each outcome is only logged and
    // never retried.
    ApiServiceProvider.getInstance().getNetworkApiService().uploadWeexInfo(type, jsMessage, jsUrl)
        .compose(RxUtil.ioToMainTransformer())
        .subscribe(new V2ApiResultCallBack<JsonElement>() {
          @Override
          protected void onException(Throwable e) {
            WBLogger.e("[uploadWeexInfo:onException]:" + e.toString());
          }

          @Override
          protected void onFail(int code, String msg, JsonElement element) {
            WBLogger.e("[uploadWeexInfo:onFail]:" + code + ":" + msg);
          }

          @Override
          protected void onSuccess(JsonElement jsonElement, String msg) {
            WBLogger.d("uploadWeexInfo:onSuccess");
          }
        });
  }

  @Override
  public synchronized void destroy() {
    // References are dropped after the parent is destroyed, so notifyException and
    // getPlatformHandler callers find nothing to call.
    super.destroy();
    if (downloadListener != null) {
      downloadListener = null;
    }

    if (renderListener != null) {
      renderListener = null;
    }

    if (platformHandler != null) {
      platformHandler = null;
    }

    if (context != null) {
      context = null;
    }
  }

  public String getJsUrl() {
    return jsUrl;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results only if a platform handler was already created.
    if (platformHandler != null) {
      platformHandler.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void registerRenderListener(IWXRenderListener listener) {
    super.registerRenderListener(listener);
    // Kept as a field because notifyException reports failures to this listener.
    renderListener = listener;
  }

  public WeexPlatformHandler getPlatformHandler() {
    // Double-checked creation: after the first handler is set, later calls return the same object
    // without locking.
    if (platformHandler == null) {
      WBLogger.w("weexPlatformHandler == null");
      synchronized (WeexPlatformHandler.class) {
        if (platformHandler == null) {
          platformHandler = new WeexPlatformHandler(this);
        }
      }
    }
    WBLogger.w("weexPlatformHandler:" + platformHandler.toString());
    return platformHandler;
  }

  /**
   * Requires setJsUrl first; the Builder does this. Sets loading to true before any check so the
   * error paths can clear it.
   */
  public void loadJsBundle() {
    final String url = this.getJsUrl();
    loading.set(true);
    if (TextUtils.isEmpty(url)) {
      uploadErrorInfo(CODE_REQUEST_FAILED, "url = null");
      notifyException();
      loading.set(false);
      return;
    }

    // HttpUrl.parse returns null for anything that is not an http or https URL.
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl == null) {
      uploadErrorInfo(CODE_REQUEST_FAILED, "url not a valid HTTP or HTTPS URL");
      notifyException();
      loading.set(false);
      return;
    }

    final String path = buildCachePath(url);
    String eTag = WeexSPManager.getInstance().getEtag(url);
    // Without a stored ETag there is nothing to validate, so the bundle is downloaded at once and
    // no timeout timer is started.
    if (TextUtils.isEmpty(eTag)) {
      WBLogger.d("[direct down]need cache:true");
      WBLogger.d("[direct down]ETag empty:" + TextUtils.isEmpty(eTag));
      startDownload(url, path);
      return;
    }

    OkHttpClient client = WeexOkHttpClient.getInstance().getClient();
    Request.Builder builder = (new Request.Builder()).url(url).get();
    builder.addHeader("If-None-Match", eTag);
    Request request = builder.build();

    final Call call = client.newCall(request);
    WBLogger.w("开始处理JSBundle，当前线程：" + Thread.currentThread().toString());
    // Starts whether or not the request is still running; it does not cancel the call but only
    // reports and clears loading if nothing has ended the load within 5 seconds.
    Observable.timer(5L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
      @Override
      public void call(Long aLong) {
        if (loading.get()) {
          WBLogger.e("------Timeout-------");
          uploadErrorInfo(CODE_TIMEOUT, "Timeout more than 5s");
          notifyException();
          loading.set(false);
        }
      }
    });

    call.enqueue(new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        WBLogger.w("JS请求失败onFailure：当前线程：" + Thread.currentThread().toString() + "\n" + e.toString());
        loading.set(false);
        uploadErrorInfo(CODE_REQUEST_FAILED, e.toString());
        notifyException();
      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        WBLogger.d("response.code:" + response.code());
        boolean is304 = (response.code() == 304);
        // A 304 counts as success here even though isSuccessful() is false for it.
        if (!is304 && !response.isSuccessful()) {
          WBLogger.w("JS请求失败onResponse：当前线程：" + Thread.currentThread().toString() + "\n" + response.toString());
          loading.set(false);
          response.close();
          uploadErrorInfo(CODE_REQUEST_FAILED, response.toString());
          notifyException();
          return;
        }
        WBLogger.w("JS请求成功：当前线程：" + Thread.currentThread().toString() + "\n" + response.headers().toString());

        if (is304) {
          WBLogger.w("[ETag]304,Not Modified");
          response.close();
          // The server says the bundle is unchanged, so the cached file is used if its MD5 still
          // matches.
          verifyCacheOrDownload(path, url);
          return;
        }

        Headers headers = response.headers();
        // Only the headers of a 200 are used; the body is dropped and FileDownloader fetches the
        // bundle again into the cache path.
        call.cancel();
        response.close();
        String newMd5 = getHeaderValue(headers, "x-wanba-content-md5");
        if (!TextUtils.isEmpty(newMd5)) {
          WBLogger.d("remoteMd5:" + newMd5);
          WeexSPManager.getInstance().saveFileMd5(path, newMd5);
        }

        boolean needCache = false;
        String lastModified = getHeaderValue(headers, "Last-Modified");
        String eTag = getHeaderValue(headers, "ETag");
        String localLastModified = WeexSPManager.getInstance().getLastModified(url);
        String localetag = WeexSPManager.getInstance().getEtag(url);
        // A difference in either Last-Modified or ETag forces a download; both are then
        // overwritten, with null when the header is missing.
        if (!TextUtils.equals(localLastModified, lastModified) || !TextUtils.equals(localetag, eTag)) {
          needCache = true;
        }
        WeexSPManager.getInstance().saveLastModified(url, lastModified);
        WeexSPManager.getInstance().saveEtag(url, eTag);
        if (needCache) {
          WBLogger.w("[ETag]文件更新，重新下载");
          if (TextUtils.isEmpty(newMd5)) {
            // Clearing the stored MD5 lets completed() accept the new file and store its computed
            // MD5 instead of failing on the old value.
            WeexSPManager.getInstance().saveFileMd5(path, "");
          }
          startDownload(url, path);
        } else {
          verifyCacheOrDownload(path, url);
        }

      }
    });
  }

  public void setJsUrl(String jsUrl) {
    this.jsUrl = jsUrl;
  }

  public void setRealWidth(int realWidth) {
    this.realWidth = realWidth;
  }

  /**
   * Private so instances come only from the Builder.
   */
  private MWXSDKInstance(Context context) {
    super(context);
    this.context = context;
  }

  public static class Builder {
    private final BuilderParams params;

    public Builder(@NonNull Context context) {
      params = new BuilderParams(context);
    }

    public MWXSDKInstance build() {
      MWXSDKInstance weexInstance = new MWXSDKInstance(params.context);
      weexInstance.setJsUrl(params.jsBundle);
      weexInstance.registerRenderListener(params.renderListener);
      // A width of zero or less leaves realWidth at 0, so no realWidth parameter is sent.
      if (params.width > 0) {
        weexInstance.setRealWidth(params.width);
      }
      return weexInstance;
    }

    public Builder setJsBundle(@NonNull String jsBundle) {
      params.jsBundle = jsBundle;
      return this;
    }

    public Builder setWidth(int width) {
      params.width = width;
      return this;
    }

    public Builder setRenderListener(@NonNull IWXRenderListener renderListener) {
      params.renderListener = renderListener;
      return this;
    }
  }

  /**
   * Collects Builder values; width defaults to 0, and jsBundle and renderListener stay null unless
   * set.
   */
  private static class BuilderParams {
    public final Context context;
    public String jsBundle;
    public int width;
    public IWXRenderListener renderListener;

    BuilderParams(Context context) {
      this.context = context;
    }
  }


}
