/*
 * Recording screen: onCreate starts AMR recording, and a worker thread reads the amplitude every
 * 100 ms and shows it as one of eight mic images on the UI thread. Tapping the root layout stops
 * recording, posts a SoundAMREvent with the file path and the caller's fromId through EventBus,
 * and then finishes. Back is swallowed, so a tap is the only way to finish through a post. If the
 * activity is destroyed another way, onDestroy stops the loop and the recording without posting
 * anything.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.event.SoundAMREvent;

import de.greenrobot.event.EventBus;

public class SoundActiviy extends BaseActivity {
    private MyTimer timer;
    private ImageView micImage;
    /**
     * Read from the "from_id" extra and passed unchanged into the posted event.
     */
    private String fromId;
    public static final String fromIdKey = "from_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; doing it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sound_activiy);
        micImage = (ImageView) findViewById(R.id.iv);
        fromId = getIntent().getStringExtra(fromIdKey);
        // Bind sets up the root_layout click through SoundActiviy_ViewBinding.
        ButterKnife.bind(this);
        AMRSoundUtils.getInstance().startRecording();
        timer = new MyTimer();
        // The loop runs on its own thread so the 100 ms sleeps never block the UI thread.
        new Thread(timer).start();
    }

    class MyTimer implements Runnable {

        /**
         * Cleared in root_layout or onDestroy to end the polling loop.
         */
        public volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // The level is read off the UI thread and captured as final for the posted
                // runnable; a value outside 0 to 7 leaves the current image in place.
                final int level = AMRSoundUtils.getInstance().getAmplitudeLevel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (level) {
                            case 0:
                                micImage.setImageResource(R.drawable.mic0);
                                break;
                            case 1:
                                micImage.setImageResource(R.drawable.mic1);
                                break;
                            case 2:
                                micImage.setImageResource(R.drawable.mic2);
                                break;
                            case 3:
                                micImage.setImageResource(R.drawable.mic3);
                                break;
                            case 4:
                                micImage.setImageResource(R.drawable.mic4);
                                break;
                            case 5:
                                micImage.setImageResource(R.drawable.mic5);
                                break;
                            case 6:
                                micImage.setImageResource(R.drawable.mic6);
                                break;
                            case 7:
                                micImage.setImageResource(R.drawable.mic7);
                                break;
                        }
                    }
                });
                try {
                    // This gives about ten updates per second; an interrupt is only printed, and
                    // the loop goes on until running is cleared.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @OnClick(R.id.root_layout)
    public void root_layout() {
        // The path comes from stopping the recorder, so the event always refers to the finished
        // recording.
        String path = AMRSoundUtils.getInstance().stopRecording();
        SoundAMREvent soundAMREvent = new SoundAMREvent();
        soundAMREvent.path = path;
        soundAMREvent.fromId = fromId;
        // Clearing the flag before finish makes onDestroy see running as false, so it does not
        // stop the recorder a second time.
        timer.running = false;
        EventBus.getDefault().post(soundAMREvent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Reached with running still true only when the activity ends without the tap, and then no
        // event is posted.
        if (timer != null && timer.running) {
            timer.running = false;
            AMRSoundUtils.getInstance().stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//按下返回键,不再进行关闭操作
        // Consuming back keeps the user here until they tap; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
