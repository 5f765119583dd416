/*
 * Declares room-wide callbacks for an implementer: online count changes, notices, failures
 * reported by a scene label and an integer code, dialogs, lottery and limited-gift broadcasts,
 * dice rolls and sincere-game results, each delivered as its own bean.
 */
package com.zalvotec.who.voiceroom.cmdhandler.observer;

import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;
import com.zalvotec.who.voiceroom.bean.LiveRoomDialogBean;
import com.zalvotec.who.voiceroom.bean.LotteryResultBean;
import com.zalvotec.who.voiceroom.bean.RollDiceBean;
import com.zalvotec.who.voiceroom.bean.SincereGameBean;

public interface IRoomCommonCMDObserver {

    void onCountChanged(int count);

    void onNotice(String msg);
    
    /**
     * Failures arrive as a scene label plus a numeric code, not as an exception.
     */
    void onFailure(String scene, int code);

    void onDialog(LiveRoomDialogBean dialogBean);

    /**
     * 中奖广播
     */
    void onLotteryResult(LotteryResultBean result);

    /**
     * 限量礼物广播
     */
    void onLimitGift(LimitGiftNewBean bean);


    /*
     * 投骰子
     */
    void onRollDice(RollDiceBean bean);

    void onSincereGameResult(SincereGameBean.ResultBean resultBean);
}
