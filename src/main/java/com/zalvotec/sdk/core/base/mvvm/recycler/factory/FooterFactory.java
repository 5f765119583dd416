/*
 * An ItemFactory over untyped Object data for footer rows: subclasses must supply createItem, and
 * getItemViewType reports view type 0 for every position.
 */
package com.zalvotec.sdk.core.base.mvvm.recycler.factory;

import android.view.ViewGroup;

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;

public abstract class FooterFactory extends ItemFactory<Object> {

    @Override
    public abstract BaseRvItem<Object> createItem(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position, Object o) {
        return 0;
    }
}
