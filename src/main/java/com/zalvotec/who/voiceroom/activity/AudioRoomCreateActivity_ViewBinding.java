/*
 * Binds AudioRoomCreateActivity's fields and click handlers to views in its layout. The
 * constructor finds each view by id in the given source, which is the window's decor view by
 * default, casts it to the field's type and stores it on the target. The five clickable views also
 * get debounced listeners that forward to target.onClick and are kept so unbind can detach them.
 * unbind clears every bound field and listener, and a second call throws.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomCreateActivity_ViewBinding implements Unbinder {
  private AudioRoomCreateActivity target;

  private View viewBackBtn;

  private View viewAnchorInfoEnter;

  private View viewLiveTypeTitle;

  private View viewRecordTypeTitle;

  private View viewPartyTypeTitle;

  @UiThread
  public AudioRoomCreateActivity_ViewBinding(AudioRoomCreateActivity target) {
    // Delegates with the activity's decor view as the search root, so setContentView must have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomCreateActivity_ViewBinding(final AudioRoomCreateActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when a view id is missing from the layout or has another
    // type; the message strings name the field or method in that error.
    target.createRoomLayout = Utils.findRequiredViewAsType(source, R.id.create_room_layout, "field 'createRoomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtnImage' and method 'onClick'");
    target.backBtnImage = Utils.castView(view, R.id.back_btn, "field 'backBtnImage'", ImageView.class);
    viewBackBtn = view;
    // The debounced listener drops a second click that arrives before the first has been
    // dispatched, then hands the view to onClick, which tells the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'contentViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.anchor_info_enter, "field 'anchorEnter' and method 'onClick'");
    target.anchorEnter = Utils.castView(view, R.id.anchor_info_enter, "field 'anchorEnter'", ImageView.class);
    viewAnchorInfoEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title layouts get no single field here: they are bound as click sources now and again
    // below in the liveTypeTitleLayout array.
    view = Utils.findRequiredView(source, R.id.live_type_title, "method 'onClick'");
    viewLiveTypeTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_type_title, "method 'onClick'");
    viewRecordTypeTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.party_type_title, "method 'onClick'");
    viewPartyTypeTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Array order is live, party, record, matching the TYPE_ values. Required lookups never yield
    // null, so each filtered array has three entries.
    target.liveTypeTitleLayout = Utils.arrayFilteringNull(Utils.<LinearLayout>findRequiredViewAsType(source, R.id.live_type_title, "field 'liveTypeTitleLayout'", LinearLayout.class), Utils.<LinearLayout>findRequiredViewAsType(source, R.id.party_type_title, "field 'liveTypeTitleLayout'", LinearLayout.class), Utils.<LinearLayout>findRequiredViewAsType(source, R.id.record_type_title, "field 'liveTypeTitleLayout'", LinearLayout.class));
    target.liveTypeTv = Utils.arrayFilteringNull(Utils.<TextView>findRequiredViewAsType(source, R.id.live_tv, "field 'liveTypeTv'", TextView.class), Utils.<TextView>findRequiredViewAsType(source, R.id.party_tv, "field 'liveTypeTv'", TextView.class), Utils.<TextView>findRequiredViewAsType(source, R.id.record_tv, "field 'liveTypeTv'", TextView.class));
    target.liveTypeline = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.live_line, "field 'liveTypeline'"), Utils.findRequiredView(source, R.id.party_line, "field 'liveTypeline'"), Utils.findRequiredView(source, R.id.record_line, "field 'liveTypeline'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomCreateActivity target = this.target;
    // A cleared target marks a finished unbind, so calling it again is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createRoomLayout = null;
    target.backBtnImage = null;
    target.contentViewPager = null;
    target.anchorEnter = null;
    target.liveTypeTitleLayout = null;
    target.liveTypeTv = null;
    target.liveTypeline = null;

    // Detaching the listeners drops their references to the activity, so the views no longer call
    // into it.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewAnchorInfoEnter.setOnClickListener(null);
    viewAnchorInfoEnter = null;
    viewLiveTypeTitle.setOnClickListener(null);
    viewLiveTypeTitle = null;
    viewRecordTypeTitle.setOnClickListener(null);
    viewRecordTypeTitle = null;
    viewPartyTypeTitle.setOnClickListener(null);
    viewPartyTypeTitle = null;
  }
}
