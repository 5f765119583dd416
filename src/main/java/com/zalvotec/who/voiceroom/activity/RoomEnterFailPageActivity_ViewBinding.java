/*
 * Binds the two TextViews of RoomEnterFailPageActivity from a view tree and clears them again on
 * unbind. The one-argument constructor uses the activity's window decor view as the source, and
 * unbind may run only once.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class RoomEnterFailPageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the bindings as already cleared and makes a
     * second unbind throw.
     */
    private RoomEnterFailPageActivity target;

    @UiThread
    public RoomEnterFailPageActivity_ViewBinding(RoomEnterFailPageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomEnterFailPageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.back = null;
        target.quitOut = null;
    }

    @UiThread
    public RoomEnterFailPageActivity_ViewBinding(RoomEnterFailPageActivity target, View source) {
        this.target = target;
        // Both lookups throw if the id is absent from the source tree, so the layout must contain
        // back and quit_out.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
        target.quitOut = Utils.findRequiredViewAsType(source, R.id.quit_out, "field 'quitOut'", TextView.class);
    }
}
