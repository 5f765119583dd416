/*
 * Shows a bottom-anchored dialog that controls a user's background music in a voice room, reading
 * and changing playback through the UserMusicManager singleton. onResume calls updatePanelState,
 * which shows either an empty view with an add button or the player controls filled in from the
 * manager. myClick turns taps into manager calls and then refreshes the icons through
 * updatePlayState. The fragment listens on EventBus while its view exists so that track-change
 * events can refresh the title. The volume seek bar writes back to the manager only when a drag
 * ends.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.event.UserMusicEvent;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager.MusicStatus;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

/**
 * 房间内用户混音面板
 */
@Route(path = "/usermusic/panel")
public class UserMusicPanelFragment extends FullSceneBaseDialogFragment {

    /**
     * Shown instead of panelGroup when the manager's music list is empty; it holds the add button.
     */
    @BindView(R2.id.panel_empty)
    View panelEmpty;
    @BindView(R2.id.panel_group)
    View panelGroup;
    @BindView(R2.id.panel_name)
    TextView panelName;
    @BindView(R2.id.panel_play_mode_iv)
    ImageView panelPlayMode;
    @BindView(R2.id.panel_play_iv)
    ImageView panelPlay;
    /**
     * Animated background behind the play button, visible only while the status is PLAYING.
     */
    @BindView(R2.id.panel_play_bg)
    SVGAPlayerImageView panelPlayBg;
    @BindView(R2.id.panel_volume_seek_bar)
    AppCompatSeekBar seekBarVolume;

    /**
     * Besides returning the layout, this sets the dialog's width to the full screen width, its
     * height to 215dp and its gravity to bottom, so these fields are in place whenever the layout
     * id is requested.
     */
    @Override
    public int getLayoutId() {
        matchWidth = false;
        keepAspectRatio = true;
        setDialogWidth(ScreenUtil.getScreenWidth(getActivity()));
        setDialogHeight(ViewUtils.dp2px(getActivity(), 215.0F));
        gravity = Gravity.BOTTOM;
        return R.layout.fragment_user_music_panel;
    }

