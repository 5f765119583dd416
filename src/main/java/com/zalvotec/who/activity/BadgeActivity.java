/*
 * Shows a user's badge wall. It loads that user's honor data from the API and flattens the honor
 * groups into one list of headers and badges for a four-column grid. It then fills in the owner's
 * avatar, counts and display name. The user id comes from the router extra "uid", then the
 * "user_id" extra, then the signed-in user, and comparing it with the signed-in user sets the
 * owner flag given to the adapter and the badge dialog. OnDialogViewClick wears, removes or claims
 * a badge; each successful call reloads the data, and a successful wear change makes the activity
 * close with RESULT_OK.
 */
package com.zalvotec.who.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.bean.HonorData;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.user.bean.HonorsBean;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.BadgeAdapter;
import com.zalvotec.who.fragment.dialog.BadgeDialogFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/welfare/honor")
public class BadgeActivity extends BaseActivity implements IDialogViewClickListener {

    public static final String USER_ID_KEY = "user_id";
    /**
     * hasChanged turns true only after a successful wear or remove call, and finish and
     * onBackPressed then report RESULT_OK. isSelf is set by initUserId.
     */
    private boolean hasChanged = false, isSelf = false;

    /**
     * Filled by ARouter inject in onCreate; it may still be null or empty here, in which case
     * initUserId supplies a fallback.
     */
    @Autowired(name = "uid")
    String userId;

    @BindView(R.id.action_bar_container)
    View mToolBarLayout;

