/*
 * View holder that caches child views by id and offers chainable setters, each returning this.
 * Every setter goes through getView. The first lookup of an id uses findViewById on the root view,
 * and later lookups read the SparseArray. The static factories of, inflate and from all end in the
 * two-argument constructor, which also stores the holder as the root view's tag.
 */
package com.zalvotec.who.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    Context context;


    /**
     * Maps view id to child view. A lookup that finds nothing stores null, and because null reads
     * as a miss, that id is searched again on the next call.
     */
    private SparseArray<View> views;
    private View rootView;

    public BaseRecyclerHolder(View itemView) {
        this(itemView, itemView.getContext());
    }

    public BaseRecyclerHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray<>();

        // The tag lets code that holds only the row's root view get back to its holder.
        rootView.setTag(this);
    }

    /**
     * Init the holder, keeping the same function as the constructor.
     *
     * @param context context
     * @param itemView itemView
     * @return BaseRecyclerHolder
     */
    public static BaseRecyclerHolder of(Context context, View itemView) {
        return new BaseRecyclerHolder(itemView, context);
    }

    public static BaseRecyclerHolder inflate(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the caller or RecyclerView decides when the view is added to
        // parent.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return BaseRecyclerHolder.of(context, view);
    }

    public static BaseRecyclerHolder from(View itemView) {
        return BaseRecyclerHolder.of(itemView.getContext(), itemView);
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }


    public BaseRecyclerHolder linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    @SuppressLint("NewApi")
    public BaseRecyclerHolder setAlpha(int viewId, float value) {

        // Below Honeycomb a zero-length AlphaAnimation with fillAfter keeps the view drawn at that
        // alpha. This changes only how the view is drawn, not its stored alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }

        return this;
    }

    public BaseRecyclerHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }


    public BaseRecyclerHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseRecyclerHolder setChecked(int viewId, boolean checked) {
        // The view for this id must implement Checkable, or the cast fails.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }


    public BaseRecyclerHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }


    public BaseRecyclerHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }


    public BaseRecyclerHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseRecyclerHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }


    public BaseRecyclerHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }


    public BaseRecyclerHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }


    public BaseRecyclerHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public BaseRecyclerHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }


    public BaseRecyclerHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting progress 150 first would store 100 before the max became 200.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }


    public BaseRecyclerHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // Android requires the key to be an application resource id and throws
        // IllegalArgumentException for other keys.
        view.setTag(key, tag);
        return this;
    }


    public BaseRecyclerHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }


    public BaseRecyclerHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }


    public BaseRecyclerHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseRecyclerHolder setTypefaceForViews(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = getView(viewId);
            textView.setTypeface(typeface);
            // OR-ing keeps the paint flags the TextView already had and adds subpixel text
            // positioning.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public BaseRecyclerHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hiding uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
