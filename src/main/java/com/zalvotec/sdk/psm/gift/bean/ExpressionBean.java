package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;

/**
 * An interactive expression (a thrown prop) that one player sends to another in a room: its
 * image, sound and animation, how many are thrown, and who sends it to whom.
 */
public class ExpressionBean implements Serializable {

    public String id;
    public String teaseId;
    public String image;
    public String voice;
    public String animation;
    public int count;
    public int price;
    /** Rotation style of the expression image while it flies. */
    public int rotate;
    /** Which way the thrown expression flies. */
    public int direction;
    /** 1 plays the expression once however large the count. */
    public int strategyType;
    /** Route opened when the expression is tapped. */
    public String opt;
    public String fromUid;
    public String toUid;
    /** Seat of the sender in the room, -1 when not seated. */
    public int uidSid;
    /** Seat of the receiver in the room, -1 when not seated. */
    public int toUidSid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeaseId() {
        return teaseId;
    }

    public void setTeaseId(String teaseId) {
        this.teaseId = teaseId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public int getUidSid() {
        return uidSid;
    }

    public void setUidSid(int uidSid) {
        this.uidSid = uidSid;
    }

    public int getToUidSid() {
        return toUidSid;
    }

    public void setToUidSid(int toUidSid) {
        this.toUidSid = toUidSid;
    }
}
