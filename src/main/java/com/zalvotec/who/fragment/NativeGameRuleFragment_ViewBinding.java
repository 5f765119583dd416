/*
 * Binds the rule fragment's panel and its three story text views from the inflated root, and nulls
 * them on unbind. Each lookup throws if the id is missing or the view has another type, so a
 * layout mismatch fails at bind time.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeGameRuleFragment_ViewBinding implements Unbinder {
  private NativeGameRuleFragment target;

  @UiThread
  public NativeGameRuleFragment_ViewBinding(NativeGameRuleFragment target, View source) {
    this.target = target;

    target.ruleLayout = Utils.findRequiredViewAsType(source, R.id.rule_layout, "field 'ruleLayout'", RelativeLayout.class);
    target.storyItemTv = Utils.findRequiredViewAsType(source, R.id.story_item_tv, "field 'storyItemTv'", TextView.class);
    target.storyItemTv2 = Utils.findRequiredViewAsType(source, R.id.story_item_tv2, "field 'storyItemTv2'", TextView.class);
    target.storyItemTv3 = Utils.findRequiredViewAsType(source, R.id.story_item_tv3, "field 'storyItemTv3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Detaching the target before clearing the fields means a repeat unbind throws
    // IllegalStateException instead of clearing twice; the fragment catches it.
    NativeGameRuleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruleLayout = null;
    target.storyItemTv = null;
    target.storyItemTv2 = null;
    target.storyItemTv3 = null;
  }
}
