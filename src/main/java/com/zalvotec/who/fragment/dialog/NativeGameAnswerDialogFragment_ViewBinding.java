/*
 * Binds each view in the answer dialog's layout to the fragment's package-private fields. It also
 * attaches debounced click listeners on good, lower and like_layout, which all forward to the
 * fragment's onClick(View). The constructor must run before the fragment touches any view, and it
 * fails when a required id is missing from the layout. unbind undoes both steps exactly once, and
 * the nulled fields are what make showLikeInfo return early afterwards.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class NativeGameAnswerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how a second unbind is detected.
   */
  private NativeGameAnswerDialogFragment target;

  /**
   * Kept, along with lowerView and likeLayoutView, only so unbind can detach the click listeners.
   */
  private View goodView;

  private View lowerView;

  private View likeLayoutView;

  @UiThread
  public NativeGameAnswerDialogFragment_ViewBinding(final NativeGameAnswerDialogFragment target,
      View source) {
    this.target = target;

    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'resultLayout'", RelativeLayout.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
    target.subOneImage = Utils.findRequiredViewAsType(source, R.id.sub_one, "field 'subOneImage'", ImageView.class);
    target.addOneImage = Utils.findRequiredViewAsType(source, R.id.add_one, "field 'addOneImage'", ImageView.class);
    View view;
    // Views that also take a click are looked up and cast in two steps, and the message names both
    // the field and the method for the error text.
    view = Utils.findRequiredView(source, R.id.good, "field 'goodIv' and method 'onClick'");
    target.goodIv = Utils.castView(view, R.id.good, "field 'goodIv'", ImageView.class);
    goodView = view;
    // The debounce collapses rapid repeated taps into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lower, "field 'lowerIv' and method 'onClick'");
    target.lowerIv = Utils.castView(view, R.id.lower, "field 'lowerIv'", ImageView.class);
    lowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleImage'", ImageView.class);
    target.likeText = Utils.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TextView.class);
    target.svgaPlayerImageView = Utils.findRequiredViewAsType(source, R.id.like_animation, "field 'svgaPlayerImageView'", SVGAPlayerImageView.class);
    view = Utils.findRequiredView(source, R.id.like_layout, "field 'likeLayout' and method 'onClick'");
    target.likeLayout = Utils.castView(view, R.id.like_layout, "field 'likeLayout'", RelativeLayout.class);
    likeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.likeUserIcon = Utils.findRequiredViewAsType(source, R.id.like_user_icon, "field 'likeUserIcon'", ImageView.class);
    target.likeForSb = Utils.findRequiredViewAsType(source, R.id.like_for_sb, "field 'likeForSb'", TextView.class);
    target.likeUserLayout = Utils.findRequiredViewAsType(source, R.id.like_user_layout, "field 'likeUserLayout'", RelativeLayout.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.vipSvga = Utils.findRequiredViewAsType(source, R.id.vip_svga, "field 'vipSvga'", ImageView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGameAnswerDialogFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultLayout = null;
    target.answerText = null;
    target.subOneImage = null;
    target.addOneImage = null;
    target.goodIv = null;
    target.lowerIv = null;
    target.titleImage = null;
    target.likeText = null;
    target.svgaPlayerImageView = null;
    target.likeLayout = null;
    target.likeUserIcon = null;
    target.likeForSb = null;
    target.likeUserLayout = null;
    target.userIcon = null;
    target.userSex = null;
    target.userName = null;
    target.close = null;
    target.vipSvga = null;
    target.vipIcon = null;

    // Detaching the listeners stops the views from keeping the fragment reachable after unbind.
    goodView.setOnClickListener(null);
    goodView = null;
    lowerView.setOnClickListener(null);
    lowerView = null;
    likeLayoutView.setOnClickListener(null);
    likeLayoutView = null;
  }
}
