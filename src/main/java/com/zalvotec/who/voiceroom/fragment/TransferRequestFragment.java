/*
 * Bottom sheet where the user types a room id to pick who receives a room-ownership transfer. Each
 * edit stores the text as inputRoomId, clears targetUid and looks up that room's owner. A matching
 * answer shows the owner name, sets targetUid and switches send to the can-send background. Send
 * hands inputRoomId and targetUid to the hosting activity through VoiceRoomOperationListener and
 * dismisses the sheet, unless no owner is resolved yet or the owner is the current user.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

public class TransferRequestFragment extends BaseBottomSheetDialogFragment {

    @BindView(R2.id.voice_room_input_et)
    EditText voiceRoomEt;

    @BindView(R2.id.room_owner_tv)
    TextView roomOwnerTv;

    @BindView(R2.id.send)
    TextView sendTv;

    /**
     * 输入roomId
     */
    String inputRoomId;

    /**
     * 房主uid
     */
    String targetUid;

    /**
     * Each call adds a subscription to compositeSubscription. Success sets targetUid through
     * showUserInfo. Failure or exception clears it and switches send to the cannot-send
     * background. A response for a room id that is no longer the input is ignored.
     */
    public void queryUserInfo(String targetRoomId){

        // Earlier requests are not cancelled and may answer out of order. After typing 12 then
        // 123, a late answer for 12 fails the inputRoomId check and is dropped.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getUserInfoByRoomId(targetRoomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onFail(int errorCode, String errorMsg, @Nullable UserInfo info) {
                        if (inputRoomId == null || !inputRoomId.equals(targetRoomId)) return;
                        targetUid = null;
                        showUserInfo(null);
                        sendTv.setBackgroundResource(R.drawable.transfer_cannot_send_bg);
                    }

                    @Override
                    protected void onSuccess(UserInfo info, String message) {
                        if (inputRoomId == null || !inputRoomId.equals(targetRoomId)) return;

                        showUserInfo(info);

                    }

                    @Override
                    protected void onException(Throwable ex) {
                        if (inputRoomId == null || !inputRoomId.equals(targetRoomId)) return;
                        targetUid = null;
                        showUserInfo(null);
                        sendTv.setBackgroundResource(R.drawable.transfer_cannot_send_bg);
                    }
                })
        );

    }

    /**
     * Must run after ButterKnife.bind, which onCreateDialog calls just before it.
     */
    public void bindInputWatcher(){

        voiceRoomEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s==null)return;

                String inputStr = s.toString();

                inputRoomId = inputStr;

                // Clearing targetUid before the query disables send until an answer for this exact
                // text arrives, so a tap cannot pair the new room id with the previous owner.
                targetUid = null;

                queryUserInfo(inputStr);

            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Views are inflated and bound here rather than in onCreateView, because the layout is set
        // as the bottom sheet dialog's own content.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_request_fragment_layout, null, false);

        dialog.setContentView(root);
        ButterKnife.bind(this, root);

        bindInputWatcher();


        return dialog;

    }

    @OnClick({R2.id.send})
    @SensorsDataInstrumented
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.send) {

            // targetUid is non-null only after a successful lookup for the current input, so send
            // is ignored while a lookup is pending or has failed.
            if(inputRoomId==null||targetUid==null){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // A transfer to oneself is refused with a toast, and the sheet stays open.
            if(UserInfoSPManager.getInstance().isCurrentUser(targetUid)){
                ToastManager.showToast(getResources().getString(R.string.audio_transfer_self_tips));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // If the activity does not implement the listener, nothing is sent and the sheet stays
            // open.
            if(getActivity() instanceof VoiceRoomOperationListener) {

                ((VoiceRoomOperationListener) getActivity()).onReceiverSelected(inputRoomId, targetUid);
                dismissAllowingStateLoss();

            }

        }
        // Each return path reports the click to the analytics helper exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showUserInfo(UserInfo info){

        // A null info clears the owner text but leaves targetUid and the send background to the
        // caller, as the failure paths in queryUserInfo set them.
        if(info==null){
            roomOwnerTv.setText("");
            return;
        }

        // Only a non-null info makes send usable, because the can-send background and targetUid
        // are set together here.
        sendTv.setBackgroundResource(R.drawable.transfer_send_bg);

        targetUid = info.uid;

        if(info.username!=null){

            roomOwnerTv.setText(getResources().getString(R.string.audio_room_owner,info.username));

        }

    }

}
