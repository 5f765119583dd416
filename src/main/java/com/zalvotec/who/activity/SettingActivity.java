/*
 * Shows the user settings screen and applies each choice. On create, local preferences are read
 * into toggles, check marks and row visibility. Later clicks write them back through
 * UserInfoSPManager, and the face toggle also sends its value to the server. Both cache clears go
 * through confirmation dialogs, and the game cache is cleared on a background AsyncTask that is
 * cancelled on destroy. A chosen chat background image is uploaded to Qiniu and stored as a URL,
 * and the remaining rows only open other pages or dialogs.
 */
package com.zalvotec.who.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.WBPackageManager;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.LogoutDialogFragment;
import com.zalvotec.who.fragment.dialog.NetworkCheckerDialogFragment;
import com.zalvotec.who.user.activity.AboutActivity;
import com.zalvotec.widget.BottomSheetLayout;

import java.util.List;

/**
 * Registered with ARouter under /personal/setting, so it can be opened by path as well as by
 * class.
 */
@Route(path = "/personal/setting")
public class SettingActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView(R.id.about_layout)
    ViewGroup aboutApp;

    @BindView(R.id.auto_update)
    RelativeLayout autoDownloadLayout;

    /**
     * Three check marks for the music download network. The code keeps exactly one of them visible
     * at a time.
     */
    @BindView(R.id.img_select_wifi)
    ImageView imgSelectWifi;

    @BindView(R.id.img_select_traffic)
    ImageView imgSelectTraffic;

    @BindView(R.id.img_select_all)
    ImageView imgSelectAll;

    @BindView(R.id.music_download_layout)
    ViewGroup musicDownload;

    @BindView(R.id.music_toggle)
    ToggleButton musicToggle;

    @BindView(R.id.face_toggle)
    ToggleButton faceToggle;

    @BindView(R.id.layout_logout)
    LinearLayout layoutLogout;

    @BindView(R.id.enter_debug)
    ViewGroup enterDebug;

    @BindView(R.id.ping_tv)
    TextView pingTv;
    @BindView(R.id.face_associate_setting_layout)
    LinearLayout faceAssociateSettingLayout;

    private DeleFileAsyncTask deleteFileTask;//清除游戏缓存的任务

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before the setup calls below, because they all read bound views. The
        // OnClick handlers are attached here too.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initializeToolbar();
        setupToolbar();
        setupMusicDownload();
        updateNetworkSelection();
        setupFaceAssociate();
        setupAutoDownload();

        // The about row is hidden only when the stored flag equals 1, and any other value shows
        // it.
        if (1 == AppInfoSPManager.getInstance().getMineDetailHide()) {
            aboutApp.setVisibility(View.GONE);
        } else {
            aboutApp.setVisibility(View.VISIBLE);
        }
        ((TextView) aboutApp.findViewById(R.id.setting))
                .setText(getResources().getString(R.string.str_about) + getResources()
                        .getString(R.string.app_name));

        // Logout uses the reverse rule: the row shows only when the stored value is exactly 1, so
        // 0 or any other value hides it.
        if (UserInfoSPManager.getInstance().getLogoutBtnDisplay() != 1) {
            layoutLogout.setVisibility(View.GONE);
        } else {
            layoutLogout.setVisibility(View.VISIBLE);
        }
        // Non-debug builds skip this, so the debug row keeps the visibility set in the layout.
        if (WBBuildConfig.isDebugBuild()) {
            enterDebug.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends one personal setting to the server. The request runs on an IO thread with its callback
     * on the main thread, and the subscription is added to the inherited mCompositeSubscription.
     * Only exceptions are printed, the fail and success results are not used, and callers update
     * local state without waiting for a reply.
     */
    private void saveSetting(String key, String value, int settingStatus) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .changePersonalSetting(key, value, settingStatus).compose(RxUtil.ioToMainTransformer()).
                        subscribe(new V2ApiResultCallBack<JsonElement>() {

                            @Override
                            protected void onException(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement
                                    data) {
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                            }
                        }));
    }

    private void reportSettingStatus(String type, String status) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .setPushSetting(type, status).compose(RxUtil.ioToMainTransformer()).
                        subscribe(new V2ApiResultCallBack<JsonElement>() {

                            @Override
                            protected void onException(Throwable e) {
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement
                                    data) {
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                            }
                        }));
    }

    /**
     * Sets the title, back icon and white toolbar background, and passes the activity itself as
     * the navigation click listener.
     */
    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_setting));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this,R.color.white));
    }

    /**
     * The auto-update row shows only when the stored auto update value is 0. Its click handler
     * opens the auto update settings page through WBRouter and reports the click through
     * SensorsDataAutoTrackHelper.
     */
    private void setupAutoDownload() {
        if (UserInfoSPManager.getInstance().getAutoUpdateCocos() == 0) {
            autoDownloadLayout.setVisibility(View.VISIBLE);
        } else {
            autoDownloadLayout.setVisibility(View.GONE);
        }
        autoDownloadLayout.setOnClickListener(v -> {
            WBRouter.navigate(this, URIProtocol.AUTO_UPDATE_SETTING);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The face associate row is visible only when the stored switch equals 1, but the toggle
     * inside it is set up and wired either way.
     */
    private void setupFaceAssociate() {
        if(UserInfoSPManager.getInstance().getFaceAssociateSettingSwitch() == 1) {
            faceAssociateSettingLayout.setVisibility(View.VISIBLE);
        } else {
            faceAssociateSettingLayout.setVisibility(View.GONE);

        }

        if (UserInfoSPManager.getInstance().isFaceToggle()) {
            faceToggle.setToggleOn();
        } else {
            faceToggle.setToggleOff();
        }

        faceToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {

                // The server receives "1" or "0" under key thinkEmoji with status 1. The local
                // flag is written at once, without waiting for the reply.
                if (on) {
                    saveSetting("thinkEmoji", "1", 1);
                } else {
                    saveSetting("thinkEmoji", "0", 1);
                }

                UserInfoSPManager.getInstance().setFaceToggle(on);
            }
        });
    }

    /**
     * In the Taiwan flavor this only logs, leaves the toggle and download row as the layout
     * defines them, and attaches no listener. In every other flavor, the download row is shown
     * exactly when the toggle is on, both at start and after each change.
     */
    private void setupMusicDownload() {
        if (FlavorUtils.isTaiwanFlavor()) {
            WBLogger.d("not show music");
        } else {
            if (UserInfoSPManager.getInstance().isMusicToggle()) {
                musicToggle.setToggleOn();
                musicDownload.setVisibility(View.VISIBLE);
            } else {
                musicToggle.setToggleOff();
                musicDownload.setVisibility(View.GONE);
            }

            musicToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    UserInfoSPManager.getInstance().setMusicToggle(on);
                    if (on) {
                        musicDownload.setVisibility(View.VISIBLE);
                    } else {
                        musicDownload.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Maps the stored network value to one check mark: "wifi" and "traffic" select their own
     * marks, and anything else, including null or an unknown string, falls through to the "all"
     * mark. For example, a stored "4g" shows only imgSelectAll.
     */
    private void updateNetworkSelection() {
        if ("wifi".equals(UserInfoSPManager.getInstance().getMusicNetwork())) {
            imgSelectWifi.setVisibility(View.VISIBLE);
            imgSelectTraffic.setVisibility(View.GONE);
            imgSelectAll.setVisibility(View.GONE);
        } else if ("traffic".equals(UserInfoSPManager.getInstance().getMusicNetwork())) {
            imgSelectWifi.setVisibility(View.GONE);
            imgSelectAll.setVisibility(View.GONE);
            imgSelectTraffic.setVisibility(View.VISIBLE);
        } else {
            imgSelectWifi.setVisibility(View.GONE);
            imgSelectAll.setVisibility(View.VISIBLE);
            imgSelectTraffic.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three selectors saves its value, then sets the marks just as
     * updateNetworkSelection would for that value, so the screen matches without reading the
     * preference again.
     */
    @OnClick(R.id.select_wifi)
    public void selectWifi() {
        UserInfoSPManager.getInstance().setMusicNetwork("wifi");
        imgSelectWifi.setVisibility(View.VISIBLE);
        imgSelectTraffic.setVisibility(View.GONE);
        imgSelectAll.setVisibility(View.GONE);
    }

    @OnClick(R.id.select_traffic)
    public void setSelectTraffic() {
        UserInfoSPManager.getInstance().setMusicNetwork("traffic");
        imgSelectWifi.setVisibility(View.GONE);
        imgSelectAll.setVisibility(View.GONE);
        imgSelectTraffic.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.select_all)
    public void setSelectAll() {
        UserInfoSPManager.getInstance().setMusicNetwork("all");
        imgSelectWifi.setVisibility(View.GONE);
        imgSelectTraffic.setVisibility(View.GONE);
        imgSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * 清除缓存
     */
    @OnClick(R.id.clear_cache)
    public void clearCache() {
        // On confirm, the listener itself clears the app cache and the offline packages before
        // showing the success toast. Cancel does nothing.
        IWanBaDialogFragment.builder(this)
                .setMessageRes(R.string.str_delete_cache)
                .setPositiveTextRes(R.string.str_goon)
                .setNegativeTextRes(R.string.str_cancel)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {

                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {
                        AppRuntimeUtils.clearCache(SettingActivity.this);
                        WBPackageManager.getInstance().clearPackages();
                        showToast(R.string.str_delete_success);
                    }
                    @Override
                    public void onCancel() {

                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    /**
     * 清除游戏缓存
     */
    @OnClick(R.id.clear_games_cache)
    public void clearGameCache() {

        IWanBaDialogFragment.builder(this)
                .setMessageRes(R.string.str_delete_games_cache)
                .setPositiveTextRes(R.string.str_goon)
                .setNegativeTextRes(R.string.str_cancel)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {
                        // The task is kept in deleteFileTask so onDestroy can cancel it.
                        // Confirming again starts a new task and replaces the reference, so only
                        // the latest task stays reachable.
                        deleteFileTask = new DeleFileAsyncTask(SettingActivity.this);
                        deleteFileTask.execute();
                    }
                    @Override
                    public void onCancel() {

                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.secret_set)
    public void privacySetting() {
        IntentManager.startPrivacySetting(this);
    }

    @OnClick(R.id.new_alerts)
    public void newAlerts() {
        IntentManager.startNewAlerts(this);
    }

    @OnClick(R.id.about_wanba)
    public void aboutWanba() {
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.layout_logout)
    public void logout() {
        // While isEnvironmentClosed is true, logout shows a tip and returns before the logout
        // dialog opens.
        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            showToast(getString(R.string.str_phone_interceptor_tip_1));
            return;
        }

        LogoutDialogFragment.show(this);
    }

    @OnClick(R.id.enter_debug)
    public void clickEnterDebug() {
        TestPageActivity.start(this);
    }

    @OnClick(R.id.chat_background_setting)
    public void chatBackgroundSetting() {
        // Opens the picker for a single image with crop type 2. Its extra sheet entry stores an
        // empty value as the chat background instead of picking an image.
        WanbaPickerImage.from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 2)
                .setCountableOptions(false, 1, 4)
                .setCustomOptions(new String[]{WBContext.getAppContext().getString(R.string.app_str_auto_2084)}, new BottomSheetLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        UserInfoSPManager.getInstance().setChatBackground("");
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2082));
                    }
                })
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> paths) {
                        // From a batch result only the first path is uploaded, and an empty list
                        // uploads nothing.
                        if (paths.size() > 0) {
                            uploadChatBackground(paths.get(0));
                        }
                    }

                    @Override
                    public void onCompressResult(String path) {
                        // A null single result is skipped, so no upload starts.
                        if (path != null) {
                            uploadChatBackground(path);
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Uploads the image to Qiniu. On success the returned key is turned into a URL, stored as the
     * chat background and confirmed with a toast, so nothing is stored unless the upload succeeds.
     */
    private void uploadChatBackground(String imagePath) {
        QiniuUtils.upload(imagePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                String url = QiniuUtils.getUrl(key);
                UserInfoSPManager.getInstance().setChatBackground(url);
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2082));
            }

            @Override
            public void onFailure(ResponseInfo response) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A task exists only if one was started from clearGameCache. cancel(true) also interrupts
        // its worker thread, and a cancelled AsyncTask calls onCancelled instead of onPostExecute.
        if (deleteFileTask != null) {
            deleteFileTask.cancel(true);
        }
    }

    /**
     * Deletes the game cache off the main thread. onPreExecute shows a cancelable tips dialog on
     * the given context, doInBackground runs the deletion, and onPostExecute dismisses the dialog
     * and shows a toast only on success. As a static class it has no hidden outer reference, so
     * its only link to the activity is the context passed in.
     */
    public static class DeleFileAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;

        public DeleFileAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void[] objects) {
            // Any Exception from the deletion becomes false, so a failure shows no toast and does
            // not end the task with an error.
            try {
                AppRuntimeUtils.clearGameCache();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            TipsDialog.getInstance().dismissTips();
            // doInBackground only returns true or false, so the unboxing here never sees null.
            if (aBoolean) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2083));
            }
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before doInBackground starts and dismissed in onPostExecute.
            TipsDialog.getInstance().showTipsCancelable(context, "", true);
        }
    }

    /**
     * Opens the game settings page through the Kotlin companion start helper.
     */
    @OnClick(R.id.game_setting_tv)
    public void goGameSettingPage(){
        GameSettingActivity.Companion.start(this);
    }

    @OnClick(R.id.show_network_check_dialog)
    public void showNetworkCheckDialog(){
        // Shows a new network checker dialog on each click, under the fragment tag
        // PingServerDialog.
        NetworkCheckerDialogFragment.Companion.newInstance().show(getSupportFragmentManager(),"PingServerDialog");
    }
}
