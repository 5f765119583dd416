/*
 * Wraps a FlowerAction set at construction, which can be read only through its getter because the
 * field is private and has no setter.
 */
package com.zalvotec.who.friend.event;

import com.zalvotec.who.friend.bean.FlowerAction;

public class FlowerActionEvent {
    private FlowerAction flowerAction;

    public FlowerActionEvent(FlowerAction flowerAction) {
        this.flowerAction = flowerAction;
    }

    public FlowerAction getFlowerAction() {
        return flowerAction;
    }
}
