/*
 * Serializable display fields for one protect entry: image urls, a rose count with its text and
 * colors, a uid, head-dress items and relation icons.
 */
package com.zalvotec.sdk.psm.user.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;

import java.io.Serializable;
import java.util.List;

public class Protect implements Serializable {
    public String  bgImg;
    public String  iconImg;
    public String  roseBgImg;
    public int roseCount;
    public String  roseText;
    public String  textBgColor;
    public String  uid;
    public List<HeadDressBean> headDressList;//关系护航 头像挂件列表
    public String relationIconSvga;//关系护航 护航中-动效
    public String ringIcon;//关系护航 关系称谓图标（两人均有）
    public String ringOpt;//关系护航 关系称谓描述
}
