/*
 * Binds ChoiceSecondGameDialogFragment's root layout, game list and title views from the given
 * view to its fields, and nulls them again on unbind. The constructor throws if any id is missing
 * or holds a view of another type.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ChoiceSecondGameDialogFragment_ViewBinding implements Unbinder {
  private ChoiceSecondGameDialogFragment target;

  @UiThread
  public ChoiceSecondGameDialogFragment_ViewBinding(ChoiceSecondGameDialogFragment target,
      View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.gameRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_recycler, "field 'gameRecyclerView'", RecyclerView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceSecondGameDialogFragment target = this.target;
    // Unbinding works once only; a second call throws, which is why the fragment wraps its unbind
    // call in a try block.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.gameRecyclerView = null;
    target.titleTextView = null;
  }
}
