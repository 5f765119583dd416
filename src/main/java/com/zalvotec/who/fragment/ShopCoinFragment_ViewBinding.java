/*
 * Sets the fragment's recyclerView from the coin_recyclerView view when constructed and clears it
 * on unbind; each instance can be unbound once.
 */
package com.zalvotec.who.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public class ShopCoinFragment_ViewBinding implements Unbinder {
    private ShopCoinFragment target;

    @UiThread
    public ShopCoinFragment_ViewBinding(ShopCoinFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.coin_recyclerView, "field 'recyclerView'", WBRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopCoinFragment target = this.target;
        // A second call throws here; the fragment's onDestroyView catches it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
