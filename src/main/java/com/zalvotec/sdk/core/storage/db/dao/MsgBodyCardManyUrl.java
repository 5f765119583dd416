/*
 * Holds the values of one message body: a title, description, image URL, a unifyJump string, scene
 * type, busMsgId and a list kept as a single String, plus an id and rid. The class has only plain
 * getters, setters and constructors. setId and setRid override MsgBody, so callers holding the
 * base type can assign the key and rid.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import java.io.Serializable;

public class MsgBodyCardManyUrl extends MsgBody implements Serializable{
    private Long id;
    private String rid;
    private String title;
    private String desc;
    private String imageUrl;
    private String unifyJump;
    private String sceneType;
    private String busMsgId;
    private String list;


    public MsgBodyCardManyUrl() {
    }

    public String getBusMsgId() {
        return busMsgId;
    }

    public String getDesc() {
        return desc;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getList() {
        return list;
    }

    public String getRid() {
        return rid;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getTitle() {
        return title;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public void setBusMsgId(String busMsgId) {
        this.busMsgId = busMsgId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setList(String list) {
        this.list = list;
    }

    @Override
    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

    /**
     * Creates a body with only its id set; every other field stays null.
     */
    public MsgBodyCardManyUrl(Long id) {
        this.id = id;
    }

    /**
     * Takes all nine values in field order, id first. list is stored exactly as given, with no
     * parsing or splitting.
     */
    public MsgBodyCardManyUrl(Long id, String rid, String title, String desc, String imageUrl, String unifyJump, String sceneType, String busMsgId, String list) {
        this.id = id;
        this.rid = rid;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.unifyJump = unifyJump;
        this.sceneType = sceneType;
        this.busMsgId = busMsgId;
        this.list = list;
    }
}
