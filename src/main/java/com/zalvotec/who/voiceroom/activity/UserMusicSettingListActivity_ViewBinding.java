/*
 * Connects the view fields of UserMusicSettingListActivity to views found by id under a root view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root. Each lookup is a required one: ButterKnife throws an exception naming the
 * field when the id is missing or, for typed lookups, when the view is of another type.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class UserMusicSettingListActivity_ViewBinding implements Unbinder {
  private UserMusicSettingListActivity target;

  @UiThread
  public UserMusicSettingListActivity_ViewBinding(UserMusicSettingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMusicSettingListActivity_ViewBinding(UserMusicSettingListActivity target,
      View source) {
    this.target = target;

    // Plain View fields use findRequiredView; the others are checked against their declared class.
    target.searchView = Utils.findRequiredView(source, R.id.music_list_search, "field 'searchView'");
    target.editHintTv = Utils.findRequiredViewAsType(source, R.id.music_list_hint, "field 'editHintTv'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.music_list_rv, "field 'recycleView'", RefreshRecyclerView.class);
    target.addTv = Utils.findRequiredViewAsType(source, R.id.music_list_add, "field 'addTv'", TextView.class);
    target.editRoot = Utils.findRequiredView(source, R.id.music_list_edit_root, "field 'editRoot'");
    target.allTv = Utils.findRequiredViewAsType(source, R.id.music_list_all_tv, "field 'allTv'", TextView.class);
    target.deleteTv = Utils.findRequiredViewAsType(source, R.id.music_list_delete_tv, "field 'deleteTv'", TextView.class);
    target.realSearchView = Utils.findRequiredViewAsType(source, R.id.real_search_view, "field 'realSearchView'", MaterialSearchView2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMusicSettingListActivity target = this.target;
    // A second unbind throws, since the first sets target to null; nulling the fields releases the
    // activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.editHintTv = null;
    target.recycleView = null;
    target.addTv = null;
    target.editRoot = null;
    target.allTv = null;
    target.deleteTv = null;
    target.realSearchView = null;
  }
}
