/*
 * A remark request. uid (with an optional default) is used for a single lookup or update, uids for
 * a batch query, and operation picks query or cache sync.
 */
package com.zalvotec.sdk.core.storage.db.cache.remark;

import com.zalvotec.sdk.core.storage.db.cache.DWConstant;
import com.zalvotec.sdk.core.storage.db.cache.DWDataWrapper;

import java.util.List;

public class RemarkDWData extends DWDataWrapper {

    public static final int OP_QUERY = 0;
    public static final int OP_SYNC = 1;

    public String uid;
    public String remark;
    public String defaultRemark;
    public List<String> uids;

    /**
     * Defaults to 0, which is OP_QUERY, so a wrapper that never sets it is treated as a query.
     */
    public int operation;

    @Override
    public int getType() {
        return DWConstant.REMARK_TYPE;
    }
}
