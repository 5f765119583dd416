/*
 * Pairs a list of Friend records with a list of Group records; both lists start null.
 */
package com.zalvotec.who.friend.event;

import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;

import java.util.List;

public class FriendListSearchEvent {
    public List<Friend> friends;
    public List<Group> groups;
}
