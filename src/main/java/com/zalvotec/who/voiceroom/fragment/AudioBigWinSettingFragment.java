/*
 * Bottom sheet that loads a room's big-win gear list for the current user, marks the entry the
 * server reports as selected, and lets the user pick an entry and confirm it or close the mode. A
 * missing or empty room id, a failed load or an empty list each dismiss the sheet. Confirm sends
 * nothing until a location id exists; both buttons call setBigWinMode with their operation code,
 * toast the server's reason, and dismiss only when the returned status is 1. Both requests are
 * added to the inherited compositeSubscription.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioBigWinSettingAdapter;
import com.zalvotec.who.voiceroom.bean.BigWinSettingBean;
import com.zalvotec.who.voiceroom.bean.BigWinSettingChangeBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

public class AudioBigWinSettingFragment extends BaseBottomSheetDialogFragment {

    /**
     * Argument key for the room id; an absent or empty value dismisses the sheet in onViewCreated.
     */
    public static final String ROOM_ID_KEY = "roomId";
    /**
     * Operation codes passed as the last argument of setBigWinMode.
     */
    private static final int OPT_CONFIRM = 1;//确认
    private static final int OPT_CLOSE = 2;//关闭

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private TextView closeButton;
    private AudioBigWinSettingAdapter adapter;
    private String roomId;
    /**
     * Set from the server's selected id on load and from the adapter's selection callback; it is
     * sent with both confirm and close.
     */
    private String selectedLocationId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.audio_big_win_fragment_layout, null, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.bigwin_recycler);
        closeButton = (TextView) v.findViewById(R.id.tv_close);
        confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioBigWinSettingAdapter(getContext());
        // Any selection switches the confirm button to its active background and records the
        // chosen id.
        adapter.setOnBigWinSettingSelectListener(new AudioBigWinSettingAdapter.OnBigWinSettingSelectListener() {
            @Override
            public void onSettingSelected(String locationId) {
                confirmButton.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.bg_bigwin_setting_confirm)
                );
                selectedLocationId = locationId;
            }
        });
        recyclerView.setAdapter(adapter);
        bindClickListeners();
        return v;
    }

    private void bindClickListeners(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With no selection, the click is only tracked and no request is sent.
                if (TextUtils.isEmpty(selectedLocationId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                } else {
                    submitSelection(OPT_CONFIRM);
                }
                // The tracking call also runs after a submit, so both branches record the click.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Close sends the current selection too, which may still be null or empty.
                submitSelection(OPT_CLOSE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The check runs here instead of in onCreateView, so the views used by the load callbacks
        // already exist.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(ROOM_ID_KEY))) {
            dismissAllowingStateLoss();
        } else {
            roomId = getArguments().getString(ROOM_ID_KEY);
            loadSettings(roomId);
        }
    }

    private void submitSelection(int opt) {
        compositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService()
                        .setBigWinMode(UserInfoSPManager.getInstance().getUserId(), roomId, selectedLocationId, opt)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<BigWinSettingChangeBean>() {
                            @Override
                            protected void onSuccess(BigWinSettingChangeBean data, String msg) {
                                // A null body shows no toast and leaves the sheet open.
                                if (data == null) {
                                    return;
                                }
                                // Status 1 dismisses the sheet; the reason toast is shown for
                                // every non-null response, successful or not.
                                if (data.getStatus() == 1) {//成功后关闭
                                    dismissAllowingStateLoss();
                                }
                                ToastManager.show(data.getReason());
                            }

                            // Request failures and exceptions leave the sheet open and show
                            // nothing.
                            @Override
                            protected void onFail(int errCode, String errMsg, BigWinSettingChangeBean data) {

                            }

                            @Override
                            protected void onException(Throwable e) {

                            }
                        })
        );
    }

    private void loadSettings(String roomId) {
        compositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService()
                        .getBigWinGears(UserInfoSPManager.getInstance().getUserId(), roomId)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(
                                new V2ApiResultCallBack<BigWinSettingBean>() {
                                    @Override
                                    protected void onFail(int errorCode, String msg, BigWinSettingBean data) {
                                        dismissAllowingStateLoss();
                                    }

                                    @Override
                                    protected void onSuccess(BigWinSettingBean data, String msg) {
                                        // An empty or missing list leaves nothing to choose from,
                                        // so the sheet closes.
                                        if (data == null || data.getList() == null || data.getList().size() <= 0) {
                                            dismissAllowingStateLoss();
                                        } else {
                                            // Starts with the inactive background; the loop
                                            // switches it to active only when an entry matches the
                                            // server's selection.
                                            confirmButton.setBackgroundDrawable(
                                                    getResources().getDrawable(R.drawable.bg_bigwin_setting_cancel)
                                            );
                                            // Example: with server selection "B" and entries A, B,
                                            // C, only B is marked selected and confirm becomes
                                            // active; a selection that matches no entry leaves
                                            // every entry unselected while still allowing confirm.
                                            selectedLocationId = data.getSelectedLocationId();
                                            // 选中的背景
                                            for (int i = 0; i < data.getList().size(); i++) {
                                                BigWinSettingBean.BigWinSettingData settingData = data.getList().get(i);
                                                if (settingData.getLocationId().equals(selectedLocationId)) {
                                                    data.getList().get(i).setSelected(true);
                                                    confirmButton.setBackgroundDrawable(
                                                            getResources().getDrawable(R.drawable.bg_bigwin_setting_confirm)
                                                    );
                                                } else {
                                                    data.getList().get(i).setSelected(false);
                                                }

                                            }
                                            adapter.setSettingData(data.getList());
                                            // The close button is shown only when gameStatus is 1.
                                            if (data.getGameStatus() == 1) {
                                                closeButton.setVisibility(View.VISIBLE);
                                            } else {
                                                closeButton.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onException(Throwable t) {
                                        // Unlike a failed submit, a failed load dismisses the
                                        // sheet.
                                        dismissAllowingStateLoss();
                                    }


                                })
        );
    }
}
