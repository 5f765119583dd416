/*
 * Generic RecyclerView adapter that puts optional header views, then data items, then footer views
 * into one position space, and shows a single empty view in place of the items when the list is
 * empty. Subclasses give a layout id per item and fill bound holders in convert. The adapter maps
 * each distinct layout id to a generated view type, which onCreateViewHolder uses to inflate.
 * Positions are shifted by the header count for binding, clicks and removals. It can also animate
 * items on bind, make headers and footers span a grid, and move a parallax header with scrolling.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Only stored and reported by isFlinging; nothing in this class reads it to change binding.
     */
    boolean fling = false;
    private boolean spanSizeDisabled;
    protected List<T> data;
    private static final String logTag = "BaseAdapter";
    protected Context context;
    private LayoutInflater layoutInflater;
    /**
     * Header views keyed by view type; keys start at HEADER_VIEW_TYPE_BASE and grow by one per
     * add, so key order matches add order and keyAt(i) is the i-th header.
     */
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;
    /**
     * Maps each generated item view type to its layout id. getItemViewType fills it lazily and
     * onCreateViewHolder reads it to inflate.
     */
    private Map<Integer, Integer> layoutIdByViewType;
    private Map<Integer, Integer> viewTypeByLayoutId;
    /**
     * Starts at 263, so the first distinct layout gets 264, away from EMPTY_VIEW_TYPE and far
     * below the header and footer bases.
     */
    private int viewTypeCounter = 263;
    private static final int HEADER_VIEW_TYPE_BASE = 100000;
    private static final int FOOTER_VIEW_TYPE_BASE = 200000;
    private static final int EMPTY_VIEW_TYPE = 17;
    private OnItemClickListener itemClickListener;
    private OnHeaderClickListener headerClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnUpdateViewCountListener updateViewCountListener;
    private OnParallaxScrollListener parallaxListener;
    private View emptyView;
    private AnimationType animationType;
    private int animationDuration;
    private Interpolator interpolator;
    private boolean showAnimationEveryTime;
    /**
     * Highest adapter position, headers included, that ran the AnimationType animation; -1 so that
     * position 0 animates first.
     */
    private int lastAnimatedPosition;
    private CustomAnimator customAnimator;
    private RecyclerView recyclerView;
    /**
     * Parallax header container built by setHeaderView and moved by updateParallax.
     */
    private CustomRelativeWrapper headerWrapper;
    /**
     * Share of the scroll distance applied as header translation, from 0 to 1 inclusive.
     */
    private float parallaxMultiplier;
    private boolean clickable;

    /**
     * Position is the data index, headers excluded. Items returning the same id share one view
     * type and so share recycled holders.
     */
    protected abstract int getItemLayoutId(int position, T item);

    /**
     * Position is the data index; called from onBindViewHolder only for data rows.
     */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public BaseAdapter(Context context) {
        this(context, null);
    }

    /**
     * Called from getItemCount, so the listener fires each time RecyclerView asks for the count,
     * not just when the count changes.
     */
    private void notifyViewCountChanged(int viewCount) {
        if (updateViewCountListener != null)
            updateViewCountListener.onViewCountChanged(viewCount);
    }

    public int getFooterCount() {
        return footerViews == null ? 0 : footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    protected T getItem(int position) {
        return data.get(position);
    }

    public boolean isFlinging() {
        return fling;
    }

    public void setSpanSizeDisabled(boolean spanSizeDisabled) {
        this.spanSizeDisabled = spanSizeDisabled;
    }

    public void setCustomAnimator(CustomAnimator customAnimator) {
        this.customAnimator = customAnimator;
    }

    protected Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Takes an adapter position. With 2 headers and 3 items, positions 5 and up are footers; with
     * empty data it is also true for the empty-view row.
     */
    public boolean isFooterPosition(int position) {
        return position >= (data.size() + getHeaderCount());
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The parent only supplies layout params; the inflated view is not attached to it.
     */
    public void setEmptyViewLayout(int layoutId, ViewGroup viewgroup) {
        View emptyView = layoutInflater.inflate(layoutId, viewgroup, false);
        setEmptyView(emptyView);
    }

    public void setFling(boolean isFling) {
        this.fling = isFling;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setInterpolator(Interpolator animationInterpolator) {
        this.interpolator = animationInterpolator;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.headerClickListener = onHeaderClickListener;
    }

    public <DATA> void setOnItemClickListener(OnItemClickListener<DATA> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    public void setOnUpdateViewCountListener(OnUpdateViewCountListener onUpdateViewCountListener) {
        this.updateViewCountListener = onUpdateViewCountListener;
    }

    /**
     * Calls the listener once right away with offset 0 and scroll 0, passing the header wrapper as
     * it stands at that moment.
     */
    public void setOnParallaxScrollListener(OnParallaxScrollListener parallaxScroll) {
        this.parallaxListener = parallaxScroll;
        this.parallaxListener.onParallax(0, 0, this.headerWrapper);
    }

    /**
     * Both ends are allowed: 0 gives no translation, 1 translates the header by the full scroll
     * distance.
     */
    public void setParallaxMultiplier(float mul) {
        if (mul < 0 || mul > 1f) {
            throw new IllegalArgumentException("Scroll multiplier must between 0 to 1f");
        }
        this.parallaxMultiplier = mul;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setShowAnimationEveryTime(boolean showItemAnimationEveryTime) {
        this.showAnimationEveryTime = showItemAnimationEveryTime;
    }

    @Override
    @NotNull
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Order matters: header and footer types are SparseArray keys and the empty row is 17. Any
        // other type must already be in layoutIdByViewType, which getItemViewType fills before
        // RecyclerView creates a holder for that type.
        if (headerViews != null && headerViews.get(viewType) != null) {
            BaseViewHolder baseViewHolder = new BaseViewHolder(headerViews.get(viewType), context);
            attachHeaderClick(baseViewHolder);
            return baseViewHolder;
        } else if (footerViews != null && footerViews.get(viewType) != null) {
            BaseViewHolder baseViewHolder = new BaseViewHolder(footerViews.get(viewType), context);
            // Footers get the header click listener, not the item listeners.
            attachHeaderClick(baseViewHolder);

            return baseViewHolder;
        }
        BaseViewHolder baseViewHolder;
        if (viewType == EMPTY_VIEW_TYPE) {
            // Uses the same emptyView instance for the holder rather than inflating a copy.
            baseViewHolder = new BaseViewHolder(emptyView, context);
        } else {
            View itemView = layoutInflater.inflate(layoutIdByViewType.get(viewType), parent, false);
            baseViewHolder = new BaseViewHolder(itemView, context);
            // Listeners are attached once, when a holder is created, so listeners set later reach
            // only holders created after that.
            attachItemListeners(baseViewHolder);

        }
        return baseViewHolder;
    }

    /**
     * Takes a vertical scroll offset in pixels. Translation changes only while scrolY is below the
     * header height, so past that the header keeps its last translation; the clip offset and the
     * listener update on every call.
     */
    public void updateParallax(float scrolY) {
        float translation = scrolY * parallaxMultiplier;
        // From API 11 setTranslationY moves the view; older versions get the same effect from a
        // zero-length TranslateAnimation kept by setFillAfter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && scrolY < headerWrapper.getHeight()) {
            headerWrapper.setTranslationY(translation);
        } else if (scrolY < headerWrapper.getHeight()) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, translation, translation);
            anim.setFillAfter(true);
            anim.setDuration(0);
            headerWrapper.startAnimation(anim);
        }
        headerWrapper.setClipOffset(Math.round(translation));
        if (this.parallaxListener != null) {
            //check if header view is on the screen
            float offsetP = 1f;
            // If position 0 is not laid out or the multiplier is 0, the percent stays 1. Otherwise
            // it is translation over the full parallax travel, capped at 1. Example: height 400,
            // multiplier 0.5, scroll 100 gives 50 / 200 = 0.25.
            if (recyclerView.findViewHolderForAdapterPosition(0) != null && parallaxMultiplier > 0) {
                offsetP = Math.min(1f, translation / (headerWrapper.getHeight() * parallaxMultiplier));
            }
            this.parallaxListener.onParallax(offsetP, scrolY, this.headerWrapper);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position) {
        // Empty, header and footer rows are fixed views; only data rows are converted and
        // animated.
        if (getItemViewType(position) == EMPTY_VIEW_TYPE
                ) {
            return;
        }
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        // With 2 headers, adapter position 4 binds data index 2.
        convert(holder, getItem(position - getHeaderCount()), position - getHeaderCount());
        runItemAnimation(holder);
    }

    @Override
    public int getItemCount() {
        // With no data and an empty view set, one extra row sits between headers and footers: 2
        // headers and 1 footer give a count of 4.
        if (data.size() == 0 && emptyView != null) {
            notifyViewCountChanged(getHeaderCount() + getFooterCount() + 1);
            return getHeaderCount() + getFooterCount() + 1;
        }
        notifyViewCountChanged(data.size() + getHeaderCount() + getFooterCount());
        return data.size() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // While empty, the row right after the headers reports EMPTY_VIEW_TYPE and later rows are
        // footers.
        if (data.size() == 0 && emptyView != null && !isHeaderPosition(position)) {
            if (position == getHeaderCount()) {
                return EMPTY_VIEW_TYPE;
            }
            // Example: 2 headers and empty data put the first footer at position 3, which maps to
            // footerViews.keyAt(0).
            return footerViews.keyAt(position - getHeaderCount() - 1);
        }
        if (isHeaderPosition(position)) {
            if (headerViews != null) {
                return headerViews.keyAt(position);
            }
        }
        if (isFooterPosition(position)) {
            if (footerViews != null) {
                // Example: 2 headers and 3 items make position 5 footerViews.keyAt(0), which is
                // 200000 for the first footer added.
                return footerViews.keyAt((position - getHeaderCount()) - data.size());
            }
        }
        position -= getHeaderCount();
        // each distinct item layout gets its own generated view type
        int layoutId = getItemLayoutId(position, data.get(position));
        // A new layout id takes the next counter value and is recorded in both maps, so
        // onCreateViewHolder can inflate by type. Types stay fixed for the adapter's lifetime.
        if (!viewTypeByLayoutId.containsKey(layoutId)) {
            viewTypeCounter++;
            viewTypeByLayoutId.put(layoutId, viewTypeCounter);
            layoutIdByViewType.put(viewTypeCounter, layoutId);
        }
        return viewTypeByLayoutId.get(layoutId);
    }

    /**
     * Null is ignored and the old list stays. The given list itself is stored, so changes made
     * through it are seen here, and addData writes into it.
     */
    public void setData(List<T> data) {
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Null data becomes a new ArrayList, so data is never null after construction.
     */
    public BaseAdapter(Context context, List<T> data) {
        clickable = false;
        fling = false;
        viewTypeCounter = 263;
        animationDuration = 300;
        showAnimationEveryTime = false;
        lastAnimatedPosition = -1;
        parallaxMultiplier = 0.5f;
        this.data = data != null ? data : new ArrayList<>();
        this.layoutIdByViewType = new HashMap<>();
        this.viewTypeByLayoutId = new HashMap<>();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void addFooterView(View view) {
        if (footerViews == null) {
            footerViews = new SparseArray<>();
        }
        // Key is the base plus the current count: the first footer is 200000, the next 200001.
        footerViews.put(FOOTER_VIEW_TYPE_BASE + footerViews.size(), view);
        notifyDataSetChanged();
    }

    public void addHeaderView(View headerView) {
        if (headerViews == null) {
            headerViews = new SparseArray<>();
        }
        headerViews.put(HEADER_VIEW_TYPE_BASE + headerViews.size(), headerView);
        notifyDataSetChanged();
    }

    public void addHeaderLayout(int headerRes, ViewGroup viewGroup) {
        View footerView = layoutInflater.inflate(headerRes, viewGroup, false);
        addHeaderView(footerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The layout manager and spanSizeDisabled are read only here, so both must be set before
        // the adapter is attached. Headers and footers, the empty row included, span the full grid
        // width; items take one span.
        if (manager instanceof GridLayoutManager && !spanSizeDisabled) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderPosition(position) || isFooterPosition(position) ? gridManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    public interface CustomAnimator {
        Animator createAnimator(View view);
    }

    public interface OnUpdateViewCountListener {
        void onViewCountChanged(int viewCount);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

    public interface OnParallaxScrollListener {
        void onParallax(float offsetPercent, float scrollY, View headerView);
    }

    public interface OnHeaderClickListener {
        void onClick(View view);
    }

    /**
     * Appends to the held list and refreshes all rows; null is ignored.
     */
    public void addData(List<T> items) {
        if (items != null) {
            data.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addDataToFront(List<T> items) {
        if (items != null) {
            data.addAll(0, items);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes a data index, not an adapter position. With 2 headers, removing index 0 notifies
     * removal at position 2, then rebinds every row from 0 so stored positions update.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position + getHeaderCount());
        notifyItemRangeChanged(0, data.size() + getFooterCount() + getHeaderCount());
    }

    /**
     * The view is wrapped in a CustomRelativeWrapper and added as the next header, so it is at
     * position 0 only if no header was added before. The scroll listener feeds updateParallax.
     */
    public void setHeaderView(View headerView, final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.headerWrapper = new CustomRelativeWrapper(headerView.getContext(), clickable);
        headerWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerWrapper.addView(headerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addHeaderView(headerWrapper);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerWrapper != null) {
                    // getChildAt(0) is the first attached child. While the wrapper is the top
                    // child the real scroll offset drives parallax; otherwise the header height is
                    // passed, as if fully scrolled.
                    View header = BaseAdapter.this.recyclerView.getLayoutManager().getChildAt(0);
                    if (header == headerWrapper) {
                        updateParallax((float) BaseAdapter.this.recyclerView.computeVerticalScrollOffset());
                    } else {
                        updateParallax((float) headerWrapper.getHeight());
                    }
                }
            }
        });
    }

    public void setHeaderLayout(int layoutRes, final RecyclerView recyclerView) {
        // Inflating with no parent drops the root layout params from the XML; setHeaderView then
        // gives the view match-parent params inside the wrapper.
        View header = layoutInflater.inflate(layoutRes, null);
        this.setHeaderView(header, recyclerView);
    }

    final protected void attachHeaderClick(BaseViewHolder baseViewHolder) {
        if (headerClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    headerClickListener.onClick(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    final protected void attachItemListeners(final BaseViewHolder baseViewHolder) {
        if (itemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Position is worked out at click time, not bind time, so it follows moves. A
                    // holder with no position (-1) gives a negative index and is skipped.
                    int position = baseViewHolder.getAdapterPosition() - getHeaderCount();
                    if (position >= 0) {
                        itemClickListener.onItemClick(view, data.get(position), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (itemLongClickListener != null) {
            baseViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = baseViewHolder.getAdapterPosition() - getHeaderCount();
                    if (position >= 0) {
                        itemLongClickListener.onItemLongClick(view, data.get(position), position);
                    }
                    // Returns true even when no callback ran, so the long press is always
                    // consumed.
                    return true;
                }
            });
        }
    }

    /**
     * A CustomAnimator runs on every bind and takes priority. Otherwise the AnimationType
     * animation runs only for positions past the last animated one, unless showAnimationEveryTime
     * is set: after binding positions 0 to 5, binding 3 again while scrolling back does not
     * animate.
     */
    final protected void runItemAnimation(BaseViewHolder baseViewHolder) {
        int position = baseViewHolder.getAdapterPosition();
        if (this.customAnimator != null) {
            // createAnimator must return an Animator; animationDuration replaces whatever duration
            // it set.
            this.customAnimator.createAnimator(baseViewHolder.itemView).setDuration(this.animationDuration).start();
        } else if (this.animationType != null && (this.showAnimationEveryTime || position > lastAnimatedPosition)) {
            new AnimationUtils().setAnimationType(this.animationType)
                    .setTargetView(baseViewHolder.itemView)
                    .setDuration(animationDuration)
                    .setInterpolator(interpolator)
                    .start();
            lastAnimatedPosition = position;
        }


    }

    /**
     * Header container for parallax. It stores a clip offset and, when shouldClick is true, limits
     * child drawing to its bounds extended downward by that offset.
     */
    static class CustomRelativeWrapper extends RelativeLayout {
        private int scrollOffset;
        private boolean shouldClick;

        CustomRelativeWrapper(Context context) {
            super(context);
        }

        CustomRelativeWrapper(Context context, boolean shouldClick) {
            super(context);
            this.shouldClick = shouldClick;
        }

        /**
         * Invalidates so that dispatchDraw runs again with the new offset.
         */
        public void setClipOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
            this.invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (this.shouldClick) {
                canvas.clipRect(new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom() + scrollOffset));
            }
            super.dispatchDraw(canvas);
        }
    }
}
