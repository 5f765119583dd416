// Stand-in for CC (billy.cc component bus, not served here): the registry of components by name. The real
// library's build plugin writes the list of IComponent classes into this class at build time; here that
// list is the project's IComponent implementations, loaded on first use (a class that is not in the build
// is skipped; the first component registered under a name keeps it).
package com.billy.cc.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

final class ComponentManager {

    private static final String[] COMPONENT_CLASSES = {
            "com.zalvotec.who.CommponentMain",
            "com.zalvotec.who.feed.CommponentFeed",
            "com.zalvotec.who.friend.CommponentFriend",
            "com.zalvotec.who.login.CommponentLogin",
            "com.zalvotec.who.user.CommponentUser",
            "com.zalvotec.who.voiceroom.CommponentVoiceRoom",
    };

    private static Map<String, IComponent> components;

    private ComponentManager() {
    }

    static synchronized IComponent getComponent(String name) {
        if (components == null) {
            components = new LinkedHashMap<>();
            for (String className : COMPONENT_CLASSES) {
                try {
                    Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
                    if (instance instanceof IComponent) {
                        registerComponent((IComponent) instance);
                    }
                } catch (ReflectiveOperationException | LinkageError ignored) {
                }
            }
        }
        return name == null ? null : components.get(name);
    }

    private static void registerComponent(IComponent component) {
        String name = component.getName();
        if (name != null && !components.containsKey(name)) {
            components.put(name, component);
        }
    }
}
