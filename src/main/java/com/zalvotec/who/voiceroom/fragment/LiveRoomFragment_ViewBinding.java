/*
 * Wires a LiveRoomFragment to the views of its layout. The constructor looks up each required view
 * by id, casts it to the field's type and stores it on the fragment. It also attaches debounced
 * click listeners to three views, all of which forward to the fragment's onClick. Those three
 * views are kept in fields so that unbind can detach their listeners later. unbind nulls every
 * injected field and listener and may run only once, because a second call throws.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.MarqueeTextView;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

public class LiveRoomFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks for that null to reject a second call.
   */
  private LiveRoomFragment target;

  /**
   * Holds one of the three clicked views, kept only so unbind can remove its listener; roomOutView
   * is the only one with no matching field on the fragment.
   */
  private View roomSubtitleTvView;

  private View roomSubtitleLayoutView;

  private View roomOutView;

  /**
   * Delegates with target serving both as the object whose fields are filled and as the view root
   * that is searched.
   */
  @UiThread
  public LiveRoomFragment_ViewBinding(LiveRoomFragment target) {
    this(target, target);
  }

  /**
   * Each lookup throws an exception naming the field if the id is absent from source or the view
   * has another type, so a layout missing any of these ids cannot be bound. Lookups run in order,
   * so a failure part way leaves the earlier fields already set on the fragment.
   */
  @UiThread
  public LiveRoomFragment_ViewBinding(LiveRoomFragment target, View source) {
    this.target = target;

    View view;
    target.backBtnImage = Utils.findRequiredViewAsType(source, R.id.room_back_iv, "field 'backBtnImage'", ImageView.class);
    target.roomNameTv = Utils.findRequiredViewAsType(source, R.id.room_name_tv, "field 'roomNameTv'", TextView.class);
    target.roomFollowTv = Utils.findRequiredViewAsType(source, R.id.room_follow_tv, "field 'roomFollowTv'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.roomIdTv = Utils.findRequiredViewAsType(source, R.id.room_id_tv, "field 'roomIdTv'", TextView.class);
    target.roomOnlineCountTv = Utils.findRequiredViewAsType(source, R.id.room_online_count, "field 'roomOnlineCountTv'", TextView.class);
    target.livingTimeTv = Utils.findRequiredViewAsType(source, R.id.living_time_tv, "field 'livingTimeTv'", TextView.class);
    target.roomMoreIv = Utils.findRequiredViewAsType(source, R.id.room_more_iv, "field 'roomMoreIv'", ImageView.class);
    target.roomMicSwitchIv = Utils.findRequiredViewAsType(source, R.id.room_mic_switch_iv, "field 'roomMicSwitchIv'", ImageView.class);
    target.topPositionLayout = Utils.findRequiredViewAsType(source, R.id.top_position, "field 'topPositionLayout'", RelativeLayout.class);
    target.placardIv = Utils.findRequiredViewAsType(source, R.id.placard_iv, "field 'placardIv'", ImageView.class);
    target.clubFansTv = Utils.findRequiredViewAsType(source, R.id.club_fans_tv, "field 'clubFansTv'", TextView.class);
    target.voicePlayerView = Utils.findRequiredViewAsType(source, R.id.room_owner_layout, "field 'voicePlayerView'", VoicePlayerView.class);
    target.ownerFPlayerView = Utils.findRequiredViewAsType(source, R.id.owner_f_layout, "field 'ownerFPlayerView'", VoicePlayerView.class);
    target.intimateIconIv = Utils.findRequiredViewAsType(source, R.id.intimate_icon_iv, "field 'intimateIconIv'", ImageView.class);
    target.positionLayout = Utils.findRequiredViewAsType(source, R.id.position_layout, "field 'positionLayout'", LinearLayout.class);
    // Bound as a plain View with no cast, so a view of any type with this id is accepted.
    target.dot = Utils.findRequiredView(source, R.id.dot, "field 'dot'");
    target.contributeFirstRecycler = Utils.findRequiredViewAsType(source, R.id.contribute_first_recycler, "field 'contributeFirstRecycler'", RecyclerView.class);
    target.editSubtitleIv = Utils.findRequiredViewAsType(source, R.id.edit_subtitle_iv, "field 'editSubtitleIv'", ImageView.class);
    // Looked up once and used both for the field and for the listener; the description names both,
    // so an error message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.room_subtitle_tv, "field 'roomSubtitleTv' and method 'onClick'");
    target.roomSubtitleTv = Utils.castView(view, R.id.room_subtitle_tv, "field 'roomSubtitleTv'", TextView.class);
    roomSubtitleTvView = view;
    // The debounced listener drops a repeat click that arrives before the main thread re-enables
    // clicks, so a quick double tap runs onClick once. All three listeners call the same onClick,
    // which has to tell them apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.roomSubtitleInfoTv = Utils.findRequiredViewAsType(source, R.id.room_subtitle_info_tv, "field 'roomSubtitleInfoTv'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.room_subtitle_layout, "field 'roomSubtitleLayout' and method 'onClick'");
    target.roomSubtitleLayout = Utils.castView(view, R.id.room_subtitle_layout, "field 'roomSubtitleLayout'", LinearLayout.class);
    roomSubtitleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.litterLayout = Utils.findRequiredViewAsType(source, R.id.litter_layout, "field 'litterLayout'", FrameLayout.class);
    target.litterMessageCountTv = Utils.findRequiredViewAsType(source, R.id.litter_message_count_tv, "field 'litterMessageCountTv'", TextView.class);
    target.roomUsersIv = Utils.findRequiredViewAsType(source, R.id.room_users_iv, "field 'roomUsersIv'", ImageView.class);
    // This id has no fragment field, so only the listener is bound.
    view = Utils.findRequiredView(source, R.id.room_out_iv, "method 'onClick'");
    roomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Reads and clears target before anything else, so a repeated call fails at the null check
   * without touching the fragment; afterwards the fragment must not use these view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtnImage = null;
    target.roomNameTv = null;
    target.roomFollowTv = null;
    target.titleLayout = null;
    target.roomIdTv = null;
    target.roomOnlineCountTv = null;
    target.livingTimeTv = null;
    target.roomMoreIv = null;
    target.roomMicSwitchIv = null;
    target.topPositionLayout = null;
    target.placardIv = null;
    target.clubFansTv = null;
    target.voicePlayerView = null;
    target.ownerFPlayerView = null;
    target.intimateIconIv = null;
    target.positionLayout = null;
    target.dot = null;
    target.contributeFirstRecycler = null;
    target.editSubtitleIv = null;
    target.roomSubtitleTv = null;
    target.roomSubtitleInfoTv = null;
    target.roomSubtitleLayout = null;
    target.litterLayout = null;
    target.litterMessageCountTv = null;
    target.roomUsersIv = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the fragment even if they outlive the binding.
    roomSubtitleTvView.setOnClickListener(null);
    roomSubtitleTvView = null;
    roomSubtitleLayoutView.setOnClickListener(null);
    roomSubtitleLayoutView = null;
    roomOutView.setOnClickListener(null);
    roomOutView = null;
  }
}
