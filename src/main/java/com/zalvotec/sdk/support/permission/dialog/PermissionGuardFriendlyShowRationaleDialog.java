/*
 * Rationale dialog variant that uses a caller-supplied layout and sets no adapter, so any
 * rv_permission in that layout gets a null adapter. initDialog passes the stored fields back
 * through the setters, which leaves them unchanged.
 */
package com.zalvotec.sdk.support.permission.dialog;

import android.content.Context;

public class PermissionGuardFriendlyShowRationaleDialog extends PermissionGuardDialog {

    public PermissionGuardFriendlyShowRationaleDialog(Context context, int layoutId
            , OnOkClickListener okListener
            , OnCloseClickListener closeListener
    ) {
        super(context);
        this.layoutId = layoutId;
        this.okListener = okListener;
        this.closeListener= closeListener;
        initDialog();
    }

    protected void initDialog() {
        setLayoutId(layoutId);
        setOkClickListener(okListener);
        setCloseClickListener(closeListener);
    }
}
