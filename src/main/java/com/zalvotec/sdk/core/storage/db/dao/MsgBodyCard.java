/*
 * Holds the values of one card message body: seven nullable fields that MsgBodyCardDao stores as
 * columns of wb_msg_chat_08_card, with id filled from the table's autoId after an insert. setId
 * and setRid override the MsgBody versions, so code holding the base type can assign the key and
 * rid.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import java.io.Serializable;

public class MsgBodyCard extends MsgBody implements Serializable{
    private Long id;
    private String rid;
    private String rcmDesc;
    private String rcmGender;
    private String rcmIcon;
    private String rcmName;
    private String rcmUid;


    public MsgBodyCard() {
    }

    public Long getId() {
        return id;
    }

    public String getRcmDesc() {
        return rcmDesc;
    }

    public String getRcmGender() {
        return rcmGender;
    }

    public String getRcmIcon() {
        return rcmIcon;
    }

    public String getRcmName() {
        return rcmName;
    }

    public String getRcmUid() {
        return rcmUid;
    }

    public String getRid() {
        return rid;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setRcmDesc(String rcmDesc) {
        this.rcmDesc = rcmDesc;
    }

    public void setRcmGender(String rcmGender) {
        this.rcmGender = rcmGender;
    }

    public void setRcmIcon(String rcmIcon) {
        this.rcmIcon = rcmIcon;
    }

    public void setRcmName(String rcmName) {
        this.rcmName = rcmName;
    }

    public void setRcmUid(String rcmUid) {
        this.rcmUid = rcmUid;
    }

    @Override
    public void setRid(String rid) {
        this.rid = rid;
    }

    public MsgBodyCard(Long id) {
        this.id = id;
    }

    /**
     * The argument order must match MsgBodyCardDao's column order, because its readEntity passes
     * cursor values to this constructor by position.
     */
    public MsgBodyCard(Long id, String rid, String rcmDesc, String rcmGender, String rcmIcon, String rcmName, String rcmUid) {
        this.id = id;
        this.rid = rid;
        this.rcmDesc = rcmDesc;
        this.rcmGender = rcmGender;
        this.rcmIcon = rcmIcon;
        this.rcmName = rcmName;
        this.rcmUid = rcmUid;
    }
}
