/*
 * Fills the header row holder's view fields by looking up each view id in the source view and
 * casting it to the field's type. unbind releases the holder again by clearing every one of those
 * fields, and it may run only once per binding.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.UserCurrencyLayout;
import com.zalvotec.who.widget.banner.HomeSmallAdRecyclerBanner;

public class HeaderGameItemViewBinder$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null marks a binding that has already been cleared.
     */
    private HeaderGameItemViewBinder.HeaderViewHolder target;

    @UiThread
    public HeaderGameItemViewBinder$HeaderViewHolder_ViewBinding(HeaderGameItemViewBinder.HeaderViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name goes into that error message.
        target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", ShimmerTextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.packIcon = Utils.findRequiredViewAsType(source, R.id.pack_icon, "field 'packIcon'", ImageView.class);
        target.packageText = Utils.findRequiredViewAsType(source, R.id.package_text, "field 'packageText'", TextView.class);
        target.packageLayout = Utils.findRequiredViewAsType(source, R.id.package_layout, "field 'packageLayout'", LinearLayout.class);
        target.userCurrencyLayout = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'userCurrencyLayout'", UserCurrencyLayout.class);
        target.headRootLayout = Utils.findRequiredViewAsType(source, R.id.head_root_layout, "field 'headRootLayout'", RelativeLayout.class);
        target.smallAdBanner = Utils.findRequiredViewAsType(source, R.id.home_small_ad_banner, "field 'smallAdBanner'", HomeSmallAdRecyclerBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderGameItemViewBinder.HeaderViewHolder target = this.target;
        // A second unbind fails fast here instead of silently clearing a holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so the holder is released even
        // though its fields are cleared through the local copy.
        this.target = null;

        target.ivUserIcon = null;
        target.tvUserName = null;
        target.tvLevel = null;
        target.packIcon = null;
        target.packageText = null;
        target.packageLayout = null;
        target.userCurrencyLayout = null;
        target.headRootLayout = null;
        target.smallAdBanner = null;
    }
}
