/*
 * ButterKnife binding for MyRecordFilesFragment: the constructor finds the recycler and the empty
 * view in the inflated layout and assigns them to the fragment's fields, throwing if either is
 * missing or of another type. unbind clears both fields and throws if it is called a second time.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

public class MyRecordFilesFragment_ViewBinding implements Unbinder {
  private MyRecordFilesFragment target;

  @UiThread
  public MyRecordFilesFragment_ViewBinding(MyRecordFilesFragment target, View source) {
    this.target = target;

    target.filesRecycler = Utils.findRequiredViewAsType(source, R.id.files_recycler, "field 'filesRecycler'", RefreshRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordFilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filesRecycler = null;
    target.emptyView = null;
  }
}
