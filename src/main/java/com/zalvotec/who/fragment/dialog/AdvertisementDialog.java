/*
 * Shows an advertisement as an activity reachable by the route /advertise/enter. The advertisement
 * comes from a JSON string injected by ARouter, or else from a serialized extra. If neither yields
 * an advertisement with cells, the activity finishes at once. A global layout listener picks the
 * top or bottom close button by how much room the content leaves, and is detached in onStop and
 * reattached in onStart. The dialog closes on an allowed outside tap, a close button, an
 * auto-close timer, an RxBus action event or a successful game start, and onDestroy then tells
 * DialogManager nothing is showing.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.util.ThemeUtil;
import com.zalvotec.sdk.core.base.fragment.dialog.OnDialogDismissListener;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartSuccessListener;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartSuccessObserver;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.AdvertisementAdapter;
import com.zalvotec.sdk.psm.adv.AdvertisementActionEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Route(path = "/advertise/enter")
public class AdvertisementDialog extends AppCompatActivity implements WBGameStartSuccessListener {

    public static final String EXTRA_ADVERTISEMENT = "advertisement";
    public static final int DEFAULT_REQUEST_CODE = 0x1111;
    private static final String TAG = "AdvertisementDialog";
    /**
     * Converted to pixels in the layout listener and compared with the screen height minus the
     * content height.
     */
    private static final int BOTTOM_THRESHOLD_DP = 32; //关闭图标与底边至少要有 32dp 的间隙

    @BindView(R.id.content_rv)
    RecyclerView contentRv;
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.close_bottom_btn)
    ImageView closeBottomBtn;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;
    @Autowired
    String advertiseData;
    private OnDialogDismissListener dismissListener;
    private Advertisement advertisement;
    /**
     * Timer that finishes the activity. It is kept so that onDestroy and cancelAutoClose can
     * unsubscribe it.
     */
    private Subscription autoCloseSubscription;
    /**
     * Observer the layout listener is registered on. It is fetched again in onStart and onStop,
     * since an earlier one may no longer be alive.
     */
    private ViewTreeObserver treeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.basic_base_stand);
        setContentView(R.layout.dialog_advertisement);
        // Registered here and removed in onDestroy, so onSuccess can close the dialog at any point
        // in its lifetime.
        WBGameStartSuccessObserver.getInstance().addListener(this);
        ButterKnife.bind(this);
        // Must run before initContent, which reads the advertiseData this injection fills.
        ARouter.getInstance().inject(this);
        applyTheme();
        initContent();
    }

    protected void applyTheme() {
        ThemeUtil.applyWindowTheme(this);
        ThemeUtil.applyStatusBarTheme(this);
    }

    protected void initContent() {
        ButterKnife.bind(this);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        AdvertisementAdapter mAdapter = new AdvertisementAdapter(this);
        contentRv.setAdapter(mAdapter);


        // Example: when launched with a non-empty "advertise" JSON string, the JSON is used.
        // Invalid JSON is only logged and leaves advertisement null, so the check below finishes
        // the activity.
        if (TextUtils.isEmpty(advertiseData)) {
            advertisement = ((Advertisement) getIntent().getSerializableExtra(EXTRA_ADVERTISEMENT));
        } else {
            try {
                advertisement = new Gson().fromJson(advertiseData, Advertisement.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning right after finish keeps the rest of setup from touching a missing
        // advertisement or cell list.
        if (advertisement == null || advertisement.cells == null) {
            finish();
            return;
        }
        mAdapter.setAdvertisement(advertisement);
        mAdapter.setData(advertisement.cells);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that reach the root layout close the dialog only when the advertisement
                // allows it.
                if (advertisement.canCancelByClickOutSide()) {
                    finish();
                }
            }
        });

        if (advertisement.showCloseBtn()) {
            treeObserver = contentRv.getViewTreeObserver();

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every global layout, so the choice follows the content's current
                    // height. Example: with a threshold of 96 px, a 1920 px screen and 1500 px of
                    // content leave a gap of 420, which is more than 96, so the top button hides
                    // and the bottom one is bound. With 1850 px of content the gap is 70, so the
                    // top button is used.
                    int screenHeight = AppRuntimeUtils.getScreenHeight(AdvertisementDialog.this);
                    int bottomThreshold = ViewUtils.dpToPx(AdvertisementDialog.this, BOTTOM_THRESHOLD_DP);
                    int contentHeight = contentRv.getHeight();
                    if ((screenHeight - contentHeight) > bottomThreshold) {
                        closeBtn.setVisibility(View.GONE);
                        bindCloseButton(closeBottomBtn, advertisement);
                    } else {
                        closeBottomBtn.setVisibility(View.GONE);
                        bindCloseButton(closeBtn, advertisement);
                    }
                }
            };
            // Removed in onStop and added again in onStart.
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        } else {
            closeBtn.setVisibility(View.GONE);
            closeBottomBtn.setVisibility(View.GONE);
        }

        // A time of zero or less disables auto close. Otherwise the timer emits once after that
        // many seconds on the main thread, where onNext finishes the activity; errors and
        // completion are ignored.
        if (advertisement.autoCloseTime > 0) {
            autoCloseSubscription = Observable.timer(advertisement.autoCloseTime, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            closeOnTimeout((Long) o);
                        }

                        public void closeOnTimeout(Long o) {
                            finish();
                        }

                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered while started, to receive AdvertisementActionEvent, and unregistered in
        // onStop.
        RxBus.get().register(this);

        // Removing before adding keeps the listener registered only once. This covers the first
        // onStart, which comes right after initContent has already added it.
        if (layoutListener != null) {
            treeObserver = contentRv.getViewTreeObserver();
            treeObserver.removeOnGlobalLayoutListener(layoutListener);
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RxBus.get().unregister(this);
        // Takes the view's current observer, since the stored one may have died. The isAlive check
        // then guards removal, which throws on a dead observer.
        if (treeObserver != null) {
            treeObserver = contentRv.getViewTreeObserver();
        }
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Subscribe
    public void subscribeAction(AdvertisementActionEvent event) {
        // Only an action value of 4096 closes the dialog; other actions are ignored here.
        if (event.action == 4096) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit animation. Every close path goes through finish, so this applies to
        // all of them.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WBGameStartSuccessObserver.getInstance().removeListener(this);
        // Stops a pending auto close so the timer cannot call finish after destruction.
        if (autoCloseSubscription != null && !autoCloseSubscription.isUnsubscribed()) {
            autoCloseSubscription.unsubscribe();
        }

        // Tells DialogManager that no global dialog is showing, however this one was closed.
        DialogManager.getInstance().setShowing(false);
    }

    /**
     * Lets callers stop the auto-close timer early. The dialog then stays open until it is closed
     * another way.
     */
    public void cancelAutoClose() {
        if (autoCloseSubscription != null && !autoCloseSubscription.isUnsubscribed()) {
            autoCloseSubscription.unsubscribe();
        }
    }


    @Override
    public void onSuccess() {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone before
        // closing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed() && !isFinishing()) {
                finish();
            }
        } else {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Makes the given button visible and wires it to the analytics close. Its image comes from the
     * remote URL through Glide or from a local resource, as the advertisement specifies.
     */
    private void bindCloseButton(ImageView imageView, final Advertisement advertisement) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnalytics();
            }
        });
        imageView.setVisibility(View.VISIBLE);
        if (advertisement.isRemoteCloseBtn()) {
            Glide.with(this)
                    .load(advertisement.closeButtonImageUrl)
                    .into(imageView);
        } else {
            imageView.setImageResource(advertisement.getLocalCloseBtnResId());
        }
    }

    private void closeWithAnalytics() {
        // Records an "exit" action for this advertisement id, then closes. Only the close buttons
        // use this path.
        SensorsAnalyticsUitl.trackAdvertisementAction(this, advertisement.advId, "exit");
        finish();
    }

}
