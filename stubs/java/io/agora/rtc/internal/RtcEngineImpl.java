// Stand-in for Agora RTC (io.agora.rtc:full-sdk:3.4.0 is served but loads its native engine in RtcEngine.create, so it cannot run on the JVM): the engine without media. Channel membership, roles, mutes, volumes
// and the mixing/effect state are kept and reported to the event handler on the main thread as the real
// engine reports them (join/rejoin/leave with duration, role changes). No other user ever joins, and with no
// audio device, mixing and effects have nothing to play: they end (finished/completed) as soon as started.
package io.agora.rtc.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class RtcEngineImpl extends RtcEngine {

    public static final int MIXING_STATE_PLAYING = 710;
    public static final int MIXING_STATE_PAUSED = 711;
    public static final int MIXING_STATE_STOPPED = 713;
    public static final int MIXING_STATE_FAILED = 714;
    public static final int MIXING_REASON_CAN_NOT_OPEN = 701;
    public static final int MIXING_REASON_STARTED_BY_USER = 720;
    public static final int MIXING_REASON_ALL_LOOPS_COMPLETED = 723;
    public static final int MIXING_REASON_STOPPED_BY_USER = 724;
    public static final int MIXING_REASON_PAUSED_BY_USER = 725;
    public static final int MIXING_REASON_RESUMED_BY_USER = 726;
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_READY = -3;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    public static final int ERR_LEAVE_CHANNEL_REJECTED = -18;
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final EffectManager effectManager = new EffectManager();

    private boolean mUseLocalView = false;
    private Context context;
    private String appId;
    private IRtcEngineEventHandler eventHandler;
    private boolean destroyed;
    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile;
    private int clientRole = CLIENT_ROLE_BROADCASTER;
    private boolean audioEnabled = true;
    private boolean localMuted;
    private boolean allRemoteMuted;
    private final Map<Integer, Boolean> remoteMuted = new HashMap<>();
    private boolean speakerphone;
    private boolean defaultSpeakerphone;
    private boolean inEarMonitoring;
    private int recordingVolume = 100;
    private int mixingVolume = 100;
    private String mixingFile;
    private boolean mixingPaused;
    private String recordingFile;
    private String logFile;

    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler) {
        reinitialize(context, appId, handler);
    }

    public void reinitialize(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.eventHandler = handler;
        this.destroyed = false;
    }

    public void doDestroy() {
        if (channel != null) {
            leaveChannel();
        }
        destroyed = true;
    }

    private void post(final Event event) {
        final IRtcEngineEventHandler h = eventHandler;
        if (h == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.on(h);
            }
        });
    }

    private interface Event {
        void on(IRtcEngineEventHandler h);
    }

    @Override
    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    @Override
    public int setClientRole(final int role) {
        final int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) {
            post(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    h.onClientRoleChanged(old, role);
                }
            });
        }
        return 0;
    }

    @Override
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return ERR_NOT_READY;
        }
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        post(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                // The elapsed argument is always 0 in this stub, while the real engine reports the
                // time from the joinChannel call until the join succeeded.
                h.onJoinChannelSuccess(channelName, joinedUid, 0);
            }
        });
        return 0;
    }

    @Override
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        // Only the duration and the user count are filled in; txBytes and rxBytes stay 0 because
        // nothing is sent or received, unlike the real engine's traffic counters.
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        stopAudioMixing();
        effectManager.stopAllEffects();
        post(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                h.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    @Override
    public int renewToken(String token) {
        return channel == null ? ERR_NOT_READY : 0;
    }

    @Override
    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    @Override
    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    @Override
    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        // Profile and scenario are ignored here, while the real engine changes its audio encoding
        // and scenario handling with them.
        return 0;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingVolume = volume;
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // Nothing is scheduled, so onAudioVolumeIndication never fires in this stub, whereas the
        // real engine reports speaker volumes at the given interval once this is enabled.
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        remoteMuted.put(uid, muted);
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteMuted = muted;
        return 0;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultSpeakerphone = defaultToSpeaker;
        speakerphone = defaultToSpeaker;
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return startAudioMixing(filePath, loopback, replace, cycle, 0);
    }

    @Override
    public int startAudioMixing(final String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        boolean remote = filePath.startsWith("http://") || filePath.startsWith("https://");
        if (!remote && !filePath.startsWith("/assets/") && !new File(filePath).isFile()) {
            post(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    h.onAudioMixingStateChanged(MIXING_STATE_FAILED, MIXING_REASON_CAN_NOT_OPEN);
                }
            });
            return 0;
        }
        mixingFile = filePath;
        mixingPaused = false;
        post(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                h.onAudioMixingStateChanged(MIXING_STATE_PLAYING, MIXING_REASON_STARTED_BY_USER);
            }
        });
        if (cycle != -1) {
            post(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    if (filePath.equals(mixingFile) && !mixingPaused) {
                        mixingFile = null;
                        h.onAudioMixingStateChanged(MIXING_STATE_STOPPED, MIXING_REASON_ALL_LOOPS_COMPLETED);
                        h.onAudioMixingFinished();
                    }
                }
            });
        }
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        if (mixingFile != null) {
            mixingFile = null;
            post(new Event() {
                @Override
                public void on(IRtcEngineEventHandler h) {
                    h.onAudioMixingStateChanged(MIXING_STATE_STOPPED, MIXING_REASON_STOPPED_BY_USER);
                }
            });
        }
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        mixingPaused = true;
        post(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                h.onAudioMixingStateChanged(MIXING_STATE_PAUSED, MIXING_REASON_PAUSED_BY_USER);
            }
        });
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        mixingPaused = false;
        post(new Event() {
            @Override
            public void on(IRtcEngineEventHandler h) {
                h.onAudioMixingStateChanged(MIXING_STATE_PLAYING, MIXING_REASON_RESUMED_BY_USER);
            }
        });
        return 0;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    @Override
    public int getAudioMixingDuration() {
        // Gives 0 for any open file instead of its length in ms as the real engine does; the two
        // methods below likewise report position 0 and ignore the seek.
        return mixingFile == null ? ERR_NOT_READY : 0;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return mixingFile == null ? ERR_NOT_READY : 0;
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return mixingFile == null ? ERR_NOT_READY : 0;
    }

    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return effectManager;
    }

    @Override
    public int startAudioRecording(String filePath, int quality) {
        return startAudioRecording(filePath, 32000, quality);
    }

    @Override
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        // Only the path is kept: no file is written, and sample rate and quality are ignored,
        // unlike the real engine, which records the call audio to filePath.
        recordingFile = filePath;
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        recordingFile = null;
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        // The path is only stored; the real engine writes its own log to this file.
        logFile = filePath;
        return 0;
    }

    private final class EffectManager implements IAudioEffectManager {
        private double effectsVolume = 100;
        private final Map<Integer, Double> volumes = new HashMap<>();
        private final Map<Integer, String> playing = new HashMap<>();

        @Override
        public double getEffectsVolume() {
            return effectsVolume;
        }

        @Override
        public int setEffectsVolume(double volume) {
            effectsVolume = volume;
            return 0;
        }

        @Override
        public int setVolumeOfEffect(int soundId, double volume) {
            volumes.put(soundId, volume);
            return 0;
        }

        @Override
        public int playEffect(final int soundId, final String filePath, int loopCount, double pitch, double pan,
                              double gain, boolean publish) {
            if (filePath == null || filePath.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            playing.put(soundId, filePath);
            if (loopCount != -1) {
                post(new Event() {
                    @Override
                    public void on(IRtcEngineEventHandler h) {
                        if (filePath.equals(playing.get(soundId))) {
                            playing.remove(soundId);
                            h.onAudioEffectFinished(soundId);
                        }
                    }
                });
            }
            return 0;
        }

        @Override
        public int stopEffect(int soundId) {
            playing.remove(soundId);
            return 0;
        }

        @Override
        public int stopAllEffects() {
            playing.clear();
            return 0;
        }
    }
}