    @BindView(R.id.badge_list)
    RecyclerView badgeList;

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.badge_count)
    TextView badgeCountTv;

    @BindView(R.id.achievement_count)
    TextView achievementCountTv;

    @BindView(R.id.badge_layout)
    RelativeLayout mBadgeLayout;

    @BindView(R.id.name)
    TextView nameTv;

    HonorData honorData;

    /**
     * Created on the first successful load and reused afterwards. Later loads refill the same
     * items list object in place and only call notifyDataSetChanged.
     */
    private BadgeAdapter badgeAdapter;


    /**
     * Claims the prize of an honor's mission while a tips dialog is shown with a 10 * 1000 ms (10
     * s) duration. Every outcome dismisses the dialog and shows a toast, and only success reloads
     * the honor data.
     */
    private void redeemPrize(HonorsBean data) {
        TipsDialog.getInstance().showTipsTimed(BadgeActivity.this, "", 10 * 1000L);
        // The request uses the signed-in user's id, not userId, so the prize is claimed by the
        // viewer.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().acceptMissionPrize(UserInfoSPManager.getInstance().getUserId(), data.getMissionId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<HonorData.PrizeData>() {
                    @Override
                    protected void onFail(int i, String s, HonorData.PrizeData prizeData) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(s);
                    }

                    @Override
                    protected void onSuccess(HonorData.PrizeData prizeData, String s) {
                        showToast(prizeData.getDesc());
                        loadHonorData();
                        TipsDialog.getInstance().dismissTips();
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(throwable.getMessage());
                    }
                }));

    }

    /**
     * 穿戴或卸下勋章
     */
    private void takeBadge(int badgeID, int takeOn) {
        // takeOn is 1 to wear and 0 to remove, matching the values OnDialogViewClick sends.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().setMedalOnOff(badgeID, takeOn) //穿戴/卸下
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        // Only failure code 20000 with a non-empty message shows a toast; any
                        // other failure code shows nothing.
                        if (i == 20000 && !TextUtils.isEmpty(s)){
                            ToastManager.show(s);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        loadHonorData();
                        // Marks the wall as changed, so the caller receives RESULT_OK when this
                        // activity closes.
                        hasChanged = true;
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Fetches the honors of userId, which may be another user. Success stores the data, rebuilds
     * items, sets up or refreshes the grid, then fills the header. Failures and exceptions show
     * their message as a toast.
     */
    private void loadHonorData() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getHonorList(userId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<HonorData>() {
                    @Override
                    protected void onFail(int i, String s, HonorData honorData) {
                        showToast(s);
                    }

                    @Override
                    protected void onSuccess(HonorData honorData, String s) {
                        BadgeActivity.this.honorData = honorData;
                        flattenHonors(honorData);

                        if (badgeAdapter == null) {
                            badgeAdapter = new BadgeAdapter(BadgeActivity.this);
                            badgeAdapter.setOwner(isSelf);
                            // Four columns: a group header spans all 4 and so fills a row, and
                            // each badge spans 1. For example, items [A, a1, a2, B, b1] give spans
                            // 4, 1, 1, 4, 1, so a1 and a2 share a row and B starts a new one.
                            final GridLayoutManager manager = new GridLayoutManager(BadgeActivity.this, 4);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int i) {
                                    // Positions past the end of items get span 1 instead of an
                                    // IndexOutOfBoundsException from get.
                                    if (i >= items.size())
                                        return 1;

                                    return items.get(i) instanceof HonorData.HonorGroupsBean ? 4 : 1;
                                }
                            });
                            badgeAdapter.setData(items);
                            badgeAdapter.setSpanSizeDisabled(true);
                            badgeList.setLayoutManager(manager);
                            badgeList.setHasFixedSize(true);
                            badgeList.setItemAnimator(new DefaultItemAnimator());
                            badgeList.setAdapter(badgeAdapter);
                            //点击
                            badgeAdapter.setOnBadgeClickListener(new BadgeAdapter.OnBadgeClickListener() {
                                @Override
                                public void onBadgeClick(HonorsBean honor, int position) {
                                    // Opens the badge dialog at the top, offset by 80 times the
                                    // screen density in pixels (240 px at density 3.0), with the
                                    // owner flag and the tapped honor.
                                    BadgeDialogFragment.newBuilder(BadgeActivity.this,getSupportFragmentManager())
                                            .setGravity(Gravity.TOP)
                                            .setYOffset((int) (DisplayUtil.getDensity(BadgeActivity.this) * 80f))
                                            .setOwner(isSelf)
                                            .setHonor(honor)
                                            .show();


                                }
                            });

                        } else {
                            // A plain notify is enough, because flattenHonors refilled the list
                            // object passed to setData on the first load.
                            badgeAdapter.notifyDataSetChanged();
                        }

                        // honorData was just assigned from the response, so this only skips the
                        // header when the response carried no data.
                        if (BadgeActivity.this.honorData != null) {
                            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(BadgeActivity.this, BadgeActivity.this.honorData.getOwner().getIcon(), avatar);
                            badgeCountTv.setText(BadgeActivity.this.honorData.getOwner().getHonorCount() + WBContext.getAppContext().getString(R.string.app_str_auto_2125));
                            achievementCountTv.setText(BadgeActivity.this.honorData.getOwner().getAchievePoints() + WBContext.getAppContext().getString(R.string.app_str_auto_1953));
                            // The name label is set to whatever remark loadRemark returns for the
                            // user id and owner name, formatted by Utils.formatName.
                            RemarkDWManager.getInstance().loadRemark(userId, BadgeActivity.this.honorData.getOwner().getName(), new DWCallBack<RemarkDWDataResult>() {
                                @Override
                                public void onResult(RemarkDWDataResult data) {
                                    nameTv.setText(Utils.formatName(data.remark));
                                }
                            });
                        }

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                }));
    }

    private List<Object> items;

    /**
     * Emits each group once, just before its first honor, followed by every honor of that group.
     * For example, A with [a1, a2] and B with [b1] give [A, a1, a2, B, b1]. A group with no honors
     * adds nothing, not even its header.
     */
    private void flattenHonors(HonorData honorData) {
        // Clearing rather than replacing keeps the same list object that the adapter and the span
        // lookup read.
        if (null == items) items = new ArrayList<>();
        else items.clear();

        for (HonorData.HonorGroupsBean honorGroups : honorData.getHonorGroups()) {
            for (int i = 0, size = honorGroups.getHonors().size(); i < size; ++i) {
                if (i == 0) items.add(honorGroups);
                items.add(honorGroups.getHonors().get(i));
            }
        }
    }

    /**
     * Keeps the first non-empty id from three sources: the injected "uid" extra, then the
     * "user_id" extra, then the signed-in user. It must therefore run after ARouter inject. isSelf
     * is true whenever the chosen id equals the signed-in id, including the fallback.
     */
    private void initUserId() {
        if (TextUtils.isEmpty(userId)) userId = getIntentStringExtra(USER_ID_KEY);

        if (TextUtils.isEmpty(userId)) userId = UserInfoSPManager.getInstance().getUserId();

        isSelf = TextUtils.equals(userId, UserInfoSPManager.getInstance().getUserId());
    }

    private void styleToolbar() {
        setNavigationIconCus(R.drawable.back_white);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.transparent));
        setTitle(R.string.title_badge_wall);
        setMiddleTitleRGBColor(Color.WHITE);
    }

    /**
     * Only the get-badge button is handled. The honor comes from the bundle under "honor", and if
     * it is missing the click is ignored. Status 3 toggles wearing: a worn badge (takeOnStatus 1)
     * is removed with 0, and any other is worn with 1. Status 2 claims the prize; other statuses
     * do nothing.
     */
    @Override
    public void OnDialogViewClick(View v, Bundle bundle) {
        switch (v.getId()) {
            case R.id.get_badge_btn:
                HonorsBean behavior = (HonorsBean) bundle.getSerializable("honor");
                if (behavior == null) return;
                int status = behavior.getStatus();
                switch (status) {
                    case 3:// 穿戴/卸下
                        if (behavior.getTakeOnStatus() == 1) {// 1:已穿戴
                            takeBadge(behavior.getHonorId(), 0);
                        } else {
                            takeBadge(behavior.getHonorId(), 1);
                        }
                        break;
                    case 2:// 待领奖
                        redeemPrize(behavior);
                        break;

                }
                break;
        }
    }

    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.enableFitsSystemWindows(mBadgeLayout);
        ThemeUtil.applyBottomPadding(this, badgeList);
    }

    @Override
    public void finish() {
        if (hasChanged) setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (hasChanged) setResult(Activity.RESULT_OK);
        super.onBackPressed();
        WBLogger.d("onBackPressed");
    }

    /**
     * The order matters. Views are bound before use, inject fills userId before initUserId reads
     * it, the toolbar exists before it is styled, and configTheme runs on the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initUserId();
        initializeToolbar();
        fixToolBar(mBadgeLayout, true);
        styleToolbar();
        loadHonorData();
        configTheme();

    }
}
