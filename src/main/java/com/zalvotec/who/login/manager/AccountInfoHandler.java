/*
 * Checks the signed-in account through getAccountInfo and decides where the user goes next, for
 * three entry points: a plain status check that shows a ProgressBar, a login that uses the
 * activity's loading dialog, and a registration. A response with accountStatus 1 or 5 leads on to
 * the main page or to UserInfoActivity, while other statuses show the server's __errorMsg as a
 * toast when it is present. A thrown exception opens a retry dialog, and failure code 10401 opens
 * a countdown dialog whose accept button unlocks when the server-given count reaches zero; both
 * retry by calling the same entry point again. Every request and timer is added to the owning
 * activity's CompositeSubscription, and every dialog swallows the back key.
 */
package com.zalvotec.who.login.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.activity.UserInfoActivity;
import com.zalvotec.who.login.event.LoginEvent;
import com.zalvotec.who.login.event.RegisterEvent;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountInfoHandler {
    /**
     * The activity supplies the loading dialog, the resources and the CompositeSubscription, and
     * it is finished once the user has been sent on or has cancelled.
     */
    private BaseActivity activity;
    /**
     * Delay in milliseconds that scheduleNavigateHome waits before hiding the ProgressBar and
     * going home; being static and mutable, a change applies to every instance from its next call
     * on.
     */
    public static int redirectDelay = 100;

    /**
     * Taken from the activity rather than created here, so unsubscribing the activity's composite
     * also cancels this handler's pending requests, countdowns and redirect timers.
     */
    private final CompositeSubscription subscriptions;

    public AccountInfoHandler(BaseActivity activity) {
        this.activity = activity;
        this.subscriptions = activity.mCompositeSubscription;
    }

    /**
     * A nonzero getCompleteInfo opens UserInfoActivity and finishes at once. Its first flag is
     * true only for the value 1, and its second is false only for type "celln". Zero routes to
     * URIProtocol.TARGET_URI_MAIN with CLEAR_TOP.
     */
    private void handleLoginResult(final LoginEvent event) {
        if (event.getCompleteInfo() != 0) {
            // Dismissed synchronously here because this branch finishes the activity at once
            // rather than waiting for a router callback.
            activity.dismissLoadingDialog();
            //跳转到完善信息
            UserInfoActivity.start(activity,event.getCompleteInfo()==1,!TextUtils.equals("celln",event.getType()),true);
            activity.finish();
        } else {
            // In this branch the loading dialog and the activity are both kept until the router
            // reports arrival in onArrival.
            WBRouter.navigateByRouter(
                    activity,
                    URIProtocol.TARGET_URI_MAIN,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    -1,
                    new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            activity.dismissLoadingDialog();
                            activity.finish();
                        }
                    },
                    CoreRouterImpl.getInstance());
        }
    }

    /**
     * Same decision as handleLoginResult, applied to a RegisterEvent: a nonzero completion value
     * sends the user to UserInfoActivity, otherwise the main page opens with CLEAR_TOP and the
     * activity closes once the router arrives. Example: getCompleteInfo 2 with type "celln" starts
     * UserInfoActivity with false, false, true.
     */
    private void handleRegisterResult(final RegisterEvent event){
        if (event.getCompleteInfo() != 0) {
            activity.dismissLoadingDialog();
            UserInfoActivity.start(activity,event.getCompleteInfo()==1,!TextUtils.equals("celln",event.getType()),true);
            activity.finish();
        } else {
            WBRouter.navigateByRouter(
                    activity,
                    URIProtocol.TARGET_URI_MAIN,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    -1,
                    new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            activity.dismissLoadingDialog();
                            activity.finish();
                        }
                    },
                    CoreRouterImpl.getInstance());
        }
    }

    /**
     * Home route used by checkAccountStatus through scheduleNavigateHome; unlike the login and
     * register paths it passes no intent flags, and it closes the activity only when the router
     * reports arrival.
     */
    private void navigateHome() {
        WBRouter.navigateViaWithCallback(activity, URIProtocol.TARGET_URI_MAIN, CoreRouterImpl.getInstance(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                activity.finish();
            }
        });
    }

    /**
     * Shared by all six dialogs through blockBackKey. Returning true consumes the back key, so the
     * dialog cannot be dismissed that way and the user has to press one of its buttons.
     */
    private DialogInterface.OnKeyListener blockBackKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only events with repeat count 0 are consumed; repeats produced by holding the key
            // return false and go on to the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    private void blockBackKey(Dialog dialog) {
        // A Dialog holds a single key listener, so this replaces any listener set before.
        dialog.setOnKeyListener(blockBackKeyListener);
    }

    /**
     * Countdown dialog for the plain status check: accept re-runs checkAccountStatus with the same
     * ProgressBar, and cancel finishes the activity.
     */
    private void showCountdownDialog(
            final ProgressBar progressBar,
            final String msg,
            final int timeout) {

        // The initial text shows the full timeout; the first tick is emitted immediately and
        // already lowers it by one.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(
                activity,
                null,
                buildCountdownMessage(msg, timeout),
                true);

        dialog.setAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                checkAccountStatus(progressBar);
            }
        });

        dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        dialog.show();
        blockBackKey(dialog);
        // Disabled right after showing so the user cannot retry before the server's wait has
        // elapsed; only the last tick enables it again.
        dialog.disableAcceptButton();

        // The countdown completes on its own after the tick that reaches zero remaining.
        subscriptions.add(
                Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .take(timeout)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            // Completion needs no action because the last onNext has already
                            // enabled the accept button.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                progressBar.setVisibility(View.GONE);

                                // Ticks arrive as 0 through timeout-1, so remaining = timeout - 1
                                // - tick. Example with timeout 3: ticks 0, 1, 2 show 2, 1, 0, and
                                // at 0 buildCountdownMessage drops the bracketed count. The long
                                // is turned into an int through its decimal string.
                                dialog.setMessageText(buildCountdownMessage(msg, timeout - 1 - Integer.parseInt(Long.toString(aLong))));
                                // True only on the final tick taken, the one where the remaining
                                // count reaches zero.
                                if (aLong == (timeout - 1)) {
                                    dialog.enableAcceptButton();
                                }
                            }
                        }));
    }


    /**
     * Countdown dialog for a failed login: accept calls requestLogin again with the same event,
     * while this code takes no action on cancel, unlike showCountdownDialog, which finishes the
     * activity.
     */
    private void showLoginCountdownDialog(final LoginEvent event,
                                          final String msg,
                                          final int timeout) {

        final SimpleAlertDialog dialog = new SimpleAlertDialog(
                activity,
                null,
                buildCountdownMessage(msg, timeout),
                true);

        dialog.setAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestLogin(event);
            }
        });

        dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        dialog.show();
        blockBackKey(dialog);
        dialog.disableAcceptButton();

        subscriptions.add(
                Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .take(timeout)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Same arithmetic as in showCountdownDialog, but no ProgressBar is
                                // touched, since login relies on the activity's loading dialog,
                                // which onFail has already dismissed.
                                dialog.setMessageText(buildCountdownMessage(msg, timeout - 1 - Integer.parseInt(Long.toString(aLong))));
                                if (aLong == (timeout - 1)) {
                                    dialog.enableAcceptButton();
                                }
                            }
                        }));
    }


    /**
     * Registration counterpart: accept retries requestRegister with the same event, and cancel
     * likewise has no action in this code.
     */
    private void showRegisterCountdownDialog(final RegisterEvent event,
                                          final String msg,
                                          final int timeout) {

        final SimpleAlertDialog dialog = new SimpleAlertDialog(
                activity,
                null,
                buildCountdownMessage(msg, timeout),
                true);

        dialog.setAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestRegister(event);
            }
        });

        dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        dialog.show();
        blockBackKey(dialog);
        dialog.disableAcceptButton();

        subscriptions.add(
                Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .take(timeout)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Remaining seconds are derived as in the other two countdowns,
                                // and the accept button unlocks on tick timeout-1.
                                dialog.setMessageText(buildCountdownMessage(msg, timeout - 1 - Integer.parseInt(Long.toString(aLong))));
                                if (aLong == (timeout - 1)) {
                                    dialog.enableAcceptButton();
                                }
                            }
                        }));
    }



    /**
     * Appends the remaining seconds to the server message only while they are nonzero. Example:
     * msg "Wait" with countdown 5 gives "Wait(5" followed by the localized resource text, and
     * countdown 0 gives just "Wait". The string is read through the application context rather
     * than the activity.
     */
    private String buildCountdownMessage(String msg, int countdown) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        // Zero marks the end of the wait, so the final tick shows the bare message at the moment
        // the accept button unlocks.
        if (countdown != 0) {
            sb.append("(").append(countdown).append(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2417));
        }
        return sb.toString();
    }

    /**
     * Retry dialog for the plain status check after an exception: accept calls checkAccountStatus
     * again with the same ProgressBar, and cancel finishes the activity. Unlike the countdown
     * dialogs, its accept button is enabled from the start.
     */
    private void showNetworkErrorDialog(final ProgressBar progressBar) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(
                activity,
                activity.getResources().getString(R.string.str_tips),
                activity.getResources().getString(R.string.str_video_tips_network),
                activity.getResources().getString(R.string.str_retry),
                true);

        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAccountStatus(progressBar);
            }
        });

        dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        dialog.show();
        blockBackKey(dialog);
    }

    /**
     * Same retry dialog for login; accept re-sends requestLogin with the original event, which
     * shows the loading dialog again if it is not already showing.
     */
    private void showLoginNetworkErrorDialog(final LoginEvent event) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(
                activity,
                activity.getResources().getString(R.string.str_tips),
                activity.getResources().getString(R.string.str_video_tips_network),
                activity.getResources().getString(R.string.str_retry),
                true);

        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLogin(event);
            }
        });

        dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        dialog.show();
        blockBackKey(dialog);
    }

    /**
     * Registration retry; requestRegister does not show the loading dialog itself, so the retry
     * runs without it unless something else shows one.
     */
    private void showRegisterNetworkErrorDialog(final RegisterEvent event) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(
                activity,
                activity.getResources().getString(R.string.str_tips),
                activity.getResources().getString(R.string.str_video_tips_network),
                activity.getResources().getString(R.string.str_retry),
                true);

        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRegister(event);
            }
        });

        dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        dialog.show();
        blockBackKey(dialog);
    }

    /**
     * Resets the stored identity in UserInfoSPManager: strings to empty, the source, gender and
     * user key to null, and the member level to 0. The head dress string written by the
     * account-info callbacks is not among the fields reset.
     */
    public void clearUserInfo(){
        UserInfoSPManager.getInstance().setUserId("");
        UserInfoSPManager.getInstance().setPassword("");
        UserInfoSPManager.getInstance().setUsername("");
        UserInfoSPManager.getInstance().setSmallIconUrl("");
        UserInfoSPManager.getInstance().setLargeIconUrl("");
        UserInfoSPManager.getInstance().setSorce(null);
        UserInfoSPManager.getInstance().setGender(null);
        UserInfoSPManager.getInstance().setTicket("");
        UserInfoSPManager.getInstance().setUserKey(null);
        UserInfoSPManager.getInstance().setMemberLevel(0);
    }

    /**
     * Fetches account info for the plain status check. Statuses 1 and 5 go home after
     * redirectDelay, any other status hides the ProgressBar and toasts __errorMsg if present, and
     * userInfo.headDressList is saved whenever it is present.
     */
    public void checkAccountStatus(final ProgressBar progressBar) {
        // Shown only if GONE; an INVISIBLE bar is left as it is.
        if(progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
        subscriptions.add(
                HttpBaseApiServiceProvider
                        .getApiService()
                        .getAccountInfo()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data, String msg) {
                                if(data != null){
                                    // account statuses 1 and 5 both continue to the home page
                                    if (data.has("accountStatus")) {
                                        if (1 == data.getAsJsonPrimitive("accountStatus").getAsInt()) {
                                            // The ProgressBar stays visible through the redirect
                                            // delay and is hidden by scheduleNavigateHome just
                                            // before navigation.
                                            scheduleNavigateHome(progressBar);
                                        } else if(5==data.getAsJsonPrimitive("accountStatus").getAsInt()){
                                            scheduleNavigateHome(progressBar);
                                        }else {
                                            progressBar.setVisibility(View.GONE);
                                            if(data.has("__errorMsg")) {
                                                ToastManager.showToast(data.getAsJsonPrimitive("__errorMsg").getAsString());
                                            }
                                        }
                                    }
                                    // Runs after the status branch and apart from it, so the head
                                    // dress list is stored even for a rejected status or when
                                    // accountStatus is absent.
                                    if(data.has("userInfo")){
                                        JsonObject json = data.get("userInfo").getAsJsonObject();
                                        if(json != null){
                                            if(json.has("headDressList")){
                                                // Stored as JSON text, re-serialized with the shared
                                                // Gson instance.
                                                UserInfoSPManager.getInstance().setHeadDressString(WBGson.getGson().toJson(json.get("headDressList")));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                progressBar.setVisibility(View.GONE);
                                // Any throwable handed to onException, not only a connectivity
                                // error, leads to the network retry dialog.
                                showNetworkErrorDialog(progressBar);
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, JsonObject subCode) {
                                progressBar.setVisibility(View.GONE);
                                // Only 10401 gets a dialog; for other failure codes this code just
                                // hides the ProgressBar and leaves the user on the screen.
                                if (errorCode == 10401) {
                                    // The wait length in seconds comes from the countdown field of
                                    // subCode and becomes the number of one-second ticks taken.
                                    int timeout = subCode.getAsJsonPrimitive("countdown").getAsInt();
                                    showCountdownDialog(progressBar, errorMsg, timeout);
                                }
                            }
                        }));
    }


    /**
     * Login variant of the account check, with analytics tagged "login" under the stored user id.
     * Statuses 1 and 5 report "success" and hand the event to handleLoginResult; exceptions, every
     * failure code and a rejected status carrying __errorMsg report "fail".
     */
    public void requestLogin(final LoginEvent event) {
        // The check avoids stacking a second loading dialog when a retry or countdown dialog calls
        // this method again.
        if (!activity.isShowLoadingDialog()) {
            activity.showLoadingDialog();
        }
        subscriptions.add(
                HttpBaseApiServiceProvider
                        .getApiService()
                        .getAccountInfo()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data, String msg) {
                                if(data != null){
                                    // account statuses 1 and 5 both count as a successful login
                                    if (data.has("accountStatus")) {
                                        if (1 == data.getAsJsonPrimitive("accountStatus").getAsInt()) {
                                            // The user id reported is whatever UserInfoSPManager
                                            // holds at this moment.
                                            SensorsAnalyticsUitl.loginReport(activity, "success", UserInfoSPManager.getInstance().getUserId(), "login");
                                            handleLoginResult(event);
                                        } else if(5==data.getAsJsonPrimitive("accountStatus").getAsInt()){
                                            SensorsAnalyticsUitl.loginReport(activity, "success", UserInfoSPManager.getInstance().getUserId(), "login");
                                            handleLoginResult(event);
                                        }else {
                                            // Without __errorMsg, a rejected status is not
                                            // tracked, but the loading dialog is still dismissed.
                                            activity.dismissLoadingDialog();
                                            if (data.has("__errorMsg")) {
                                                SensorsAnalyticsUitl.loginReport(activity, "fail", UserInfoSPManager.getInstance().getUserId(), "login");
                                                ToastManager.showToast(data.getAsJsonPrimitive("__errorMsg").getAsString());
                                            }
                                        }
                                    }
                                    if(data.has("userInfo")){
                                        JsonObject json = data.get("userInfo").getAsJsonObject();
                                        if(json != null){
                                            if(json.has("headDressList")){
                                                UserInfoSPManager.getInstance().setHeadDressString(WBGson.getGson().toJson(json.get("headDressList")));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                // Reported as a failed login before the loading dialog is
                                // dismissed and the retry dialog appears.
                                SensorsAnalyticsUitl.loginReport(activity, "fail", UserInfoSPManager.getInstance().getUserId(), "login");
                                activity.dismissLoadingDialog();
                                showLoginNetworkErrorDialog(event);
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, JsonObject subCode) {
                                // Every failure code is reported as "fail", but only 10401 leads
                                // to the countdown dialog; other codes just dismiss the loading
                                // dialog.
                                SensorsAnalyticsUitl.loginReport(activity, "fail", UserInfoSPManager.getInstance().getUserId(), "login");
                                activity.dismissLoadingDialog();
                                if (errorCode == 10401) {
                                    int timeout = subCode.getAsJsonPrimitive("countdown").getAsInt();
                                    showLoginCountdownDialog(event, errorMsg, timeout);
                                }
                            }
                        }));
    }

    /**
     * Registration variant with the same flow and analytics as requestLogin, tagged "register" and
     * ending in handleRegisterResult, but it never shows the loading dialog itself even though its
     * outcomes dismiss it.
     */
    public void requestRegister(final RegisterEvent event) {
        subscriptions.add(
                HttpBaseApiServiceProvider
                        .getApiService()
                        .getAccountInfo()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data, String msg) {
                                if (data != null) {
                                    // account statuses 1 and 5 both count as a successful registration
                                    if (data.has("accountStatus")) {
                                        if (1 == data.getAsJsonPrimitive("accountStatus").getAsInt()) {
                                            SensorsAnalyticsUitl.loginReport(activity, "success", UserInfoSPManager.getInstance().getUserId(), "register");
                                            handleRegisterResult(event);
                                        } else if(5==data.getAsJsonPrimitive("accountStatus").getAsInt()){
                                            SensorsAnalyticsUitl.loginReport(activity, "success", UserInfoSPManager.getInstance().getUserId(), "register");
                                            handleRegisterResult(event);
                                        }else {
                                            // Dismissed even when __errorMsg is missing, in which
                                            // case no failure is reported to analytics.
                                            activity.dismissLoadingDialog();
                                            if (data.has("__errorMsg")) {
                                                SensorsAnalyticsUitl.loginReport(activity, "fail", UserInfoSPManager.getInstance().getUserId(), "register");
                                                ToastManager.showToast(data.getAsJsonPrimitive("__errorMsg").getAsString());
                                            }
                                        }
                                    }
                                    if (data.has("userInfo")) {
                                        JsonObject json = data.get("userInfo").getAsJsonObject();
                                        if (json != null) {
                                            if (json.has("headDressList")) {
                                                UserInfoSPManager.getInstance().setHeadDressString(WBGson.getGson().toJson(json.get("headDressList")));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                // Reported as a failed registration, then the retry dialog offers
                                // requestRegister again with the same event.
                                SensorsAnalyticsUitl.loginReport(activity, "fail", UserInfoSPManager.getInstance().getUserId(), "register");
                                activity.dismissLoadingDialog();
                                showRegisterNetworkErrorDialog(event);
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, JsonObject subCode) {
                                SensorsAnalyticsUitl.loginReport(activity, "fail", UserInfoSPManager.getInstance().getUserId(), "register");
                                activity.dismissLoadingDialog();
                                // As in login, only 10401 opens a countdown, and the retry it
                                // offers calls this method again with the same event.
                                if (errorCode == 10401) {
                                    int timeout = subCode.getAsJsonPrimitive("countdown").getAsInt();
                                    showRegisterCountdownDialog(event, errorMsg, timeout);
                                }
                            }
                        }));
    }


    /**
     * Compares against the China country code string resource; TextUtils.equals handles null, so a
     * null argument returns false rather than throwing.
     */
    public boolean isChinaCountryCode(String countryCode) {
        return TextUtils.equals(
                countryCode,
                activity.getResources().getString(R.string.login_str_china_code));
    }

    /**
     * Waits redirectDelay milliseconds on a single-shot timer, then on the main thread hides the
     * ProgressBar and calls navigateHome. Because it is in the shared composite, the timer is
     * dropped if the activity's subscriptions are unsubscribed first.
     */
    public void scheduleNavigateHome(final ProgressBar progressBar) {
        subscriptions.add(
                Observable
                        .timer(redirectDelay, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                progressBar.setVisibility(View.GONE);
                                navigateHome();
                            }
                        }));
    }


    // Utility for validation


    public boolean isDigits(String str) {
        // The star accepts an empty string, so "" returns true; only ASCII 0 to 9 count, and a
        // null argument throws from Pattern.matcher. The pattern is compiled anew on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public boolean isValidPhone(String phone) {
        // Requires exactly eleven digits with a leading 1: "12345678901" matches, while
        // "+8612345678901" or a ten-digit number does not. The anchors repeat what matches()
        // already enforces.
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        return pattern.matcher(phone).matches();
    }
}
