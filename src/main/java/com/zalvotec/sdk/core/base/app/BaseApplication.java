/*
 * Runs the shared sdk start-up in a fixed order for every process of the app. attachBaseContext
 * publishes the instance and forwards to the module delegate. onCreate then sets up storage,
 * placeholders, file store, logger, HTTP and router, then the lifecycle, permission, dependency
 * and head-dress parts, and hands over to the delegate last. The main process also starts the
 * offline package manager and a background task. Every other process registers
 * LogReportConfigReceiver, so a config sent with LogReportConfigReceiver.send reaches it. Static
 * placeholders, Glide options and the video cache proxy are shared across the app.
 */
package com.zalvotec.sdk.core.base.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.MMKVManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.config.HttpConfigOptions;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.log.WBLoggerConfig;
import com.zalvotec.sdk.log.model.LogReporterConfig;
import com.zalvotec.sdk.offline.PackageConfig;
import com.zalvotec.sdk.filestore.WBFileManager;
import com.zalvotec.sdk.filestore.config.WBFileStoreConfigOptions;
import com.zalvotec.sdk.offline.WBPackageManager;
import com.zalvotec.sdk.permission.PermissionConfigOptions;
import com.zalvotec.sdk.permission.WBPermission;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.router.RouterConfigOptions;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.widget.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Description: 各模块共用的 Application 基类。
 * <p>
 * 负责 sdk 层的初始化：应用上下文、MMKV、日志（WBLogger）、网络（WBHttp，接口域名取自 AppInfoSPManager 的设置，
 * 以明文 json 方式请求）、路由、权限、生命周期回调、头像装扮、H5 离线包、模块代理（AppDelegate）与后台任务。
 * 应用层（App）在 super.onCreate() 之后完成其余的业务初始化。
 */
public class BaseApplication extends Application {

    /**
     * Set in attachBaseContext and again in onCreate; null until the framework attaches the base
     * context.
     */
    private static BaseApplication instance;

    /**
     * 图片加载的占位图，onCreate 中按资源创建。
     */
    public static Drawable avatarPlaceholderDrawable = new ColorDrawable(0xFFEEEEEE);
    /**
     * These start as flat grey colours so they can be used before onCreate. If their resources
     * load, initPlaceholders then replaces all of them except the emoji one, which stays
     * transparent.
     */
    public static Drawable imagePlaceholderDrawable = new ColorDrawable(0xFFEEEEEE);
    public static Drawable placeholderDrawable = new ColorDrawable(0xFFEEEEEE);
    public static Drawable nearbyPlaceholderDrawable = new ColorDrawable(0xFFEEEEEE);
    public static Drawable emojiPlaceholderDrawable = new ColorDrawable(0x00000000);
    public static Drawable defaultImagePlaceholder = new ColorDrawable(0xFFEEEEEE);
    public static Drawable defaultImage = new ColorDrawable(0xFFEEEEEE);
    public static Drawable defaultPlaceholder = new ColorDrawable(0xFFEEEEEE);
    public static Drawable defaultAvatar = new ColorDrawable(0xFFEEEEEE);
    public static Drawable defaultCircleAvatar = new ColorDrawable(0xFFEEEEEE);

    /**
     * 占位图与通知小图标的资源 id
     */
    public static int defaultAvatarRes = R.drawable.avatar_placeholder_img;
    public static int defaultAvatarResId = R.drawable.avatar_placeholder_img;
    /**
     * placeholderResId, PLACEHOLDER_RES_ID and DEFAULT_PLACEHOLDER hold one id, as do the two
     * avatar id fields. Each is a separate field, so reassigning one leaves the others unchanged.
     */
    public static int placeholderResId = R.drawable.default_image_placeholder;
    public static int PLACEHOLDER_RES_ID = R.drawable.default_image_placeholder;
    public static int DEFAULT_PLACEHOLDER = R.drawable.default_image_placeholder;
    public static int imageSizeLevel = R.drawable.ic_stat_ic_notification;

    /**
     * Both option sets are built when the class loads and use the image placeholder resource, not
     * the drawables set in onCreate.
     */
    public static RequestOptions glideOptions = new RequestOptions().placeholder(R.drawable.default_image_placeholder);
    public static RequestOptions defaultImageOption = new RequestOptions().placeholder(R.drawable.default_image_placeholder);

