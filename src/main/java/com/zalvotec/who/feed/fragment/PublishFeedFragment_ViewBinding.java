/*
 * Connects one PublishFeedFragment to a view hierarchy: the constructor looks up each view by id,
 * stores it in the fragment's fields and routes eight clickable views to the fragment's handler
 * methods, and unbind reverses all of that. The binding keeps the target and the clickable views
 * itself, so unbind can still reach them after the fragment's fields are nulled. The constructor
 * must run on the UI thread with a fully inflated source, and unbind must be called exactly once,
 * after which the fragment must not touch its bound views.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.CheckRadioView;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.FixRelativeLayout;
import com.zalvotec.who.feed.widget.FixScrollView;
import com.zalvotec.who.feed.widget.voice.RecorderEditStatusView;

/**
 * Binds the fragment's view fields and click handlers to one view hierarchy and releases them in
 * unbind.
 */
public class PublishFeedFragment_ViewBinding implements Unbinder {
  /**
   * Cleared to null in unbind; a null value here is how a second unbind call is detected.
   */
  private PublishFeedFragment target;
  /**
   * Each clickable view is kept here as well as in the fragment, because unbind nulls the
   * fragment's fields first and still needs these to detach the listeners. back and at have no
   * fragment field, so these are their only references.
   */
  private View viewVisiblePos;
  private View viewTakePicture;
  private View viewAlbum;
  private View viewAudio;
  private View viewPublish;
  private View viewAddTopic;
  private View viewBack;
  private View viewAt;

