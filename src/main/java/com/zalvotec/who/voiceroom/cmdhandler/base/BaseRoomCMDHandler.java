/*
 * Shared base for command handlers that turn a received MqttRevMessage into callbacks on
 * registered observers of type T. Observers sit in one map held through weak references, and
 * subclasses loop over it in their notify methods. The protected helpers read optional fields from
 * a JSON body and fall back to defaults, so subclasses can pass a raw or null body without
 * checking it first.
 */
package com.zalvotec.who.voiceroom.cmdhandler.base;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.log.WBLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRoomCMDHandler<T> {
    /**
     * Keyed by the observer's simple class name, so it holds at most one entry per class; weak
     * references let an observer be collected while still registered.
     */
    protected final Map<String, WeakReference<T>> observers = new HashMap<>();
    protected static final String TAG = "CMDHandler";

    public abstract void handleCommand(MqttRevMessage msg);

    /**
     * A second observer of the same class overwrites the first, so only the most recently added
     * instance of that class is notified.
     */
    public void addObserver(T observer) {
        String key = observer.getClass().getSimpleName();
        observers.put(key, new WeakReference<>(observer));
    }

    /**
     * Removes by class name, not by identity: any instance of the same class drops whatever entry
     * is stored for it.
     */
    public void removeObserver(T observer) {
        String key = observer.getClass().getSimpleName();
        observers.remove(key);
    }

    /**
     * A missing or JSON-null key reads as 0, so callers cannot tell an absent field from a real
     * zero.
     */
    protected int getInt(JsonObject jsonObject, String key) {
        return getIntOrDefault(jsonObject, key, 0);
    }

    /**
     * A null object, a missing key or a JSON null yields defaultValue. Any other element is converted by
     * Gson's getAsInt.
     */
    protected int getIntOrDefault(JsonObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null) return defaultValue;
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) return defaultValue;
        return element.getAsInt();
    }

    /**
     * Returns null when the object, the key or its value is absent.
     */
    @Nullable
    protected String getString(JsonObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, null);
    }

    protected String getStringOrDefault(JsonObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null) return defaultValue;
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) return defaultValue;
        return element.getAsString();
    }

    protected void logUnhandled(MqttRevMessage msg) {
        WBLogger.Logcat.tag(TAG).w(msg.toString());
    }
}
