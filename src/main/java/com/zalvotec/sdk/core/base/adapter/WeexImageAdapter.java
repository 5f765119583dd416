/*
 * Loads each Weex image URL into its ImageView with Glide, using the application context so the
 * load is not tied to an activity's lifecycle.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Description: Weex 的Image 适配类
 */
public class WeexImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {
        if (view.getContext()!=null){
            Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
        }

    }





}
