/*
 * Binds an AudioRoomSettingActivity to its layout through Butter Knife. The constructor looks up
 * each required view by id in a source view tree, casts it, and stores it in one of sixteen fields
 * on the activity. Ten of those views get a debouncing click listener that forwards to the
 * activity's onClick, with the view as the argument to tell them apart. The clickable views are
 * also kept here so that unbind can later detach their listeners and clear both the activity's
 * fields and its own.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ItemView;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.voiceroom.R;

public class AudioRoomSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set by the constructor and nulled by unbind, which uses a null
   * value to detect a repeated unbind.
   */
  private AudioRoomSettingActivity target;

  /**
   * Each of these View fields holds one view that has a click listener, so that unbind can remove
   * the listener without looking the view up again.
   */
  private View backBtnView;

  private View roomSubtitleMoreView;

  private View roomGameTypeView;

  private View roomLiveTypeView;

  private View roomBlindDateTypeView;

  private View blackItemView;

  private View manageItemView;

  private View attentionItemView;

  private View settingSaveView;

  @UiThread
  public AudioRoomSettingActivity_ViewBinding(AudioRoomSettingActivity target) {
    // Binds against the window's decor view, which holds the whole content tree set on the
    // activity. The activity's window must therefore already exist and have its content inflated
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view can be any ancestor of the listed ids. Each lookup throws if its id is absent
   * or its view has an unexpected type, so a layout change that drops or retypes one of these
   * views fails here rather than later with a null field.
   */
  @UiThread
  public AudioRoomSettingActivity_ViewBinding(final AudioRoomSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted string names the field only for the exception message. It has no effect on which
    // view is found.
    target.editRoomNameTv = Utils.findRequiredViewAsType(source, R.id.edit_room_name_tv, "field 'editRoomNameTv'", EditText.class);
    target.roomSubtitleET = Utils.findRequiredViewAsType(source, R.id.room_subtitle_tip_tv, "field 'roomSubtitleET'", EditText.class);
    target.roomCoverImage = Utils.findRequiredViewAsType(source, R.id.room_cover_image, "field 'roomCoverImage'", ImageView.class);
    // For clickable fields, the view is first found untyped and then cast. The same reference can
    // then serve as the typed field, the saved listener holder and the listener target.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtnImage' and method 'onClick'");
    target.backBtnImage = Utils.castView(view, R.id.back_btn, "field 'backBtnImage'", ImageView.class);
    backBtnView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has
    // finished dispatching. Every clickable view routes to the same target.onClick(View), which
    // must branch on the view or its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.roomSubtitleLabel = Utils.findRequiredViewAsType(source, R.id.room_subtitle_label, "field 'roomSubtitleLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.room_subtitle_more, "field 'roomSubtitleMoreTv' and method 'onClick'");
    target.roomSubtitleMoreTv = Utils.castView(view, R.id.room_subtitle_more, "field 'roomSubtitleMoreTv'", TextView.class);
    roomSubtitleMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.subtitleRecycler = Utils.findRequiredViewAsType(source, R.id.subtitle_layout, "field 'subtitleRecycler'", RecyclerView.class);
    target.passwordToggle = Utils.findRequiredViewAsType(source, R.id.password_toggle, "field 'passwordToggle'", ToggleButton.class);
    target.inputPasswordEt = Utils.findRequiredViewAsType(source, R.id.room_input_password_et, "field 'inputPasswordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.room_game_type, "field 'roomGameTypeTv' and method 'onClick'");
    target.roomGameTypeTv = Utils.castView(view, R.id.room_game_type, "field 'roomGameTypeTv'", TextView.class);
    roomGameTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_live_type, "field 'roomLiveTypeTv' and method 'onClick'");
    target.roomLiveTypeTv = Utils.castView(view, R.id.room_live_type, "field 'roomLiveTypeTv'", TextView.class);
    roomLiveTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_blind_date_type, "field 'roomBlindDataType' and method 'onClick'");
    target.roomBlindDataType = Utils.castView(view, R.id.room_blind_date_type, "field 'roomBlindDataType'", TextView.class);
    roomBlindDateTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.roomTypeLayout = Utils.findRequiredViewAsType(source, R.id.room_type_layout, "field 'roomTypeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.black_item, "field 'blackItem' and method 'onClick'");
    target.blackItem = Utils.castView(view, R.id.black_item, "field 'blackItem'", ItemView.class);
    blackItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_item, "field 'manageItem' and method 'onClick'");
    target.manageItem = Utils.castView(view, R.id.manage_item, "field 'manageItem'", ItemView.class);
    manageItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attention_item, "field 'attentionItem' and method 'onClick'");
    target.attentionItem = Utils.castView(view, R.id.attention_item, "field 'attentionItem'", ItemView.class);
    attentionItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save control and the cover layout get only a listener and no field on the activity, so
    // unbind has nothing to null for them on the target.
    view = Utils.findRequiredView(source, R.id.setting_save, "method 'onClick'");
    settingSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_cover_layout, "method 'onClick'");
    roomCoverLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Declared after the constructor but used like the other listener holders. Its position has no
   * effect on the constructor's assignment.
   */
  private View roomCoverLayoutView;

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field, so the activity's views can still be
    // nulled after this binding has let go of it.
    AudioRoomSettingActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be called exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these sixteen fields stops the activity from holding its views after unbind. Any
    // activity code that reads them afterward sees null.
    target.editRoomNameTv = null;
    target.roomSubtitleET = null;
    target.roomCoverImage = null;
    target.backBtnImage = null;
    target.roomSubtitleLabel = null;
    target.roomSubtitleMoreTv = null;
    target.subtitleRecycler = null;
    target.passwordToggle = null;
    target.inputPasswordEt = null;
    target.roomGameTypeTv = null;
    target.roomLiveTypeTv = null;
    target.roomBlindDataType = null;
    target.roomTypeLayout = null;
    target.blackItem = null;
    target.manageItem = null;
    target.attentionItem = null;

    // Detaches each listener before dropping the reference. Otherwise the anonymous listener,
    // which captures target, would keep the activity reachable from the view tree.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    roomSubtitleMoreView.setOnClickListener(null);
    roomSubtitleMoreView = null;
    roomGameTypeView.setOnClickListener(null);
    roomGameTypeView = null;
    roomLiveTypeView.setOnClickListener(null);
    roomLiveTypeView = null;
    roomBlindDateTypeView.setOnClickListener(null);
    roomBlindDateTypeView = null;
    blackItemView.setOnClickListener(null);
    blackItemView = null;
    manageItemView.setOnClickListener(null);
    manageItemView = null;
    attentionItemView.setOnClickListener(null);
    attentionItemView = null;
    settingSaveView.setOnClickListener(null);
    settingSaveView = null;
    roomCoverLayoutView.setOnClickListener(null);
    roomCoverLayoutView = null;
  }
}
