/*
 * Downloads a game package and the plugins it depends on into CocosFileUtils.baseDir, copies
 * plugin folders into the game folder, and reports the result. startDownload or
 * startDownloadWithJump records the context and listener and calls requestGameInfo.
 * prepareDownload keeps only the items whose local version files are out of date.
 * buildLaunchSubscription (UpdateListener plus progress dialog) or buildCocosSubscription
 * (CocosUpdateListener) starts one CocosTask per item, waits on a shared CountDownLatch on an io
 * thread, then merges and reports. Silent background downloads go through resumeSilentDownload,
 * which queues game paths in pendingGames; each finished game starts the next. The singleton's
 * tasks, subscriptions, listeners and dialog are shared by every flow, and an activity lifecycle
 * observer tears them down when the activity is destroyed.
 */
package com.zalvotec.sdk.psm.game.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.download.DownloadDialogFragment;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.download.bean.CocosDownloadBean;
import com.zalvotec.sdk.psm.game.download.bean.CocosTaskListener;
import com.zalvotec.sdk.psm.game.download.bean.DownloadInfoBean;
import com.zalvotec.sdk.psm.game.download.bean.GameInfoBean;
import com.zalvotec.sdk.psm.game.download.bean.GamePackageInfoBean;
import com.zalvotec.sdk.psm.game.download.bean.PluginDownloadInfoBean;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.util.WBLogConstantUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Registered with every CocosTask it starts, so task callbacks arrive here and are sent either to
 * the progress dialog or to cocosListener.
 */
public class CocosDownload implements CocosTaskListener {
    /**
     * Lazily created by getInstance; all flows share this one object and its fields.
     */
    private static CocosDownload instance;
    /**
     * Keyed by download url; prepareDownload adds each item that needs an update.
     */
    private ConcurrentHashMap<String, DownloadInfoBean> downloadInfos = new ConcurrentHashMap<>();
    /**
     * Paths are built by plain string concatenation onto this base, so callers must pass gamePath
     * values exactly as they are joined here.
     */
    private static final String rootPath = CocosFileUtils.baseDir;
    /**
     * Tasks of the batch now running, keyed by the item's md5; null when no batch runs, and every
     * stop path cancels the tasks and sets it back to null.
     */
    private Map<String, CocosTask> tasks;
    /**
     * Set by startDownload and cleared when the observed activity is destroyed.
     */
    private UpdateListener updateListener;
    /**
     * Set by startDownloadWithJump or buildCocosSubscription; its non-null value makes the destroy
     * handler cancel running work.
     */
    private CocosUpdateListener cocosListener;
    /**
     * Held weakly so a finished activity can be collected; read by the lifecycle observer and
     * onDownloadPause.
     */
    private WeakReference<Context> contextRef;
    private static final String DOWNLOAD_DIALOG_TAG = "download_dialog_tag";
    /**
     * Weak reference to the progress dialog; getDialog returns null once it is reset or collected.
     */
    private WeakReference<DownloadDialogFragment> dialogRef;
    /**
     * Collects the info request, batch and merge subscriptions so one unsubscribe stops them all.
     * RxJava unsubscribes anything added to a composite that is already unsubscribed, so
     * requestGameInfo and fetchSilentGames create a new one first.
     */
    private CompositeSubscription subscriptions;
    /**
     * Static, so one observer object is added to each activity that starts a download.
     */
    private static CocosLifecycle lifecycle;
    /**
     * Queue of game paths for the silent run; null when no silent run is active. The head is
     * removed and downloaded each time the previous game finishes or is skipped.
     */
    private CopyOnWriteArrayList<String> pendingGames;
    /**
     * True while queued games are being fetched in the background; a launching request clears it
     * through stopSilentDownload.
     */
    public boolean silentDownload;
    /**
     * Path of the game whose batch is running, with the leading character dropped;
     * onDownloadProgress sends progress to the dialog only when the item's path matches it.
     */
    private String currentGamePath;

    private CocosDownload() {
    }

    /**
     * Synchronized so two threads calling at the same time cannot create two instances.
     */
    public static synchronized CocosDownload getInstance() {
        if (instance == null) {
            instance = new CocosDownload();
        }
        return instance;
    }

