/*
 * Downloads one game or plugin zip with FileDownloader, checks its MD5 and extracts it into a
 * directory under the shared base directory. Along the way status moves from idle through pending
 * and verifying, ending at unzipped or at one of three negative error codes. start decides whether
 * any work is needed, enqueues the download and returns its id. The downloadListener callbacks
 * then report progress and, once the file is fully written, run verifyAndUnzip on an IO thread.
 * The caller's CountDownLatch is counted down when the task reaches an outcome (plugin already
 * present, download error, MD5 mismatch, unzip success or failure) or is cancelled. Listener and
 * analytics calls depend on whether the task is a plugin and whether it was started for immediate
 * launch.
 */
package com.zalvotec.sdk.psm.game.download;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.download.bean.CocosTaskListener;
import com.zalvotec.sdk.psm.game.download.bean.DownloadInfoBean;
import com.zalvotec.sdk.psm.game.download.bean.GamePackageInfoBean;
import com.zalvotec.sdk.psm.game.download.bean.PluginDownloadInfoBean;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.WBLogConstantUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CocosTask {

    /**
     * Values of zero and above are progress states and negative values are failure outcomes.
     * getStatus exposes them.
     */
    public static final int STATE_IDLE = 0;// 空闲
    public static final int STATE_PENDING = 1;// 下载中
    public static final int STATE_VERIFYING = 2;// 校验解压中
    public static final int STATE_UNZIPPED = 3;// 解压完毕
    public static final int STATE_DOWNLOAD_ERROR = -1;// 下载失败
    public static final int STATE_UNZIP_FAILED = -2;// 解压失败
    public static final int STATE_MD5_MISMATCH = -3;// md5不匹配
    private boolean hasStarted;
    /**
     * Id returned by enqueue. Zero means nothing is queued, which is how cancel decides whether to
     * pause.
     */
    public int taskId;

    /**
     * Holds the verify-and-unzip subscription so that cancel can unsubscribe it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private static final String baseDir = CocosFileUtils.baseDir;

    private DownloadInfoBean info;
    private CocosTaskListener listener;
    private boolean isLaunch;
    private CountDownLatch latch;
    private Context context;
    private int status = STATE_IDLE;
    /**
     * Set in pending and read in blockComplete to report download time in whole seconds. For
     * example, 12,800 ms gives 12.
     */
    private long startTime;

    public CocosTask(Context context, DownloadInfoBean info, CountDownLatch latch) {
        this.context = context;
        this.info = info;
        this.latch = latch;
    }

    public interface UnZipListener {

        void onSuccess();

        void onFailure();
    }

    /**
     * @param source       待解压的文件路径
     * @param outDirectory 要解压到的目录
     * @param password     密码，如果不需要密码则传null
     * @param isDeleteFile 是否删除原文件
     * @param unZipListener
     */
    public static void unzip(String source, String outDirectory, String password, boolean isDeleteFile, UnZipListener unZipListener) {
        // A null or empty source does nothing and calls neither callback. A missing file reports
        // failure. Only ZipException is caught. In that case the source zip is deleted if it is
        // present and failure is reported, so the same broken file is not extracted again.
        try {
            if (!TextUtils.isEmpty(source)) {
                File sourceFile = new File(source);
                if(!sourceFile.exists()){
                    if(unZipListener != null){
                        unZipListener.onFailure();
                    }
                    WBLogger.d("解压文件不存在！");
                    return;
                }

                ZipFile zipFile = new ZipFile(sourceFile);

                // For an encrypted archive, the caller's password gets a fixed suffix appended
                // before use. An unencrypted archive ignores the password.
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password + "_ZIP_PASSWORD_SALT");
                }
                zipFile.extractAll(outDirectory);
                // The zip is deleted only after extractAll returns. A failed extraction jumps to
                // the catch block instead.
                if (isDeleteFile) {
                    sourceFile.delete();
                }
                if (unZipListener != null) {
                    unZipListener.onSuccess();
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            File sourceFile = new File(source);
            if(sourceFile.exists()){
                sourceFile.delete();
            }
            if (unZipListener != null) {
                unZipListener.onFailure();
            }
        }
    }


    public int getStatus() {
        return status;
    }



    /**
     * Pauses the queued download if there is one and unsubscribes pending unzip work. It also
     * drops the listener, so later callbacks reach no old listener, and releases one latch count
     * unless the count is already zero. Once the CompositeSubscription is unsubscribed, anything
     * added to it later is unsubscribed at once.
     */
    public void cancel() {
        if (taskId != 0) {
            FileDownloader.getImpl().pause(taskId);
        }
        taskId = 0;
        subscriptions.unsubscribe();
        listener = null;
        if (latch.getCount() != 0) {
            latch.countDown();
        }
    }

    /**
     * @param listener
     * @param isLaunch 是否立即拉起
     * @return taskId
     */
    public int start(CocosTaskListener listener, boolean isLaunch) {
        // Returns 0 without downloading when the installed plugin is at least as new. Otherwise it
        // returns the FileDownloader id.
        this.listener = listener;
        this.isLaunch = isLaunch;

        // For a game, diff "0" marks a full package, so the existing game directory is removed
        // before the new package is extracted into it. The cast to GamePackageInfoBean is reached
        // only for non-plugin info.
        if (!info.isPlugin && TextUtils.equals(((GamePackageInfoBean) info).diff, "0")) {// 是否全量更新
            File sourceDirectory = new File(baseDir + info.gamePath);
            if (sourceDirectory.exists()) {
                FileUtil.deleteDir(sourceDirectory);
            }
        }
        if (info.isPlugin) {// 插件
            PluginDownloadInfoBean _info = (PluginDownloadInfoBean) info;
            String oldVersion = CocosDownload.readPluginVersionField(_info, "pack");
            // Compares pack numbers as integers. With installed pack 5, a requested pack of 5 or 4
            // is skipped and marked unzipped, while 6 is downloaded. A pack that is not a number
            // throws NumberFormatException.
            if (oldVersion != null && Integer.parseInt(_info.pack) <= Integer.parseInt(oldVersion)) {
                WBLogger.d("LK: 已存在相应插件！！");
                // 已存在相应插件
                status = STATE_UNZIPPED;
                latch.countDown();
                return 0;
            }
        }

        // The zip is named by its expected MD5. Any leftover file with that name is deleted, so
        // the download starts from scratch instead of resuming.
        String targetPath = baseDir + info.md5 + ".zip";
        if (new File(targetPath).exists()) {
            new File(targetPath).delete();
        }

        BaseDownloadTask task = FileDownloader.getImpl().create(info.url)
                .setPath(targetPath, false)
                .setListener(downloadListener);
        // Background updates (isLaunch false) turn off progress callbacks, because progress is
        // forwarded to the listener only for launch downloads.
        if (!isLaunch) {
            task.setCallbackProgressTimes(0);
        }
        // enqueue only queues the task. start, given the same listener, runs the tasks queued with
        // it, and the false argument asks for parallel rather than serial execution.
        taskId = task.asInQueueTask().enqueue();
        FileDownloader.getImpl().start(downloadListener, false);
        WBLogger.d("LK: 开始下载任务！！");
        return taskId;
    }

    /**
     * Every callback of this task's download goes through this listener. Only pending,
     * blockComplete, progress and error change state or notify others. The other callbacks only
     * log.
     */
    private final FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            WBLogger.d("pending:" + task.getUrl());
            status = STATE_PENDING;
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void blockComplete(final BaseDownloadTask task) {
            // FileDownloader calls blockComplete on a worker thread once the file is fully
            // written, before completed. The verify step is added to subscriptions here so that
            // cancel can stop it.
            super.blockComplete(task);
            WBLogger.d("blockComplete:" + task.getUrl());
            if (!info.isPlugin) {
                if (!isLaunch) {
                    long endTime = System.currentTimeMillis();
                    WBLogger.d("LKKK: gameDownloaded_______" + (int) ((endTime - startTime) / 1000));
                    SensorsAnalyticsUitl.gameDownloaded(context, (int) ((endTime - startTime) / 1000),
                            "success", info.gameType, "auto_update");
                } else {
                    if (listener != null) {
                        listener.onDownloadPause(info);
                    }
                    SensorsAnalyticsUitl.gameDownloadedResult(context, "success", info.gameType);
                }
            }
            subscriptions.add(verifyAndUnzip());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            // Progress reaches the listener only for non-plugin launch downloads.
            if (!info.isPlugin) {
                if (isLaunch) {
                    if (listener != null) {
                        listener.onDownloadProgress(info, soFarBytes, totalBytes);
                    }
                }
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            WBLogger.d("completed");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            WBLogger.d("error");
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
            WBLogger.d("retry");
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            WBLogger.d("paused");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isResume, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isResume, soFarBytes, totalBytes);
            WBLogger.d("connected");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            // A download error ends this task. A launch listener is notified first, then the latch
            // is counted down and the status is set to the download-error code.
            if (!info.isPlugin) {
                if (isLaunch) {
                    if (listener != null) {
                        listener.onDownloadWait(info);
                    }
                }
            }
            latch.countDown();
            status = STATE_DOWNLOAD_ERROR;

            WBLogger.d("LK: error---------" + info.gamePath);

            CrashLogUtil.recordException(e);
            e.printStackTrace();
        }
    };

    /**
     * Sets the verifying status synchronously, then runs the MD5 check and extraction on an IO
     * thread. The Observable never emits, so the empty subscriber only triggers the work. Outcomes
     * are reported through status, the latch and the listener.
     */
    private Subscription verifyAndUnzip() {
        status = STATE_VERIFYING;
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final String srcPath;
                final String desPath;
                if (info.isPlugin) {// 插件
                    PluginDownloadInfoBean _info = (PluginDownloadInfoBean) info;
                    // Both branches read the same downloaded zip. Only the destination differs:
                    // plugins go to a directory named by plugin name plus version, and games go to
                    // their gamePath.
                    srcPath = baseDir + info.md5 + ".zip";
                    desPath = baseDir + _info.pluginName + _info.version;
                } else {
                    srcPath = baseDir + info.md5 + ".zip";
                    desPath = baseDir + info.gamePath;
                }

                File srcFile = new File(srcPath);
                String md5 = FileUtil.getFileMD5(srcFile);

                // A blank expected MD5 skips the check and goes straight to extraction. On a
                // mismatch the zip is deleted, the error is logged remotely with code 101, and
                // nothing is extracted.
                if (!TextUtils.isEmpty(info.md5) && !TextUtils.equals(md5, info.md5)) {// md5不一致
                    boolean isSuccess = srcFile.delete();
                    String errorMsg = "[" + info.gamePath + "](" + info.gameType + ")";
                    errorMsg = String.format("LK: " + errorMsg + " md5不一致，删除资源包%s", isSuccess ? "成功" : "失败");
                    WBLogger.d(errorMsg);

                    WBLogger.Remote.logError("game_download", WBLogConstantUtils.codeMsgToJson(101, errorMsg));

                    if (!info.isPlugin) {
                        if (isLaunch) {
                            if (listener != null) {
                                listener.onDownloadStart(info);
                            }
                        }
                    }
                    latch.countDown();
                    status = STATE_MD5_MISMATCH;
                } else {
                    WBLogger.d("LK: unzip begin");
                    // This local startTime hides the field and times only the extraction.
                    final long startTime = System.currentTimeMillis();
                    // unzip runs synchronously on this IO thread and deletes the zip after a
                    // successful extraction. Its callbacks set the final status and count down the
                    // latch.
                    unzip(srcPath, desPath, info.passWord, true, new UnZipListener() {
                        @Override
                        public void onSuccess() {
                            WBLogger.d("LK: " + info.gamePath + " unzip plugin success!");
                            status = STATE_UNZIPPED;
                            latch.countDown();
                            // Background updates send the unzip time to analytics. Launch
                            // downloads notify the listener and report the result.
                            if (!info.isPlugin) {
                                if (!isLaunch) {
                                    long endTime = System.currentTimeMillis();
                                    WBLogger.d("LKKK: gameUnzipped_______" + (int) ((endTime - startTime) / 1000));
                                    SensorsAnalyticsUitl.gameUnzipped(context, (int) ((endTime - startTime) / 1000),
                                            "success", info.gameType, "auto_update");
                                } else {
                                    if (listener != null) {
                                        listener.onDownloadFail(info);
                                    }
                                    SensorsAnalyticsUitl.gameUnzippedResult(context, "success", info.gameType);
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            WBLogger.d("LK: unzip failed! ---- " + info.gamePath);
                            latch.countDown();
                            status = STATE_UNZIP_FAILED;
                            if (!info.isPlugin) {
                                if (isLaunch) {
                                    if (listener != null) {
                                        listener.onDownloadComplete(info);
                                    }
                                }
                            }
                        }
                    });
                    // Logged after either outcome, because unzip returns only after its callback
                    // has run.
                    WBLogger.d("LK: unzip done");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String t) {

            }
        });
    }

}
