package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CaiCai implements Serializable {
    public String name;
    public List<Lotter> lotteryList;

    public static class Lotter implements Serializable {
        public String content;
        public String desc;
        public String host_uid;
        public String iconImg;
        public String lottery_id;
        public String topic_url;
        public String topic_url_small;
        /**
         * The name of the list the lottery is in.
         */
        public String type;
        /**
         * "-1", "0", "1" or "2"; the host may still act on it while it is "0" or "1".
         */
        public String state;

        public boolean finished() {
            return !"0".equals(state) && !"1".equals(state);
        }
    }
}