    /**
     * 头像大图地址后追加的缩放参数
     */
    public static String avatarImageQuery = "?imageView2/1/w/400/h/400";

    /**
     * Created on the first getProxy call and kept for the life of the process.
     */
    private static HttpProxyCacheServer proxy;

    /**
     * 本地日志文件（Logan）的 16 字节密钥与向量
     */
    private static final String LOG_ENCRYPT_KEY = "0123456789012345";

    /**
     * Receives attachBaseContext, onCreate and onTerminate from this class; modules join through
     * the static AppDelegate.register.
     */
    private final AppDelegate appDelegate = new AppDelegate();

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 视频边下边播的本地代理，全局只有一个。
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            // Uses the application context, so a passed Activity is not kept alive by the shared
            // proxy.
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the delegate runs, so getInstance already works inside module
        // attachBaseContext code.
        instance = this;
        appDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs first among the sdk steps, before initLogger and initHttp read the stored user and
        // app settings.
        MMKVManager.initMmkv(this);
        initPlaceholders();
        // 文件存储（WBFileStore）：缓存与文件目录以 rootDir 为根，相册默认存到 photoDir。
        WBFileManager.init(this, new WBFileStoreConfigOptions.Builder().setRootDir("Wanba").setPhotoDir("Wanba").build());
        initLogger();
        initHttp();
        initRouter();
        AppLifecycleHandler.init(this);
        WBPermission.getInstance().init(this, new PermissionConfigOptions.Builder()
                .setAppName(getApplicationInfo().loadLabel(getPackageManager()).toString())
                .setDebugable(WBBuildConfig.isDebugBuild())
                .build());
        // The returned component is not kept here.
        ApplicationComponent.Instance.get();
        // 头像框、名牌等装扮（HeaderDressView）
        HeaderDressManager.getInstance().init(true, this);
        // The offline package manager and the background task run only in the main process; other
        // processes listen for the log report config instead.
        if (ProcessUtils.isMainProcess(this)) {
            WBPackageManager.getInstance().setConfig(new PackageConfig.Builder().build()).init(this);
            // The task gets the latch, but onCreate does not wait on it, so the task runs
            // alongside the rest of start-up.
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new BaseAppBackTask(latch), "BaseAppBackTask").start();
        } else {
            LogReportConfigReceiver.register(this);
        }
        // Modules get onCreate last, once every sdk part above is set up.
        appDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        // Modules are told before the framework's own onTerminate; Android does not call this
        // method on production devices.
        appDelegate.onTerminate(this);
        super.onTerminate();
    }

    /**
     * 注册模块的 Application 代理（如登录模块），在 onCreate 之前调用才能收到 attachBaseContext。
     */
    protected void registerApplicationLike(IApplicationLike applicationLike) {
        // Static, so the module is added to the registry shared by every AppDelegate.
        AppDelegate.register(applicationLike);
    }

    /**
     * 日志：本地文件（Logan，每个进程一个子目录，放在 FileUploadManager 打包上传的 applog 目录下）与 logcat。
     * 远端（阿里云 SLS）的上报对象由使用方按需添加（WBLogger.Remote.addLogConfig）。
     */
    private void initLogger() {
        String processName = ProcessUtils.getCurrentProcessName(this);
        // Falls back to the package name when the process name cannot be found, so each local log
        // subdirectory gets a name.
        if (processName == null || processName.isEmpty()) {
            processName = getPackageName();
        }
        // setDay, setMaxFile and setMinSdcard pass 7, 10 and 50 to the logger's local file limits.
        // Logcat output is not pretty-printed, and the remote config is built with no settings.
        WBLogger.init(new WBLoggerConfig.Builder()
                .setApplication(this)
                .setDebuggable(WBBuildConfig.isDebugBuild())
                .setLocalLegacy(true)
                .setLogcatConfig(new WBLoggerConfig.LogcatConfig.Builder().setPrettyLogFormat(false).build())
                .setLocalConfig(new WBLoggerConfig.LocalConfig.Builder()
                        .setDir(WBStorageDirectoryManager.getAppLogDir())
                        .setCacheDir(new File(getFilesDir(), "logan_cache"))
                        .setProcessName(processName)
                        .setDay(7)
                        .setMaxFile(10)
                        .setMinSdcard(50)
                        .setEncryptKey(LOG_ENCRYPT_KEY)
                        .setEncryptIv(LOG_ENCRYPT_KEY)
                        .build())
                .setRemoteConfig(new WBLoggerConfig.RemoteConfig.Builder().build())
                .build());
        // Tags logs with the user id currently stored in UserInfoSPManager.
        WBLogger.updateUid(UserInfoSPManager.getInstance().getUserId());
    }

    private void initPlaceholders() {
        Drawable avatar = ContextCompat.getDrawable(this, R.drawable.avatar_placeholder_img);
        Drawable image = ContextCompat.getDrawable(this, R.drawable.default_image_placeholder);
        // If a resource fails to load, the grey colours stay.
        if (avatar != null) {
            // One Drawable object is assigned to several fields, so a change to its bounds or
            // alpha through one field shows in all of them.
            avatarPlaceholderDrawable = avatar;
            nearbyPlaceholderDrawable = avatar;
            defaultAvatar = avatar;
            defaultCircleAvatar = avatar;
        }
        if (image != null) {
            imagePlaceholderDrawable = image;
            placeholderDrawable = image;
            defaultImagePlaceholder = image;
            defaultImage = image;
            defaultPlaceholder = image;
        }
    }

    /**
     * 接口域名与 https 开关取自设置（区域或远程配置写入的值），请求以明文 json 发送。
     */
    private void initHttp() {
        UserInfoSPManager userInfo = UserInfoSPManager.getInstance();
        // All values are read once here, so the ticket and version are the ones stored at
        // start-up. The ABI is the first supported one, or empty if the list is empty.
        HttpConfigOptions options = new HttpConfigOptions.Builder()
                .setDebugable(WBBuildConfig.isDebugBuild())
                .setApiDomain(Config.getHttpDomain())
                .setH5ApiDomain(Config.getHtmlDomain())
                .setApiUserHttps(AppInfoSPManager.getInstance().getApiUseHttps())
                .setAppId(WBBuildConfig.getAppId())
                .setAppApiVersion(String.valueOf(WBBuildConfig.getVersionCode()))
                .setAppApiVersionName(WBBuildConfig.getVersionName())
                .setVersionCode(WBBuildConfig.getVersionCode())
                .setChannelId(WBBuildConfig.getChannel())
                .setFlavor(WBBuildConfig.getFlavor())
                .setApkabi(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "")
                .setTicket(userInfo.getTicket())
                .setVersion(userInfo.getVersion())
                .setNewRequestWay(true)
                .build();
        WBHttp.getInstance().init(this, options);
    }

    private void initRouter() {
        // Multi-process game mode is off.
        RouterConfigOptions options = new RouterConfigOptions.Builder()
                .setDebugable(WBBuildConfig.isDebugBuild())
                .setFlavor(WBBuildConfig.getFlavor())
                .setGameMultiProcess(false)
                .build();
        // 推送事件号到页面的对照表（assets），推送路由（CommonPushRouterImpl、MiPushRouterImpl）读取
        options.setPushConfigFile("mipush.properties");
        // Init comes after the push config file name is set on the options.
        WBRouter.init(this, options);
    }

    /**
     * 把主进程拉取到的日志上报配置转发给其它进程（如 :remote、:game）。
     */
    public static class LogReportConfigReceiver extends BroadcastReceiver {

        /**
         * Key under which send puts the config and onReceive reads it.
         */
        private static final String EXTRA_CONFIG = "logReportConfig";

        private static String getAction(Context context) {
            // Prefixed with the package name, so the action is unique to this app.
            return context.getPackageName() + ".LOG_REPORT_CONFIG";
        }

        static void register(Context context) {
            // RECEIVER_NOT_EXPORTED exists only from Android 13; it keeps other apps from sending
            // to this receiver. Older versions register without a flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new LogReportConfigReceiver(), new IntentFilter(getAction(context)),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new LogReportConfigReceiver(), new IntentFilter(getAction(context)));
            }
        }

        public static void send(Context context, LogReporterConfig config) {
            Intent intent = new Intent(getAction(context));
            // setPackage keeps the broadcast inside this app, where the receivers registered by
            // its other processes get it.
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_CONFIG, config);
            context.sendBroadcast(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read back as a Parcelable, the same object type send puts in; an intent without it
            // is ignored.
            LogReporterConfig config = intent.getParcelableExtra(EXTRA_CONFIG);
            if (config != null) {
                WBLogger.setLogReportConfig(config);
            }
        }
    }
}
