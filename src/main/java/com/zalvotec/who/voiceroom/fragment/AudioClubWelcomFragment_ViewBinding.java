/*
 * Connects AudioClubWelcomFragment to its inflated layout. The constructor looks up seven views by
 * id, stores them in the fragment's fields, and routes clicks on know_tv to the fragment's
 * onClick. knowView is kept only so that unbind can remove that listener. unbind clears each field
 * it set and may run once; calling it again throws.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;

public class AudioClubWelcomFragment_ViewBinding implements Unbinder {
  private AudioClubWelcomFragment target;

  private View knowView;

  @UiThread
  public AudioClubWelcomFragment_ViewBinding(final AudioClubWelcomFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type, so a layout
    // mismatch stops binding at construction.
    target.welcomeLayout = Utils.findRequiredViewAsType(source, R.id.welcome_layout, "field 'welcomeLayout'", RelativeLayout.class);
    target.clubNumberTv = Utils.findRequiredViewAsType(source, R.id.club_number_tv, "field 'clubNumberTv'", TextView.class);
    target.clubFansNameTv = Utils.findRequiredViewAsType(source, R.id.club_fans_name_tv, "field 'clubFansNameTv'", TextView.class);
    target.svgaPlayerImageView = Utils.findRequiredViewAsType(source, R.id.svga, "field 'svgaPlayerImageView'", SVGAPlayerImageView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
    target.levelBg = Utils.findRequiredViewAsType(source, R.id.level_bg, "field 'levelBg'", ImageView.class);
    // know_tv is looked up without a cast because only its click is used. The description string
    // names the bound method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.know_tv, "method 'onClick'");
    knowView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, which forwards
    // the clicked view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioClubWelcomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomeLayout = null;
    target.clubNumberTv = null;
    target.clubFansNameTv = null;
    target.svgaPlayerImageView = null;
    target.parent = null;
    target.levelText = null;
    target.levelBg = null;

    // Removing the listener drops its reference to the fragment, which the anonymous listener
    // captured through the final target parameter.
    knowView.setOnClickListener(null);
    knowView = null;
  }
}
