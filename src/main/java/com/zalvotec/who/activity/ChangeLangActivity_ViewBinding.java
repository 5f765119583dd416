/*
 * Connects ChangeLangActivity's tv_en and tv_ar fields to the lang_en and lang_ar views under a
 * root view, and sends debounced clicks on both to changeLang. unbind undoes this by clearing the
 * fields and detaching the listeners.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ChangeLangActivity_ViewBinding implements Unbinder {
  private ChangeLangActivity target;

  private View langEnView;

  private View langArView;

  @UiThread
  public ChangeLangActivity_ViewBinding(ChangeLangActivity target) {
    // Without an explicit root, the window's decor view is used, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeLangActivity_ViewBinding(final ChangeLangActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.lang_en, "field 'tv_en' and method 'changeLang'");
    target.tv_en = Utils.castView(view, R.id.lang_en, "field 'tv_en'", TextView.class);
    // Each view is kept so that unbind can remove its click listener.
    langEnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLang(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lang_ar, "field 'tv_ar' and method 'changeLang'");
    target.tv_ar = Utils.castView(view, R.id.lang_ar, "field 'tv_ar'", TextView.class);
    langArView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLang(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeLangActivity target = this.target;
    // target is cleared first, so a second call fails here instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_en = null;
    target.tv_ar = null;

    langEnView.setOnClickListener(null);
    langEnView = null;
    langArView.setOnClickListener(null);
    langArView = null;
  }
}
