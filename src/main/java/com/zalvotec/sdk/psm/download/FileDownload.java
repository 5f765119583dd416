/*
 * Downloads app APKs and zipped game updates with the FileDownloader library, then installs the
 * APK, or checks and extracts the zip into a per-game directory. A lazily created singleton holds
 * two shared fields: downloadId, the id of the most recently started task, and an optional
 * CocosUpdateListener. Each download method resets downloadId to 0 and runs a file-system step on
 * an RxJava io thread. It then starts the task from the main thread and returns the id that
 * FileDownloadUtils.generateId computes from the url and target path. Results go out through RxBus
 * events, EventBus progress events for APKs, listener callbacks, gameDownloadedResult reports and,
 * in the dialog flow, a progress DialogFragment with retry prompts.
 */
package com.zalvotec.sdk.psm.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.event.CocosBattleUpdateEvent;
import com.zalvotec.sdk.psm.game.event.CocosUpdateEvent;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileDownload {
    private static final String FILE_CACHE_DIR = "file_cache";
    private static final String TAG = "FileDownload";
    /**
     * Resolved once at class load. checkAndDownloadApk builds its download path as storageDir +
     * name with no separator, while installApk uses new File(storageDir, name), so both reach the
     * same file only when this value ends with a separator.
     */
    private static final String storageDir = WBStorageDirectoryManager.getUpdateDir();
    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static FileDownload instance;

    public static final String DIALOG_TAG  = "download_dialog_tag";

    public  static final String COCOS_UPDATE_ZIP_NAME = "cocos_update.zip";

    /**
     * Set by downloadCocosUpdateWithListener and nulled by clearListener. It is read only when an
     * extraction finishes, so a later call replaces the listener an earlier, still-running
     * download will notify.
     */
    CocosUpdateListener listener;

    /**
     * Id of the latest started task, or 0 before a task starts and after its notification is
     * destroyed. The dialog's dismiss callback reads it to pause that task.
     */
    int downloadId;

    /**
     * Synchronized so two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized FileDownload getInstance() {
        if (instance == null) {
            instance = new FileDownload();
        }
        return instance;
    }

    private FileDownload() {

    }

    private String fileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] temps = url.split("/");
            return temps[temps.length - 1];
        } else {
            return "10002.apk";
        }
    }

    /**
     * Appends the key to the cocos directory without inserting a separator, so key "abc" gives
     * cocosDir + "abc". A null or empty key gives the cocos directory itself.
     */
    final String getGameDir(String gameKey) {
        StringBuilder builder = new StringBuilder();
        builder.append(WBStorageDirectoryManager.getCocosDir()).append(TextUtils.isEmpty(gameKey) ? "" : gameKey);
        return builder.toString();
    }

    /**
     * The update zip always sits inside the game directory, e.g. cocosDir + "abc" + "/" +
     * "cocos_update.zip".
     */
    final String getZipPath(String gameKey) {
        StringBuilder builder = new StringBuilder();
        builder.append(getGameDir(gameKey)).append(File.separator).append(COCOS_UPDATE_ZIP_NAME);
        return builder.toString();
    }

    /**
     * apk下载完成后的安装
     */
    private void installApk(Context context, String apkName) {
        // Returns silently when the file is missing, so no installer is launched.
        File installFile = new File(storageDir, apkName);
        if (!installFile.exists())
            return;
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(WBContext.getAppContext(), WBBuildConfig.getPackageName() + ".fileprovider", new File(installFile.getPath()));
                localIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                localIntent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
            }
            // NEW_TASK lets the installer start from a context that is not inside an activity
            // task.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            ((Activity) context).finish();
        } catch (Exception e) {
            // Any exception from building the URI, starting the installer or finishing the
            // activity is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * newGamePath is both the folder that holds cocos_update.zip and the extraction target. An
     * empty path does nothing. The password is applied only to an encrypted zip. A ZipException
     * propagates before the event is posted and the zip deleted, so on failure the zip stays on
     * disk.
     */
    public static void unzipCocosUpdate(String newGamePath, String password, Map<String, String> params) throws net.lingala.zip4j.exception.ZipException {
        if (!TextUtils.isEmpty(newGamePath)) {
            File  zipFile = new File(newGamePath + File.separator + COCOS_UPDATE_ZIP_NAME);
            ZipFile zip = new ZipFile(zipFile);
            if (zip.isEncrypted()) {
                zip.setPassword(password);
            }
            zip.extractAll(newGamePath);
            RxBus.get().post(new CocosUpdateEvent(params));
            zipFile.delete();
        }
    }

    /**
     * Same extraction as unzipCocosUpdate. On success it posts a battle event carrying gameTag,
     * reports "success" for gameType, then deletes the zip.
     */
    public static void unzipCocosBattleUpdate(Context context, String newGamePath, String password, String gameTag, String gameType) throws net.lingala.zip4j.exception.ZipException {
        if (!TextUtils.isEmpty(newGamePath)) {
            File  zipFile = new File(newGamePath + File.separator + COCOS_UPDATE_ZIP_NAME);
            ZipFile zip = new ZipFile(zipFile);
            if (zip.isEncrypted()) {
                zip.setPassword(password);
            }
            zip.extractAll(newGamePath);
            RxBus.get().post(new CocosBattleUpdateEvent(gameTag));
            SensorsAnalyticsUitl.gameDownloadedResult(context, "success", gameType);
            zipFile.delete();
        }
    }


    /**
     * The existence check and directory wipe run on an io thread, and the install or download
     * decision runs on the main thread. The return value is computed right away from url and path,
     * so it comes back before the check finishes, and it is returned even when no download is
     * needed. Errors from the check reach the empty onError and are dropped.
     */
    public int checkAndDownloadApk(final Context context, final String url) {
        downloadId = 0;
        Observable.just(url).
                map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // An existing file with the url's name counts as already downloaded; its
                        // contents are not checked here.
                        File apkFile = new File(storageDir, fileNameFromUrl(s));
                        if (apkFile.exists()) {
                            return false;
                        } else {
                            // Deletes the whole update directory, not only this file, so older
                            // APKs are removed before the new download.
                            FileUtil.deleteDir(new File(storageDir));
                            return true;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean needDownload) {
                        if (needDownload) {
                            // The notification listener shows status-bar progress, posts
                            // ApkUpdateEvent progress, and installs the APK when the download
                            // completes.
                            BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url).setPath(storageDir + fileNameFromUrl(url)).
                                    setListener(new NotificationListener(context, new FileDownloadNotificationHelper<NotificationItem>()));
                            // start() returns the task id, which is kept so the notification and
                            // dialog code can find the task.
                            downloadId = baseDownloadTask.start();
                        } else {
                            installApk(context, fileNameFromUrl(url));
                        }
                    }
                });
        // FileDownloader's default task id comes from the same url and path, so this matches the
        // id the task gets once started.
        return FileDownloadUtils.generateId(url, storageDir + fileNameFromUrl(url));
    }

    /**
     * gameKey must be non-null because contains() is called on it. The io step clears the game
     * directory only when clearGameDir is true, and the download starts in onCompleted on the main
     * thread, after that deletion has finished.
     */
    public int downloadCocosUpdate(final Context context, final String url, final String gameKey,final String password,final boolean clearGameDir, String md5,
                                   final String gameTag, final String gameType) {

        downloadId = 0;

        String newGamePath = gameKey;
        // Every key containing "wolf" shares one directory: "wolf_a" and "wolf_b" both map to
        // getGameDir("wolf").
        if (gameKey.contains("wolf")) {
            newGamePath = "wolf";
        }
        final String zipPath = getZipPath(newGamePath);
        final String gamePath = newGamePath;
        // The source emits no items and only completes, so it serves purely to run the deletion
        // off the main thread before the download is created.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (clearGameDir) {
                    FileUtil.deleteDir(new File(getGameDir(gamePath)));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url).setPath(zipPath).setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                ZipFile zip = null;
                                try {
                                    // The MD5 check is skipped when no expected md5 is given. On a
                                    // mismatch the result is reported as "failed", the method
                                    // returns, and nothing is extracted.
                                    String fileMd5 = FileUtil.getFileMD5(new File(zipPath));
                                    if (!TextUtils.isEmpty(md5) && !TextUtils.equals(fileMd5, md5)) {
                                        SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", gameType);
                                        return;
                                    }
                                    zip = new ZipFile(new File(zipPath));
                                    if (zip.isEncrypted()) {
                                        zip.setPassword(password);
                                    }
                                    // Extracts into the game directory; this path does not delete
                                    // the zip afterwards.
                                    zip.extractAll(getGameDir(gamePath));
                                    // Subscribers receive the game tag only after extraction has
                                    // succeeded.
                                    RxBus.get().post(new CocosBattleUpdateEvent(gameTag));
                                    SensorsAnalyticsUitl.gameDownloadedResult(context, "success", gameType);
                                } catch (net.lingala.zip4j.exception.ZipException e) {
                                    // Only ZipException is caught here; it is printed and reported
                                    // as a failed download.
                                    e.printStackTrace();
                                    SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", gameType);
                                }

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            // A transfer error reports failure only; no retry is started.
                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", gameType);
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }
                        });
                        // Overwrites the shared downloadId with this task's id.
                        downloadId = baseDownloadTask.start();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object s) {
                    }
                });
        return FileDownloadUtils.generateId(url, zipPath);
    }


    /**
     * Same flow as downloadCocosUpdate, but it stores the given listener in the shared field and
     * notifies it after extraction instead of posting an RxBus event.
     */
    public int downloadCocosUpdateWithListener(final Context context, final String url, final String gameKey,final String password,final boolean clearGameDir, String md5,
                                   final String gameType, final String gameName, final String gameJumpUrl, CocosUpdateListener cocosUpdateListener) {
        downloadId = 0;


        // Replaces any listener from an earlier call, so completion of an older download notifies
        // this newer listener.
        listener = cocosUpdateListener;

        String newGamePath = gameKey;
        if (gameKey.contains("wolf")) {
            newGamePath = "wolf";
        }
        final String zipPath = getZipPath(newGamePath);
        final String gamePath = newGamePath;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (clearGameDir) {
                    FileUtil.deleteDir(new File(getGameDir(gamePath)));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url).setPath(zipPath).setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                ZipFile zip = null;
                                try {
                                    String fileMd5 = FileUtil.getFileMD5(new File(zipPath));
                                    if (!TextUtils.isEmpty(md5) && !TextUtils.equals(fileMd5, md5)) {
                                        SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", gameType);
                                        return;
                                    }
                                    zip = new ZipFile(new File(zipPath));
                                    if (zip.isEncrypted()) {
                                        zip.setPassword(password);
                                    }
                                    zip.extractAll(getGameDir(gamePath));

                                    // Reads the shared field at completion time, so a
                                    // clearListener call made before extraction finishes
                                    // suppresses the callback and the idle-state change.
                                    if (listener != null) {
                                        // The environment is set to idle before the listener hears
                                        // of completion, and only when a listener is present.
                                        CommunicationStatusManager.getInstance().setEnvironmentIdle();
                                        listener.fileCompleted(gameName, gameType, gameJumpUrl);
                                    }
                                    SensorsAnalyticsUitl.gameDownloadedResult(context, "success", gameType);
                                } catch (net.lingala.zip4j.exception.ZipException e) {
                                    e.printStackTrace();
                                    SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", gameType);
                                }

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", gameType);
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }
                        });
                        downloadId = baseDownloadTask.start();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object s) {
                    }
                });
        return FileDownloadUtils.generateId(url, zipPath);
    }


    /**
     * Adds EventBus progress posts and auto-install on top of FileDownloader's notification
     * handling. It keeps the context so that create() and installApk can use it.
     */
    private class NotificationListener extends FileDownloadNotificationListener {
        private Context context;

        NotificationListener(Context context, FileDownloadNotificationHelper<NotificationItem> helper) {
            super(helper);
            this.context = context;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            // Each progress callback posts raw byte counts; observers compute the percentage
            // themselves.
            EventBus.getDefault().post(new ApkUpdateEvent(soFarBytes, totalBytes));
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            // Clears the shared id so a later dismiss callback does not pause a finished task.
            downloadId = 0;
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            EventBus.getDefault().post(new ApkUpdateEvent(true));
            // getFilename is the name part of the task path, which installApk resolves back
            // against storageDir.
            installApk(context, task.getFilename());
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The title is the app name and the description is empty; the helper keys the item by
            // task id.
            return new NotificationItem(context, task.getId(), context.getResources().getString(R.string.app_name), "");
        }
    }

    /**
     * Status-bar item for one APK download. Its content intent reopens an app screen, and show()
     * redraws the progress under the same notification id.
     */
    public static class NotificationItem extends BaseNotificationItem {
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;

        private NotificationItem(Context context, int id, String title, String desc) {
            super(id, title, desc);

            Intent intent;
            Intent[] intents;
            WBLogger.d("TEST-----111:" +context.getClass().getSimpleName());
            // The current top activity is the fallback target when the named activity class cannot
            // be loaded.
            Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
            Class toC = null;
            Class currentC = null;
            if (activity != null) {
                currentC = activity.getClass();
            }

            // The target depends only on the simple class name of the given context:
            // "LoginActivity" targets the login screen, and any other name targets the main
            // screen.
            if (TextUtils.equals(context.getClass().getSimpleName(), "LoginActivity")) {
                try {
                     toC = Class.forName("com.zalvotec.who.login.activity.LoginActivity");

                } catch (ClassNotFoundException e) {
                    if (currentC != null) {
                        toC = currentC;
                    }
                }
                // Intent.makeMainActivity builds a MAIN/LAUNCHER intent for the chosen component.
                intent = Intent.makeMainActivity(new ComponentName(WBContext.getAppContext(), toC));
                intents = new Intent[]{intent};
            } else {
                try {
                    toC = Class.forName("com.zalvotec.who.activity.MainActivity");

                } catch (ClassNotFoundException e) {
                    if (currentC != null) {
                        toC = currentC;
                    }
                }
                intent = Intent.makeMainActivity(new ComponentName(WBContext.getAppContext(), toC));
                intents = new Intent[]{intent};
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means every item shares one PendingIntent
            // and refreshes its extras.
            pendingIntent = PendingIntent.getActivities(WBContext.getAppContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
            // From Android O a notification needs a channel. Creating a channel whose id already
            // exists does not add a second one, so rebuilding items is harmless.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel id is the package name plus "update", so it is distinct for each app
                // package.
                String id2 = WBBuildConfig.getPackageName() + "update";
                NotificationChannel notificationChannel = new NotificationChannel(id2, "FileDownload", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getManager().createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(WBContext.getAppContext(), id2);
            }else {
                builder = new NotificationCompat.Builder(WBContext.getAppContext());
            }
            // Ongoing, so the user cannot swipe it away while the download runs; minimum priority
            // applies only to pre-O devices, where no channel sets importance.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(BaseApplication.imageSizeLevel);
        }


        /**
         * Notifying with the same id replaces the earlier notification instead of adding a new
         * one.
         */
        @Override
        public void show(boolean isSuccess, int completedStatus, boolean isProgressNeeded) {
            builder.setContentTitle(getTitle()).setContentText("");
            if (isSuccess) {
                builder.setTicker("");
            }

            // When progress is not needed the bar is shown as indeterminate; otherwise it shows
            // sofar out of total.
            builder.setProgress(getTotal(), getSofar(), !isProgressNeeded);
            getManager().notify(getId(), builder.build());
        }
    }

    /**
     * Maps the url to a local path through the storage manager's audio path rule.
     */
    public String getDownloadPath(final String url) {
        String fileName = WBStorageDirectoryManager.getAudioFilePathForUrl(url);
        return fileName;
    }

    /**
     * True only when the file exists and FileDownloader's stored status for that url and path is
     * completed. A partly written file that exists still returns false.
     */
    public boolean isDownloaded(String url) {
        String filename = getDownloadPath(url);
        File file = new File(filename);
        if (file.exists()) {
            int statusInDb = FileDownloader.getImpl().getStatus(url,filename);
            if (statusInDb == FileDownloadStatus.completed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses the task with the given id through FileDownloader; it deletes nothing.
     */
    public void cancelDownload(int downloadId) {
        FileDownloader.getImpl().pause(downloadId);
    }

    public void clearListener() {
        if (listener  != null) {
            listener = null;
        }
    }

    /**
     * Same as unzipCocosUpdate, but it notifies the shared listener, when one is set, and reports
     * success before deleting the zip.
     */
    public void unzipCocosUpdateWithListener(Context context, String newGamePath, String password, String gameType, String gameName, String jumpUrl) throws ZipException {
        if (!TextUtils.isEmpty(newGamePath)) {
            File  zipFile = new File(newGamePath + File.separator + COCOS_UPDATE_ZIP_NAME);
            ZipFile zip = new ZipFile(zipFile);
            if (zip.isEncrypted()) {
                zip.setPassword(password);
            }
            zip.extractAll(newGamePath);
            if (listener != null) {
                CommunicationStatusManager.getInstance().setEnvironmentIdle();
                listener.fileCompleted(gameName, gameType, jumpUrl);
            }
            SensorsAnalyticsUitl.gameDownloadedResult(context, "success", gameType);
            zipFile.delete();
        }
    }

    /**
     * context must be a BaseActivity because it is cast for fragment and UI-thread access.
     * Progress, error and retry UI run on the UI thread, and extraction runs on an io thread.
     * Retry buttons call this method again with the same arguments.
     */
    public int downloadWithDialog(final Context context, final String url, final String gameKey,final String password,final boolean clearGameDir, String md5, final Map<String, String> params) {
        downloadId =0;
        BaseActivity baseActivity = (BaseActivity) context;
        FragmentTransaction ft = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
        Fragment prev = baseActivity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        // Removing any dialog with the same tag in the same transaction keeps a retry from
        // stacking a second progress dialog.
        if (prev != null) {
            ft.remove(prev);
        }
        final DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance();
        dialogFragment.show(ft, DIALOG_TAG);
        // Dismissing the dialog pauses the task in the shared field; with id 0 (no task started
        // yet) nothing is paused.
        dialogFragment.setDismissCallBack(new DownloadDialogFragment.DismissCallBack() {
            @Override
            public void onDismiss() {
                if (downloadId != 0) {
                    FileDownloader.getImpl().pause(downloadId);
                }

            }
        });

        // The untouched key is kept so that a retry passes it through the "wolf" mapping again,
        // instead of passing the already mapped path.
        final String rawGamePath = gameKey;
        String newGamePath = gameKey;
        if (gameKey.contains("wolf")) {
            newGamePath = "wolf";
        }
        final String zipPath = getZipPath(newGamePath);
        final String gamePath = newGamePath;

        // Carries a percentage computed on the download thread to the UI thread.
        class ProgressUpdateTask implements  Runnable {
            int progress;
            public ProgressUpdateTask(int p) {
                progress = p;
            }

            @Override
            public void run() {
                // The views can be null before the dialog has created them or after it is gone; in
                // that case the update is skipped.
                if (dialogFragment.getProgressBar() != null) {
                    dialogFragment.getProgressBar().setProgress(progress);
                    dialogFragment.getProgressText().setText(context.getResources().getString(R.string.str_download_progress, progress));
                }
            }
        }

        class ProgressCompleteTask implements  Runnable {

            @Override
            public void run() {
                if (dialogFragment.getProgressBar() != null) {
                    dialogFragment.getProgressBar().setProgress(100);
                    dialogFragment.getProgressText().setText(context.getResources().getString(R.string.str_download_progress, 100));
                }
            }
        }

        // On a transfer error, closes the progress dialog and offers a retry that restarts the
        // whole download.
        class ErrorDialogTask implements  Runnable {

            @Override
            public void run() {
                DialogFragment dialog = (DialogFragment) ((BaseActivity) context).getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
                if (dialog != null) {
                    // Allowing state loss avoids an exception when the activity has already saved
                    // its state.
                    dialog.dismissAllowingStateLoss();
                }
                final SimpleAlertDialog dialog1 = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tips), context.getResources().getString(R.string.str_download_tips), context.getResources().getString(R.string.str_retry));
                dialog1.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadWithDialog(context, url, rawGamePath, password, clearGameDir, md5, params);
                    }
                });
                dialog1.show();
            }
        }

        // Used after an MD5 mismatch or a failed extraction. Accept restarts the download, and
        // cancel only closes the prompt.
        class RetryDialogTask implements  Runnable {

            @Override
            public void run() {
                final SimpleAlertDialog dialog1 = new SimpleAlertDialog(context, context.getString(R.string.str_tips), context.getString(R.string.biz_common_download_file_error_retry));

                dialog1.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadWithDialog(context, url, rawGamePath, password, clearGameDir, md5, params);

                    }
                });

                dialog1.setCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog1.dismiss();
                    }
                });

                dialog1.show();
            }
        }

        // Closes the progress dialog; it runs after every extraction attempt.
        class DismissDialogTask implements  Runnable {

            @Override
            public void run() {
                DialogFragment dialog = (DialogFragment) ((BaseActivity) context).getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }

            }
        }

        // Runs on an io thread once the download completes. It checks the zip against md5, then
        // extracts through unzipCocosUpdate, which posts a CocosUpdateEvent with params and
        // deletes the zip.
        class UnzipSubscribeAction implements Observable.OnSubscribe<String> {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // 判断MD5校验
                    String fileMd5 = FileUtil.getFileMD5(new File(getZipPath(gamePath)));
                    // An empty expected md5 skips the check. On a mismatch only the retry prompt
                    // is shown, and the subscriber gets neither onError nor a failure report.
                    if (!TextUtils.isEmpty(md5) && !TextUtils.equals(fileMd5, md5)) {
                        ((BaseActivity) context).runOnUiThread(new RetryDialogTask());
                    } else {
                        WBLogger.d("unzip begin");
                        WBLogger.d("TEST----newGamePath:" +gamePath);
                        // A fixed suffix is appended to the given password; unzipCocosUpdate
                        // applies it only if the zip is encrypted.
                        unzipCocosUpdate(getGameDir(gamePath),password + "_ZIP_PASSWORD_SUFFIX",params);
                        WBLogger.d("unzip done");
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                    ((BaseActivity) context).runOnUiThread(new RetryDialogTask());
                    // onError reports the failure through gameDownloadedResult, using the
                    // "gameType" entry of params.
                    subscriber.onError(e);
                } finally {
                    ((Activity) context).runOnUiThread(new DismissDialogTask());
                }
            }
        }

        // The optional directory wipe finishes on the io thread before the download task is
        // created in onCompleted.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (clearGameDir) {
                    FileUtil.deleteDir(new File(getGameDir(gamePath)));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url).setPath(zipPath).setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // A total of zero or less would make the percentage Infinity or
                                // negative, so such callbacks are skipped.
                                if (totalBytes <= 0) {
                                    return;
                                }
                                // Float arithmetic avoids int overflow: 30,000,000 bytes times 100
                                // is 3e9, past the int limit, while 100f * 7,500,000 / 30,000,000
                                // gives 25.
                                int p = (int) (100f * soFarBytes / totalBytes);
                                ((Activity) context).runOnUiThread(new ProgressUpdateTask(p));
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                ((Activity) context).runOnUiThread(new ProgressCompleteTask());
                                // Sets the bar to 100 first, then runs MD5 checking and extraction
                                // off the main thread.
                                Observable.create(new UnzipSubscribeAction()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // params must be non-null here, and a missing
                                                // "gameType" entry is reported as null.
                                                SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", params.get("gameType"));
                                            }

                                            @Override
                                            public void onNext(String s) {

                                            }
                                        });

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            // Transfer failures show a retry prompt, and the progress dialog is
                            // closed.
                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                ((Activity) context).runOnUiThread(new ErrorDialogTask());
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }
                        });
                        // Stored so the dialog's dismiss callback can pause this task.
                        downloadId = baseDownloadTask.start();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object s) {
                    }
                });
        // Returned at once; it matches the id the task gets when start() later runs.
        return FileDownloadUtils.generateId(url, zipPath);
    }

}
