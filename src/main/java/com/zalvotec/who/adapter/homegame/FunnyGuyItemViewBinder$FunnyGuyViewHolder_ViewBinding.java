/*
 * Looks up each view the holder needs inside the item's root view by its layout id and stores it,
 * cast to the field's type, into the holder's fields. unbind later sets those same fields back to
 * null so the holder stops referencing the views. The binding keeps the holder until unbind runs,
 * and unbind may run only once.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class FunnyGuyItemViewBinder$FunnyGuyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private FunnyGuyItemViewBinder.FunnyGuyViewHolder holder;

  @UiThread
  public FunnyGuyItemViewBinder$FunnyGuyViewHolder_ViewBinding(
      FunnyGuyItemViewBinder.FunnyGuyViewHolder target, View source) {
    this.holder = target;

    // findRequiredViewAsType fails if the id is absent under source or the view is not of the
    // given class, and the quoted field name identifies the field in that error.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.normalLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'normalLayout'", RelativeLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.loadMoreSvga = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMoreSvga'", SVGAPlayerImageView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.lbsText = Utils.findRequiredViewAsType(source, R.id.lbs_text, "field 'lbsText'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'sex'", ImageView.class);
    target.actionName = Utils.findRequiredViewAsType(source, R.id.action_name, "field 'actionName'", TextView.class);
    target.actionDesc = Utils.findRequiredViewAsType(source, R.id.action_desc, "field 'actionDesc'", TextView.class);
    target.arrowIcon = Utils.findRequiredViewAsType(source, R.id.arrow_icon, "field 'arrowIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be nulled first while the holder's views are still cleared
    // below.
    FunnyGuyItemViewBinder.FunnyGuyViewHolder holder = this.holder;
    if (holder == null) {
      // A second unbind throws instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Each field assigned in the constructor is cleared here, so a new view field must be added in
    // both places.
    holder.cardView = null;
    holder.normalLayout = null;
    holder.emptyLayout = null;
    holder.loadMoreSvga = null;
    holder.avatarIv = null;
    holder.sign = null;
    holder.lbsText = null;
    holder.userName = null;
    holder.sex = null;
    holder.actionName = null;
    holder.actionDesc = null;
    holder.arrowIcon = null;
  }
}
