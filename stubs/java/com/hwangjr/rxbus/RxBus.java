// Stand-in for RxBus (com.hwangjr.rx:rxbus, not served here): a process-wide event bus. register() collects
// the @Subscribe methods of an object; post() hands an event to every registered method whose tag matches
// and whose parameter type accepts the event, on the main thread (directly when already there, else through
// a Handler on the main looper).
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Subscriber>> subscribers = new IdentityHashMap<>();
    private Handler mainHandler;

    public static RxBus get() {
        return INSTANCE;
    }

    public void register(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        List<Subscriber> found = new ArrayList<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.isBridge()) {
                    continue;
                }
                if (method.getParameterTypes().length != 1) {
                    throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation but requires "
                            + method.getParameterTypes().length + " arguments.  Methods must require a single argument.");
                }
                if (overridden(found, method)) {
                    continue;
                }
                method.setAccessible(true);
                Tag[] tags = subscribe.tags();
                if (tags.length == 0) {
                    found.add(new Subscriber(object, method, Tag.DEFAULT));
                } else {
                    for (Tag tag : tags) {
                        found.add(new Subscriber(object, method, tag.value()));
                    }
                }
            }
        }
        synchronized (subscribers) {
            subscribers.put(object, found);
        }
    }

    public void unregister(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to unregister must not be null.");
        }
        synchronized (subscribers) {
            // Unregistering an object that was never registered does nothing here, while RxBus,
            // like Otto, throws IllegalArgumentException when an object with @Subscribe methods
            // has no subscribers on record.
            subscribers.remove(object);
        }
    }

    public boolean hasRegistered(Object object) {
        synchronized (subscribers) {
            return object != null && subscribers.containsKey(object);
        }
    }

    public void post(Object event) {
        post(Tag.DEFAULT, event);
    }

    public void post(String tag, Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        List<Subscriber> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (List<Subscriber> list : subscribers.values()) {
                for (Subscriber s : list) {
                    if (s.tag.equals(tag) && s.accepts(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        // An event that no subscriber accepts is dropped here, whereas RxBus posts it again
        // wrapped in a DeadEvent.
        for (Subscriber s : targets) {
            deliver(s, event);
        }
    }

    private void deliver(final Subscriber subscriber, final Object event) {
        Looper main = Looper.getMainLooper();
        // A post made on the main thread, or made when there is no main looper, runs the
        // subscriber at once inside post(). RxBus instead passes each event through RxJava's
        // observeOn, so delivery happens later even on the main thread. It also runs each method
        // on the thread its @Subscribe names, a setting this stub lacks.
        if (main == null || Looper.myLooper() == main) {
            subscriber.invoke(event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(main);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                subscriber.invoke(event);
            }
        });
    }

    private static boolean overridden(List<Subscriber> found, Method method) {
        for (Subscriber s : found) {
            if (s.method.getName().equals(method.getName())
                    && s.method.getParameterTypes()[0] == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    private final class Subscriber {
        final Object target;
        final Method method;
        final String tag;
        final Class<?> type;

        Subscriber(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.type = box(method.getParameterTypes()[0]);
        }

        boolean accepts(Object event) {
            return type.isInstance(event);
        }

        void invoke(Object event) {
            if (!hasRegistered(target)) {
                return;
            }
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }
}
