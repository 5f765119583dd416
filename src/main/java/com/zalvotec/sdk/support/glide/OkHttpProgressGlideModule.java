/*
 * Configures Glide for the app. It sizes the memory cache and bitmap pool, places the disk cache
 * in internal storage and makes RGB_565 the default decode format. It also routes GlideUrl loads
 * through an OkHttp client whose network interceptor wraps each response body so that reads report
 * byte counts. Those reports go to a DispatchingProgressListener, which finds a UIProgressListener
 * in a static map by the request URL string, throttles by the listener's granularity and posts to
 * the main thread. Callers register under the URL before loading, and a listener is also dropped
 * once its body is fully read.
 */
package com.zalvotec.sdk.support.glide;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

@GlideModule
public class OkHttpProgressGlideModule extends AppGlideModule {

      @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // custom size
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();


        // Glide's calculator derives both budgets from the device's memory and screen size.
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Below Lollipop (API 21), both budgets are halved; for example, an 8 MB cache becomes 4
        // MB. Newer versions use the calculated sizes unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.5);
            int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.5);

            builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
            builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        } else {
            builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
            builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        }

        //内部存储空间
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        RequestOptions m=new RequestOptions();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha
        // and colour depth. A request can still override this through format.
        builder.setDefaultRequestOptions(m.format(DecodeFormat.PREFER_RGB_565));
    }



    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Each client gets a new DispatchingProgressListener, but its listener maps are static, so
        // registrations made through registerProgressListener still reach it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(progressInterceptor(new DispatchingProgressListener()))
                .build();
        // replace sends each GlideUrl to InputStream load through this client instead of the
        // loader registered before.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, only this annotated module configures Glide, and no module entries are read
        // from the manifest.
        return false;
    }

    public interface UIProgressListener {


        /**
         * Called on the main thread. totalBytes is Long.MAX_VALUE when the response length is
         * unknown.
         */
        void onProgress(long currentBytes, long totalBytes);


        /**
         * 控制进度回调进度
         */
        float getGranularity();
    }


    private interface ResponseProgressListener {

        void onBytesRead(HttpUrl url, long bytesRead, long totalBytes);
    }

    /**
     * Only the body is swapped, while status and headers pass through unchanged. Progress is
     * therefore reported as Glide reads the body, not when the response arrives.
     */
    private static Interceptor progressInterceptor(final ResponseProgressListener listener) {
        return new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);

                return response.newBuilder()
                        .body(new OkHttpProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    /**
     * The key must equal the request URL's HttpUrl string form, or no reports arrive. Registering
     * the same URL again replaces the earlier listener.
     */
    public static void registerProgressListener(String url, UIProgressListener listener) {
        DispatchingProgressListener.addListener(url, listener);
    }

    public static void unregisterProgressListener(String url) {
        // Also clears the stored percentage, so a later load of the same URL starts throttling
        // afresh.
        DispatchingProgressListener.removeListener(url);
    }

    private static class OkHttpProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody responseBody;
        private final ResponseProgressListener progressListener;

        /**
         * Created once in source() and reused, so all body reads go through one counting wrapper
         * and the count stays cumulative.
         */
        private BufferedSource bufferedSource;

        OkHttpProgressResponseBody(HttpUrl url, ResponseBody responseBody,
                                   ResponseProgressListener progressListener) {
            this.url = url;
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            // This is -1 when the server sends no length, and the dispatcher treats that as
            // unknown.
            return responseBody.contentLength();
        }

        @NonNull
        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long bytesRead = 0;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesReadInThisBuffer = super.read(sink, byteCount);
                    long fullLength = responseBody.contentLength();
                    // A read of -1 marks end of stream, and the count is then set to the full
                    // length. With an unknown length, that is -1, which makes onBytesRead drop the
                    // listener and send a final report of -1 with a total of Long.MAX_VALUE.
                    if (bytesReadInThisBuffer == -1) {
                        bytesRead = fullLength;
                    } else {
                        bytesRead += bytesReadInThisBuffer;
                    }
                    // Reports after each read. For example, reads of 8192 and then 4000 bytes on a
                    // 12192-byte body report 8192/12192 and then 12192/12192.
                    progressListener.onBytesRead(url, bytesRead, fullLength);
                    return bytesReadInThisBuffer;
                }
            };
        }
    }


    private static class DispatchingProgressListener implements ResponseProgressListener {

        /**
         * Static so that registration calls and the per-client dispatcher share them. They are
         * synchronized because reads run on OkHttp threads while registration may come from any
         * thread.
         */
        private static final Map<String, UIProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, UIProgressListener>());
        private static final Map<String, Float> lastProgress = Collections.synchronizedMap(new HashMap<String, Float>());


        private final Handler handler;

        DispatchingProgressListener() {
            // Bound to the main looper so that callbacks run on the UI thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        static void addListener(String url, UIProgressListener listener) {
            listeners.put(url, listener);
        }

        static void removeListener(String url) {
            listeners.remove(url);
            lastProgress.remove(url);
        }

        /**
         * With granularity 1 and a total of 1000, 5 bytes gives 0.5%, which is sent because
         * nothing is stored yet. Then 12 bytes gives 1.2%, which is dropped since 0.7 < 1, and 16
         * bytes gives 1.6%, which is sent since 1.1 >= 1.
         */
        private boolean shouldDispatch(String url, long progress, long total, float granularity) {
            // The first report, the final report, every report with an unknown total, and every
            // report when granularity is 0 are always sent.
            if (granularity == 0 || progress == 0 || total < 0 || total == progress) {
                return true;
            }
            float percent = 100F * progress / total;
            Float currentProgress = lastProgress.get(url);
            if (currentProgress == null || (percent - currentProgress >= granularity)) {
                lastProgress.put(url, percent);
                return true;
            }
            return false;
        }

        @Override
        public void onBytesRead(HttpUrl url, final long bytesRead, final long totalBytes) {
            String key = url.toString();
            final UIProgressListener listener = listeners.get(key);
            // Loads whose URL has no registered listener are ignored.
            if (listener == null) {
                return;
            }
            // The listener is removed once its body is complete, meaning end of stream or a known
            // total reached. The listener is already held in a local variable, so this last report
            // is still sent.
            if (bytesRead < 0 || (totalBytes >= 0 && totalBytes <= bytesRead)) {
                removeListener(key);
            }
            if (shouldDispatch(key, bytesRead, totalBytes, listener.getGranularity())) {
                // Reads happen off the main thread; posting to the main looper lets the listener
                // touch views.
                // An unknown total (-1) is passed on as Long.MAX_VALUE, which listeners take as
                // unknown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(bytesRead, totalBytes < 0 ? Long.MAX_VALUE : totalBytes);
                    }
                });
            }
        }
    }

}
