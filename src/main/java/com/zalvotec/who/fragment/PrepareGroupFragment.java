/*
 * Runs the grouped preparation screen, where players pick the red or the blue camp before a game
 * starts. The inherited gameConfig, seats, presenter and observer helpers come from the base
 * class. onCreateView binds the views, and onActivityCreated then builds the presenter, the seat
 * grid and the listeners, so the seat setup relies on views that are already bound. A tap on a
 * camp sends a selectCamp message over MQTT. The view callbacks then redraw the camp highlight,
 * the timer and the seat grid.
 */
package com.zalvotec.who.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvotec.bean.RoomSeat;
import com.zalvotec.protocol.presenter.PrepareGroupPresenter;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.PrepareGroupAdapter;
import com.zalvotec.who.mvp.view.PrepareGroupView;

import java.util.ArrayList;

/**
 * 分组准备模式
 *
 */
public class PrepareGroupFragment extends BasePrepareFragment implements PrepareGroupView {

    private final static String TAG = PrepareGroupFragment.class.getSimpleName();

    @BindView(R.id.seat_view)
    RecyclerView seatView;

    @BindView(R.id.txt_count_down)
    TextView tvCountDown;

    @BindView(R.id.count_down_layout)
    ViewGroup countDownLayout;

    @BindView(R.id.txt_select_group)
    TextView txtSelectGroup;

    @BindView(R.id.red_group)
    RelativeLayout redGroupLayout;

    /**
     * Overlay frame of the red camp, named as it stands; the camp that is not chosen gets the
     * img_prepare_mongolia drawable here, and the chosen one gets none.
     */
    @BindView(R.id.red_group_foreground)
    FrameLayout readGroupForeground;

    @BindView(R.id.img_red_group_check)
    ImageView redGroupCheck;

    @BindView(R.id.blue_group)
    RelativeLayout blueGroupLayout;

    @BindView(R.id.blue_group_foreground)
    FrameLayout blueGroupForeground;

    @BindView(R.id.img_blue_group_check)
    ImageView blueGroupCheck;

    private PrepareGroupAdapter adapter;
    private Unbinder unbinder;

