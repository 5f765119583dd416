// Stand-in for SVGAPlayer-Android (not served here): loads an SVGA file from the assets, a URL (through its
// FileDownloader) or a stream on a worker thread, reads the movie header (view box, fps, frame count) of
// either format (1.x zip with movie.spec/movie.binary, 2.x zlib-deflated protobuf) and reports the
// SVGAVideoEntity or the error to the ParseCompletion on the main thread. Images and sprites are not read.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Fetches the bytes of a URL; subclasses may fetch them another way (e.g. through a cache). */
    public static class FileDownloader {

        private boolean noCache = false;

        public boolean getNoCache() {
            return noCache;
        }

        public void setNoCache(boolean noCache) {
            this.noCache = noCache;
        }

        /**
         * This stub performs the whole request on the calling thread and returns the cancel
         * function only once it is done, so cancelling stops nothing. The library's downloader
         * runs the request on its thread pool and returns the cancel function at once.
         */
        public Function0<Unit> resume(final URL url, final Function1<? super InputStream, Unit> complete,
                                      final Function1<? super Exception, Unit> failure) {
            final boolean[] cancelled = {false};
            Function0<Unit> cancel = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    cancelled[0] = true;
                    return Unit.INSTANCE;
                }
            };
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(20 * 1000);
                connection.setRequestMethod("GET");
                connection.setUseCaches(!noCache);
                connection.connect();
                InputStream in = connection.getInputStream();
                byte[] bytes;
                try {
                    bytes = readAll(in);
                } finally {
                    in.close();
                }
                if (!cancelled[0]) {
                    complete.invoke(new ByteArrayInputStream(bytes));
                }
            } catch (Exception e) {
                failure.invoke(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return cancel;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    public static final Companion Companion = new Companion();

    private static final SVGAParser SHARED = new SVGAParser(null);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Context context;
    private FileDownloader fileDownloader = new FileDownloader();
    private Handler mainHandler;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public FileDownloader getFileDownloader() {
        return fileDownloader;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        if (context == null) {
            notifyError(callback);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = context.getAssets().open(name);
                    decode(in, callback, true);
                } catch (Exception e) {
                    notifyError(callback);
                }
            }
        });
    }

    /**
     * This stub always downloads, unlike the library, which first builds a cache key from the URL
     * and decodes a file already held in SVGACache without fetching it.
     */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fileDownloader.resume(url, new Function1<InputStream, Unit>() {
                    @Override
                    public Unit invoke(InputStream inputStream) {
                        decode(inputStream, callback, true);
                        return Unit.INSTANCE;
                    }
                }, new Function1<Exception, Unit>() {
                    @Override
                    public Unit invoke(Exception e) {
                        notifyError(callback);
                        return Unit.INSTANCE;
                    }
                });
            }
        });
    }

    /**
     * The cacheKey is ignored here, unlike the library, which uses it to store the decoded movie
     * in SVGACache and to reuse it later.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                decode(inputStream, callback, closeInputStream);
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    @Deprecated
    public void parse(String assetsName, ParseCompletion callback) {
        decodeFromAssets(assetsName, callback);
    }

    @Deprecated
    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback);
    }

    private void decode(InputStream in, ParseCompletion callback, boolean close) {
        SVGAVideoEntity entity;
        try {
            byte[] bytes = readAll(in);
            entity = readMovie(bytes);
        } catch (Exception e) {
            entity = null;
        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (entity == null) {
            notifyError(callback);
        } else {
            notifyComplete(entity, callback);
        }
    }

    private void notifyComplete(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(entity);
            }
        });
    }

    private void notifyError(final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    private synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static SVGAVideoEntity readMovie(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            byte[] spec = null;
            byte[] binary = null;
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (name.endsWith("movie.binary")) {
                        binary = readAll(zip);
                    } else if (name.endsWith("movie.spec")) {
                        spec = readAll(zip);
                    }
                }
            } finally {
                zip.close();
            }
            if (binary != null) {
                return readProtobufMovie(binary);
            }
            if (spec != null) {
                return readJsonMovie(new String(spec, StandardCharsets.UTF_8));
            }
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return readProtobufMovie(out.toByteArray());
    }

    private static SVGAVideoEntity readJsonMovie(String json) throws Exception {
        JSONObject movie = new JSONObject(json).getJSONObject("movie");
        JSONObject viewBox = movie.optJSONObject("viewBox");
        double width = viewBox == null ? 0 : viewBox.optDouble("width", 0);
        double height = viewBox == null ? 0 : viewBox.optDouble("height", 0);
        return new SVGAVideoEntity(width, height, movie.optInt("fps", 20), movie.optInt("frames", 0));
    }

    /** MovieEntity: field 2 = MovieParams {1 viewBoxWidth float, 2 viewBoxHeight float, 3 fps, 4 frames}. */
    private static SVGAVideoEntity readProtobufMovie(byte[] data) {
        ProtoReader movie = new ProtoReader(data, 0, data.length);
        while (movie.hasMore()) {
            int key = movie.varint32();
            int field = key >>> 3;
            int wire = key & 7;
            if (field == 2 && wire == 2) {
                int len = movie.varint32();
                ProtoReader params = new ProtoReader(data, movie.pos, movie.pos + len);
                movie.pos += len;
                double width = 0;
                double height = 0;
                int fps = 20;
                int frames = 0;
                while (params.hasMore()) {
                    int k = params.varint32();
                    int f = k >>> 3;
                    int w = k & 7;
                    if (f == 1 && w == 5) {
                        width = Float.intBitsToFloat(params.fixed32());
                    } else if (f == 2 && w == 5) {
                        height = Float.intBitsToFloat(params.fixed32());
                    } else if (f == 3 && w == 0) {
                        fps = params.varint32();
                    } else if (f == 4 && w == 0) {
                        frames = params.varint32();
                    } else {
                        params.skip(w);
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            movie.skip(wire);
        }
        throw new IllegalArgumentException("no movie params");
    }

    private static final class ProtoReader {
        final byte[] data;
        final int end;
        int pos;

        ProtoReader(byte[] data, int start, int end) {
            if (start < 0 || end > data.length || start > end) {
                throw new IllegalArgumentException("truncated message");
            }
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long varint() {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IllegalArgumentException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IllegalArgumentException("malformed varint");
        }

        int varint32() {
            return (int) varint();
        }

        int fixed32() {
            if (pos + 4 > end) {
                throw new IllegalArgumentException("truncated fixed32");
            }
            int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                    | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        void skip(int wire) {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    int len = varint32();
                    pos += len;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported wire type " + wire);
            }
            if (pos > end) {
                throw new IllegalArgumentException("truncated message");
            }
        }
    }
}
