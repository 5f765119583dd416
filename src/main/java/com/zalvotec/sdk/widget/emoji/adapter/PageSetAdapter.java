package com.zalvotec.sdk.widget.emoji.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalvotec.sdk.widget.emoji.data.PageEntity;
import com.zalvotec.sdk.widget.emoji.data.PageSetEntity;

import java.util.ArrayList;

/** Pager over the pages of all page sets, one after the other. */
public class PageSetAdapter extends PagerAdapter {

    private final ArrayList<PageSetEntity> pageSetEntityList = new ArrayList<>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    public void addPageSetEntity(PageSetEntity pageSetEntity) {
        if (pageSetEntity == null) {
            return;
        }
        pageSetEntityList.add(pageSetEntity);
    }

    /** The page at a pager position, counting through the sets in order; null past the end. */
    public PageEntity getPageEntity(int position) {
        for (PageSetEntity pageSetEntity : pageSetEntityList) {
            if (position < pageSetEntity.getPageCount()) {
                return (PageEntity) pageSetEntity.getPageEntityList().get(position);
            }
            position -= pageSetEntity.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity pageSetEntity : pageSetEntityList) {
            count += pageSetEntity.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getPageEntity(position).instantiateItem(container, position);
        if (view == null) {
            return null;
        }
        // a cached page view may still hang on a pager it was shown in before
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
