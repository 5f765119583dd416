package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * PK贡献: charm per uid, and per team ("0", "1").
 */
public class PKContributeBean implements Serializable {
    public HashMap<String, Integer> personalCharm;
    public HashMap<String, Integer> teamCharm;
}
