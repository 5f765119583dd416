/*
 * Looks up four required views under a source view and stores them in the activity's fields.
 * Unbind later nulls those same fields and the stored activity so the views can be released. Each
 * binding object is meant to be unbound exactly once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;

public class GameSecondaryPageActivity_ViewBinding implements Unbinder {
    private GameSecondaryPageActivity activity;

    @UiThread
    public GameSecondaryPageActivity_ViewBinding(GameSecondaryPageActivity activity) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required lookups fail.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public GameSecondaryPageActivity_ViewBinding(GameSecondaryPageActivity activity, View source) {
        this.activity = activity;
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
        activity.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        activity.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        activity.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameSecondaryPageActivity activity = this.activity;
        // A second unbind call lands here because the first one already cleared the activity
        // reference.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.recyclerView = null;
        activity.emptyView = null;
        activity.back = null;
        activity.help = null;
    }
}
