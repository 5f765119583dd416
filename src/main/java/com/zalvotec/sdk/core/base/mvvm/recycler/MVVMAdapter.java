/*
 * RecyclerView adapter that shows one list of DATA between an optional header row and an optional
 * footer row, with an optional placeholder row while the list is empty. onCreateViewHolder asks
 * the header, footer or item factory for a BaseRvItem, lets it build its view and wrap it in an
 * MvvmViewHolder; onBindViewHolder then passes data through holder.bind. Header and footer rows
 * exist only while their data objects are non-null, so list indices equal adapter positions minus
 * getHeaderCount(). Factories, lifecycle owner and listeners are read when rows are created, so
 * they must be set first.
 */
package com.zalvotec.sdk.core.base.mvvm.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.FooterFactory;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.HeaderFactory;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.psm.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MVVMAdapter<DATA> extends RecyclerView.Adapter<MvvmViewHolder<DATA>> {

    private static final String TAG = "MVVMAdapter";

    private OnHeaderClickListener headerClickListener;
    private OnItemClickListener<DATA> itemClickListener;
    private OnItemLongClickListener<DATA> itemLongClickListener;
    /**
     * A single item instance reused for the placeholder row; it gets no lifecycle owner and is
     * always bound with null.
     */
    private BaseRvItem<DATA> emptyView;
    /**
     * Item types from the factory are offset by TYPE_ITEM so they fall above the header, empty and
     * footer codes and reach the default branch in onCreateViewHolder.
     */
    public static class VIEWTYPE {
        static final int TYPE_HEADER = 0x0010;
        static final int TYPE_EMPTY = 0x0011;
        static final int TYPE_FOOTER = 0x0012;
        public static final int TYPE_ITEM = 0x0100;
    }

    HeaderFactory headerFactory;
    FooterFactory footerFactory;
    ItemFactory<DATA> itemFactory;

    protected Context context;
    protected List<DATA> items = new ArrayList();
    /**
     * A non-null value adds a header row; the value itself is what the header item receives in
     * bind.
     */
    Object headerData;
    Object footerData;
    LifecycleOwner lifecycleOwner;
    private boolean spanLookupDisabled;

    public MVVMAdapter(Context context) {
        this.context = context;
        // Ids come from getItemId, which returns the adapter position.
        setHasStableIds(true);
    }

    public void setEmptyView(BaseRvItem baseRvItem){
        this.emptyView = baseRvItem;
    }
    public void setFooterData(Object footerData) {
        this.footerData = footerData;
        this.notifyDataSetChanged();
    }

    public void setFooterFactory(FooterFactory footerFactory) {
        this.footerFactory = footerFactory;
    }


    public void setHeaderData(Object headerData) {
        this.headerData = headerData;
        this.notifyDataSetChanged();
    }

    public void setHeaderFactory(HeaderFactory headerFactory) {
        this.headerFactory = headerFactory;
    }

    public void setItemFactory(ItemFactory<DATA> itemFactory) {
        this.itemFactory = itemFactory;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 设置头部点击事件监听
     */
    public void setHeaderClickListener(final OnHeaderClickListener itemClickListener) {
        this.headerClickListener = itemClickListener;
    }

    /**
     * 设置Item点击事件监听
     *
     * @param itemClickListener
     */
    public void setItemClickListener(final OnItemClickListener<DATA> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置Item长按事件监听
     *
     * @param itemLongClickListener
     */
    public void setItemLongClickListener(final OnItemLongClickListener<DATA> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        // With a header, no items, an empty view and a footer, the count is 1 + 1 + 1 = 3; without
        // an empty view an empty list gives only header and footer rows.
        int count = items.size();
        if(count==0 && emptyView != null){
            count = 1;
            return getHeaderCount() + getFooterCount() + count;
        }
        return items.size() + getHeaderCount() + getFooterCount();
    }

    private int getFooterCount() {
        return footerData != null ? 1 : 0;
    }

    public int getHeaderCount() {
        return headerData != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (position < getHeaderCount()) {
            // header.
            return VIEWTYPE.TYPE_HEADER;
        }
        // The placeholder takes the first position after the header, so in the three-row example
        // position 1 is empty and position 2 falls through to the footer check.
        if(items.size() == 0 && emptyView != null && position == getHeaderCount()){
            return VIEWTYPE.TYPE_EMPTY;
        }
        if (position >= items.size() + getHeaderCount()) {
            return VIEWTYPE.TYPE_FOOTER;
        }

        // Converts to a list index; with a header, adapter position 3 maps to items.get(2).
        int pos = position - getHeaderCount();

        // A factory type of 2 becomes 0x0102 here and is turned back into 2 before createItem.
        if (this.itemFactory != null) {
            // item.
            return (this.itemFactory.getItemViewType(pos, items.get(pos))) + VIEWTYPE.TYPE_ITEM;
        }

        return VIEWTYPE.TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // A row's id changes whenever rows before it are added or removed.
        return position;
    }

    @Override
    public MvvmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MvvmViewHolder viewHolder = null;
        switch (viewType) {
            case VIEWTYPE.TYPE_HEADER:
                // headerFactory must be set whenever headerData is non-null, or this dereference
                // fails.
                BaseRvItem<Object> header = headerFactory.createItem(parent, viewType);
                header.setLifecycleOwner(lifecycleOwner);
                header.createView(context, parent, viewType);
                viewHolder = header.createViewHolder();
                bindHeaderClick(viewHolder);
                break;
            case VIEWTYPE.TYPE_EMPTY:
                emptyView.createView(context, parent, viewType);
                viewHolder = emptyView.createViewHolder();
                break;
            case VIEWTYPE.TYPE_FOOTER:
                BaseRvItem<Object> footer = footerFactory.createItem(parent, viewType);
                footer.setLifecycleOwner(lifecycleOwner);
                footer.createView(context, parent, viewType);
                viewHolder = footer.createViewHolder();
                break;
            default:
                // item.
                BaseRvItem<DATA> item = itemFactory.createItem(parent, viewType - VIEWTYPE.TYPE_ITEM);
                item.setLifecycleOwner(lifecycleOwner);
                item.createView(context, parent, viewType);
                viewHolder = item.createViewHolder();
                bindItemClicks(viewHolder);
                break;
        }

        if (viewHolder != null) {
            // Gives each holder the adapter link its item uses for getItem, getItemCount and
            // removeItem.
            viewHolder.setAdapter(this);
        }

        return viewHolder;
    }

    /**
     * 设置头部点击事件
     *
     * @param holder
     */
    protected final void bindHeaderClick(MvvmViewHolder<DATA> holder) {
        // The listener is read only here, so one set after header rows exist does not reach them.
        if (headerClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    headerClickListener.onClick(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * 设置item点击事件
     *
     * @param viewHolder
     */
    protected final void bindItemClicks(final MvvmViewHolder<DATA> viewHolder) {
        if (itemClickListener != null) {
            // Clicks pass through RxUtil's default throttling before reaching the listener.
            RxUtil.throttleClicksDefault(viewHolder.itemView, new Action1<Void>() {
                @Override
                public void call(Void v) {
                    int adapterPosition = viewHolder.getAdapterPosition();

                    // getAdapterPosition is read at click time so the item matches the row's
                    // current place, not where it was created.
                    int position = adapterPosition - getHeaderCount();

                    // Skips header positions and a holder with no position, such as -1 minus the
                    // header count.
                    if (position >= 0) {
                        itemClickListener.onItemClick(viewHolder.itemView, items.get(position), position);
                    }
                }
            });
        }
        if (itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int adapterPosition = viewHolder.getAdapterPosition();

                    int position = adapterPosition - getHeaderCount();

                    if (position >= 0) {
                        itemLongClickListener.onItemLongClick(view, items.get(position), position);
                    }

                    // The long press is consumed even when no item was reported.
                    return true;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only applies when the manager is a GridLayoutManager already set on the RecyclerView and
        // lookup was not disabled beforehand.
        if (manager instanceof GridLayoutManager && !spanLookupDisabled) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isSpecSpanSize =
                            getItemViewType(position) == VIEWTYPE.TYPE_HEADER ||
                                    getItemViewType(position) == VIEWTYPE.TYPE_FOOTER;
                    // Header and footer span the full grid width; item and placeholder rows take
                    // one span.
                    return isSpecSpanSize ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    protected Context getContext() {
        return context;
    }

    public List<DATA> getItems() {
        return items;
    }

    protected DATA getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(MvvmViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEWTYPE.TYPE_FOOTER:
                // footer.
                holder.bind(footerData, position);
                break;
            case VIEWTYPE.TYPE_HEADER:
                // header.
                holder.bind(headerData, position);
                break;
            case VIEWTYPE.TYPE_EMPTY:
                holder.bind(null, position);
                break;
            default:
                // item.
                holder.bind(getItem(position - getHeaderCount()), position - getHeaderCount());
                break;

        }
    }

    public void addItemToFront(DATA data) {
        items.add(0, data);
        this.notifyDataSetChanged();
    }

    public void replaceItems(List<DATA> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<DATA> data) {
        if (data == null) {
            return;
        }

        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addItemsToFront(List<DATA> data) {
        if (data == null) {
            return;
        }
        items.addAll(0, data);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull final MvvmViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * position is a list index; the removal notice is shifted by the header so, with a header,
     * index 2 removes adapter row 3.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position + getHeaderCount());
        // Refreshing all remaining rows rebinds them so each item's stored index matches its new
        // place.
        notifyItemRangeChanged(0, items.size() + getFooterCount() + getHeaderCount());
    }

    public void setSpanLookupDisabled(boolean isClose) {
        spanLookupDisabled = isClose;
    }

    public void replaceFirstItem(DATA data) {
        // Needs a non-empty list, since set(0) has no element to replace otherwise.
        items.set(0, data);
        notifyDataSetChanged();
    }

    public interface OnHeaderClickListener {
        void onClick(View headView);
    }

    public interface OnItemClickListener<T> {

        void onItemClick(View view, T item, int position);

    }

    public interface OnItemLongClickListener<T> {

        void onItemLongClick(View view, T item, int position);

    }

}
