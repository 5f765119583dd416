/*
 * Data-binding adapters that let layouts assign image URLs to an ImageView as XML attributes,
 * passing each to ImageLoaderUtils for plain, rounded or circular loading with a placeholder
 * resource.
 */
package com.zalvotec.sdk.core.base.mvvm.bindadapter;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;

public final class ViewBindingAdapter {
    /**
     * With requireAll false the adapter runs when any listed attribute is set, and an unset int
     * attribute such as placeholderRes arrives as 0.
     */
    @BindingAdapter(value = {"url", "placeholderRes"}, requireAll = false)
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        ImageLoaderUtils.loadBitmapWithPlaceholder(imageView.getContext(), url, placeholderRes, imageView);
    }

    /**
     * The radius is passed unchanged to the loader, so its unit is whatever
     * loadRoundedImageWithPlaceholder expects.
     */
    @BindingAdapter(value = {"roundUrl", "placeholderRes", "radius"}, requireAll = false)
    public static void loadRoundImage(ImageView imageView, String roundUrl, int placeholderRes, int radius) {
        ImageLoaderUtils.loadRoundedImageWithPlaceholder(imageView.getContext(), roundUrl, imageView, radius, placeholderRes);
    }


    @BindingAdapter(value = {"circleUrl","placeholderRes"},requireAll = false)
    public static void loadCircleImage(ImageView imageView,String circleUrl,int placeholderRes){
        ImageLoaderUtils.loadCircleWithIntPlaceholder(imageView.getContext(), circleUrl, placeholderRes, imageView);

    }
}
