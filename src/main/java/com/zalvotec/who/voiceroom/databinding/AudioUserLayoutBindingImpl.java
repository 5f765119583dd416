/*
 * Builds the user layout binding from a layout with several top-level views, so the constructors
 * take a View[] of roots rather than a single root. mapBindings fills a thirty-slot array, and the
 * private constructor casts slots into the parent's fields, passing roots[0] as the root. It then
 * clears the tags of the thirteen views that have no id entry and records the binding on every
 * root. Finally it marks the binding dirty; executeBindings only clears that flag, since no
 * variables or observed fields exist.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.voiceroom.R;

public class AudioUserLayoutBindingImpl extends AudioUserLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slots 13 to 29 are reached by id. For example, R.id.user_name_tv maps to 25, so
        // bindings[25] is cast to ShimmerTextView and becomes userNameTv. Slots 0 to 12 have no
        // entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vip_user_icon_iv, 13);
        sViewsWithIds.put(R.id.pk_select_icon, 14);
        sViewsWithIds.put(R.id.pk_team_flag_iv, 15);
        sViewsWithIds.put(R.id.auth_layout, 16);
        sViewsWithIds.put(R.id.auth_bg, 17);
        sViewsWithIds.put(R.id.auth_text, 18);
        sViewsWithIds.put(R.id.position_tag, 19);
        sViewsWithIds.put(R.id.score_tv, 20);
        sViewsWithIds.put(R.id.boast_dice_view, 21);
        sViewsWithIds.put(R.id.boast_svga, 22);
        sViewsWithIds.put(R.id.emoji_svga_iv, 23);
        sViewsWithIds.put(R.id.dice_iv, 24);
        sViewsWithIds.put(R.id.user_name_tv, 25);
        sViewsWithIds.put(R.id.user_sex_iv, 26);
        sViewsWithIds.put(R.id.blind_date_sex_and_position, 27);
        sViewsWithIds.put(R.id.guess_number_iv, 28);
        sViewsWithIds.put(R.id.pop_input_text, 29);
    }
    // nonzero while bindings are stale
    private long mDirtyFlags = -1L;

    public AudioUserLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Thirty slots hold the seventeen id-mapped views at 13 to 29 plus the thirteen views at 0
        // to 12.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 30, sIncludes, sViewsWithIds));
    }
    private AudioUserLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, addOneTv
        // comes from slot 5 and iconLayout, a RippleBackground, from slot 0. roots[0] is passed as
        // the single root the parent keeps.
        super(bindingComponent, roots[0], 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[27]
            , (com.zalvotec.who.voiceroom.widget.BoastDiceView) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (com.zalvotec.sdk.widget.svga.SVGAPlayerImageView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (com.zalvotec.sdk.widget.svga.SVGAPlayerImageView) bindings[23]
            , (com.zalvotec.sdk.widget.svga.SVGAPlayerImageView) bindings[12]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.FrameLayout) bindings[3]
            , (com.zalvotec.sdk.widget.voice.RippleBackground) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (com.zalvotec.sdk.widget.shimmer.ShimmerTextView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (com.zalvotec.sdk.widget.VipImageLayout) bindings[13]
            );
        // These thirteen calls cover exactly slots 0 to 12, the views without an id entry.
        // Clearing their tags after mapping leaves the id-mapped views untouched.
        this.addOneTv.setTag(null);
        this.blindDateHeartValue.setTag(null);
        this.boastPublishTv.setTag(null);
        this.expressionAnimation.setTag(null);
        this.guessNumberLayout.setTag(null);
        this.iconLayout.setTag(null);
        this.muteIconIv.setTag(null);
        this.pkVoteIv.setTag(null);
        this.popBottomIv.setTag(null);
        this.popLayout.setTag(null);
        this.recordFlagTv.setTag(null);
        this.tvBigwinJoin.setTag(null);
        this.userNameLayout.setTag(null);
        // Records this binding on every top-level view, not only roots[0], so binding from any of
        // them can find it.
        setRootTag(roots);
        // initialize invalidate all flag
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable fields exist in this class, so the value is discarded and every id is
        // reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Starts at -1 and is set to 1 by invalidateAll; both are nonzero, so work is pending
            // until executeBindings stores 0. Every access holds this object's monitor.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // Requests that executeBindings run later; here that run only clears the flag, because no
        // view values are computed.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the parent was given a local field count of
        // 0, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
