/*
 * Runs the standard preparation screen, where each player toggles ready with a single button.
 * onCreateView binds the views. onActivityCreated then builds the presenter, a three-column seat
 * grid and the listeners from the config inherited from the base class. A tap sends a prepare
 * message over MQTT. onPrepareChanged switches the button image and the observer seat state. An
 * incoming prepare message with cd "0" forces the cancel image and hides the timer.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvotec.bean.RoomSeat;
import com.zalvotec.protocol.presenter.PrepareStandardPresenter;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.PrepareStandardAdapter;
import com.zalvotec.who.event.MqttRevMessageEvent;
import com.zalvotec.who.mvp.view.PrepareStandardView;

import java.util.ArrayList;

/**
 * 标准准备模式
 *
 */
public class PrepareStandardFragment extends BasePrepareFragment implements PrepareStandardView {
    private final static String TAG = PrepareStandardFragment.class.getSimpleName();
    @BindView(R.id.seat_view)
    RecyclerView seatView;
    @BindView(R.id.txt_count_down)
    TextView tvCountDown;
    @BindView(R.id.btn_prepare)
    FrameLayout btnPrepare;
    private PrepareStandardAdapter adapter;
    private Unbinder unbinder;

    /**
     * Android recreates fragments through a public no-argument constructor; callers should pass
     * the config through newInstance.
     */
    public PrepareStandardFragment() {
    }

    public static PrepareStandardFragment newInstance(V2GameConfig config) {
        PrepareStandardFragment fragment = new PrepareStandardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initPresenter() {
        presenter = new PrepareStandardPresenter();
        presenter.attachView(this);
    }

    private void initSeats() {
        seats = new ArrayList<>();
        // One seat per configured position; a positionNum of 9 fills a 3x3 grid.
        for (int i = 0; i < gameConfig.getGameConf().getRoomPrepareState().getViewConfig().getPositionNum(); i++) {
            seats.add(new RoomSeat());
        }
        adapter = new PrepareStandardAdapter(getActivity(), seats);
        adapter.setPrepareView(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        seatView.setLayoutManager(gridLayoutManager);
        seatView.setAdapter(adapter);
    }

    @Override
    public void updateCountDown(final int second) {
        // The update is posted to the UI thread; 0 hides the timer, and any other value, such as
        // 12, fills the str_prepare_time text.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (second == 0) {
                        onCountDownEnd();
                    } else {
                        tvCountDown.setText(getResources().getString(R.string.str_prepare_time, second));
                    }
                }
            });

        }
    }

    @Override
    public void onPrepareChanged(boolean isPrepare, String group) {
        // The button image follows the prepared state: the cancel image while prepared and the
        // prepare image otherwise. The observer seat is disabled or shown to match.
        if (isPrepare) {
            disableObserverSeat();
            showCancelButton();
        } else {
            showObserverSeat();
            showPrepareButton();
        }
    }

    @Override
    public void onCountDownEnd() {
        tvCountDown.setVisibility(View.GONE);
    }

    @Override
    public void refreshSeats() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCountDownStart() {
        tvCountDown.setVisibility(View.VISIBLE);
    }

    public void showCancelButton() {
        btnPrepare.setBackgroundResource(R.drawable.bitmap_standard_cancel);

    }

    public void showPrepareButton() {
        btnPrepare.setBackgroundResource(R.drawable.bitmap_standard_prepare);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        initSeats();
        initObserverList();
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepare_standard, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind throws an IllegalStateException; it is caught and printed so the rest of
        // view teardown continues.
        try{
            if (unbinder != null){
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(MqttRevMessageEvent event) {
        // The base class handles the event first. Only a prepare command whose cd equals "0" acts
        // here; other commands and cd values change nothing in this method.
        super.onEventMainThread(event);
        if (TextUtils.equals(event.getMqttRevMessage().cmd, "prepare")) {
            if (TextUtils.equals(event.getMqttRevMessage().cd, "0")) {
                showCancelButton();
                onCountDownEnd();
            }
        }
    }

    @OnClick(R.id.btn_prepare)
    public void prepare() {
        // The same prepare message, carrying only the room id, is sent on every tap whatever the
        // current state; the button image changes only through the callbacks.
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "prepare", RoomUtils.buildRoomUidJson(gameConfig.getRoomInfo().getRoomId()), gameConfig);
    }
}
