/*
 * Singleton that routes blind-date room commands to IRoomBlindDateCMDObserver instances.
 * handleCommand picks a body class by msg.cmd and has the message parse its body into that class.
 * A matching notify method then passes the result to every observer whose weak reference is still
 * live. All observers share the map inherited from the base class, which is filled through
 * addObserver, and commands with no matching case are only logged.
 */
package com.zalvotec.who.voiceroom.cmdhandler.handler;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.cmdhandler.base.BaseRoomCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RoomBlindDateCMDHandler extends BaseRoomCMDHandler<IRoomBlindDateCMDObserver> {
    /**
     * Created eagerly when the class loads, and the private constructor blocks any other instance,
     * so every caller registers on the same observer map.
     */
    private final static RoomBlindDateCMDHandler INSTANCE = new RoomBlindDateCMDHandler();

    public static RoomBlindDateCMDHandler getInstance() {
        return INSTANCE;
    }

    private RoomBlindDateCMDHandler() {

    }

    /**
     * Same pattern as each notify method here: observers that were already collected are skipped
     * but left in the map, and the parsed body is passed on as is, with no null check.
     */
    private void notifyConfession(BlindDateInfo.ConfessionInfo info) {
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onConfession(info);
            }
        }
    }

    private void notifyCenterTips(TipsBean tips) {
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onTips(tips);
            }
        }
    }

    private void notifyHandResult(BlindDateInfo.HandResult handResult) {
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onHandResult(handResult);
            }
        }
    }

    /**
     * Receives the body parsed as a raw Map, so its keys and value types are whatever the message
     * carries; it reaches observers unchanged through onBlindDateEvent.
     */
    private void notifyHeartResult(Map<String, Object> map){
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onBlindDateEvent(map);
            }
        }
    }

    private void notifyInfo(BlindDateInfo info) {
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onBlindDateInfo(info);
            }
        }
    }

    private void notifyPublishResult(BlindDateInfo.PublishResultInfo info) {
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onPublishResult(info);
            }
        }
    }

    private void notifySelectResult(BlindDateInfo.SelectResultInfo info) {
        for (Map.Entry<String, WeakReference<IRoomBlindDateCMDObserver>> entry : observers.entrySet()) {
            IRoomBlindDateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onSelectResult(info);
            }
        }
    }

    @Override
    public void handleCommand(MqttRevMessage msg) {
        // Each command name maps to one body class and one callback. For example,
        // "blindDateHeartTotalResult" is parsed as ConfessionInfo and delivered through
        // onConfession, and "blindDateLoveResult" goes to onHandResult. Any other name falls to
        // the default branch and only produces a warning log.
        switch (msg.cmd) {
            case "blindDateInfo":
                notifyInfo(msg.getBody(BlindDateInfo.class));
                break;
            case "blindDatePublishResult":
                notifyPublishResult(msg.getBody(BlindDateInfo.PublishResultInfo.class));
                break;
            case "blindDateLoveSelectResult":
                notifySelectResult(msg.getBody(BlindDateInfo.SelectResultInfo.class));
                break;
            case "blindDateHeartResult":
                notifyHeartResult(msg.getBody(Map.class));
                break;
            case "blindDateHeartTotalResult":
                notifyConfession(msg.getBody(BlindDateInfo.ConfessionInfo.class));
                break;
            case "blindDateLoveResult":
                notifyHandResult(msg.getBody(BlindDateInfo.HandResult.class));
                break;
            case "blindDateCenterTips":
                notifyCenterTips(msg.getBody(TipsBean.class));
                break;
            default:
                logUnhandled(msg);
                break;
        }
    }
}
