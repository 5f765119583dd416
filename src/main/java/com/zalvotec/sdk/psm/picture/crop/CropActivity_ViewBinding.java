/*
 * Binds CropActivity's four view fields by resource id and clears them again on unbind. The
 * one-argument constructor looks the views up under the activity's decor view.
 * findRequiredViewAsType fails, naming the field, when a view is missing or has the wrong type.
 */
package com.zalvotec.sdk.psm.picture.crop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.yalantis.ucrop.view.UCropView;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;

    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.ucrop, "field 'mUCropView'", UCropView.class);
    target.mCropCheckBox = Utils.findRequiredViewAsType(source, R.id.show_crop, "field 'mCropCheckBox'", CheckBox.class);
    target.cropBtn = Utils.findRequiredViewAsType(source, R.id.crop, "field 'cropBtn'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // unbind works only once; after the first call target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUCropView = null;
    target.mCropCheckBox = null;
    target.cropBtn = null;
    target.cancelBtn = null;
  }
}
