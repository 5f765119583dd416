/*
 * Binds the prepare screen's views from a source view onto fields of a PrepareStandardFragment and
 * sends clicks on the prepare button to the fragment's prepare method. The constructor fills the
 * fields, and unbind clears them and the click listener. Unbind may run once per binding instance.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class PrepareStandardFragment_ViewBinding implements Unbinder {
    private PrepareStandardFragment target;

    /**
     * Kept so that unbind can detach the click listener after the fragment's own btnPrepare field
     * has been nulled.
     */
    private View prepareButtonView;

    @UiThread
    public PrepareStandardFragment_ViewBinding(final PrepareStandardFragment target, View source) {
        this.target = target;

        View view;
        target.seatView = Utils.findRequiredViewAsType(source, R.id.seat_view, "field 'seatView'", RecyclerView.class);
        // One lookup serves both the btnPrepare field and the click binding, so the cast and the
        // listener act on the same view instance.
        view = Utils.findRequiredView(source, R.id.btn_prepare, "field 'btnPrepare' and method 'prepare'");
        target.btnPrepare = Utils.castView(view, R.id.btn_prepare, "field 'btnPrepare'", FrameLayout.class);
        prepareButtonView = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // rapid double tap reaches prepare only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.prepare();
            }
        });
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.txt_count_down, "field 'tvCountDown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrepareStandardFragment target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seatView = null;
        target.btnPrepare = null;
        target.tvCountDown = null;

        // Clearing the listener stops the button from calling back into a fragment whose view
        // fields are already null.
        prepareButtonView.setOnClickListener(null);
        prepareButtonView = null;
    }
}
