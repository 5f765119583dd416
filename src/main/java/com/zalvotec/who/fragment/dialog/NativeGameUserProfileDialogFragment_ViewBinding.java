/*
 * Connects NativeGameUserProfileDialogFragment to its inflated layout. The constructor looks up
 * eight required views, so a missing id or a wrong type fails at bind time, and stores each one on
 * the fragment's matching field. It attaches debouncing listeners to the five clickable views
 * (user icon, at, send rose, add friend and report), and each listener forwards to the fragment's
 * single onClick, which switches on the view id. unbind runs once: it nulls the eight fields and
 * detaches the five listeners, and any later call throws IllegalStateException.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativeExpericeProgressLayout;

public class NativeGameUserProfileDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target is how a second unbind is detected.
   */
  private NativeGameUserProfileDialogFragment target;

  /**
   * These five fields exist only so unbind can remove the listeners from the same views it
   * attached them to.
   */
  private View userIconView;

  private View atPlayerView;

  private View reportImageView;

  private View addFriendView;

  private View sendRosePlayerView;

  @UiThread
  public NativeGameUserProfileDialogFragment_ViewBinding(
      final NativeGameUserProfileDialogFragment target, View source) {
    this.target = target;

    View view;
    // The profile layout is looked up only as a field; it gets no click handler.
    target.userProfileLayout = Utils.findRequiredViewAsType(source, R.id.native_user_profile_layout, "field 'userProfileLayout'", RelativeLayout.class);
    // Clickable views are found once, cast to their field type, remembered for unbind, then given
    // a listener. The same pattern repeats for each button below.
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", ImageView.class);
    userIconView = view;
    // The debouncing listener filters rapid repeated clicks, so a quick double tap is not handled
    // as two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.at_player, "field 'atPlayer' and method 'onClick'");
    target.atPlayer = Utils.castView(view, R.id.at_player, "field 'atPlayer'", TextView.class);
    atPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_rose_player, "field 'sendRosePlayer' and method 'onClick'");
    target.sendRosePlayer = Utils.castView(view, R.id.send_rose_player, "field 'sendRosePlayer'", TextView.class);
    sendRosePlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guess_panel_add_friend, "field 'guessPanelAddFriend' and method 'onClick'");
    target.guessPanelAddFriend = Utils.castView(view, R.id.guess_panel_add_friend, "field 'guessPanelAddFriend'", TextView.class);
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guess_report_image, "field 'guessReportImage' and method 'onClick'");
    target.guessReportImage = Utils.castView(view, R.id.guess_report_image, "field 'guessReportImage'", ImageView.class);
    reportImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The experience bar is bound as a field only; clicks on it are not routed.
    target.expericeProgressLayout = Utils.findRequiredViewAsType(source, R.id.guess_user_panel_experience, "field 'expericeProgressLayout'", NativeExpericeProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGameUserProfileDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind fails at the guard above.
    this.target = null;

    // Nulling the fields lets the fragment drop its view references after the view is destroyed.
    target.userProfileLayout = null;
    target.userIcon = null;
    target.userNameText = null;
    target.atPlayer = null;
    target.sendRosePlayer = null;
    target.guessPanelAddFriend = null;
    target.guessReportImage = null;
    target.expericeProgressLayout = null;

    // Removing each listener breaks the link from the views back to the fragment's onClick.
    userIconView.setOnClickListener(null);
    userIconView = null;
    atPlayerView.setOnClickListener(null);
    atPlayerView = null;
    sendRosePlayerView.setOnClickListener(null);
    sendRosePlayerView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    reportImageView.setOnClickListener(null);
    reportImageView = null;
  }
}
