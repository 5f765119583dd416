/*
 * Binds the views of a VoicePlayerView to its fields by resource id and clears them again on
 * unbind. The one-argument constructor searches the view itself. The two-argument form searches
 * any given source view and requires every listed id to be present with the expected class. The
 * target field acts as a live-bindings flag: unbind nulls it together with all view fields, and a
 * repeated unbind throws IllegalStateException.
 */
package com.zalvotec.who.voiceroom.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.RippleBackground;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;

public class VoicePlayerView_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    private VoicePlayerView target;

    @UiThread
    public VoicePlayerView_ViewBinding(VoicePlayerView target) {
        // Passes the view twice, making it both the object whose fields are filled and the root
        // that ids are searched under.
        this(target, target);
    }

    @UiThread
    public VoicePlayerView_ViewBinding(VoicePlayerView target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has the wrong class, naming the field
        // in the message. Several ids do not match their field names: vip_user_icon_iv feeds
        // vipImageLayout, user_name_tv feeds roomOwnerNameTv, and icon_layout feeds
        // rippleBackground. Always check the id, not the field name, when changing a layout.
        target.vipImageLayout = Utils.findRequiredViewAsType(source, R.id.vip_user_icon_iv, "field 'vipImageLayout'", VipImageLayout.class);
        target.muteIconIv = Utils.findRequiredViewAsType(source, R.id.mute_icon_iv, "field 'muteIconIv'", ImageView.class);
        target.diceIv = Utils.findRequiredViewAsType(source, R.id.dice_iv, "field 'diceIv'", ImageView.class);
        target.roomOwnerNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'roomOwnerNameTv'", TextView.class);
        target.recordFlagTv = Utils.findRequiredViewAsType(source, R.id.record_flag_tv, "field 'recordFlagTv'", TextView.class);
        target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'rippleBackground'", RippleBackground.class);
        target.pkSelectIv = Utils.findRequiredViewAsType(source, R.id.pk_select_icon, "field 'pkSelectIv'", ImageView.class);
        target.pkVoteIv = Utils.findRequiredViewAsType(source, R.id.pk_vote_iv, "field 'pkVoteIv'", ImageView.class);
        target.pkTeamFlagIv = Utils.findRequiredViewAsType(source, R.id.pk_team_flag_iv, "field 'pkTeamFlagIv'", ImageView.class);
        target.guessNumberIv = Utils.findRequiredViewAsType(source, R.id.guess_number_iv, "field 'guessNumberIv'", ImageView.class);
        target.guessNumberLayout = Utils.findRequiredViewAsType(source, R.id.guess_number_layout, "field 'guessNumberLayout'", FrameLayout.class);
        target.addOneTv = Utils.findRequiredViewAsType(source, R.id.add_one_tv, "field 'addOneTv'", TextView.class);
        // pop_input_text binds to popText. The field name differs from the id, so it is the field
        // name that appears in a lookup error.
        target.popText = Utils.findRequiredViewAsType(source, R.id.pop_input_text, "field 'popText'", TextView.class);
        target.popLayout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'popLayout'", LinearLayout.class);
        target.popBottomIv = Utils.findRequiredViewAsType(source, R.id.pop_bottom_iv, "field 'popBottomIv'", ImageView.class);
        // Two fields share the SVGAPlayerImageView class but come from different ids,
        // emoji_svga_iv here and expression_animation below. Each id must hold that exact class
        // for its lookup to pass.
        target.emojiSvgaIv = Utils.findRequiredViewAsType(source, R.id.emoji_svga_iv, "field 'emojiSvgaIv'", SVGAPlayerImageView.class);
        target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
        target.svgaPlayerImageView = Utils.findRequiredViewAsType(source, R.id.expression_animation, "field 'svgaPlayerImageView'", SVGAPlayerImageView.class);
        target.authBg = Utils.findRequiredViewAsType(source, R.id.auth_bg, "field 'authBg'", ImageView.class);
        target.authText = Utils.findRequiredViewAsType(source, R.id.auth_text, "field 'authText'", TextView.class);
        // auth_layout is expected to be a RelativeLayout. Changing it to another container type in
        // XML makes this lookup throw at bind time.
        target.authLayout = Utils.findRequiredViewAsType(source, R.id.auth_layout, "field 'authLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is nulled first. A second call then sees
        // null and reaches the exception instead of clearing fields twice.
        VoicePlayerView target = this.target;
        if (target != null) {
            this.target = null;
            // Clearing these fields drops the view references held by the widget. Any later use of
            // a field after unbind gets null.
            target.vipImageLayout = null;
            target.muteIconIv = null;
            target.diceIv = null;
            target.roomOwnerNameTv = null;
            target.recordFlagTv = null;
            target.rippleBackground = null;
            target.pkSelectIv = null;
            target.pkVoteIv = null;
            target.pkTeamFlagIv = null;
            target.guessNumberIv = null;
            target.guessNumberLayout = null;
            target.addOneTv = null;
            target.popText = null;
            target.popLayout = null;
            target.popBottomIv = null;
            target.emojiSvgaIv = null;
            target.scoreTv = null;
            target.svgaPlayerImageView = null;
            target.authBg = null;
            target.authText = null;
            target.authLayout = null;
            return;
        }
        // Only a repeated unbind, or one on a binding built with a null target, reaches this
        // throw.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
