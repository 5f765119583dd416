/*
 * Attaches a UserRecordAudioFragment to its layout. Four views are looked up by id into the
 * fragment's fields, and the back view gets a debounced listener that calls onBack. unbind clears
 * the fields, removes that listener and nulls target, so a second unbind throws.
 */
package com.zalvotec.who.fragment.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.R;
import com.zalvotec.who.feed.widget.voice.RecorderEditStatusView;

public class UserRecordAudioFragment_ViewBinding implements Unbinder {
  private UserRecordAudioFragment target;

  /**
   * Held here only so unbind can detach the back listener; the fragment itself never stores this
   * view.
   */
  private View viewBack;

  @UiThread
  public UserRecordAudioFragment_ViewBinding(final UserRecordAudioFragment target, View source) {
    this.target = target;

    View view;
    target.recoderPanel = Utils.findRequiredViewAsType(source, R.id.recoder_panel, "field 'recoderPanel'", RecoderPanelView.class);
    target.mFeedAddRecord = Utils.findRequiredViewAsType(source, R.id.feed_add_record, "field 'mFeedAddRecord'", RecorderEditStatusView.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'btnPublish'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    // Looked up as a plain View, since only its listener is needed; onBack receives the clicked
    // view and checks its id.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    viewBack = view;
    // Debouncing lets rapid taps on back reach onBack only once until the main thread has handled
    // the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRecordAudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so a repeated unbind fails fast before any field is touched.
    this.target = null;

    target.recoderPanel = null;
    target.mFeedAddRecord = null;
    target.btnPublish = null;
    target.checkBox = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
