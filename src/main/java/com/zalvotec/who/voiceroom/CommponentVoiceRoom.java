/*
 * Joins the CC component bus under the FEED name from CommponentType and answers every call by
 * returning false without further work.
 */
package com.zalvotec.who.voiceroom;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.sdk.support.cc.CommponentType;

public class CommponentVoiceRoom implements IComponent {
    @Override
    public String getName() {
        return CommponentType.FEED.getName();
    }

    @Override
    public boolean onCall(CC cc) {
        return false;
    }
}
