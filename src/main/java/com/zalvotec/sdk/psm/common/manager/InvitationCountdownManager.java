/*
 * Keeps, per user uid, a weak reference to a map of countdown values, and answers whether any of
 * them is still positive. Because the cache holds each map only weakly, a map whose owner drops it
 * can be collected. That uid then reads as having no countdown. Callers must keep their own strong
 * reference for as long as the countdowns matter. The singleton is created lazily with
 * double-checked locking on a volatile field.
 */
package com.zalvotec.sdk.psm.common.manager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description: 管理邀请的倒计时
 */

public class InvitationCountdownManager {

    //用于缓存各个用户的邀请倒计时
    private HashMap<String, WeakReference<Map<String,Long>>> countdownCache =new HashMap<>();

    private volatile static InvitationCountdownManager instance; //唯一实例


    public static InvitationCountdownManager getInstance() {
        if (instance == null) {
            synchronized (InvitationCountdownManager.class) {
                if (instance == null) {
                    instance = new InvitationCountdownManager();
                }
            }
        }
        return instance;
    }

    private InvitationCountdownManager() {
    }

    /**
     *  判断是否存在相应类型的倒数计时
     *
     * @param uid 用户UID
     * @return true 存在，false 不存在
     */
    public boolean hasActiveCountdown(String uid) {
        if(this.countdownCache.containsKey(uid)) {
            WeakReference<Map<String,Long>> reference = this.countdownCache.get(uid);
            // Null once the map has been garbage-collected, and the method then returns false.
            Map<String,Long> countdownMap = reference.get();
            if(countdownMap != null && countdownMap.size() > 0) {
                Iterator<Map.Entry<String, Long>> itor = countdownMap.entrySet().iterator();
                while (itor.hasNext()) {
                    Map.Entry<String,Long> entry = itor.next();
                    Long remainTime = entry.getValue();
                    // Zero or negative counts as expired. For {a=0, b=30} the result is true at b;
                    // for {a=0} it is false. A null value would throw when unboxed.
                    if(remainTime > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 添加用户的邀请倒数计时
     *
     * @param uid 用户UID
     * @param countdownMap 倒数计时
     */
    public void putCountdowns(String uid,Map<String,Long> countdownMap) {
        // Replaces any earlier entry for this uid. The caller's map is referenced, not copied, so
        // later changes to it are seen by hasActiveCountdown.
        this.countdownCache.put(uid,new WeakReference<Map<String, Long>>(countdownMap));
    }
}
