package com.zalvotec.sdk.psm.user.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * Level and image are both strings; Lombok generates the accessors.
 */
@Getter
@Setter
public class AvatarCarBean {

    private String  level;
    private String  showImg;
//            level	String	等级
//    showImg	String	展示图片

    // Written out for the Kotlin callers, which compile before Lombok runs.
    public String getLevel() {
        return level;
    }

    public String getShowImg() {
        return showImg;
    }
}
