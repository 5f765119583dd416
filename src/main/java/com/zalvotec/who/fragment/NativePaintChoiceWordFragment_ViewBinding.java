/*
 * Binds five views of the word-choice layout to NativePaintChoiceWordFragment fields, and routes
 * clicks on the refresh view to the fragment's no-argument onClick(). unbind nulls those fields
 * and removes the listener. The refresh view is both a field and a click target, so it is also
 * kept in wordRefreshView for unbind.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativePaintChoiceWordFragment_ViewBinding implements Unbinder {
  private NativePaintChoiceWordFragment target;

  private View wordRefreshView;

  @UiThread
  public NativePaintChoiceWordFragment_ViewBinding(final NativePaintChoiceWordFragment target,
      View source) {
    this.target = target;

    View view;
    target.wordLayout = Utils.findRequiredViewAsType(source, R.id.word_layout, "field 'wordLayout'", ViewGroup.class);
    target.dialogTile = Utils.findRequiredViewAsType(source, R.id.title, "field 'dialogTile'", TextView.class);
    target.choiceWordTip = Utils.findRequiredViewAsType(source, R.id.choice_word_tip, "field 'choiceWordTip'", TextView.class);
    target.wordRecycle = Utils.findRequiredViewAsType(source, R.id.words_recycle, "field 'wordRecycle'", RecyclerView.class);
    // Found untyped first so the same view can be cast into wordRefreshText and also given the
    // listener.
    view = Utils.findRequiredView(source, R.id.word_refresh_icon, "field 'wordRefreshText' and method 'onClick'");
    target.wordRefreshText = Utils.castView(view, R.id.word_refresh_icon, "field 'wordRefreshText'", TextView.class);
    wordRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is discarded, since the fragment's handler takes no argument.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintChoiceWordFragment target = this.target;
    // A repeated unbind throws here, and the fragment's onDestroyView catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordLayout = null;
    target.dialogTile = null;
    target.choiceWordTip = null;
    target.wordRecycle = null;
    target.wordRefreshText = null;

    // Removing the listener drops its captured reference to the fragment.
    wordRefreshView.setOnClickListener(null);
    wordRefreshView = null;
  }
}
