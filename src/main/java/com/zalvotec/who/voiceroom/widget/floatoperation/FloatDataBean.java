/*
 * Holds one floating banner entry. The adapter loads imgUrl into the item image, and a click
 * passes opt to the router when it is not empty.
 */
package com.zalvotec.who.voiceroom.widget.floatoperation;

import androidx.annotation.Keep;

@Keep
public class FloatDataBean {

    private String bannerId;
    private String imgUrl;
    private String opt;

    public String getBannerId() {
        return bannerId;
    }

      public String getImgUrl() {
        return imgUrl;
    }

    public String getOpt() {
        return opt;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }
}
