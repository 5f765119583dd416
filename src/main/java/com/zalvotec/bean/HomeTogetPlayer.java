package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class HomeTogetPlayer implements Serializable {

    public static class TogetUser implements Serializable {
        public String iconImg;
        public String username;
        public String uid;
    }
}
