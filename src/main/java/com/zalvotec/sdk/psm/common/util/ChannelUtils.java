package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;

/**
 * The distribution channel of this build: the market written into the APK (see {@link PackerNg}),
 * or the build's own channel when the APK carries none.
 */
public class ChannelUtils {

    /** The channel of this build (the same one FlavorUtils is fixed to). */
    private static final String DEFAULT_CHANNEL = "twToki";

    private static String channel;

    private ChannelUtils() {
    }

    public static synchronized String getChannel() {
        if (channel == null) {
            String market = PackerNg.getMarket(WBContext.getAppContext());
            channel = TextUtils.isEmpty(market) ? DEFAULT_CHANNEL : market;
        }
        return channel;
    }

    public static String getChannelName() {
        return getChannel();
    }

    public static String getChannelId() {
        return getChannel();
    }

    /** Channels whose secondary pages close with a swipe; none of this build's channels do. */
    public static boolean isSwipeBackChannel() {
        return false;
    }

    /** Channels that must not show splash and star images; none of this build's channels. */
    public static boolean isImageDisabled() {
        return false;
    }
}