    /**
     * Every bound control routes here; the branches compare against R.id while the annotation uses
     * R2.id for the same views.
     */
    @OnClick({
            R2.id.panel_to_mini,
            R2.id.panel_close,
            R2.id.panel_play_mode_iv,
            R2.id.panel_play_prev_iv,
            R2.id.panel_play_iv,
            R2.id.panel_play_next_iv,
            R2.id.panel_play_list_iv,
            R2.id.panel_empty_add
    })
    public void myClick(View v) {
        int id = v.getId();
        // Minimizing only dismisses the panel; unlike close, it leaves the manager's playback
        // untouched.
        if (id == R.id.panel_to_mini) {
            dismissAllowingStateLoss();
        } else if (id == R.id.panel_close) {
            // Close stops playback through the manager before dismissing, so the music does not
            // outlive the panel.
            updatePlayState(UserMusicManager.MusicStatus.STOP, true);
            dismissAllowingStateLoss();
        } else if (id == R.id.panel_play_mode_iv) {
            // The manager flips the mode and returns the new value, and that value picks the icon,
            // so the icon and the manager stay in step.
            boolean isSingleCycle = UserMusicManager.getInstance().toggleSingleCycle();
            setPlayModeIcon(isSingleCycle);
        } else if (id == R.id.panel_play_iv) {
            MusicStatus status = UserMusicManager.getInstance().getMusicStatus();
            // STOP and PAUSE both go to PLAYING; any other status, including PLAYING, goes to
            // PAUSE.
            if (status == MusicStatus.STOP || status == MusicStatus.PAUSE) {
                updatePlayState(MusicStatus.PLAYING, true);
            } else {
                updatePlayState(MusicStatus.PAUSE, true);
            }
        } else if (id == R.id.panel_play_prev_iv) {
            // The manager switches the track and returns its name. Passing false means the manager
            // is not told again, so only the icons change and the animation starts 200ms later.
            String name = UserMusicManager.getInstance().playPreviousMusic();
            panelName.setText(name);
            updatePlayState(MusicStatus.PLAYING, false);
        } else if (id == R.id.panel_play_next_iv) {
            // Same flow as the previous-track branch, using the manager's next-track call.
            String name = UserMusicManager.getInstance().playNextMusic(false);
            panelName.setText(name);
            updatePlayState(MusicStatus.PLAYING, false);
        } else if (id == R.id.panel_play_list_iv) {
            // Both navigation branches leave the panel open; onResume then refreshes it when the
            // user comes back.
            WBRouter.navigate(getActivity(), URIProtocol.USER_MUSIC_PLAY_LIST);
        } else if (id == R.id.panel_empty_add) {
            WBRouter.navigate(getActivity(), URIProtocol.USER_MUSIC_ADD);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps do not close the panel; the minimize and close buttons do.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Registration is paired with the unregister in onDestroyView, which ties event delivery
        // to the view's lifetime.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. Only type 1
     * refreshes the title, and the null check covers an event that arrives after the views have
     * been cleared.
     */
    public void onEventMainThread(UserMusicEvent event) {
        if (event.getType() == 1) {
            if (panelName != null) {
                panelName.setText(UserMusicManager.getInstance().getCurrentMusicName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made on the play list or add screens.
        updatePanelState();
    }

    private void updatePanelState() {
        UserMusicManager manager = UserMusicManager.getInstance();
        // An empty list shows only the empty view with its add button; otherwise the controls are
        // filled in from the manager.
        if (manager.getMusicListSynced(true).isEmpty()) {
            panelEmpty.setVisibility(View.VISIBLE);
            panelGroup.setVisibility(View.GONE);
        } else {
            panelEmpty.setVisibility(View.GONE);
            panelGroup.setVisibility(View.VISIBLE);
            panelName.setText(UserMusicManager.getInstance().getCurrentMusicName());
            // setProgress here does not write back to the manager, because the listener's
            // onProgressChanged is empty; volume is stored only in onStopTrackingTouch.
            seekBarVolume.setProgress(UserMusicManager.getInstance().getMixingVolume());
            setPlayModeIcon(manager.isSingleCycle());
            // Passing false keeps the manager's current status, so only the icons and animation
            // follow it.
            updatePlayState(manager.getMusicStatus(), false);
        }
    }

    private void setPlayModeIcon(boolean isSingleCycle) {
        if (isSingleCycle) {
            ImageLoaderUtils.loadResourceForFragment(this, R.drawable.user_music_panel_mode_one, panelPlayMode);
        } else {
            ImageLoaderUtils.loadResourceForFragment(this, R.drawable.user_music_panel_mode_order, panelPlayMode);
        }
    }

    /**
     * When the flag is true, the manager is told first and the UI follows the requested status;
     * with false, only the UI changes.
     */
    private void updatePlayState(MusicStatus musicStatus, boolean changeStatusKeepPosition) {
        if (changeStatusKeepPosition) {
            UserMusicManager.getInstance().changeStatusKeepPosition(musicStatus, getContext());
        }
        switch (musicStatus) {
            case PLAYING:
                if (panelPlayBg.getVisibility() != View.VISIBLE) {
                    panelPlayBg.setVisibility(View.VISIBLE);
                }
                // A user tap starts the animation at once; other callers wait 200ms first.
                if (changeStatusKeepPosition) {
                    panelPlayBg.startAnimation();
                } else { // 延迟 200ms 再启动动画
                    panelPlayBg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed start can run after the fragment has been removed or its
                            // views unbound, which sets panelPlayBg to null, so both conditions
                            // are checked.
                            if (isAdded() && panelPlayBg != null) {
                                panelPlayBg.startAnimation();
                            }
                        }
                    }, 200);
                }
                ImageLoaderUtils.loadResourceForFragment(this, R.drawable.user_music_panel_playing, panelPlay);
                break;
            // STOP and PAUSE both hide the background and show the same stop icon; they differ
            // only in stopping versus pausing the animation.
            case STOP:
                panelPlayBg.stopAnimation();
                panelPlayBg.setVisibility(View.GONE);
                ImageLoaderUtils.loadResourceForFragment(this, R.drawable.user_music_panel_stop, panelPlay);
                break;
            case PAUSE:
                panelPlayBg.pauseAnimation();
                panelPlayBg.setVisibility(View.GONE);
                ImageLoaderUtils.loadResourceForFragment(this, R.drawable.user_music_panel_stop, panelPlay);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is applied once, when the finger lifts, using the final progress rather
                // than each intermediate value.
                UserMusicManager.getInstance().setMixingVolume(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // 神策埋点， 显示弹层
        new SensorsAnalyticsUitl.Helper()
                .setEventName("onPopupOpen")
                .moduleName("live_room")
                .put("pop_type", "music_player")
                .track(getContext());
    }
}
