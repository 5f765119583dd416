/*
 * Serializable holders for red packets: the outer bean carries a list of packets, and each packet
 * holds its codes, its creator, reward and game fields, countdown and button timing, colors and
 * borders for display, and the image and password of a password packet.
 */
package com.zalvotec.sdk.psm.redpacket.bean;

import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;

import java.io.Serializable;
import java.util.ArrayList;

public class RedPackageBean implements Serializable {

    public ArrayList<RedPackage> notRobList;

    public static class RedPackage implements Serializable {

        public String basicCode;
        public String createUidIcon;//创建红包人的头像
        public String redPacketCode;
        public String redPacketCreateUid;//创建红包人的id
        /**
         * Per-entry results reuse the element type of RedPackageResultBean.
         */
        public ArrayList<RedPackageResultBean.RedPackageResult> packageRainResult;

        public int awardType;

        public String gameType;
        public String gameSubType;


        public int robType;

        public int uidIconBorder;//用户头像边框
        public String uidIconBorderColor;//用户头像边框颜色

        public String redPacketImageUrl;//口令红包的图片
        public String password;//口令红包的口令


        public int timeCountDownSeconds;//倒计时时间
        public int showRobButtonSeconds;

        public String countDownBackgroundColor;//倒计时背景色

        public String countDownTextColor;
        public int countDownBorder;

        public String countDownBorderColor;


        public int autoRob;

    }
}
