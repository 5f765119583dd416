/*
 * Holds tracking fields for one share (page, game type and subtype, detail, share type) and turns
 * a ShareModel into a share-type tag. Instances come only from the create factories, since the
 * constructor is private. withShareType can fix the tag ahead of time; otherwise getShareType
 * works it out from the model and caches it.
 */
package com.zalvotec.sdk.support.share.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareSensorModel implements Serializable {
    private String pageName;
    private String moduleName;
    private String gameTypeId = "";
    private String gameSubType = "";
    private String detail = "";
    private String buttonName;
    private String shareType = "";

    private ShareSensorModel(){}

    /**
     * Each overload sets only its own arguments; gameTypeId, gameSubType and detail stay "" when
     * they are not passed, and moduleName and buttonName stay null.
     */
    public static ShareSensorModel create(String pageName, String detail){
        ShareSensorModel model = new ShareSensorModel();
        model.pageName = pageName;
        model.detail = detail;
        return model;
    }

    public static ShareSensorModel create(String pageName, String gameTypeId, String gameSubType){
        ShareSensorModel model = new ShareSensorModel();
        model.pageName = pageName;
        model.gameTypeId = gameTypeId;
        model.gameSubType = gameSubType;
        return model;
    }

    public static ShareSensorModel create(String pageName, String gameTypeId, String gameSubType, String detail){
        ShareSensorModel model = new ShareSensorModel();
        model.pageName = pageName;
        model.gameTypeId = gameTypeId;
        model.gameSubType = gameSubType;
        model.detail = detail;
        return model;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getDetail() {
        return detail;
    }

    public String getGameSubType() {
        return gameSubType;
    }

    public String getGameTypeId() {
        return gameTypeId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPageName() {
        return pageName;
    }

    public ShareSensorModel withShareType(String shareType){
        this.shareType = shareType;
        return this;
    }

    /**
     * Returns a preset tag that is not empty. Otherwise WANBA_FRIEND gives "game_invite_card" and
     * image, web and text content give "poster", "url" and "text". The result is stored in
     * shareType, so later calls return it even for a different model. For other content types the
     * current value comes back ("" by default). getPlatform maps unmapped codes to FACEBOOK, so
     * only code 11 reaches the first branch.
     */
    public String getShareType(ShareModel shareModel){
        if(!TextUtils.isEmpty(shareType))return shareType;
        if(shareModel.getPlatform() == ShareModel.Platform.WANBA_FRIEND){
            shareType = "game_invite_card";
        }else {
            switch (shareModel.contentType){
                case ShareModel.CONTENT_IMAGE:
                    shareType = "poster";
                    break;
                case ShareModel.CONTENT_WEB:
                    shareType = "url";
                    break;
                case ShareModel.CONTENT_TEXT:
                    shareType = "text";
                    break;
            }
        }
        return shareType;
    }
}
