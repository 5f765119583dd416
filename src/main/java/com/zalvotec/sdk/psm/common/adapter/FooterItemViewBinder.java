/*
 * Binds the data-less FooterBean marker to a footer row built by WanasaFooterViewHolder; binding
 * sets nothing, so the row always looks the same.
 */
package com.zalvotec.sdk.psm.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.widget.multitype.ItemViewBinder;

public class FooterItemViewBinder extends ItemViewBinder<FooterItemViewBinder.FooterBean, WanasaFooterViewHolder> {
    @NonNull
    @Override
    protected WanasaFooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WanasaFooterViewHolder(parent);
    }

    /**
     * Left empty because FooterBean has no fields to show.
     */
    @Override
    protected void onBindViewHolder(@NonNull WanasaFooterViewHolder holder, @NonNull FooterBean item) {

    }

    public static final class FooterBean {
    }
}
