package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 梓甸机入口多语言配置
 * title	string	*报名入口文案
 * desc	string	*推荐入口文案
 * subTitle	string	*入口二级文案
 */
public class AudioHeadInviteSubBean implements Serializable {
    public String title;
    public String desc;
    public String subTitle;
    /**
     * joinDesc is not in the class comment. It is the localized form of
     * AudioHeadInviteBean.joinDesc.
     */
    public String joinDesc;
}
