/*
 * Binds the four required views of UserMusicSettingAddActivity from a source view into its
 * recycleView, allTv, countTv and addTv fields. The one-argument constructor takes the window's
 * decor view as the source. No click listeners are set here, because the activity attaches its own
 * in initUI.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class UserMusicSettingAddActivity_ViewBinding implements Unbinder {
  private UserMusicSettingAddActivity target;

  @UiThread
  public UserMusicSettingAddActivity_ViewBinding(UserMusicSettingAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMusicSettingAddActivity_ViewBinding(UserMusicSettingAddActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.user_music_rv, "field 'recycleView'", RefreshRecyclerView.class);
    target.allTv = Utils.findRequiredViewAsType(source, R.id.user_music_all_tv, "field 'allTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.user_music_count, "field 'countTv'", TextView.class);
    target.addTv = Utils.findRequiredViewAsType(source, R.id.user_music_add_tv, "field 'addTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMusicSettingAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind call finds null and throws above.
    this.target = null;

    // Nulling each field drops the activity's references to the views, so code that runs after
    // unbind must check them for null.
    target.recycleView = null;
    target.allTv = null;
    target.countTv = null;
    target.addTv = null;
  }
}
