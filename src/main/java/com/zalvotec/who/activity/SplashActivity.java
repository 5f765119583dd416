/*
 * Runs the app's launch screen: it asks for phone-state permission, and once that is granted or
 * skipped, it sends logged-in users through an online check, a file-store and device-registration
 * step and optional ad or week-star images before AccountInfoHandler takes over. Users with no
 * stored ID get the region list fetched and are sent to the login screen. Most steps write their
 * results into the shared-preference managers (AppInfoSPManager, UserInfoSPManager), so later
 * launches skip work already recorded. The static AccountInfoHandler.redirectDelay is set in
 * several places, depending on which image path runs. The network calls go into
 * mCompositeSubscription, which a CheckEvent can cancel all at once.
 */
package com.zalvotec.who.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.push.PushUtils;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.http.bean.CheckOnline;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.core.protocol.http.bean.RegionListBody;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.protocol.http.util.Installation;
import com.zalvotec.sdk.core.protocol.http.util.WeexOkHttpClient;
import com.zalvotec.sdk.core.protocol.mqtt.event.CheckEvent;
import com.zalvotec.sdk.core.storage.file.InitAppFileManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.AppOnceEventSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.filestore.upgrade.CreateFileCallback;
import com.zalvotec.sdk.filestore.upgrade.FileStoreCompatManager;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.log.model.LogReporterConfig;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.MobileVersionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.router.RouterConfigOptions;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.util.PermissionFitUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.widget.chatbubble.BubbleSystemUtil;
import com.zalvotec.who.login.activity.LoginActivity;
import com.zalvotec.who.login.bean.ScreenPage;
import com.zalvotec.who.login.fragment.TipOkCancelDialogFragment;
import com.zalvotec.who.login.manager.AccountInfoHandler;
import com.zalvotec.who.login.service.LoginApiServiceProvider;
import com.zalvotec.who.login.util.GlobRegionUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

@Route(path = "/splash/enter")
@RuntimePermissions
public class SplashActivity extends BaseActivity {

