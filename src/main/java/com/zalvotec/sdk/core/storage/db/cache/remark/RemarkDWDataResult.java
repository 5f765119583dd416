/*
 * A remark answer. uid, remark and found are filled for single lookups and friends for batch
 * queries. found stays false unless a handler sets it.
 */
package com.zalvotec.sdk.core.storage.db.cache.remark;

import com.zalvotec.sdk.core.storage.db.dao.Friend;

import java.util.List;

public class RemarkDWDataResult {

    public String uid;
    public String remark;
    public boolean found;
    public List<Friend> friends;
}
