/*
 * Plays one video URL, taken from the fragment arguments, in a VideoView whose source is routed
 * through the application's HTTP proxy cache server. When the activity is created, the video loads
 * at once if the URL is already cached or the device is on Wi-Fi. Otherwise a tip view appears,
 * and its numeric type decides what a tap on the tip does. Two flags gate automatic playback:
 * paused tracks the fragment lifecycle, and stopped tracks the play button and playback
 * completion. Once playback starts, a handler message re-posts itself every 500 ms to refresh the
 * seek bar and time labels. EventBus orientation events and a screen-rotation helper keep the
 * rotate icon in step.
 */
package com.zalvotec.who.feed.fragment;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.sdk.widget.videocache.CacheListener;
import com.zalvotec.sdk.widget.videocache.HttpProxyCacheServer;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.event.OrientationEvent;
import com.zalvotec.who.feed.util.ScreenRotateUtil;
import com.zalvotec.who.feed.widget.VideoTipsView;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 视频播放控件
 */
public class VideoFragment extends BaseFragment implements CacheListener {

    /**
     * The views below are assigned by VideoFragment_ViewBinding when onCreateView calls
     * ButterKnife.bind, so they are null before that call.
     */
    @BindView(R2.id.video_view)
    VideoView videoView;
    @BindView(R2.id.action_bar)
    WanbaActionBar actionBar;
    @BindView(R2.id.progress_bar)
    SeekBar progressBar;
    @BindView(R2.id.current_time)
    TextView currentTime;
    @BindView(R2.id.total_time)
    TextView totalTime;
    @BindView(R2.id.controller_layout)
    ViewGroup controllerLayout;
    @BindView(R2.id.portrait_landscape)
    ImageButton portraitLandscape;
    @BindView(R2.id.start_stop)
    ImageButton startStop;
    @BindView(R2.id.video_tips_view)
    VideoTipsView videoTipsView;
    @BindView(R2.id.loading_layout)
    ViewGroup loadingLayout;

    /**
     * Read from the "video_url" argument in onCreate, and left null when the fragment has no
     * arguments.
     */
    private String videoUrl;
    /**
     * Set in onPause and cleared in onResume. While it is true, setupVideoSource sets the path but
     * does not start playback.
     */
    private boolean paused;
    /**
     * True after the user pauses with the button or playback completes. It picks the play or stop
     * icon and blocks automatic starts in setupVideoSource and onResume.
     */
    private boolean stopped;
    /**
     * Whether the proxy reported the URL as cached at the last checkNetworkAndLoad. A cached URL
     * skips the network checks.
     */
    private boolean cached;
    /**
     * Position in milliseconds rebuilt from the seek bar percentage, so it lands on a whole
     * percent of the duration. For example, a duration of 200000 ms at progress 37 gives 74000.
     */
    private int savedPosition;

