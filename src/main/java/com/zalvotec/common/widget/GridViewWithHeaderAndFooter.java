/*
 * Wraps the caller's adapter in HeaderAdapter, which puts headerViews.size()*columns cells in
 * front of the items. The first cell of each header row holds the header inside a FullWidthLayout
 * sized to the grid's inner width, and the other cells of the row are invisible placeholders.
 * Positions below headerCellCount belong to headers and are disabled. The others are shifted down
 * by that count before they reach the wrapped adapter, and the click wrapper applies the same
 * shift.
 */
package com.zalvotec.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items. Each header fills a whole row (its first cell
 * is stretched to the grid's width, the other cells of the row stay empty). Headers are added
 * before setAdapter; item clicks report the item's position in the wrapped adapter, header
 * rows not counted.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // Once the adapter is wrapped, the header cells are already counted, so later headers are
        // refused.
        if (getAdapter() != null) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        headerViews.add(view);
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    private int columns() {
        // getNumColumns can be below 1 (for example AUTO_FIT) before the grid is measured;
        // clamping to 1 keeps the division and modulo in getView valid.
        return Math.max(1, getNumColumns());
    }

    private int headerCellCount() {
        // Example: 2 headers in 3 columns take 6 cells.
        return headerViews.size() * columns();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers, or with a null adapter, nothing is wrapped and positions are not
        // shifted.
        super.setAdapter(headerViews.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The wrapper reads this field, so it always calls the listener that was set last.
        itemClickListener = listener;
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 6 header cells, position 7 is item 1; clicks on header cells give a
                // negative value and are dropped.
                int itemPosition = position - headerCellCount();
                if (itemPosition >= 0 && itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    /**
     * Holds a header and measures it at the grid's full width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the grid is measured the width comes out as 0 or less, and the incoming spec
            // is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The header starts at the grid's left edge, whatever the cell's position.
            int offset = GridViewWithHeaderAndFooter.this.getPaddingLeft() - ((View) this).getLeft();
            // getLeft is the cell's x inside the grid, so offset moves each child back to the
            // grid's padding edge.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(offset, 0, offset + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    private class HeaderAdapter extends android.widget.BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            // Forwards the wrapped adapter's changes so the grid refreshes too.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return headerCellCount() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            int itemPosition = position - headerCellCount();
            return itemPosition >= 0 ? wrapped.getItem(itemPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int itemPosition = position - headerCellCount();
            return itemPosition >= 0 ? wrapped.getItemId(itemPosition) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int itemPosition = position - headerCellCount();
            return itemPosition >= 0 && wrapped.isEnabled(itemPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int itemPosition = position - headerCellCount();
            if (itemPosition < 0) {
                // Header cells are never handed back as convertView, so header containers and item
                // views are not mixed up.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return wrapped.getItemViewType(itemPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCellCount();
            if (position >= cells) {
                return wrapped.getView(position - cells, convertView, parent);
            }
            int columns = columns();
            // position / columns is the header row: with 3 columns, positions 3, 4 and 5 belong to
            // header 1, and position 3 gets the container.
            View header = headerViews.get(position / columns);
            if (position % columns == 0) {
                FullWidthLayout container = new FullWidthLayout(parent.getContext());
                // A view can have only one parent, and a new container is made on each call, so
                // the header is taken out of the old one first.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                container.addView(header);
                return container;
            }
            // The other cells of a header row keep the header's height and show nothing.
            View placeholder = new View(parent.getContext());
            placeholder.setVisibility(INVISIBLE);
            // header.getHeight is 0 until the header has been laid out.
            placeholder.setMinimumHeight(header.getHeight());
            return placeholder;
        }
    }
}
