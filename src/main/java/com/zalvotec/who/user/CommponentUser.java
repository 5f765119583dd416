/*
 * Plugs into the CC component bus under the USER name from CommponentType. Each call only logs its
 * action name, once through Android Log and once through Timber, and then returns false.
 */
package com.zalvotec.who.user;

import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.sdk.support.cc.CommponentType;

import timber.log.Timber;

public class CommponentUser implements IComponent {
    @Override
    public String getName() {
        return CommponentType.USER.getName();
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        cc.getContext();

        Log.d("TEST", "TEST---actionName:" + actionName);
        Timber.d("TEST-----actionname2:" + actionName);
        return false;
    }
}
