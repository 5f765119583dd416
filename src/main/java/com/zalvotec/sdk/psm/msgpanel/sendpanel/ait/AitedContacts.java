/*
 * Holds the group members mentioned in the message being composed, in one process-wide instance
 * keyed by uid, so adding the same uid twice keeps only the latest member. addMember stores the
 * member and then notifies the single registered listener, if there is one. GroupMemberAitHelper
 * reads and prunes the live map that getAitedContacts returns.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel.ait;

import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;

import java.util.HashMap;
import java.util.Map;

public class AitedContacts {

    /** Uid used when everyone in the group is mentioned. */
    public static final String AIT_ALL_UID = "-1";

    private AitContactsDataChangeListener dataChangeListener;
    private Map<String, GroupMemeber> aitedContacts = new HashMap<>();

    public static AitedContacts getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addMember(GroupMemeber member) {
        aitedContacts.put(member.getUid(), member);
        // Reading the field into a local means the null check and the call use the same reference
        // even if the listener is replaced in between.
        AitContactsDataChangeListener listener = this.dataChangeListener;
        if (listener != null) {
            listener.onMemberAdded(member);
        }
    }

    public void clear() {
        aitedContacts.clear();
    }

    /**
     * Returns the live map, not a copy, so callers that remove entries change this shared state.
     */
    public Map<String, GroupMemeber> getAitedContacts() {
        return aitedContacts;
    }

    /**
     * Clears the field only when the caller passes the listener currently set, so an older owner
     * removing itself leaves a newer listener registered.
     */
    public void removeDataChangeListener(AitContactsDataChangeListener listener) {
        if (dataChangeListener == listener) {
            dataChangeListener = null;
        }
    }

    public void setDataChangeListener(AitContactsDataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static AitedContacts INSTANCE = new AitedContacts();
    }

}
