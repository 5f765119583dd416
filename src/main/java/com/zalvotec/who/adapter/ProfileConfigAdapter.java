/*
 * Binds each profile configuration entry to a row with an icon, a title, an optional tag image and
 * an unread dot, and turns taps on the row into analytics, an optional host callback and
 * navigation to the entry's jump URL. The tag image and the dot never show together: the dot is
 * only considered once the tag image has ended up hidden. ProfileUtil decides whether tags and
 * dots show and is told of every handled click through recordClick. The host registers an
 * OnProfileConfigClickListener to hear about entries flagged for a callback.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.common.util.ProfileUtil;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 相关配置模块
 */

public class ProfileConfigAdapter extends BaseAdapter<ProfileGetMySelfPage.ListBean.ItemsBean> {
    /**
     * Public as well as settable through setProfileConfigClickListener; while null, the callback
     * step of a click is skipped.
     */
    public OnProfileConfigClickListener clickListener;

    /**
     * Context from the constructor, used for image loading and for routing on click.
     */
    private Context context9;

    public ProfileConfigAdapter(Context context, List<ProfileGetMySelfPage.ListBean.ItemsBean> harvestBeans) {
        super(context, harvestBeans);
        this.context9 = context;
    }

    @Override
    protected int getItemLayoutId(int position, ProfileGetMySelfPage.ListBean.ItemsBean data) {
        return R.layout.item_profile_config;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ProfileGetMySelfPage.ListBean.ItemsBean t, int position) {
        // A null entry is skipped without touching any view in the row.
        if (t == null) {
            return;
        }

        //个人中心的iconurl
        if (!TextUtils.isEmpty(t.icon)) {
            // The icon loads only when a URL is present, with a round placeholder while loading;
            // an empty URL leaves the ImageView as it was.
            ImageLoaderUtils.loadUrlWithIntPlaceholder(context9, t.icon, R.drawable.round_placeholder, ((ImageView) holder.findView(R.id.item_icon)));
        }

        //角标信息
        boolean hasNewShortcutPanel = ProfileUtil.getInstance().isShowTag(t);
        // The tag shows when ProfileUtil asks for it or tagType is 1, and then only if a tagUrl
        // exists; every other path hides it, so a recycled row drops an earlier tag.
        if (hasNewShortcutPanel || t.tagType == 1) {
            if (!TextUtils.isEmpty(t.tagUrl)) {
                holder.setVisible(R.id.item_flag_img, true);
                ImageLoaderUtils.loadUrl(context9, t.tagUrl, ((ImageView) holder.findView(R.id.item_flag_img)));
            } else {
                holder.setVisible(R.id.item_flag_img, false);
            }
        } else {
            holder.setVisible(R.id.item_flag_img, false);
        }

        //角标图片不显示时，判断是否显示红点
        // vanishingStrategy:0 点击item后角标消失
        if (holder.findView(R.id.item_flag_img).getVisibility() != View.VISIBLE) {
            // This reads back the visibility set just above, so it must run after the tag block.
            // && binds tighter than ||, so the test is (id is "18") or vanishingStrategy is 1;
            // those entries show the dot only when redDotId > 0 (3 shows it, 0 hides it), and all
            // others ask ProfileUtil.
            if (!TextUtils.isEmpty(t.id) && t.id.equals("18") || t.vanishingStrategy == 1) {
                holder.setVisible(R.id.msg_unread_count, t.redDotId > 0);
            } else {
                holder.setVisible(R.id.msg_unread_count, ProfileUtil.getInstance().isShowRedDot(t));
            }
        } else {
            holder.setVisible(R.id.msg_unread_count, false);
        }

        // A null title becomes "" so a recycled row never keeps the previous title.
        holder.setText(R.id.item_title, TextUtils.isEmpty(t.text) ? "" : t.text);
        //添加防止重复点击
        RxView.clicks(holder.findView(R.id.layout)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // throttleFirst lets only the first tap in each 500 ms window through; entries
                // without a unifyJumpUrl ignore taps completely.
                if (!TextUtils.isEmpty(t.unifyJumpUrl)) {
                    if (!TextUtils.isEmpty(t.buttonName)) {
                        // The analytics click event is sent only when the entry carries a
                        // buttonName.
                        new SensorsAnalyticsUitl.Helper()
                                .clickEvent()
                                .pageName("user_profile")
                                .buttonName(t.buttonName)
                                .track(context);
                    }
                    // The host callback fires only for clickCallback "1" and a registered
                    // listener, and receives the entry's id.
                    if (!TextUtils.isEmpty(t.clickCallback) && t.clickCallback.equals("1")) {
                        if (ProfileConfigAdapter.this.clickListener != null) {
                            clickListener.onItemClick(t.id);
                        }
                    }
                    //如果角标状态属性是0，点击后角标设为Invisible
                    if (t.vanishingStrategy == 0 && null != holder.findView(R.id.msg_unread_count)) {
                        holder.findView(R.id.msg_unread_count).setVisibility(View.INVISIBLE);
                    }
                    // The click is recorded with ProfileUtil before navigating away.
                    ProfileUtil.getInstance().recordClick(t);
                    WBRouter.navigateVia(ProfileConfigAdapter.this.context9, t.unifyJumpUrl, CoreRouterImpl.getInstance());
                }
            }
        });
    }

    public void setProfileConfigClickListener(OnProfileConfigClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Receives the id of an entry whose clickCallback is "1".
     */
    public interface OnProfileConfigClickListener {

        void onItemClick(String tag);
    }
}
