package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CaiCaiDetail implements Serializable {
    public String content;
    public int currencyType;
    public String hint;
    public Host host;
    public List<Option> options;
    public int resultOptionId;
    /**
     * "-1", "0", "1" or "2"; the host may act on the lottery while it is "0" or "1".
     */
    public String state;
    public String timeDesc;
    public String totalMoney;

    public static class Host implements Serializable {
        public String uid;
        public String username;
        public String iconImg;
    }

    public static class Option implements Serializable {
        public String content;
        public String id;
        public String myMoney;
        public String rate;
    }
}
