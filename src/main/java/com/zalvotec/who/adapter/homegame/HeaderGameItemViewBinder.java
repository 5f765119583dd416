/*
 * Renders the home page header row from a HomeHeaderBaan: avatar with head dress, username with
 * shimmer colors, level, currency counts, an optional package entry and a small ad banner.
 * onCreateViewHolder inflates the layout and stores its context in the shared field that
 * onBindViewHolder and both click handlers use later, so a holder must be created before any bind.
 * User name, level and the hide flags are read from the preference managers, not from the item.
 * The item supplies the icon, head dress list, custom package data and ad data. Small ad clicks go
 * to the listener registered here, which is handed to the banner at bind time.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.HomeHeaderBaan;
import com.zalvotec.model.HomeSmallAdItemBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.UserCurrencyLayout;
import com.zalvotec.who.widget.banner.HomeSmallAdRecyclerBanner;

import java.util.ArrayList;

public class HeaderGameItemViewBinder
        extends ItemViewBinder<HomeHeaderBaan, HeaderGameItemViewBinder.HeaderViewHolder> {
    /**
     * Passed to the banner on each bind, so a listener set after a row is bound only reaches rows
     * bound later.
     */
    private OnItemHomeSmallAdClickListener onItemHomeSmallAdClickListener;
    /**
     * Assigned from the inflated root in onCreateViewHolder and shared by all holders this binder
     * creates.
     */
    Context context;

    /**
     * 设置小广告监听器
     * @param listener 监听器
     */
    public void setOnItemHomeSmallAdClickListener(OnItemHomeSmallAdClickListener listener) {
        this.onItemHomeSmallAdClickListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull HomeHeaderBaan item) {
        // An item without data binds nothing, so a recycled holder keeps whatever its previous
        // bind showed.
        if (item.getData() == null) {
            return;
        }
        HomeHeaderBaan.DataBean data = item.getData();
        ImageLoaderUtils.loadCircleWithDiskCacheDefault(context, data.getIconImg(), holder.ivUserIcon);
        // The head dress is layered onto the same avatar view that the circle image was just
        // loaded into.
        HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTargetAt(holder.ivUserIcon, -1).setClipDepth(0),
                data.getHeadDressList(), holder);
        holder.tvUserName.setText(UserInfoSPManager.getInstance().getUsername());
        holder.tvUserName.setShimmerColorInfo(UserInfoSPManager.getInstance().getColorfulUsernameInfo());
        // The stored level is formatted into a string resource rather than shown raw.
        holder.tvLevel.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1963, UserInfoSPManager.getInstance().getLevel()));
        // Either flag equal to 1 hides the currency counts. For example, diamond hide 1 with
        // banner hide 0 only hides them, while banner hide 1 also pulls the header root up with a
        // -85dp bottom margin.
        if (1 == AppInfoSPManager.getInstance().getHomeDiaMondAndGoldHide()
                || 1 == AppInfoSPManager.getInstance().getHomeBannerHide()) {
            holder.userCurrencyLayout.setVisibility(View.GONE);
            if (1 == AppInfoSPManager.getInstance().getHomeBannerHide()) {
                // The cast assumes the row sits in a RecyclerView with a GridLayoutManager, whose
                // items carry GridLayoutManager.LayoutParams.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.headRootLayout.getLayoutParams();
                ViewUtils.setMargins(layoutParams, 0, 0, 0, ViewUtils.dpToPx(context, -85.0F));
                holder.headRootLayout.setLayoutParams(layoutParams);
            }
        } else {
            holder.userCurrencyLayout.setVisibility(View.VISIBLE);
            // Counts are refreshed only while the layout is visible.
            holder.userCurrencyLayout.refreshCounts();
        }
        // 头像点击跳到个人中心
        RxUtil.throttleClicksDefault(holder.ivUserIcon, (aVoid) -> {
            onUserIconClick(aVoid);
        });
        // The package entry needs custom data. Its icon shows only for a non-empty URL, and its
        // numeric title shows only when non-zero, so a title of 5 displays as "5" and 0 hides the
        // text.
        if (data.getCustom() != null) {
                holder.packageLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getCustom().getIcon())) {
                    holder.packIcon.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadUrl(context, data.getCustom().getIcon(), holder.packIcon);
                } else {
                    holder.packIcon.setVisibility(View.GONE);
                }
                if (data.getCustom().getTitle() != 0) {
                    holder.packageText.setVisibility(View.VISIBLE);
                    holder.packageText.setText(String.valueOf(data.getCustom().getTitle()));
                } else {
                    holder.packageText.setVisibility(View.GONE);
                }
            // The click is wired only inside this branch, so onPackageClick can rely on
            // getCustom() being non-null.
            RxUtil.throttleClicksDefault(holder.packageLayout, (aVoid) -> {
                onPackageClick(data, aVoid);
            });
            } else {
                holder.packageLayout.setVisibility(View.GONE);
            }
        // A non-empty ad list wins. Otherwise a single banner item is built from the ad's own
        // fields when isShow is set and mainImg is non-empty. Otherwise the banner is hidden.
        if (item.adData != null && item.adData.data != null && item.adData.data.size() > 0) {
            holder.smallAdBanner.setVisibility(View.VISIBLE);
            holder.smallAdBanner.setHomeSmallAdOnItemClickListener(onItemHomeSmallAdClickListener);
            holder.smallAdBanner.setShowIndicator(false);
            holder.smallAdBanner.setAutoPlayDuration(6);
            holder.smallAdBanner.setBannerData(item.adData.data, "");
        } else if (item.adData != null && item.adData.isShow && !TextUtils.isEmpty(item.adData.mainImg)) {
            holder.smallAdBanner.setVisibility(View.VISIBLE);
            ArrayList<HomeSmallAdItemBean> ads = new ArrayList<>();
            HomeSmallAdItemBean adItemBean = new HomeSmallAdItemBean();
            adItemBean.setActivityCode(item.adData.activityCode);
            adItemBean.setButtonName(item.adData.buttonName);
            adItemBean.setModuleName(item.adData.moduleName);
            adItemBean.setMainImg(item.adData.mainImg);
            adItemBean.setMarkImg(item.adData.markImg);
            adItemBean.setJumpUrl(item.adData.jumpUrl);
            adItemBean.setMeData(true);
            ads.add(adItemBean);
            holder.smallAdBanner.setBannerData(ads, "");
        } else {
            holder.smallAdBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Records the avatar click for analytics, then opens the user info page of the stored user id,
     * not an id from the item.
     */
    private void onUserIconClick(Void aVoid) {
        SensorsAnalyticsUitl.clickPageButton(context, "home", "home_top_avator");
        AppRuntimeUtils.openUserInfoPage(context, UserInfoSPManager.getInstance().getUserId());

    }


    /**
     * Records the package click, then routes through the custom data's opt string with the core
     * router.
     */
    private void onPackageClick(HomeHeaderBaan.DataBean dataBean, Void aVoid) {
        SensorsAnalyticsUitl.clickPageButton(context, "home", "home_top_coi3");
        WBRouter.navigateVia(context, dataBean.getCustom().getOpt(), CoreRouterImpl.getInstance());
    }

    @NonNull
    @Override
    protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_home_game_head, parent, false);
        context = root.getContext();
        return new HeaderViewHolder(root);
    }

    /**
     * 小广告点击监听器
     */
    public interface OnItemHomeSmallAdClickListener {
        void onAdItemClick(String opt);
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, so they are set before the
     * holder reaches onBindViewHolder.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user_icon)
        ImageView ivUserIcon;
        @BindView(R.id.tv_user_name)
        ShimmerTextView tvUserName;
        @BindView(R.id.tv_level)
        TextView tvLevel;
        @BindView(R.id.pack_icon)
        ImageView packIcon;
        @BindView(R.id.package_text)
        TextView packageText;
        @BindView(R.id.package_layout)
        LinearLayout packageLayout;
        @BindView(R.id.ll_info)
        UserCurrencyLayout userCurrencyLayout;
        @BindView(R.id.head_root_layout)
        RelativeLayout headRootLayout;
        @BindView(R.id.home_small_ad_banner)
        HomeSmallAdRecyclerBanner smallAdBanner;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
