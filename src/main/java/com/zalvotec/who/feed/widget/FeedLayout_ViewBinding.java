/*
 * Wires a FeedLayout to the views inside its inflated layout, and later clears those links again.
 * The constructor looks up each view by its resource id under a source view, checks that the view
 * exists and has the expected class, and stores it in a field of the target. unbind then nulls the
 * same fields and the stored target. The calls must happen in that order, and unbind may run only
 * once per instance, because a second call finds no target and throws. The fields assigned in the
 * constructor and the fields cleared in unbind must stay the same set, or a cleared layout keeps
 * references to its old views.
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

import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.feedhead.FeedDetailFlowerHeaderView;
import com.zalvotec.who.feed.widget.photoview.PhotoView;
import com.zalvotec.who.feed.widget.voice.FeedVoiceView;

/**
 * Implements the Unbinder contract, so a holder can keep this object and later release every view
 * reference with one unbind call.
 */
public class FeedLayout_ViewBinding implements Unbinder {
  /**
   * The layout whose fields get filled; it stays set from construction until unbind, and null here
   * marks the bindings as already cleared.
   */
  private FeedLayout target;

  /**
   * Shortcut for a layout that is itself the root of its views: the target doubles as the search
   * source, so lookups run over the FeedLayout's own descendants.
   */
  @UiThread
  public FeedLayout_ViewBinding(FeedLayout target) {
    this(target, target);
  }

