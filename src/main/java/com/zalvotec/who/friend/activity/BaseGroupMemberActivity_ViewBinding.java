/*
 * Fills BaseGroupMemberActivity's six view fields from a root view by id and clears them again on
 * unbind. The constructor that takes only the activity uses its window decor view as the root.
 * Each lookup throws if the id is missing or the view has another type, and the error names the
 * field.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.QuickAlphabeticBar;

public class BaseGroupMemberActivity_ViewBinding implements Unbinder {
    private BaseGroupMemberActivity target;

    @UiThread
    public BaseGroupMemberActivity_ViewBinding(BaseGroupMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseGroupMemberActivity_ViewBinding(BaseGroupMemberActivity target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.mAlphabeticBar = Utils.findRequiredViewAsType(source, R.id.quick_alphabetic_bar, "field 'mAlphabeticBar'", QuickAlphabeticBar.class);
        target.mPinYinIndexTv = Utils.findRequiredViewAsType(source, R.id.pinyin_index, "field 'mPinYinIndexTv'", TextView.class);
        target.keyLayout = Utils.findRequiredViewAsType(source, R.id.key_layout, "field 'keyLayout'", FrameLayout.class);
        target.keyView = Utils.findRequiredViewAsType(source, R.id.key_view, "field 'keyView'", TextView.class);
    }

    /**
     * Works once: target is cleared first, so a second call throws IllegalStateException instead
     * of nulling the fields again. Afterwards all six view fields on the activity are null.
     */
    @Override
    @CallSuper
    public void unbind() {
        BaseGroupMemberActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.recyclerView = null;
        target.mAlphabeticBar = null;
        target.mPinYinIndexTv = null;
        target.keyLayout = null;
        target.keyView = null;
    }
}
