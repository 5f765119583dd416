/*
 * Serves as the voice-call entry among the message panel's plugins: the panel fills its fields
 * through the PluginInteract setters and calls handleClick when it is tapped. handleClick ignores
 * taps within three seconds of the last accepted one, stops when there is no network, and hands
 * off to VoicePluginFragmentPermissionsDispatcher. Once RECORD_AUDIO is held, the dispatcher calls
 * requestVoiceInvite. That method checks call and voice-room status, fetches the relation voice
 * config for the current user and the stored uid, fills in defaults, caches it and sends a
 * voice-start command. The inviting flag and inviteSubscription are shared between the tap and the
 * asynchronous response, and onDestroy unsubscribes the pending request.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.service.IMApiServiceProvider;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCMDSendManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCacheDataManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;

@RuntimePermissions
public class VoicePluginFragment extends Fragment implements PluginInteract {

    private String iconUrl;
    private String pageName;
    private String buttonName;
    private String pluginName;
    private int pluginIndex;
    private String uid;
    /**
     * True from the moment a config request is sent until its callback runs, so a second tap
     * during that time sends nothing.
     */
    private boolean inviting;
    /**
     * Wall-clock time in ms of the last tap that passed the throttle; it stays 0 until the first
     * tap, so the first tap always passes.
     */
    private long lastClickTime;
    /**
     * Kept only so that onDestroy can unsubscribe a request still in flight; it is null until the
     * first invite is sent.
     */
    private Subscription inviteSubscription;

    private static final int CLICK_INTERVAL_MS = 3000; // 点击间隔时间 ms

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getAppId() {
        return buttonName;
    }

    @Override
    public String getPluginId() {
        return pageName;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    /**
     * The value goes into pageName, which getPluginId returns; InputPluginManager passes the panel
     * item's page name here.
     */
    @Override
    public void setPluginUrl(String uri) {
        this.pageName = uri;
    }

    /**
     * The value goes into iconUrl, which getIconUrl returns; InputPluginManager passes the panel
     * item's icon here.
     */
    @Override
    public void setPluginAppId(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The value goes into pluginName; InputPluginManager passes the panel item's name here.
     */
    @Override
    public void setPluginId(String url) {
        pluginName = url;
    }

    /**
     * The value goes into buttonName, which getAppId returns.
     */
    @Override
    public void setPluginKey(String buttonName) {
        this.buttonName = buttonName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces any name set through setPluginId before creation, while a later
        // setPluginId call replaces the resource string.
        pluginName = getResources().getString(R.string.str_voice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before any invite was sent.
        if (inviteSubscription != null) {
            inviteSubscription.unsubscribe();
        }
    }

    @Override
    public void setIndex(int index) {
        pluginIndex = index;
    }

    @Override
    public int getPosition() {
        return pluginIndex;
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem messagePanelItem) {

    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Drawable getIconDrawable() {
        Drawable drawable = null;
        // getDrawable with a Theme argument exists only from API 21, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.communication_icon, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.communication_icon);
        }

        return drawable;
    }

    @Override
    public int getStatus() {
        return 7;
    }

    /**
     * uid is stored first because requestVoiceInvite may run later, after the permission prompt,
     * and reads it from the field.
     */
    @Override
    public void handleClick(String uid, int panelType, Bundle extraData) {
        this.uid = uid;

        long curTime = System.currentTimeMillis();

        // Example: the last accepted tap was at 10000 and this one is at 12500; 2500 ≤ 3000, so
        // the tap is rejected and lastClickTime stays 10000. If the clock reads earlier than or
        // equal to lastClickTime, the tap is accepted.
        if (curTime > lastClickTime && curTime - lastClickTime <=  CLICK_INTERVAL_MS) {
            ToastManager.showToast(getString(R.string.str_free_a_moment));
            return;
        }

        // This is set before the network check, so a tap that fails for lack of network still
        // starts a new three-second window.
        lastClickTime = curTime;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastManager.showToast(getString(R.string.network_error));
            return;
        }

        // The dispatcher either calls requestVoiceInvite at once or waits for the rationale dialog
        // or the system prompt.
        VoicePluginFragmentPermissionsDispatcher.requestRecordAudioWithPermissionCheck(this);
    }

    /**
     * The dispatcher calls this only after RECORD_AUDIO is granted.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void requestVoiceInvite() {
        // Any nonzero environment status blocks the invite. So do a nonzero phone status, a busy
        // flag or an active voice room, each with its own tip.
        if (CommunicationStatusManager.getInstance().getEnvironmentStatus() != 0) {
            ToastManager.showToast(getString(R.string.str_phone_not_send_invite_tip_1));
        } else if (CommunicationStatusManager.getInstance().getPhoneStatus() != 0 || CommunicationStatusManager.getInstance().isBusy() || StatusManager.getInstance().isInActiveRoom()) {
            ToastManager.showToast(getString(R.string.str_phone_not_send_invite_tip_2));
        } else if (!inviting) {
            // The flag is set before the request so that taps arriving before the response do
            // nothing.
            inviting = true;
            // The request pairs the logged-in user's id with the uid saved by handleClick.
            inviteSubscription = IMApiServiceProvider.getApiService().getRelationVoiceConfig(UserInfoSPManager.getInstance().getUserId(), uid)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<RelationVoiceConfig>() {
                        @Override
                        protected void onFail(int code, String message, RelationVoiceConfig data) {
                            // Clearing the flag on failure lets the next tap retry.
                            inviting = false;
                        }

                        @Override
                        protected void onException(Throwable e) {
                            e.printStackTrace();
                            inviting = false;
                        }

                        @Override
                        protected void onSuccess(RelationVoiceConfig data, String message) {
                            if (data != null) {
                                // Non-positive timeline values are replaced: for example,
                                // timeline1 of 0 becomes 50 and timeline2 of -3 becomes 60.
                                if (data.getTimeline1() <= 0) {
                                    data.setTimeline1(50);
                                }

                                if (data.getTimeline2() <= 0) {
                                    data.setTimeline2(60);
                                }

                                data.setUserStatus(1);
                                // The config and the target uid are both cached before
                                // sendVoiceStart runs.
                                CommunicationCacheDataManager.getInstance().setRelationConfig(data);
                                CommunicationCacheDataManager.getInstance().setToUid(uid);
                                CommunicationCMDSendManager.getInstance().sendVoiceStart();
                            }
                            // A null payload also clears the flag, and no start command is sent.
                            inviting = false;
                        }
                    });
        }
        // This is reported whenever the method runs, including when a status check blocked the
        // invite, because reaching here means the permission is held.
        SensorsAnalyticsUitl.permission(getActivity(),"mic","normal","allow","");
    }

    /**
     * The guide dialog receives the request object, so its proceed or cancel leads either to the
     * system prompt or to onRecordAudioDenied.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
     void showRecordAudioRationale(final PermissionRequest request) {
          List<PermissionGroup> groups = new ArrayList<>();
          groups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
          PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, groups);

      }

    /**
     * On a plain denial only the analytics event is sent, and the next tap can ask again.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(getActivity(),"mic","normal","reject","");

    }

    /**
     * The system no longer shows the prompt here, so a guard dialog is shown in its place, and the
     * event is tagged "yes".
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> groups = new ArrayList<>();
        groups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), groups);
        SensorsAnalyticsUitl.permission(getActivity(),"mic","normal","reject","yes");


    }

    /**
     * Without forwarding here, a grant from the system prompt would never reach
     * requestVoiceInvite.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VoicePluginFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Each lifecycle override below calls super first, then reports to SensorsDataAutoTrackHelper
     * for automatic tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
