/*
 * Links a SlaveFragment to the views in its layout. The constructor looks up each id in the source
 * view and stores it in the matching fragment field, and unbind later sets those same fields back
 * to null.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class SlaveFragment_ViewBinding implements Unbinder {
  private SlaveFragment target;

  @UiThread
  public SlaveFragment_ViewBinding(SlaveFragment target, View source) {
    this.target = target;

    target.mOwnerAvatar = Utils.findRequiredViewAsType(source, R.id.owner_avatar, "field 'mOwnerAvatar'", ImageView.class);
    target.mFight = Utils.findRequiredViewAsType(source, R.id.fight_for_lover, "field 'mFight'", TextView.class);
    // Bound as a plain View, without a type check.
    target.mMasterLayout = Utils.findRequiredView(source, R.id.master_layout, "field 'mMasterLayout'");
    target.who = Utils.findRequiredViewAsType(source, R.id.who, "field 'who'", TextView.class);
    target.mMasterName = Utils.findRequiredViewAsType(source, R.id.master_name, "field 'mMasterName'", TextView.class);
    target.mMasterAvatar = Utils.findRequiredViewAsType(source, R.id.master_avatar, "field 'mMasterAvatar'", ImageView.class);
    target.mMasterAvatarBorder = Utils.findRequiredViewAsType(source, R.id.master_avatar_border, "field 'mMasterAvatarBorder'", ImageView.class);
    target.mSlaveGridView = Utils.findRequiredViewAsType(source, R.id.slave_gridview, "field 'mSlaveGridView'", RecyclerView.class);
    target.wordLayout = Utils.findRequiredViewAsType(source, R.id.word_layout, "field 'wordLayout'", RelativeLayout.class);
    target.jinbiLayout = Utils.findRequiredViewAsType(source, R.id.jinbi_layout, "field 'jinbiLayout'", RelativeLayout.class);
    target.oneKeyCollect = Utils.findRequiredViewAsType(source, R.id.one_key_collect, "field 'oneKeyCollect'", LinearLayout.class);
    target.oneKeyText = Utils.findRequiredViewAsType(source, R.id.one_key_text, "field 'oneKeyText'", TextView.class);
    target.oneKeyImage = Utils.findRequiredViewAsType(source, R.id.one_key_image, "field 'oneKeyImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlaveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so even if unbinding stops partway, a later call
    // still fails instead of running again.
    this.target = null;

    target.mOwnerAvatar = null;
    target.mFight = null;
    target.mMasterLayout = null;
    target.who = null;
    target.mMasterName = null;
    target.mMasterAvatar = null;
    target.mMasterAvatarBorder = null;
    target.mSlaveGridView = null;
    target.wordLayout = null;
    target.jinbiLayout = null;
    target.oneKeyCollect = null;
    target.oneKeyText = null;
    target.oneKeyImage = null;
  }
}
