/*
 * Callback interface with one method, which receives the edited text together with the change's
 * start offset and count.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.text.Editable;

public interface MessageEditWatcher {

    void onEditTextChanged(final Editable s, int start, int count);
}