    /**
     * The observer is static and created once. It is reused across activities and removes itself
     * from the current activity's lifecycle when that activity is destroyed.
     */
    private CocosLifecycle getLifecycleObserver() {
        // Created once, inside the singleton, so the handler reads and changes the singleton's
        // fields.
        if (lifecycle == null) {
            lifecycle = new CocosLifecycle() {

                @Override
                public void onActivityDestroy() {
                    if (contextRef != null) {
                        Context current = contextRef.get();
                        // An earlier activity being destroyed leaves the current one's download alone.
                        if (current instanceof FragmentActivity && ((FragmentActivity) current).getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                            return;
                        }
                    }
                    // Running work is cancelled only when a CocosUpdateListener flow is active;
                    // UpdateListener flows keep their tasks and lose only their listener and
                    // dialog.
                    if (cocosListener != null) {
                        if (tasks != null) {
                            for (CocosTask task : tasks.values()) {
                                task.cancel();
                            }
                            tasks.clear();
                            tasks = null;
                        }
                        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
                            subscriptions.unsubscribe();
                            // A new composite is put in place because the old one rejects any
                            // further adds.
                            subscriptions = new CompositeSubscription();
                        }
                        // With queued games left, the silent run resumes on the application
                        // context, since the activity is gone.
                        if (pendingGames != null) {
                            if (pendingGames.size() > 0) {
                                WBLogger.d("LK: 继续静默下载");
                                silentDownload = true;
                                try {
                                    beginGameDownload(WBContext.getAppContext(), pendingGames.remove(0), false);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    pendingGames = null;
                                }
                            } else {
                                pendingGames = null;
                            }
                        }
                    }
                    // Listeners are cleared so callbacks from tasks still running cannot reach the
                    // destroyed activity's UI.
                    dismissDialog();
                    cocosListener = null;
                    updateListener = null;
                    WBLogger.d("LK-------onActivityDestroy");
                    // By the check at the top, this activity is destroyed or not a
                    // FragmentActivity, so the observer is detached from the activity that is
                    // going away.
                    if (contextRef != null) {
                        Context context = contextRef.get();
                        if (context instanceof FragmentActivity) {
                            ((FragmentActivity) context).getLifecycle().removeObserver(lifecycle);
                        }
                    }
                }

                @Override
                public void onActivityPause() {
                }
            };
        }
        return lifecycle;
    }

    /**
     * Entry point for silent downloads: no listeners, no params, and an empty path is ignored.
     */
    private void beginGameDownload(Context context, String gamePath, boolean isLaunch) {
        WBLogger.d("LK: 当前下载游戏名字：" + gamePath);
        if (TextUtils.isEmpty(gamePath)) {
            return;
        }
        requestGameInfo(context, gamePath, isLaunch, null, null, null, null);
    }

    /**
     * Fetches the server's description of the game, sending the locally resolved version, and
     * passes a non-null result to prepareDownload.
     */
    private void requestGameInfo(final Context context, String gamePath, final boolean isLaunch, final String jumpUrl, final Map<String, String> params, final UpdateListener listener, final CocosUpdateListener cocosListener) {
        // The silent run is stopped before the composite is checked, because stopping unsubscribes
        // it; the check below then creates a new composite for this request.
        if (isLaunch && silentDownload) {
            stopSilentDownload();
        }
        String version = CocosFileUtils.resolveVersion(WBContext.getAppContext(), gamePath);
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(GameApiServiceProvider.getGameApiService().fetchGameInfo(UserInfoSPManager.getInstance().getUserId(), gamePath, version, WBBuildConfig.getVersionName(), "1").subscribeOn(Schedulers.io()).subscribe(new V2ApiResultCallBack<GameInfoBean>() {
            @Override
            protected void onSuccess(GameInfoBean data, String msg) {
                if (data != null) {
                    prepareDownload(context, data, jumpUrl, params, isLaunch, listener, cocosListener);
                }
            }

            @Override
            protected void onFail(int code, String msg, GameInfoBean data) {
                // Failures are reported only to a launching caller; a failed silent request logs
                // nothing further and does not move on to the next queued game.
                if (isLaunch && listener != null) {
                    listener.failed(msg);
                }
            }

            @Override
            protected void onException(@NonNull Throwable e) {
                WBLogger.d("LK: " + e.getMessage());
                if (isLaunch && listener != null) {
                    listener.failed(e.getMessage());
                }
            }
        }));
    }

    //游戏包需要更新但链接为空时上报错误
    private void prepareGamePackage(GameInfoBean gameInfoBean) {
        // Only checks and logs: when the server sent no url, the game is skipped if its version is
        // empty or "0". Otherwise an error with code 100 is logged if the local version file says
        // an update is needed.
        try {
            DownloadInfoBean downloadInfoBean = convert(gameInfoBean, GamePackageInfoBean.class);
            if (downloadInfoBean != null) {
                if (TextUtils.isEmpty(gameInfoBean.version) || TextUtils.equals(gameInfoBean.version, "0")) {
                    return;
                }
                downloadInfoBean.isPlugin = false;
                if (needsUpdate(downloadInfoBean)) {
                    if (TextUtils.isEmpty(downloadInfoBean.url)) {
                        WBLogger.logError("game_download", WBLogConstantUtils.codeToJson(100));
                    }
                }
            }
        } catch (Exception e) {
            WBLogger.d(e);
        }
    }

    /**
     * 生成合并文件的订阅者
     *
     * @param tempTask 下载任务队列
     */
    private void subscribeMerge(final Context context, final List<DownloadInfoBean> tempTask, final boolean isLaunch, final GameInfoBean data, final Map<String, String> params, final UpdateListener callBack) {
       // buildMergeSubscription returns null when context is null, and that null is what gets
       // added here.
       Subscription mergeSubscription = buildMergeSubscription(context, tempTask, isLaunch, data, params,callBack);
       subscriptions.add(mergeSubscription);
    }

    /**
     * Merges on an io thread and handles the result on the main thread. onError runs only if
     * mergePlugins throws. onCompleted looks at each task's final status before reporting success.
     */
    private Subscription buildMergeSubscription(final Context context, final List<DownloadInfoBean> tempTask, final boolean isLaunch, final GameInfoBean data, final Map<String, String> params, final UpdateListener callBack) {
        if (context == null) {
            return null;
        }
        // mergePlugins reads the first item of the list, so this must only run for a batch with at
        // least one item, which buildLaunchSubscription guarantees.
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            mergePlugins(tempTask);
            WBLogger.d("LK: 文件合并成功！");
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

        }, throwable -> {
            if (isLaunch) {
                if (callBack != null) {
                    callBack.failed(throwable.toString());
                }
                DownloadDialogFragment dialog = getDialog();
                if (dialog != null) {
                    dialog.setDismissCallBack(null);
                }
            }
        }, () -> {
            // Each task is cancelled before its status is read. On the first task with a file or
            // download error, a launching caller gets the matching dialog and failed(); the method
            // returns early, leaving tasks, subscriptions and the silent queue as they are. Silent
            // runs skip this check and carry on. Example: a package ends in state 3 and a plugin
            // in -1, so the retry dialog is shown and failed() receives the download-failure text.
            if (tasks != null) {
                for (CocosTask task : tasks.values()) {
                    task.cancel();
                    // 任务状态：3 完成，-1 下载出错，-2/-3 文件出错
                    if (isLaunch && task.getStatus() != 3) {
                        int status = task.getStatus();
                        if (status == -3 || status == -2) {
                            showFileErrorDialog(context, data, params, callBack);
                            if (callBack != null) {
                                callBack.failed(WBContext.getAppContext().getString(R.string.biz_common_download_file_error));
                            }
                            return;
                        } else if (status == -1) {
                            showRetryDialog(context, data, params, callBack);
                            if (callBack != null) {
                                callBack.failed(WBContext.getAppContext().getString(R.string.biz_common_download_fail));
                            }
                            return;
                        }
                    }
                }
                tasks.clear();
                tasks = null;
            }
            // Cleared so later progress goes to cocosListener, not the dialog.
            currentGamePath = null;
            // Unsubscribing also ends this merge subscription; the next request creates a new
            // composite.
            if (subscriptions != null && !subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
            }
            if (isLaunch) {
                if (callBack != null) {
                    callBack.success(data);
                }
                dismissDialog();
            }
            WBLogger.d("LK: 游戏下载完毕，下载另一个游戏！");
            // Chains the silent queue: each finished game starts the next one, and the queue
            // becomes null once it is empty.
            if (pendingGames != null) {
                if (pendingGames.size() > 0) {
                    silentDownload = true;
                    beginGameDownload(WBContext.getAppContext(), pendingGames.remove(0), false);
                } else {
                    pendingGames = null;
                }
            }
        });
    }

    /**
     * 合并插件；
     */
    private void mergePlugins(List<DownloadInfoBean> tempTask) {
        // Every item in a batch shares data.gamePath (prepareDownload copies it onto plugins), so
        // the first item gives the game folder.
        String gameDir = rootPath+tempTask.get(0).gamePath;
        for (DownloadInfoBean bean : tempTask) {
            if (bean.isPlugin) {
                PluginDownloadInfoBean plugin = (PluginDownloadInfoBean) bean;
                // The plugin's extracted folder is named by pluginName followed directly by
                // version; plugins whose folder is missing are skipped without error. Package
                // items are not copied.
                File file = new File(rootPath + plugin.pluginName + plugin.version);
                if (file.exists()) {
                    copyFolder(file.getAbsolutePath(), gameDir);
                }
            }
        }
    }

    /**
     * Same merge as buildMergeSubscription, but reports through cocosListener and sets
     * CommunicationStatusManager idle on every outcome.
     */
    private void mergeAndNotify(final List<DownloadInfoBean> tempTask, final CocosUpdateListener cocosListener, final String gamePath, final String gameType, final GameInfoBean data, final String jumpUrl) {
        subscriptions.add(Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            mergePlugins(tempTask);
            WBLogger.d("fileCompleted: 文件合并成功！");
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

        }, throwable -> {
            WBLogger.d("LK: merge error: " + throwable);
            // A merge exception cancels the batch and is reported as an unzip error.
            if (tasks != null) {
                for (CocosTask task : tasks.values()) {
                    task.cancel();
                }
                tasks.clear();
                tasks = null;
            }
            CommunicationStatusManager.getInstance().setEnvironmentIdle();
            if (cocosListener != null) {
                cocosListener.fileUnZipError(gamePath, gameType);
            }
        }, () -> {
            if (tasks != null) {
                for (CocosTask task : tasks.values()) {
                    task.cancel();
                    // 任务状态：3 完成，-1 下载出错，-2/-3 文件出错
                    if (task.getStatus() != 3 && cocosListener != null) {
                        int status = task.getStatus();
                        if (status == -3 || status == -2) {
                            //解压失败
                            CommunicationStatusManager.getInstance().setEnvironmentIdle();
                            cocosListener.fileUnZipError(gamePath, gameType);
                            return;
                        } else if (status == -1) {
                            CommunicationStatusManager.getInstance().setEnvironmentIdle();
                            cocosListener.fileDownloadError(gamePath, gameType, 0);
                            return;
                        }
                    }
                }
                tasks.clear();
                tasks = null;
            }
            CommunicationStatusManager.getInstance().setEnvironmentIdle();
            // fileCompleted is sent only if the game's local version now resolves to something
            // other than "0"; otherwise nothing is reported.
            if (!TextUtils.equals(CocosFileUtils.resolveVersion(WBContext.getAppContext(), gamePath), "0")) {
                if (cocosListener != null) {
                    WBLogger.i("fileCompleted：小游戏启动！");
                    cocosListener.fileCompleted(gamePath, gameType, jumpUrl);
                }
            }
            WBLogger.d("LK: 游戏下载完毕！");
        }));
    }

    private void dismissDialog() {
        // The dismiss callback is cleared first; otherwise dismissing from code would run
        // onDownloadDialogDismissed, which skips the download as if the user had closed the
        // dialog.
        DownloadDialogFragment dialog = getDialog();
        if (dialog != null) {
            dialog.setDismissCallBack(null);
        }
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Starts the download batch for UpdateListener flows, launched or silent.
     */
    private Subscription buildLaunchSubscription(final Context context, List<DownloadInfoBean> tempTask, final GameInfoBean data, final Map<String, String> params, final boolean isLaunch, final UpdateListener callBack) {
        if (context == null) {
            return null;
        }
        // Before a launch, ext, toUid and the dependent-plugin list (as JSON, or "" if there is
        // none) are saved to user preferences.
        if (isLaunch) {
            if (params != null && !TextUtils.isEmpty(params.get("ext"))) {
                UserInfoSPManager.getInstance().setCocosGameExt(params.get("ext"));
            }
            if (params != null && !TextUtils.isEmpty(params.get("toUid"))) {
                UserInfoSPManager.getInstance().setToUid(params.get("toUid"));
            }
            if (data.dependPluginList != null && data.dependPluginList.size() > 0) {
                String version = WBGson.getGson().toJson(data.dependPluginList);
                UserInfoSPManager.getInstance().setDependPluginList(version);
            }else {
                UserInfoSPManager.getInstance().setDependPluginList("");

            }
        }
        // Runs on an io thread because it blocks on the latch until the tasks have counted it down
        // to zero.
        return Observable.just(tempTask).subscribeOn(Schedulers.io()).subscribe(new Action1<List<DownloadInfoBean>>() {
            @Override
            public void call(List<DownloadInfoBean> tempTask) {
                if (tempTask != null && tempTask.size() > 0) {
                    WBLogger.d("LK: 开始下载前！");
                    // The latch count equals the number of items, one for each task handed this
                    // latch.
                    CountDownLatch countDownLatch = new CountDownLatch(tempTask.size());
                    // The batch fills its own map and publishes it to tasks once all are started.
                    Map<String, CocosTask> batchTasks = new HashMap<>();
                    // data.gamePath keeps its leading character; it is dropped here to match the
                    // stripped path used in onDownloadProgress.
                    currentGamePath = data.gamePath.substring(1);
                    for (DownloadInfoBean bean : tempTask) {
                        CocosTask task = new CocosTask(context, bean, countDownLatch);
                        task.start(CocosDownload.this, isLaunch);
                        // Two items with the same md5 both start and share the latch, but only the
                        // later one stays in the map and can be cancelled through it.
                        batchTasks.put(bean.md5, task);
                    }
                    tasks = batchTasks;
                    // When launching, context is cast to Activity, so a launch requires an
                    // Activity context.
                    if (isLaunch) {
                        Context downloadContext = context;
                        ((Activity) downloadContext).runOnUiThread(() -> showDownloadDialog(downloadContext, data, callBack));
                    }

                    try {
                        WBLogger.d("LK: " + data.gamePath + " 开始合并前！countDownLatch：" + countDownLatch.getCount());
                        countDownLatch.await();
                        WBLogger.d("LK: " + data.gamePath + " 开始合并！");
                        // A batch that was stopped while waiting no longer owns tasks and is not merged.
                        if (tasks == batchTasks) {
                            subscribeMerge(context, tempTask, isLaunch, data, params, callBack);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        WBLogger.d("LK: countDownLatch exception:" + e.getMessage());
                        for (CocosTask task : batchTasks.values()) {
                            task.cancel();
                        }
                        if (tasks == batchTasks) {
                            tasks = null;
                            currentGamePath = null;
                        }
                    }
                } else {
                    // Nothing needed downloading: a launch succeeds only if a local version other
                    // than "0" exists. The silent queue then moves on as after a normal finish.
                    if (subscriptions != null && !subscriptions.isUnsubscribed()) {
                        subscriptions.unsubscribe();
                    }
                    if (isLaunch && !TextUtils.equals(CocosFileUtils.resolveVersion(WBContext.getAppContext(), data.gamePath.substring(1)), "0")) {
                        if (callBack != null) {
                            callBack.success(data);
                        }
                    }

                    if (pendingGames != null) {
                        if (pendingGames.size() > 0) {
                            silentDownload = true;
                            beginGameDownload(WBContext.getAppContext(), pendingGames.remove(0), false);
                        } else {
                            pendingGames = null;
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Subscriber errors are only logged; no listener hears of them.
                WBLogger.d("LK: Throwable-----" + throwable.toString());
            }
        });
    }
    /**
     * 合并失败，可能是文件下载出错，弹窗重试
     */
    private void showRetryDialog(final Context context, final GameInfoBean gameInfoBean, final Map<String, String> params, final UpdateListener callBack) {
        // Analytics gets a failed result only when the caller passed a gameType param.
        if (params != null && params.containsKey("gameType")) {
            SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", params.get("gameType"));
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(context, context.getString(R.string.str_tips), context.getString(R.string.str_download_tips), context.getString(R.string.str_retry));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retrying restarts the whole flow with the stripped path, the same params and the
                // same callback, and registers this context again.
                startDownload(context, gameInfoBean.gamePath.substring(1), true, params, callBack);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Nullable
    private DownloadDialogFragment getDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            return dialogRef.get();
        }
        return null;
    }

    /**
     * Runs when the user closes the progress dialog: the running batch is cancelled through
     * skipDownload, the caller gets onBack, and the reference is reset so the next launch creates
     * a new dialog.
     */
    private void onDownloadDialogDismissed(GameInfoBean data, UpdateListener callBack) {
        skipDownload(data.gamePath.substring(1));
        if (callBack != null) {
            callBack.onBack();
        }
        dialogRef = new WeakReference<>(null);
    }

    private void showDownloadDialog(final Context context, final GameInfoBean data, final UpdateListener callBack) {
        // An existing fragment is reused. If it is already showing, it is dismissed with its
        // callback cleared, so the re-show does not count as a user cancel.
        DownloadDialogFragment dialog = getDialog();
        if (dialog == null) {
            dialog = DownloadDialogFragment.newInstance();
            dialogRef = new WeakReference<>(dialog);
        }

        if (dialog.isAdded()) {
            dialog.setDismissCallBack(null);
            dialog.dismissAllowingStateLoss();
        }
        if (context instanceof FragmentActivity) {
            dialog.showSafely(((FragmentActivity) context).getSupportFragmentManager(), DOWNLOAD_DIALOG_TAG);
            // The callback is attached after showing, so only later dismissals trigger
            // onDownloadDialogDismissed.
            dialog.setDismissCallBack(() -> {
                onDownloadDialogDismissed(data, callBack);
            });
        }
    }

    /**
     * The argument is only logged; whatever batch is running is cancelled and all subscriptions
     * end. The next queued silent game is started if there is one, but an empty queue is left in
     * place, not set to null.
     */
    public void skipDownload(String gamePath) {
        WBLogger.d("LK: 跳过" + gamePath);
        if (tasks != null) {
            for (CocosTask task : tasks.values()) {
                task.cancel();
            }
            tasks.clear();
            tasks = null;
        }
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        if (pendingGames != null && pendingGames.size() > 0) {
            WBLogger.d("LK: 继续静默下载");
            silentDownload = true;
            beginGameDownload(WBContext.getAppContext(), pendingGames.remove(0), false);
        }
    }

    public void startDownload(Context context, String gamePath, boolean isLaunch, Map<String, String> params, UpdateListener callBack) {
        // contextRef.get() is read right after this assignment while the caller still holds the
        // context, so requestGameInfo receives a live context.
        contextRef = new WeakReference<>(context);
        this.updateListener = callBack;
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(getLifecycleObserver());
        }
        requestGameInfo(contextRef.get(), gamePath, isLaunch, null, params, this.updateListener, null);
    }

    /**
     * Like startDownload, but results go to a CocosUpdateListener, and jumpUrl is handed back with
     * fileCompleted.
     */
    public void startDownloadWithJump(Context context, String gamePath, boolean isLaunch, String jumpUrl, CocosUpdateListener cocosListener) {
        contextRef = new WeakReference<>(context);
        this.cocosListener = cocosListener;
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(getLifecycleObserver());
        }
        requestGameInfo(contextRef.get(), gamePath, isLaunch, jumpUrl, null, null, this.cocosListener);
    }

    public void prepareDownload(final Context context, final GameInfoBean data, final String jumpUrl, final Map<String, String> params, final boolean isLaunch, final UpdateListener callBack, final CocosUpdateListener cocosListener) {
        // Builds the list of items to download: the game package first (if it has a url and is out
        // of date), then each out-of-date dependent plugin.
        if (data == null || context == null) {
            return;
        }
        final List<DownloadInfoBean> tempTask = new ArrayList<>();
        if (!TextUtils.isEmpty(data.url)) {
            try {
                // If conversion fails, convert returns null and setting isPlugin throws; the catch
                // then drops the item and the flow goes on with the rest.
                DownloadInfoBean downloadInfoBean = convert(data, GamePackageInfoBean.class);
                downloadInfoBean.isPlugin = false;
                if (needsUpdate(downloadInfoBean)) {
                    downloadInfos.put(downloadInfoBean.url, downloadInfoBean);
                    tempTask.add(downloadInfoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                WBLogger.d(e);
            }
        }else {
            prepareGamePackage(data);
        }

        if (data.dependPluginList != null && data.dependPluginList.size() > 0) {
            for (GameInfoBean.DependPluginListBean dependResoucesBean : data.dependPluginList) {
                try {
                    PluginDownloadInfoBean downloadInfoBean = convert(dependResoucesBean, PluginDownloadInfoBean.class);
                    downloadInfoBean.isPlugin = true;
                    // Plugins take the game's password and gamePath, which mergePlugins and
                    // needsUpdate use to find the game folder.
                    downloadInfoBean.passWord = data.passWord;
                    downloadInfoBean.gamePath = data.gamePath;
                    // needsUpdate can throw NumberFormatException on non-numeric pack values; the
                    // catch then leaves that plugin out.
                    if (needsUpdate(downloadInfoBean)) {
                        downloadInfos.put(downloadInfoBean.url, downloadInfoBean);
                        tempTask.add(downloadInfoBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WBLogger.d(e);
                }
            }
        }
        if (isLaunch) {
            // The user is asked to confirm only when the package itself must be downloaded and
            // autoDownload is 0, or 1 without Wi-Fi. Example: autoDownload 1 on mobile data shows
            // the prompt, on Wi-Fi it downloads straight away. Other values, or plugin-only
            // updates, never ask.
            if (tempTask.size() > 0 && !tempTask.get(0).isPlugin) {
                int autoDownload = data.autoDownload;
                if (autoDownload == 0 || (autoDownload == 1 && !NetworkUtils.isWifiConnected(context))) {
                    showAutoDownloadConfirm(context, data, new DialogCallBackListener() {
                        @Override
                        public void onConfirm() {
                            // The confirm path follows the same split as the direct path below;
                            // cancelling downloads nothing.
                            if (cocosListener == null) {
                                subscriptions.add(buildLaunchSubscription(context, tempTask, data, params, true, callBack));
                            } else {
                                CompositeSubscription compositeSubscription = subscriptions;
                                compositeSubscription.add(buildCocosSubscription(context, tempTask, data, data.gamePath.substring(1), data.gameType, jumpUrl, cocosListener));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    return;
                }
            }
            if (cocosListener == null) {
                subscriptions.add(buildLaunchSubscription(context, tempTask, data, params, true, callBack));
            } else {
                subscriptions.add(buildCocosSubscription(context, tempTask, data, data.gamePath.substring(1), data.gameType, jumpUrl, cocosListener));
            }

        } else {
            // Silent requests always use the UpdateListener path without a dialog; with an empty
            // list this just moves the silent queue on.
            subscriptions.add(buildLaunchSubscription(context, tempTask, data, params, false, callBack));
        }
    }

    /**
     * Returns the live queue, or null when no silent run is active.
     */
    public CopyOnWriteArrayList<String> getPendingGames() {
        return pendingGames;
    }

    /**
     * Cancels whatever batch is running, silent or not, and ends all subscriptions; the queue
     * itself is kept.
     */
    public void stopSilentDownload() {
        if (tasks != null) {
            for (CocosTask task : tasks.values()) {
                task.cancel();
            }
            tasks.clear();
            tasks = null;
        }
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        silentDownload = false;
        WBLogger.d("LK:  stop -- 静默下载");
    }

    public void resumeSilentDownload() {
        // Starts a silent run only if the auto-update preference is 0, FileUtil reports enough
        // space for 500, and Wi-Fi is on. Status -1 uses the default flag and type; status 1 uses
        // the user's type; any other status does nothing.
        if (UserInfoSPManager.getInstance().getAutoUpdateCocos() == 0) {
            if (FileUtil.hasEnoughSpace(500, new File(CocosFileUtils.baseDir))) {
                if (NetworkUtils.isWifiConnected(WBContext.getAppContext())) {
                    if (UserInfoSPManager.getInstance().getAutoUpdateCocosStatus() == -1) {
                        if (UserInfoSPManager.getInstance().getDefaultAutoUpdateCocos() == 1) {
                            silentDownload = true;
                            fetchSilentGames(UserInfoSPManager.getInstance().getUserId(), UserInfoSPManager.getInstance().getDefaultAutoUpdateCocosType());
                        }
                    } else if (UserInfoSPManager.getInstance().getAutoUpdateCocosStatus() == 1) {
                        silentDownload = true;
                        fetchSilentGames(UserInfoSPManager.getInstance().getUserId(), UserInfoSPManager.getInstance().getAutoUpdateCocosType());
                    }
                }
            }
        }
    }

    /**
     * Requests the list of games to fetch in the background and starts downloading the first one.
     */
    private void fetchSilentGames(String uid, int type) {
        WBLogger.d("LK:  start -- 静默下载");
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        if (pendingGames == null) {
            pendingGames = new CopyOnWriteArrayList<>();
        }
        // Blank or whitespace-only names are removed, the queue is replaced, and the head is
        // started. Example: ["a", " ", "b"] becomes ["a", "b"]; "a" starts and ["b"] waits.
        subscriptions.add(GameApiServiceProvider.getGameApiService().autoDownloadGames(uid, type).subscribeOn(Schedulers.io()).subscribe(new V2ApiResultCallBack<CocosDownloadBean>() {
            @Override
            protected void onFail(int code, String msg, CocosDownloadBean data) {
                // On failure the queue keeps whatever it held, possibly an empty list rather than
                // null.
                WBLogger.d("获取游戏下载列表失败:" + msg);
            }

            @Override
            protected void onSuccess(CocosDownloadBean data, String msg) {
                if (data != null) {
                    List<String> games = data.getGames();
                    if (games != null) {
                        Iterator<String> iterator = games.iterator();
                        while (iterator.hasNext()) {
                            String game = iterator.next();
                            if (TextUtils.isEmpty(game) || TextUtils.isEmpty(game.trim())) {
                                iterator.remove();
                            }
                        }
                    }
                    pendingGames.clear();
                    if (games != null && !games.isEmpty()) {
                        pendingGames.addAll(games);
                    }
                    if (pendingGames.size() > 0) {
                        beginGameDownload(WBContext.getAppContext(), pendingGames.remove(0), false);
                    } else {
                        pendingGames = null;
                    }
                }

            }

            @Override
            protected void onException(@NonNull Throwable e) {
                WBLogger.d("获取游戏下载列表出现异常:" + e.getMessage());
            }
        }));
    }

    /**
     * Copies fields between the two bean types by serializing with Gson and reading back, so only
     * fields whose JSON names match are carried over; any failure returns null.
     */
    private <A, T> T convert(A model, Class<T> tClass) {

        try {
            Gson gson = new Gson();
            String json = gson.toJson(model);
            T result = gson.fromJson(json, tClass);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private void copyFolder(String sourcePath, String destPath) {
        String[] folders = new String[]{"src"};
        FileUtil.copyDirectory(sourcePath, destPath, folders);
    }

    /**
     * A game package needs an update when version.json in the game folder is missing or its
     * version differs from the server's. For a plugin, a missing local version file or a different
     * version means update. With the same version, it updates if the local pack is missing, or is
     * lower than the pack in the extracted plugin folder, or lower than the server's pack.
     * Example: local version 2 with pack 3, server version 2 with pack 4, gives true.
     */
    private boolean needsUpdate(DownloadInfoBean bean) {
        if (bean.isPlugin) {
            PluginDownloadInfoBean plugin = (PluginDownloadInfoBean) bean;
            String versionName = plugin.pluginName;
            String versionPath = rootPath+bean.gamePath + File.separator + versionName + "Version.json";
            String oldVersion = readVersionField(versionPath, "version");
            if (oldVersion==null){
                return true;
            }else if (TextUtils.equals(oldVersion, bean.version)){
                String oldPack = readVersionField(versionPath, "pack");
                String newPack = readPluginVersionField(plugin, "pack");

                if (oldPack == null) {
                    return true;
                } else if (newPack != null && Integer.parseInt(oldPack) < Integer.parseInt(newPack)) {
                    return true;
                } else if (Integer.parseInt(oldPack)<Integer.parseInt(plugin.pack)){
                    return true;
                }else {
                    return false;
                }

            }else {
                return true;
            }
        } else {
            String oldGameVersion = readVersionField(rootPath+bean.gamePath + File.separator + "version.json", "version");
            return !TextUtils.equals(oldGameVersion, bean.version);
        }
    }

    /**
     * 读取version.json中的字段
     */

    public static String readVersionField(String sourcePath, String key) {

        // Returns null when the file is missing, the key is absent, or the contents are not valid
        // JSON; lines are joined without separators before parsing.
        File local = new File(sourcePath);
        String filed = null;
        if (local.exists()) {//存在配置文件就读取
            StringBuilder result = new StringBuilder();
            // An IOException partway through leaves partial text, which then usually fails to
            // parse and gives null.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(local)))) {//构造一个BufferedReader类来读取文件
                String s = null;
                while ((s = br.readLine()) != null) {//使用readLine方法，一次读一行
                    result.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(result.toString());
                if (object.has(key)) {
                    filed = object.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filed;
    }

    /**
     * 读取插件version.json中的字段
     */
    public static String readPluginVersionField(PluginDownloadInfoBean plugin, String key) {
        String separator = File.separator;
        String pluginName = plugin.pluginName;
        String version = plugin.version;
        String pluginName01 = plugin.pluginName;
        // Builds the path as baseDir, separator, pluginName followed by version, separator, then
        // pluginName followed by Version.json.
        String pluginFile = rootPath + (separator + pluginName + version + separator + pluginName01 + "Version.json");
        return readVersionField(pluginFile, key);
    }

    @Override
    public void onDownloadPause(DownloadInfoBean baseDownloadTask) {
        DownloadDialogFragment dialog = getDialog();
        if (dialog != null && dialog.getActivity() != null) {
            dialog.getActivity().runOnUiThread(() -> {
                if (dialog.getProgressBar() != null) {
                    dialog.getProgressBar().setProgress(100);
                    dialog.getProgressText().setText(String.format(Locale.ENGLISH, WBContext.getAppContext().getResources().getString(R.string.str_download_progress), 100));
                }
            });
        } else {
            if (cocosListener != null) {
                WBLogger.d("fileCompleted: disposeSuccess-----" + baseDownloadTask.url);
                if (contextRef != null) {
                    Context context = contextRef.get();
                    if (context instanceof FragmentActivity) {
                        ((FragmentActivity) context).runOnUiThread(() -> reportFullProgress());
                    }
                }
            }
        }
    }

    private void reportFullProgress() {
        if (cocosListener != null){
            cocosListener.fileProgress(100, 100);
        }
    }

    @Override
    public void onDownloadStart(DownloadInfoBean baseDownloadTask) {
        // Start, wait and complete callbacks each close the dialog with its dismiss callback
        // cleared, so the download is not skipped.
        dismissDialog();
    }

    @Override
    public void onDownloadWait(DownloadInfoBean baseDownloadTask) {
        dismissDialog();
    }

    @Override
    public void onDownloadProgress(DownloadInfoBean baseDownloadTask, int progress, int total) {
        // Progress goes to the dialog only while it is added and the item belongs to the current
        // game; everything else goes raw to cocosListener.
        DownloadDialogFragment dialog = getDialog();
        if (dialog != null && dialog.isAdded() && TextUtils.equals(currentGamePath, baseDownloadTask.gamePath.substring(1))) {
            // Float division avoids integer truncation: 512 of 2048 gives 0.25, so 25%. A total of
            // 0 gives Infinity, which casts to Integer.MAX_VALUE, or NaN, which casts to 0.
            int percent = (int) ((progress * 1f / total) * 100);
            if (dialog.getProgressBar() != null) {
                dialog.getProgressBar().setProgress(percent);
                dialog.getProgressText().setText(String.format(Locale.ENGLISH, WBContext.getAppContext().getResources().getString(R.string.str_download_progress), percent));
            }
        } else {
            if (cocosListener != null) {
                cocosListener.fileProgress(progress, total);
            }
        }
    }

    @Override
    public void onDownloadFail(DownloadInfoBean baseDownloadTask) {

    }

    @Override
    public void onDownloadComplete(DownloadInfoBean baseDownloadTask) {
        dismissDialog();
    }

    /**
     * 文件下载完成回调
     */
    public interface UpdateListener {
        /**
         * 游戏前置条件已经全部完成回调
         */
        void success(GameInfoBean data);

        /**
         * 游戏更新失败
         */
        void failed(String msg);

        /**
         * Called when the user closes the progress dialog, after the download has been skipped.
         */
        void onBack();
    }

    /**
     * Annotation-driven lifecycle observer; only the destroy event does any work.
     */
    private interface CocosLifecycle extends LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onActivityDestroy();

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onActivityPause();
    }

    /**
     * Asks before a package download. Confirm hands over to the listener; only the cancel path
     * dismisses the dialog here and records a "no" answer.
     */
    private void showAutoDownloadConfirm(final Context context, final GameInfoBean gameInfoBean, final DialogCallBackListener listener) {
        if (context == null) {
            return;
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tips), gameInfoBean.downLoadDescription);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUitl.gameUpdatePanel(context, "no", gameInfoBean.gameType);
                dialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }
    /**
     * 合并失败，可能是文件下载出错，弹窗重试
     */
    private void showFileErrorDialog(final Context context, final GameInfoBean gameInfoBean, final Map<String, String> params, final UpdateListener callBack) {
        // Same analytics and retry as showRetryDialog, with a file-error message and an explicit
        // cancel button that only closes the dialog.
        if (params != null && params.containsKey("gameType")) {
            SensorsAnalyticsUitl.gameDownloadedResult(context, "failed", params.get("gameType"));
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(context, context.getString(R.string.str_tips), context.getString(R.string.biz_common_download_file_error_retry));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startDownload(context, gameInfoBean.gamePath.substring(1), true, params, callBack);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Lets prepareDownload defer starting the batch until the user answers
     * showAutoDownloadConfirm.
     */
    interface DialogCallBackListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Starts the download batch for CocosUpdateListener flows. filePending is posted to the main
     * thread first; the dependent-plugin list is saved, a "yes" answer is recorded, and the
     * download is marked as started.
     */
    public Subscription buildCocosSubscription(final Context context, List<DownloadInfoBean> tempTask, final GameInfoBean data, final String gamePath, final String gameType, final String jumpUrl, final CocosUpdateListener cocosListener) {
        if (context == null) {
            return null;
        }
        this.cocosListener = cocosListener;
        if (cocosListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cocosListener.filePending();
                }
            });
        }

        if (data.dependPluginList != null && data.dependPluginList.size() > 0) {
            String version = WBGson.getGson().toJson(data.dependPluginList);
            UserInfoSPManager.getInstance().setDependPluginList(version);
        }else {
            UserInfoSPManager.getInstance().setDependPluginList("");

        }
        SensorsAnalyticsUitl.gameUpdatePanel(context, "yes", gameType);
        UserInfoSPManager.getInstance().setCocosDownloadStarted(true);
        return Observable.just(tempTask).subscribeOn(Schedulers.io()).subscribe(new Action1<List<DownloadInfoBean>>() {
            @Override
            public void call(List<DownloadInfoBean> tempTask) {
                if (tempTask != null && tempTask.size() > 0) {
                    CountDownLatch countDownLatch = new CountDownLatch(tempTask.size());
                    // Unlike buildLaunchSubscription, this fills the shared map in place, so tasks
                    // appear in it while the batch is still starting.
                    if (tasks == null) {
                        tasks = new HashMap<>();
                    } else {
                        tasks.clear();
                    }
                    currentGamePath = data.gamePath.substring(1);
                    for (DownloadInfoBean bean : tempTask) {
                        CocosTask task = new CocosTask(context, bean, countDownLatch);
                        task.start(CocosDownload.this, true);
                        tasks.put(bean.md5, task);
                    }

                    try {
                        WBLogger.d("LK: " + data.gamePath + " 开始合并前！countDownLatch：" + countDownLatch.getCount());
                        countDownLatch.await();
                        WBLogger.d("LK: " + data.gamePath + " 开始合并！");
                        // Only schedules the merge; currentGamePath is cleared right away, so from
                        // here on progress goes to cocosListener.
                        mergeAndNotify(tempTask, cocosListener, gamePath, gameType, data, jumpUrl);
                        currentGamePath = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        WBLogger.d("countDownLatch:" + e.getMessage());
                        if (tasks != null) {
                            for (CocosTask task : tasks.values()) {
                                task.cancel();
                            }
                            tasks.clear();
                            tasks = null;
                        }
                        currentGamePath = null;
                    }

                } else {
                    // With nothing to download, fileCompleted is sent directly, without the local
                    // version check that mergeAndNotify makes.
                    CommunicationStatusManager.getInstance().setEnvironmentIdle();
                    if (cocosListener != null) {
                        cocosListener.fileCompleted(gamePath, gameType, jumpUrl);
                    }
                    WBLogger.d("LK: 游戏下载完毕,启动游戏！");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                WBLogger.d("LK: Throwable---" + throwable.toString());
            }
        });
    }
}
