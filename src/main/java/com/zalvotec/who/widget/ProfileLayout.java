/*
 * Header for the signed-in user's profile screen. It inflates its layout into this FrameLayout and
 * fills in name, avatar and ID from stored user preferences. It also wires up throttled click
 * handlers, but skips both steps in the layout editor. The host then supplies server data through
 * setMyselfPage, which covers currencies, level score, VIP icon, avatar frame and name colours,
 * and through setMyselfGridView, which builds the feature grid. Several handlers cast hostContext
 * to Activity or FragmentActivity, so the view has to be built with an activity context.
 */
package com.zalvotec.who.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ProfileConfigAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ProfileLayout extends FrameLayout {
    ImageView littleRedDot;
    ImageView avatarImage;
    ShimmerTextView nameText;
    ImageView vipImage;
    TextView uidText;
    LinearLayout nameLayout;
    RecyclerView configRecycler;
    /**
     * The constructor's context, used for inflation, image loading, navigation and dialogs.
     */
    private Context hostContext;
    private ProfileConfigAdapter configAdapter;
    private List<ProfileGetMySelfPage.ListBean.ItemsBean> funItems;
    ProgressBar scoreProgress;
    TextView scoreText;
    TextView levelText;
    ConstraintLayout levelLayout;
    UserCurrencyLayout currencyLayout;
    /**
     * Set by setMyselfPage. The level row does nothing when it is clicked while this is empty.
     */
    private String levelUpUrl;
    TextView copyButton;
    TextView editButton;

    /**
     * The shorter constructors chain to the three-argument form, so initViews runs once for every
     * route.
     */
    public ProfileLayout(@NonNull Context context) {
        this(context, null);
    }

    public ProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        initViews();
    }

    private void initViews() {
        funItems = new ArrayList<>();
        // With attachToRoot true, the returned view is this layout, so lookups search the inflated
        // children.
        View view = LayoutInflater.from(hostContext).inflate(R.layout.profile_header, ProfileLayout.this, true);
        littleRedDot = view.findViewById(R.id.little_red_dot);
        editButton = view.findViewById(R.id.edit_btn);
        avatarImage = view.findViewById(R.id.avatar_iv);
        nameText = view.findViewById(R.id.name_tv);
        vipImage = view.findViewById(R.id.vip_img);
        nameLayout = view.findViewById(R.id.name_layout);
        uidText = view.findViewById(R.id.uid_tv);
        copyButton = view.findViewById(R.id.copy);
        configRecycler = view.findViewById(R.id.profile_config_view);
        scoreProgress = view.findViewById(R.id.score_progress);
        scoreText = view.findViewById(R.id.user_score);
        levelText = view.findViewById(R.id.user_level);
        levelLayout = view.findViewById(R.id.level_layout);
        currencyLayout = view.findViewById(R.id.user_currency_layout);
        // In the layout preview, only the view references are set up. Preference reads, image
        // loads and Rx subscriptions are skipped.
        if (isInEditMode()) return;
        setNickName();
        setAvatarImage();
        updateUidText();
        bindClicks();
    }

    private void bindClicks() {
        // throttleFirst lets through only the first click in each 500 ms window, so a double tap
        // opens the preview once.
        RxView.clicks(avatarImage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (hostContext != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.imgUrlSmall = UserInfoSPManager.getInstance().getSmallIconUrl();
                    userInfo.uid = UserInfoSPManager.getInstance().getUserId();
                    // The preview gets both the large and small icon URLs from stored preferences.
                    // The cast needs an Activity context.
                    IntentManager.showImagePreview((Activity) hostContext, avatarImage, UserInfoSPManager.getInstance().getLargeIconUrl(), userInfo.imgUrlSmall, null);
                }
            }
        });
        RxView.clicks(nameText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (hostContext != null) {
                    AppRuntimeUtils.openUserProfile(hostContext, UserInfoSPManager.getInstance().getUserId());
                }
            }
        });
        RxView.clicks(uidText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (hostContext != null) {
                    showUidDialog();
                }
            }
        });
        // The copy button opens the same dialog as the ID text. Copying happens only when the
        // dialog is confirmed.
        RxView.clicks(copyButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (hostContext != null) {
                    showUidDialog();
                }
            }
        });
        RxView.clicks(editButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (hostContext != null) {
                    WBRouter.navigate(hostContext, URIProtocol.EDIT_USER_INFO);
                    // The first click's time is stored once. A click more than 24 hours
                    // (86,400,000 ms) later sets the expired flag. On the first click itself the
                    // difference is about zero, so the flag stays unset.
                    if (UserInfoSPManager.getInstance().getEditInfoClickTime() == 0) {
                        UserInfoSPManager.getInstance().setEditInfoClickTime(System.currentTimeMillis());
                    }
                    if (UserInfoSPManager.getInstance().getEditInfoClickTime() != 0 && System.currentTimeMillis() - UserInfoSPManager.getInstance().getEditInfoClickTime() > 24 * 3600 * 1000) {
                        UserInfoSPManager.getInstance().setEditInfoExpired(true);
                    }
                }
            }
        });
        RxView.clicks(levelLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!TextUtils.isEmpty(levelUpUrl)) {
                    WBRouter.navigate(getContext(), levelUpUrl);
                }
            }
        });
    }

    private void updateUidText() {
        StringBuilder idBuilder = new StringBuilder();
        // In custom-ID mode, the label is the configured name followed by ": ". Otherwise a string
        // resource and a space are used. A label "ID" and user 1001 give "ID: 1001".
        if (1 == AppInfoSPManager.getInstance().getCustomIdSwitch()) {
            idBuilder.append(AppInfoSPManager.getInstance().getCustomIdName()).append(": ");
        } else {
            idBuilder.append(getResources().getString(R.string.str_wanba_uid)).append(" ");
        }
        idBuilder.append(UserInfoSPManager.getInstance().getUserId());
        uidText.setText(idBuilder.toString());
    }

    /**
     * This only acts when VIP icons are enabled and the stored member level is above zero. Names
     * longer than 8 characters pull the icon 2 dp toward the name; shorter names get a 5 dp gap.
     * The icon's layout params must be ConstraintLayout params.
     */
    private void updateVipMargin() {
        if (hostContext != null && 1 == AppInfoSPManager.getInstance().getVipIconShow() && UserInfoSPManager.getInstance().getMemberLevel() > 0) {
            if (UserInfoSPManager.getInstance().getUsername().length() > 8) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vipImage.getLayoutParams();
                params.setMarginStart(DisplayUtil.dip2px(hostContext, -2f));
                vipImage.setLayoutParams(params);
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vipImage.getLayoutParams();
                params.setMarginStart(DisplayUtil.dip2px(hostContext, 5f));
                vipImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Detaches the host's listener from the grid adapter, if one was created.
     */
    public void clearConfigClickListener() {
        if (configAdapter != null) {
            configAdapter.setProfileConfigClickListener(null);
        }
    }

    /**
     * Confirming copies the stored user ID to the clipboard and shows a toast; cancelling does
     * nothing. The dialog is shown with an empty tag through the FragmentActivity's fragment
     * manager.
     */
    public void showUidDialog() {
        IWanBaDialogFragment.builder(hostContext)
                .setTitleRes(R.string.str_wanba_id_title)
                .setMessage(hostContext.getString(R.string.str_wanba_id_desc, UserInfoSPManager.getInstance().getUserId()))
                .setMessage(hostContext.getString(R.string.str_wanba_id_desc, UserInfoSPManager.getInstance().getUserId()))
                .setPositiveTextRes(R.string.str_copy)
                .setNegativeTextRes(R.string.str_cancel)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String tag, String dialogName, Bundle bundle) {
                        AppRuntimeUtils.copyText(UserInfoSPManager.getInstance().getUserId(), hostContext);
                        ToastManager.showToast(hostContext.getString(R.string.str_has_copied));
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(((FragmentActivity) hostContext).getSupportFragmentManager(), "");
    }

    public void setAvatarImage() {
        // With no stored URL, nothing is loaded and the avatar view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getSmallIconUrl())) {
            ImageLoaderUtils.loadCircleWithIntPlaceholder(hostContext, UserInfoSPManager.getInstance().getSmallIconUrl(), R.drawable.avatar_placeholder_img, avatarImage);
        }
    }

    public void setLittleRedVisible(boolean visible) {
        littleRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Custom-ID mode hides both the feature grid and the level row; every other value shows them.
     */
    public void setMineOptionHide() {
        if (1 == AppInfoSPManager.getInstance().getCustomIdSwitch()) {
            configRecycler.setVisibility(View.GONE);
            levelLayout.setVisibility(GONE);
        } else {
            configRecycler.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty list is ignored and the current items stay. The adapter is created only
     * once, on the same funItems list, so later calls refresh its contents but keep the listener
     * from the first call.
     */
    public void setMyselfGridView(List<ProfileGetMySelfPage.ListBean.ItemsBean> funList,
                                  final ProfileConfigAdapter.OnProfileConfigClickListener onProfileConfigClickListener) {
        if (null != funList && funList.size() > 0) {
            funItems.clear();
            funItems.addAll(funList);
            if (null != funItems && funItems.size() > 0) {
                if (null == configAdapter) {
                    configAdapter = new ProfileConfigAdapter(hostContext, funItems);
                    configAdapter.setProfileConfigClickListener(onProfileConfigClickListener);
                }
                // Up to five columns. Three items give 3 columns; seven items give 5 columns over
                // two rows. Vertical scrolling is turned off so the grid does not scroll inside
                // the page.
                configRecycler.setLayoutManager(new GridLayoutManager(hostContext, Math.min(funItems.size(), 5)) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                configRecycler.setAdapter(configAdapter);
            }
        }
    }

    /**
     * Currency values are stored in preferences first, and then currencyLayout is refreshed.
     */
    public void setMyselfPage(ProfileGetMySelfPage.MySelfInfo mySelfInfo) {
        UserInfoSPManager.getInstance().setMoney(mySelfInfo.money);
        UserInfoSPManager.getInstance().setDiamond(mySelfInfo.diamond);
        UserInfoSPManager.getInstance().setDouCount(mySelfInfo.douCount);
        currencyLayout.refreshCounts();
        if (!TextUtils.isEmpty(mySelfInfo.level)) {
            levelText.setText("Lv" + mySelfInfo.level);
        }

        // The bar's maximum is the score span of the level, and progress is the span minus the
        // score still needed, floored at 0. A span of 500 with 120 needed gives 380 of 500.
        // Non-numeric strings throw NumberFormatException, which is not caught here.
        if (!TextUtils.isEmpty(mySelfInfo.updateNeedScore) && !TextUtils.isEmpty(mySelfInfo.levelDiffScore)) {
            scoreText.setText(String.format(getResources().getString(R.string.str_update_need_score1), mySelfInfo.updateNeedScore));
            scoreProgress.setMax(Integer.parseInt(mySelfInfo.levelDiffScore));
            int progress = Integer.parseInt(mySelfInfo.levelDiffScore) - Integer.parseInt(mySelfInfo.updateNeedScore);
            scoreProgress.setProgress(Math.max(progress, 0));
        }
        levelUpUrl = mySelfInfo.levelUpBarJumpUrl;
        // setVip also stores the member level, which updateVipMargin reads later.
        setVip(mySelfInfo.memberLevel);
        // 头像框
        HeaderDressManager.load(HeaderDressView.builder(hostContext).
                setTargetAt(avatarImage, -1), mySelfInfo.headDressList);
        nameText.setShimmerColorInfo(mySelfInfo.colorfulUsernameInfo);
    }

    /**
     * The margin is adjusted from the stored name and level before the text is set.
     */
    public void setNickName() {
        updateVipMargin();
        nameText.setText(UserInfoSPManager.getInstance().getUsername());
        nameText.setShimmerColorInfo(UserInfoSPManager.getInstance().getColorfulUsernameInfo());
    }

    /**
     * The icon is shown only when the app switch equals 1 and the level is above zero. In every
     * other case it is hidden and its click listener is left as it was.
     */
    public void setVip(int level) {
        if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
            if (level > 0) {
                String vipUrl = VipIconUrlUtils.getSmallIconUrl(level);
                vipImage.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(hostContext, vipUrl, vipImage);
                UserInfoSPManager.getInstance().setMemberLevel(level);
                vipImage.setOnClickListener(view -> onVipClick(view));
            } else {
                vipImage.setVisibility(View.GONE);
            }
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onVipClick(View v) {
        String vipUrl = AppInfoSPManager.getInstance().getViplink();
        WBRouter.navigate(getContext(), vipUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
