/*
 * Maps each list item to a registered binder and forwards RecyclerView's create, bind, id and
 * lifecycle calls to it. An item's view type is the index of its entry in the types list, so
 * getItemViewType picks the entry, and onCreateViewHolder, onBindViewHolder and the recycle and
 * attach hooks read that index back from the holder. An item's class is matched exactly first,
 * then against the first registered superclass. A class with several binders lets its linker pick
 * among its entries.
 */
package com.zalvotec.sdk.widget.multitype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter whose items may be of several classes, each shown by the
 * {@link ItemViewBinder} registered for its class (or, for a class with several binders, the one
 * its {@link ClassLinker} picks). Item clicks and long clicks go to the listeners set here.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(Object item, int position);
    }

    /** One registration: item class, binder, and the linker (only for one class with several binders). */
    private static final class Type {
        final Class<?> clazz;
        final ItemViewBinder<?, ?> binder;
        /**
         * Null for a class registered with one binder; every entry of a one-to-many registration
         * holds the same linker.
         */
        ClassLinker<?> linker;

        Type(Class<?> clazz, ItemViewBinder<?, ?> binder) {
            this.clazz = clazz;
            this.binder = binder;
        }
    }

    @NonNull
    private List<?> items;
    /**
     * Order matters: an entry's index is its view type and firstIndexOf takes the first match, so
     * removing entries renumbers every later one.
     */
    private final List<Type> types = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(@NonNull List<?> items) {
        // The list is kept by reference, so later edits to it show only after the caller notifies
        // the adapter.
        this.items = items;
    }

    /** Registers the binder for the class, replacing an earlier one. */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        // Unregistering first keeps one entry for the class; only exact class matches are removed,
        // so entries for subclasses or superclasses stay.
        unregister(clazz);
        addType(clazz, binder);
    }

    /** Registers the class with several binders: continue with to(...) and withClassLinker(...). */
    @NonNull
    public <T> OneToManyFlow<T> register(@NonNull final Class<? extends T> clazz) {
        // The class's entries are removed right away, so until withClassLinker runs the class has
        // no binder and its items fail in indexInTypesOf.
        unregister(clazz);
        return new OneToManyFlow<T>() {
            @NonNull
            @Override
            @SafeVarargs
            public final OneToManyEndpoint<T> to(@NonNull final ItemViewBinder<T, ?>... binders) {
                return new OneToManyEndpoint<T>() {
                    @Override
                    public void withClassLinker(@NonNull ClassLinker<T> classLinker) {
                        // Each binder gets its own consecutive entry, all sharing the linker,
                        // which later names one of them by binder class.
                        for (ItemViewBinder<T, ?> binder : binders) {
                            Type type = addType(clazz, binder);
                            type.linker = classLinker;
                        }
                    }
                };
            }
        };
    }

    @NonNull
    public <T> OneToManyFlow<T> registerOneToMany(@NonNull Class<? extends T> clazz) {
        return register(clazz);
    }

    @NonNull
    public <T> OneToManyFlow<T> registerMultiple(@NonNull Class<? extends T> clazz) {
        return register(clazz);
    }

    private Type addType(Class<?> clazz, ItemViewBinder<?, ?> binder) {
        Type type = new Type(clazz, binder);
        types.add(type);
        binder.adapter = this;
        return type;
    }

    private void unregister(Class<?> clazz) {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = types.size() - 1; i >= 0; i--) {
            if (types.get(i).clazz.equals(clazz)) {
                types.remove(i);
            }
        }
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    /** Sets the items and redraws the list. */
    public void refreshItems(@NonNull List<?> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return indexInTypesOf(position, items.get(position));
    }

    /**
     * The index of the registration that shows the item.
     *
     * @throws IllegalArgumentException if no binder is registered for the item's class
     */
    @SuppressWarnings("unchecked")
    int indexInTypesOf(int position, @NonNull Object item) {
        int index = firstIndexOf(item.getClass());
        if (index == -1) {
            throw new IllegalArgumentException("Have you registered the " + item.getClass().getName()
                    + " type and its binder to the binders?");
        }
        Type type = types.get(index);
        // A class with a single binder uses its entry index directly as the view type.
        if (type.linker == null) {
            return index;
        }
        // The search starts at the class's first entry and accepts only an entry for the same item
        // class whose binder's runtime class equals the returned class, so a binder subclass does
        // not match; with entries 3 and 4 holding TextBinder and ImageBinder, a linker returning
        // ImageBinder.class gives view type 4.
        Class<?> binderClass = ((ClassLinker<Object>) type.linker).index(position, item);
        for (int i = index; i < types.size(); i++) {
            Type candidate = types.get(i);
            if (candidate.clazz.equals(type.clazz) && candidate.binder.getClass().equals(binderClass)) {
                return i;
            }
        }
        throw new IllegalArgumentException(binderClass.getName() + " is not registered for "
                + type.clazz.getName());
    }

    /**
     * The exact pass runs before the assignable pass, so a registered subclass wins over a
     * superclass registered earlier; with only superclasses registered, the first in registration
     * order is used.
     */
    private int firstIndexOf(Class<?> clazz) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).clazz.equals(clazz)) {
                return i;
            }
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).clazz.isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the types index returned by getItemViewType.
        return types.get(viewType).binder.onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty payload list asks the binder for a full bind.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        final Object item = items.get(position);
        ItemViewBinder binder = binderOf(holder);
        binder.onBindViewHolder(holder, item, payloads);
        // Listeners are attached only if one is set at bind time; rows bound before
        // setOnItemClickListener get theirs on their next bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so moves since binding are followed;
                    // NO_POSITION means the holder has no current position, and the click is
                    // dropped. The listener is rechecked because it may have been cleared since
                    // binding.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(items.get(adapterPosition), adapterPosition);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(items.get(adapterPosition), adapterPosition);
                        // Returning true consumes the long click; false leaves it to the view.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public long getItemId(int position) {
        Object item = items.get(position);
        // Uses the same entry lookup as getItemViewType, so a linker-picked binder supplies the
        // id; the base binder returns NO_ID.
        ItemViewBinder binder = types.get(getItemViewType(position)).binder;
        return binder.getItemId(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        binderOf(holder).onViewRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return binderOf(holder).onFailedToRecycleView(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        binderOf(holder).onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        binderOf(holder).onViewDetachedFromWindow(holder);
    }

    private ItemViewBinder binderOf(RecyclerView.ViewHolder holder) {
        // The holder's view type is the index it was created with, so this is the binder that
        // created it.
        return types.get(holder.getItemViewType()).binder;
    }
}
