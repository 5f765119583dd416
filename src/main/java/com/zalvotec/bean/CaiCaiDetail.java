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
    public String host;
    public List<Option> options;
    public int resultOptionId;
    public int state;
    public String timeDesc;
    public int totalMoney;

    public static class Option implements Serializable {
        public String content;
        public String id;
        public int myMoney;
        public int rate;
    }
}
