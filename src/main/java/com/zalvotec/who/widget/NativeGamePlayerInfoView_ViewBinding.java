/*
 * Attaches NativeGamePlayerInfoView's annotated fields to the views in its layout and forwards
 * long presses on the avatar to that view's onLongClick. The constructor looks up every id under
 * source, failing with a message naming the field when an id is absent or has the wrong type.
 * unbind undoes this by nulling each field and detaching the listener, and it may run only once.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.who.R;

public class NativeGamePlayerInfoView_ViewBinding implements Unbinder {
    private NativeGamePlayerInfoView target;

    private View longClickView;

    @UiThread
    public NativeGamePlayerInfoView_ViewBinding(NativeGamePlayerInfoView target) {
        // Uses the view itself as the lookup root, which fits because the view inflates its layout
        // into itself.
        this(target, target);
    }

    @UiThread
    public NativeGamePlayerInfoView_ViewBinding(final NativeGamePlayerInfoView target, View source) {
        this.target = target;

        View view;
        target.playerName = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'playerName'", ShimmerTextView.class);
        // The avatar is looked up once and serves both as the playerIcon field and as the
        // long-click source.
        view = Utils.findRequiredView(source, R.id.player_icon, "field 'playerIcon' and method 'onLongClick'");
        target.playerIcon = Utils.castView(view, R.id.player_icon, "field 'playerIcon'", ImageView.class);
        // Kept so unbind can detach the listener after target's fields are cleared.
        longClickView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick();
            }
        });
        target.prepareImage = Utils.findRequiredViewAsType(source, R.id.prepare_image, "field 'prepareImage'", ImageView.class);
        target.scortLayout = Utils.findRequiredViewAsType(source, R.id.scort_layout, "field 'scortLayout'", RelativeLayout.class);
        target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
        target.wrongTag = Utils.findRequiredViewAsType(source, R.id.wrong_tag, "field 'wrongTag'", ImageView.class);
        target.offLine = Utils.findRequiredViewAsType(source, R.id.player_off_line, "field 'offLine'", ImageView.class);
        target.nativeGameScore = Utils.findRequiredViewAsType(source, R.id.native_game_scort, "field 'nativeGameScore'", TextView.class);
        target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'rippleBackground'", RippleBackground.class);
        target.svgaPlayerImageViewLayout = Utils.findRequiredViewAsType(source, R.id.svga_layout, "field 'svgaPlayerImageViewLayout'", FrameLayout.class);
        target.playerOffText = Utils.findRequiredViewAsType(source, R.id.player_off_line_text, "field 'playerOffText'", TextView.class);
        target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        NativeGamePlayerInfoView target = this.target;
        // target is nulled on the first call, so a second unbind throws here instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playerName = null;
        target.playerIcon = null;
        target.prepareImage = null;
        target.scortLayout = null;
        target.scoreText = null;
        target.wrongTag = null;
        target.offLine = null;
        target.nativeGameScore = null;
        target.rippleBackground = null;
        target.svgaPlayerImageViewLayout = null;
        target.playerOffText = null;
        target.vipIcon = null;

        // Removing the listener drops the anonymous class's reference to target held by the avatar
        // view.
        longClickView.setOnLongClickListener(null);
        longClickView = null;

    }
}
