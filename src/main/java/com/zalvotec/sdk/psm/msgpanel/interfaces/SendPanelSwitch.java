/*
 * Declares controls for a send panel: showing input, setting and reading an extra fragment, hiding
 * panels, checking whether one is shown, enabling sending and choosing the input type.
 */
package com.zalvotec.sdk.psm.msgpanel.interfaces;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.psm.msgpanel.InputType;

public interface SendPanelSwitch {

    void setInputVisible(boolean visible);

    void setExtraFragment(Fragment fragment);

    void hidePanels();

    boolean isPanelShown();

    void setSendEnabled(boolean enable);

    void setInputType(InputType inputType);

    Fragment getExtra();
}
