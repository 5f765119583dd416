/*
 * Holds a contribution ranking made of the ranked entries, the caller's own entry and an
 * instructions page URL. Each entry carries user display data plus its rank and score.
 */
package com.zalvotec.who.voiceroom.bean;

import android.text.TextUtils;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 贡献榜
 */
public class ContributeRankBean implements Serializable {
    public List<Contribute> list;
    public Contribute selfInfo;
    public String instructionsWebUrl;

    public static class Contribute implements Serializable {
        public String uid;
        public String username;
        public String iconImg;
        public String gender;
        public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
        public List<HeadDressBean> headDressList;
        public int rank;
        public String score;
        public int memberLevel;

        /**
         * No score when score is null, empty or exactly "0" (the same rule as RankListBean).
         */
        public boolean isNoScore() {
            // score is a string, so "00" or " 0" still counts as a score; only null, "" and
            // exactly "0" make this true.
            return TextUtils.isEmpty(score) || TextUtils.equals("0", score);
        }
    }
}
