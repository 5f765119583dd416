/*
 * Shows a room-ownership transfer card in one of two modes chosen by the arguments: a request to
 * be answered with accept or refuse, or a confirmation with a single acknowledge button.
 * bindArguments fills the text views and starts a TimeHandle countdown of remainingTime seconds.
 * When the countdown runs out, the handler calls close, which asks the hosting activity, through
 * VoiceRoomOperationListener, to remove the card. Button taps report back through the same
 * listener, and onDestroy drops any pending countdown messages.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.TransferBean;

import java.lang.ref.WeakReference;

public class TransferFragment extends BaseFragment {

    public static final String ACTION_KEY = "transfer_action";
    public static final String TRANSFER_INFO_KEY = "transfer_info";

    /**
     * ACTION_REQUEST and ACTION_CONFIRM select the mode. Any value other than ACTION_CONFIRM,
     * including a missing key read as 0, is handled as a request.
     */
    public static final int ACTION_REQUEST = 0;

    public static final int ACTION_CONFIRM = 1;

    public static final int STATE_PENDING = 1;

    public static final int STATE_DONE = 0;


    @BindView(R2.id.transfer_access_tv)
    TextView transferAccessTv;
    @BindView(R2.id.transfer_owner_tv)
    TextView transferOwnerTv;
    @BindView(R2.id.transfer_refuse_tv)
    TextView transferRefuseTV;


    @BindView(R2.id.transfer_tips_tv)
    TextView transferTipsTv;

    TransferBean transferBean;

    int action;

    TimeHandle timeHandle;

    int remainingTime; //秒

    /**
     * Sent as the answer in request mode. It stays STATE_PENDING (1) unless the refuse button sets
     * it to 0.
     */
    int transferResult = STATE_PENDING; //转让结果  0 否/ 1 是

    /**
     * Must run after ButterKnife.bind, since it writes to the bound views. Without arguments or a
     * TransferBean it returns early, leaving the layout texts as they are and starting no
     * countdown.
     */
    public void bindArguments() {

        Bundle bundle = getArguments();
        if(bundle!=null) {

            action = bundle.getInt(ACTION_KEY);

            transferBean = bundle.getParcelable(TRANSFER_INFO_KEY);

            if(transferBean==null){

                return;

            }

            if(action == ACTION_CONFIRM) {

                // Confirm mode counts down rejectShowTime seconds, hides refuse and relabels the
                // remaining button. Request mode counts down resTime and shows the sender as
                // owner.
                remainingTime = transferBean.rejectShowTime;
                transferRefuseTV.setVisibility(View.GONE);
                transferAccessTv.setText(getResources().getString(R.string.audio_transfer_well));
                transferTipsTv.setText(getResources().getString(R.string.audio_transfer_res));

                if(Validator.isNotNull(transferBean)) {
                    transferOwnerTv.setText(getResources().getString(R.string.audio_room_owner, transferBean.receiverName));
                }

            }else{

                remainingTime = transferBean.resTime;

                if(Validator.isNotNull(transferBean)) {
                    transferOwnerTv.setText(getResources().getString(R.string.audio_room_owner, transferBean.senderName));
                }

            }

            timeHandle = new TimeHandle(this);
            timeHandle.sendEmptyMessage(TimeHandle.MSG_TICK);

        }

    }



    /**
     * Only the activity can remove the card. If the activity does not implement
     * VoiceRoomOperationListener, close does nothing and the card stays after the countdown.
     */
    public void close(){

        if(getActivity() instanceof VoiceRoomOperationListener) {
            ((VoiceRoomOperationListener) getActivity()).onTransferRemove();
        }

    }

    @OnClick({R2.id.transfer_access_tv, R2.id.transfer_refuse_tv})
    @SensorsDataInstrumented
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.transfer_access_tv) {

            if(getActivity() instanceof VoiceRoomOperationListener) {

                VoiceRoomOperationListener operationListener = ((VoiceRoomOperationListener) getActivity());
                // In confirm mode both buttons only remove the card. In request mode they send the
                // answer along with the room and transfer ids from transferBean.
                if (action == ACTION_CONFIRM) {
                    operationListener.onTransferRemove();
                } else {

                    operationListener.onTransferResponse(transferBean.senderRoomId, transferBean.transferId, transferResult);

                }
            }
        } else if (i == R.id.transfer_refuse_tv) {

            // Set before the call so this tap answers 0; the field keeps 0 afterwards.
            transferResult = 0;

            if(getActivity() instanceof VoiceRoomOperationListener) {

                VoiceRoomOperationListener operationListener = ((VoiceRoomOperationListener) getActivity());
                if (action == ACTION_CONFIRM) {
                    operationListener.onTransferRemove();
                } else {


                    operationListener.onTransferResponse(transferBean.senderRoomId, transferBean.transferId, transferResult);
                }
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.transfer_fragment_layout, null, false);
        ButterKnife.bind(this, root);

        bindArguments();

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing all messages stops the countdown, so close is not called on a destroyed
        // fragment.
        if(timeHandle!=null){
            timeHandle.removeCallbacksAndMessages(null);
            timeHandle = null;
        }

    }


    /**
     * Static and holding a WeakReference, so queued messages do not keep the fragment alive. Once
     * the fragment is collected, messages are dropped.
     */
    public static class TimeHandle extends Handler{

        public static final int MSG_TICK = 1;
        public static final int MSG_CLOSE = 2;

        private WeakReference<TransferFragment> fragmentRef;

        public TimeHandle(TransferFragment fragment){

            fragmentRef = new WeakReference<>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {

            TransferFragment currentFragment = fragmentRef.get();
            if(currentFragment==null){
                return;
            }

            switch (msg.what){

                case MSG_TICK:

                    // Each tick decrements before testing, and the first tick arrives at once.
                    // With remainingTime 5, ticks at 0, 1, 2, 3 and 4 s leave 4, 3, 2, 1 and 0,
                    // and close follows right after the tick at 4 s. A start value of 0 or below
                    // closes at once.
                    currentFragment.remainingTime--;
                    if(currentFragment.remainingTime>0){

                        sendEmptyMessageDelayed(MSG_TICK,1000);

                    }else{
                        sendEmptyMessage(MSG_CLOSE);
                    }

                    break;

                case MSG_CLOSE:
                    currentFragment.close();
                    break;

            }

        }
    }

}
