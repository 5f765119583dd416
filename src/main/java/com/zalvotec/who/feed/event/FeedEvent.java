/*
 * Event reporting a success flag, a feedType number and a list of BroadcastListBean.BroadcastBean
 * items.
 */
package com.zalvotec.who.feed.event;

import com.zalvotec.who.feed.bean.BroadcastListBean;

import java.util.List;

public class FeedEvent {

    public boolean success;
    public int feedType;
    public List<BroadcastListBean.BroadcastBean> broadcastList;
}
