/*
 * Wires TestPageActivity's views. It finds each required view in the given root, assigns the typed
 * fields, and attaches a DebouncingOnClickListener that forwards to onViewClicked on each
 * clickable view. Every view that gets a listener is also kept in a field here so unbind can
 * detach it. The game MQTT and language views get only a listener, and gitInfo gets only a field.
 * unbind clears all of it and can run once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public class TestPageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses that null to detect a second call.
   */
  private TestPageActivity target;

  private View tpH5View;
  private View tpWeex1View;
  private View tpWeex2View;
  private View avatarToggleView;
  private View apmToggleView;
  private View gameMqttView;
  private View changeLangView;

  @UiThread
  public TestPageActivity_ViewBinding(TestPageActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestPageActivity_ViewBinding(final TestPageActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error thrown when the id is missing from the layout,
    // naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.tp_h5, "field 'tpH5' and method 'onViewClicked'");
    target.tpH5 = Utils.castView(view, R.id.tp_h5, "field 'tpH5'", TextView.class);
    tpH5View = view;
    // The debouncing listener drops a click that comes too quickly after another, so a fast double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tp_weex1, "field 'tpWeex1' and method 'onViewClicked'");
    target.tpWeex1 = Utils.castView(view, R.id.tp_weex1, "field 'tpWeex1'", TextView.class);
    tpWeex1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tp_weex2, "field 'tpWeex2' and method 'onViewClicked'");
    target.tpWeex2 = Utils.castView(view, R.id.tp_weex2, "field 'tpWeex2'", TextView.class);
    tpWeex2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for field access only; no click handling.
    target.gitInfo = Utils.findRequiredViewAsType(source, R.id.tv_git_info, "field 'gitInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar_webview_toggle, "field 'avatarWebViewToggle' and method 'onViewClicked'");
    target.avatarWebViewToggle = Utils.castView(view, R.id.avatar_webview_toggle, "field 'avatarWebViewToggle'", ToggleButton.class);
    avatarToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apm_toggle, "field 'apmToggle' and method 'onViewClicked'");
    target.apmToggle = Utils.castView(view, R.id.apm_toggle, "field 'apmToggle'", ToggleButton.class);
    apmToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No field targets this view, only the click handler, so the reference kept here serves only
    // to let unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_game_mqtt, "method 'onViewClicked'");
    gameMqttView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_lang, "method 'onViewClicked'");
    changeLangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestPageActivity target = this.target;
    // A second unbind fails fast instead of touching references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tpH5 = null;
    target.tpWeex1 = null;
    target.tpWeex2 = null;
    target.gitInfo = null;
    target.avatarWebViewToggle = null;
    target.apmToggle = null;

    // Listeners are removed so the views stop holding anonymous classes that point back at the
    // activity.
    tpH5View.setOnClickListener(null);
    tpH5View = null;
    tpWeex1View.setOnClickListener(null);
    tpWeex1View = null;
    tpWeex2View.setOnClickListener(null);
    tpWeex2View = null;
    avatarToggleView.setOnClickListener(null);
    avatarToggleView = null;
    apmToggleView.setOnClickListener(null);
    apmToggleView = null;
    gameMqttView.setOnClickListener(null);
    gameMqttView = null;
    changeLangView.setOnClickListener(null);
    changeLangView = null;
  }
}
