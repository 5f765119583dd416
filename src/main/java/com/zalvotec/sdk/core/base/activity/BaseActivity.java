/*
 * Base activity that bundles shared lifecycle plumbing for subclasses. It publishes its
 * CompositeSubscription to GlobalParamsManager.subscriptions while started and registers itself
 * with RxBus between onStart and onStop. While resumed, it registers as the WBHttp error listener,
 * keeps the push notification handler on RxBus and holds a broadcast receiver. HTTP errors become
 * toasts, a forced relogin, VerificationEvent posts or a queued forbidden-device dialog. Loading
 * UI goes through one ProgressDialogFragment under a fixed tag: each show overload removes any
 * earlier one first, and the dismiss and query methods look it up by the same tag.
 */
package com.zalvotec.sdk.core.base.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.TextTipDialogFragment;
import com.zalvotec.sdk.core.protocol.http.event.VerificationEvent;
import com.zalvotec.sdk.core.protocol.http.exception.Sisyphean;
import com.zalvotec.sdk.core.protocol.http.response.ForbiddenDeviceData;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.lifecycle.fragment.manager.FragmentLifeCycleInjectManager;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.push.VisualNotificationHandler;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.WBLogConstantUtils;
import com.zalvotec.widget.BottomSheetLayout;
import com.zalvotec.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends ActionBarCastActivity implements ComponentCallbacks2, WBHttp.SystemHttpErrorListener {

    public static final int LOADING_TIME_OUT = 10000;
    /**
     * showLoadingDialog() and its tips variant pass Integer.MAX_VALUE directly, which is the same
     * value as this constant.
     */
    public static final int LOADING_MAX_TIME_OUT = Integer.MAX_VALUE;
    /**
     * Request code checked in onActivityResult; an OK result carrying it routes the returned
     * "jumpUrl" extra.
     */
    private static final int ADV_REQUEST_CODE = 0x1111;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Bundle key under which mPhotoPath is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String EXTRA_PHOTO_PATH = "photo_path";

    /**
     * One tag is shared by every loading-dialog overload, so each new show can find and remove the
     * previous dialog, and dismissLoadingDialog and isShowLoadingDialog can find the current one.
     */
    private static final String LOADING_DIALOG_TAG = "progress_dialog";
    /**
     * Survives activity recreation through the saved-state bundle; subclasses that set it keep the
     * value across a restart.
     */
    private Uri mPhotoPath;

    /**
     * Set to null in onDestroy, which is why onPause checks it before unregistering.
     */
    private VisualNotificationHandler visualNotificationHandler = new VisualNotificationHandler(this);

    /**
     * True from onStop until the next onStart.
     */
    protected boolean isStoped = false;

    /**
     * Unsubscribed in onDestroy; an RxJava 1 CompositeSubscription that has been unsubscribed also
     * unsubscribes anything added to it afterwards.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * A subclass must set this to false before onStart to keep the activity off RxBus, and must
     * leave it unchanged between onStart and onStop so the unregister matches the register.
     */
    protected boolean mRxbusAutoRegist = true;
    /**
     * Assigned in onCreate; notifyHttpForbiddenDeviceError depends on it being set.
     */
    protected Gson gson;

    protected void initUI() {
    }

    protected void configTheme() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared code reading GlobalParamsManager.subscriptions adds its work to this activity's
        // composite; onStart assigns it again because another activity may have replaced it
        // meanwhile.
        GlobalParamsManager.subscriptions = mCompositeSubscription;
        // Paired with the unregister in onDestroy.
        FragmentLifeCycleInjectManager.getInstance().registerLifeCycleHandler(this);

        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getParcelable(EXTRA_PHOTO_PATH);
        }
        // Created here but registered only in onResume and unregistered in onPause.
        dialogReceiver = new DialogReceiver();
        gson =  WBGson.getGson();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Cancels every subscription still attached to this activity's composite.
        mCompositeSubscription.unsubscribe();
        visualNotificationHandler = null;

        FragmentLifeCycleInjectManager.getInstance().unregisterLifeCycleHandler(this);
    }

    protected String getIntentStringExtra(String key) {
        if (this.getIntent().getExtras() == null) {
            return null;
        } else {
            return this.getIntent().getExtras().getString(key);
        }
    }

    protected void loadAvatar(String url, ImageView imageView) {
        ImageLoaderUtils.loadCircleWithDrawablePlaceholder(
                this,
                url,
                BaseApplication.avatarPlaceholderDrawable,
                imageView);
    }


    protected void loadImage(String url, ImageView imageView) {
        ImageLoaderUtils.loadUrlWithDrawablePlaceholderNoCache(
                this,
                url,
                BaseApplication.avatarPlaceholderDrawable,
                imageView);
    }

    @Override
    protected void onPause() {
        // Removed before the pause completes so that only the resumed activity reacts to HTTP
        // errors.
        WBHttp.getInstance().removeErrorListener(this);
        try {
            if (visualNotificationHandler != null) {
                // If registration failed in onResume, the unregister can throw
                // IllegalArgumentException; that exception is recorded rather than crashing the
                // pause.
                RxBus.get().unregister(visualNotificationHandler);
            }
        } catch (IllegalArgumentException e) {
            CrashLogUtil.recordException(e);
        }
        // isRegister is cleared only on a successful unregister, so a failure leaves it true and
        // the next onResume does not register a second time.
        if (isRegister) {
            try {
                this.unregisterReceiver(dialogReceiver);
                isRegister = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
        // Start point for logStopTime's measurement of how long onStop lags behind onPause.
        onPauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WBHttp.getInstance().addErrorListener(this);
        try {
            // Failure is only logged, so the activity still resumes without the handler.
            RxBus.get().register(visualNotificationHandler);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            CrashLogUtil.logWarning("AbstractBaseActivity", e.getMessage());
        }

        // Registration is skipped if the flag says the receiver is already registered; a failed
        // attempt leaves the flag false so the next resume tries again.
        if (!isRegister) {
            try {
                IntentFilter filter = new IntentFilter("com.zalvotec.who.NativeGame");
                this.registerReceiver(dialogReceiver, filter);
                isRegister = true;
            } catch (Exception e) {
                isRegister = false;
                e.printStackTrace();
            }
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PHOTO_PATH, mPhotoPath);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayAgent sees every result, whatever the request or result code, before the local
        // switch.
        PayAgent.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case ADV_REQUEST_CODE:
                    // Routes the "jumpUrl" extra from the returned intent through the core router.
                    WBRouter.navigateVia(this, data.getStringExtra("jumpUrl"), CoreRouterImpl.getInstance());
                    break;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Takes the global slot back, since an activity started later may have taken it while this
        // one was in the background.
        GlobalParamsManager.subscriptions = mCompositeSubscription;
        if (mRxbusAutoRegist)
            RxBus.get().register(this);
        isStoped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Identity check: if activity A starts B, B's onStart installs B's composite before A's
        // onStop runs, so A sees a different object and leaves B's in place.
        if (GlobalParamsManager.subscriptions == mCompositeSubscription) {
            GlobalParamsManager.subscriptions = null;
        }
        if (mRxbusAutoRegist)
            RxBus.get().unregister(this);
        isStoped = true;
        // Must run after onPause has set onPauseTime.
        logStopTime();
    }

    private long onPauseTime;
    private void logStopTime(){
        // Example: onStop runs 6200 ms after onPause, 6200 >= 5000, so a code-104 entry under
        // "activity_lifecycle" is logged saying this class's onStop ran 6200 ms later than
        // onPause; a 300 ms gap logs nothing.
        long stopSpeedTime = System.currentTimeMillis() - onPauseTime;
        if(stopSpeedTime >= 5000) {
            String error = String.format(Locale.getDefault(),"%s未能正常执行OnStop方法，比onPause方法晚了%dms", getClass().getSimpleName(),stopSpeedTime);
            WBLogger.logCustom(2, "activity_lifecycle", WBLogConstantUtils.codeMsgToJson( 104, error), Policy.POLICY_FULL);
        }
    }



    @Override
    public void notifyHttpUnknownError(final String error) {
        ToastManager.showError(error);
    }

    @Override
    public void notifyshowErrorMsg(String error) {
        ToastManager.showError(error);
    }

    @Override
    public void notifyHttpTicketError() {
        // Any ticket error logs the user out and starts a relogin.
        LogoutManager.getInstance().kickoutRelogin();
    }

    @Override
    public void notifyHttpCaptchatError() {
        // Captcha and verification errors differ only in the int passed to VerificationEvent (2
        // here, 1 below); subscribers decide what each one triggers.
        RxBus.get().post(new VerificationEvent(2));
    }

    @Override
    public void notifyHttpVerificationError() {
        RxBus.get().post(new VerificationEvent(1));
    }

    @Override
    public void notifyHttpOtherError(int code, String errorMsg) {
        // Only codes 10100 through 10199 produce a toast; for example 10150 is shown, while 10200
        // and any other code are ignored here.
        if (10100 <= code && code < 10200) {
            ToastManager.showError(errorMsg);
            return;
        }
    }

    @Override
    public void notifyHttpSignError() {
        // A signature error triggers Sisyphean's online check.
        Sisyphean.getInstance().checkOnline();
    }

    @Override
    public void notifyChangeDomain(String host) {

    }

    @Override
    public void notifyHttpForbiddenDeviceError(String error) {
        // A null or empty payload is ignored, so no dialog is queued.
        if (!TextUtils.isEmpty(error)) {
            // The TypeToken keeps the generic type, so Gson builds ForbiddenDeviceData rather than
            // a map; malformed JSON makes Gson throw.
            HttpResult<ForbiddenDeviceData> data = gson.fromJson(error, new TypeToken<HttpResult<ForbiddenDeviceData>>() {
            }.getType());
            DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.FORBIDDENDEVICE);
            dialogQueueData.setDialog(data.getData());
            // Queued with DialogManager rather than shown directly, so it takes its turn among
            // other global dialogs.
            DialogManager.getInstance().enqueueDialog(dialogQueueData);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the three running-pressure levels clear Glide's memory cache; every other level is
        // ignored.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                WBLogger.d("Low Memory");
                Glide.get(this).clearMemory();
                break;
        }
    }

    /**
     * A null customOption shows an empty sheet; the callback receives only the clicked position,
     * not the view or the item.
     */
    protected void showCommentOptionBottomSheet(@Nullable String[] customOption, @Nullable final BottomSheetLayout.OnItemClickListener itemClickListener) {
        List<String> options = new ArrayList<>();
        if (customOption != null) {
            options.addAll(Arrays.asList(customOption));
        }
        List<OptionItem> optionItems = new ArrayList<>();
        // One OptionItem per string, in order, so a clicked position is also the index into
        // customOption.
        for (int i = 0; i < options.size(); i++) {
           optionItems.add(new OptionItem(options.get(i)));
        }
        BaseOptionDialogFragment.newInstance()
                .setOptionItems(optionItems)
                .setTextSize(16)
                .setTextColorRes(R.color.base_text_dark)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object o, int position) {
                        if (itemClickListener!= null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                })
                .showIn(getSupportFragmentManager());
    }

    /**
     * Created lazily on the first showLoading and reused afterwards.
     */
    private LoadingView mLoadingView;
    protected void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
        }
        mLoadingView.show();
    }
    public void dismissLoading(){
        // Dismissal is skipped while the activity is finishing, as well as when nothing is
        // showing.
        if (mLoadingView != null && mLoadingView.isShowing() && !isFinishing()) {
            mLoadingView.dismiss();
        }
    }

    public void disMissDialog(String tag) {
        // Whatever fragment holds the tag is cast to DialogFragment, so a non-dialog fragment
        // under that tag throws ClassCastException.
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(Integer.MAX_VALUE);
    }

    public void showLoadingDialog(int time) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 防止dialog重复显示
        Fragment ft = getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        if (ft != null) {
            // The removal is only queued, not executed yet; the show below queues its own add
            // after it, so the old dialog goes before the new one appears.
            fragmentTransaction.remove(ft).commitAllowingStateLoss();
        }
        // Passes time through as the dialog's timeout; the no-arg overload passes
        // Integer.MAX_VALUE.
        DialogFragment dialogFragment = ProgressDialogFragment.newInstanceWithTimeout(time);
        dialogFragment.show(getSupportFragmentManager(), LOADING_DIALOG_TAG);
    }


    public void showLoadingDialog(String tipsMsg) {
        showLoadingDialog(Integer.MAX_VALUE, tipsMsg);
    }

    public void showLoadingDialog(int time, String tipsMsg) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 防止dialog重复显示
        Fragment ft = getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        if (ft != null) {
            fragmentTransaction.remove(ft).commitAllowingStateLoss();
        }
        // Same replace-then-show sequence, adding a tips message.
        DialogFragment dialogFragment = ProgressDialogFragment.newInstanceWithTimeoutTips(time, tipsMsg);
        dialogFragment.show(getSupportFragmentManager(), LOADING_DIALOG_TAG);
    }

    public void showLoadingDialog(String tipsMsg, boolean canclasable) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 防止dialog重复显示
        Fragment ft = getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        if (ft != null) {
            fragmentTransaction.remove(ft).commitAllowingStateLoss();
        }
        // No timeout is passed here; canclasable goes to the dialog unchanged.
        DialogFragment dialogFragment = ProgressDialogFragment.newInstanceWithTips(tipsMsg, canclasable);
        dialogFragment.show(getSupportFragmentManager(), LOADING_DIALOG_TAG);
    }


    public void showLoadingDialog(int time, boolean transparent) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 防止dialog重复显示
        Fragment ft = getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        if (ft != null) {
            fragmentTransaction.remove(ft).commitAllowingStateLoss();
        }

        DialogFragment dialogFragment =
                ProgressDialogFragment.newInstanceFullscreen(time, transparent);
        dialogFragment.show(getSupportFragmentManager(), LOADING_DIALOG_TAG);
    }

    public void showLoadingDialog(String tipsMsg, boolean canclasable, ProgressDialogFragment.DismissListener listener) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 防止dialog重复显示
        Fragment ft = getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        if (ft != null) {
            fragmentTransaction.remove(ft).commitAllowingStateLoss();
        }

        ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstanceWithTips(tipsMsg, canclasable);
        // The listener must be attached before show so the dialog already has it once it is added.
        dialogFragment.setDismissListener(listener);
        dialogFragment.show(getSupportFragmentManager(), LOADING_DIALOG_TAG);
    }

    public void dismissLoadingDialog() {
        dismissLoadingDialog(false);
    }

    /**
     * With immediate true, pending transactions run first, so a dialog queued by a
     * showLoadingDialog call just before is found and dismissed; without it that lookup can miss
     * the dialog.
     */
    public void dismissLoadingDialog(boolean immediate) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        if (immediate)
            manager.executePendingTransactions();
        DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(LOADING_DIALOG_TAG);
        if (dialogFragment != null) {
            // Allowing state loss lets this run even after onSaveInstanceState without throwing.
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public boolean isShowLoadingDialog() {
        return isShowLoadingDialog(false);
    }

    /**
     * immediate works as in dismissLoadingDialog: it flushes queued shows and removals before the
     * lookup, so a just-requested dialog counts as shown.
     */
    public boolean isShowLoadingDialog(boolean immediate) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return false;
        }
        if (immediate)
            manager.executePendingTransactions();
        DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(LOADING_DIALOG_TAG);
        return dialogFragment != null;
    }



    /**
     * The builder is tied to this activity and its support fragment manager.
     */
    public void showTextTipDialog(String tips) {
        TextTipDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setText(tips)
                .show();
    }

    public void showToast(String tip) {
        ToastManager.showText(tip);
    }

    public void showToast(int id) {
        ToastManager.showResource(id);
    }

    /**
     * Empty here; DialogReceiver calls it on each broadcast, so subclasses override it to react.
     */
    public void showNativeStartFragmentDialog() {

    }

    /**
     * Package-private state shared by onPause, onResume and the receiver to keep register and
     * unregister calls paired.
     */
    boolean isRegister = false;
    DialogReceiver dialogReceiver;

    /**
     * Listens for the "com.zalvotec.who.NativeGame" action only while the activity is resumed, and
     * forwards it to showNativeStartFragmentDialog.
     */
    class DialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so the hook can touch UI directly.
            WBLogger.d("======DialogReceiver====");
            showNativeStartFragmentDialog();
        }
    }
}
