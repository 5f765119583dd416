/*
 * Decorator adapter: view holder creation, binding, counts, view types, ids and recycling are all
 * forwarded to the wrapped adapter, and this class only adds entry animations in onBindViewHolder.
 * Observers registered on this wrapper are also registered on the wrapped adapter. Subclasses
 * supply getAnimators for an item view, and AnimatorUtil appends the fade in to that array.
 */
package com.zalvotec.who.recycler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another adapter and hands every call on to it. Each item bound at a position past the last
 * one animated runs the subclass animators together with a fade in; items bound again (scrolling
 * back) are only reset, so each position animates once.
 */
public abstract class AnimationAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int DEFAULT_DURATION = 300;

    private final RecyclerView.Adapter<T> adapter;
    protected final RecyclerView recyclerView;
    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Highest adapter position animated so far. The starting value of -1 lets position 0 animate
     * on its first bind. The field only ever grows, so positions at or below it never animate
     * again.
     */
    private int lastPosition = -1;

    public AnimationAdapter(@NonNull RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        adapter.onBindViewHolder(holder, position);

        // The holder's adapter position is compared, not the position argument. For example,
        // binding 0, 1 and 2 in order animates each and leaves lastPosition at 2; scrolling back
        // to 1 then gives 1 ≤ 2, so the view only goes through ViewHelper.resetView.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition > lastPosition) {
            // The alpha fade from 0 to 1 runs alongside the subclass animators; all of them share
            // the 300 ms duration and linear interpolator and start together.
            Animator[] animators = AnimatorUtil.appendAnimator(getAnimators(holder.itemView),
                    ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f));
            for (Animator animator : animators) {
                animator.setDuration(DEFAULT_DURATION);
                animator.setInterpolator(interpolator);
                animator.start();
            }
            lastPosition = adapterPosition;
        } else {
            ViewHelper.resetView(holder.itemView);
        }
    }

    @Override
    public void onViewRecycled(@NonNull T holder) {
        adapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // The RecyclerView registers only on this wrapper, so adding its observer to the wrapped
        // adapter too lets that adapter's notify calls reach the list.
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }

    @NonNull
    public abstract Animator[] getAnimators(@NonNull View view);
}