  /**
   * Every lookup is required: if an id is missing from source, or a view is not of the stated
   * class, the lookup throws and the fragment is left partly bound. The quoted text names the
   * field or method in that error message.
   */
  @UiThread
  public PublishFeedFragment_ViewBinding(final PublishFeedFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value only matters until the matching field and
    // kept view below are saved.
    View view;
    target.promptTags = Utils.findRequiredViewAsType(source, R.id.prompt_tags, "field 'promptTags'", TagFlowLayout.class);
    target.errorTip = Utils.findRequiredViewAsType(source, R.id.notification_error_tips, "field 'errorTip'", TextView.class);
    target.addImageContent = Utils.findRequiredViewAsType(source, R.id.add_image_content, "field 'addImageContent'", RecyclerView.class);
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.selected_tags, "field 'tagFlowLayout'", TagFlowLayout.class);
    target.focusLayout = Utils.findRequiredViewAsType(source, R.id.focus_layout, "field 'focusLayout'", LinearLayout.class);
    target.mFixRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_photo_layout, "field 'mFixRelativeLayout'", FixRelativeLayout.class);
    target.recoderPanel = Utils.findRequiredViewAsType(source, R.id.recoder_panel, "field 'recoderPanel'", RecoderPanelView.class);
    target.mFeedAddRecord = Utils.findRequiredViewAsType(source, R.id.feed_add_record, "field 'mFeedAddRecord'", RecorderEditStatusView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.forward_content, "field 'editText'", EditText.class);
    target.addTagParent = Utils.findRequiredViewAsType(source, R.id.add_tag_parent, "field 'addTagParent'", LinearLayout.class);
    // line1 is stored as a plain View, so its lookup does no type check.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.mFakeTabLayout = Utils.findRequiredViewAsType(source, R.id.fake_tab_layout, "field 'mFakeTabLayout'", LinearLayout.class);
    target.mTabParent = Utils.findRequiredViewAsType(source, R.id.tab_parent, "field 'mTabParent'", LinearLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", FixScrollView.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolbarPhoto = Utils.findRequiredViewAsType(source, R.id.photo_toolbar, "field 'mToolbarPhoto'", Toolbar.class);
    target.mToolbarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'mToolbarBack'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'mTextViewTitle'", TextView.class);
    target.mButtonPreview = Utils.findRequiredViewAsType(source, R.id.button_preview, "field 'mButtonPreview'", TextView.class);
    target.mButtonApply = Utils.findRequiredViewAsType(source, R.id.button_apply, "field 'mButtonApply'", TextView.class);
    target.mOriginalLayout = Utils.findRequiredViewAsType(source, R.id.originalLayout, "field 'mOriginalLayout'", LinearLayout.class);
    target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original, "field 'mOriginal'", CheckRadioView.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", FrameLayout.class);
    target.mRecyclerViewPhoto = Utils.findRequiredViewAsType(source, R.id.recyclerview_photo, "field 'mRecyclerViewPhoto'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", FrameLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.empty_view_content, "field 'mTextViewEmpty'", TextView.class);
    target.mFeedAliAddTag = Utils.findRequiredViewAsType(source, R.id.m_feed_ali_add_tag, "field 'mFeedAliAddTag'", LinearLayout.class);
    // Both stubs are bound as ViewStub; once a stub is inflated it leaves the hierarchy, so these
    // fields then point at the detached stub rather than the inflated layout.
    target.textCardStub = Utils.findRequiredViewAsType(source, R.id.text_card_stub, "field 'textCardStub'", ViewStub.class);
    target.textCardTipStub = Utils.findRequiredViewAsType(source, R.id.text_card_tip_stub, "field 'textCardTipStub'", ViewStub.class);
    target.textCountDown = Utils.findRequiredViewAsType(source, R.id.text_count_down, "field 'textCountDown'", TextView.class);
    // For clickable views the view is found once, then cast for the field and also kept, so one
    // lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.visible_pos, "field 'visiblePos' and method 'onVisiblePosClick'");
    target.visiblePos = Utils.castView(view, R.id.visible_pos, "field 'visiblePos'", TextView.class);
    viewVisiblePos = view;
    // DebouncingOnClickListener ignores a second tap that lands before it re-arms itself on the
    // main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisiblePosClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_picture, "field 'takePicture' and method 'takePicture'");
    target.takePicture = Utils.castView(view, R.id.take_picture, "field 'takePicture'", ImageView.class);
    viewTakePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album, "field 'album' and method 'album'");
    target.album = Utils.castView(view, R.id.album, "field 'album'", ImageView.class);
    viewAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.album(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'audio'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", ImageView.class);
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audio(p0);
      }
    });
    // Through the debouncing listener, a double tap inside that window does not call onPost twice.
    view = Utils.findRequiredView(source, R.id.publish, "field 'btnPublish' and method 'onPost'");
    target.btnPublish = Utils.castView(view, R.id.publish, "field 'btnPublish'", TextView.class);
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPost(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_topic, "field 'addTopic' and method 'onAddTopic'");
    target.addTopic = Utils.castView(view, R.id.add_topic, "field 'addTopic'", TextView.class);
    viewAddTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTopic(p0);
      }
    });
    // back and at are only click targets; the fragment gets no field for them, so unbind has none
    // to clear.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.at, "method 'onAt'");
    viewAt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAt(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call through, as CallSuper states, or the listeners below
   * stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublishFeedFragment target = this.target;
    // A second call finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first so the binding no longer points at the fragment, while the local
    // copy still lets the rest of the method reach it.
    this.target = null;

    // Nulling the fields drops the fragment's references to the old hierarchy, so a fragment that
    // outlives its views does not keep them alive; code in the fragment must not use these fields
    // after this point.
    target.promptTags = null;
    target.errorTip = null;
    target.addImageContent = null;
    target.tagFlowLayout = null;
    target.focusLayout = null;
    target.mFixRelativeLayout = null;
    target.recoderPanel = null;
    target.mFeedAddRecord = null;
    target.editText = null;
    target.addTagParent = null;
    target.line1 = null;
    target.mFakeTabLayout = null;
    target.mTabParent = null;
    target.mAppBarLayout = null;
    target.scrollView = null;
    target.mCollapsingToolbarLayout = null;
    target.mToolbarPhoto = null;
    target.mToolbarBack = null;
    target.mTextViewTitle = null;
    target.mButtonPreview = null;
    target.mButtonApply = null;
    target.mOriginalLayout = null;
    target.mOriginal = null;
    target.mBottomToolbar = null;
    target.mRecyclerViewPhoto = null;
    target.mEmptyView = null;
    target.mTextViewEmpty = null;
    target.mFeedAliAddTag = null;
    target.textCardStub = null;
    target.textCardTipStub = null;
    target.textCountDown = null;
    target.visiblePos = null;
    target.takePicture = null;
    target.album = null;
    target.audio = null;
    target.btnPublish = null;
    target.addTopic = null;

    // Listeners are removed through the kept views because each anonymous listener captures the
    // fragment; left attached, they would keep the fragment reachable from the views.
    viewVisiblePos.setOnClickListener(null);
    viewVisiblePos = null;
    viewTakePicture.setOnClickListener(null);
    viewTakePicture = null;
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
    viewAddTopic.setOnClickListener(null);
    viewAddTopic = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAt.setOnClickListener(null);
    viewAt = null;
  }
}
