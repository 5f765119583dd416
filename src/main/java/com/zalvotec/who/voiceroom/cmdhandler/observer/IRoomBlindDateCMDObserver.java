/*
 * Declares the callbacks an implementer receives for blind-date room events: full info, a status
 * with a guest count, the end, a raw key-value event, text, tips, and result beans for publish,
 * select, confession and hand.
 */
package com.zalvotec.who.voiceroom.cmdhandler.observer;

import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.TipsBean;

import java.util.Map;

public interface IRoomBlindDateCMDObserver {

    void onBlindDateInfo(BlindDateInfo info);

    void onStatusChanged(String status, int guests);

    void onBlindDateEnd();

    /**
     * The event arrives as untyped key-value pairs, so implementers cast each value themselves.
     */
    void onBlindDateEvent(Map<String, Object> map);

    void onMessage(String msg);

    void onTips(TipsBean bean);

    void onPublishResult(BlindDateInfo.PublishResultInfo info);

    void onSelectResult(BlindDateInfo.SelectResultInfo info);

    void onConfession(BlindDateInfo.ConfessionInfo info);

    void onHandResult(BlindDateInfo.HandResult result);
}
