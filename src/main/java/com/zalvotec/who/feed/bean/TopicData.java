/*
 * Two topic lists: topics and recommended topic infos.
 */
package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * 话题数据model
 */

public class TopicData {

    public List<TopicModel> topics;

    public List<TopicModel> recommendInfos;
}
