package com.zalvotec.common.util;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.who.event.rx.ChargeEvent;

/**
 * Description: RxBus 事件发送
 */
public class BusUtils {

    /**
     * Tells the game screens that a purchase was made, so they refresh their exchange state.
     * type is the kind of purchase (0 from the shop).
     */
    public static void postChargeEvent(int type) {
        RxBus.get().post(new ChargeEvent());
    }
}
