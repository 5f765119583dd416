/*
 * Sends app log records to a remote log service, writes local logcat and file copies, and runs all
 * of this on one background handler thread. Public methods only post messages, and LogHandler
 * applies them in arrival order, so the reporter map and each queue are changed from that looper.
 * The handler keeps one LogReporter per integer key and sends each log to the reporter whose key
 * equals the log's identity. Logs that arrive before the init message are held and replayed once
 * the reporters exist. Each reporter filters logs by policy and platform, queues them, and posts a
 * batch when the queue is large enough or when its send delay ends.
 */
package com.zalvotec.sdk.log;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.FederationToken;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.dianping.logan.Logan;
import com.zalvotec.sdk.log.model.LogReporterConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RemoteLogManager {
    /**
     * Message "what" codes. LogHandler reads arg1 as the reporter key for ADD, REMOVE,
     * UPDATE_REPORTER_CONFIG and SET_SEND_DELAY, and reads obj as the LogReporter for REPORT and
     * REFRESH_TOKEN.
     */
    private static final int MSG_INIT = 0;
    private static final int MSG_ADD_REPORTER = 1;
    private static final int MSG_REMOVE_REPORTER = 2;
    private static final int MSG_UPDATE_REPORTER_CONFIG = 3;
    private static final int MSG_SET_SEND_DELAY = 4;
    private static final int MSG_ENQUEUE_LOG = 5;
    private static final int MSG_REPORT = 6;
    private static final int MSG_REFRESH_TOKEN = 7;

    private final HandlerThread thread;
    private final LogHandler   handler;

    /**
     * The singleton starts its looper thread at once, so messages can be posted before init
     * without being lost.
     */
    private RemoteLogManager() {
        thread = new HandlerThread("wb_log_thread");
        thread.start();
        handler = new LogHandler(thread.getLooper());
    }

    /**
     * 远程日志上报对象
     */
    class LogReporter {
        /**
         * Holds the logs for one batch. flush hands it to the post request and then recycles it.
         */
        private final WBLogGroup                    queue;
        /**
         * Stays null for an STS config until a token arrives, and is set back to null after a 401.
         * flush treats null as no usable credentials.
         */
        private       LOGClient                     client;
        private       WBLoggerConfig.RemoteConfig.RemoteLogConfig                config;
        /**
         * Starts at 0, so the first interval check sees a very large elapsed time.
         */
        private       long                          lastSendTime;
        private final Application                   application;

        private WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig.StsTokenProvider tokenProvider;
        /**
         * Stops a second token request from starting while one is still pending.
         */
        private boolean tokenRefreshing;
        /**
         * Delay in milliseconds before a queued batch is sent by a timer. At 0, the default, only
         * the size and interval rule in handleLog sends.
         */
        private int sendDelay;

        private LogReporterConfig reporterConfig;

        public LogReporter(Application application, WBLoggerConfig.RemoteConfig.RemoteLogConfig config) {
            this.application = application;
            this.config = config;

            queue = new WBLogGroup();
            // A plain-text config gets a client at once. An STS config starts with no client and
            // asks for a token; until it arrives, logs queue up and flush takes the no-client
            // path.
            if (config instanceof WBLoggerConfig.RemoteConfig.RemoteLogPlainTextConfig) {
                WBLoggerConfig.RemoteConfig.RemoteLogPlainTextConfig plainTextConfig =
                        (WBLoggerConfig.RemoteConfig.RemoteLogPlainTextConfig) config;
                client = new LOGClient(application, config.getEndpoint(), plainTextConfig.getPlainTextAKSKCredentialProvider()
                        , createClientConfiguration());
            } else if (config instanceof WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig) {
                WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig stsTokenConfig =
                        (WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig) config;
                tokenProvider = stsTokenConfig.getStsTokenCredentialProvider();

                refreshStsToken();
            }

            // Default strategy until updateReporterConfig replaces it. Because interval is -1, any
            // elapsed time passes the interval test, so with queueSize 10 a batch is sent as soon
            // as 10 logs are queued.
            LogReporterConfig lrc = new LogReporterConfig();
            lrc.enable = 1;
            lrc.platform = new int[]{2, 3, 4, 5};
            lrc.strategy = new LogReporterConfig.Strategy();
            lrc.strategy.queueSize = 10;
            lrc.strategy.interval = -1;

            reporterConfig = lrc;
        }

        /**
         * Runs on the log thread. If application is null, the log is dropped before any local
         * output. Local logcat and file output happen before the policy filters, so logs that are
         * filtered out of reporting still show up locally.
         */
        private void handleLog(WBLog wbLog) {
            if (application == null) {
                return;
            }

            // 本地logcat日志
            if (WBLogger.isDebuggable && wbLog.printLogcat) {
                String tag;
                String m;
                // Identity 0 logs use their tag, falling back to the module name, and their
                // message. Other identities fall back to the "WBLogRemote" tag and to their
                // content as JSON.
                if (wbLog.identity == 0) {
                    tag = wbLog.getTag();
                    if (TextUtils.isEmpty(tag)) {
                        tag = wbLog.getModuleName();
                    }
                    m = wbLog.getMessage();
                } else {
                    tag = null;
                    m = null;
                }
                Log.d(TextUtils.isEmpty(tag)?"WBLogRemote":tag,TextUtils.isEmpty(m)? JSON.toJSONString(wbLog.GetContent()):m);
            }

            // 本地写日志文件
            if (wbLog.printLocal) {
                String m;
                if (wbLog.identity == 0) {
                    m = wbLog.getMessage();
                    if (TextUtils.isEmpty(m)) {
                        m = JSON.toJSONString(wbLog.GetContent());
                    }
                    m = "[阿里日志-" + wbLog.getModuleName() + "-" + wbLog.getTag() + "]:[" + m + "] ";
                } else {
                    m = JSON.toJSONString(wbLog.GetContent());
                }
                Logan.w(m,Log.INFO);
            }

            // block for reporting
            if (reporterConfig == null || reporterConfig.strategy == null) {
                return;
            }

            if (!passesPolicy(wbLog)) {
                return;
            }

            if (!isPlatformEnabled(wbLog)) {
                return;
            }

            // Custom parameters are added only after the filters, so only logs that will be
            // reported carry them.
            Map<String, String> customParams = config.getCustomParameters();
            if (customParams != null) {
                for (Map.Entry<String, String> param : customParams.entrySet()) {
                    wbLog.PutContent(param.getKey(), param.getValue());
                }
            }

            queue.PutLog(wbLog);
            // Passes twice queueSize, 20 with the default of 10, to trimQueue.
            queue.trimQueue(2 * reporterConfig.strategy.queueSize);
            // Removing the pending timer flush before any new one is scheduled means each new log
            // restarts the sendDelay countdown. A batch below the size threshold is sent sendDelay
            // ms after the last log.
            handler.removeMessages(MSG_REPORT, this);
            // Logs with the ignore-config policy send the whole queue at once. Otherwise a batch
            // is sent only when both the interval has passed and the queue holds at least
            // queueSize logs.
            if (wbLog.policy == Policy.POLICY_FULL_AND_IGNORE_REPORT_CONFIG
                    || (System.currentTimeMillis() - lastSendTime > reporterConfig.strategy.interval
                    && queue.getCount() >= reporterConfig.strategy.queueSize)) {
                flush(false);
            } else if (sendDelay > 0) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_REPORT, this), sendDelay);
            }
        }

        /**
         * ignoreFail is true when a reporter is being removed or replaced. In that case a missing
         * client does not start a token refresh.
         */
        private void flush(boolean ignoreFail) {
            if (queue.getCount() == 0) {
                return;
            }

            // Each log's listener returns from onFail(1, …) whether to drop that log. Logs whose
            // listener returns false, and logs with no listener, stay queued for the next flush.
            if (client == null) {
                // token还未初始化, 通知监听方, 按其返回值丢弃日志
                Iterator<com.aliyun.sls.android.sdk.model.Log> i = queue.getContent().iterator();
                while (i.hasNext()) {
                    WBLog l = (WBLog) i.next();
                    if (l.wbLogSendListener != null && l.wbLogSendListener.onFail(1,"Token有问题")) {
                        i.remove();
                        l.recycle();
                    }
                }

                if (ignoreFail) {
                    return;
                }
                refreshStsToken();
                return;
            }

            // The listeners are taken before the request is made, because recycleAll at the end
            // clears the queue while the async callbacks still need them.
            final List<WBLogSendListener> sendListeners = queue.getSendListeners();

            // Set before the post is tried, so a failed attempt still restarts the interval.
            lastSendTime = System.currentTimeMillis();
            try {
                PostLogRequest request = new PostLogRequest(
                        config.getProject(),
                        config.getLogStore(),
                        queue
                );
                // Failure codes passed to listeners: 1 means no client, 0 means the service
                // reported a failure, 3 means building or submitting the request threw.
                client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                    @Override
                    public void onSuccess(PostLogRequest request, PostLogResult result) {
                        if (sendListeners != null) {
                            // 回调发送成功
                            for (WBLogSendListener listener : sendListeners) {
                                listener.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFailure(PostLogRequest request, LogException exception) {
                        String errMsg = "Ali post log fail " + exception;
                        Logan.w( errMsg, Log.ERROR);

                        // A 401 drops the client and asks for a new token. For a plain-text
                        // reporter, tokenProvider is null, so refreshStsToken does nothing and
                        // later flushes take the no-client path.
                        boolean isTokenErr = exception != null && exception.responseCode == 401;
                        if (isTokenErr) {
                            // 可能AKSK无效或者sts过期了
                            client = null;
                            refreshStsToken();
                        }

                        if (sendListeners != null) {
                            // 回调发送失败
                            for (WBLogSendListener listener : sendListeners) {
                                listener.onFail(0, errMsg);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                String errMsg =  "Ali post log fail " + e;
                Logan.w( errMsg, Log.ERROR);

                if (sendListeners != null) {
                    // 回调发送失败
                    for (WBLogSendListener listener : sendListeners) {
                        listener.onFail(3, errMsg);
                    }
                }
            }
            // Runs right after the async submit returns or after a thrown exception, not when the
            // request finishes. The queue is emptied whatever the outcome.
            queue.recycleAll();
        }

        /**
         * Checks run in order: the ignore-config policy always passes; enable 0 blocks everything
         * else; logs with a non-zero identity pass; identity 0 logs need their client type in the
         * platform list. With the default list {2,3,4,5}, client type 1 is blocked.
         */
        private boolean isPlatformEnabled(WBLog wbLog) {
            if (wbLog.policy == Policy.POLICY_FULL_AND_IGNORE_REPORT_CONFIG) {
                return true;
            }
            if (reporterConfig.enable == 0) {
                return false;
            }
            if (wbLog.identity != 0) {
                // 非wbLog的日志放行
                return true;
            }
            if (reporterConfig.platform == null) {
                // 针对wbLog，没有任何端允许上报
                return false;
            }
            // 针对wbLog要检查端是否允许上报
            boolean platformEnabled = false;
            for (int platform : reporterConfig.platform) {
                if (platform == wbLog.getClientType()) {
                    platformEnabled = true;
                    break;
                }
            }
            return platformEnabled;
        }

        private boolean passesPolicy(WBLog wbLog) {
            // A null policy counts as POLICY_FULL. Sampling policies pick logs by uid and day; all
            // others must match the device and app fields.
            Policy p = wbLog.policy != null ? wbLog.policy : Policy.POLICY_FULL;
            if (Policy.isSamplingPolicy(p)) {
                return passesSampling(p);
            } else {
                return matchesDevice(p);
            }
        }

        /**
         * A null or 0 field in the policy sets no constraint. Every field that is set must match,
         * or the log is dropped.
         */
        private boolean matchesDevice(Policy p) {
            if (p.versionName != null && !p.versionName.equals(WBLogWarehouse.versionName)) {
                return false;
            }
            if (p.versionCode != 0 && p.versionCode != WBLogWarehouse.versionCode) {
                return false;
            }
            // When a suffix is set, a null uid fails.
            if (p.uidSuffix != null && !(WBLogWarehouse.uid != null && WBLogWarehouse.uid.endsWith(p.uidSuffix))) {
                return false;
            }
            // Only the part of Build.VERSION.RELEASE before the first dot is compared, so
            // sdkVersion 8 matches "8.1.0". A release string without a dot must equal the target.
            if (p.sdkVersion != 0) {
                String sdk = Build.VERSION.RELEASE;
                if (sdk == null || sdk.length() == 0) {
                    return false;
                }
                String targetSdk = String.valueOf(p.sdkVersion);
                // Example: a release of "9" with sdkVersion 9 passes, while a release of "10" with
                // sdkVersion 1 fails here.
                if (sdk.length() == 1 && !sdk.equals(targetSdk)) {
                    return false;
                }
                if (!sdk.contains(".") && !sdk.equals(targetSdk)) {
                    return false;
                }
                String[] splitSdks = sdk.split("\\.");
                if (!splitSdks[0].equals(targetSdk)) {
                    return false;
                }
            }
            if (p.brand != null && !p.brand.equals(Build.BRAND)) {
                return false;
            }
            if (p.model != null && !p.model.equals(Build.MODEL)) {
                return false;
            }
            return true;
        }

        /**
         * Without a uid, each log gets its own random draw. With a uid, whether a user passes
         * depends only on the uid and today's day of the month.
         */
        private boolean passesSampling(Policy p) {
            if (p != Policy.POLICY_FULL && p != Policy.POLICY_FULL_AND_IGNORE_REPORT_CONFIG) {
                String uid = WBLogWarehouse.uid;
                if (p == Policy.POLICY_HIGH) {
                    if (TextUtils.isEmpty(uid)) {
                        return Math.random() < 0.90F;
                    }
                    // Drops the users whose uid ends with the day modulo 10. On the 23rd, a uid
                    // ending in 3 is dropped and the other nine final digits pass. On the 10th,
                    // 20th and 30th, uids ending in 0 are dropped.
                    int passed = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 10;
                    return !uid.endsWith(String.valueOf(passed));
                } else if (p == Policy.POLICY_MIDDLE) {
                    if (TextUtils.isEmpty(uid)) {
                        return Math.random() < 0.50F;
                    }
                    int number = 0;
                    try {
                        // Uses the last character of the uid as a digit. A uid whose last
                        // character is not a digit never passes this policy.
                        number = Integer.parseInt(uid.substring(uid.length() - 1));
                    } catch (NumberFormatException e) {
                        return false;
                    }

                    final Calendar calendar = Calendar.getInstance();
                    final int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Passes when the last digit and the day have the same parity. For example, a
                    // uid ending in 7 passes on the 1st, 3rd and 5th, and a uid ending in 4 passes
                    // on even days.
                    return (number % 2 == 0 && day % 2 == 0) || (number % 2 == 1 && day % 2 == 1);
                } else if (p == Policy.POLICY_LOW) {
                    if (TextUtils.isEmpty(uid)) {
                        return Math.random() < 0.10F;
                    }
                    // Opposite of the high policy: only uids ending with the day modulo 10 pass.
                    // On the 23rd, only uids ending in 3 pass.
                    int passed = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 10;
                    return uid.endsWith(String.valueOf(passed));
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        /**
         * Does nothing for plain-text reporters and while a request is pending. After a failure,
         * nothing retries until a flush or a scheduled refresh calls this again.
         */
        public void refreshStsToken() {
            if (!tokenRefreshing && tokenProvider != null) {
                tokenRefreshing = true;
                tokenProvider.getStsTokenCredential(new WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig.StsTokenResolver() {
                    @Override
                    public void onStsTokenFailed(@Nullable String extra) {
                        tokenRefreshing = false;
                        String err = config.toString() + " Ali get token fail external reason " + extra;
                        Logan.w(err,Log.ERROR);
                        // 失败流程到此为止，不走retry，直到下次有日志上来
                    }

                    @Override
                    public void onStsTokenReceived(@NonNull WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig.StsTokenResolver.StsLogTokenBean tokenBean) {
                        tokenRefreshing = false;
                        // Only status 200 replaces the client. For any other status the old
                        // client, possibly null, is kept.
                        if (tokenBean.StatusCode == 200) {
                            StsTokenCredentialProvider cp = new StsTokenCredentialProvider(
                                    tokenBean.AccessKeyId, tokenBean.AccessKeySecret, tokenBean.SecurityToken);
                            FederationToken ft = cp.getFederationToken();
                            ft.setExpirationInGMTFormat(tokenBean.Expiration);
                            // The token expiry is scaled by 1000 to milliseconds so it can be
                            // compared with currentTimeMillis. A token that already looks expired
                            // by the device clock uses the provider's fallback lifetime instead.
                            long expiration = 1000L * ft.getExpiration();
                            long duration = expiration - System.currentTimeMillis();
                            if (duration <= 0) {
                                duration = tokenProvider.getStsTokenExpiredIntervalIfSystemTimeError();
                            }
                            tokenProvider.stsTokenExpiredTime(expiration, tokenBean);
                            // Schedules the next refresh getStsTokenInterval() before expiry. For
                            // example, a token valid for 3 600 000 ms with a 300 000 ms interval
                            // is refreshed after 3 300 000 ms.
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_TOKEN,LogReporter.this), duration - tokenProvider.getStsTokenInterval());
                            client = new LOGClient(application, config.getEndpoint(), cp, createClientConfiguration());
                        } else {
                            String err = config.toString() + " Ali get token fail " + JSON.toJSONString(tokenBean);
                            Logan.w(err,Log.ERROR);
                        }
                    }
                });
            }
        }
    }

    /**
     * Owns the reporter map and the pre-init buffer. Both are read and written only from
     * handleMessage on the log thread.
     */
    class LogHandler extends Handler {
        private SparseArray<LogReporter> reporters;
        private List<WBLog> pendingLogs;

        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Init and enqueue are handled even before any reporters exist. Every other message is
            // dropped until init has run, so reporter changes posted earlier are lost rather than
            // buffered.
            switch (message.what) {
                case MSG_INIT: {
                    initReporters(message);
                    break;
                }

                case MSG_ENQUEUE_LOG: {
                    enqueueLog(message);
                    break;
                }
            }

            if (reporters == null) {
                return;
            }

            switch (message.what) {
                case MSG_ADD_REPORTER: {
                    addOrUpdateReporter(message);
                    break;
                }

                case MSG_REMOVE_REPORTER: {
                    removeReporterMessage(message);
                    break;
                }

                case MSG_UPDATE_REPORTER_CONFIG: {
                    updateReporterConfigMessage(message);
                    break;
                }

                case MSG_SET_SEND_DELAY: {
                    setSendDelay(message);
                    break;
                }

                case MSG_REPORT: {
                    flushReporter(message);
                    break;
                }

                case MSG_REFRESH_TOKEN: {
                    refreshToken(message);
                    break;
                }
            }
        }

        private void refreshToken(Message message) {
            LogReporter reporter = (LogReporter) message.obj;
            // Ignores refreshes for a reporter that has been removed or replaced.
            // SparseArray.indexOfValue compares by identity, so an equal but different reporter
            // does not count.
            if (reporters.indexOfValue(reporter) < 0) {
                return;
            }
            reporter.refreshStsToken();
        }

        private void flushReporter(Message message) {
            LogReporter reporter = (LogReporter) message.obj;
            reporter.flush(false);
        }

        private void setSendDelay(Message message) {
            // arg1 is the reporter key and arg2 is the delay. The pending timer flush is
            // cancelled, and a new one is started only for a positive delay; a delay of 0 turns
            // timed sending off.
            LogReporter reporter = reporters.get(message.arg1);
            if (reporter == null) {
                return;
            }
            int delay = message.arg2;
            reporter.sendDelay = delay;
            handler.removeMessages(MSG_REPORT, reporter);
            if (delay > 0) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_REPORT, reporter), delay);
            }
        }

        private void enqueueLog(Message message) {
            WBLog wbLog = (WBLog) message.obj;
            // Before init, logs are kept in arrival order and replayed by initReporters.
            if (reporters == null) {
                if (pendingLogs == null) {
                    pendingLogs = new ArrayList<>();
                }

                pendingLogs.add(wbLog);
            } else {
                dispatchLog(wbLog);
            }
        }

        private void updateReporterConfigMessage(Message message) {
            LogReporter reporter = reporters.get(message.arg1);
            if (reporter == null) {
                return;
            }
            LogReporterConfig rc = (LogReporterConfig) message.obj;
            // A config sent without a strategy keeps the previous one, so a partial update does
            // not turn reporting off.
            if (rc.strategy == null && reporter.reporterConfig != null) {
                rc.strategy = reporter.reporterConfig.strategy;
            }
            reporter.reporterConfig = rc;
        }

        private void dispatchLog(WBLog wbLog) {
            // A log whose identity has no reporter is dropped silently.
            LogReporter reporter = reporters.get(wbLog.identity);
            if (reporter == null) {
                return;
            }
            reporter.handleLog(wbLog);
        }

        private void removeReporterMessage(Message message) {
            LogReporter reporter = reporters.get(message.arg1);
            if (reporter == null) {
                return;
            }
            // Sends what is still queued before the reporter is removed, without a token refresh.
            // Its queued messages are then cancelled so that no flush or refresh targets the
            // removed reporter.
            reporter.flush(true);
            handler.removeMessages(MSG_REPORT, reporter);
            handler.removeMessages(MSG_REFRESH_TOKEN, reporter);
            reporters.remove(message.arg1);
        }

        private void addOrUpdateReporter(Message message) {
            LogReporter reporter = reporters.get(message.arg1);
            Pair<Application, WBLoggerConfig.RemoteConfig.RemoteLogConfig> c = (Pair<Application, WBLoggerConfig.RemoteConfig.RemoteLogConfig>) message.obj;
            if (reporter != null) {
                // An equal config keeps the existing reporter, with its queue, client and
                // reporterConfig. Only the config reference is swapped.
                if (reporter.config.equals(c.second)) {
                    reporter.config = c.second;
                    return;
                }
                // For a changed config, the old reporter sends its queue and its messages are
                // cancelled. The new reporter starts with an empty queue, a new client and the
                // default reporterConfig.
                reporter.flush(true);
                handler.removeMessages(MSG_REPORT, reporter);
                handler.removeMessages(MSG_REFRESH_TOKEN, reporter);
            }
            LogReporter r = new LogReporter(c.first, c.second);
            reporters.put(message.arg1, r);
        }

        private void initReporters(Message message) {
            Pair<Application, WBLoggerConfig.RemoteConfig> c = (Pair<Application, WBLoggerConfig.RemoteConfig>) message.obj;
            // Builds one reporter for each key, then clears the SparseArray returned by
            // getConfigMap.
            SparseArray<WBLoggerConfig.RemoteConfig.RemoteLogConfig> configs = c.second.getConfigMap();
            reporters = new SparseArray<>();
            for (int i = 0; i < configs.size(); i++) {
                int key = configs.keyAt(i);
                WBLoggerConfig.RemoteConfig.RemoteLogConfig config = configs.get(key);
                LogReporter reporter = new LogReporter(c.first, config);
                reporters.put(key, reporter);
            }
            configs.clear();

            // Buffered logs are replayed through the new map in the order they arrived. The buffer
            // is then released, so enqueueLog dispatches directly from then on.
            if (pendingLogs != null) {
                for (WBLog l:pendingLogs) {
                    dispatchLog(l);
                }
                pendingLogs.clear();
                pendingLogs = null;
            }
        }
    }

    /**
     * Every public method posts a message and returns at once. The single looper applies them in
     * the order they were posted.
     */
    public void init(Application application, WBLoggerConfig.RemoteConfig configs) {
        handler.sendMessage(handler.obtainMessage(MSG_INIT, new Pair<>(application, configs)));
    }

    static RemoteLogManager getInstance() {
        return SingletonHolder.instance;
    }

    void updateReporterConfig(int reporterKey, LogReporterConfig config) {
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_REPORTER_CONFIG, reporterKey, 0, config));
    }

    void addReporter(Application application, int reporterKey, WBLoggerConfig.RemoteConfig.RemoteLogConfig config) {
        handler.sendMessage(handler.obtainMessage(MSG_ADD_REPORTER, reporterKey, 0, new Pair<>(application, config)));
    }

    void removeReporter(int reporterKey) {
        handler.sendMessage(handler.obtainMessage(MSG_REMOVE_REPORTER, reporterKey, 0));
    }

    void setReporterDelay(int reporterKey, int sendDelay) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_SEND_DELAY, reporterKey, sendDelay));
    }

    void log(WBLog wbLog) {
        handler.sendMessage(handler.obtainMessage(MSG_ENQUEUE_LOG, wbLog));
    }

    /**
     * The holder class makes the instance, and starts its thread, on the first call to
     * getInstance.
     */
    private static class SingletonHolder {
        private final static RemoteLogManager instance = new RemoteLogManager();
    }

    /**
     * Used by the plain-text client and by every client rebuilt after a token refresh, so all of
     * them share these network settings.
     */
    private ClientConfiguration createClientConfiguration() {
        // 初始化client配置
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI); // 网络类型（3G或wifi）
        return conf;
    }
}
