/*
 * Binds the seven views of CaiCaiActivity's layout to its fields by resource id, and unbinds them
 * again. Each lookup must find a view of the declared type, otherwise binding fails with a message
 * naming the field. unbind nulls every field and can be called only once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.banner.CaicaiRecyclerBanner;

public class CaiCaiActivity_ViewBinding implements Unbinder {
  private CaiCaiActivity target;

  @UiThread
  public CaiCaiActivity_ViewBinding(CaiCaiActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaiCaiActivity_ViewBinding(CaiCaiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.joinRb = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'joinRb'", RadioButton.class);
    target.lastRb = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'lastRb'", RadioButton.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'contentViewPager'", ViewPager.class);
    target.caicaiBanner = Utils.findRequiredViewAsType(source, R.id.caicai_banner, "field 'caicaiBanner'", CaicaiRecyclerBanner.class);
    target.cardViewBanner = Utils.findRequiredViewAsType(source, R.id.card_view_banner, "field 'cardViewBanner'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaiCaiActivity target = this.target;
    // The target is cleared before the fields are, so a second unbind fails at this check instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg = null;
    target.joinRb = null;
    target.lastRb = null;
    target.mAppBarLayout = null;
    target.contentViewPager = null;
    target.caicaiBanner = null;
    target.cardViewBanner = null;
  }
}
