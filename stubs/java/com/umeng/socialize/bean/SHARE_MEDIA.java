// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served here; no WeChat/QQ app or service is reachable): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
