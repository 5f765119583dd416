/*
 * Looks up the views of ProfileSettingActivity's layout, stores thirteen of them in the activity's
 * fields and sends clicks on thirteen views to the activity's single onClick. Every view with a
 * listener is also kept in a field of this object, because unbind needs those references to remove
 * the listeners after it has cleared the activity's fields. The object must be built on the main
 * thread after the layout is set, and unbind may run only once, since a second call throws.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ItemView;
import com.zalvotec.who.R;

/**
 * Holds the activity and the clickable views from binding until unbind; a null target means unbind
 * has already run.
 */
public class ProfileSettingActivity_ViewBinding implements Unbinder {
  private ProfileSettingActivity target;
  /**
   * One field per view with a click listener, including custom_item, album_item and chenghao_item,
   * which the activity has no field for; unbind reads these fields to detach each listener.
   */
  private View nicknameItemView;
  private View locationItemView;
  private View genderItemView;
  private View roseItemView;
  private View prestigeItemView;
  private View stateItemView;
  private View countryItemView;
  private View birthdayView;
  private View voiceSignatureView;
  private View sameTagView;
  private View customItemView;
  private View albumItemView;
  private View chenghaoItemView;

  @UiThread
  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target) {
    // Searches the whole window from the decor view, so views are found wherever setContentView
    // put them; the layout must already be set, or the first lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSettingActivity_ViewBinding(final ProfileSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method from the
    // description string when the id is absent, and castView throws when the view is not an
    // ItemView, so a layout mismatch fails here at bind time and not at first use.
    view = Utils.findRequiredView(source, R.id.nickname_item, "field 'nicknameItem' and method 'onClick'");
    target.nicknameItem = Utils.castView(view, R.id.nickname_item, "field 'nicknameItem'", ItemView.class);
    nicknameItemView = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes the listener; the debouncing base drops extra taps that arrive while a click
    // is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every item forwards to the same onClick with the clicked view, which is the only way to
        // tell the items apart there.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_item, "field 'locationItem' and method 'onClick'");
    target.locationItem = Utils.castView(view, R.id.location_item, "field 'locationItem'", ItemView.class);
    locationItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_item, "field 'genderItem' and method 'onClick'");
    target.genderItem = Utils.castView(view, R.id.gender_item, "field 'genderItem'", ItemView.class);
    genderItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rose_item, "field 'roseItem' and method 'onClick'");
    target.roseItem = Utils.castView(view, R.id.rose_item, "field 'roseItem'", ItemView.class);
    roseItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // customLayout, phoneItem and avatarListView are only assigned and get no listener, so this
    // object keeps no reference to them and unbind only nulls the activity's field.
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.prestige_item, "field 'prestigeItem' and method 'onClick'");
    target.prestigeItem = Utils.castView(view, R.id.prestige_item, "field 'prestigeItem'", ItemView.class);
    prestigeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.state_item, "field 'stateItem' and method 'onClick'");
    target.stateItem = Utils.castView(view, R.id.state_item, "field 'stateItem'", ItemView.class);
    stateItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneItem = Utils.findRequiredViewAsType(source, R.id.phone_item, "field 'phoneItem'", ItemView.class);
    target.avatarListView = Utils.findRequiredViewAsType(source, R.id.avatar_list, "field 'avatarListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.country_item, "field 'countryItem' and method 'onClick'");
    target.countryItem = Utils.castView(view, R.id.country_item, "field 'countryItem'", ItemView.class);
    countryItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'onClick'");
    target.birthday = Utils.castView(view, R.id.birthday, "field 'birthday'", ItemView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_signature, "field 'voiceSignature' and method 'onClick'");
    target.voiceSignature = Utils.castView(view, R.id.voice_signature, "field 'voiceSignature'", ItemView.class);
    voiceSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.same_tag, "field 'sameTag' and method 'onClick'");
    target.sameTag = Utils.castView(view, R.id.same_tag, "field 'sameTag'", ItemView.class);
    sameTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // custom_item, album_item and chenghao_item are clickable but not stored on the activity, so
    // the description names only the method and no cast is made.
    view = Utils.findRequiredView(source, R.id.custom_item, "method 'onClick'");
    customItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_item, "method 'onClick'");
    albumItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chenghao_item, "method 'onClick'");
    chenghaoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSettingActivity target = this.target;
    // A second unbind fails here, before the loop of setOnClickListener calls would hit view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this object no longer keeps the activity reachable and the guard above
    // catches any repeated call.
    this.target = null;

    // Nulls every field the constructor set on the activity, so the activity holds no views after
    // unbind and later reads of these fields get null.
    target.nicknameItem = null;
    target.locationItem = null;
    target.genderItem = null;
    target.roseItem = null;
    target.customLayout = null;
    target.prestigeItem = null;
    target.stateItem = null;
    target.phoneItem = null;
    target.avatarListView = null;
    target.countryItem = null;
    target.birthday = null;
    target.voiceSignature = null;
    target.sameTag = null;

    // Removing the listener drops the view's reference to the anonymous listener and, through it,
    // to the activity; the field is then nulled so this object holds no views either.
    nicknameItemView.setOnClickListener(null);
    nicknameItemView = null;
    locationItemView.setOnClickListener(null);
    locationItemView = null;
    genderItemView.setOnClickListener(null);
    genderItemView = null;
    roseItemView.setOnClickListener(null);
    roseItemView = null;
    prestigeItemView.setOnClickListener(null);
    prestigeItemView = null;
    stateItemView.setOnClickListener(null);
    stateItemView = null;
    countryItemView.setOnClickListener(null);
    countryItemView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    voiceSignatureView.setOnClickListener(null);
    voiceSignatureView = null;
    sameTagView.setOnClickListener(null);
    sameTagView = null;
    customItemView.setOnClickListener(null);
    customItemView = null;
    albumItemView.setOnClickListener(null);
    albumItemView = null;
    chenghaoItemView.setOnClickListener(null);
    chenghaoItemView = null;
  }
}
