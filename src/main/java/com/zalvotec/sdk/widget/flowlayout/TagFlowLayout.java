/*
 * Builds one child per adapter item, checks the ones the adapter names, and tracks checked
 * positions as taps toggle them within an optional limit. setAdapter makes this layout the
 * adapter's listener, so onChanged rebuilds every child through changeAdapter. Each tap runs
 * doSelect first, then the click listener.
 */
package com.zalvotec.sdk.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * {@link FlowLayout} whose children come from a {@link TagAdapter}; supports click and
 * (optionally limited) selection.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter tagAdapter;
    /**
     * -1, the default, or any negative value allows any number of checks; 0 turns selection off; 1
     * moves the single check to the tapped child.
     */
    private int selectedMax = -1;
    /**
     * Insertion order is kept, so iterator().next() yields the earliest checked position.
     */
    private final Set<Integer> selectedView = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        // Registering here means later setSelectedList or notifyDataChanged calls on the adapter
        // rebuild this layout.
        tagAdapter.setOnDataChangedListener(this);
        selectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setMaxSelectCount(int count) {
        this.selectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedView);
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every old child and its click listener are dropped before new views are made.
        removeAllViews();
        if (tagAdapter == null) {
            return;
        }
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            if (tagView.getLayoutParams() == null) {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            addView(tagView);
            if (preChecked.contains(i) || tagAdapter.setSelected(i, tagAdapter.getItem(i))) {
                setChildChecked(i, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagView, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
        }
        selectedView.addAll(preChecked);
    }

    private void setChildChecked(int position, View view) {
        view.setSelected(true);
        selectedView.add(position);
        tagAdapter.onSelected(position, view);
    }

    private void setChildUnChecked(int position, View view) {
        view.setSelected(false);
        // Set.remove takes an Object, so the int is boxed and removed by value, not by index.
        selectedView.remove(position);
        tagAdapter.unSelected(position, view);
    }

    private void doSelect(View child, int position) {
        if (selectedMax == 0) {
            return;
        }
        if (!child.isSelected()) {
            // With a limit of 1 and one check, a tap moves it: if 2 is checked and 5 is tapped, 2
            // is unchecked, 5 is checked and the listener gets {5}.
            if (selectedMax == 1 && selectedView.size() == 1) {
                Integer preIndex = selectedView.iterator().next();
                setChildUnChecked(preIndex, getChildAt(preIndex));
                setChildChecked(position, child);
            } else {
                // At the limit, e.g. three checked with a limit of 3, the tap is ignored and the
                // select listener is not called.
                if (selectedMax > 0 && selectedView.size() >= selectedMax) {
                    return;
                }
                setChildChecked(position, child);
            }
        } else {
            setChildUnChecked(position, child);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selectedView));
        }
    }

    @Override
    public void onChanged() {
        // Checks made by taps are dropped here; after the rebuild only pre-checked positions and
        // those the adapter's setSelected accepts are checked.
        selectedView.clear();
        changeAdapter();
    }
}
