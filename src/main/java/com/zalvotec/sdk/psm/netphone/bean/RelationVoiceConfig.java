/*
 * Serializable bean for the payload returned by IMApiService.getRelationVoiceConfig: eight private
 * fields, each with a plain getter and setter and no validation. It declares no serialVersionUID,
 * so adding, removing or renaming fields changes the default serial id, and previously serialized
 * instances then fail to deserialize. A field the response does not fill keeps the Java default of
 * null for strings or 0 for ints.
 */
package com.zalvotec.sdk.psm.netphone.bean;

import java.io.Serializable;

public class RelationVoiceConfig implements Serializable {

    private String animationUrl;
    private String headUrl;
    private String iconImgLarge;
    private int timeline1;
    private int timeline2;
    private int userStatus;
    private String username;
    private int voiceLevel;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIconImgLarge() {
        return iconImgLarge;
    }

    public int getTimeline1() {
        return timeline1;
    }

    public int getTimeline2() {
        return timeline2;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getUsername() {
        return username;
    }

    public int getVoiceLevel() {
        return voiceLevel;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIconImgLarge(String iconImgLarge) {
        this.iconImgLarge = iconImgLarge;
    }

    public void setTimeline1(int timeline1) {
        this.timeline1 = timeline1;
    }

    public void setTimeline2(int timeline2) {
        this.timeline2 = timeline2;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoiceLevel(int voiceLevel) {
        this.voiceLevel = voiceLevel;
    }

}
