/*
 * Binds and unbinds the four views of FeedListBigImageActivity. The constructor looks up each view
 * by id under a root view and assigns it to the activity's fields, and unbind clears them again.
 * The one-argument constructor uses the window's decor view as that root, so it must run after
 * setContentView.
 */
package com.zalvotec.who.feed.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.who.feed.R;

public class FeedListBigImageActivity_ViewBinding implements Unbinder {
  private FeedListBigImageActivity target;

  @UiThread
  public FeedListBigImageActivity_ViewBinding(FeedListBigImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedListBigImageActivity_ViewBinding(FeedListBigImageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type, and the quoted
    // name appears in that error.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'photoView'", PhotoView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.bigImageView = Utils.findRequiredViewAsType(source, R.id.big_imageview, "field 'bigImageView'", BigImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedListBigImageActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.photoView = null;
    target.ivMore = null;
    target.bigImageView = null;
    target.pbLoading = null;
  }
}
