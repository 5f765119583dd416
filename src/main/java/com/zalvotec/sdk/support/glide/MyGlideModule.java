/*
 * Glide module that sizes the in-memory resource cache and the bitmap pool from Glide's
 * MemorySizeCalculator, and sends URL image loads through OkHttp. Glide calls applyOptions while
 * it builds its singleton, then calls registerComponents to adjust the loader registry.
 */
package com.zalvotec.sdk.support.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class MyGlideModule implements GlideModule{

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Lollipop is API 21; from that level on, the calculator's sizes are used unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
            int memoryCacheSize = calculator.getMemoryCacheSize();
            int bitmapPoolSize = calculator.getBitmapPoolSize();
            builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
            builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
        }else{
            // Older devices get half the default cache sizes
            MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
            int memoryCacheSize = calculator.getMemoryCacheSize();
            int bitmapPoolSize = calculator.getBitmapPoolSize();
            // The cast truncates the halved size: a computed 10,000,001-byte cache becomes
            // 5,000,000 bytes.
            builder.setMemoryCache(new LruResourceCache((int)(memoryCacheSize * 0.5)));
            builder.setBitmapPool(new LruBitmapPool((int)(bitmapPoolSize * 0.5)));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
       // replace, unlike append, removes the existing GlideUrl-to-InputStream loaders, so GlideUrl
       // fetches go through OkHttp instead of Glide's default loader.
       registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
