/*
 * Connects AudioRoomActivity's view fields to its layout by id: the send panel and its container,
 * the music button, the PK area, the recorder panel, the position-name input group, and the
 * red-packet password container with its text. No click handlers are bound here. unbind nulls
 * every one of these fields. The one-argument constructor searches the activity window's decor
 * view.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.voiceroom.R;

public class AudioRoomActivity_ViewBinding implements Unbinder {
  private AudioRoomActivity target;

  @UiThread
  public AudioRoomActivity_ViewBinding(AudioRoomActivity target) {
    // Uses the whole window's view tree as the place to search for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomActivity_ViewBinding(AudioRoomActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if its id is missing from the layout or the
    // view has another type, so the layout must contain all ten ids.
    target.mSendPanelLayout = Utils.findRequiredViewAsType(source, R.id.send_panel_layout, "field 'mSendPanelLayout'", FrameLayout.class);
    target.sendPanel = Utils.findRequiredViewAsType(source, R.id.send_panel, "field 'sendPanel'", NativeGameSendPanel.class);
    target.playMusicBtn = Utils.findRequiredViewAsType(source, R.id.play_music_but, "field 'playMusicBtn'", ImageView.class);
    target.pkContent = Utils.findRequiredViewAsType(source, R.id.pk_content, "field 'pkContent'", FrameLayout.class);
    target.recoderPanelView = Utils.findRequiredViewAsType(source, R.id.recoder_panel, "field 'recoderPanelView'", RecoderPanelView.class);
    target.inputPositonNameLayout = Utils.findRequiredViewAsType(source, R.id.input_position_name_layout, "field 'inputPositonNameLayout'", RelativeLayout.class);
    target.savePositionNameTv = Utils.findRequiredViewAsType(source, R.id.save_position_name_tv, "field 'savePositionNameTv'", TextView.class);
    target.inputPositonNameEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputPositonNameEt'", EditText.class);
    target.rlRedpacketPasswordContainer = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_password_container, "field 'rlRedpacketPasswordContainer'", RelativeLayout.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the activity must not touch these views after unbind.
    target.mSendPanelLayout = null;
    target.sendPanel = null;
    target.playMusicBtn = null;
    target.pkContent = null;
    target.recoderPanelView = null;
    target.inputPositonNameLayout = null;
    target.savePositionNameTv = null;
    target.inputPositonNameEt = null;
    target.rlRedpacketPasswordContainer = null;
    target.tvPassword = null;
  }
}