    /**
     * The selected camp gets the img_group_selected background and its check mark, while the other
     * camp loses its background and is covered by the overlay. setBackground needs API 16 and
     * getDrawable with a theme needs API 21; older devices take the deprecated calls.
     */
    private void showBlueGroupSelected() {
        redGroupCheck.setVisibility(View.GONE);
        blueGroupCheck.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 16) {
            redGroupLayout.setBackground(null);
        } else {
            redGroupLayout.setBackgroundDrawable(null);
        }
        blueGroupLayout.setBackgroundResource(R.drawable.img_group_selected);
        blueGroupForeground.setForeground(null);
        if (Build.VERSION.SDK_INT >= 21) {
            readGroupForeground.setForeground(getResources().getDrawable(R.drawable.img_prepare_mongolia, null));
        } else {
            //noinspection deprecation
            readGroupForeground.setForeground(getResources().getDrawable(R.drawable.img_prepare_mongolia));
        }
    }

    /**
     * Each of the three highlight methods sets all six views (two checks, two backgrounds, two
     * overlays), so every state fully replaces the previous one whatever order they are called in.
     */
    private void showRedGroupSelected() {
        redGroupCheck.setVisibility(View.VISIBLE);
        blueGroupCheck.setVisibility(View.GONE);
        redGroupLayout.setBackgroundResource(R.drawable.img_group_selected);
        if (Build.VERSION.SDK_INT >= 16) {
            blueGroupLayout.setBackground(null);
        } else {
            blueGroupLayout.setBackgroundDrawable(null);
        }
        readGroupForeground.setForeground(null);
        if (Build.VERSION.SDK_INT >= 21) {
            blueGroupForeground.setForeground(getResources().getDrawable(R.drawable.img_prepare_mongolia, null));
        } else {
            //noinspection deprecation
            blueGroupForeground.setForeground(getResources().getDrawable(R.drawable.img_prepare_mongolia));
        }
    }

    private void initPresenter() {
        presenter = new PrepareGroupPresenter();
        presenter.attachView(this);
    }

    /**
     * Makes one empty RoomSeat per configured position; with a positionNum of 8 the two-column
     * grid shows 4 rows. It needs gameConfig and the bound seatView, so it runs only after
     * onCreateView.
     */
    private void initSeats() {
        seats = new ArrayList<>();
        for (int i = 0; i < gameConfig.getGameConf().getRoomPrepareState().getViewConfig().getPositionNum(); i++) {
            seats.add(new RoomSeat());
        }
        adapter = new PrepareGroupAdapter(getActivity(), seats);
        adapter.setPrepareView(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        seatView.setLayoutManager(gridLayoutManager);
        seatView.setAdapter(adapter);
    }

    /**
     * The config goes into the arguments under the "config" key, so it survives the fragment being
     * recreated.
     */
    public static PrepareGroupFragment newInstance(V2GameConfig config) {
        PrepareGroupFragment fragment = new PrepareGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void clearGroupSelection() {
        redGroupCheck.setVisibility(View.GONE);
        blueGroupCheck.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 16) {
            redGroupLayout.setBackground(null);
        } else {
            redGroupLayout.setBackgroundDrawable(null);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            blueGroupLayout.setBackground(null);
        } else {
            blueGroupLayout.setBackgroundDrawable(null);
        }
        readGroupForeground.setForeground(null);
        blueGroupForeground.setForeground(null);
    }

    @Override
    public void updateCountDown(final int second) {
        // The update is posted to the UI thread because the view must be touched there. The outer
        // check skips posting when there is no activity. A second of 5 fills the str_prepare_time
        // text with 5, and 0 ends the countdown.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0 marks the end of the countdown and swaps the timer for the select-group
                    // hint. Attachment and the view are checked again because the fragment may be
                    // removed or its view destroyed between posting and running.
                    if (!isAdded() || getView() == null) {
                        return;
                    }
                    if (second == 0) {
                        onCountDownEnd();
                    } else {
                        if (!isDetached()) {
                            tvCountDown.setText(getResources().getString(R.string.str_prepare_time, second));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPrepareChanged(boolean isPrepare, String group) {
        // Group "0" highlights red and "1" highlights blue; any other value, including null,
        // clears the highlight. These match the codes that selectRedGroup and selectBlueGroup
        // send. Leaving the prepared state brings back the observer seat and removes any
        // highlight.
        if (isPrepare) {
            disableObserverSeat();
            if ("0".equals(group)) {
                showRedGroupSelected();
            } else if ("1".equals(group)) {
                showBlueGroupSelected();
            } else {
                clearGroupSelection();
            }
        } else {
            showObserverSeat();
            clearGroupSelection();
        }
    }

    /**
     * The countdown and the select-group hint take turns: onCountDownEnd shows the hint, and
     * onCountDownStart shows the timer again.
     */
    @Override
    public void onCountDownEnd() {
        countDownLayout.setVisibility(View.GONE);
        txtSelectGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshSeats() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCountDownStart() {
        countDownLayout.setVisibility(View.VISIBLE);
        txtSelectGroup.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter is attached before the seats are built, and both use state that exists
        // only once the view is bound and the config is available.
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        initSeats();
        initObserverList();
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepare_group, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound fields and click
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if the bindings were already cleared; the catch only prints that failure,
        // so view destruction goes on.
        try{
            if (unbinder != null){
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.red_group)
    public void selectRedGroup() {
        // Only the selectCamp request is sent here; the highlight changes later, through
        // onPrepareChanged.
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "selectCamp", RoomUtils.buildCampJson("0", gameConfig.getRoomInfo().getRoomId()), gameConfig);
    }

    @OnClick(R.id.blue_group)
    public void selectBlueGroup() {
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "selectCamp", RoomUtils.buildCampJson("1", gameConfig.getRoomInfo().getRoomId()), gameConfig);
    }
}
