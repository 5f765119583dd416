/*
 * A RecyclerView for the floating banner that attaches a BannerSnapHelper when it is built, so
 * each scroll settles on one item. FloatOperationView asks this helper for the snapped view once
 * scrolling stops.
 */
package com.zalvotec.who.voiceroom.widget.floatoperation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.BannerSnapHelper;

import org.jetbrains.annotations.NotNull;

public class FloatOperationRecyclerView extends RecyclerView {

    public FloatOperationRecyclerView(@NonNull @NotNull Context context) {
        this(context,null);
    }

    public FloatOperationRecyclerView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatOperationRecyclerView(@NonNull @NotNull Context context, @Nullable  @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSnapHelper();
    }

    /**
     * Reports horizontal scrolling as possible in both directions, whatever the content or
     * position, which matches the adapter's near-endless item count.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    /**
     * Set in the three-argument constructor, which the other two constructors chain to.
     */
    BannerSnapHelper snapHelper;

    private void initSnapHelper() {
        snapHelper = new BannerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public BannerSnapHelper getSnapHelper() {
        return snapHelper;
    }

}