  /**
   * Looks up every view under source and assigns it straight into the target's fields. The
   * target's children must already be inflated, or the first missing id aborts construction with
   * an exception.
   */
  @UiThread
  public FeedLayout_ViewBinding(FeedLayout target, View source) {
    // Stored before any lookup so that unbind can find the target; if a lookup throws, this
    // half-built binding never reaches a caller.
    this.target = target;

    // Each lookup fails with an IllegalStateException when the id is absent under source or the
    // view has another class, and the quoted text names the field in that message. For example, a
    // layout without R.id.avatar_iv stops here, and no later field is set.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", ShimmerTextView.class);
    target.createdAtTv = Utils.findRequiredViewAsType(source, R.id.created_at_tv, "field 'createdAtTv'", TextView.class);
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.more_btn, "field 'moreBtn'", RelativeLayout.class);
    target.feedFriendVisible = Utils.findRequiredViewAsType(source, R.id.m_feed_friend_visible, "field 'feedFriendVisible'", LinearLayout.class);
    target.addFriend = Utils.findRequiredViewAsType(source, R.id.feed_add_friend_bt, "field 'addFriend'", ImageView.class);
    // Several lookups ask for custom view classes, so the layout XML must declare exactly those
    // classes at these ids rather than a plain TextView or ImageView.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", FeedEmojiTextView.class);
    target.topicNameTv = Utils.findRequiredViewAsType(source, R.id.topic_name_tv, "field 'topicNameTv'", TextView.class);
    target.likeCountTv = Utils.findRequiredViewAsType(source, R.id.like_count_tv, "field 'likeCountTv'", TextView.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.like_layout, "field 'likeLayout'", LinearLayout.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", LinearLayout.class);
    target.shareCountTv = Utils.findRequiredViewAsType(source, R.id.share_count_tv, "field 'shareCountTv'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.feedTopicRv = Utils.findRequiredViewAsType(source, R.id.feed_topic_rv, "field 'feedTopicRv'", FeedTopicRecyclerView.class);
    // The image view, its round progress bar and the video play icon are bound as separate fields.
    // Each id has to exist in the layout even when a given feed item shows none of them.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", PhotoView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_image, "field 'progressBar'", RoundProgressBar.class);
    target.feedVideoPlay = Utils.findRequiredViewAsType(source, R.id.img_feed_video_play, "field 'feedVideoPlay'", ImageView.class);
    target.roseIcon = Utils.findRequiredViewAsType(source, R.id.rose_icon, "field 'roseIcon'", ImageView.class);
    target.refImageIv = Utils.findRequiredViewAsType(source, R.id.ref_image_iv, "field 'refImageIv'", ImageView.class);
    target.refTitleTv = Utils.findRequiredViewAsType(source, R.id.ref_title_tv, "field 'refTitleTv'", TextView.class);
    target.refSubtitleTv = Utils.findRequiredViewAsType(source, R.id.ref_subtitle_tv, "field 'refSubtitleTv'", TextView.class);
    target.referenceLayout = Utils.findRequiredViewAsType(source, R.id.reference_layout, "field 'referenceLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.caicaiFlag = Utils.findRequiredViewAsType(source, R.id.caicai_flag, "field 'caicaiFlag'", TextView.class);
    target.lotteryContentTv = Utils.findRequiredViewAsType(source, R.id.lottery_content_tv, "field 'lotteryContentTv'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.caicai_user_name, "field 'userName'", TextView.class);
    target.lotteryDescTv = Utils.findRequiredViewAsType(source, R.id.lottery_desc_tv, "field 'lotteryDescTv'", TextView.class);
    target.lotteryCloseIcon = Utils.findRequiredViewAsType(source, R.id.lottery_close_icon, "field 'lotteryCloseIcon'", ImageView.class);
    target.imageCaicai = Utils.findRequiredViewAsType(source, R.id.image_caicai, "field 'imageCaicai'", ImageView.class);
    target.caicaiUserIcon = Utils.findRequiredViewAsType(source, R.id.caicai_user_icon, "field 'caicaiUserIcon'", ImageView.class);
    target.playBeldaviaImage = Utils.findRequiredViewAsType(source, R.id.play_beldavia, "field 'playBeldaviaImage'", ImageView.class);
    // Field names and ids need not match: tip_text feeds authorText, friend_number feeds friend
    // and m_feed_comm_icon feeds feedRecommendBt. Renaming an id means changing only its lookup
    // here.
    target.authorText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'authorText'", TextView.class);
    target.lotteryLayout = Utils.findRequiredViewAsType(source, R.id.lottery_layout, "field 'lotteryLayout'", FrameLayout.class);
    target.recIconIv = Utils.findRequiredViewAsType(source, R.id.rec_icon, "field 'recIconIv'", ImageView.class);
    target.likeHeartCountTv = Utils.findRequiredViewAsType(source, R.id.like_heart_count_tv, "field 'likeHeartCountTv'", TextView.class);
    target.mFeedJumpBt = Utils.findRequiredViewAsType(source, R.id.m_feed_feed_bt, "field 'mFeedJumpBt'", LinearLayout.class);
    target.mFeedJumpText = Utils.findRequiredViewAsType(source, R.id.m_feed_feed_text, "field 'mFeedJumpText'", TextView.class);
    // The order of these lookups does not affect the result, because each one searches source
    // independently of the others.
    target.feedDetailHeader = Utils.findRequiredViewAsType(source, R.id.feed_detail_flow, "field 'feedDetailHeader'", FeedDetailFlowerHeaderView.class);
    target.nineGridImageView = Utils.findRequiredViewAsType(source, R.id.nine_imageView, "field 'nineGridImageView'", RecyclerView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", RelativeLayout.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", ImageView.class);
    target.achievement = Utils.findRequiredViewAsType(source, R.id.achievement, "field 'achievement'", TextView.class);
    target.achievementNum = Utils.findRequiredViewAsType(source, R.id.achievement_num, "field 'achievementNum'", TextView.class);
    target.friend = Utils.findRequiredViewAsType(source, R.id.friend_number, "field 'friend'", TextView.class);
    target.achievementValue = Utils.findRequiredViewAsType(source, R.id.achievement_value, "field 'achievementValue'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", ImageView.class);
    target.newContentTips = Utils.findRequiredViewAsType(source, R.id.new_content_tips, "field 'newContentTips'", LinearLayout.class);
    target.newContent = Utils.findRequiredViewAsType(source, R.id.new_content, "field 'newContent'", TextView.class);
    target.feedRecommendBt = Utils.findRequiredViewAsType(source, R.id.m_feed_comm_icon, "field 'feedRecommendBt'", ImageView.class);
    // The like animation is bound as an SVGAImageView from the SVGA player library, so the layout
    // must use that class at this id.
    target.feedLikeAni = Utils.findRequiredViewAsType(source, R.id.m_feed_like_ani, "field 'feedLikeAni'", SVGAImageView.class);
    target.likeHeartLayout = Utils.findRequiredViewAsType(source, R.id.like_heart_layout, "field 'likeHeartLayout'", LinearLayout.class);
    target.feedLikeIcon = Utils.findRequiredViewAsType(source, R.id.m_feed_like_icon, "field 'feedLikeIcon'", ImageView.class);
    target.feedVoiceCard = Utils.findRequiredViewAsType(source, R.id.m_feed_voice_card, "field 'feedVoiceCard'", ImageButton.class);
    target.feedVoiceRoom = Utils.findRequiredViewAsType(source, R.id.m_feed_voice_room, "field 'feedVoiceRoom'", Button.class);
    target.feedVoiceRoomArea = Utils.findRequiredViewAsType(source, R.id.m_feed_voice_room_area, "field 'feedVoiceRoomArea'", LinearLayout.class);
    target.mFeedVoice = Utils.findRequiredViewAsType(source, R.id.m_feed_voice, "field 'mFeedVoice'", FeedVoiceView.class);
    target.mFeedNearFeedBt = Utils.findRequiredViewAsType(source, R.id.m_feed_near_feed_bt, "field 'mFeedNearFeedBt'", LinearLayout.class);
    target.mFeedCatFeedBt = Utils.findRequiredViewAsType(source, R.id.m_feed_cat_feed_bt, "field 'mFeedCatFeedBt'", ImageView.class);
    target.generalLabel = Utils.findRequiredViewAsType(source, R.id.general_label, "field 'generalLabel'", ImageView.class);
    target.feedLocationText = Utils.findRequiredViewAsType(source, R.id.m_feed_location_text, "field 'feedLocationText'", TextView.class);
    target.mFeedLocationVisible = Utils.findRequiredViewAsType(source, R.id.m_feed_location_visible, "field 'mFeedLocationVisible'", LinearLayout.class);
    target.photoRoot = Utils.findRequiredViewAsType(source, R.id.photo_root, "field 'photoRoot'", FrameLayout.class);
    target.feedRootContent = Utils.findRequiredViewAsType(source, R.id.feed_root_content, "field 'feedRootContent'", FrameLayout.class);
    target.forwardFeedRootContent = Utils.findRequiredViewAsType(source, R.id.forward_feed_content, "field 'forwardFeedRootContent'", LinearLayout.class);
    // The forward block binds its own ForwardFeedLayout plus its empty-state text; these are
    // fields of this target, not of the nested layout.
    target.forwardFeedLayout = Utils.findRequiredViewAsType(source, R.id.forward_layout, "field 'forwardFeedLayout'", ForwardFeedLayout.class);
    target.forwardEmptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'forwardEmptyTv'", TextView.class);
  }

  /**
   * Releases every view reference held by the target so the layout no longer pins its old views.
   * Subclasses that override it must still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the field can be cleared while the layout's fields are still
    // reachable.
    FeedLayout target = this.target;
    // A second call reaches here with a null target and throws, which makes repeated unbinding an
    // error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so this binding holds no link to the layout once the method
    // ends.
    this.target = null;

    // Each field assigned in the constructor is nulled here in the same order; a field added to
    // one list and not the other stays bound after unbind.
    target.avatarIv = null;
    target.nicknameTv = null;
    target.createdAtTv = null;
    target.moreBtn = null;
    target.feedFriendVisible = null;
    target.addFriend = null;
    target.contentTv = null;
    target.topicNameTv = null;
    target.likeCountTv = null;
    target.likeLayout = null;
    target.commentCountTv = null;
    target.commentLayout = null;
    target.shareCountTv = null;
    target.shareLayout = null;
    target.feedTopicRv = null;
    target.imageIv = null;
    target.progressBar = null;
    target.feedVideoPlay = null;
    target.roseIcon = null;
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
    target.recIconIv = null;
    target.likeHeartCountTv = null;
    target.mFeedJumpBt = null;
    target.mFeedJumpText = null;
    target.feedDetailHeader = null;
    target.nineGridImageView = null;
    target.badge = null;
    target.headerIcon = null;
    target.achievement = null;
    target.achievementNum = null;
    target.friend = null;
    target.achievementValue = null;
    target.sex = null;
    target.newContentTips = null;
    target.newContent = null;
    target.feedRecommendBt = null;
    target.feedLikeAni = null;
    target.likeHeartLayout = null;
    target.feedLikeIcon = null;
    target.feedVoiceCard = null;
    target.feedVoiceRoom = null;
    target.feedVoiceRoomArea = null;
    target.mFeedVoice = null;
    target.mFeedNearFeedBt = null;
    target.mFeedCatFeedBt = null;
    target.generalLabel = null;
    target.feedLocationText = null;
    target.mFeedLocationVisible = null;
    target.photoRoot = null;
    target.feedRootContent = null;
    target.forwardFeedRootContent = null;
    target.forwardFeedLayout = null;
    target.forwardEmptyTv = null;
  }
}
