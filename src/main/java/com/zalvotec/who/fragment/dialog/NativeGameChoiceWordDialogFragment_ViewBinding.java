/*
 * Binds the word-choice panel's four views to the fragment's fields and wires a debounced click on
 * word_refresh to the fragment's no-argument onClick. The constructor fails if any required id is
 * missing, and unbind clears the fields and the listener exactly once.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeGameChoiceWordDialogFragment_ViewBinding implements Unbinder {
  private NativeGameChoiceWordDialogFragment target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View wordRefreshView;

  @UiThread
  public NativeGameChoiceWordDialogFragment_ViewBinding(
      final NativeGameChoiceWordDialogFragment target, View source) {
    this.target = target;

    target.wordLayout = Utils.findRequiredViewAsType(source, R.id.word_layout, "field 'wordLayout'", RelativeLayout.class);
    target.dialogTile = Utils.findRequiredViewAsType(source, R.id.title, "field 'dialogTile'", ImageView.class);
    View view;
    // The refresh view is looked up and cast in two steps because it supplies both a field and a
    // click.
    view = Utils.findRequiredView(source, R.id.word_refresh, "field 'wordRefreshText' and method 'onClick'");
    target.wordRefreshText = Utils.castView(view, R.id.word_refresh, "field 'wordRefreshText'", TextView.class);
    wordRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped, since the target method takes no argument.
        target.onClick();
      }
    });
    target.wordRecycle = Utils.findRequiredViewAsType(source, R.id.words_recycle, "field 'wordRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGameChoiceWordDialogFragment target = this.target;
    // A second unbind throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordLayout = null;
    target.dialogTile = null;
    target.wordRefreshText = null;
    target.wordRecycle = null;

    // Detaching the listener stops the view from keeping the fragment reachable after unbind.
    wordRefreshView.setOnClickListener(null);
    wordRefreshView = null;
  }
}
