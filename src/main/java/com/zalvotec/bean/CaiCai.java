package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CaiCai implements Serializable {

    public static class Lotter implements Serializable {
        public String content;
        public String desc;
        public String host_uid;
        public String iconImg;
        public String lottery_id;
        public String topic_url;
        public String topic_url_small;
        public int type;
    }
}
