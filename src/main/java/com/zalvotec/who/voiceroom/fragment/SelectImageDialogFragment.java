/*
 * Bottom-sheet dialog fragment that adds nothing to its superclass: onCreateDialog returns the
 * superclass dialog, cast to BottomSheetDialog, unchanged.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SelectImageDialogFragment extends BottomSheetDialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

    }
}
