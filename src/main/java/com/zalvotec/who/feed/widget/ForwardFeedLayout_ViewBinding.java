/*
 * Connects the view fields of a ForwardFeedLayout to the views in its layout, then releases them.
 * The constructor looks up each id under the source view, casts the view to the field's type and
 * writes it straight into target's fields. Those fields must be reachable from this package, and
 * every id must exist in the inflated layout. unbind drops its hold on target and then nulls each
 * field the constructor set, in the same order; a second call fails. Adding a bound view means
 * adding its lookup in the constructor and its reset in unbind together.
 */
package com.zalvotec.who.feed.widget;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.photoview.PhotoView;
import com.zalvotec.who.feed.widget.voice.FeedVoiceView;

public class ForwardFeedLayout_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses that to detect a repeat call.
   */
  private ForwardFeedLayout target;

  /**
   * Uses the layout itself as the root for the lookups, so it must run after the layout's children
   * have been inflated.
   */
  @UiThread
  public ForwardFeedLayout_ViewBinding(ForwardFeedLayout target) {
    this(target, target);
  }

  /**
   * source can be any view whose subtree holds all the ids below.
   */
  @UiThread
  public ForwardFeedLayout_ViewBinding(ForwardFeedLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field through the given
    // description, when the id is missing or the view has a different type.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", FeedEmojiTextView.class);
    target.topicNameTv = Utils.findRequiredViewAsType(source, R.id.topic_name_tv, "field 'topicNameTv'", TextView.class);
    // The layout must declare this id as a PhotoView, not a plain ImageView, or the lookup fails.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", PhotoView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_image, "field 'progressBar'", RoundProgressBar.class);
    target.feedVideoPlay = Utils.findRequiredViewAsType(source, R.id.img_feed_video_play, "field 'feedVideoPlay'", ImageView.class);
    target.refImageIv = Utils.findRequiredViewAsType(source, R.id.ref_image_iv, "field 'refImageIv'", ImageView.class);
    target.refTitleTv = Utils.findRequiredViewAsType(source, R.id.ref_title_tv, "field 'refTitleTv'", TextView.class);
    target.refSubtitleTv = Utils.findRequiredViewAsType(source, R.id.ref_subtitle_tv, "field 'refSubtitleTv'", TextView.class);
    target.referenceLayout = Utils.findRequiredViewAsType(source, R.id.reference_layout, "field 'referenceLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.caicaiFlag = Utils.findRequiredViewAsType(source, R.id.caicai_flag, "field 'caicaiFlag'", TextView.class);
    target.lotteryContentTv = Utils.findRequiredViewAsType(source, R.id.lottery_content_tv, "field 'lotteryContentTv'", TextView.class);
    // Field names and ids differ here and for authorText, friend and mFeedJumpBt, so search by id
    // when editing the layout.
    target.userName = Utils.findRequiredViewAsType(source, R.id.caicai_user_name, "field 'userName'", TextView.class);
    target.lotteryDescTv = Utils.findRequiredViewAsType(source, R.id.lottery_desc_tv, "field 'lotteryDescTv'", TextView.class);
    target.lotteryCloseIcon = Utils.findRequiredViewAsType(source, R.id.lottery_close_icon, "field 'lotteryCloseIcon'", ImageView.class);
    target.imageCaicai = Utils.findRequiredViewAsType(source, R.id.image_caicai, "field 'imageCaicai'", ImageView.class);
    target.caicaiUserIcon = Utils.findRequiredViewAsType(source, R.id.caicai_user_icon, "field 'caicaiUserIcon'", ImageView.class);
    target.playBeldaviaImage = Utils.findRequiredViewAsType(source, R.id.play_beldavia, "field 'playBeldaviaImage'", ImageView.class);
    target.authorText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'authorText'", TextView.class);
    target.lotteryLayout = Utils.findRequiredViewAsType(source, R.id.lottery_layout, "field 'lotteryLayout'", FrameLayout.class);
    // Bound as a RecyclerView, so the layout's view with this id must be a RecyclerView or a
    // subclass.
    target.nineGridImageView = Utils.findRequiredViewAsType(source, R.id.nine_imageView, "field 'nineGridImageView'", RecyclerView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", RelativeLayout.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", ImageView.class);
    target.achievement = Utils.findRequiredViewAsType(source, R.id.achievement, "field 'achievement'", TextView.class);
    target.achievementNum = Utils.findRequiredViewAsType(source, R.id.achievement_num, "field 'achievementNum'", TextView.class);
    target.friend = Utils.findRequiredViewAsType(source, R.id.friend_number, "field 'friend'", TextView.class);
    target.achievementValue = Utils.findRequiredViewAsType(source, R.id.achievement_value, "field 'achievementValue'", TextView.class);
    // The voice card is typed ImageButton and the voice room a Button; changing either widget in
    // the layout means changing the type here too.
    target.feedVoiceCard = Utils.findRequiredViewAsType(source, R.id.m_feed_voice_card, "field 'feedVoiceCard'", ImageButton.class);
    target.feedVoiceRoom = Utils.findRequiredViewAsType(source, R.id.m_feed_voice_room, "field 'feedVoiceRoom'", Button.class);
    target.feedVoiceRoomArea = Utils.findRequiredViewAsType(source, R.id.m_feed_voice_room_area, "field 'feedVoiceRoomArea'", LinearLayout.class);
    target.mFeedVoice = Utils.findRequiredViewAsType(source, R.id.m_feed_voice, "field 'mFeedVoice'", FeedVoiceView.class);
    target.photoRoot = Utils.findRequiredViewAsType(source, R.id.photo_root, "field 'photoRoot'", FrameLayout.class);
    // Requires the package's own FeedTopicRecyclerView under this id.
    target.feedTopicRv = Utils.findRequiredViewAsType(source, R.id.feed_forward_topic_rv, "field 'feedTopicRv'", FeedTopicRecyclerView.class);
    target.mFeedCatFeedBt = Utils.findRequiredViewAsType(source, R.id.m_feed_forward_cat_feed_bt, "field 'mFeedCatFeedBt'", ImageView.class);
    target.mFeedJumpBt = Utils.findRequiredViewAsType(source, R.id.m_feed_forward_feed_bt, "field 'mFeedJumpBt'", LinearLayout.class);
    target.mFeedNearFeedBt = Utils.findRequiredViewAsType(source, R.id.m_feed_forward_near_feed_bt, "field 'mFeedNearFeedBt'", LinearLayout.class);
    target.mFeedJumpText = Utils.findRequiredViewAsType(source, R.id.m_feed_forward_feed_text, "field 'mFeedJumpText'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardFeedLayout target = this.target;
    // Throws IllegalStateException on a second call, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above already fails if a later call comes
    // in.
    this.target = null;

    // Nulling each field means the layout's views can no longer be reached through them after
    // unbind; the order matches the constructor's lookups.
    target.contentTv = null;
    target.topicNameTv = null;
    target.imageIv = null;
    target.progressBar = null;
    target.feedVideoPlay = null;
    target.refImageIv = null;
    target.refTitleTv = null;
    target.refSubtitleTv = null;
    target.referenceLayout = null;
    target.contentLayout = null;
    target.caicaiFlag = null;
    target.lotteryContentTv = null;
    target.userName = null;
    target.lotteryDescTv = null;
    target.lotteryCloseIcon = null;
    target.imageCaicai = null;
    target.caicaiUserIcon = null;
    target.playBeldaviaImage = null;
    target.authorText = null;
    target.lotteryLayout = null;
    target.nineGridImageView = null;
    target.badge = null;
    target.headerIcon = null;
    target.achievement = null;
    target.achievementNum = null;
    target.friend = null;
    target.achievementValue = null;
    target.feedVoiceCard = null;
    target.feedVoiceRoom = null;
    target.feedVoiceRoomArea = null;
    target.mFeedVoice = null;
    target.photoRoot = null;
    target.feedTopicRv = null;
    target.mFeedCatFeedBt = null;
    target.mFeedJumpBt = null;
    target.mFeedNearFeedBt = null;
    target.mFeedJumpText = null;
    target.rootLayout = null;
  }
}
