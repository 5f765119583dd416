/*
 * Handles the outcomes of a single sign-on login flow. onCreate builds the SSO handler with this
 * activity as its callback, and the handler later calls loginSuccess, loginFail or accountFrozen.
 * On failure, the error code decides whether a retry dialog (with an optional per-second RxJava
 * countdown) or a network-error dialog appears, and each dialog's accept button calls back into
 * the handler through handleRetry. On success the user goes to either the main screen or the
 * user-info screen, and this activity finishes. The class also offers a one-second click debounce
 * and checks for zone codes, digit strings and phone numbers.
 */
package com.zalvotec.who.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.login.FrozenResult;
import com.zalvotec.sdk.psm.login.LoginResult;
import com.zalvotec.sdk.psm.login.WBSSOCallback;
import com.zalvotec.sdk.psm.login.WBSSOHandler;
import com.zalvotec.sdk.psm.login.dialog.AccountFreezingDialogFragment;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.util.WBLogConstantUtils;
import com.zalvotec.who.login.R;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BaseLoginActivity extends BaseActivity implements WBSSOCallback {

    /**
     * Null until onCreate runs, so handleRetry and anything else that uses it must not run before
     * then.
     */
    WBSSOHandler ssoHandler;

    /**
     * True for one second after tryAcquireDebounce lets a click through, then cleared by the
     * runnable posted on delayHandler.
     */
    private boolean debouncing = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, which is the main thread.
     */
    private final Handler delayHandler = new Handler();

    //倒计时计数
    private Subscription countdownSubscription;

    /**
     * If countdown is zero, only the message is returned; any other value adds "(" + countdown + a
     * localized suffix, for example ("Retry", 2) gives "Retry(2" plus the suffix.
     */
    private String buildCountdownMessage(String message, int countdown) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        if (countdown != 0) {
            sb.append("(");
            sb.append(countdown);
            sb.append(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2417));
        }
        return sb.toString();
    }

    /**
     * Returns without doing anything once the activity is finishing or destroyed, because a dialog
     * click can arrive after the activity has started to close.
     */
    private void handleRetry(LoginResult response) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Codes -70, -60, -51 and -50 re-run account authorization, while -71, -61, -11 and -10
        // re-run the login. Any other code is ignored.
        switch (response.errorCode) {
            case -70:
                ssoHandler.retryAuthAccount();
                break;
            case -71:
            case -61:
                ssoHandler.retryLogin();
                break;
            case -60:
            case -51:
            case -50:
                ssoHandler.retryAuthAccount();
                break;
            case -11:
            case -10:
                ssoHandler.retryLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void accountFrozen(final FrozenResult result) {
        dismissLoadingDialog();
        // The dialog has no action button unless both the button label and the frozenOpt route are
        // non-empty.
        if (TextUtils.isEmpty(result.button) || TextUtils.isEmpty(result.frozenOpt)) {
            // When result.message is empty, a localized default text is shown instead.
            final AccountFreezingDialogFragment fragment =  (AccountFreezingDialogFragment) AccountFreezingDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setCancelable(false)
                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2416))
                    .setMsg(TextUtils.isEmpty(result.message)? WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2418): result.message)
                    .setButtonDisplay(false).show();
            fragment.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.dismiss();
                }
            });
        } else {
            final AccountFreezingDialogFragment fragment =  (AccountFreezingDialogFragment) AccountFreezingDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setCancelable(false)
                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2416))
                    .setMsg(TextUtils.isEmpty(result.message)? WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2418): result.message)
                    .setButton(result.button).setButtonDisplay(true).show();
            // OK first navigates to the route held in frozenOpt and then dismisses the dialog;
            // Cancel only dismisses it.
            fragment.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WBRouter.navigate(BaseLoginActivity.this, result.frozenOpt);
                    fragment.dismiss();
                }
            });
            fragment.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.dismiss();
                }
            });
        }
    }

    /**
     * The dialog first shows the full countDown value; the interval's first tick at time 0
     * replaces that text right away.
     */
    protected void showRetryDialog(final LoginResult response) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this, null,
                buildCountdownMessage(response.message, response.countDown), true);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRetry(response);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Returning true for the back key consumes it, so the only way to close the dialog is
        // through its buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });
        // Stops the timer when the dialog closes, so no more ticks try to write to a dismissed
        // dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountdown();
            }
        });
        dialog.show();
        // When countDown is zero or negative, the accept button stays enabled and no timer starts.
        if (response.countDown <= 0)
            return;
        dialog.disableAcceptButton();
        // The subscription goes into countdownSubscription so that cancelCountdown can stop it. It
        // is also added to the inherited mCompositeSubscription.
        Subscription subscription = countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelCountdown();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Shows the remaining seconds as countDown - 1 - tick. With countDown 3,
                        // ticks 0, 1 and 2 show 2, 1 and then the bare message, because 0 omits
                        // the bracket. The button is enabled at tick 2.
                        dialog.setMessageText(buildCountdownMessage(response.message, response.countDown - 1 - Integer.parseInt(Long.toString(aLong))));
                        // On the last tick the dialog's enableAcceptButton() is called and the timer stops. disableAcceptButton() was
                        // called before the timer started, and only when countDown is positive.
                        if (aLong >= response.countDown - 1) {
                            dialog.enableAcceptButton();
                            cancelCountdown();
                        }
                    }
                });

        mCompositeSubscription.add(subscription);

    }

    /**
     * Each call posts another one-second reset. onDestroy removes any reset that is still pending.
     */
    private void scheduleDebounceReset() {
        debouncing = true;
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                debouncing = false;
            }
        }, 1000);
    }

    /**
     * 点击防抖
     */
    protected boolean tryAcquireDebounce() {
        // Returns false when the click may go ahead and starts the one-second window. Returns true
        // when a click arrives inside the window, and such a click does not extend it.
        boolean result = debouncing;
        if (!debouncing) {
            scheduleDebounceReset();
        }
        return result;
    }

    /**
     * Safe to call before any countdown starts or after it has already stopped.
     */
    private void cancelCountdown() {
        if (countdownSubscription == null) {
            return;
        }
        if (!countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

    /**
     * Uses a null-safe comparison, so a null zone id returns false.
     */
    public boolean isChinaCode(String pControlZoneId) {
        if (TextUtils.equals(pControlZoneId, getResources().getString(R.string.login_str_china_code))) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否时数字
     */
    public boolean isNumeric(String str){
        // The pattern allows zero digits, so an empty string returns true. "12a" returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * 校验手机号
     */
    public boolean isValidPhoneNumber(String pNumber) {
        // Needs exactly 11 digits beginning with 1: "12345678901" matches, but "1234567890" (10
        // digits) and "22345678901" do not.
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        Matcher match = pattern.matcher(pNumber);
        if (match.matches()) {
            return true;
        }
        return false;
    }


    @Override
    public void loginFail(LoginResult response) {
        WBLogger.logError("login", WBLogConstantUtils.codeToJson(response.errorCode));
        // Only the codes listed here open a dialog. Every other code still gets logged and
        // reported and shows a toast.
        switch (response.errorCode) {
            case -71:
            case -61:
                showNetworkErrorDialog(response);
                break;

            case -11:
            case -51:
                showRetryDialog(response);
                break;

            case -50:
            case -10:
                showNetworkErrorDialog(response);
                break;
            default:
                break;
        }
        // The failure is reported for every code, using the stored user id.
        SensorsAnalyticsUitl.loginReport(this, "fail", UserInfoSPManager.getInstance().getUserId(), "login");
        // An empty message shows no toast, but the loading dialog is still dismissed below.
        if (!TextUtils.isEmpty(response.message)) {
            ToastManager.showToast(response.message);
        }
        dismissLoadingDialog();
    }

    @Override
    public void loginSuccess(LoginResult result) {
        // When complete is 0, the user goes to the main screen. Any other value opens
        // UserInfoActivity, and its first flag is true only when complete is 1.
        if (0 == result.userInfo.completeInfo.complete) {
            // CLEAR_TOP is passed to the router, and this activity finishes only when the route
            // arrives, so the loading dialog stays visible until then.
            WBRouter.navigateByRouter(this, URIProtocol.TARGET_URI_MAIN, Intent.FLAG_ACTIVITY_CLEAR_TOP, -1, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    dismissLoadingDialog();
                    finish();
                }

            }, CoreRouterImpl.getInstance());
        } else {
            dismissLoadingDialog();
            // The second flag is false only when the login type's text is exactly "celln".
            UserInfoActivity.start(this, 1 == result.userInfo.completeInfo.complete,
                    !TextUtils.equals("celln", result.loginType.toString()), true);
            finish();
        }
        // Runs right after navigation starts, so in the main-screen branch the report can come
        // before onArrival.
        SensorsAnalyticsUitl.loginReport(this, "success", UserInfoSPManager.getInstance().getUserId(), "login");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the callback, which is how the three result methods above get
        // called.
        ssoHandler = new WBSSOHandler.PlatformBuilder(this)
                .setCallback(this)
                .setFragmentManager(getSupportFragmentManager())
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending debounce reset so that the runnable does not run after the activity is
        // gone.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows fixed localized title, text and retry label whatever the response message says. Only
     * the retry action uses the response.
     */
    private void showNetworkErrorDialog(final LoginResult response) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.str_tips),
                getResources().getString(R.string.str_video_tips_network), getResources().getString(R.string.str_retry), true);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRetry(response);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the whole login activity, not just the dialog.
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });
        dialog.show();
    }
}