    /**
     * The URL travels in the arguments under "video_url", which onCreate reads back.
     */
    public static VideoFragment newInstance(String url) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("video_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cache progress reports are ignored. The listener is registered in setupVideoSource and
     * removed in onDestroy.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {

    }

    /**
     * Each message refreshes the progress UI and then queues the next one 500 ms later, so a
     * single startProgressUpdates keeps the loop running until stopProgressUpdates removes the
     * pending message.
     */
    private final VideoProgressUpdater progressUpdater = new VideoProgressUpdater(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateProgress();
            progressUpdater.sendEmptyMessageDelayed(0, 500L);
            return true;
        }
    });

    /**
     * Shows the loading layout before choosing a path, so it stays up even behind a tip until the
     * prepared or error listener hides it.
     */
    private void checkNetworkAndLoad() {
        cached = BaseApplication.getProxy(getActivity()).isCached(videoUrl);
        loadingLayout.setVisibility(View.VISIBLE);
        if (cached) {
            setupVideoSource();
        } else {
            // Not cached: Wi-Fi loads directly. Other connections get a type 4 tip that waits for
            // a tap, and no network at all gets a type 2 tip.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (NetworkUtils.isWifi(getActivity())) {
                    setupVideoSource();
                } else {
                    videoTipsView.setVisibility(View.VISIBLE);
                    videoTipsView.setType(4);
                    videoTipsView.getTipsImage().setImageResource(R.drawable.img_video_tips_network);
                    videoTipsView.getTipsText().setText(getResources().getString(R.string.m_feed_str_video_tips_not_wifi));
                }
            } else {
                videoTipsView.setVisibility(View.VISIBLE);
                videoTipsView.setType(2);
                videoTipsView.getTipsImage().setImageResource(R.drawable.img_video_tips_network);
                videoTipsView.getTipsText().setText(getResources().getString(R.string.str_video_tips_network));
            }
        }
    }

    /**
     * Starts the video and begins the 500 ms progress loop.
     */
    private void startPlayback() {
        videoView.start();
        progressUpdater.startProgressUpdates();
    }

    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE shows the landscape icon; any other requested orientation
     * shows the portrait icon.
     */
    private void updateOrientationIcon() {
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            portraitLandscape.setImageResource(R.drawable.img_video_landscape);
        } else {
            portraitLandscape.setImageResource(R.drawable.img_video_portrait);
        }
    }

    /**
     * A stopped video shows the start icon; a playing video shows the stop icon.
     */
    private void updatePlayIcon() {
        if (stopped) {
            startStop.setImageResource(R.drawable.img_video_start);
        } else {
            startStop.setImageResource(R.drawable.img_video_stop);
        }
    }

    /**
     * Points the VideoView at the proxy's URL so the video streams through the local cache server.
     * The tip view calls this again for types 3 and 4. Playback starts only when neither paused
     * nor stopped is set.
     */
    private void setupVideoSource() {
        HttpProxyCacheServer cacheServer = BaseApplication.getProxy(getActivity());
        cacheServer.registerCacheListener(this, videoUrl);
        String proxyUrl = cacheServer.getProxyUrl(videoUrl);
        videoView.setVideoPath(proxyUrl);
        if (!paused && !stopped) {
            startPlayback();
        }
    }

    /**
     * Integer percentage of position over duration, truncated. For example, 45000 ms of 180000 ms
     * gives 25.
     */
    private void updateProgress() {
        int p = videoView.getCurrentPosition() * 100 / videoView.getDuration();
        progressBar.setProgress(p);
        currentTime.setText(TimeFormatter.formatMillis(videoView.getCurrentPosition()));
        totalTime.setText(TimeFormatter.formatMillis(videoView.getDuration()));
    }

    /**
     * Loading waits until here because checkNetworkAndLoad needs the bound views and the activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkNetworkAndLoad();
    }

    /**
     * With setRetainInstance(true), the instance and its fields survive configuration changes such
     * as rotation, while onCreateView still runs again for each new view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("video_url");
        }
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(this, view);
        // onCreateView can run more than once on the retained instance, so the guard keeps
        // EventBus to a single registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        actionBar.setLeftAction(R.drawable.img_video_close);
        // The close icon finishes the activity with no transition animation.
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        updatePlayIcon();
        updateOrientationIcon();
        // The seek happens only when the user releases the thumb, turning the percentage back into
        // milliseconds. For example, progress 40 of 180000 ms seeks to 72000.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    int position = videoView.getDuration() * progressBar.getProgress() / 100;
                    videoView.seekTo(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // Hides the loading layout and shows a type 3 tip that reloads the source when tapped.
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog or call the completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingLayout.setVisibility(View.GONE);
                videoTipsView.setVisibility(View.VISIBLE);
                videoTipsView.setType(3);
                videoTipsView.getTipsImage().setImageResource(R.drawable.img_video_tips_error);
                videoTipsView.getTipsText().setText(getResources().getString(R.string.m_feed_str_video_tips_error));
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
        // Marks the video stopped, rewinds to 0, and shows the type 1 replay tip.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopped = true;
                videoView.seekTo(0);
                updatePlayIcon();
                videoTipsView.setVisibility(View.VISIBLE);
                videoTipsView.setType(1);
                videoTipsView.getTipsImage().setImageResource(R.drawable.img_video_tips_play);
            }
        });
        return view;
    }

    /**
     * Because the instance is retained, this runs only when the fragment is finally destroyed, not
     * on rotation. It releases the EventBus subscription, the player and the cache listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoView.stopPlayback();
        BaseApplication.getProxy(getActivity()).unregisterCacheListener(this);
    }

    /**
     * The onEventMainThread name makes EventBus deliver OrientationEvent on the main thread, where
     * the icon can be updated.
     */
    public void onEventMainThread(OrientationEvent event) {
        updateOrientationIcon();
    }

    /**
     * Saves the position from the seek bar percentage rather than the player, then stops the
     * rotation helper while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        videoView.pause();
        progressUpdater.stopProgressUpdates();
        savedPosition = videoView.getDuration() * progressBar.getProgress() / 100;

        if(getActivity()!=null){
            ScreenRotateUtil.getInstance(getActivity()).stop();
        }
    }

    /**
     * The restore runs only after an earlier onPause, so the first resume skips it. The video
     * always seeks back, but it resumes playing only if the user had not stopped it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            videoView.seekTo(savedPosition);
            if (!stopped) {
                videoView.start();
                progressUpdater.startProgressUpdates();
            }
        }

        if(getActivity()!=null){
            ScreenRotateUtil.getInstance(getActivity()).start(getActivity());
            ScreenRotateUtil.getInstance(getActivity()).setRotateEnabled(true);
        }

    }

    /**
     * Toggling goes through the screen-rotation helper, which then drives the orientation event
     * that refreshes the icon.
     */
    @SuppressWarnings("unused")
    @OnClick(R2.id.portrait_landscape)
    void portraitLandscape() {
        if(getActivity()!=null){
            ScreenRotateUtil.getInstance(getContext()).toggleOrientation();
        }
    }

    /**
     * Flips stopped. Resuming hides the tip only when it is the type 1 replay tip, so network and
     * error tips stay visible. The pause branch leaves the progress loop running, so the resume
     * branch removes the pending message first; otherwise startPlayback would add a second loop.
     */
    @SuppressWarnings("unused")
    @OnClick(R2.id.start_stop)
    void startStop() {
        if (stopped) {
            stopped = false;
            startStop.setImageResource(R.drawable.img_video_stop);
            if (videoTipsView.getType() == 1) {
                videoTipsView.setVisibility(View.GONE);
            }
            progressUpdater.stopProgressUpdates();
            startPlayback();
        } else {
            stopped = true;
            startStop.setImageResource(R.drawable.img_video_start);
            videoView.pause();
        }
    }

    /**
     * Tapping the video area shows or hides the playback controls.
     */
    @SuppressWarnings("unused")
    @OnClick(R2.id.video_layout)
    void videoController() {
        if (controllerLayout.getVisibility() == View.VISIBLE) {
            controllerLayout.setVisibility(View.GONE);
        } else {
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a tap on the tip; the tip is always hidden first.
     */
    @SuppressWarnings("unused")
    @OnClick(R2.id.video_tips_view)
    void videoTips() {
        videoTipsView.setVisibility(View.GONE);
        // Type 1 replays from the start. Type 3 reloads after an error. Type 4 shows the loading
        // layout and then loads the source whatever the connection type. Type 2 only hides the tip.
        switch (videoTipsView.getType()) {
            case 1:
                stopped = false;
                startPlayback();
                // stopped was cleared above, so this sets the stop icon.
                updatePlayIcon();
                break;
            case 3:
                setupVideoSource();
                break;
            case 4:
                loadingLayout.setVisibility(View.VISIBLE);
                setupVideoSource();
                break;
        }
    }

    /**
     * Every message uses what 0, so removeMessages(0) in stopProgressUpdates is enough to end the
     * loop.
     */
    private final class VideoProgressUpdater extends WeakHandler {

        public VideoProgressUpdater(@Nullable Handler.Callback callback) {
            super(callback);
        }

        public void startProgressUpdates() {
            sendEmptyMessage(0);
        }

        public void stopProgressUpdates() {
            removeMessages(0);
        }
    }

}
