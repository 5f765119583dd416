/*
 * Posts an AudioPeGameContainerEvent built with 3 on the shared RxBus, so any registered
 * subscriber can close the container. Nothing is sent back to the page.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.AudioPeGameContainerEvent;

public class DismissPEContainerModule {
	public static final String actionName = "DismissPE";

	public static void dismissContainer(H5InteractiveWithNativeBean bean) {

		RxBus.get().post(new AudioPeGameContainerEvent(3));
	}
}
