// Stand-in for CC (billy.cc component bus, not served here): one call to a component by name and action,
// with its context and parameters. call() runs the component in the calling thread and waits (up to the
// timeout) for the result sent with sendCCResult; callAsync() does the same on a worker thread.
package com.billy.cc.core.component;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {

    private static final long DEFAULT_TIMEOUT = 2000;
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final long timeout;
    private final String callId;
    private CCResult result;

    private CC(Builder builder) {
        this.componentName = builder.componentName;
        this.actionName = builder.actionName;
        this.context = builder.context;
        this.params = builder.params;
        this.timeout = builder.timeout;
        this.callId = componentName + ":" + actionName + ":" + IDS.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();
        private long timeout = DEFAULT_TIMEOUT;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params.clear();
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    /** The context given to the builder, else the application. */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public static void sendCCResult(String callId, CCResult ccResult) {
        CC cc = callId == null ? null : RUNNING.get(callId);
        if (cc == null) {
            return;
        }
        synchronized (cc) {
            if (cc.result == null) {
                cc.result = ccResult == null ? CCResult.error(CCResult.CODE_ERROR_UNKNOWN, "null result") : ccResult;
                cc.notifyAll();
            }
        }
    }

    public CCResult call() {
        // Components are looked up only in this process's registry, and no interceptors run. CC's
        // own call goes through its interceptor chain and can reach components in other processes
        // or apps.
        IComponent component = ComponentManager.getComponent(componentName);
        if (component == null) {
            return CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component named " + componentName);
        }
        RUNNING.put(callId, this);
        try {
            boolean later = component.onCall(this);
            synchronized (this) {
                if (result == null && later) {
                    long end = System.currentTimeMillis() + timeout;
                    long left = timeout;
                    while (result == null && left > 0) {
                        try {
                            wait(left);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        left = end - System.currentTimeMillis();
                    }
                    if (result == null) {
                        result = CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout");
                    }
                } else if (result == null) {
                    result = CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED,
                            "component.onCall returned false but CC.sendCCResult was not called");
                }
                return result;
            }
        } finally {
            RUNNING.remove(callId);
        }
    }

    public String callAsync() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                call();
            }
        });
        return callId;
    }
}
