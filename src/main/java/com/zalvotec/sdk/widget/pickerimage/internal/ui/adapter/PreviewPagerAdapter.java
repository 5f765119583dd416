/*
 * Supplies one PreviewItemFragment per item to a ViewPager, backed by a list that callers fill
 * through addItems. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages. Each time the pager settles on a page, setPrimaryItem reports its index to
 * the OnPrimaryItemSetListener given in the constructor.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.PreviewItemFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Item> items = new ArrayList<>();
    private OnPrimaryItemSetListener listener;

    public PreviewPagerAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created for the item at this position whenever the pager needs the
        // page again.
        return PreviewItemFragment.newInstance(items.get(position));
    }

    /**
     * The pager is not notified here, so callers must call notifyDataSetChanged after adding
     * items.
     */
    public void addItems(List<Item> items) {
        this.items.addAll(items);
    }

    /**
     * Returns the adapter's own list, so changes made to it alter the pages directly.
     */
    public ArrayList<Item> getItems() {
        return items;
    }

    public Item itemAt(int position) {
        return items.get(position);
    }
    public void replaceItem(Item origin, Item replacement) {
        Collections.replaceAll(items, origin, replacement);
        notifyDataSetChanged();
    }

    public int indexOfItem(Item item) {
        // A null item or an item not in the list both map to 0, so callers always get a valid page
        // index.
        if (item == null) return 0;
        int index = items.indexOf(item);
        return index == -1 ? 0 : index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The listener is called on every setPrimaryItem, which can repeat for the same position.
        super.setPrimaryItem(container, position, object);
        if (listener != null) {
            listener.onPrimaryItemSet(position);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }

}
