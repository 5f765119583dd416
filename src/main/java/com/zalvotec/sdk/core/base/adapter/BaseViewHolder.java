/*
 * Wraps a row view with a cache of child views and chainable setters, so adapter bind code can set
 * text, images, visibility, sizes and listeners by view id in one expression. findView looks each
 * child up once and keeps it behind a soft reference. Every setter goes through it and returns
 * this. Image methods hand loading to Glide or ImageLoaderUtils with the context given at
 * construction, and the navigation helpers start activities from that same context. Casting
 * setters expect the id to name a view of the cast type inside itemView.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.widget.transformations.CropCircleTransformation;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Soft references let the cache give views up under memory pressure; findView then finds them
     * again.
     */
    private final Map<Integer, SoftReference<View>> viewCache = new HashMap<>();
    private Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public BaseViewHolder setOnTouchListener(int viewId, View.OnTouchListener onTouchListener) {
        this.findView(viewId).setOnTouchListener(onTouchListener);
        return this;
    }

    public BaseViewHolder setSelected(int viewId, boolean selected) {
        this.findView(viewId).setSelected(selected);
        return this;
    }

    public BaseViewHolder setTag(int viewId, Object tag) {
        this.findView(viewId).setTag(tag);
        return this;
    }

    /**
     * Null text is skipped, leaving what the view showed before, including text from an earlier
     * bind of a recycled holder.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        if (text == null) {
            return this;
        }
        TextView textView = (TextView) this.findView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int viewid, int textColor) {
        TextView textView = (TextView) this.findView(viewid);
        textView.setTextColor(textColor);
        return this;
    }

    /**
     * Looks up a color resource id through the holder's context resources, while setTextColor
     * takes a packed color value.
     */
    public BaseViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView textView = (TextView) this.findView(viewId);
        textView.setTextColor(this.context.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * Size is in density-independent pixels: 14 becomes 28 px at density 2.
     */
    public BaseViewHolder setTextSizeDp(int viewId, int textSize) {
        TextView textView = (TextView) this.findView(viewId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) textSize);
        return this;
    }

    /**
     * Style is a Typeface style constant such as Typeface.BOLD; the view gets the default typeface
     * in that style.
     */
    public BaseViewHolder setTextStyle(int viewId, int style) {
        TextView targetView = (TextView) this.findView(viewId);
        targetView.setTypeface(Typeface.defaultFromStyle(style));
        return this;
    }

    /**
     * Applies the same typeface and flag to each listed id; with no ids nothing changes.
     */
    public BaseViewHolder setTypefaceAndFlags(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = (TextView) this.findView(viewId);
            textView.setTypeface(typeface);
            // ORs SUBPIXEL_TEXT_FLAG into the existing paint flags, keeping any already set.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * Sets both sides to half of the screen width less three 15 dp gaps. Example: 1080 px wide at
     * density 3 gives (1080 - 45 * 3) / 2 = 472 px.
     */
    public BaseViewHolder setSquareSize(int viewId) {
        View targetView = this.findView(viewId);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        lp.width = lp.height = (int) (((float) (ScreenUtil.getScreenWidth(context) - ViewUtils.dp2px(context, 15.0F) * 3)) / 2.0F);
        targetView.setLayoutParams(lp);
        return this;
    }

    public BaseViewHolder setSize(int viewId, int width, int height) {
        View targetView = this.findView(viewId);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        targetView.setLayoutParams(lp);
        return this;
    }

    /**
     * Hidden views use GONE and take no space; setInvisible uses INVISIBLE instead.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder startActivity(Class activity) {
        this.startActivityWithExtras(activity, null);
        return this;
    }

    /**
     * The intent names the class directly; extras are copied in only when non-null.
     */
    public BaseViewHolder startActivityWithExtras(Class activity, Bundle extras) {
        Intent intent = new Intent(this.context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        this.context.startActivity(intent);
        return this;
    }

    public BaseViewHolder clearCompoundDrawables(int viewId) {
        TextView targetView = (TextView) this.findView(viewId);
        targetView.setCompoundDrawablesRelative(null, null, null, null);
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The generic return is an unchecked cast made at the call site, so a wrong type fails there
     * with ClassCastException. A missing id caches a reference to null, which counts as a miss and
     * is looked up again on the next call.
     */
    public <TView extends View> TView findView(int viewId) {
        View targetView = this.viewCache.get(viewId) == null ? null : (this.viewCache.get(viewId).get());
        if (targetView == null) {
            targetView = this.itemView.findViewById(viewId);
            SoftReference<View> reference = new SoftReference<>(targetView);
            this.viewCache.put(viewId, reference);
        }
        return (TView) targetView;
    }

    /**
     * Crops to a circle and shows the shared avatar placeholder; DiskCacheStrategy.DATA keeps the
     * original downloaded data on disk.
     */
    public BaseViewHolder loadCircleImage(int viewId, String url) {
        ImageView imageView = (ImageView) this.findView(viewId);
        Glide.with(this.context).load(url).transform(new CropCircleTransformation()).placeholder(BaseApplication.avatarPlaceholderDrawable).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
        return this;
    }

    /**
     * Hands the whole load to ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple with the
     * holder's context.
     */
    public BaseViewHolder loadImage(int viewId, String url) {

        ImageView imageView = (ImageView) this.findView(viewId);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(context, url, imageView);
        return this;
    }

    public BaseViewHolder loadImageRes(int viewId, int res) {
        ImageView imageView = (ImageView) this.findView(viewId);
        Glide.with(this.context).load(res).into(imageView);
        return this;
    }

    /**
     * Loads only when Validator.isNotEmpty accepts the URL; otherwise the ImageView keeps its
     * current image.
     */
    public BaseViewHolder loadImageIfValid(int viewId, String url) {
        if (Validator.isNotEmpty(url)) {
            ImageView imageView = (ImageView) this.findView(viewId);
            ImageLoaderUtils.loadUrlWithDrawablePlaceholderNoCache(context, url, BaseApplication.defaultImagePlaceholder, imageView);
        }
        return this;
    }

    /**
     * override asks Glide for a square size by size result: 200 gives 200 by 200 px.
     */
    public BaseViewHolder loadImageResized(int viewId, String url, int size) {
        ImageView imageView = (ImageView) this.findView(viewId);
        ((RequestBuilder) Glide.with(this.context).load(url).override(size, size).placeholder(BaseApplication.defaultImagePlaceholder)).into(imageView);
        return this;
    }

    public BaseViewHolder loadImageWithPlaceholder(int viewId, String url, Drawable placeholder) {
        ImageView imageView = (ImageView) this.findView(viewId);
        ((RequestBuilder) Glide.with(this.context).load(url).placeholder(placeholder)).into(imageView);
        return this;
    }

    public BaseViewHolder loadImageGlide(int viewId, String url) {
        ImageView imageView = (ImageView) this.findView(viewId);
        Glide.with(context).load(url).into(imageView);
        return this;
    }

    /**
     * Decodes as a Bitmap and delivers it through a BitmapImageViewTarget bound to the ImageView.
     */
    public BaseViewHolder loadBitmap(int viewId, String url, int side) {
        ImageView imageView = (ImageView) this.findView(viewId);
        Glide.with(this.context).asBitmap().load(url).override(side, side).placeholder(BaseApplication.defaultImagePlaceholder).into(new BitmapImageViewTarget(imageView));
        return this;
    }

    /**
     * A radius of 0 becomes 6 dp, which is 12 px at density 2; RoundedCornersTransformation gets
     * that radius and a margin of 0.
     */
    public BaseViewHolder loadRoundedImage(int viewId, String url, @Nullable int roundedCorners) {
        ImageView imageView = (ImageView) this.findView(viewId);
        if (roundedCorners == 0) {
            roundedCorners = ViewUtils.dp2px(this.context, 6.0F);
        }
        Glide.with(this.context).load(url).transform(new RoundedCornersTransformation(roundedCorners, 0)).placeholder(BaseApplication.defaultImagePlaceholder).into(imageView);
        return this;
    }

    /**
     * Same 0-to-6 dp default as loadRoundedImage, but loads a drawable resource.
     */
    public BaseViewHolder loadRoundedImageRes(int viewId, int res, @Nullable int roundedCorners) {
        ImageView imageView = (ImageView) this.findView(viewId);
        if (roundedCorners == 0) {
            roundedCorners = ViewUtils.dp2px(this.context, 6.0F);
        }

        Glide.with(this.context).load(res).transform(new RoundedCornersTransformation(roundedCorners, 0)).placeholder(BaseApplication.defaultImagePlaceholder).into(imageView);
        return this;
    }

    public BaseViewHolder setBackgroundDrawable(int viewId, Drawable background) {
        View view = this.findView(viewId);
        view.setBackground(background);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = this.findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int background) {
        View view = this.findView(viewId);
        view.setBackgroundResource(background);
        return this;
    }

    /**
     * Only RadioButton views change; any other view type is left as it is.
     */
    public BaseViewHolder setChecked(int viewId, boolean checked) {
        View view = this.findView(viewId);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
        return this;
    }

    /**
     * Bounds must be set because setCompoundDrawablesRelative draws with the drawable's current
     * bounds; the minimum size gives its natural size. The null slots remove any top, end or
     * bottom drawable.
     */
    public BaseViewHolder setLeftDrawable(int viewId, int drawableId) {
        TextView textView = (TextView) this.findView(viewId);
        Drawable drawable = this.context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(drawable, null, null, null);
        return this;
    }

    /**
     * Same as setLeftDrawable but fills the end slot, so any start drawable is removed.
     */
    public BaseViewHolder setRightDrawable(int viewId, int drawableId) {
        TextView textView = (TextView) this.findView(viewId);
        Drawable drawable = this.context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(null, null, drawable, null);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = (ImageView) this.findView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setImageRes(int viewId, int imageRes) {
        ImageView imageView = (ImageView) this.findView(viewId);
        imageView.setImageResource(imageRes);
        return this;
    }

    /**
     * Hidden views use INVISIBLE and keep their space in the layout.
     */
    public BaseViewHolder setInvisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }


    /**
     * Sets only the height, to half of the screen width less 32 dp: 1080 px wide at density 3
     * gives (1080 - 96) / 2 = 492 px.
     */
    public BaseViewHolder setHalfScreenHeight(int viewId) {
        View targetView = this.findView(viewId);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();

        lp.height = (int) ((float) (ScreenUtil.getScreenWidth(context) - ViewUtils.dp2px(this.context, 32.0F)) / 2.0F);
        targetView.setLayoutParams(lp);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View targetView = this.findView(viewId);
        targetView.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener longClickListener) {
        View targetView = this.findView(viewId);
        targetView.setOnLongClickListener(longClickListener);
        return this;
    }
}
