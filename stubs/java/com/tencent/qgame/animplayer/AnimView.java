// Stand-in for VAP (io.github.tencent:vap, not served here; its video decoder and GL renderer are not brought over): plays a VAP file on a worker thread. It reads the "vapc" box of the MP4
// (the JSON config), reports it to onVideoConfigReady, asks the IFetchResource for each image/text source,
// then, with no decoder, plays no frames: start, complete and destroy follow at once, and the fetched
// resources are handed back for release. A missing file or config ends in onFailed. Nothing is drawn.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ALog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AnimView extends FrameLayout {

    public static final int REPORT_ERROR_TYPE_PARSE_CONFIG = 10005;
    public static final int REPORT_ERROR_TYPE_FILE_ERROR = 10007;
    private static final String TAG = "AnimPlayer.AnimView";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile IAnimListener animListener;
    private volatile IFetchResource fetchResource;
    private volatile boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public boolean isRunning() {
        return running;
    }

    public void stopPlay() {
        // This only clears the flag, so a play already queued or running on the worker still runs
        // to its end and makes all its callbacks, while VAP's stopPlay halts its decoder.
        running = false;
    }

    public void startPlay(final File file) {
        running = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                play(file);
            }
        });
    }

    private void play(File file) {
        IAnimListener listener = animListener;
        if (file == null || !file.isFile() || !file.canRead()) {
            failed(listener, REPORT_ERROR_TYPE_FILE_ERROR, "file can't read: " + file);
            return;
        }
        AnimConfig config = new AnimConfig();
        try {
            String json = readVapc(file);
            if (json == null || !config.parse(new JSONObject(json))) {
                failed(listener, REPORT_ERROR_TYPE_PARSE_CONFIG, "vapc box not found or invalid");
                return;
            }
        } catch (Exception e) {
            ALog.INSTANCE.e(TAG, "parse config failed", e);
            failed(listener, REPORT_ERROR_TYPE_PARSE_CONFIG, e.toString());
            return;
        }
        if (listener != null && !listener.onVideoConfigReady(config)) {
            running = false;
            return;
        }
        List<Resource> resources = fetch(config);
        // Start, complete and destroy follow the config with no onVideoRender call between them,
        // while VAP reports each decoded frame to onVideoRender.
        if (listener != null) {
            listener.onVideoStart();
            listener.onVideoComplete();
            listener.onVideoDestroy();
        }
        IFetchResource fetcher = fetchResource;
        if (fetcher != null && !resources.isEmpty()) {
            fetcher.releaseResource(resources);
        }
        running = false;
    }

    private List<Resource> fetch(AnimConfig config) {
        List<Resource> resources = new ArrayList<>();
        IFetchResource fetcher = fetchResource;
        JSONArray src = config.getJsonConfig().optJSONArray("src");
        if (fetcher == null || src == null) {
            return resources;
        }
        for (int i = 0; i < src.length(); i++) {
            JSONObject item = src.optJSONObject(i);
            if (item == null) {
                continue;
            }
            final Resource resource = new Resource(item.optString("srcId"), item.optString("srcType"), item.optString("srcTag"));
            resources.add(resource);
            if ("img".equals(resource.getType())) {
                fetcher.fetchImage(resource, new Function1<Bitmap, Unit>() {
                    @Override
                    public Unit invoke(Bitmap bitmap) {
                        resource.setBitmap(bitmap);
                        return Unit.INSTANCE;
                    }
                });
            } else if ("txt".equals(resource.getType())) {
                fetcher.fetchText(resource, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String text) {
                        resource.setText(text);
                        return Unit.INSTANCE;
                    }
                });
            }
        }
        return resources;
    }

    private void failed(IAnimListener listener, int type, String msg) {
        running = false;
        ALog.INSTANCE.e(TAG, msg);
        if (listener != null) {
            listener.onFailed(type, msg);
        }
    }

    /** Walks the MP4's top-level boxes and returns the payload of the "vapc" box. */
    private static String readVapc(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long length = in.length();
            byte[] header = new byte[8];
            while (pos + 8 <= length) {
                in.seek(pos);
                in.readFully(header);
                long size = ((header[0] & 0xffL) << 24) | ((header[1] & 0xffL) << 16) | ((header[2] & 0xffL) << 8) | (header[3] & 0xffL);
                String type = new String(header, 4, 4, StandardCharsets.US_ASCII);
                int headerSize = 8;
                if (size == 1) {
                    size = in.readLong();
                    headerSize = 16;
                } else if (size == 0) {
                    size = length - pos;
                }
                if (size < headerSize) {
                    return null;
                }
                if ("vapc".equals(type)) {
                    byte[] payload = new byte[(int) (size - headerSize)];
                    in.readFully(payload);
                    return new String(payload, StandardCharsets.UTF_8);
                }
                pos += size;
            }
        }
        return null;
    }
}
