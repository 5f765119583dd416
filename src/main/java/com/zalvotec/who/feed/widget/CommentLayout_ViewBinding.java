/*
 * Binds the view fields of CommentLayout to views found by resource id in a source hierarchy, and
 * clears them again. The two-argument constructor looks up each required view by id, checks its
 * type and writes it straight into the widget's fields, while the one-argument form searches
 * inside the widget itself. unbind must run at most once per binding: it drops the stored target
 * before nulling every bound field, so a repeat call throws. The toolbar, fake input, photo,
 * voice, emoji and forward-check views all pass through this single pass.
 */
package com.zalvotec.who.feed.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.voice.CommentToolBarLinerlayout;
import com.zalvotec.who.feed.widget.voice.RecorderCommentEditStatusView;

/**
 * Implements Butterknife's Unbinder so the owner can keep this object and release the bindings
 * later through unbind.
 */
public class CommentLayout_ViewBinding implements Unbinder {
  /**
   * Holds the widget being bound until unbind; a null value marks the bindings as already cleared.
   */
  private CommentLayout target;

  @UiThread
  public CommentLayout_ViewBinding(CommentLayout target) {
    // Uses the widget as its own search root, so its child views must already be present when this
    // runs.
    this(target, target);
  }

  @UiThread
  public CommentLayout_ViewBinding(CommentLayout target, View source) {
    this.target = target;

    // Each lookup searches source for the id and fails with an exception carrying the quoted field
    // description if the view is absent or has another type. The result is assigned directly to
    // the widget's non-private field.
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'sendBtn'", TextView.class);
    target.recoderPanel = Utils.findRequiredViewAsType(source, R.id.recoder_panel, "field 'recoderPanel'", RecoderPanelView.class);
    target.feedAddRecord = Utils.findRequiredViewAsType(source, R.id.feed_add_record, "field 'feedAddRecord'", RecorderCommentEditStatusView.class);
    target.feedContent = Utils.findRequiredViewAsType(source, R.id.m_feed_content, "field 'feedContent'", FrameLayout.class);
    target.commentToolBar = Utils.findRequiredViewAsType(source, R.id.comment_toolbar, "field 'commentToolBar'", CommentToolBarLinerlayout.class);
    target.feedAddVoiceBt = Utils.findRequiredViewAsType(source, R.id.feed_add_voice_bt, "field 'feedAddVoiceBt'", ImageView.class);
    target.mFeedCheckedForward = Utils.findRequiredViewAsType(source, R.id.m_feed_check, "field 'mFeedCheckedForward'", QCheckBox.class);
    target.mFeedForward = Utils.findRequiredViewAsType(source, R.id.m_feed_forward, "field 'mFeedForward'", RelativeLayout.class);
    // fakeInput, feedInput and commentToolBar are three separate ids that are all bound as
    // CommentToolBarLinerlayout.
    target.fakeInput = Utils.findRequiredViewAsType(source, R.id.fake_input, "field 'fakeInput'", CommentToolBarLinerlayout.class);
    target.fakeAddVoiceBt = Utils.findRequiredViewAsType(source, R.id.fake_add_voice_bt, "field 'fakeAddVoiceBt'", ImageView.class);
    target.fakeAddPhotoBt = Utils.findRequiredViewAsType(source, R.id.fake_add_photo_bt, "field 'fakeAddPhotoBt'", ImageView.class);
    target.fakeContentEt = Utils.findRequiredViewAsType(source, R.id.fake_content_et, "field 'fakeContentEt'", TextView.class);
    target.fakeAddEmojiBt = Utils.findRequiredViewAsType(source, R.id.fake_add_emoji_bt, "field 'fakeAddEmojiBt'", ImageView.class);
    target.feedInput = Utils.findRequiredViewAsType(source, R.id.feed_input, "field 'feedInput'", CommentToolBarLinerlayout.class);
    target.feedAddPhoto = Utils.findRequiredViewAsType(source, R.id.feed_add_photo, "field 'feedAddPhoto'", RelativeLayout.class);
    target.feedAddPhotoView = Utils.findRequiredViewAsType(source, R.id.feed_add_photo_view, "field 'feedAddPhotoView'", ImageView.class);
    // The id item_del_bt does not follow the field's name, so a rename in the layout has to be
    // matched here by hand.
    target.photoDelBt = Utils.findRequiredViewAsType(source, R.id.item_del_bt, "field 'photoDelBt'", ImageView.class);
    target.feedAddphotoBt = Utils.findRequiredViewAsType(source, R.id.feed_add_photo_bt, "field 'feedAddphotoBt'", ImageView.class);
    target.feedAddEmojiBt = Utils.findRequiredViewAsType(source, R.id.feed_add_emoji_bt, "field 'feedAddEmojiBt'", ImageView.class);
    target.emojiPanel = Utils.findRequiredViewAsType(source, R.id.emoji_panel, "field 'emojiPanel'", LinearLayout.class);
    // The generic ids pager and indicator are searched for across the whole source tree, like
    // every other id.
    target.emojiViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'emojiViewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.mCheckTv = Utils.findRequiredViewAsType(source, R.id.m_feed_check_tv, "field 'mCheckTv'", TextView.class);
    target.mCheckLayout = Utils.findRequiredViewAsType(source, R.id.m_feed_check_layout, "field 'mCheckLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentLayout target = this.target;
    // Makes a second unbind fail loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call stops at the guard above.
    this.target = null;

    // Nulling each field drops the widget's references to the bound views. This list mirrors the
    // constructor's assignments, so a new binding must be added in both places.
    target.contentEt = null;
    target.sendBtn = null;
    target.recoderPanel = null;
    target.feedAddRecord = null;
    target.feedContent = null;
    target.commentToolBar = null;
    target.feedAddVoiceBt = null;
    target.mFeedCheckedForward = null;
    target.mFeedForward = null;
    target.fakeInput = null;
    target.fakeAddVoiceBt = null;
    target.fakeAddPhotoBt = null;
    target.fakeContentEt = null;
    target.fakeAddEmojiBt = null;
    target.feedInput = null;
    target.feedAddPhoto = null;
    target.feedAddPhotoView = null;
    target.photoDelBt = null;
    target.feedAddphotoBt = null;
    target.feedAddEmojiBt = null;
    target.emojiPanel = null;
    target.emojiViewPager = null;
    target.indicator = null;
    target.mCheckTv = null;
    target.mCheckLayout = null;
  }
}
