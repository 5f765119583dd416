package com.zalvotec.who.voiceroom.bean;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.ArrayList;

public class RankListBean {

    public String roomId;
    public ArrayList<RankBean> rankingList;

    public static class RankBean {
        public String uid;
        public String score;
        public String avatarUrl;
        public int type;//0 麦上  1麦下

        public UserInfo userInfo;

        /**
         * No score when Validator.isNotEmpty rejects score or score equals "0" exactly. "00" or "0.0" still
         * counts as a score.
         */
        public boolean isNoScore() {
            return !Validator.isNotEmpty(score) || TextUtils.equals("0", score);
        }
    }
}
