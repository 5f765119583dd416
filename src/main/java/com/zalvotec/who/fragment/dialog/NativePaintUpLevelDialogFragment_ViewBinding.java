/*
 * ButterKnife binding that copies the five views of the level dialog's layout into the fragment's
 * fields by id, and nulls them again on unbind.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativePaintUpLevelDialogFragment_ViewBinding implements Unbinder {
  private NativePaintUpLevelDialogFragment target;

  /**
   * Each lookup throws if the id is missing from source or if the view is not of the requested
   * type.
   */
  @UiThread
  public NativePaintUpLevelDialogFragment_ViewBinding(NativePaintUpLevelDialogFragment target,
      View source) {
    this.target = target;

    target.levelLayout = Utils.findRequiredViewAsType(source, R.id.level_layout, "field 'levelLayout'", RelativeLayout.class);
    target.unlockLayout = Utils.findRequiredViewAsType(source, R.id.unlock_layout, "field 'unlockLayout'", LinearLayout.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
    target.levelTipv = Utils.findRequiredViewAsType(source, R.id.level_tip_tv, "field 'levelTipv'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintUpLevelDialogFragment target = this.target;
    // A binder can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelLayout = null;
    target.unlockLayout = null;
    target.levelText = null;
    target.levelTipv = null;
    target.hint = null;
  }
}
