/*
 * Holds a title and its VIP level icons, where isVersion2 marks the use of separate header and
 * footer icons instead of the single icon.
 */
package com.zalvotec.sdk.psm.user.bean;

import android.text.TextUtils;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Title {
    private String title;
    private String vipLevelIconUrl;
    private String roseColor;
    private String iconUrl;
    private int level;
    private boolean isVersion2;
    private String vipLevelIconUrlHeader;
    private String vipLevelIconUrlFooter;

    public static Title buildWithOptArgs(String title, String icon1, String icon2, String icon3){
        Title t = new Title();
        t.setTitle(title);
        // Both icon2 and icon3 must be non-empty for version 2; if either is missing, icon1 is
        // stored and the header and footer stay unset.
        if(!TextUtils.isEmpty(icon2) && !TextUtils.isEmpty(icon3)){
            t.setVipLevelIconUrlHeader(icon2);
            t.setVipLevelIconUrlFooter(icon3);
            t.setVersion2(true);
        } else {
            t.setVipLevelIconUrl(icon1);
            t.setVersion2(false);
        }
        return t;
    }

    public void syncIsVersion2(){
        // Recomputes the flag from the stored header and footer by the same rule buildWithOptArgs
        // applies.
        this.isVersion2 = !TextUtils.isEmpty(vipLevelIconUrlHeader) && !TextUtils.isEmpty(vipLevelIconUrlFooter);
    }


}
