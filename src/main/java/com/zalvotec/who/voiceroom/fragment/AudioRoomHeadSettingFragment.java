/*
 * Shows a dialog, four-fifths of the screen wide, where a coin cost and a player count are picked
 * for a room and then submitted. On view creation it needs a non-empty room id argument; it then
 * builds the views and fetches the current settings, which fill coinList and peopleList and mark
 * the entries that match the saved values. The start button takes either the typed coin amount or
 * the selected coin entry, plus the selected player entry, and posts them. A returned status of 1
 * closes the dialog. Both requests share one CompositeSubscription, which is unsubscribed in
 * onDestroy.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.KeyboardUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioHeadCoinAdapter;
import com.zalvotec.who.voiceroom.adapter.AudioHeadPeopleUpAdapter;
import com.zalvotec.who.voiceroom.bean.HeadGameSettingBean;
import com.zalvotec.who.voiceroom.bean.HeadUploadSettingBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class AudioRoomHeadSettingFragment extends FullSceneBaseDialogFragment {
    /**
     * Argument key for the room id. onViewCreated dismisses the dialog when this key is absent or
     * its value is empty.
     */
    public static final String roomIdKey = "roomId";
    /**
     * Holds the load and submit requests so that onDestroy can cancel them together.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private ImageView ivQuestion;
    private TextView tvCoinNum;
    private RecyclerView recyclerCoin;
    private EditText etCoinNumber;
    private TextView tvPeopleUp;
    private RecyclerView recyclerPeopleNum;
    private TextView tvHeadStart;
    private String roomId;
    private AudioHeadCoinAdapter coinAdapter;
    private AudioHeadPeopleUpAdapter peopleUpAdapter;
    /**
     * Last fetched settings. It stays null until a load succeeds, and the question icon navigates
     * only when it is non-null.
     */
    private HeadGameSettingBean settingBean;
    /**
     * Coin choices shown by coinAdapter. The input touch listener and submitSettings read and
     * write the selected flags on these same entry objects.
     */
    ArrayList<HeadGameSettingBean.HeadSettingCoinData> coinList = new ArrayList<HeadGameSettingBean.HeadSettingCoinData>();
    public ArrayList<HeadGameSettingBean.HeadSettingCoinData> peopleList = new ArrayList<HeadGameSettingBean.HeadSettingCoinData>();

    @Override
    public int getLayoutId() {
        // Width example: a screen 1080 px wide gives 1080 * 4 / 5.0f = 864.0, cast to 864 px.
        matchWidth = false;
        setDialogWidth((int) (DisplayUtil.getScreenWidth(getActivity()) * 4 / 5.0f));
        return R.layout.head_setting_fragment_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here drops any request still in flight, so its callbacks no longer reach
        // this dialog's views.
        subscriptions.unsubscribe();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the room id is missing, the dialog is dismissed before initView, so no view field
        // is assigned and no request is made.
        if (getArguments() != null && getArguments().containsKey(roomIdKey) && !TextUtils.isEmpty(getArguments().getString(roomIdKey))) {
            roomId = getArguments().getString(roomIdKey);
            initView(view);
            loadSettings();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void loadSettings() {
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().getHeadGameSetting(UserInfoSPManager.getInstance().getUserId(), roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<HeadGameSettingBean>() {
            @Override
            protected void onSuccess(HeadGameSettingBean bean, String msg) {
                // Stored even when null, so a null response leaves the question icon doing
                // nothing.
                settingBean = bean;
                if (bean != null) {
                    tvCoinNum.setText(bean.getCostDesc());
                    tvPeopleUp.setText(bean.getPlayerDesc());
                    // The list is cleared before refilling so that a repeated load does not
                    // duplicate entries.
                    coinList.clear();
                    if (bean.getCostList() != null && bean.getCostList().size() > 0) {
                        for (int i = 0; i < bean.getCostList().size(); i++) {
                            // Every cost starts unselected. The next loop then selects each entry
                            // equal to the saved cost, so duplicate values would all be selected.
                            HeadGameSettingBean.HeadSettingCoinData coinData = new HeadGameSettingBean.HeadSettingCoinData(bean.getCostList().get(i), false);
                            coinList.add(coinData);
                        }
                        for (int i = 0; i < coinList.size(); i++) {
                            if (coinList.get(i).getNumber() == bean.getSelectedCost()) {
                                coinList.get(i).setSelected(true);
                            }
                        }
                        // The adapter receives the list only when the server sent at least one
                        // cost. An empty list leaves the adapter's previous content in place.
                        coinAdapter.setCoinList(coinList);
                        // This restores a custom amount. For costs [10, 50, 100] and a saved cost
                        // of 30, nothing matches, so the input shows "30". With a saved cost of
                        // 50, entry 50 is selected and the input is left alone.
                        boolean noSelectCoinData = true;
                        for (int i = 0; i < coinList.size(); i++) {
                            if (coinList.get(i).isSelected()) {
                                noSelectCoinData = false;
                            }
                        }
                        if (noSelectCoinData && bean.getSelectedCost() > 0) {
                            etCoinNumber.setText(bean.getSelectedCost() + "");
                        }
                    }
                    // Player counts follow the same pattern as coins, but there is no typed
                    // fallback for them.
                    peopleList.clear();
                    if (bean.getPlayerList() != null && bean.getPlayerList().size() > 0) {
                        for (int i = 0; i < bean.getPlayerList().size(); i++) {
                            HeadGameSettingBean.HeadSettingCoinData coinData = new HeadGameSettingBean.HeadSettingCoinData(bean.getPlayerList().get(i), false);
                            peopleList.add(coinData);
                        }
                        for (int i = 0; i < peopleList.size(); i++) {
                            if (peopleList.get(i).getNumber() == bean.getSelectedPlayerCount()) {
                                peopleList.get(i).setSelected(true);
                            }
                        }
                        peopleUpAdapter.setCoinList(peopleList);
                    }
                }
            }

            // Load failures and exceptions are ignored, so the lists stay empty. A submit then
            // stops at the player-count toast.
            @Override
            protected void onFail(int code, String msg, HeadGameSettingBean bean) {

            }

            @Override
            protected void onException(Throwable t) {

            }
        }));

    }

    private void submitSettings() {
        // -1 means nothing chosen. A typed amount wins over the list: "  25 " is trimmed to 25,
        // while "0" or "abc" falls through to the selected coin entry.
        int coinSelect = -1;
        String et=etCoinNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(et)&& StringUtil.isDigits(et) && Integer.parseInt(et)>0 ) {
            coinSelect = Integer.parseInt(et);
        } else {
            // If several entries are selected, the last one in the list wins.
            for (int i = 0; i < coinList.size(); i++) {
                if (coinList.get(i) != null && coinList.get(i).isSelected()) {
                    coinSelect = coinList.get(i).getNumber();
                }
            }
        }
        // With no positive coin value, a toast is shown and no request is sent.
        if (coinSelect <= 0) {
            ToastManager.show(getResources().getString(R.string.voice_room_head_setting_coin_none));
            return;
        }
        // The player count comes only from the list selection, again keeping the last selected
        // entry.
        int peopleSelect = -1;
        for (int i = 0; i < peopleList.size(); i++) {
            if (peopleList.get(i) != null && peopleList.get(i).isSelected()) {
                peopleSelect = peopleList.get(i).getNumber();
            }
        }
        if (peopleSelect <= 0) {
            ToastManager.show(getResources().getString(R.string.voice_room_head_people_up));
            return;
        }
        // Posts the user id, the room id and the two chosen numbers.
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().operateHeadGame(UserInfoSPManager.getInstance().getUserId(), roomId, coinSelect, peopleSelect).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<HeadUploadSettingBean>() {
            @Override
            protected void onSuccess(HeadUploadSettingBean bean, String msg) {
                if (bean != null) {
                    // Only status 1 closes the dialog. The server's reason is shown as a toast for
                    // any status.
                    if (bean.getStatus() == 1) {
                        dismissAllowingStateLoss();
                    }
                    ToastManager.show(bean.getReason());
                }
            }

            @Override
            protected void onFail(int code, String msg, HeadUploadSettingBean bean) {
                // Empty failure messages produce no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastManager.show(msg);
                }
            }

            @Override
            protected void onException(Throwable t) {
                if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                    ToastManager.show(t.getMessage());
                }
            }
        }));

    }

    private void initView(View rootView) {
        ivQuestion = (ImageView) rootView.findViewById(R.id.iv_question);
        tvCoinNum = (TextView) rootView.findViewById(R.id.tv_coin_num);
        recyclerCoin = (RecyclerView) rootView.findViewById(R.id.recycler_coin);
        etCoinNumber = (EditText) rootView.findViewById(R.id.et_coin_number);
        tvPeopleUp = (TextView) rootView.findViewById(R.id.tv_people_up);
        recyclerPeopleNum = (RecyclerView) rootView.findViewById(R.id.recycler_people_num);
        tvHeadStart = (TextView) rootView.findViewById(R.id.tv_head_start);
        // Touching the coin input unselects every coin entry, so a typed amount and a list choice
        // are never both active. Returning false leaves the touch to the EditText, so it still
        // takes focus.
        etCoinNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                for (int i = 0; i < coinList.size(); i++) {
                    coinList.get(i).setSelected(false);
                }
                coinAdapter.notifyDataSetChanged();
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerCoin.setLayoutManager(layoutManager);
        coinAdapter = new AudioHeadCoinAdapter(getContext());
        // Picking a coin entry hides the keyboard and empties the input. submitSettings prefers
        // typed text, so clearing it makes the picked entry the value that is submitted.
        coinAdapter.setOnHeadCoinSelectListener(new AudioHeadCoinAdapter.OnHeadCoinSelectListener() {
            @Override
            public void onCoinSelected() {
                KeyboardUtil.hideKeyboard(etCoinNumber, getContext());
                etCoinNumber.clearFocus();
                etCoinNumber.setText("");
            }
        });
        recyclerCoin.setAdapter(coinAdapter);

        LinearLayoutManager pepoleLayoutManager = new LinearLayoutManager(getContext());
        pepoleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerPeopleNum.setLayoutManager(pepoleLayoutManager);
        peopleUpAdapter = new AudioHeadPeopleUpAdapter(getContext());
        recyclerPeopleNum.setAdapter(peopleUpAdapter);

        tvHeadStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so any toast is not hidden behind it.
                KeyboardUtil.hideKeyboard(etCoinNumber, getContext());
                submitSettings();
            }
        });
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the settings load succeeds, tapping the icon does nothing.
                if (settingBean != null) {
                    WBRouter.navigate(getContext(), settingBean.getOpt());
                }
            }
        });
    }
}
