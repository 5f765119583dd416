/*
 * Callback for a click on a dialog view, with the view and extra data.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.os.Bundle;
import android.view.View;

public interface IDialogViewClickListener {

    void OnDialogViewClick(View v, Bundle bundle);
}
