/*
 * Looks up seventeen views in a TempGroupChatActivity's window and stores them in its fields.
 * These include the send panel, the player card views, the game and message containers, the voice
 * and masking layers, the chat bubble, and the intimacy, grade and VIP badges. The intimacy layout
 * also gets a debounced click listener that forwards to the activity's onClickLayoutIntimacy.
 * unbind nulls every field, detaches that listener and drops the held view, and it may run only
 * once.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.MaskingView;
import com.zalvotec.who.friend.widget.VoiceTimerLayout;
import com.zalvotec.who.friend.widget.intimacy.IntimacyLayout;

public class TempGroupChatActivity_ViewBinding implements Unbinder {
  private TempGroupChatActivity target;

  /**
   * Kept so unbind can remove the click listener even after the activity's own intimacyLayout
   * field has been nulled.
   */
  private View intimacyLayoutView;

  @UiThread
  public TempGroupChatActivity_ViewBinding(TempGroupChatActivity target) {
    // Uses the decor view as root, so every id must be inside the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TempGroupChatActivity_ViewBinding(final TempGroupChatActivity target, View source) {
    this.target = target;

    target.sendPanel = Utils.findRequiredViewAsType(source, R.id.send_panel, "field 'sendPanel'", SendPanel.class);
    target.mBattleBtn = Utils.findRequiredViewAsType(source, R.id.battle_btn, "field 'mBattleBtn'", TextView.class);
    target.mAddPlayerLayout = Utils.findRequiredViewAsType(source, R.id.add_friend_layout, "field 'mAddPlayerLayout'", LinearLayout.class);
    target.mPlayerAvatar = Utils.findRequiredViewAsType(source, R.id.player_avatar, "field 'mPlayerAvatar'", ImageView.class);
    target.mPlayerName = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'mPlayerName'", TextView.class);
    target.mPlayerGender = Utils.findRequiredViewAsType(source, R.id.player_gender, "field 'mPlayerGender'", ImageView.class);
    target.mPlayerDesc = Utils.findRequiredViewAsType(source, R.id.player_desc, "field 'mPlayerDesc'", TextView.class);
    target.mAddPlayer = Utils.findRequiredViewAsType(source, R.id.add_player, "field 'mAddPlayer'", TextView.class);
    target.mBattleChatMsgLayout = Utils.findRequiredViewAsType(source, R.id.game_container, "field 'mBattleChatMsgLayout'", FrameLayout.class);
    target.mMessageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mMessageList'", FrameLayout.class);
    target.mVoiceTimerLayout = Utils.findRequiredViewAsType(source, R.id.voice_layout, "field 'mVoiceTimerLayout'", VoiceTimerLayout.class);
    target.mMaskingView = Utils.findRequiredViewAsType(source, R.id.masking_view, "field 'mMaskingView'", MaskingView.class);
    target.mChatBubble = Utils.findRequiredViewAsType(source, R.id.cocos_bubble_btn, "field 'mChatBubble'", CocosChatBubble.class);
    // Looks the view up as a plain View first, so the same instance is cast into the field and
    // also receives the listener; the description names both the field and the method for the
    // error raised when the id is missing.
    View view = Utils.findRequiredView(source, R.id.intimacy_layout, "field 'intimacyLayout' and method 'onClickLayoutIntimacy'");
    target.intimacyLayout = Utils.castView(view, R.id.intimacy_layout, "field 'intimacyLayout'", IntimacyLayout.class);
    intimacyLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a burst of taps reaches onClickLayoutIntimacy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutIntimacy(p0);
      }
    });
    target.intimacyLabelIcon = Utils.findRequiredViewAsType(source, R.id.intimacy_label_icon, "field 'intimacyLabelIcon'", ImageView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TempGroupChatActivity target = this.target;
    // Calling unbind a second time throws here instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendPanel = null;
    target.mBattleBtn = null;
    target.mAddPlayerLayout = null;
    target.mPlayerAvatar = null;
    target.mPlayerName = null;
    target.mPlayerGender = null;
    target.mPlayerDesc = null;
    target.mAddPlayer = null;
    target.mBattleChatMsgLayout = null;
    target.mMessageList = null;
    target.mVoiceTimerLayout = null;
    target.mMaskingView = null;
    target.mChatBubble = null;
    target.intimacyLayout = null;
    target.intimacyLabelIcon = null;
    target.tvGrade = null;
    target.vipIcon = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    intimacyLayoutView.setOnClickListener(null);
    intimacyLayoutView = null;
  }
}
