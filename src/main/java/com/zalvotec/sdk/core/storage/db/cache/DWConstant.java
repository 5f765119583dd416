/*
 * Integer type ids that key both the wrappers and their registered handlers.
 */
package com.zalvotec.sdk.core.storage.db.cache;

public class DWConstant {

    public static final int REMARK_TYPE = 1;

    //------- 各个类型的DataWrapper需要在这儿注册新的类型

}
