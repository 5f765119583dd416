package com.zalvotec.who.feed.bean;

/**
 * The user recommended in place of one the user removed.
 */
public class RecommUserModel {

    public FeedModel.RecUser recUser;
}
