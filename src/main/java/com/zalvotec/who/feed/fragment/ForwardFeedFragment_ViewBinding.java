/*
 * Binds the views of a ForwardFeedFragment's layout into its fields and wires four click handlers,
 * then undoes both in unbind. The constructor looks up each id under the given source view and
 * stores the four clickable views so their listeners can be detached later. Album and audio clicks
 * call fragment methods of the same name, and the at and back clicks call onAt and onBack. unbind
 * releases the fragment's fields and the listeners and may run only once; a second call throws.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.CheckRadioView;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.FixRelativeLayout;
import com.zalvotec.who.feed.widget.FixScrollView;
import com.zalvotec.who.feed.widget.voice.RecorderEditStatusView;

public class ForwardFeedFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already released.
   */
  private ForwardFeedFragment target;

  /**
   * Kept only so unbind can remove their click listeners; at and back have no matching fragment
   * field, so these are the only references to them.
   */
  private View viewAlbum;
  private View viewAudio;
  private View viewAt;
  private View viewBack;

  /**
   * Must run on the main thread with the inflated layout root as source. A missing id or a view of
   * the wrong class makes the Utils lookups throw, naming the field or method from the description
   * string.
   */
  @UiThread
  public ForwardFeedFragment_ViewBinding(final ForwardFeedFragment target, View source) {
    this.target = target;

    // Reused for each view that is also a click target, so its listener can be set after the field
    // is filled.
    View view;
    target.forwardCheckLayout = Utils.findRequiredViewAsType(source, R.id.forward_content_root, "field 'forwardCheckLayout'", LinearLayout.class);
    target.forwardImage = Utils.findRequiredViewAsType(source, R.id.forward_image, "field 'forwardImage'", ImageView.class);
    target.urlTitleTv = Utils.findRequiredViewAsType(source, R.id.url_title, "field 'urlTitleTv'", TextView.class);
    target.forwardMessage = Utils.findRequiredViewAsType(source, R.id.forward_message, "field 'forwardMessage'", TextView.class);
    target.forwardMsgRoot = Utils.findRequiredViewAsType(source, R.id.forward_msg_root, "field 'forwardMsgRoot'", TextView.class);
    target.forwardCheckbox = Utils.findRequiredViewAsType(source, R.id.forward_checkbox, "field 'forwardCheckbox'", AppCompatCheckBox.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.forward_content, "field 'editText'", EditText.class);
    target.textCountDown = Utils.findRequiredViewAsType(source, R.id.text_count_down, "field 'textCountDown'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'btnPublish'", TextView.class);
    target.errorTip = Utils.findRequiredViewAsType(source, R.id.notification_error_tips, "field 'errorTip'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", FixScrollView.class);
    target.mFeedAddRecord = Utils.findRequiredViewAsType(source, R.id.feed_add_record, "field 'mFeedAddRecord'", RecorderEditStatusView.class);
    target.addImageContent = Utils.findRequiredViewAsType(source, R.id.add_image_content, "field 'addImageContent'", RecyclerView.class);
    // The album view is both a field and a click target: it is found once untyped, cast for the
    // field, and kept in viewAlbum for unbind.
    view = Utils.findRequiredView(source, R.id.album, "field 'album' and method 'album'");
    target.album = Utils.castView(view, R.id.album, "field 'album'", ImageView.class);
    viewAlbum = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap calls album only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.album(p0);
      }
    });
    // Same pattern as album: field, kept reference and debounced listener that calls the
    // fragment's audio method.
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'audio'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", ImageView.class);
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audio(p0);
      }
    });
    target.recoderPanel = Utils.findRequiredViewAsType(source, R.id.recoder_panel, "field 'recoderPanel'", RecoderPanelView.class);
    // line1 and mTextcardWhite are bound as plain View because no narrower type is asked for.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.mTabParent = Utils.findRequiredViewAsType(source, R.id.tab_parent, "field 'mTabParent'", LinearLayout.class);
    // Both stubs are bound before inflation. Once a stub is inflated it removes itself from the
    // hierarchy, so these fields then point at the detached stub, not at the inflated content.
    target.textCardStub = Utils.findRequiredViewAsType(source, R.id.text_card_stub, "field 'textCardStub'", ViewStub.class);
    target.textCardTipStub = Utils.findRequiredViewAsType(source, R.id.text_card_tip_stub, "field 'textCardTipStub'", ViewStub.class);
    target.mFixRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_photo_layout, "field 'mFixRelativeLayout'", FixRelativeLayout.class);
    target.mFakeTabLayout = Utils.findRequiredViewAsType(source, R.id.fake_tab_layout, "field 'mFakeTabLayout'", LinearLayout.class);
    target.mRecyclerViewPhoto = Utils.findRequiredViewAsType(source, R.id.recyclerview_photo, "field 'mRecyclerViewPhoto'", RecyclerView.class);
    target.mToolbarPhoto = Utils.findRequiredViewAsType(source, R.id.photo_toolbar, "field 'mToolbarPhoto'", Toolbar.class);
    target.mToolbarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'mToolbarBack'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'mTextViewTitle'", TextView.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", FrameLayout.class);
    target.mButtonPreview = Utils.findRequiredViewAsType(source, R.id.button_preview, "field 'mButtonPreview'", TextView.class);
    target.mOriginalLayout = Utils.findRequiredViewAsType(source, R.id.originalLayout, "field 'mOriginalLayout'", LinearLayout.class);
    target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original, "field 'mOriginal'", CheckRadioView.class);
    target.mButtonApply = Utils.findRequiredViewAsType(source, R.id.button_apply, "field 'mButtonApply'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", FrameLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.empty_view_content, "field 'mTextViewEmpty'", TextView.class);
    target.mCheckTv = Utils.findRequiredViewAsType(source, R.id.forward_check_tv, "field 'mCheckTv'", TextView.class);
    target.mTextcardWhite = Utils.findRequiredView(source, R.id.textcard_white, "field 'mTextcardWhite'");
    // The at and back views are click targets only, so no fragment field is set and the
    // description names just the handler method.
    view = Utils.findRequiredView(source, R.id.at, "method 'onAt'");
    viewAt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAt(p0);
      }
    });
    // Back uses the same debounced listener, so quick repeated taps reach onBack only once.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    viewBack = view;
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
    ForwardFeedFragment target = this.target;
    // A second unbind fails loudly instead of doing nothing, which exposes duplicate teardown
    // calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any later unbind trips the check above even if
    // this call goes on to throw.
    this.target = null;

    // Every bound field is nulled so the fragment no longer keeps the old view tree reachable;
    // fragment code must not use these fields after unbind until a new binding is made.
    target.forwardCheckLayout = null;
    target.forwardImage = null;
    target.urlTitleTv = null;
    target.forwardMessage = null;
    target.forwardMsgRoot = null;
    target.forwardCheckbox = null;
    target.editText = null;
    target.textCountDown = null;
    target.tvTitle = null;
    target.btnPublish = null;
    target.errorTip = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.scrollView = null;
    target.mFeedAddRecord = null;
    target.addImageContent = null;
    target.album = null;
    target.audio = null;
    target.recoderPanel = null;
    target.line1 = null;
    target.mTabParent = null;
    target.textCardStub = null;
    target.textCardTipStub = null;
    target.mFixRelativeLayout = null;
    target.mFakeTabLayout = null;
    target.mRecyclerViewPhoto = null;
    target.mToolbarPhoto = null;
    target.mToolbarBack = null;
    target.mTextViewTitle = null;
    target.mBottomToolbar = null;
    target.mButtonPreview = null;
    target.mOriginalLayout = null;
    target.mOriginal = null;
    target.mButtonApply = null;
    target.mEmptyView = null;
    target.mTextViewEmpty = null;
    target.mCheckTv = null;
    target.mTextcardWhite = null;

    // Each listener captured the fragment as target, so detaching it stops the views from holding
    // the fragment; the kept references are then dropped as well.
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewAt.setOnClickListener(null);
    viewAt = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
