package com.zalvotec.sdk.psm.common.manager;

import rx.subscriptions.CompositeSubscription;

public class GlobalParamsManager {

    /**
     * Unsynchronized static state shared app-wide; subscriptions starts out null.
     */
    public static boolean isInChat = false;
    public static boolean isInBackground = false;
    /**
     * True while a Cocos game is started; CocosGameActivity.setGameStarted keeps it.
     */
    public static boolean cocosGameStarted = false;

    public static CompositeSubscription subscriptions;
}
