/*
 * Hosts a video page reached through the ARouter path "/video/enter". onCreate resolves the video
 * URL from the injected field, falling back to the VIDEO_URL extra. On a fresh start it schedules
 * a VideoFragment to be added to the container once the window has been attached. Configuration
 * changes delivered to onConfigurationChanged are rebroadcast on EventBus as an OrientationEvent,
 * and swipe-back is turned off.
 */
package com.zalvotec.who.feed.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.event.OrientationEvent;
import com.zalvotec.who.feed.fragment.VideoFragment;

import de.greenrobot.event.EventBus;

@Route(path = "/video/enter")
public class VideoActivity extends BaseActivity {

    public static final String VIDEO_URL = "video_url";
    @BindView(R2.id.video_view)
    VideoView videoView;
    @Autowired
    String videoUrl;

    private Handler uiHandler = new Handler();
    private Runnable showFragmentTask = new Runnable() {
        @Override
        public void run() {
            showVideoFragment();
        }
    };

    /**
     * Adds the fragment only when the container holds none, so a second run of showFragmentTask
     * does not stack a duplicate.
     */
    private void showVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        VideoFragment leftFragment = (VideoFragment) fragmentManager
                .findFragmentById(R.id.container);
        if (leftFragment == null) {
            VideoFragment videoFragment = VideoFragment.newInstance(videoUrl);
            ActivityUtils.addFragment(getSupportFragmentManager(), videoFragment, R.id.container);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Audio service is always taken from the application context
        super.attachBaseContext(new ContextWrapper(newBase) {
            // Every getSystemService call made through this activity's context passes this check;
            // names other than AUDIO_SERVICE go to the wrapped context unchanged.
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is reported as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new OrientationEvent(Configuration.ORIENTATION_LANDSCAPE));
        } else {
            EventBus.getDefault().post(new OrientationEvent(Configuration.ORIENTATION_PORTRAIT));
        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Sets videoUrl from the "videoUrl" extra. It must run before the fallback below, which
        // fills the field only when injection left it null or empty.
        ARouter.getInstance().inject(this);

        // Example: a caller that put the URL under "video_url" rather than "videoUrl" gets an
        // empty field from injection, and the URL is picked up here.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = getIntent().getStringExtra(VIDEO_URL);
        }
        // With saved state the FragmentManager restores the existing fragment, so no new one is
        // scheduled.
        if (savedInstanceState == null) {
            // Posting to the decor view defers the work until the view hierarchy is attached. The
            // inner post to uiHandler queues it once more on the looper the handler was created
            // on, so the fragment is added after the current message finishes.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(showFragmentTask);
                }
            });
        }
    }
}
