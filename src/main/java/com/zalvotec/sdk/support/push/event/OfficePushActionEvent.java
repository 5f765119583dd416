/*
 * Carries an advertisement parameter value and an int position, both set once by the constructor
 * and exposed as public mutable fields.
 */
package com.zalvotec.sdk.support.push.event;

import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;

public class OfficePushActionEvent {
    public Advertisement.AdParaValue adParaValue;
    public int position;

    public OfficePushActionEvent(Advertisement.AdParaValue adParaValue, int position) {
        this.adParaValue = adParaValue;
        this.position = position;
    }
}
