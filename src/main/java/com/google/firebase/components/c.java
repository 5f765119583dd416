/*
 * Wraps one fixed object as a ComponentFactory; create passes it with the container to
 * Component.access$4000 and returns that same object.
 */
package com.google.firebase.components;

public final class c implements ComponentFactory {
    public final Object a;

    public c(Object instance) {
        this.a = instance;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        Object instance = this.a;
        Component.access$4000(instance, componentContainer);
        return instance;
    }
}
