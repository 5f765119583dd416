/*
 * Shows a two-step in-app rating dialog. rateState starts on the first page, which offers three
 * choices. A choice reports a rating through the API on TaskWorker, records an analytics click,
 * and then either switches to a second page or opens the market or feedback page and dismisses.
 * Switching to the second page rewrites the title and rateItem2 and hides the other two items. On
 * the second page, rateItem2 and the close button act according to the state the first choice set.
 * Arguments are read in onCreate before initView, and directSecondPage opens straight on the
 * "like" second page.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;

import org.jetbrains.annotations.NotNull;

/**
 * 应用内评分
 */
public class RatingAppDialogFragment extends BaseDialogFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String KEY_PAGE_NAME = "pageName";
    private static final String KEY_SHOW_LIKE = "showLike";
    private static final String KEY_SHOW_DISLIKE = "showDislike";
    private static final String KEY_DIRECT_SECOND_PAGE = "directSecondPage";

    /**
     * These values serve both as reported ratings and as rateState values. As states, RATE_GOOD is
     * the first page, RATE_COMMON is the like page, and RATE_BAD and RATE_CLOSE are the dislike
     * page.
     */
    private static final int RATE_GOOD = 0;
    private static final int RATE_COMMON = 1;
    private static final int RATE_BAD = 2;
    private static final int RATE_CLOSE = 3;

    @BindView(R.id.rate_title)
    TextView rateTitle;
    @BindView(R.id.rate_item0)
    TextView rateItem0;
    @BindView(R.id.rate_item1)
    TextView rateItem1;
    @BindView(R.id.rate_item2)
    TextView rateItem2;
    @BindView(R.id.top_iv)
    ImageView topIv;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    Unbinder unbinder;

    private String pageName;
    private boolean showLike;
    private boolean showDislike;
    private boolean directSecondPage;
    private int rateState = RATE_GOOD;

    private void trackClick(String clickName, String moduleName) {
        new SensorsAnalyticsUitl.Helper()
                .pageName(pageName)
                .moduleName(moduleName)
                .buttonName(clickName)
                .track(getContext());
    }

    /**
     * The value showShop is stored under the showLike key and showReport under showDislike.
     */
    public static RatingAppDialogFragment newInstance(@NotNull String pageName,
                                                      boolean showShop,
                                                      boolean showReport,
                                                      boolean directSecondPage) {
        RatingAppDialogFragment ratingAppDialogFragment = new RatingAppDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PAGE_NAME, pageName);
        bundle.putBoolean(KEY_SHOW_LIKE, showShop);
        bundle.putBoolean(KEY_SHOW_DISLIKE, showReport);
        bundle.putBoolean(KEY_DIRECT_SECOND_PAGE, directSecondPage);
        ratingAppDialogFragment.setArguments(bundle);
        return ratingAppDialogFragment;
    }

    private void submitRating(int rating) {
        // The request is built and subscribed from a TaskWorker task, with results switched to the
        // main thread. The callbacks are empty, so success, failure and exceptions have no effect
        // on the dialog.
        TaskWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppApiServiceProvider.getApiService()
                        .reportUserRateClick(rating)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement data, String message) {

                            }

                            @Override
                            protected void onFail(int code, String message, JsonElement data) {

                            }

                            @Override
                            protected void onException(Throwable e) {

                            }
                        });
            }
        });

    }

    /**
     * Sets RATE_COMMON even on the branch that opens the market and dismisses at once.
     */
    private void handleGoodRate(boolean showLike) {
        rateState = RATE_COMMON;
        if (showLike) {
            rateTitle.setText(R.string.str_welfare_rate_like_title);
            rateItem2.setText(R.string.str_welfare_rate_like_desc);
            rateItem0.setVisibility(View.GONE);
            rateItem1.setVisibility(View.GONE);
        } else {
            ProcessUtils.openMarketPage(getActivity());
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        ImageLoaderUtils.loadResourceForFragment(this, R.drawable.rate_top_img, topIv);
        // Because the dialog is not cancelable, back and outside touches do not close it; only the
        // option paths and the close button dismiss it.
        setCancelable(false);
        // This runs after onCreate has read the arguments and shows the like page without
        // reporting any rating.
        if (directSecondPage) {
            handleGoodRate(true);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentDialog(true);
        if (getArguments() != null) {
            pageName = getArguments().getString(KEY_PAGE_NAME);
            // Missing keys default to true, true and false. Without any arguments, the fields keep
            // their Java defaults: false flags and a null pageName.
            showLike = getArguments().getBoolean(KEY_SHOW_LIKE, true);
            showDislike = getArguments().getBoolean(KEY_SHOW_DISLIKE, true);
            directSecondPage = getArguments().getBoolean(KEY_DIRECT_SECOND_PAGE, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.rating_app_fragment;
    }

    @OnClick({R.id.rate_item0, R.id.rate_item1, R.id.rate_item2, R.id.close_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rate_item0:
                // Good choice: reports 0 and moves to the like page, or opens the market when
                // showLike is false.
                handleGoodRate(showLike);
                submitRating(RATE_GOOD);
                trackClick("good", "evaluate");
                break;
            case R.id.rate_item1:
                // Common choice: the state becomes RATE_BAD, meaning the dislike page, while the
                // value reported is 1.
                rateState = RATE_BAD;
                submitRating(RATE_COMMON);
                trackClick("common", "evaluate");
                if (showDislike) {
                    rateTitle.setText(R.string.str_welfare_rate_dislike_title);
                    rateItem2.setText(R.string.str_welfare_rate_dislike_desc);
                    rateItem0.setVisibility(View.GONE);
                    rateItem1.setVisibility(View.GONE);
                } else {
                    WBRouter.navigate(getContext(), URIProtocol.FEEDBACK);
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.rate_item2:
                // On the first page rateItem2 is the bad choice. It reports 2 and sets RATE_CLOSE,
                // which is also treated as the dislike page.
                if (rateState == RATE_GOOD) {
                    rateState = RATE_CLOSE;
                    submitRating(RATE_BAD);
                    trackClick("bad", "evaluate");
                    if (showDislike) {
                        rateTitle.setText(R.string.str_welfare_rate_dislike_title);
                        rateItem2.setText(R.string.str_welfare_rate_dislike_desc);
                        rateItem0.setVisibility(View.GONE);
                        rateItem1.setVisibility(View.GONE);
                    } else {
                        WBRouter.navigate(getContext(), URIProtocol.FEEDBACK);
                        dismissAllowingStateLoss();
                    }
                } else if (rateState == RATE_BAD | rateState == RATE_CLOSE) {
                    trackClick("go_suggest", "evaluate_not_good");
                    WBRouter.navigate(getContext(), URIProtocol.FEEDBACK);
                    dismissAllowingStateLoss();
                } else if (rateState == RATE_COMMON) {
                    trackClick("go_store", "evaluate_good");
                    if (directSecondPage) {
                        submitRating(5);
                    }
                    ProcessUtils.openMarketPage(getActivity());
                    dismissAllowingStateLoss();
                }

                break;
            case R.id.close_iv:
                // Closing reports 3 only from the first page, and 4 from the like page when it was
                // opened directly. Every branch then dismisses.
                if (rateState == RATE_GOOD) {
                    submitRating(RATE_CLOSE);
                    trackClick("colse", "evaluate");
                } else if (rateState == RATE_BAD | rateState == RATE_CLOSE) {
                    trackClick("colse", "evaluate_not_good");
                } else if (rateState == RATE_COMMON) {
                    trackClick("colse", "evaluate_good");
                    if (directSecondPage) {
                        submitRating(4);
                    }
                }
                dismissAllowingStateLoss();
                break;
        }
    }
}
