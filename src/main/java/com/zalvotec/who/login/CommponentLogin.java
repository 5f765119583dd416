/*
 * Registers the login component with the CC framework under the LOGIN name. onCall does nothing
 * with the call it receives and returns false.
 */
package com.zalvotec.who.login;

import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.sdk.support.cc.CommponentType;

public class CommponentLogin implements IComponent {

    public CommponentLogin() {
        Log.d("TEST", "TEST----CommponentLogin constructor");
    }

    @Override
    public boolean onCall(CC cc) {
        return false;
    }

    @Override
    public String getName() {
        return CommponentType.LOGIN.getName();
    }
}
