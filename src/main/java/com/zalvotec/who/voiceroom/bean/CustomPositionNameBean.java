/*
 * Holds custom seat names keyed by sid together with a resetStatus integer.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 自定义麦位名称: sid to name.
 */
public class CustomPositionNameBean implements Serializable {
    public HashMap<String, String> info;
    public int resetStatus;
}
