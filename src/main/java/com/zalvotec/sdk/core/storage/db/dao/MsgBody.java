/*
 * Both setters are empty, so a subclass must override them to keep the key and rid.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import java.io.Serializable;

/**
 * Description: 消息体实体的基类。每个消息体表的实体都继承它，MessageService 通过它设置主键和 rid。
 */
public class MsgBody implements Serializable {

    public void setId(Long id) {
    }

    public void setRid(String rid) {
    }
}
