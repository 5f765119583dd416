/*
 * Maps each type id to the fully qualified handler class name that the dispatcher instantiates. A
 * new type needs a DWConstant id and an entry here.
 */
package com.zalvotec.sdk.core.storage.db.cache;

import android.util.SparseArray;

import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWHandler;

public class DWRegistry {

    public static final SparseArray<String> handlerClassNames = new SparseArray<>();

    static {
        //初始化Handler类类型
        handlerClassNames.put(DWConstant.REMARK_TYPE, RemarkDWHandler.class.getName());

    }
}
