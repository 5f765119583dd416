/*
 * Pet and yard details for a user, made of int flags for yard, tree and pet, a uid, image urls, a
 * count, and a list of Integer positions. Every field is private and is read and written only
 * through its plain getter and setter. Unset ints read as 0 and unset strings and the list read as
 * null.
 */
package com.zalvotec.bean;

import java.util.List;

public class PetInfo {


    private int hasYard;
    private int hasTree;
    private int hasPet;
    private String uid;
    private String yardUrl;
    private String skinUrl;
    private String loveTreeUrl;
    private String petUrl;
    private String notAllowPicUrl;
    private int slaveCount;
    /**
     * setPosition stores the given list itself, and getPosition returns that same list, so changes
     * made by the caller are seen by this object.
     */
    private List<Integer> position;

    public int getHasYard() {
        return hasYard;
    }

    public void setHasYard(int hasYard) {
        this.hasYard = hasYard;
    }

    public int getHasTree() {
        return hasTree;
    }

    public void setHasTree(int hasTree) {
        this.hasTree = hasTree;
    }

    public int getHasPet() {
        return hasPet;
    }

    public void setHasPet(int hasPet) {
        this.hasPet = hasPet;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getYardUrl() {
        return yardUrl;
    }

    public void setYardUrl(String yardUrl) {
        this.yardUrl = yardUrl;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public String getLoveTreeUrl() {
        return loveTreeUrl;
    }

    public void setLoveTreeUrl(String loveTreeUrl) {
        this.loveTreeUrl = loveTreeUrl;
    }

    public String getPetUrl() {
        return petUrl;
    }

    public void setPetUrl(String petUrl) {
        this.petUrl = petUrl;
    }

    public String getNotAllowPicUrl() {
        return notAllowPicUrl;
    }

    public void setNotAllowPicUrl(String notAllowPicUrl) {
        this.notAllowPicUrl = notAllowPicUrl;
    }

    public int getSlaveCount() {
        return slaveCount;
    }

    public void setSlaveCount(int slaveCount) {
        this.slaveCount = slaveCount;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public void setPosition(List<Integer> position) {
        this.position = position;
    }
}
