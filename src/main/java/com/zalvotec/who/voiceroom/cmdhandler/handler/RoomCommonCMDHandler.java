/*
 * Dispatches general room commands to IRoomCommonCMDObserver callbacks. handleCommand picks a
 * branch by msg.cmd. Some branches parse the whole body into a bean class. Others pass the raw
 * JsonObject, so the notify method can pull single fields through the base-class helpers with
 * defaults. Every notify method walks the shared weak-reference observer map and skips observers
 * that have already been collected.
 */
package com.zalvotec.who.voiceroom.cmdhandler.handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;
import com.zalvotec.who.voiceroom.bean.LiveRoomDialogBean;
import com.zalvotec.who.voiceroom.bean.LotteryResultBean;
import com.zalvotec.who.voiceroom.bean.RollDiceBean;
import com.zalvotec.who.voiceroom.bean.SincereGameBean;
import com.zalvotec.who.voiceroom.cmdhandler.base.BaseRoomCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RoomCommonCMDHandler extends BaseRoomCMDHandler<IRoomCommonCMDObserver> {

    /**
     * Eager singleton with a private constructor, so all registrations land in one observer map.
     */
    private final static RoomCommonCMDHandler INSTANCE = new RoomCommonCMDHandler();

    private RoomCommonCMDHandler() {
    }

    public static RoomCommonCMDHandler getInstance() {
        return INSTANCE;
    }

    private void notifyPopWindow(LiveRoomDialogBean body) {
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onDialog(body);
            }
        }
    }

    /**
     * A null body or a missing "toPosition" entry returns before any observer is called. For
     * example, {"toPosition": 3} delivers onCountChanged(3), while {} delivers nothing.
     */
    private void notifyConfirmToPosition(Map<String, Integer> body) {
        if (body == null) return;
        Integer count = body.get("toPosition");
        if (count == null) return;
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onCountChanged(count);
            }
        }
    }

    private void notifyUnifyJump(JsonObject body) {
        // A null body, an absent field or a JSON-null field reaches onNotice as "" rather than
        // null.
        String jumpUrl = getStringOrDefault(body, "jumpUrl", "");
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onNotice(jumpUrl);
            }
        }
    }

    private void notifyTipMusic(JsonObject body) {
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                // Fields are read again for each observer. A body without "type" yields 0 and one
                // without "url" yields "", so {"url":"a.mp3"} calls onFailure("a.mp3", 0).
                observer.onFailure(getStringOrDefault(body, "url", ""), getInt(body, "type"));
            }
        }
    }

    private void notifySincereWords(SincereGameBean.ResultBean info) {
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onSincereGameResult(info);
            }
        }
    }

    private void notifyErnieResult(LotteryResultBean info) {
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onLotteryResult(info);
            }
        }
    }

    private void notifyRollDiceResult(RollDiceBean info) {
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onRollDice(info);
            }
        }
    }

    private void notifyCarouselBanner(LimitGiftNewBean msg) {
        for (Map.Entry<String, WeakReference<IRoomCommonCMDObserver>> entry : observers.entrySet()) {
            IRoomCommonCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onLimitGift(msg);
            }
        }
    }
    @Override
    public void handleCommand(MqttRevMessage msg) {
        switch (msg.cmd) {
            case "popWindow":
                notifyPopWindow(msg.getBody(LiveRoomDialogBean.class));
                break;

            case "unifyJump":
                // This branch and tipMusic pass the raw JsonObject body instead of a parsed bean,
                // leaving field extraction to the notify method.
                notifyUnifyJump(msg.body);
                break;

            case "confirmToPosition":
                // The anonymous TypeToken carries the full Map<String, Integer> type so the body
                // is parsed with integer values; the raw cast then matches
                // notifyConfirmToPosition's parameter.
                notifyConfirmToPosition((Map) msg.getBody(new TypeToken<Map<String, Integer>>() {
                }.getType()));
                break;

            case "sincereWords":
                notifySincereWords(msg.getBody(SincereGameBean.ResultBean.class));
                break;

            case "ernieResult":
                notifyErnieResult(msg.getBody(LotteryResultBean.class));
                break;

            case "rollDiceResult":
                notifyRollDiceResult(msg.getBody(RollDiceBean.class));
                break;

            case "carouselBannerInfo":
                notifyCarouselBanner(msg.getBody(LimitGiftNewBean.class));
                break;

            case "tipMusic":
                notifyTipMusic(msg.body);
                break;

            default:
                logUnhandled(msg);
                break;
        }
    }
}
