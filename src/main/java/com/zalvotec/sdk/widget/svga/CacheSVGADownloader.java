package com.zalvotec.sdk.widget.svga;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGAParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads .svga files through OkHttp with the given disk cache, so an animation shown again
 * comes from the cache instead of the network. With noCache set the cache is bypassed.
 */
public class CacheSVGADownloader extends SVGAParser.FileDownloader {

    private final OkHttpClient client;

    public CacheSVGADownloader(Cache cache) {
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    /**
     * Runs asynchronously; complete or failure is called on OkHttp's thread. The returned function
     * cancels the download.
     */
    @Override
    public Function0<Unit> resume(final URL url, final Function1<? super InputStream, Unit> complete,
                                  final Function1<? super Exception, Unit> failure) {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (getNoCache()) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        final Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                failure.invoke(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        failure.invoke(new IOException("svga download failed: HTTP " + response.code()));
                        return;
                    }
                    complete.invoke(new ByteArrayInputStream(body.bytes()));
                } catch (Exception e) {
                    failure.invoke(e);
                }
            }
        });
        return new Function0<Unit>() {
            @Override
            public Unit invoke() {
                call.cancel();
                return Unit.INSTANCE;
            }
        };
    }
}
