/*
 * An activity shown as a dialog that lists an Advertisement's cells in a RecyclerView through
 * AdvertisementAdapter. The ad arrives as a JSON string injected by ARouter or as a Serializable
 * extra, and the screen finishes at once if neither yields cells. It closes on an outside tap when
 * the ad allows it, through a close button placed above or below the list after layout, on a
 * timer, or on a RxBus close event posted by the adapter. finish tells PushDialogManager no dialog
 * is showing, and onDestroy stops the timer and clears DialogManager's showing flag.
 */
package com.zalvotec.sdk.psm.adv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.fragment.dialog.OnDialogDismissListener;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Route(path = "/advertise/enter")
public class AdvertisementDialog extends AppCompatActivity implements WBGameLauncherResultListener {
    private static final String TAG = "AdvertisementDialog";

    public static final String EXTRA_ADVERTISEMENT = "advertisement";
    // dialog dismiss的code
    public static final int DISMISS_CODE = 0x1111;

    // 关闭按钮显示的阈值（dp），当广告距离屏幕底部距离大于该值的时候，才使用广告底部的关闭按钮
    private static final int CLOSE_BTN_THRESHOLD_DP = 32;

    @BindView(R2.id.content_rv)
    RecyclerView contentRv;
    @BindView(R2.id.close_btn)
    ImageView closeBtn;
    @BindView(R2.id.close_bottom_btn)
    ImageView closeBottomBtn;
    @BindView(R2.id.root_layout)
    FrameLayout rootLayout;

    private OnDialogDismissListener dismissListener;
    private Advertisement advertisement;

    /**
     * Re-fetched in onStart and onStop, because a cached observer can stop being alive.
     */
    private ViewTreeObserver viewTreeObserver;

