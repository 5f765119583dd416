package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * Wraps the recommended users in one list field, which stays null unless assigned.
 */
public class RecommendNearUser {
    public List<NearbyUser> list;
}
