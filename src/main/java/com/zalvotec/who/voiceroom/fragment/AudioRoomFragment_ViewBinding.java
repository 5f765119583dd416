/*
 * Connects the views of an inflated AudioRoomFragment layout to the fragment's fields and sends
 * clicks on four of them to the fragment's onClick. The constructor finds each view by resource id
 * under the given source view, casts it to the field's declared type and assigns it straight onto
 * the fragment, so it has to run on the UI thread once the layout exists. The four clickable views
 * are also kept in this object so that unbind can detach their listeners. unbind reverses the
 * constructor: it clears every field it set, then removes those listeners, and it can succeed only
 * once per instance.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.WeexDragImageView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.FreeGiftView;
import com.zalvotec.who.voiceroom.widget.InterceptorRecyclerView;
import com.zalvotec.who.voiceroom.widget.LiveRoomTopTitleBar;
import com.zalvotec.who.voiceroom.widget.banner.VoiceRecyclerViewBanner;

/**
 * Implements Unbinder so the owner can drop every view reference and click listener through a
 * single unbind call.
 */
public class AudioRoomFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind, and unbind uses its
   * null state to detect a second call.
   */
  private AudioRoomFragment target;

  /**
   * Kept only so unbind can remove the click listener, because the fragment's own roomMoreIv field
   * is nulled before that step.
   */
  private View roomMoreIvView;

  /**
   * Serves the same purpose as roomMoreIvView, for the position queue view.
   */
  private View positionQueueTvView;

  /**
   * Serves the same purpose as roomMoreIvView, for the input text view.
   */
  private View inputTvView;

  /**
   * Serves the same purpose as roomMoreIvView, for the gm button view.
   */
  private View gmButtonView;

  /**
   * Every lookup here is required. If an id is missing under source, or the view is not of the
   * requested class, the lookup throws with the quoted description naming the field. The layout
   * ids and the fragment's field types must therefore stay in step.
   */
  @UiThread
  public AudioRoomFragment_ViewBinding(final AudioRoomFragment target, View source) {
    this.target = target;

    target.liveRoomTopTitleBar = Utils.findRequiredViewAsType(source, R.id.live_room_top_title, "field 'liveRoomTopTitleBar'", LiveRoomTopTitleBar.class);
    target.roomContentLayout = Utils.findRequiredViewAsType(source, R.id.room_content_layout, "field 'roomContentLayout'", RelativeLayout.class);
    target.newMsgTv = Utils.findRequiredViewAsType(source, R.id.audio_new_msg_tv, "field 'newMsgTv'", TextView.class);
    target.miniNotificationMsg = Utils.findRequiredViewAsType(source, R.id.chat_mini_msg, "field 'miniNotificationMsg'", TextSwitcher.class);
    target.chatMessageRecycler = Utils.findRequiredViewAsType(source, R.id.chat_message_recycler, "field 'chatMessageRecycler'", InterceptorRecyclerView.class);
    // Holds the raw view for each clickable id. The view is found untyped first so the same
    // instance can be cast for the field, stored for unbind and given a listener.
    View view;
    // The description names both the field and the onClick method, so a missing id reports both
    // bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.room_more_iv, "field 'roomMoreIv' and method 'onClick'");
    target.roomMoreIv = Utils.castView(view, R.id.room_more_iv, "field 'roomMoreIv'", ImageView.class);
    roomMoreIvView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself. It
    // then forwards the clicked view, which is how the shared onClick can tell the four sources
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the second of four views that share onClick, and it follows the same find, cast,
    // store and listen steps as roomMoreIv.
    view = Utils.findRequiredView(source, R.id.position_queue_tv, "field 'positionQueueTv' and method 'onClick'");
    target.positionQueueTv = Utils.castView(view, R.id.position_queue_tv, "field 'positionQueueTv'", TextView.class);
    positionQueueTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.peGamePlayingLayout = Utils.findRequiredViewAsType(source, R.id.pe_game_playing_layout, "field 'peGamePlayingLayout'", LinearLayout.class);
    target.peGamePlayingTv = Utils.findRequiredViewAsType(source, R.id.pe_game_playing_tv, "field 'peGamePlayingTv'", TextView.class);
    target.peGamePlayingIcon = Utils.findRequiredViewAsType(source, R.id.pe_game_playing_icon, "field 'peGamePlayingIcon'", ImageView.class);
    // inputTv follows the same steps, but its id is input_text, which does not mirror the field
    // name.
    view = Utils.findRequiredView(source, R.id.input_text, "field 'inputTv' and method 'onClick'");
    target.inputTv = Utils.castView(view, R.id.input_text, "field 'inputTv'", TextView.class);
    inputTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last clickable view, and it is bound the same way as the other three.
    view = Utils.findRequiredView(source, R.id.gm_button, "field 'gmButton' and method 'onClick'");
    target.gmButton = Utils.castView(view, R.id.gm_button, "field 'gmButton'", ImageView.class);
    gmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.roomMicSwitchIv = Utils.findRequiredViewAsType(source, R.id.room_mic_switch_iv, "field 'roomMicSwitchIv'", ImageView.class);
    target.freeGiftView = Utils.findRequiredViewAsType(source, R.id.free_gift_view, "field 'freeGiftView'", FreeGiftView.class);
    // Bound as a plain View with no cast, so any view class placed at free_gift_tips satisfies it.
    target.freeGiftTips = Utils.findRequiredView(source, R.id.free_gift_tips, "field 'freeGiftTips'");
    target.freeGiftTipsTv = Utils.findRequiredViewAsType(source, R.id.free_gift_tips_tv, "field 'freeGiftTipsTv'", TextView.class);
    target.voiceRoomBgIv = Utils.findRequiredViewAsType(source, R.id.voice_room_bg_iv, "field 'voiceRoomBgIv'", ImageView.class);
    target.voiceRoomfgView = Utils.findRequiredViewAsType(source, R.id.voice_room_fg, "field 'voiceRoomfgView'", ImageView.class);
    target.cocosChatBubble = Utils.findRequiredViewAsType(source, R.id.cocos_bubble_btn, "field 'cocosChatBubble'", CocosChatBubble.class);
    target.bottomFunctionRv = Utils.findRequiredViewAsType(source, R.id.bottom_list, "field 'bottomFunctionRv'", RecyclerView.class);
    target.voteScoreLayout = Utils.findRequiredViewAsType(source, R.id.vote_score_layout, "field 'voteScoreLayout'", FrameLayout.class);
    target.transferLayout = Utils.findRequiredViewAsType(source, R.id.transfer_layout, "field 'transferLayout'", FrameLayout.class);
    target.danmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku, "field 'danmakuView'", WBDanmakuView.class);
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.gift_layout, "field 'giftLayout'", FrameLayout.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
    target.expreesionFrame = Utils.findRequiredViewAsType(source, R.id.expreesion_layout, "field 'expreesionFrame'", FrameLayout.class);
    target.roomPkLayout = Utils.findRequiredViewAsType(source, R.id.room_pk_layout, "field 'roomPkLayout'", RelativeLayout.class);
    target.pkTimeLayout = Utils.findRequiredViewAsType(source, R.id.pk_time_layout, "field 'pkTimeLayout'", RelativeLayout.class);
    target.pkTimeTv = Utils.findRequiredViewAsType(source, R.id.pk_time_tv, "field 'pkTimeTv'", TextView.class);
    target.roomPkTimeTv = Utils.findRequiredViewAsType(source, R.id.room_pk_time_tv, "field 'roomPkTimeTv'", TextView.class);
    // Despite its name, the id score_progress_layout must resolve to a ProgressBar, or the cast
    // throws.
    target.pkScoreProgressBar = Utils.findRequiredViewAsType(source, R.id.score_progress_layout, "field 'pkScoreProgressBar'", ProgressBar.class);
    target.pkMineUserIconIv = Utils.findRequiredViewAsType(source, R.id.mine_user_icon_iv, "field 'pkMineUserIconIv'", ImageView.class);
    target.pkOtherUserIconIv = Utils.findRequiredViewAsType(source, R.id.other_user_icon_iv, "field 'pkOtherUserIconIv'", ImageView.class);
    target.pkMineScoreTv = Utils.findRequiredViewAsType(source, R.id.mine_score_tv, "field 'pkMineScoreTv'", TextView.class);
    target.pkOtherScoreTv = Utils.findRequiredViewAsType(source, R.id.other_score_tv, "field 'pkOtherScoreTv'", TextView.class);
    target.pkMineUserNameTv = Utils.findRequiredViewAsType(source, R.id.mine_user_name_tv, "field 'pkMineUserNameTv'", TextView.class);
    target.pkotherUserNameTv = Utils.findRequiredViewAsType(source, R.id.other_user_name_tv, "field 'pkotherUserNameTv'", TextView.class);
    target.mineRankTv = Utils.findRequiredViewAsType(source, R.id.mine_rank_tv, "field 'mineRankTv'", TextView.class);
    target.otherRankTv = Utils.findRequiredViewAsType(source, R.id.other_rank_tv, "field 'otherRankTv'", TextView.class);
    target.redPackageLayout = Utils.findRequiredViewAsType(source, R.id.red_package_view, "field 'redPackageLayout'", RedPackageLayout.class);
    target.roomThemeBgSvgaIv = Utils.findRequiredViewAsType(source, R.id.room_theme_bg_iv, "field 'roomThemeBgSvgaIv'", SVGAPlayerImageView.class);
    target.audioGuidanceFrameLayout = Utils.findRequiredViewAsType(source, R.id.audio_guidance_layout, "field 'audioGuidanceFrameLayout'", FrameLayout.class);
    target.roomLayout = Utils.findRequiredViewAsType(source, R.id.room_layout, "field 'roomLayout'", FrameLayout.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.rl_weex_container, "field 'bannerContainer'", RelativeLayout.class);
    target.bannerDragImage = Utils.findRequiredViewAsType(source, R.id.weex_drag_image, "field 'bannerDragImage'", WeexDragImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", VoiceRecyclerViewBanner.class);
    // Bound untyped like freeGiftTips, so only the presence of the id is checked.
    target.userMusicSnackView = Utils.findRequiredView(source, R.id.user_music_snack_view, "field 'userMusicSnackView'");
    target.userMusicDie = Utils.findRequiredViewAsType(source, R.id.user_music_die, "field 'userMusicDie'", ImageView.class);
    target.userMusicZhen = Utils.findRequiredViewAsType(source, R.id.user_music_zhen, "field 'userMusicZhen'", SVGAPlayerImageView.class);
    target.peGameLayout = Utils.findRequiredViewAsType(source, R.id.pe_game_layout, "field 'peGameLayout'", FrameLayout.class);
    target.giftPathRoot = Utils.findRequiredViewAsType(source, R.id.gift_path_root, "field 'giftPathRoot'", FrameLayout.class);
    target.giftComboView = Utils.findRequiredViewAsType(source, R.id.gift_combo_view, "field 'giftComboView'", GiftComboView.class);
    target.quickGiftComboView = Utils.findRequiredViewAsType(source, R.id.template_gift_combo_view, "field 'quickGiftComboView'", GiftComboView.class);
  }

  /**
   * A second call throws IllegalStateException because the first call cleared target. CallSuper
   * means any overriding subclass must still invoke this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    AudioRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so an exception partway through still leaves this
    // binding marked as used.
    this.target = null;

    // Resets every field the constructor assigned, leaving the fragment with no references to the
    // bound views.
    target.liveRoomTopTitleBar = null;
    target.roomContentLayout = null;
    target.newMsgTv = null;
    target.miniNotificationMsg = null;
    target.chatMessageRecycler = null;
    target.roomMoreIv = null;
    target.positionQueueTv = null;
    target.peGamePlayingLayout = null;
    target.peGamePlayingTv = null;
    target.peGamePlayingIcon = null;
    target.inputTv = null;
    target.gmButton = null;
    target.roomMicSwitchIv = null;
    target.freeGiftView = null;
    target.freeGiftTips = null;
    target.freeGiftTipsTv = null;
    target.voiceRoomBgIv = null;
    target.voiceRoomfgView = null;
    target.cocosChatBubble = null;
    target.bottomFunctionRv = null;
    target.voteScoreLayout = null;
    target.transferLayout = null;
    target.danmakuView = null;
    target.giftLayout = null;
    target.avatarLayout = null;
    target.expreesionFrame = null;
    target.roomPkLayout = null;
    target.pkTimeLayout = null;
    target.pkTimeTv = null;
    target.roomPkTimeTv = null;
    target.pkScoreProgressBar = null;
    target.pkMineUserIconIv = null;
    target.pkOtherUserIconIv = null;
    target.pkMineScoreTv = null;
    target.pkOtherScoreTv = null;
    target.pkMineUserNameTv = null;
    target.pkotherUserNameTv = null;
    target.mineRankTv = null;
    target.otherRankTv = null;
    target.redPackageLayout = null;
    target.roomThemeBgSvgaIv = null;
    target.audioGuidanceFrameLayout = null;
    target.roomLayout = null;
    target.bannerContainer = null;
    target.bannerDragImage = null;
    target.banner = null;
    target.userMusicSnackView = null;
    target.userMusicDie = null;
    target.userMusicZhen = null;
    target.peGameLayout = null;
    target.giftPathRoot = null;
    target.giftComboView = null;
    target.quickGiftComboView = null;

    // Each listener's closure captured target. Removing the listeners stops the views from
    // reaching the fragment through onClick, and the stored views are then dropped as well.
    roomMoreIvView.setOnClickListener(null);
    roomMoreIvView = null;
    positionQueueTvView.setOnClickListener(null);
    positionQueueTvView = null;
    inputTvView.setOnClickListener(null);
    inputTvView = null;
    gmButtonView.setOnClickListener(null);
    gmButtonView = null;
  }
}
