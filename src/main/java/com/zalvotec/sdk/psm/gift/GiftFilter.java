/*
 * Merges an incoming gift combo into the shown list. If a bean with the same doubleHitId is
 * already listed, its combo count is raised only when the new count is higher. Otherwise the new
 * bean is added, after being given a doubleHitId built from the sender uid and the current time if
 * it has none. The list, which must be mutable, is then re-sorted with the highest show level and
 * count first.
 */
package com.zalvotec.sdk.psm.gift;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;

import java.util.Collections;
import java.util.List;

public class GiftFilter {

    public void addOrMergeGift(GiftBean newGiftBean, List<GiftBean> allGift) {
        //获取连击数
        int newCount = newGiftBean.getDoubleHitCount();
        boolean isExist = false;
        //首先查看是不是存在这个礼物
        for (GiftBean giftBean : allGift) {
            if (giftBean.equals(newGiftBean)) {
                //只有最新的连击数大于老的连击数才进行更新
                if (newCount > giftBean.getDoubleHitCount()) {
                    giftBean.setDoubleHitCount(newCount);
                }
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            if (TextUtils.isEmpty(newGiftBean.getDoubleHitId())) {
                newGiftBean.setDoubleHitId(StringUtil.buildMd5Key(newGiftBean.getFromUid(), "", System.currentTimeMillis()));
            }
            allGift.add(newGiftBean);
        }
        Collections.sort(allGift);
    }

}
