package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameTaskRewardBean implements Serializable {
    private String desc;
    private int reward;

    public String getDesc() {
        return desc;
    }

    public int getReward() {
        return reward;
    }
}
