/*
 * A list of topic models held in the field tags.
 */
package com.zalvotec.who.feed.bean;

import java.util.ArrayList;

/**
 * group Model
 */

public class TagsModel {

    public ArrayList<TopicModel> tags;
}
