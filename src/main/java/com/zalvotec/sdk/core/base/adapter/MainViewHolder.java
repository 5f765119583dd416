/*
 * Base view holder that takes its context from the item view itself.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.view.View;

public class MainViewHolder extends BaseViewHolder {
    public MainViewHolder(View itemView) {
        super(itemView, itemView.getContext());
    }
}
