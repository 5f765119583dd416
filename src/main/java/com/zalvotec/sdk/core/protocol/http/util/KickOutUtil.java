/*
 * Posts a CheckEvent carrying the given status code to the default EventBus for any registered
 * subscribers.
 */
package com.zalvotec.sdk.core.protocol.http.util;

import com.zalvotec.sdk.core.protocol.mqtt.event.CheckEvent;

import de.greenrobot.event.EventBus;

public class KickOutUtil {

	public static void kickOut(int type){
		CheckEvent checkEvent = new CheckEvent();
		checkEvent.status = type;
		EventBus.getDefault().post(checkEvent);
	}
}
