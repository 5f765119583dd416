/*
 * Bottom sheet that lets the user type a club name and save it. onCreate applies the sheet style,
 * and onCreateDialog inflates the layout, binds the two views and wires the save button. A save
 * with a non-empty name is passed to the hosting AudioRoomActivity's createFansClub, and the sheet
 * closes either way.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 俱乐部修改名字Fragment
 */
public class AudioClubEditNameFragment extends BottomSheetDialogFragment {
    @BindView(R2.id.club_name_save_tv)
    TextView clubNameSaveTv;
    @BindView(R2.id.club_name_edit)
    EditText clubNameEt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here, before onCreateDialog builds the dialog, or the dialog
        // would not use it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.audio_club_name_edit_layout, null, false);
        dialog.setContentView(view);
        // Binding must come before the click subscription, because RxView.clicks needs
        // clubNameSaveTv to be non-null.
        ButterKnife.bind(this, view);
        RxView.clicks(clubNameSaveTv)
                //防止暴力操作
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String name = clubNameEt.getText().toString();
                        // An empty entry skips the create call. The host must be an
                        // AudioRoomActivity for the cast to succeed.
                        if (Validator.isNotEmpty(name)) {
                            ((AudioRoomActivity) getActivity()).createFansClub(name);
                        }
                        // dismissAllowingStateLoss lets the sheet close even after the activity
                        // state has been saved.
                        dismissAllowingStateLoss();
                    }
                });

        return dialog;
    }
}
