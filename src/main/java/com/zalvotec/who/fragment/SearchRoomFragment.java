/*
 * Shows a numeric room-number dialog as soon as the fragment is created, since the fragment has no
 * view of its own. When a room was saved before, the hint shows it, and an empty confirm falls
 * back to it. Confirming checks login first, then checks for an empty input, then checks the
 * digits before it launches the room.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.who.R;

/**
 * 搜索房间(邀请码)对话框
 */
@Route(path = "/joingame/enterroom")
public class SearchRoomFragment extends Fragment {

    private void showEnterRoomDialog() {
        IWanBaDialogFragment.Builder builder = IWanBaDialogFragment.builder(getActivity())
                .setTitleRes(R.string.str_input_home_num)
                .enableInput()
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setPositiveTextRes(R.string.enter);
        String lastRoomId = UserInfoSPManager.getInstance().getHistoryRoom();
        if (!TextUtils.isEmpty(lastRoomId)) {
            // The saved room shows only as a hint, so the field itself stays empty.
            builder.setInputHint(getResources().getString(R.string.str_last_room) + lastRoomId);
            // This is paired with the fallback in onConfirm, where an empty input is replaced by
            // the saved room.
            builder.setNullNotEnableCommit(false);
        }
        builder.setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
            @Override
            public void onConfirm(String input, String tag, Bundle bundle) {
                // The fallback comes before both checks. With no saved room the input stays empty,
                // so the login toast still wins over the empty-room toast.
                if (TextUtils.isEmpty(input)) {
                    input = UserInfoSPManager.getInstance().getHistoryRoom();
                }
                if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                    ToastManager.show(getResources().getString(R.string.tips_weixin_not_login));
                    return;
                }
                if (TextUtils.isEmpty(input)) {
                    ToastManager.show(getResources().getString(R.string.tips_roomid_not_empty));
                    return;
                }
                // Only input that StringUtil.isDigits accepts is launched. Anything else gets the
                // correct-room toast and the dialog result is dropped.
                if (StringUtil.isDigits(input)) {
                    // The entrance is recorded as "enterNum" before launching, so it is set by the
                    // time the room starts.
                    UserInfoSPManager.getInstance().setRoomEntrance("enterNum");
                    WBCommonGameLauncher.launchRoom(getActivity(), input);
                } else {
                    ToastManager.show(getResources().getString(R.string.tips_input_correct_roomid));
                }

            }

            @Override
            public void onCancel() {
            }
        }).show(getFragmentManager(), "dialog_search_room");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the dialog is built, which happens from onCreate rather than from
        // a view callback.
        ARouter.getInstance().inject(this);
        showEnterRoomDialog();
    }

}
