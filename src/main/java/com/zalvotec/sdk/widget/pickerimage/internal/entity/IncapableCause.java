package com.zalvotec.sdk.widget.pickerimage.internal.entity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.IncapableDialog;

/**
 * Why an item cannot be selected, and how the reason is shown: as a toast, in a dialog, or not at
 * all.
 */
public class IncapableCause {

    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private int form = TOAST;
    private String title;
    private String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public IncapableCause(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    /**
     * A null cause shows nothing. The dialog form needs a FragmentActivity and falls back to the
     * toast otherwise.
     */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) {
            return;
        }
        switch (cause.form) {
            case NONE:
                break;
            case DIALOG:
                if (context instanceof FragmentActivity) {
                    IncapableDialog incapableDialog = IncapableDialog.newInstance(cause.title, cause.message);
                    incapableDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                            IncapableDialog.class.getName());
                    break;
                }
                ToastManager.show(context, cause.message);
                break;
            case TOAST:
            default:
                ToastManager.show(context, cause.message);
                break;
        }
    }
}
