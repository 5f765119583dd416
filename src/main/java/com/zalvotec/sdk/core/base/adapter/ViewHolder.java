/*
 * Inflates one list-row layout and caches the child views looked up in it, so an adapter can bind
 * each row by view id without repeated tree searches. The holder stores itself as the tag of its
 * inflated root, which lets obtain hand back the same holder when a recycled row view is passed
 * in. Every setter resolves its view through findView and returns the holder, so calls can be
 * chained.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * Description: 使用ViewHolder
 */
public class ViewHolder {

    private int position;
    private View itemView;
    /**
     * Map from view id to the child view found under itemView, filled lazily by findView.
     */
    public  final SparseArray<View> views;

    public ViewHolder(Context context, int position, ViewGroup parent, int layoutId) {
        this.position = position;
        this.views = new SparseArray<View>();
        // With attachToRoot false, the parent only supplies layout params and the inflated view is
        // not added to it here.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets obtain work, because a recycled convertView carries the holder that
        // inflated it.
        itemView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param position
     * @param convertView
     * @return
     */
    public static ViewHolder obtain(Context context, int position, View convertView,
                                    ViewGroup parent, int layoutId) {
        // A null convertView means there is no row to recycle, so a new layout is inflated;
        // otherwise the existing holder is read back from the tag and nothing is inflated again.
        if (convertView == null) {
            return new ViewHolder(context, position, parent, layoutId);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 获取条目
     *
     * @return
     */
    public View getItemView()
    {
        return itemView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 通过控件的Id获取对应的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    public <T extends View> T findView(int viewId) {
        // The first lookup for an id searches the view tree and stores the result, and later
        // lookups hit the map. The cast to T is unchecked, so a mismatched type fails with
        // ClassCastException where the caller assigns the result.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = findView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 为TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setTextString(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为TextView设置文字颜色
     *
     * @param viewId
     * @param color
     * @return
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }
}
