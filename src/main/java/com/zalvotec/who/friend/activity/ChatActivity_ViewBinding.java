/*
 * Finds fifteen views by resource id under a root view and assigns them to the matching fields of
 * a ChatActivity, then clears them all on unbind. Construction binds at once, so it must happen
 * after the activity's layout has been set. Each binding can be unbound only once.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.ChatListView;
import com.zalvotec.who.friend.widget.MaskingView;
import com.zalvotec.who.friend.widget.VoiceTimerLayout;
import com.zalvotec.who.friend.widget.intimacy.IntimacyLayout;
import com.zalvotec.who.friend.widget.relationanimation.WaveView;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views. The constructor sets it and unbind nulls it, so null here also
   * marks a binding that has already been cleared.
   */
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing under source or the view
    // is not of the given class. The quoted text names the field in that error message. Each
    // following line does the same for one more field.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'mChatListView'", ChatListView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.chatBgIv = Utils.findRequiredViewAsType(source, R.id.chat_bg_iv, "field 'chatBgIv'", ImageView.class);
    target.specialAnimBg = Utils.findRequiredViewAsType(source, R.id.svga_img, "field 'specialAnimBg'", SVGAPlayerImageView.class);
    target.mBattleInviteBtn = Utils.findRequiredViewAsType(source, R.id.battle_btn, "field 'mBattleInviteBtn'", TextView.class);
    target.mBattleInviteLayout = Utils.findRequiredViewAsType(source, R.id.game_container, "field 'mBattleInviteLayout'", FrameLayout.class);
    target.mVoiceTimerLayout = Utils.findRequiredViewAsType(source, R.id.voice_layout, "field 'mVoiceTimerLayout'", VoiceTimerLayout.class);
    target.mMaskingView = Utils.findRequiredViewAsType(source, R.id.masking_view, "field 'mMaskingView'", MaskingView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.intimacyLayout = Utils.findRequiredViewAsType(source, R.id.intimacy_layout, "field 'intimacyLayout'", IntimacyLayout.class);
    target.intimacyLabelIcon = Utils.findRequiredViewAsType(source, R.id.intimacy_label_icon, "field 'intimacyLabelIcon'", ImageView.class);
    target.upLevelAnimation = Utils.findRequiredViewAsType(source, R.id.up_level_animation, "field 'upLevelAnimation'", SVGAPlayerImageView.class);
    target.danmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku, "field 'danmakuView'", WBDanmakuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Nulling each field releases the activity's references to the views bound above.
    target.container = null;
    target.mChatListView = null;
    target.remarkTv = null;
    target.chatBgIv = null;
    target.specialAnimBg = null;
    target.mBattleInviteBtn = null;
    target.mBattleInviteLayout = null;
    target.mVoiceTimerLayout = null;
    target.mMaskingView = null;
    target.mWaveView = null;
    target.tvGrade = null;
    target.intimacyLayout = null;
    target.intimacyLabelIcon = null;
    target.upLevelAnimation = null;
    target.danmakuView = null;
  }
}
