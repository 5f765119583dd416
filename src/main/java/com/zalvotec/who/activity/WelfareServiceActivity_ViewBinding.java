/*
 * Looks up every view the welfare screen needs in a source view tree and stores each one in a
 * field of the target activity. Each lookup fails at once with a message naming the field if an id
 * is missing or the view has the wrong type. The description icon and the tv_honner text view also
 * get debounced click listeners that forward to the activity's handler methods. The
 * single-argument constructor uses the activity's window decor view as the source. unbind may
 * succeed only once; after it, every bound field is null again and both listeners are removed.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalvotec.who.R;

public class WelfareServiceActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null means the bindings were already cleared, which unbind uses to
   * reject a second call.
   */
  private WelfareServiceActivity target;

  /**
   * The raw clickable views are kept here because unbind nulls the target's fields before it
   * removes the listeners.
   */
  private View ivDescView;

  private View honerTvView;

  @UiThread
  public WelfareServiceActivity_ViewBinding(WelfareServiceActivity target) {
    // Binds against the whole decor view, so ids are searched across the activity's full window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelfareServiceActivity_ViewBinding(final WelfareServiceActivity target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is absent from source; the string only names the
    // field in that error message.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tvDayPoint = Utils.findRequiredViewAsType(source, R.id.tv_day_point, "field 'tvDayPoint'", TextView.class);
    target.tvWeekPoint = Utils.findRequiredViewAsType(source, R.id.tv_week_point, "field 'tvWeekPoint'", TextView.class);
    target.listDayReward = Utils.findRequiredViewAsType(source, R.id.list_day_reward, "field 'listDayReward'", LinearLayout.class);
    target.progressDay = Utils.findRequiredViewAsType(source, R.id.progress_day, "field 'progressDay'", ProgressBar.class);
    target.listWeekReward = Utils.findRequiredViewAsType(source, R.id.list_week_reward, "field 'listWeekReward'", LinearLayout.class);
    View view;
    // Looked up once as a plain View so the same instance can be cast into the field, remembered
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_desc, "field 'ivDesc' and method 'onClickIvDesc'");
    target.ivDesc = Utils.castView(view, R.id.iv_desc, "field 'ivDesc'", ImageView.class);
    ivDescView = view;
    // The debouncing listener ignores further clicks until the main thread has run the reset it
    // posts after the first, so rapid repeat taps call onClickIvDesc once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIvDesc(p0);
      }
    });
    target.ivDayProgress = Utils.findRequiredViewAsType(source, R.id.iv_day_progress, "field 'ivDayProgress'", ImageView.class);
    target.ivWeekProgress = Utils.findRequiredViewAsType(source, R.id.iv_week_progress, "field 'ivWeekProgress'", ImageView.class);
    target.barLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'barLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
    // Same pattern as ivDesc: one lookup serves the typed field, the stored reference for unbind
    // and the listener.
    view = Utils.findRequiredView(source, R.id.tv_honner, "field 'honerTv' and method 'onClickTvHonner'");
    target.honerTv = Utils.castView(view, R.id.tv_honner, "field 'honerTv'", TextView.class);
    honerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTvHonner(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareServiceActivity target = this.target;
    // Guards against a second unbind; clearing the field next makes any later call fail here too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views of the bound layout.
    target.line = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tvDayPoint = null;
    target.tvWeekPoint = null;
    target.listDayReward = null;
    target.progressDay = null;
    target.listWeekReward = null;
    target.ivDesc = null;
    target.ivDayProgress = null;
    target.ivWeekProgress = null;
    target.barLayout = null;
    target.collapsingToolbarLayout = null;
    target.layoutHeader = null;
    target.tvDesc = null;
    target.tvReset = null;
    target.honerTv = null;

    // Detaching the listeners stops the views from holding the anonymous classes, which reference
    // target.
    ivDescView.setOnClickListener(null);
    ivDescView = null;
    honerTvView.setOnClickListener(null);
    honerTvView = null;
  }
}
