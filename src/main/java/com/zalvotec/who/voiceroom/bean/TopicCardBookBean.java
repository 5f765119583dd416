package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 话题卡
 */
public class TopicCardBookBean implements Serializable {
}
