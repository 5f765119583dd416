/*
 * Shows one lottery entry. onCreate resolves its id and image from router injection or Intent
 * extras, builds a list header, and requests the entry with getCaiCaiDetail. The JSON response is
 * parsed into detail and shown by bindDetail, which fills the header, picks a state badge and
 * installs a fresh CaiCaiDetailAdapter. toggleOpenState flips openMode and the open button's look
 * and pushes the mode into the adapter. Tapping an option row opens a BuyCaicaiDialogFragment
 * unless detail.state is "1", "2" or "-1", which show a toast instead; refreshDetail and a bus
 * event tagged get_caicai_detial reload the entry.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CaiCaiDetail;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.CaiCaiDetailAdapter;
import com.zalvotec.who.fragment.BuyCaicaiDialogFragment;
import com.zalvotec.who.widget.CustomerListView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/lottery/detail")
public class LotteryDetailActivity extends BaseActivity {
    private static final String TAG = LotteryDetailActivity.class.getSimpleName();
    /**
     * Recreated on each tap of an eligible option row; only the latest instance is kept here.
     */
    BuyCaicaiDialogFragment buyDialog;

    /**
     * Intent extra keys, read in onCreate only when router injection left lotteryId or
     * lotterImageStr empty.
     */
    public static final String EXTRA_LOTTERY_ID = "lotteryId";
    public static final String EXTRA_LOTTERY_IMAGE = "lotteryImage";


    /**
     * Bound by ButterKnife.bind in onCreate, which must run before initHeaderView attaches the
     * header to this list.
     */
    @BindView(R.id.lv)
    CustomerListView lv;

    /**
     * Header widgets, looked up in initHeaderView from the inflated header layout rather than
     * bound by ButterKnife.
     */
    ImageView headBgView;
    ImageView iconView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView totalMoneyView;
    TextView openView;
    ImageView stateView;


    /**
     * Id of the entry to load. Router injection comes first and the Intent extra is the fallback;
     * the id is reused for refreshes and passed to the dialog.
     */
    @Autowired
    String lotteryId;
    /**
     * Optional URL for the header background; when empty, bindDetail falls back to the host's icon
     * image.
     */
    @Autowired
    String lotterImageStr;
    private View headerView;
    /**
     * 0 while the open controls are hidden and 1 while shown; changed only by toggleOpenState and
     * reapplied to each new adapter in bindDetail.
     */
    private int openMode = 0;

    private Gson gson = new Gson();

    /**
     * Latest parsed response; null until the first successful getCaiCaiDetail callback, and the
     * row and avatar handlers read it.
     */
    private CaiCaiDetail detail;

    private CaiCaiDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caicai_detail);
        // Injection runs before the fallbacks below, so non-empty router values win over Intent
        // extras.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);


        Intent intent = getIntent();

        // 初始化
        if (TextUtils.isEmpty(lotteryId)) {
            lotteryId = intent.getStringExtra(EXTRA_LOTTERY_ID);
        }
        if (TextUtils.isEmpty(lotterImageStr)) {
            if (intent.hasExtra(EXTRA_LOTTERY_IMAGE)) {
                lotterImageStr = intent.getStringExtra(EXTRA_LOTTERY_IMAGE);
            }
        }
        initHeaderView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take the first positions, so position - hc is the index into
                // detail.options. With one header, position 3 maps to option 2; taps on the header
                // itself only get tracked.
                int hc = lv.getHeaderViewsCount();

                if (position >= hc) {
                    // States "1", "2" and "-1" each block the dialog with their own toast; every
                    // other state opens it.
                    if (detail.state.equals("1")) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2100));
                    } else if (detail.state.equals("2")) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2101));
                    } else if (detail.state.equals("-1")) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2102));
                    } else {
                        buyDialog = new BuyCaicaiDialogFragment();
                        buyDialog.setLottery(lotteryId, position - hc,
                                detail.options.get(position - hc));
                        buyDialog.show(getSupportFragmentManager(), "buy_caicai");
                    }
                }
                // Tracking runs for every tap, header or option.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The result arrives asynchronously and binds on the main thread.
        getCaiCaiDetail(lotteryId);
    }

    public void initHeaderView() {
        // Inflated without a parent so the list can take it as its header.
        headerView = LayoutInflater.from(this).inflate(R.layout.caicai_header_layout, null, false);
        headBgView = (ImageView) headerView.findViewById(R.id.headBgImageView);
        iconView = (ImageView) headerView.findViewById(R.id.iv_icon);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        totalMoneyView = (TextView) headerView.findViewById(R.id.jinbi_count);
        coinTypeView = (TextView) headerView.findViewById(R.id.tv_coin_type);
        openView = (TextView) headerView.findViewById(R.id.tv_open);

        stateView = (ImageView) headerView.findViewById(R.id.iv_state);


        // Attached once; later binds only update the widgets inside it.
        lv.setHeadView(headerView);


        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toggleOpenState();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @OnClick(R.id.left_button)
    protected void quit() {
        finish();
    }

    private boolean firstLoad = true;

    /**
     * Runs on the main thread after each successful load. Texts, open button visibility, badge and
     * adapter are refreshed every time, while images load only once.
     */
    private void bindDetail() {
        // images are only loaded on the first bind
        if (firstLoad) {
            // A passed-in image wins for the background, while the round avatar always uses the
            // host icon.
            String imgUrl = TextUtils.isEmpty(lotterImageStr) ? detail.host.iconImg : lotterImageStr;
            ImageLoaderUtils.loadCircleWithDiskCacheDefault(LotteryDetailActivity.this, detail.host.iconImg, iconView);
            ImageLoaderUtils.loadUrl(LotteryDetailActivity.this, imgUrl, headBgView);
        }
        // Cleared after the first bind so refreshes keep the images already loaded.
        firstLoad = false;
        nameView.setText(detail.host.username);
        contentView.setText(detail.content);
        timeView.setText(detail.timeDesc);
        totalMoneyView.setText(detail.totalMoney);
        // currencyType 1 shows the create_caicai_coin_doudou label; any other value shows str_jin.
        if (detail.currencyType == 1) {
            coinTypeView.setText(getResources().getString(R.string.create_caicai_coin_doudou));
        } else {
            coinTypeView.setText(getResources().getString(R.string.str_jin));
        }

        // Only a null hint hides the hint view; an empty non-null hint still makes it visible.
        if (detail.hint != null) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(detail.hint);
        } else {
            tvHint.setVisibility(View.GONE);
        }

        // The open button appears only when the host uid matches the stored user id and the state
        // is "0" or "1".
        if (detail.host.uid.equals(UserInfoSPManager.getInstance().getUserId()) && (detail.state.equals("0") || detail.state.equals("1"))) {
            openView.setVisibility(View.VISIBLE);
        } else {
            openView.setVisibility(View.GONE);
        }
        // Only states "-1" and "2" set a badge image; other states leave stateView as it is.
        if (detail.state.equals("-1")) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(R.drawable.caicai_diamiss);
        } else if (detail.state.equals("2")) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(R.drawable.caicai_finished);
        }
        // A fresh adapter replaces the old one on each bind, so the current openMode is applied to
        // it through setShowOpen.
        adapter = new CaiCaiDetailAdapter(this, detail.options, detail.state, String.valueOf(detail.resultOptionId), lotteryId, detail.currencyType);
        adapter.setShowOpen(openMode == 1);
        lv.setAdapter(adapter);
        // Avatar taps look up the host by uid and open that user's page through fetchUserInfo.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
               fetchUserInfo(detail.host.uid);
               SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private TextView coinTypeView;

    /**
     * Text, color, background and adapter mode change together, so the button always matches what
     * the list shows. The method relies on adapter, which is first set in bindDetail.
     */
    protected void toggleOpenState() {
        if (openMode == 0) {
            openView.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1980));
            openView.setTextColor(getResources().getColor(R.color.red));
            openView.setBackgroundResource(R.drawable.caicai_open_cancel_bg);
            openMode = 1;
            adapter.setShowOpen(true);
        } else {
            openView.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2103));
            openView.setTextColor(getResources().getColor(R.color.white));
            openView.setBackgroundResource(R.drawable.caicai_open_bg);
            openMode = 0;
            adapter.setShowOpen(false);
        }
    }


    /**
     * Reloads only when an id is known; the result rebinds through bindDetail without reloading
     * images.
     */
    public void refreshDetail() {
        if (!TextUtils.isEmpty(lotteryId))
            getCaiCaiDetail(lotteryId);
    }

    /**
     * Failures and exceptions are ignored, so a failed lookup leaves the screen unchanged. The
     * subscription joins mCompositeSubscription with the other requests.
     */
    private void fetchUserInfo(final String uid) {
        Subscription mSubscription = HttpBaseApiServiceProvider.getApiService().getUserInfo(uid, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo, String mgs) {
                        AppRuntimeUtils.openUserInfo(LotteryDetailActivity.this, userInfo);
                    }

                    @Override
                    protected void onFail(int resultCode, String message, UserInfo data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    /**
     * Also subscribed on RxBus under tag get_caicai_detial, so a post with that tag reloads and
     * rebinds using the posted id.
     */
    @Subscribe(tags = {
            @Tag("get_caicai_detial")
    })
    public void getCaiCaiDetail(String cc_id) {
        // The request runs on the io scheduler and delivers on the main thread, so onData may
        // touch views.
        Subscription mSubscription = AppApiServiceProvider.getApiService().getLotteryInfo(cc_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    protected void onData(String data) {
                        // Replaces the previous detail before binding, so the handlers read the
                        // newest data.
                        detail = gson.fromJson(data, CaiCaiDetail.class);
                        bindDetail();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }
    /**
     * Bound by ButterKnife like lv, and bindDetail uses it only after binding.
     */
    @BindView(R.id.tv_hint)
    TextView tvHint;
}
