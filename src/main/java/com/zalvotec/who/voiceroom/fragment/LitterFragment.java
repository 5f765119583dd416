/*
 * Builds a note dialog in code. onCreate reads the send type and an optional target user from the
 * arguments. onCreateView shows an "@name" line for a single note, plus a text field and a send
 * button, and onStart pins the window to the bottom of the screen. Sending packs act, send type,
 * trimmed content and, for a single note, the target uid into a map. That map goes to the hosting
 * AudioRoomActivity as a "note" command, and then the dialog closes.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;

import java.util.HashMap;

/**
 * 小纸条: writes a note to one user ("single", with the "userinfo" argument) or to everyone on the
 * seats ("group"). The note goes out over the room's mqtt channel as a "note" command with act
 * "send"; receivers get it back with act "receive".
 */
public class LitterFragment extends DialogFragment {

    public static final String SEND_TYPE_SINGLE = "single";
    public static final String SEND_TYPE_GROUP = "group";

    private EditText contentEt;
    /**
     * Stays group when the argument is missing or empty; any other non-empty string is kept as
     * given.
     */
    private String sendType = SEND_TYPE_GROUP;
    private UserInfo toUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (!TextUtils.isEmpty(args.getString("sendType"))) {
                sendType = args.getString("sendType");
            }
            // May be null. With the single type but no user, no "@" line is shown and no toUid is
            // sent.
            toUser = (UserInfo) args.getSerializable("userinfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        // Both conditions are needed, so a group note ignores any user that was passed.
        if (toUser != null && SEND_TYPE_SINGLE.equals(sendType)) {
            TextView toTv = new TextView(getContext());
            toTv.setText("@" + toUser.name);
            toTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(toTv);
        }

        contentEt = new EditText(getContext());
        contentEt.setGravity(Gravity.TOP | Gravity.START);
        contentEt.setMinLines(3);
        root.addView(contentEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView sendTv = new TextView(getContext());
        sendTv.setText(R.string.comment_send);
        sendTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sendTv.setGravity(Gravity.END);
        sendTv.setPadding(dp(12), dp(10), dp(12), dp(10));
        root.addView(sendTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });
        return root;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // BOTTOM gravity places the full-width sheet along the bottom edge of the screen.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * An empty note is not sent and the dialog stays open.
     */
    private void sendNote() {
        String content = contentEt.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("act", "send");
        params.put("sendType", sendType);
        params.put("content", content);
        if (toUser != null && SEND_TYPE_SINGLE.equals(sendType)) {
            // Set only for a single note; a group note carries no target.
            params.put("toUid", toUser.uid);
        }
        // If the host is not an AudioRoomActivity the note is not sent, yet the dialog still
        // closes.
        if (getActivity() instanceof AudioRoomActivity) {
            ((AudioRoomActivity) getActivity()).sendMqttCommand("note", params);
        }
        dismissAllowingStateLoss();
    }
}
