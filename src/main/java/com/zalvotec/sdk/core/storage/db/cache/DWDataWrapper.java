package com.zalvotec.sdk.core.storage.db.cache;

/**
 * 数据中心 - 所有对于Center数据封装都需要继承本类
 * 主要进行同类数据的管理, 对于同类数据, 只需要添加新的Handler类, 并使用适配器模式实现getData和update方法, 主要针对不同的类型完成数据返回
 * 和处理
 */
public abstract class DWDataWrapper {

    /**
     * 数据类型, 目前作为数据分发的条件
     * @return
     */
    public abstract int getType();
}
