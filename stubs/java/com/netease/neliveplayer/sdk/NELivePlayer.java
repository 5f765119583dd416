// Stand-in for the NetEase live player (com.netease.nimlib:neliveplayer, not served here; its decoder is native): a media player. With no decoder it plays nothing: a source is
// prepared at once (duration unknown, 0), and a started stream has nothing to play, so it completes. Events
// arrive on the main thread; a call in the wrong state reports an error.
package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.neliveplayer.sdk.model.NESDKConfig;

import java.io.IOException;

public abstract class NELivePlayer {

    public static final int NELP_BUFFERING_START = 701;
    public static final int NELP_BUFFERING_END = 702;
    public static final int NELP_ERROR_UNKNOWN = -10001;

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    private static boolean initialized;

    /**
     * The context and config are ignored and only a flag is set, unlike the NetEase SDK, whose
     * init sets up the player library with them.
     */
    public static void init(Context context, NESDKConfig config) {
        initialized = true;
    }

    public static NELivePlayer create() {
        return new Player();
    }

    public abstract void setDataSource(String path) throws IOException;

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void seekTo(long msec);

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract boolean switchContentUrl(String url);

    public abstract void setBufferStrategy(int strategy);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    private static final class Player extends NELivePlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String source;
        private boolean prepared;
        private boolean playing;
        private boolean released;
        private long position;
        private OnPreparedListener onPrepared;
        private OnCompletionListener onCompletion;
        private OnInfoListener onInfo;
        private OnErrorListener onError;

        @Override
        public void setDataSource(String path) throws IOException {
            if (released) {
                throw new IllegalStateException("released");
            }
            if (TextUtils.isEmpty(path)) {
                throw new IOException("empty data source");
            }
            source = path;
        }

        @Override
        public void prepareAsync() {
            if (source == null || released) {
                error();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released || source == null) {
                        return;
                    }
                    prepared = true;
                    if (onPrepared != null) {
                        onPrepared.onPrepared(Player.this);
                    }
                }
            });
        }

        @Override
        public void start() {
            if (!prepared || released) {
                return;
            }
            playing = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!playing || released) {
                        return;
                    }
                    playing = false;
                    if (onCompletion != null) {
                        onCompletion.onCompletion(Player.this);
                    }
                }
            });
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void stop() {
            playing = false;
            prepared = false;
        }

        @Override
        public void reset() {
            playing = false;
            prepared = false;
            source = null;
            position = 0;
        }

        @Override
        public void release() {
            reset();
            released = true;
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Since getDuration is fixed at 0 here, every seek clamps the position to 0, unlike the
         * NetEase player, which seeks within the decoded media.
         */
        @Override
        public void seekTo(long msec) {
            position = Math.max(0, Math.min(msec, getDuration()));
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public long getCurrentPosition() {
            return position;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public boolean switchContentUrl(String url) {
            if (released || TextUtils.isEmpty(url)) {
                return false;
            }
            source = url;
            prepared = false;
            playing = false;
            position = 0;
            prepareAsync();
            return true;
        }

        /**
         * This stub ignores the strategy, unlike the NetEase player, which uses it to choose how
         * much to buffer, trading delay against smoothness.
         */
        @Override
        public void setBufferStrategy(int strategy) {
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            onPrepared = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            onCompletion = listener;
        }

        /**
         * The listener is stored but never called, so no NELP_BUFFERING_START or
         * NELP_BUFFERING_END ever arrives, unlike the NetEase player, which reports buffering
         * through it.
         */
        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            onInfo = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onError = listener;
        }

        private void error() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onError != null) {
                        onError.onError(Player.this, NELP_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }
}
