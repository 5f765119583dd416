/*
 * Binds the name field and create button of EditeCategoryDialogFragment and routes button clicks
 * to its onClick through ButterKnife's debouncing listener, so rapid repeated taps are not all
 * delivered. The button view is kept in clickView so unbind can detach its listener. unbind clears
 * every reference it set and throws IllegalStateException if called a second time.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class EditeCategoryDialogFragment_ViewBinding implements Unbinder {
  private EditeCategoryDialogFragment target;

  private View clickView;

  @UiThread
  public EditeCategoryDialogFragment_ViewBinding(final EditeCategoryDialogFragment target, View source) {
    this.target = target;

    target.editCategoryEt = Utils.findRequiredViewAsType(source, R.id.edit_category_et, "field 'editCategoryEt'", EditText.class);
    clickView = Utils.findRequiredView(source, R.id.create_category_tv, "field 'createCategoryTv' and method 'onClick'");
    target.createCategoryTv = Utils.castView(clickView, R.id.create_category_tv, "field 'createCategoryTv'", TextView.class);
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditeCategoryDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editCategoryEt = null;
    target.createCategoryTv = null;

    // The anonymous listener holds the fragment, so removing it drops the button's last link to
    // the unbound target.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
