/*
 * Runs the server anti-addiction check and turns its outcome into one call on
 * AntiAddictionResultCallback. Success, exceptions and most failures let the caller continue. Only
 * failure codes 32003 and 32004 that carry alert data show AntiAddictionDialogFragment over the
 * foreground activity, whose buttons then decide whether to continue or block. If that dialog
 * cannot be shown, the callback gets failure().
 */
package com.zalvotec.sdk.psm.game.antiaddiction;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddicitionResult;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddictionData;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.util.CrashLogUtil;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class AntiAddictionManager {
    /**
     * volatile together with the second null check inside the lock gives double-checked locking.
     * Other threads then see a fully built instance, and concurrent first calls create only one.
     */
    private volatile static AntiAddictionManager instance;

    private AntiAddictionManager() {

    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks with empty roomId, gameType and ext, and no subscription to cancel the request
     * through.
     */
    public void queryAntiAddiction(AntiAddictionResultCallback resultCallback) {
        requestAntiAddiction(null, "", "", "", resultCallback);
    }

    /**
     * Adds the request to the caller's CompositeSubscription, so unsubscribing it drops the
     * pending result.
     */
    public void queryAntiAddictionWithSubscription(CompositeSubscription subscription, AntiAddictionResultCallback resultCallback) {
        requestAntiAddiction(subscription, "", "", "", resultCallback);
    }

    public void requestAntiAddiction(CompositeSubscription subscription, String roomId, String gameType, String ext, final AntiAddictionResultCallback resultCallback) {
        // Null or empty values become "" so the parameter map never holds null.
        roomId = TextUtils.isEmpty(roomId) ? "" : roomId;
        gameType = TextUtils.isEmpty(gameType) ? "" : gameType;
        ext = TextUtils.isEmpty(ext) ? "" : ext;
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("gameType", gameType);
        params.put("ext", ext);
        if (subscription != null) {
            subscription.add(HttpBaseApiServiceProvider.getApiService().checkGameAntiAddiction(params).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AntiAddicitionResult>() {
                @Override
                protected void onFail(int code, String msg, AntiAddicitionResult data) {
                    // For example, code 32003 with alert data opens the dialog. Code 32003 with
                    // null data, or code 32005 with data, calls continueProcess instead.
                    if(data != null && data.getAlterData() != null && (code == 32003 || code == 32004)){
                        showDialog(data.getAlterData(),resultCallback);
                    }else{
                        if(resultCallback != null){
                            resultCallback.continueProcess();
                        }
                    }
                }

                @Override
                protected void onSuccess(AntiAddicitionResult data, String msg) {
                    if(resultCallback != null){
                        resultCallback.continueProcess();
                    }
                }

                @Override
                protected void onException(Throwable e) {
                    if(resultCallback != null){
                        resultCallback.continueProcess();
                    }
                }
            }));
        } else {
            // Same handling as the branch above, but the request is not tracked, so the caller
            // cannot cancel it.
            HttpBaseApiServiceProvider.getApiService().checkGameAntiAddiction(params).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AntiAddicitionResult>() {
                @Override
                protected void onFail(int code, String msg, AntiAddicitionResult data) {
                    if(data != null && data.getAlterData() != null && (code == 32003 || code == 32004)){
                        showDialog(data.getAlterData(),resultCallback);
                    }else{
                        if(resultCallback != null){
                            resultCallback.continueProcess();
                        }
                    }
                }

                @Override
                protected void onSuccess(AntiAddicitionResult data, String msg) {
                    if(resultCallback != null){
                        resultCallback.continueProcess();
                    }
                }

                @Override
                protected void onException(Throwable e) {
                    if(resultCallback != null){
                        resultCallback.continueProcess();
                    }
                }
            });
        }
    }

    /**
     * Needs the top activity to be a FragmentActivity to host the dialog. Otherwise it reports
     * failure().
     */
    public void showDialog(AntiAddictionData data,AntiAddictionResultCallback callback) {
        try {
            Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
            if (activity != null && activity instanceof FragmentActivity) {
                DialogFragment f = new AntiAddictionBuilder().buildDialog(data,callback);
                // Non-cancelable, so back and outside touches do not dismiss it; only the dialog's
                // buttons do.
                f.setCancelable(false);
                f.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
            } else if (callback != null) {
                callback.failure();
            }
        } catch (Exception e) {
            WBLogger.d("TEST----e:" + e.getMessage());
            CrashLogUtil.logWarning("AntiAddictionManager", e.getMessage());
            if (callback != null) {
                callback.failure();
            }
        }
    }

}
