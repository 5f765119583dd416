/*
 * Base dialog fragment that runs one room-entry flow and closes on the first outcome. onCreate
 * injects the routed arguments, registers the fragment with the inner game-start observer and
 * calls joinRoom. joinRoom asks the subclass for parameters and passes them to startFlow, or
 * dismisses at once when they are null. The success, step-error, exception and user-error
 * callbacks each log a timing stage, and the failure callbacks clear the stored game cache and may
 * show a toast or dialog. The success and exception callbacks always dismiss; the error callbacks
 * dismiss except for an unknown step-error type. onDestroy unregisters, unsubscribes the shared
 * subscriptions and logs the final stage.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.crashreport.BuglyLog;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.gamestart.provider.IAudioRoomManagerProvider;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartHttpError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartMqttError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartStep;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartUserError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.WBGameStartListener;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.WBGameStartObserver;
import com.zalvotec.sdk.psm.game.gamestart.single.helper.CocosResetDialogFragment;
import com.zalvotec.who.router.RouterActivityLifecycleCallback;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public abstract class WBGameStartBaseFragment extends DialogFragment implements WBGameStartListener {
    /**
     * Shared with subclasses, which hand it to their tasks; it is unsubscribed once in onDestroy.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Only read in onCreateDialog, so a subclass must set it before the dialog is created; null or
     * empty leaves the tip view as the layout defines it.
     */
    protected String tip;
    /**
     * Set only by logStage(1); every later stage logs its elapsed time relative to this value.
     */
    private long startTime;//埋点 - 记录进房间开始时间

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Autowired fields from the fragment arguments before buildParams reads them in
        // joinRoom.
        ARouter.getInstance().inject(this);
        logStage(1);
        // Registered before joinRoom so that callbacks raised while startFlow is still running
        // reach this fragment.
        WBGameStartObserver.getInstance().addListener(this);
        joinRoom();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        if (!TextUtils.isEmpty(tip))
            loadingDialog.setTip(tip);
        return loadingDialog;
    }

    private void joinRoom() {
        // Cleared before buildParams, which may store a fresh private-room config for private-room
        // games.
        UserInfoSPManager.getInstance().setPrivateRoomConfig(null);//清空私房信息

        Map<String, Object> params = buildParams();

        if (null != params) {
            Timber.i("进房间参数 : " + params.toString());
            startFlow(params);
        } else {
            Timber.e("参数为空，进入房间流程失败");
            // A null map ends the flow without any result callback, so no failure stage is logged
            // and no toast is shown.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, later flow callbacks no longer reach the destroyed fragment.
        WBGameStartObserver.getInstance().removeListener(this);
        subscriptions.unsubscribe();
        //清除fm
        RouterActivityLifecycleCallback.getInstance().handleJoinGameDestory(this);
        logStage(6);
    }

    @Override
    public void onSuccess() {
        logStage(2);
        dismissAllowingStateLoss();
    }

    @Override
    public void onStepError(WBGameStartStep step, WBGameStartError e) {
        logStage(3);
        // Every failure path first resets the stored game cache to an empty string.
        clearGameCache();
        // Type 1 is HTTP and 2 is MQTT, matching WBGameStartErrorUtil; any other type only logs
        // stage 3 and clears the cache, with no toast and no dismiss.
        switch (e.getErrorType()) {
            case 1:
                // Shows the server message when there is one, otherwise the generic network-error
                // string.
                if (e != null && e.getHttpError() != null && !TextUtils.isEmpty(e.getHttpError().getMessage())) {
                    ToastManager.show(getActivity(), e.getHttpError().getMessage());
                } else {
                    ToastManager.show(getActivity(), R.string.str_error_net);
                }

                if (null != e) logHttpError(step, e.getHttpError());

                dismissAllowingStateLoss();
                break;
            case 2:
                if (e != null && e.getMqttError() != null) {
                    WBGameStartMqttError error = e.getMqttError();
                    // MQTT code 1 opens the reset dialog. Code 2 forwards the extra payload to the
                    // audio room when the topic is roomCloseTip, otherwise it toasts any message.
                    // Code 3 toasts the message. Other codes show nothing but are still logged.
                    switch (error.getCode()) {
                        case 1:
                            CocosResetDialogFragment.createBuilder(getActivity(), getFragmentManager()).show();
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(error.getTopic()) && TextUtils.equals(error.getTopic(), "roomCloseTip")) {
                                sendToAudioRoom(error.getExtra());
                            } else if (!TextUtils.isEmpty(error.getMessage())) {
                                ToastManager.showText(error.getMessage());
                            }
                            break;
                        case 3:
                            ToastManager.showText(error.getMessage());
                            break;
                        default:
                            break;
                    }

                    if (null != e) logMqttError(step, e.getMqttError());
                }

                // Dismisses for every MQTT error, including when the MQTT bean is missing.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        logStage(4);
        clearGameCache();
        // The throwable only goes to the debug log; the user sees no message.
        if (null != e) Timber.d("WBGameStart onGameStartException:" + e.toString());
        dismissAllowingStateLoss();
    }

    @Override
    public void onUserError(WBGameStartUserError e) {
        logStage(5);
        clearGameCache();
        if (e != null) {
            String errorMsg = e.getMessage();

            if (!TextUtils.isEmpty(errorMsg)) {
                ToastManager.showText(errorMsg);
            }
        }

        // Called even for a null error, in which case the record holds only the user id.
        logUserError(e);
        dismissAllowingStateLoss();
    }

    private void clearGameCache() {
        UserInfoSPManager.getInstance().setGameCache("");
    }

    private void sendToAudioRoom(String msg) {
        // Resolves the provider by its route path and asks it to leave the audio room, passing the
        // error's extra payload.
        IAudioRoomManagerProvider audioRoomManagerProvider = (IAudioRoomManagerProvider) ARouter.getInstance().build("/audioroom/manager").navigation();
        audioRoomManagerProvider.leaveAudioRoom(msg);
    }


    /**
     * 埋点
     *
     * @param stage 1开始 2成功 3失败 4异常 5取消 6销毁
     */
    private void logStage(int stage) {
        String state = "";//1开始 2成功 3失败 4异常 5取消 6销毁
        // Unknown stage numbers log an empty label, and only stage 1 resets the start time.
        switch (stage) {
            case 1:
                state = "Start";
                startTime = System.currentTimeMillis();
                break;
            case 2:
                state = "Success";
                break;
            case 3:
                state = "Failure";
                break;
            case 4:
                state = "Exception";
                break;
            case 5:
                state = "Cancel";
                break;
            case 6:
                state = "Destory";
                break;
        }
        if (null != getClass()) {
            // Elapsed since the Start stage: if Start ran at 1,000 ms and onSuccess at 1,850 ms,
            // the Success line logs 850, while the Start line itself logs about 0.
            long time = System.currentTimeMillis() - startTime;
            Timber.d("WBGameStart Process " + state + " Time Statistics:" + time + ";ProcessName:" + getClass().getSimpleName());
        }
    }

    /**
     * http error 埋点
     */
    private void logHttpError(WBGameStartStep step, WBGameStartHttpError httpError) {
        try {
            // Builds a semicolon-separated record such as ;USERID:42;step
            // apiname:login;code:500;msg:timeout, adding each part only when present, and writes
            // it to both the debug log and the crash-report log.
            StringBuffer sb = new StringBuffer(";USERID:" + UserInfoSPManager.getInstance().getUserId());

            if (null != step && !TextUtils.isEmpty(step.getApiName()))
                sb.append(";step apiname:" + step.getApiName());

            if (null != httpError) {
                sb.append(";code:" + httpError.getCode());

                if (!TextUtils.isEmpty(httpError.getMessage()))
                    sb.append(";msg:" + httpError.getMessage());

                if (null != httpError.getResponseBody())
                    sb.append(";jsonBody:" + httpError.getResponseBody());
            }

            Timber.d("WBGameStart http error:" + sb.toString());
            BuglyLog.i(getClass().getSimpleName(), sb.toString());
        } catch (Exception e) {
            // Any exception while building the record is reduced to one crash-log line with the
            // user id and the exception message.
            if (null != getClass())
                BuglyLog.i(getClass().getSimpleName(), "WBGameStart--http--error--USERID:" + UserInfoSPManager.getInstance().getUserId() + "-- http error in analysis process:" + e.getMessage());
        }
    }

    /**
     * mqtt error 埋点
     */
    private void logMqttError(WBGameStartStep step, WBGameStartMqttError mqttError) {
        try {
            StringBuffer sb = new StringBuffer(";USERID:" + UserInfoSPManager.getInstance().getUserId());

            if (null != step && !TextUtils.isEmpty(step.getApiName()))
                sb.append(";step apiname:" + step.getApiName());

            if (null != mqttError) {
                sb.append(";code:" + mqttError.getCode());

                // The topic is written under the cmd label and the extra payload under jsonBody.
                if (!TextUtils.isEmpty(mqttError.getTopic()))
                    sb.append(";cmd:" + mqttError.getTopic());

                if (!TextUtils.isEmpty(mqttError.getMessage()))
                    sb.append(";msg:" + mqttError.getMessage());

                if (!TextUtils.isEmpty(mqttError.getExtra()))
                    sb.append(";jsonBody:" + mqttError.getExtra());
            }

            Timber.d("WBGameStart mqtt error:" + sb.toString());
            BuglyLog.i(getClass().getSimpleName(), sb.toString());
        } catch (Exception e) {
            if (null != getClass())
                BuglyLog.i(getClass().getSimpleName(), "WBGameStart--mqtt--error--USERID:" + UserInfoSPManager.getInstance().getUserId() + "--mqtt error in analysis process:" + e.getMessage());
        }
    }

    /**
     * user error 埋点
     */
    private void logUserError(WBGameStartUserError userError) {
        try {
            // Same record shape, but only code and message follow the user id.
            StringBuffer sb = new StringBuffer(";USERID:" + UserInfoSPManager.getInstance().getUserId());
            if (null != userError) {
                sb.append(";code:" + userError.getCode());

                if (!TextUtils.isEmpty(userError.getMessage()))
                    sb.append(";msg:" + userError.getMessage());
            }

            Timber.d("WBGameStart user error:" + sb.toString());
            BuglyLog.i(getClass().getSimpleName(), sb.toString());
        } catch (Exception e) {
            if (null != getClass())
                BuglyLog.i(getClass().getSimpleName(), "WBGameStart--user--error--USERID:" + UserInfoSPManager.getInstance().getUserId() + "--user error in analysis process:" + e.getMessage());
        }
    }
    // ############################# call by sub #############################

    /**
     * 构建参数
     *
     * @return 参数为空时返回 null
     */
    protected abstract Map<String, Object> buildParams();

    /**
     * 进入房间流程
     *
     * @param params 请求参数
     */
    protected abstract void startFlow(Map<String, Object> params);

    // ############################## inner class #############################

    static class LoadingDialog extends Dialog implements View.OnClickListener {

        /**
         * Neither back press nor an outside touch can close it, so only the flow's own dismiss
         * calls remove it; the transparent window background leaves only the inflated layout
         * visible.
         */
        LoadingDialog(Context context) {
            super(context, R.style.tips_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(LayoutInflater.from(context).inflate(R.layout.tips_layout, null));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        void setTip(String tip) {
            TextView tipView = findViewById(R.id.tips);
            // An empty tip hides the text view instead of leaving a blank line.
            if (!TextUtils.isEmpty(tip)) {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

        }

    }
}
