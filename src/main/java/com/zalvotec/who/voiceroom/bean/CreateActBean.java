/*
 * Serializable list of activity entries, each a name and an option string.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开房页的活动入口
 */
public class CreateActBean implements Serializable {
    public List<Act> actList;

    public static class Act implements Serializable {
        public String name;
        public String option;
    }
}
