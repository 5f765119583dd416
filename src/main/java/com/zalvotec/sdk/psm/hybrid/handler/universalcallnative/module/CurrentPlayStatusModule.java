/*
 * Handles the CurrentPlayStatus action by logging a warning only; no reply is sent to the page.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import com.zalvotec.sdk.log.WBLogger;

public class CurrentPlayStatusModule {
	public static final String actionName = "CurrentPlayStatus";

	public static void warnNotImplemented() {
		WBLogger.w("CurrentPlayStatus 未完成的功能");
	}
}
