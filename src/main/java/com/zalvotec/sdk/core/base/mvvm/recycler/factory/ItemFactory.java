/*
 * Base for list-item factories: subclasses build a BaseRvItem for a given view type, and
 * getItemViewType returns 0 unless overridden.
 */
package com.zalvotec.sdk.core.base.mvvm.recycler.factory;

import android.view.ViewGroup;

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;

public abstract class ItemFactory<DATA> {

    public abstract BaseRvItem<DATA> createItem(ViewGroup parent, int viewType);

    public int getItemViewType(int position, DATA data) {
        return 0;
    }
}
