/*
 * Connects a WelfareChestUnOpenDialog to the views of its layout and later disconnects it. The
 * constructor looks up five views by id into the dialog's fields and puts a debounced click
 * listener on btn_iknow that forwards to onClickIkonw. unbind reverses both steps, so it must
 * follow the constructor and may run only once.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class WelfareChestUnOpenDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private WelfareChestUnOpenDialog target;

  /**
   * Kept only so unbind can remove the click listener installed on it.
   */
  private View viewBtnIknow;

  @UiThread
  public WelfareChestUnOpenDialog_ViewBinding(final WelfareChestUnOpenDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type, so a layout mismatch fails at bind time instead of at first use.
    target.ivChest = Utils.findRequiredViewAsType(source, R.id.iv_chest, "field 'ivChest'", ImageView.class);
    target.layoutExtra = Utils.findRequiredViewAsType(source, R.id.layout_extra, "field 'layoutExtra'", LinearLayout.class);
    target.listReward = Utils.findRequiredViewAsType(source, R.id.list_reward, "field 'listReward'", RecyclerView.class);
    target.listReward2 = Utils.findRequiredViewAsType(source, R.id.list_reward2, "field 'listReward2'", RecyclerView.class);
    target.tvCondition = Utils.findRequiredViewAsType(source, R.id.tv_condition, "field 'tvCondition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_iknow, "method 'onClickIkonw'");
    viewBtnIknow = view;
    // Debouncing drops clicks that arrive before the main thread has handled the previous one, so
    // a burst of taps reaches onClickIkonw once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIkonw(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareChestUnOpenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the view fields are cleared, so a repeated unbind throws instead of clearing
    // twice.
    this.target = null;

    target.ivChest = null;
    target.layoutExtra = null;
    target.listReward = null;
    target.listReward2 = null;
    target.tvCondition = null;

    viewBtnIknow.setOnClickListener(null);
    viewBtnIknow = null;
  }
}