    /**
     * Set together with viewTreeObserver only when the ad shows a close button; onStart and onStop
     * check for this before touching the listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Subscription autoCloseSubscription;

    /**
     * Package-private so the generated injector can assign it from the "advertise" extra.
     */
    @Autowired(name = "advertise")
    String advertisementJson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.basic_base_stand);
        setContentView(R.layout.dialog_advertisement);
        ButterKnife.bind(this);
        // Injection has to come before init, because init reads advertisementJson.
        ARouter.getInstance().inject(this);

        configTheme();

        init();
    }

    @Override
    public void onUserError(WBGameStartUserError error) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLaunchFailed(WBGameLauncherTaskStep task, WBGameLaunchFailInfo info) {

    }

    @Override
    public void onLaunchRejected(WBGameLauncherTaskStep task, WBGameLaunchRejectInfo rejectInfo) {

    }

    @Override
    public void onCancelled() {
        // finishIfAlive skips the call when the activity is already finishing or destroyed, so
        // finish and its PushDialogManager notice do not run twice.
        finishIfAlive();
    }

    @Override
    public void onException(Throwable error) {

    }

    private void finishIfAlive() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        finish();
    }

    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭弹窗的时候不要动画效果
        overridePendingTransition(0, 0);
        // Every close path ends here, including the timer, the close event, the buttons, outside
        // taps and init's early exit.
        PushDialogManager.getInstance().onDialogShowingChanged(false);
    }

    protected void init() {
        ButterKnife.bind(this);

        contentRv.setLayoutManager(new LinearLayoutManager(AdvertisementDialog.this));
        AdvertisementAdapter adapter = new AdvertisementAdapter(this);
        contentRv.setAdapter(adapter);

        // The JSON string wins. A missing or empty one falls back to the Serializable extra.
        if (TextUtils.isEmpty(advertisementJson)) {
            advertisement = (Advertisement)getIntent().getSerializableExtra(EXTRA_ADVERTISEMENT);
        } else {
            try {
                // A parse error is printed and leaves advertisement null, which the check below
                // turns into an immediate finish.
                advertisement = new Gson().fromJson(advertisementJson, Advertisement.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no ad or no cells there is nothing to bind, so the screen closes without showing.
        if (advertisement == null || advertisement.cells == null) {
            finish();
        } else {
            adapter.setAdvertisement(advertisement);
            adapter.setData(advertisement.cells);

            // 根据广告dialog配置的字段，用户可以点击外部取消
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The ad's flag decides whether a tap on the background closes the dialog;
                    // other taps are ignored.
                    if (advertisement.canCancelByClickOutSide()) {
                        finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if (advertisement.showCloseBtn()) {
                viewTreeObserver = contentRv.getViewTreeObserver();
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int screenHeight = DisplayUtil.getScreenHeight(AdvertisementDialog.this);
                        int minThresholdPx = ViewUtils.dp2px(AdvertisementDialog.this, CLOSE_BTN_THRESHOLD_DP);
                        // Example: on a 1920 px screen at density 3 the threshold is 96 px. A 1600
                        // px list leaves 320 px, so the bottom button is used; a 1850 px list
                        // leaves 70 px, so the top one is used.
                        if (screenHeight - contentRv.getHeight() > minThresholdPx) {
                            closeBtn.setVisibility(View.GONE);
                            bindCloseButton(closeBottomBtn, advertisement);
                        } else {
                            closeBottomBtn.setVisibility(View.GONE);
                            bindCloseButton(closeBtn, advertisement);
                        }
                    }
                };
                // The listener stays attached, so the choice is made again on every layout pass
                // until onStop removes it.
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            } else {
                closeBtn.setVisibility(View.GONE);
                closeBottomBtn.setVisibility(View.GONE);
            }

            // 自动关闭的处理
            if (advertisement.autoCloseTime > 0) {
                // Emits once after autoCloseTime seconds, for example 5 seconds, and finishes on
                // the main thread unless cancelAutoClose or onDestroy unsubscribes first. Errors
                // are ignored.
                autoCloseSubscription = Observable
                        .timer(advertisement.autoCloseTime, TimeUnit.SECONDS)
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
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * The adapter calls this before following a jumpUrl, so the timer cannot close the dialog
     * after the user has picked a link.
     */
    public void cancelAutoClose() {
        if (autoCloseSubscription != null && !autoCloseSubscription.isUnsubscribed()) {
            autoCloseSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (autoCloseSubscription != null && !autoCloseSubscription.isUnsubscribed()) {
            autoCloseSubscription.unsubscribe();
        }

        // Cleared here rather than in finish, so the flag stays set until the activity is actually
        // destroyed.
        DialogManager.getInstance().setDialogShowing(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started and unregistered in onStop, so CLOSE_ACTION events reach
        // the dialog only between those calls.
        RxBus.get().register(this);

        if (layoutListener != null) {
            viewTreeObserver = contentRv.getViewTreeObserver();
            // Removing before adding keeps repeated onStart calls from attaching the same listener
            // twice.
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RxBus.get().unregister(this);

        if (viewTreeObserver != null) {
            // The observer is fetched again because the cached one may no longer be alive.
            viewTreeObserver = contentRv.getViewTreeObserver();
        }
        // Removing a listener from an observer that is not alive throws IllegalStateException,
        // hence the isAlive check.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Subscribe
    public void subscribeAction(AdvertisementActionEvent actionEvent) {
        // Any other action code is ignored.
        if (actionEvent.action == AdvertisementActionEvent.CLOSE_ACTION) {
            finish();
        }
    }

    private void exitDialog() {
        // "exit" is logged as the click label, separate from the row_index labels that image
        // clicks use.
        SensorsAnalyticsUitl.advClick(this, advertisement.advId, "exit");
        finish();
    }

    /**
     * 绑定关闭按钮事件
     */
    private void bindCloseButton(final ImageView mCloseBtn, Advertisement advertisement) {
        // Called on every layout pass, so the listener and image are set again each time; the
        // caller has already hidden the other button.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                exitDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCloseBtn.setVisibility(View.VISIBLE);
        // The ad decides whether the button image comes from a remote URL or from a bundled
        // resource.
        if (advertisement.isRemoteCloseBtn()) {
            ImageLoaderUtils.loadUrl(AdvertisementDialog.this, advertisement.closeButtonImageUrl, mCloseBtn);
        } else {
            mCloseBtn.setImageResource(advertisement.getLocalCloseBtnResId());
        }
    }
}
