/*
 * Allows voice playback only when RomUtils reports no playback restriction and the floating
 * service named by FLOAT_SERVICE_NAME is not running.
 */
package com.zalvotec.who.feed.util;

import android.content.Context;

import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.who.feed.widget.floatview.util.RomUtils;

public class FeedVoicePlayUtils {
    /**
     * 是否允许播放语音
     */
    public static boolean isVoicePlayAllowed(Context context) {
        return !RomUtils.isVoicePlayRestricted(context) && !FeedFloatServiceUtils.isServiceRunning(context, FeedFloatServiceUtils.FLOAT_SERVICE_NAME);
    }

}
