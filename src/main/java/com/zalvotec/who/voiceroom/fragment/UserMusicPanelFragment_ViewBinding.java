/*
 * Connects the panel's layout to UserMusicPanelFragment. The constructor looks up each required
 * view in source, stores it in the fragment's fields and gives every clickable control a
 * debouncing listener that forwards to target.myClick. References to the clickable views stay in
 * this object so that unbind can detach their listeners, clear the fragment's fields and drop the
 * target. A second unbind then throws.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;

public class UserMusicPanelFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already released.
   */
  private UserMusicPanelFragment target;

  /**
   * Kept only so unbind can remove this control's click listener; the same holds for the other
   * view fields below.
   */
  private View viewPanelPlayMode;

  private View viewPanelPlay;

  private View viewPanelToMini;

  private View viewPanelClose;

  private View viewPanelPlayPrev;

  private View viewPanelPlayNext;

  private View viewPanelPlayList;

  private View viewPanelEmptyAdd;

  @UiThread
  public UserMusicPanelFragment_ViewBinding(final UserMusicPanelFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is missing from source, so
    // the layout and the fields must stay in sync.
    target.panelEmpty = Utils.findRequiredView(source, R.id.panel_empty, "field 'panelEmpty'");
    target.panelGroup = Utils.findRequiredView(source, R.id.panel_group, "field 'panelGroup'");
    target.panelName = Utils.findRequiredViewAsType(source, R.id.panel_name, "field 'panelName'", TextView.class);
    // Play mode and play are both fields and click targets, so each view is found once, cast to
    // ImageView for the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.panel_play_mode_iv, "field 'panelPlayMode' and method 'myClick'");
    target.panelPlayMode = Utils.castView(view, R.id.panel_play_mode_iv, "field 'panelPlayMode'", ImageView.class);
    viewPanelPlayMode = view;
    // The debouncing listener ignores repeat clicks that arrive too quickly, so a quick double tap
    // on play does not toggle it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_play_iv, "field 'panelPlay' and method 'myClick'");
    target.panelPlay = Utils.castView(view, R.id.panel_play_iv, "field 'panelPlay'", ImageView.class);
    viewPanelPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    target.panelPlayBg = Utils.findRequiredViewAsType(source, R.id.panel_play_bg, "field 'panelPlayBg'", SVGAPlayerImageView.class);
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.panel_volume_seek_bar, "field 'seekBarVolume'", AppCompatSeekBar.class);
    // These remaining controls are click targets only and have no matching field in the fragment.
    view = Utils.findRequiredView(source, R.id.panel_to_mini, "method 'myClick'");
    viewPanelToMini = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_close, "method 'myClick'");
    viewPanelClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_play_prev_iv, "method 'myClick'");
    viewPanelPlayPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_play_next_iv, "method 'myClick'");
    viewPanelPlayNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_play_list_iv, "method 'myClick'");
    viewPanelPlayList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_empty_add, "method 'myClick'");
    viewPanelEmptyAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMusicPanelFragment target = this.target;
    // Copying target into a local and nulling the field first makes a second call fail at once
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields is what the fragment's null checks on panelName and
    // panelPlayBg detect after the view is gone.
    target.panelEmpty = null;
    target.panelGroup = null;
    target.panelName = null;
    target.panelPlayMode = null;
    target.panelPlay = null;
    target.panelPlayBg = null;
    target.seekBarVolume = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // fragment.
    viewPanelPlayMode.setOnClickListener(null);
    viewPanelPlayMode = null;
    viewPanelPlay.setOnClickListener(null);
    viewPanelPlay = null;
    viewPanelToMini.setOnClickListener(null);
    viewPanelToMini = null;
    viewPanelClose.setOnClickListener(null);
    viewPanelClose = null;
    viewPanelPlayPrev.setOnClickListener(null);
    viewPanelPlayPrev = null;
    viewPanelPlayNext.setOnClickListener(null);
    viewPanelPlayNext = null;
    viewPanelPlayList.setOnClickListener(null);
    viewPanelPlayList = null;
    viewPanelEmptyAdd.setOnClickListener(null);
    viewPanelEmptyAdd = null;
  }
}
