/*
 * Runs a game launch behind a blocking dialog. onCreate creates the statistics recorder, injects
 * the routed roomEntrance, records state 1, registers with WBGameLauncherResultObservable and then
 * calls startJoin. startJoin checks the network, asks the subclass for join parameters and starts
 * the TaskChain. The outcome comes back through the WBGameLauncherResultListener methods: each
 * records a state code (2 cancelled, 3 failed or rejected, 4 exception, 5 user error), may show a
 * toast and dismisses the dialog. The back key cancels the chain once, and onDestroy unregisters,
 * unsubscribes and records state 6.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.util.NetworkUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.observer.WBGameLauncherResultObservable;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.TaskChain;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.WBGameLauncherStatisticsUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.subscriptions.CompositeSubscription;

public abstract class WBGameStartBaseFragment extends DialogFragment implements WBGameLauncherResultListener {
    /**
     * Optional text for the loading dialog. A subclass has to set it before onCreateDialog runs,
     * for example in onBeforeJoin, which is reached from onCreate, because the tip is applied only
     * when the dialog is built.
     */
    protected String loadingTips;
    /**
     * Created in onCreate before any recordState call; every outcome callback dereferences it, so
     * they assume onCreate has already run.
     */
    protected WBGameLauncherStatisticsUtil statisticsUtil;

    /**
     * Filled by ARouter.inject in onCreate, which runs before startJoin reads it.
     */
    @Autowired
    String roomEntrance;

    /**
     * Subscriptions that subclasses add to; onDestroy unsubscribes all of them together.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Started from startJoin with the join parameters and cancelled at most once from the back
     * key.
     */
    protected TaskChain taskChain = new TaskChain();
    /**
     * Set after the first back-key cancel so cancelAll is not repeated, since the key listener
     * fires for both key down and key up. The lock is on the class object, so all instances share
     * it.
     */
    private boolean released = false;

    @Override
    public void onLaunchFailed(WBGameLauncherTaskStep step, WBGameLaunchFailInfo failInfo) {
        // Clears the saved room entrance; every outcome handler here does the same except
        // onCancelled.
        GameLauncherUtilKt.saveRoomEntrance("");
        // A null failInfo or empty toast text shows nothing, but the state is still recorded and
        // the dialog dismissed.
        if (failInfo != null && !TextUtils.isEmpty(failInfo.getToast())) {
            ToastManager.showToast(failInfo.getToast());
        }
        statisticsUtil.recordState(3, buildFailMessage(step, failInfo));
        // dismissAllowingStateLoss lets the dismiss go through even after the host activity has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onException(Throwable throwable) {
        statisticsUtil.recordState(4, "WBGameStart exception:" + throwable);
        GameLauncherUtilKt.saveRoomEntrance("");
        dismissAllowingStateLoss();
    }

    @Override
    public void onUserError(WBGameStartUserError error) {
        statisticsUtil.recordState(5, buildUserErrorMessage(error));
        GameLauncherUtilKt.saveRoomEntrance("");
        if (error != null) {
            // The log message doubles as the toast text here.
            String toast = error.getLogMsg();
            if (!TextUtils.isEmpty(toast)) {
                ToastManager.showToast(toast);
            }
        }
        dismissAllowingStateLoss();
    }

    private String buildUserErrorMessage(WBGameStartUserError error) {
        // Example: code 7 with message "busy" gives "WBGameStart user error:;code:7;msg:busy"; a
        // null error gives only the prefix.
        StringBuilder stringBuilder = new StringBuilder("WBGameStart user error:");
        if (error != null) {
            stringBuilder.append(";code:");
            stringBuilder.append(error.getCode());
            if (!TextUtils.isEmpty(error.getLogMsg())) {
                stringBuilder.append(";msg:");
                stringBuilder.append(error.getLogMsg());
            }
        }
        return stringBuilder.toString();
    }

    private String buildFailMessage(WBGameLauncherTaskStep step, WBGameLaunchFailInfo failInfo) {
        // A null failInfo yields an empty message, and onLaunchFailed still records state 3 with
        // it.
        return failInfo == null ? "" : "error step: " + step + " reason: " + failInfo.getLogMsg();
    }

    @Override
    public void onCancelled() {
        // Unlike the other outcomes, cancellation leaves the saved room entrance untouched and
        // shows no toast.
        statisticsUtil.recordState(2, null);
        dismissAllowingStateLoss();
    }

    @Override
    public void onLaunchRejected(WBGameLauncherTaskStep step, WBGameLaunchRejectInfo mqttError) {
        GameLauncherUtilKt.saveRoomEntrance("");
        // The code checks are separate ifs, so each matching code runs its own action: 2 forwards
        // the extra JSON to the voice room provider, 4 shows the reset dialog, 1 shows the toast.
        // A null reject info records no state and only dismisses.
        if (mqttError != null) {
            if (mqttError.getCode() == 2) {
                sendToVoiceRoom(mqttError.getExtJsonBody());
            }
            if (mqttError.getCode() == 4) {
                CocosResetDialogFragment.createBuilder(getActivity(), getFragmentManager()).show();
            }
            if(mqttError.getCode() == 1){
                ToastManager.showToast(mqttError.getToast());
            }
            statisticsUtil.recordState(3, buildRejectMessage(step, mqttError));
        }
        dismissAllowingStateLoss();
    }

    private String buildRejectMessage(WBGameLauncherTaskStep step, WBGameLaunchRejectInfo mqttError) {
        return mqttError == null ? "" : "error step: " + step + " reason: " + mqttError.getLogMsg() + " extJsonBody: " + mqttError.getExtJsonBody();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before recordState(1) below and before any outcome callback that records
        // state.
        statisticsUtil = new WBGameLauncherStatisticsUtil();
        ARouter.getInstance().inject(this);
        statisticsUtil.recordState(1, null);
        // WBGameLauncherTaskCommonCallback forwards outcomes to this observable's listeners, and
        // registering before startJoin puts this fragment among them when the chain starts.
        WBGameLauncherResultObservable.getInstance().addListener(this);
        startJoin();
    }

    /**
     * Called just before the chain starts, only after getJoinParams returned a non-null map; a
     * place to set loadingTips.
     */
    protected abstract void onBeforeJoin();
    /**
     * Returning null aborts the launch: the entrance is cleared and the dialog dismissed without
     * starting the chain.
     */
    protected abstract Map<String, Object> getJoinParams();

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-loading variant is a bare dialog; onCreateView then makes its window transparent
        // and undimmed.
        if (shouldShowNoLoading()) {
            return new NoLoadingDialog(getActivity());
        } else {
            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            if (!TextUtils.isEmpty(loadingTips)) {
                loadingDialog.showTips(loadingTips);
            }
            return loadingDialog;
        }
    }

    /**
     * Subclasses return true to launch without a visible loading view.
     */
    protected boolean shouldShowNoLoading() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (shouldShowNoLoading()) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setDimAmount(0f);
        }
        // Only the back key triggers the cancel; any other key passes through without effect.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                synchronized (WBGameStartBaseFragment.class) {
                    if (!released) {
                        taskChain.cancelAll();
                        released = true;
                    }
                }
            }
            return false; // 让app继续 onBack
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void startJoin() {
        // Resets the stored game extension on every launch attempt, including ones that stop at
        // the network check.
        UserInfoSPManager.getInstance().setCocosGameExt(null);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastManager.showToastRes(getActivity(), R.string.network_error);
            dismissAllowingStateLoss();
            return;
        }
        Map<String, Object> joinParams = getJoinParams();
        if (joinParams != null) {
            // The routed entrance is saved only when it is non-empty and getUserAvatar returns
            // empty.
            if (!TextUtils.isEmpty(roomEntrance) && TextUtils.isEmpty(GameLauncherUtilKt.getUserAvatar())) {
                GameLauncherUtilKt.saveRoomEntrance(roomEntrance);
            }
            GameLauncherUtilKt.logDebug("进房参数： " + " " + joinParams.toString());
            onBeforeJoin();
            taskChain.start(joinParams);
        } else {
            GameLauncherUtilKt.saveRoomEntrance("");
            GameLauncherUtilKt.logDebug("参数为空，进入房间流程失败，直接取消");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WBGameLauncherResultObservable.getInstance().removeListener(this);
        subscriptions.unsubscribe();
        RouterActivityLifecycleCallback.getInstance().removeGameInstance(this);
        // State 6 is recorded on every destroy, after whichever outcome state came before.
        statisticsUtil.recordState(6, null);
    }

    /**
     * Dialog with no content view, used when shouldShowNoLoading is true; back presses and outside
     * touches do not dismiss it.
     */
    static class NoLoadingDialog extends Dialog {
        NoLoadingDialog(@NonNull Context context) {
            super(context);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    /**
     * Loading dialog using the tips_dialog style and tips_layout over a transparent window; like
     * NoLoadingDialog it ignores back presses and outside touches.
     */
    static class LoadingDialog extends Dialog implements View.OnClickListener {
        LoadingDialog(Context context) {
            super(context, R.style.tips_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(LayoutInflater.from(context).inflate(R.layout.tips_layout, null));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        @Override
        public void onClick(View v) {
        }

        void showTips(String tips) {
            // Finds the tips view inflated in the constructor; empty text hides it instead of
            // showing a blank line.
            TextView tipTv = (TextView) findViewById(R.id.tips);
            if (!TextUtils.isEmpty(tips)) {
                tipTv.setText(tips);
                tipTv.setVisibility(View.VISIBLE);
            } else {
                tipTv.setVisibility(View.GONE);
            }
        }
    }

    private void sendToVoiceRoom(String extJsonBody) {
        // Looks up the voice room provider by its route path and hands it the reject's extra JSON
        // body.
        IVoiceRoomProvider voiceRoomProvider = (IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation();
        voiceRoomProvider.onVoiceRoomKicked(extJsonBody);
    }

}
