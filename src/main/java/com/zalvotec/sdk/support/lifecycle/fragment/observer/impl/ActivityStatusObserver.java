/*
 * Checks the clipboard once per entry to the foreground for text with the wanbaPrefix prefix and
 * validates it with the server. Going to the foreground sets a pending flag. The first resume of a
 * non-excluded activity, once the main activity has been seen, clears that flag and schedules a
 * clipboard read one second later. Text containing the marker goes to share-code validation, and
 * other prefixed text goes to QR-code validation. A successful result queues a router-jump dialog
 * in PushDialogManager and clears the clipboard. Going to the background cancels any read still
 * waiting.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.psm.globaldialog.PushDilaManagerHelp;
import com.zalvotec.sdk.psm.globaldialog.bean.PushDialogBean;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.support.share.bean.ValidateShareCodeBean;
import com.zalvotec.sdk.support.share.bean.ValideteQRCodeBean;

public class ActivityStatusObserver extends AppLifecycleHandler.IObserver.Adapter {

    /**
     * The main activity must have resumed at least once before any clipboard check runs. It is
     * matched by simple class name.
     */
    private final static String mainActivityName = "MainActivity";

    private static final String wanbaPrefix = "wanba://";
    private static final String twmgMarker = "$TWMG$";
    /**
     * Resuming one of these activities never triggers the check. The pending flag stays set, so
     * the next non-excluded resume performs it.
     */
    private static final String[] excludedActivityNames = new String[] {
            "SplashActivity",
            "CocosGameActivity",
            "NativeGameActivity",
            "TestDomainActivity",
            "AdvertisementDialog",
    };

    /**
     * Fetched from the application on first use and dropped when the main activity is destroyed.
     */
    private ClipboardManager clipboardManager;
    /**
     * Static, so it is shared by all instances. onAppForeground sets it. It is cleared when a read
     * is scheduled, when the app goes to the background, and when a validation request throws.
     */
    private static boolean clipboardCheckPending = false;
    /**
     * Once true, it stays true for this instance. Destroying the main activity does not reset it.
     */
    private boolean mainActivityVisited = false;
    /**
     * Identical text is not validated again until clearClipboard() or a request error forgets it.
     */
    private String lastClipText;
    /**
     * Created on the first scheduled check and bound to the looper of the calling thread.
     * onAppBackground clears its queue.
     */
    private Handler handler;

    /**
     * Server result codes for share-code validation, handled in onFail. Any other failure code is
     * ignored.
     */
    private static final int shareCodeExpired = 106001;
    private static final int shareCodeUsedUp = 106002;
    private static final int shareCodeLimited = 106003;
    private static final int shareCodeToast = 106004;

    /**
     * Server result codes for QR-code validation, handled the same way as the share-code ones.
     */
    private static final int qrCodeExpired = 110001;
    private static final int qrCodeUsedUp = 110002;
    private static final int qrCodeLimited = 110003;
    private static final int qrCodeToast = 110004;

    /**
     * lastClipText is updated before the prefix filter, so text that does not match is remembered
     * and skipped as well. Example: after copying "hello", the first check records it and returns.
     * Later checks with "hello" still on the clipboard stop at the equality test without reaching
     * the filter.
     */
    private void checkClipboardData(final Activity activity) {
        if (this.clipboardManager == null) {
            // The application context is used, so the cached manager does not depend on the
            // activity that triggered the check.
            this.clipboardManager = (ClipboardManager)activity.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        }

        if (this.clipboardManager == null) {
            WBLogger.e("[checkClipboardData]clipboardManager == null");
            return;
        }

        String curClipText = this.getPrimaryClipText(this.clipboardManager);
        // Empty means there is no clip, the first item has no plain text, or reading was refused
        // in getPrimaryClipSafely.
        if (TextUtils.isEmpty(curClipText)) {
            return;
        }
        if (TextUtils.equals(lastClipText, curClipText)) {
            return;
        }

        this.lastClipText = curClipText;

        // The text is lower-cased before the prefix test, so an upper-case prefix also passes. The
        // original text is what gets sent to the server.
        if (StringUtil.isBlank(curClipText) ||
                "null".equalsIgnoreCase(curClipText) ||
                !curClipText.toLowerCase().startsWith(wanbaPrefix)) {
            return;
        }

        // A marker anywhere in the text selects share-code validation. Every other prefixed text
        // is treated as a QR code.
        boolean isShareCode = curClipText.contains(twmgMarker);
        if (isShareCode) {
            handleShareCodeValidation(activity, curClipText);
        } else {
            handleQRCodeValidation(activity, curClipText);
        }
    }

    /**
     * From API 28, clearPrimaryClip empties the clipboard. Older versions overwrite it with an
     * empty plain-text clip. Forgetting lastClipText lets the same text be checked again if it is
     * copied anew.
     */
    private void clearClipboard() {
        if (this.clipboardManager != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                this.clipboardManager.clearPrimaryClip();
            } else {
                ClipData emptyClipData = ClipData.newPlainText("", "");
                this.clipboardManager.setPrimaryClip(emptyClipData);
            }
        }
        lastClipText = null;
    }

    /**
     * Unlike getPrimaryClipText, this coerces the first item to text with the context, so items
     * holding a URI or an intent also yield a string. Any missing piece returns "".
     */
    private static String getPrimaryClipFirstText(ClipboardManager manager, Context context) {
        if (manager == null) {
            WBLogger.e("[getPrimaryClipFirst]clipboardManager == null");
            return "";
        }
        if (context == null) {
            WBLogger.e("[getPrimaryClipFirst]context == null");
            return "";
        }
        if (manager.hasPrimaryClip()) {
            ClipData clipData = getPrimaryClipSafely(manager);
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence sequence = item.coerceToText(context);
                    if (sequence != null) {
                        return sequence.toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only the raw text of the first item is read. An item that holds just a URI or an intent
     * gives "".
     */
    private static String getPrimaryClipText(ClipboardManager manager) {
        if (manager == null) {
            WBLogger.e("[getPrimaryClipFirstText]clipboardManager == null");
            return "";
        }
        if (manager.hasPrimaryClip()) {
            ClipData clipData = getPrimaryClipSafely(manager);
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence sequence = item.getText();
                    if (sequence != null) {
                        return sequence.toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * A SecurityException becomes null, so callers see an empty clipboard instead of an exception.
     */
    private static ClipData getPrimaryClipSafely(ClipboardManager manager) {
        try {
            return manager.getPrimaryClip();
        } catch (SecurityException e) {
            // 无权限读取剪贴板
        }
        return null;
    }

    private boolean isExcludedActivity(String activityName) {
        for (String excluded : excludedActivityNames) {
            if (TextUtils.equals(excluded, activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole clipboard text is sent to validateQrCode with a fixed second argument of 2. The
     * result arrives in the callback below.
     */
    private void handleQRCodeValidation(final Activity activity, String clipText) {
        PsmApiServiceProvider.getApiService().validateQrCode(clipText, 2)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ValideteQRCodeBean>() {

                    @Override
                    protected void onFail(int code, String message, ValideteQRCodeBean data) {
                        // An expired code does nothing: the clipboard is kept and the text stays
                        // in lastClipText, so it is not sent again. Used-up and limited codes
                        // clear the clipboard and show the server message. The toast-only code
                        // shows the message but keeps the clipboard.
                        switch (code) {
                            case qrCodeExpired:
                                break;
                            case qrCodeUsedUp:
                            case qrCodeLimited:
                                clearClipboard();
                                ToastManager.showToast(message);
                                break;
                            case qrCodeToast:
                                ToastManager.showToast(message);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(ValideteQRCodeBean data, String message) {
                        // The activity may have finished while the request was running. In that
                        // case nothing is queued and the clipboard is kept.
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }

                        // A dialog is queued only for optType 1 with a non-empty URL. Any other
                        // result leaves the clipboard as it is.
                        if (data.getValidateInfo() != null
                                && data.getValidateInfo().getOptType() == 1
                                && !TextUtils.isEmpty(data.getValidateInfo().getOptUrl())) {
                            PushDialogBean bean = new PushDialogBean();
                            bean.setAdvId("n_validateShareCode");
                            bean.setOrder(100);
                            bean.setPopupType(0);
                            bean.setScene(0);
                            bean.setT(PushDilaManagerHelp.TYPE_ROUTER_JUMP);
                            bean.setUnifyJump(data.getValidateInfo().getOptUrl());
                            // The dialog is queued and then checkAndShowDialog is called so it can
                            // be shown.
                            PushDialogManager.getInstance().enqueueDialog(bean);
                            PushDialogManager.getInstance().checkAndShowDialog();

                            // Clearing after queuing stops the same code from prompting again on
                            // the next entry to the foreground.
                            clearClipboard();
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Resetting lastClipText lets a later check retry the same text. Clearing
                        // the pending flag means that retry waits for the next entry to the
                        // foreground.
                        WBLogger.e(e);
                        clipboardCheckPending = false;
                        lastClipText = null;
                    }

                });
    }

    /**
     * Sends the stored user id together with the full clipboard text.
     */
    private void handleShareCodeValidation(final Activity activity, String code) {
        PsmApiServiceProvider.getApiService().validateShareCode(UserInfoSPManager.getInstance().getUserId(), code)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ValidateShareCodeBean>() {

                    @Override
                    protected void onFail(int code, String message, ValidateShareCodeBean data) {
                        // Same mapping as the QR path, using the share-code constants.
                        switch (code) {
                            case shareCodeExpired:
                                break;
                            case shareCodeUsedUp:
                            case shareCodeLimited:
                                clearClipboard();
                                ToastManager.showToast(message);
                                break;
                            case shareCodeToast:
                                ToastManager.showToast(message);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(ValidateShareCodeBean data, String message) {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        // A non-empty frame URL is the only condition for queuing the dialog.
                        if (!TextUtils.isEmpty(data.getFrameUrl())) {
                            PushDialogBean bean = new PushDialogBean();
                            bean.setAdvId("n_validateShareCode");
                            bean.setOrder(100);
                            bean.setPopupType(0);
                            bean.setScene(0);
                            bean.setT(PushDilaManagerHelp.TYPE_ROUTER_JUMP);
                            bean.setUnifyJump(data.getFrameUrl());
                            PushDialogManager.getInstance().enqueueDialog(bean);
                            PushDialogManager.getInstance().checkAndShowDialog();

                            clearClipboard();
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.e(e);
                        clipboardCheckPending = false;
                        // As in the QR path, forgetting the text allows a retry on a later entry
                        // to the foreground.
                        lastClipText = null;
                    }
                });
    }

    @Override
    public void onAppForeground() {
        // This only sets the flag. The read waits for a qualifying resume.
        clipboardCheckPending = true;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // While the flag is cleared, every resume returns here, so at most one read is scheduled
        // per entry to the foreground.
        if (!clipboardCheckPending || activity == null) {
            return;
        }

        // Example: on entering the foreground, SplashActivity resumes first and returns because
        // the main activity has not been seen. MainActivity then resumes, marks itself visited and
        // schedules the read. On a later entry, any non-excluded activity schedules the read
        // straight away.
        String curActivityName = activity.getClass().getSimpleName();
        if (TextUtils.equals(curActivityName, mainActivityName)) {
            mainActivityVisited = true;
        }
        if (!mainActivityVisited
                || isExcludedActivity(curActivityName)) {
            return;
        }

        // Cleared before posting, so resumes during the one-second delay do not schedule duplicate
        // reads.
        clipboardCheckPending = false;

        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                // The read is dropped if the activity finished during the delay.
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                checkClipboardData(activity);
            }
        }, 1000);
    }

    @Override
    public void onMainActivityDestroyed() {
        // The next check fetches the service again. lastClipText and mainActivityVisited are kept.
        this.clipboardManager = null;
    }

    @Override
    public void onAppBackground() {
        clipboardCheckPending = false;

        if (handler != null) {
            // Removes every pending runnable on this handler, so a read scheduled just before
            // leaving the foreground never runs.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
