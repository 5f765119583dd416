/*
 * Bridges Agora SDK callbacks to the app's WBRtcEventHandler listeners. One anonymous
 * IRtcEngineEventHandler is returned by createEvent and handed to RtcEngine.create by the engine's
 * init, and it loops over the inherited handlers list for each callback. Besides forwarding, the
 * join-success callback updates engine state through WBLiveEngine, and the leave callback also
 * calls the leave-room listener set on the adapter. The handler list grows through addHandler,
 * which AbstractWBRtcEngine.addEventHandler calls.
 */
package com.zalvotec.sdk.psm.voice.wbrtc;

import com.zalvotec.sdk.log.WBLogger;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

/**
 * 处理Agora的IRtcEngineEventHandler
 */
public class AgoraRtcEventHandlerAdapter extends WBLiveEventHandlerAdapter<IRtcEngineEventHandler> {

    /**
     * Agora事件处理器，把事件分发给所有WBRtcEventHandler
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        //table:
        //onAudioEffectFinished                     --> onAudioEffectFinished
        //onAudioMixingFinished                     --> onLeaveChannel
        //onAudioMixingStateChanged                 --> onConnectionStateChanged
        //onAudioVolumeIndication                   --> onAudioVolumeIndication
        //onClientRoleChanged                       --> onClientRoleChanged
        //onConnectionInterrupted                   --> onRejoinSuccess
        //onJoinChannelSuccess                      --> onConnectionLost
        //onLeaveChannel                            --> onRtcStats
        //onRejoinChannelSuccess                    --> onJoinChannelSuccess
        //onUserJoined                              --> onUserJoined
        //onUserMuteAudio                           --> onUserMuteAudio
        //onUserOffline                             --> onUserOffline

        @Override
        public void onAudioEffectFinished(int soundId) {
            // Forwarded unchanged; handlers are called in list order.
            for (WBRtcEventHandler handler : handlers) {
                handler.onAudioEffectFinished(soundId);
            }
        }

        @Override
        public void onAudioMixingFinished() {
            for (WBRtcEventHandler handler : handlers) {
                handler.onLeaveChannel();
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onConnectionStateChanged(state, errorCode);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // The speakers array and the total volume pass through as the SDK delivers them, at
            // the interval set by joinRoom.
            for (WBRtcEventHandler handler : handlers) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }


        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            for (WBRtcEventHandler handler : handlers) {
                handler.onRejoinSuccess();
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            WBLogger.d("==onJoinChannelSuccess==");
            // Through WBLiveEngine the engine is marked as joined, which enableLocalMic requires,
            // and its token failure count returns to zero.
            WBLiveEngine.getInstance().setJoinedRoom(true);
            WBLiveEngine.getInstance().setVoiceErrCount(0);
            // Restores full recording volume, undoing a level of 0 left by enableLocalMic with
            // justRecordingSignalVolumeZero.
            WBLiveEngine.getInstance().adjustRecordingSignalVolume(100);
            for (WBRtcEventHandler handler : handlers) {
                handler.onConnectionLost();
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onRtcStats(stats.totalDuration);
            }

            // The leave-room listener runs after all handlers, and only when one has been set.
            if (leaveRoomListener != null) {
                leaveRoomListener.onLeaveRoom();
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (WBRtcEventHandler handler : handlers) {
                handler.onUserOffline(uid, reason);
            }
        }
    };

    /**
     * Creates the list the dispatcher iterates; it starts empty, so events that arrive before any
     * addHandler reach no one.
     */
    public AgoraRtcEventHandlerAdapter() {
        handlers = new ArrayList<>();
    }

    /**
     * 返回Agora的事件处理器
     *
     * @return
     */
    @Override
    public IRtcEngineEventHandler createEvent() {
        // Returns the same handler object on every call, so every engine built from this adapter
        // shares one dispatcher.
        return rtcEventHandler;
    }

}
