/*
 * Wraps one fixed object as a ComponentFactory; create passes it with the container to
 * Component.access$3900 and returns that same object.
 */
package com.google.firebase.components;

public final class b implements ComponentFactory {
    public final Object a;

    public b(Object instance) {
        this.a = instance;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        Object instance = this.a;
        Component.access$3900(instance, componentContainer);
        return instance;
    }
}
