/*
 * Builds a dialog entirely in code, with a multi-line text field capped at MAX_PLACARD_LENGTH
 * characters and cancel and save buttons. onCreateView creates the views, onViewCreated fills the
 * field from the parcelled PlacardBean argument, and onStart widens the dialog window. Saving
 * sends the trimmed text with state 1 through the AudioRoomActivity given to setOperationListener,
 * then closes the dialog.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.PlacardBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

/**
 * Lets the owner or an editor rewrite the room placard. The current text comes from the
 * "placard_info" argument; saving posts the new text through the room screen.
 */
public class AudioRoomEditPlacardFragment extends DialogFragment {

    /**
     * Longest placard text that can be typed.
     */
    public static final int MAX_PLACARD_LENGTH = 300;

    /**
     * When this is null, savePlacard posts nothing and only dismisses. The field is not kept in
     * the saved instance state.
     */
    private AudioRoomActivity operationListener;
    private EditText placardEt;

    public void setOperationListener(AudioRoomActivity operationListener) {
        this.operationListener = operationListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        placardEt = new EditText(getContext());
        placardEt.setGravity(Gravity.TOP | Gravity.START);
        placardEt.setMinLines(5);
        // LengthFilter cuts typed or pasted input at 300 characters. setText in onViewCreated also
        // passes through the filter, so a longer stored placard shows truncated.
        placardEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PLACARD_LENGTH)});
        root.addView(placardEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        TextView cancelTv = createButton(getString(R.string.cancel));
        TextView saveTv = createButton(getString(R.string.picker_sure));
        buttons.addView(cancelTv);
        buttons.addView(saveTv);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids the exception that dismiss throws when the click
                // lands after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlacard();
            }
        });
        return root;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        return button;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates: 16dp at density 2.5 gives 40.0, so 40 px, while
        // 10dp at density 1.75 gives 17.5, so 17 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists by now, so placardEt is set. A null at any link (arguments, bean, info
        // or content) leaves the field empty.
        PlacardBean placardBean = getArguments() == null ? null : (PlacardBean) getArguments().getParcelable("placard_info");
        if (placardBean != null && placardBean.info != null && placardBean.info.content != null) {
            placardEt.setText(placardBean.info.content);
            // Puts the cursor after the last character, measured after filtering, so editing
            // continues at the end.
            placardEt.setSelection(placardEt.getText().length());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Done in onStart, once the dialog and its window exist. MATCH_PARENT width spans the
            // screen, and the transparent background lets the white root view show as the dialog's
            // surface.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * State 1 publishes the text; an empty text clears the placard.
     */
    private void savePlacard() {
        if (operationListener != null) {
            // Passes the current user id, the room uid and the room id from AudioRoomManager, the
            // trimmed text and state 1. A blank field sends an empty string.
            operationListener.postRoomAction(UserInfoSPManager.getInstance().getUserId(),
                    AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId(),
                    placardEt.getText().toString().trim(), 1);
        }
        dismissAllowingStateLoss();
    }
}
