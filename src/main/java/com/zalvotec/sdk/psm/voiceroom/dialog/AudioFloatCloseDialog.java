/*
 * Confirmation dialog with OK and cancel buttons, shown through three factory methods. Each
 * factory first dismisses any fragment already under the same tag, so a new dialog replaces the
 * old one. The body text comes from an explicit content string if one is given. Otherwise it is
 * chosen from the target room uid, the saved audio room uid, the current user id from
 * UserInfoSPManager and the queue state from StatusManager. Either button notifies the close
 * listener and then dismisses; the dialog cannot be cancelled any other way.
 */
package com.zalvotec.sdk.psm.voiceroom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;

public class AudioFloatCloseDialog extends BaseDialogFragment {

    private static final String TAG = "AudioDialog";
    private String title;
    private String content;
    private String cancelText;
    private String confirmText;

    private String roomUid;
    private AudioDialogCloseClickListener closeClickListener;

    /**
     * Fields are set after showDialog; this works because the commit runs asynchronously, so build
     * has not run yet when setContent and setCloseClickListener return.
     */
    public static AudioFloatCloseDialog newInstance(FragmentActivity context, String content, AudioDialogCloseClickListener listener) {
        DialogFragment prev = (AudioFloatCloseDialog) context.getSupportFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            prev.dismissAllowingStateLoss();
        }
        AudioFloatCloseDialog dialog = new AudioFloatCloseDialog();
        showDialog(context, dialog);
        dialog.setContent(content);
        dialog.setCloseClickListener(listener);
        return dialog;
    }

    public static AudioFloatCloseDialog newInstanceWithListener(FragmentActivity context, AudioDialogCloseClickListener listener) {
        DialogFragment prev = (AudioFloatCloseDialog) context.getSupportFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            prev.dismissAllowingStateLoss();
        }
        AudioFloatCloseDialog dialog = new AudioFloatCloseDialog();
        showDialog(context, dialog);
        dialog.setCloseClickListener(listener);
        return dialog;
    }

    /**
     * roomUid drives the content choice in build, and no content string is set here, so that
     * choice is what shows.
     */
    public static AudioFloatCloseDialog newInstanceForRoom(FragmentActivity context, String roomUid, AudioDialogCloseClickListener listener) {
        DialogFragment prev = (AudioFloatCloseDialog) context.getSupportFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            prev.dismissAllowingStateLoss();
        }
        AudioFloatCloseDialog dialog = new AudioFloatCloseDialog();
        dialog.setRoomUid(roomUid);
        showDialog(context, dialog);
        dialog.setCloseClickListener(listener);
        return dialog;
    }

    /**
     * Added without a container under TAG, which is how the factories find it again;
     * commitAllowingStateLoss lets it show even after the activity has saved its state.
     */
    private static void showDialog(FragmentActivity context, AudioFloatCloseDialog audioFloatCloseDialog) {
        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
        ft.add(audioFloatCloseDialog, TAG);
        ft.commitAllowingStateLoss();
    }

    public void setCloseClickListener(AudioDialogCloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }



    @Override
    protected Builder build(Builder initialBuilder) {
        View view = initialBuilder.getInflater().inflate(R.layout.dialog_audio_close, null);
        TextView btnSure = view.findViewById(R.id.sure_excahnge);
        TextView titleTv = view.findViewById(R.id.title);
        TextView contentTv = view.findViewById(R.id.tip_text);
        TextView btnCancel = view.findViewById(R.id.cancel_excahnge);

        // An empty or null title falls back to the default string; the two button labels below use
        // the same fallback.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setText(R.string.m_biz_common_str_auto_1923);
        }

        // Back presses and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);
        String _roomUid = UserInfoSPManager.getInstance().getAudioRoomUid();
        // Explicit content always wins; the room-based texts below are used only when it is empty.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        } else {
            if (!TextUtils.isEmpty(roomUid)) {
                // When roomUid equals the saved audio room uid, no text is set and the layout's
                // own text stays. Otherwise the checks run in order: the target room is the user's
                // own, the saved room is the user's own, the user is in a queue, else the last
                // text. Example: roomUid "A", saved uid "B" and user id "B" fail the first check
                // and pick the second text.
                if (!TextUtils.equals(roomUid, _roomUid)) {
                    if (TextUtils.equals(roomUid, UserInfoSPManager.getInstance().getUserId())) {
                        contentTv.setText(R.string.m_biz_common_str_auto_1924);
                    } else if (TextUtils.equals(_roomUid, UserInfoSPManager.getInstance().getUserId())) {
                        contentTv.setText(R.string.m_biz_common_str_auto_1925);
                    } else if (StatusManager.getInstance().isInQueue()) {
                        contentTv.setText(R.string.m_biz_common_str_auto_1926);
                    } else {
                        contentTv.setText(R.string.m_biz_common_str_auto_1927);
                    }
                }

            } else {
                // With no target room, the text depends only on whether the saved audio room
                // belongs to the current user.
                if (TextUtils.equals(_roomUid, UserInfoSPManager.getInstance().getUserId())) {
                    contentTv.setText(R.string.m_biz_common_str_auto_1928);
                } else {
                    contentTv.setText(R.string.m_biz_common_str_auto_1929);
                }
            }
        }



        if (!TextUtils.isEmpty(confirmText)) {
            btnSure.setText(confirmText);
        } else {
            btnSure.setText(R.string.basic_base_confirm);
        }


        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }else {
            btnCancel.setText(R.string.basic_base_cancel);
        }

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and a null listener still lets the button
                // close the dialog.
                if (closeClickListener != null) {
                    closeClickListener.onOkClick();
                }
                dismissAllowingStateLoss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onCancelClick();
                }
                dismissAllowingStateLoss();
            }
        });

        initialBuilder.setContentView(view);
        return initialBuilder;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener on destroy keeps the finished dialog from holding on to it.
        closeClickListener = null;
    }
}