    /**
     * Starts true and is flipped to false by whichever of the three fetchRegionConfig paths
     * (network failure, response, 3-second timer) reaches compareAndSet first. Only that path
     * moves on to login.
     */
    private final AtomicBoolean navigationDone = new AtomicBoolean(true);
    /**
     * Set by the settings-guide callback so that onResume runs the permission check again when the
     * user comes back from system settings.
     */
    private boolean resumeFromSettings = false;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.content_weekly_star)
    ViewStub contentWeekStar;
    private View weekStarView;
    private ImageView weekStarImage;
    private TextView skipTextView;

    /**
     * Shows a scheduled ad bitmap in the week-star area, with a skip label counting down. A null
     * URL returns before the timer is even created.
     */
    private void showAdImage(String imgUrl) {
        if (imgUrl == null) {
            return;
        }

        int countTimerMillis = 4000;
        // Runs for 4000 ms with a 900 ms tick. Each tick shows countdownSeconds and then
        // decrements it, and the clamp keeps the shown value from dropping below 1. Starting at 4,
        // the label reads 4, 3, 2, 1, then stays at 1 for any further tick.
        countDownTimer = new CountDownTimer(countTimerMillis, 900) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds <= 1) {
                    countdownSeconds = 1;
                }
                skipTextView.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1430) + countdownSeconds);
                countdownSeconds -= 1;
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        // When images are disabled for the channel, the method returns here: the timer exists but
        // is never started, the skip label stays hidden and redirectDelay is not changed.
        if (ChannelUtils.isImageDisabled()) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        // Sets a 3000 ms redirect delay while an ad may be on screen. The skip click below lowers
        // it to 1.
        AccountInfoHandler.redirectDelay = 3000;
        // Loads through the application context with no memory cache. Because the bitmap can
        // arrive after this screen has closed, onResourceReady checks isFinishing and isDestroyed
        // before touching any view.
        Glide
                .with(WBContext.getAppContext())
                .asBitmap()
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!isFinishing() && !SplashActivity.this.isDestroyed()) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            if (weekStarImage != null) {
                                weekStarImage.setImageBitmap(resource);

                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        skipTextView.setVisibility(View.VISIBLE);
        countDownTimer.start();
        // Skipping cuts the delay to 1 ms and asks AccountInfoHandler to navigate home right away.
        skipTextView.setOnClickListener(v -> {
            AccountInfoHandler.redirectDelay = 1;
            accountInfoHandler.scheduleNavigateHome(progressBar);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 显示周星图片
     */
    private void showWeeklyStar() {
        // Any exception while inflating or loading is printed and swallowed, leaving whatever
        // redirectDelay was set before it.
        try {
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getWeekStarUrl())) {
                // A cached week-star URL gets a 1500 ms delay so the image can be seen; with no
                // URL the delay drops to 100 ms.
                AccountInfoHandler.redirectDelay = 1500;
                ImageView imageView = (ImageView) contentWeekStar.inflate().findViewById(R.id.weekly_star_iv);
                if (!ChannelUtils.isImageDisabled()) {
                    Glide
                            .with(this)
                            .load(UserInfoSPManager.getInstance().getWeekStarUrl())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(imageView);
                }
            } else {
                AccountInfoHandler.redirectDelay = 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the activation to the server with the user ID and, for known flavors, an AppsFlyer
     * ID; for other flavors the ID sent is empty. On success it records progress by API level.
     * Below 29 it marks the file store initialized and writes the marker file through manager.
     * From 29 on it only marks the device registered, which is why checkFileStoreUpgrade may pass
     * null here on that branch.
     */
    private void registerDeviceAndInitFile(FileStoreCompatManager manager) {
        String appsFlyerId = "";
        if (FlavorUtils.isKnownFlavor()) {
            appsFlyerId = AppInfoSPManager.getInstance().getAppsFlyerId();
            // The stored value "default" means no real ID was read yet, so the flush is asked for
            // and the stored value read once more.
            if (TextUtils.equals(appsFlyerId, "default")) {
                FlavorUtils.callFlushAppsFlyerId(getApplicationContext());
                appsFlyerId = AppInfoSPManager.getInstance().getAppsFlyerId();
            }
        }
        LoginApiServiceProvider.getLoginApiService().activateStat(UserInfoSPManager.getInstance().getUserId(), appsFlyerId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String msg) {
                if (Build.VERSION.SDK_INT < 29) {
                    AppInfoSPManager.getInstance().setFileStoreInitialized();
                    manager.createFile(null);
                } else {
                    AppInfoSPManager.getInstance().setDeviceRegistered();
                }
            }

            @Override
            protected void onFail(int code, String msg, JsonElement data) {
                // Server-side failures show their message only when it is not empty; exceptions
                // are only logged.
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }

            @Override
            protected void onException(Throwable throwable) {
                WBLogger.e(throwable);
            }
        });
    }

    /**
     * Decides once per install, through persisted flags, whether the marker file exists and
     * whether the device must be registered. Below API 29, an existing file just sets the flag; a
     * missing one goes through registration, which creates the file on success.
     */
    private void checkFileStoreUpgrade() {
        if (Build.VERSION.SDK_INT < 29) { // Android 10 以下
            if (!AppInfoSPManager.getInstance().isFileStoreInitialized()) {
                final FileStoreCompatManager manager = new FileStoreCompatManager(this, InitAppFileManager.getInitDirPath(), InitAppFileManager.getInitFile());
                if (manager.isFileExist()) {
                    AppInfoSPManager.getInstance().setFileStoreInitialized();
                } else {
                    registerDeviceAndInitFile(manager);
                }
            }
        } else { // Android 10 及以上
            // From API 29 the separate scoped flag is used. If the legacy flag is already set, the
            // device counts as registered and only the file is rewritten. An existing file sets
            // both flags. Otherwise the file is created first, and only a fresh file triggers
            // registration.
            if (!AppInfoSPManager.getInstance().isScopedFileStoreInitialized()) {
                final FileStoreCompatManager manager = new FileStoreCompatManager(this, InitAppFileManager.getInitDirPath(), InitAppFileManager.getInitFile());
                if (AppInfoSPManager.getInstance().isFileStoreInitialized()) {
                    AppInfoSPManager.getInstance().setScopedFileStoreInitialized();
                    AppInfoSPManager.getInstance().setDeviceRegistered();
                    manager.createFile(null);
                } else {
                    if (manager.isFileExist()) {
                        AppInfoSPManager.getInstance().setScopedFileStoreInitialized();
                        AppInfoSPManager.getInstance().setDeviceRegistered();
                    } else {
                        manager.createFile(new CreateFileCallback() {
                            @Override
                            public void onFileCreated() {
                                AppInfoSPManager.getInstance().setScopedFileStoreInitialized();
                                registerDeviceAndInitFile(manager);
                            }

                            @Override
                            public void onFileExist() {
                                AppInfoSPManager.getInstance().setScopedFileStoreInitialized();
                                AppInfoSPManager.getInstance().setDeviceRegistered();
                            }

                            @Override
                            public void onException(Throwable e) {
                                WBLogger.e(e);
                            }
                        });
                    }
                }
            } else if (!AppInfoSPManager.getInstance().isDeviceRegistered()) {
                // Scoped storage is already set up but an earlier registration did not succeed, so
                // it is retried; this path never needs manager, because the success handler only
                // uses it below API 29.
                registerDeviceAndInitFile(null);
            }
        }
    }

    /**
     * 按投放策略显示开屏广告图
     */
    private void showScheduledAds() {
        // Reads the strategy list cached by fetchScreenPage. An empty cache means no ads.
        String json = UserInfoSPManager.getInstance().getScreenPage();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ScreenPage screenPage = new Gson().fromJson(json, ScreenPage.class);
        List<ScreenPage.Strategy> list = screenPage.getList();
        if (list != null && list.size() > 0) {
            for (ScreenPage.Strategy bean : list) {
                // A null strategy or a null time ends the whole loop, not just this entry, so
                // later strategies are not checked.
                if (bean == null) {
                    return;
                }
                String onlineTime = bean.getOnlineTime();
                String offlineTime = bean.getOfflineTime();
                if (onlineTime == null || offlineTime == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                try {
                    // Times are epoch milliseconds as strings, and both bounds are inclusive: with
                    // online "1000", offline "2000" and now 1500 the ad is shown, and at 2001 it
                    // is not. A bad number only skips this strategy, because the catch sits inside
                    // the loop.
                    if (now >= Long.parseLong(onlineTime) && now <= Long.parseLong(offlineTime)) {
                        //在投放时间内 判断类型
                        String showType = bean.getShowType();
                        if (showType == null) {
                            return;
                        }
                        // Type 0 shows the ad on every launch; any other number shows it at most
                        // once per calendar day, recorded by saveAdShowDate.
                        int type = Integer.parseInt(showType);
                        if (type == 0) { //永久播放
                            showAdImage(bean.getImage());
                        } else {
                            if (shouldShowAdToday()) {
                                showAdImage(bean.getImage());
                                saveAdShowDate();
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    WBLogger.e(e);
                }

            }
        }
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void startAppWithPermission() {
        Installation.getInstallationId();
        // A ViewStub has a parent only until it is inflated, so a repeat call reuses the
        // weekStarView kept from the first inflate instead of inflating again.
        if (contentWeekStar.getParent() != null) weekStarView = contentWeekStar.inflate();
        weekStarImage = weekStarView.findViewById(R.id.weekly_star_iv);
        skipTextView = weekStarView.findViewById(R.id.tv_jump);

        // A stored user ID means a returning user: load config, refresh the ad cache, check online
        // status and show any cached ad; otherwise the region list is fetched before login.
        if (AppInfoSPManager.getInstance().hasUserId()) {
            initAppConfig();

            //获取开屏图配置并缓存
            fetchScreenPage();
            checkOnline();
            //判断弹窗图，以及缓存显示
            showScheduledAds();
        } else {
            // 获取地区配置后进入登录页
            fetchRegionConfig();
        }
        // Mobile version check config
        checkMobileVersion();
        BubbleSystemUtil.getInstance().init();

        // Each permission analytics event is sent only once per install, guarded by its own
        // persisted flag.
        if (!AppInfoSPManager.getInstance().isStoragePermissionTracked()) {
            //打点存储
            SensorsAnalyticsUitl.permission(this, "storage", "critical", "allow", "");
            AppInfoSPManager.getInstance().setStoragePermissionTracked();
        }
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            if (!AppInfoSPManager.getInstance().isPhonePermissionTracked()) {
                //打点电话
                SensorsAnalyticsUitl.permission(this, "phone", "critical", "allow", "");
                AppInfoSPManager.getInstance().setPhonePermissionTracked();
            }
            // The device ID is passed to the HTTP client only when phone-state permission is
            // actually held and the ID is not empty.
            if (!TextUtils.isEmpty(AppRuntimeManager.getDeviceId())) {
                WBHttp.getInstance().setDeviceId(AppRuntimeManager.getDeviceId());
            }
        }

        SensorsAnalyticsUitl.launch(this);
    }

    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showPhonePermissionRationale(final PermissionRequest request) {
        List<PermissionGroup> permissionGroupList = new ArrayList<>();
        if (!PermissionFitUtils.hasPhoneStatePermission(this)) {
            PermissionGroup group = new PermissionGroup(R.drawable.icon_permission_phone,
                    getResources().getString(R.string.str_permission_phone), getResources().getString(R.string.str_permission_phone_desc));
            permissionGroupList.add(group);
        }
        if (permissionGroupList.size() > 0) {
            PermissionGuardDialogUtil.showRationaleGuide(this, request, permissionGroupList);
        } else {
            startAppWithPermission();
        }
    }

    /**
     * Shared setup run both for returning users and before every move to login: locale, file-store
     * upgrade, remote region config and the log-report config.
     */
    private void initAppConfig() {
        LangUtils.applyLocaleIfNeeded(this);
        checkFileStoreUpgrade();
        GlobRegionUtils.fetchRemoteConfig(this, null);
        fetchLogReportConfig();
    }

    private void gotoLogin() {
        // Finishing makes sure Back from the login screen does not return to the splash screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * For known flavors, fetches the region list with a plain OkHttp GET, racing against a
     * 3-second timer; whichever finishes first, guarded by navigationDone, runs initAppConfig and
     * opens login exactly once. Other flavors go straight to login.
     */
    private void fetchRegionConfig() {
        if (FlavorUtils.isKnownFlavor()) {
            final String url = Config.getRegionListUrl();
            OkHttpClient okHttpClient = WeexOkHttpClient.getInstance().getClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    if (navigationDone.compareAndSet(true, false)) {
                        initAppConfig();
                        gotoLogin();
                    }
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    // The response is used only by the winning path; a late response after the
                    // timer fired is just closed.
                    if (navigationDone.compareAndSet(true, false)) {
                        if (response.isSuccessful() && response.body() != null) {
                            String responseText = response.body().string();
                            if (!TextUtils.isEmpty(responseText)) {
                                try {
                                    RegionListBody body = WBGson.getGson().fromJson(responseText, RegionListBody.class);
                                    // The raw response text is cached as the region list before
                                    // any region is applied.
                                    AppInfoSPManager.getInstance().setRegionList(responseText);
                                    if (TextUtils.isEmpty(AppInfoSPManager.getInstance().getChoosedRegion())) {
                                        WBLogger.w("用户未主动选择过地区，进行自动切换");
                                        // With no region chosen by the user, the first recommended
                                        // region is applied with false; if data or the recommend
                                        // list is missing, the exception is logged and login still
                                        // follows.
                                        RegionBean targetRegion = body.getData().getRecommend().get(0); // 默认切换至推荐列表第一个地区
                                        GlobRegionUtils.applyRegion(SplashActivity.this, targetRegion, false);
                                    } else {
                                        WBLogger.w("用户已主动选择过地区");
                                        WBLogger.w(AppInfoSPManager.getInstance().getChoosedRegion());
                                        // With a stored choice, a region is applied only when the
                                        // server's entry with the same ID differs from the stored
                                        // one; the true flag marks it as the user's own choice.
                                        RegionBean targetRegion = findMatchingRegion(body);
                                        if (targetRegion != null) {
                                            GlobRegionUtils.applyRegion(SplashActivity.this, targetRegion, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    WBLogger.e(e);
                                }
                            }
                            initAppConfig();
                            gotoLogin();
                        } else {
                            response.close();
                            initAppConfig();
                            gotoLogin();
                        }

                    } else {
                        response.close();
                    }
                }
            });
            // Fallback so a slow or hung request cannot keep the user on this screen for more than
            // about 3 seconds.
            Observable.timer(3, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (navigationDone.compareAndSet(true, false)) {
                        WBLogger.e("------Timeout-------");
                        initAppConfig();
                        gotoLogin();
                    }
                }
            });
        } else {
            initAppConfig();
            gotoLogin();
        }
    }

    private void checkMobileVersion() {
        MobileVersionUtils.initMiuiState();
    }

    @Override
    protected void configTheme() {
        ThemeUtil.setWindowExtraFlags(getWindow());
        ThemeUtil.setTransparentBars(this);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // If router injection throws, the router is set up again with debug taken from the build
        // config and a single process, then injection is tried once more. A second failure is not
        // caught.
        try {
            ARouter.getInstance().inject(this);  //路由注入
        } catch (Exception e) {
            WBLogger.d("TEST---again init");
            e.printStackTrace();
            RouterConfigOptions options = new RouterConfigOptions.Builder()
                    .setDebugable(WBBuildConfig.isDebugBuild())
                    .setGameMultiProcess(false)
                    .build();
            WBRouter.init(getApplication(), options);
            ARouter.getInstance().inject(this);  //路由注入
        }

        RuntimeShareData.dispatchDeepLink(getApplicationContext(), getIntent());
        //处理点击通知栏跳转的时候生成的多余Activity
        Intent intent = getIntent();
        if (intent != null) {
            PushUtils.getInstance().handleNotificationIntent(this, intent);
            // An intent that only brings an existing task to the front, or a launcher MAIN intent
            // arriving on a task that already has other activities, closes this extra splash
            // instead of restarting the flow.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            } else if (!this.isTaskRoot()) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        Log.d("SplashActivity", "channel id:" + ChannelUtils.getChannelId() + "_channel:" + ChannelUtils.getChannel());

        // The handler, EventBus registration and ButterKnife binding must all exist before the
        // permission check, because startAppWithPermission may run right away and uses
        // accountInfoHandler, contentWeekStar and progressBar.
        accountInfoHandler = new AccountInfoHandler(this);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        AppOnceEventSPManager.getInstance().init();
        SplashActivityPermissionsDispatcher.startAppWithPermissionWithPermissionCheck(this);
        configTheme();
        UserInfoSPManager.getInstance().load();
    }

    /**
     * 今天是否还未显示过广告图
     *
     * @return
     */
    private boolean shouldShowAdToday() {
        // Compares today's formatted day string with the stored one: an empty stored value or a
        // different day returns true, and a match returns false. Both sides use the same pattern,
        // as saveAdShowDate does, so the strings compare reliably.
        String time = UserInfoSPManager.getInstance().getLoginDayTime();
        if (TextUtils.isEmpty(time)) { //未记录过显示日期
            return true;
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
            String today = formatter.format(new Date());
            if (!today.equals(time)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for the general-list region with the same ID as the stored choice. It returns that
     * entry only when RegionBean.equals says it changed. It returns null when they are equal, when
     * no ID matches, when the list is empty, or when parsing fails; a null parse result throws,
     * and the catch logs it.
     */
    private RegionBean findMatchingRegion(RegionListBody body) {
        if (body != null &&
                body.getData() != null &&
                body.getData().getGeneral() != null &&
                !body.getData().getGeneral().isEmpty()) {
            String currentRegion = AppInfoSPManager.getInstance().getChoosedRegion();
            try {
                RegionBean currentRegionBean = WBGson.getGson().fromJson(currentRegion, RegionBean.class);
                for (RegionBean item : body.getData().getGeneral()) {
                    if (TextUtils.equals(currentRegionBean.getId(), item.getId())) {
                        if (!item.equals(currentRegionBean)) {
                            return item; // 返回新的地区
                        }
                    }
                }
            } catch (Exception e) {
                WBLogger.e(e);
            }
        }
        return null;
    }

    /**
     * On success the log-report config is applied to the logger, saved as JSON for later launches
     * and sent on through BaseApplication.LogReportConfigReceiver. A null config and any failure
     * are ignored.
     */
    private void fetchLogReportConfig() {
        mCompositeSubscription.add(HttpBaseApiServiceProvider
                .getApiService()
                .getClientLogConfig()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LogReporterConfig>() {
                    @Override
                    protected void onSuccess(LogReporterConfig data, String msg) {
                        if (data != null) {
                            WBLogger.setLogReportConfig(data);
                            String json = gson.toJson(data);
                            AppInfoSPManager.getInstance().setLogReportConfig(json);
                            BaseApplication.LogReportConfigReceiver.send(SplashActivity.this, data);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, LogReporterConfig data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * n秒之后，显示广告的倒计时数字
     */
    private int countdownSeconds = 4;

    private CountDownTimer countDownTimer;

    /**
     * EventBus calls this on the main thread, as the onEventMainThread name requires. It cancels
     * every request in mCompositeSubscription. With RxJava 1, anything added afterwards is
     * unsubscribed at once. Status 1 forces a logout and relogin.
     */
    public void onEventMainThread(CheckEvent checkEvent) {
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        if (checkEvent.status == 1) {
            LogoutManager.getInstance().kickoutRelogin();
        }
    }

    /**
     * Created in onCreate and used for the account check after checkOnline succeeds and for
     * skipping the ad.
     */
    AccountInfoHandler accountInfoHandler;

    /**
     * 检测在线状态
     */
    private void checkOnline() {
        // Asks the server for the online state and version. The progress bar stays visible until
        // success.
        progressBar.setVisibility(View.VISIBLE);
        mCompositeSubscription.add(HttpBaseApiServiceProvider
                .getApiService()
                .checkOnline(AppRuntimeManager.getInstance().getAppId(), WBBuildConfig.getVersionCode(), getPackageName())
                .compose(RxUtil.ioToMainTransformer())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Pairing errors with range(1, 3) allows three retries, each clearing the
                        // stored version and waiting 5 seconds. After the third failure the range
                        // ends, so the stream completes without an error or any value, and
                        // onCompleted handles that case.
                        return observable.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer retryCount) {
                                UserInfoSPManager.getInstance().setVersion(null);
                                return retryCount;
                            }
                        }).flatMap(new Func1<Integer, Observable<?>>() {
                            @Override
                            public Observable<?> call(Integer retryCount) {
                                return Observable.timer(5, TimeUnit.SECONDS);
                            }
                        });
                    }
                }) // 重试
                .map(new Func1<String, HttpResult<CheckOnline>>() {
                    @Override
                    public HttpResult<CheckOnline> call(String ret) {
                        // The response body is encrypted text: it is decrypted with the shared
                        // key, trimmed and then parsed as HttpResult of CheckOnline. This map runs
                        // after retryWhen, so a failed decrypt or parse is not retried.
                        String r = new String(EncryCheckTool.decrypt(ret.getBytes(), EncryCheckTool.getEncryptKey()));
                        r = r.trim();
                        Type type = new TypeToken<HttpResult<CheckOnline>>() {
                        }.getType();
                        return WBGson.getGson().fromJson(r, type);
                    }
                }) // 解密
                .subscribe(new V2ApiResultCallBack<CheckOnline>() {
                    @Override
                    protected void onSuccess(CheckOnline data, String msg) {
                        progressBar.setVisibility(View.GONE);
                        WBContext.getInstance().setVersionAndTimestamp(data.version, data.timestamp);
                        accountInfoHandler.checkAccountStatus(progressBar);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // An empty stored version after completion, for example after all retries
                        // failed, shows a dialog that cannot be cancelled. OK runs the ads and the
                        // check again; Cancel closes the screen.
                        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getVersion()) && !isFinishing()) {   // 未获取到在线状态
                            TipOkCancelDialogFragment dialog = (TipOkCancelDialogFragment) TipOkCancelDialogFragment.createBuilder(SplashActivity.this, getSupportFragmentManager())
                                    .setCancelable(false)
                                    .withTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1431))
                                    .withMsg(WBContext.getAppContext().getString(R.string.app_str_auto_1432))
                                    .show();
                            dialog.setOkOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    showScheduledAds();
                                    checkOnline();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                            dialog.setCancelOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    finish();

                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });

                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, CheckOnline data) {
                        WBLogger.e("onFail:" + code + " -- " + msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                    }
                }));
    }

    /**
     * 获取开屏页配置
     */
    private void fetchScreenPage() {
        // Sends the screen size in pixels as strings so the server can pick matching images.
        // Success caches the result as JSON, which showScheduledAds reads.
        int wPixels = DisplayUtil.getScreenWidth(this);
        int hPixels = DisplayUtil.getScreenHeight(this);
        String width = "" + wPixels;
        String height = "" + hPixels;
        mCompositeSubscription.add(LoginApiServiceProvider
                .getLoginApiService()
                .getScreenPage(width, height)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ScreenPage>() {
                    @Override
                    protected void onSuccess(ScreenPage data, String msg) {
                        UserInfoSPManager.getInstance().setScreenPage(WBGson.getGson().toJson(data));
                    }

                    @Override
                    protected void onFail(int code, String msg, ScreenPage data) {
                        WBLogger.e(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and stops any running ad countdown so the timer does not
        // update views after destroy.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 保存显示广告图的日期
     */
    private void saveAdShowDate() {
        // Must use the same pattern as shouldShowAdToday so that the day strings match.
        String date = new SimpleDateFormat("yyy-MM-dd").format(new Date());
        UserInfoSPManager.getInstance().setLoginDayTime(date);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to the generated dispatcher, which then calls startAppWithPermission,
        // onPhonePermissionDenied or onPhonePermissionNeverAskAgain.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before asking again, so the check runs once per return from settings.
        if (resumeFromSettings) {
            resumeFromSettings = false;
            SplashActivityPermissionsDispatcher.startAppWithPermissionWithPermissionCheck(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void onPhonePermissionDenied() {
        // On API 29 and below a denial sends the request once more. Either way, both phone and
        // storage rejections are tracked.
        if (Build.VERSION.SDK_INT <= 29) {
            SplashActivityPermissionsDispatcher.startAppWithPermissionWithPermissionCheck(this);
        }
        //打点电话、存储
        SensorsAnalyticsUitl.permission(this, "phone", "critical", "reject", "");
        SensorsAnalyticsUitl.permission(this, "storage", "critical", "reject", "");
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    void onPhonePermissionNeverAskAgain() {
        // With "never ask again", the user is guided to system settings; the callback sets
        // resumeFromSettings, so onResume checks again on return. If the permission is already
        // held, the app starts directly.
        List<PermissionGroup> permissionGroupList = new ArrayList<>();
        if (!PermissionFitUtils.hasPhoneStatePermission(this)) {
            PermissionGroup group = new PermissionGroup(R.drawable.icon_permission_phone,
                    getResources().getString(R.string.str_permission_phone), getResources().getString(R.string.str_permission_phone_desc));
            permissionGroupList.add(group);
        }
        if (permissionGroupList.size() > 0) {
            PermissionGuardDialogUtil.showSettingsGuideWithCallback(this, permissionGroupList, new PermissionGuardDialogUtil.OpenSettingCallback() {
                @Override
                public void callback() {
                    resumeFromSettings = true;
                }
            });
        } else {
            startAppWithPermission();
        }
        //打点电话、存储 禁止询问
        SensorsAnalyticsUitl.permission(this, "phone", "critical", "reject", "yes");
        SensorsAnalyticsUitl.permission(this, "storage", "critical", "reject", "yes");
        SensorsAnalyticsUitl.launch(this);
    }

}
