/*
 * Fills the four view fields of AudioRoomSearchActivity (list, search box, cancel button and
 * delete icon) by looking up their ids in a source view. unbind clears them, and calling it a
 * second time throws.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class AudioRoomSearchActivity_ViewBinding implements Unbinder {
  private AudioRoomSearchActivity target;

  @UiThread
  public AudioRoomSearchActivity_ViewBinding(AudioRoomSearchActivity target) {
    // With no source given, the lookup searches the whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomSearchActivity_ViewBinding(AudioRoomSearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'recyclerView'", RefreshRecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchTextView, "field 'searchEdit'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.action_empty_btn, "field 'delete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomSearchActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchEdit = null;
    target.cancel = null;
    target.delete = null;
  }
}
