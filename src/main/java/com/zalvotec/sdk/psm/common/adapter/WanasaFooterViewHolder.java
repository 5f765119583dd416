/*
 * A view holder for the footer row that inflates item_wanasa_footer_view against the parent
 * without attaching it, so the parent supplies layout params while the list attaches the row.
 */
package com.zalvotec.sdk.psm.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;

public class WanasaFooterViewHolder extends MainViewHolder{

    public WanasaFooterViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wanasa_footer_view, parent,false));
    }
}
