/*
 * Dispatches stage-template room commands to IRoomStageTemplateCMDObserver callbacks.
 * handleCommand routes by msg.cmd to notify methods that either read a few fields from the raw
 * JSON body or receive a parsed bean. Each notify method then calls the matching callback on every
 * live observer. The stage-info branch also starts stage background music through
 * TemplateRoomManager, after the observers have been told.
 */
package com.zalvotec.who.voiceroom.cmdhandler.handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Language;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.who.voiceroom.bean.TemplateRoomStageInfo;
import com.zalvotec.who.voiceroom.bean.WeddingResultBean;
import com.zalvotec.who.voiceroom.cmdhandler.base.BaseRoomCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomStageTemplateCMDObserver;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Map;

public class RoomStageTemplateCMDHandler extends BaseRoomCMDHandler<IRoomStageTemplateCMDObserver> {

    /**
     * Eager singleton; the private constructor further down keeps it the only instance.
     */
    private final static RoomStageTemplateCMDHandler INSTANCE = new RoomStageTemplateCMDHandler();

    public static RoomStageTemplateCMDHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 婚恋环节开始点燃烟花的指令
     */
    private void notifyWeddingFire(JsonObject body) {
        // No null check is needed here, because with a null body both helpers return "" and
        // observers still get onStageUpdated("", "").
        String svga = getStringOrDefault(body, "svga", "");
        String mp3 = getStringOrDefault(body, "mp3", "");
        for (Map.Entry<String, WeakReference<IRoomStageTemplateCMDObserver>> entry : observers.entrySet()) {
            IRoomStageTemplateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onStageUpdated(svga, mp3);
            }
        }
    }

    private void notifyWeddingInfo(TemplateRoomStageInfo stageInfo) {
        for (Map.Entry<String, WeakReference<IRoomStageTemplateCMDObserver>> entry : observers.entrySet()) {
            IRoomStageTemplateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onStageInfo(stageInfo);
            }
        }
        // Runs after the observer loop, whether or not any observer is registered or the parsed
        // info is null, so each weddingInfo command starts the background music.
        TemplateRoomManager.INSTANCE.startStageBgm();
    }

    private void notifyWeddingBless(JsonObject body) {
        // Unlike notifyWeddingFire, a null body notifies nobody. Otherwise an absent img or value
        // field becomes "".
        if (body == null) return;
        String image = getStringOrDefault(body, "img", "");
        String tip = getStringOrDefault(body, "value", "");
        for (Map.Entry<String, WeakReference<IRoomStageTemplateCMDObserver>> entry : observers.entrySet()) {
            IRoomStageTemplateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onStageStarted(image, tip);
            }
        }
    }

    private void notifyWeddingValue(WeddingResultBean resultBean) {
        for (Map.Entry<String, WeakReference<IRoomStageTemplateCMDObserver>> entry : observers.entrySet()) {
            IRoomStageTemplateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                observer.onWeddingResult(resultBean);
            }
        }
    }

    private void notifyWeddingGiftCount(JsonObject body) {
        if (body == null) return;
        // The anonymous TypeToken subclass keeps the generic argument, letting Gson parse the
        // "message" element as Language<String> rather than as a raw type.
        Type type = new TypeToken<Language<String>>() {
        }.getType();
        Language<String> message = WBGson.getGson().fromJson(body.get("message"), type);
        for (Map.Entry<String, WeakReference<IRoomStageTemplateCMDObserver>> entry : observers.entrySet()) {
            IRoomStageTemplateCMDObserver observer = entry.getValue().get();
            if (observer != null) {
                // message.get() is called once per observer, and the svga field again defaults to
                // "" when absent or JSON null.
                observer.onStageEnded(message.get(), getStringOrDefault(body, "svga", ""));
            }
        }
    }

    private RoomStageTemplateCMDHandler() {
    }

    @Override
    public void handleCommand(MqttRevMessage msg) {
        // Any command not listed, including other cmd names on the same channel, goes to
        // logUnhandled and produces only a warning.
        switch (msg.cmd) {
            case "weddingFire":
                notifyWeddingFire(msg.body);
                break;

            case "weddingInfo":
                notifyWeddingInfo(msg.getBody(TemplateRoomStageInfo.class));
                break;
            case "weddingBless":
                notifyWeddingBless(msg.body);
                break;
            case "weddingValue":
                notifyWeddingValue(msg.getBody(WeddingResultBean.class));
                break;
            case "weddingGiftCount":
                notifyWeddingGiftCount(msg.body);
                break;

            default:
                logUnhandled(msg);
                break;
        }
    }


}
