/*
 * Base fragment for a game room's waiting screen. It binds the observer-count label, the user's
 * own observer-seat image, and the observer and seat lists. It then reacts to EventBus events on
 * the main thread. MQTT messages with cmd "countDown", "getObserverNum" or "roominfo" and cd "0"
 * drive the presenter's countdown, the observer count and room refreshes. Clicking an empty seat
 * or the own image sends "selectPosition" through gameConfig's topic. initViews must run before
 * initObserverList and setListeners. Subclasses must assign presenter and seats, since onDestroy
 * and the handlers use them without null checks.
 */
package com.zalvotec.who.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.RoomBody;
import com.zalvotec.bean.RoomSeat;
import com.zalvotec.bean.RoomUser;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.presenter.PreparePresenter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.widget.DividerItemDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.PrepareAdapter;
import com.zalvotec.who.adapter.PrepareObserverAdapter;
import com.zalvotec.who.event.MqttRevMessageEvent;
import com.zalvotec.who.event.ReceivePositionEvent;
import com.zalvotec.who.event.RoomPositionEvent;
import com.zalvotec.who.listener.RecyclerItemClickListener;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePrepareFragment extends BaseFragment implements PrepareAdapter.OnAvatarClickListener{
    // 旁观房间人数
    protected TextView observerNumText;
    // 我的头像
    protected ImageView mineImage;
    // 旁观列表
    protected RecyclerView observerRecyclerView;
    // 座位展示
    protected RecyclerView seatRecyclerView;

    /**
     * Never created here, so a subclass supplies it. It is read by onAvatarClick and the
     * RoomPositionEvent handler, and passed to presenter.refreshRoom.
     */
    protected List<RoomSeat> seats;
    /**
     * Created in initObserverList as the same instance the adapter holds, so changing it in place
     * and calling refreshObservers is enough to redraw.
     */
    protected List<RoomUser> observers;
    protected PrepareObserverAdapter observerAdapter;

    protected GridLayoutManager gridLayoutManager;
    protected LinearLayoutManager linearLayoutManager;

    // 倒计时逻辑
    protected PreparePresenter presenter;
    // 判断是否是旁观者
    protected boolean isObserver;
    /**
     * Set from the "config" argument in onCreate and stays null without arguments; both click
     * handlers dereference it.
     */
    protected V2GameConfig gameConfig;
    // 我的相信信息
    protected RoomUser mine;

    /**
     * Same formatting as setObserverNum; called by the getObserverNum message branch.
     */
    private void setObserverNumText(int num) {
        observerNumText.setText(getResources().getString(R.string.str_observer_num, num));
    }

    public void setObserverNum(int num) {
        observerNumText.setText(getResources().getString(R.string.str_observer_num, num));
    }

    // 更新自己的信息，如果是旁观者则展示自己头像，否则清除头像背景
    public void updateMine(RoomUser mine, boolean isObserver) {
        this.isObserver = isObserver;
        this.mine = mine;
        // mine must be non-null here. The non-observer branch clears only the background, not the
        // image itself.
        if (isObserver) {
            Glide.with(this).load(mine.avatarUrl).transform(new CropCircleTransformation()).into(mineImage);
            mineImage.setBackgroundResource(R.drawable.mine_obsr_circle);
        } else {
            // setBackground exists from API 16 (JELLY_BEAN); older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mineImage.setBackground(null);
            } else {
                mineImage.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Needs observerRecyclerView from initViews. Each call replaces observers and the adapter, and
     * adds one more divider decoration.
     */
    protected void initObserverList() {
        observers = new ArrayList<>();
        observerAdapter = new PrepareObserverAdapter(getActivity(), observers);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        observerRecyclerView.setLayoutManager(linearLayoutManager);
        observerRecyclerView.setAdapter(observerAdapter);
        observerRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_divider_decoration)));
    }

    protected void initViews(View rootView) {
        // A null root fails fast here instead of later on findViewById.
        if (rootView == null) {
            throw new IllegalStateException("Layout is required to include a root View");
        }
        observerNumText = (TextView) rootView.findViewById(R.id.num_observer);
        mineImage = (ImageView) rootView.findViewById(R.id.img_mine);
        observerRecyclerView = (RecyclerView) rootView.findViewById(R.id.observer_view);
        seatRecyclerView = (RecyclerView) rootView.findViewById(R.id.seat_view);
    }

    // 显示观战位图片
    public void showObserverSeat() {
        mineImage.setImageResource(R.drawable.img_observer_seat);
    }

    // 关闭掉观战位置
    public void disableObserverSeat() {
        mineImage.setImageResource(R.drawable.img_observer_seat_unenable);
    }

    protected void setListeners() {
        mineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An observer opens their own profile. Otherwise the user asks for the observer
                // position with a room-only body, and the presenter is unsubscribed.
                if (isObserver) {
                    // 点击自己头像展示个人信息
                    AppRuntimeUtils.showUserInfo(getActivity(), mine.uid, 1);
                } else {
                    // 不是旁观者时，发送选择观战位置的消息
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "selectPosition", RoomUtils.buildRoomOnlyJson(gameConfig.getRoomInfo().getRoomId()), gameConfig);
                    presenter.unsubscribe();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        observerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are dropped so observers.get is never called with them.
                if (position < 0) return;
                if (observers.get(position) != null) {
                    AppRuntimeUtils.showUserInfo(getActivity(), observers.get(position).uid, 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    // 座位点击的回调
    @Override
    public void onAvatarClick(int position) {
        // An occupied seat opens the occupant's profile with options. An empty seat sends
        // selectPosition with that seat's positionId and the room id.
        if (seats.get(position).userInfo != null) {
            // 位置有人则查看用户信息
            AppRuntimeUtils.showUserInfoWithOptions(getActivity(), seats.get(position).userInfo.uid, 1, true, true);
        } else {
            // 位置无人则占位
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "selectPosition", RoomUtils.buildMoveToPositionJson(seats.get(position).positionId, gameConfig.getRoomInfo().getRoomId()), gameConfig);
        }
    }

    // 刷新旁观者列表
    public void refreshObservers() {
        observerAdapter.notifyDataSetChanged();
    }

    // 生命周期开始
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            gameConfig = (V2GameConfig) getArguments().getSerializable("config");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // presenter must be assigned by now, or this call throws.
        presenter.stopCountdown();
    }

    // 生命周期结束

    public void onEventMainThread(RoomPositionEvent event) {
        // Scans every seat for the stored user id; a later match overwrites an earlier one. When
        // the user is not seated, null is posted. Example: if seat index 2 holds the user and has
        // positionId "3", a ReceivePositionEvent with "3" is posted.
        String position = null;
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).userInfo != null && UserInfoSPManager.getInstance().getUserId().equals(seats.get(i).userInfo.uid)) {
                position = seats.get(i).positionId;
            }
        }
        EventBus.getDefault().post(new ReceivePositionEvent(position));
    }

    /**
     * Empty hook for subclasses, called when a countDown message carries limitTime of 0 or less.
     */
    public void onCountDownEnd() {

    }

    /**
     * Empty hook for subclasses, called just before the presenter shows and starts a positive
     * countdown.
     */
    public void onCountDownStart() {

    }

    public void onEventMainThread(MqttRevMessageEvent info) {
        MqttRevMessage data = info.getMqttRevMessage();
        // 处理倒计时、旁观人数和房间信息消息
        if (TextUtils.equals(data.cmd, "countDown") && TextUtils.equals(data.cd, "0")) {
            try {
                JSONObject countDownObj = new JSONObject(data.getBodyString());
                // A missing roomId or limitTime throws JSONException and skips the rest. Example:
                // limitTime 30 calls onCountDownStart, then showCountdown(30) and
                // startCountdown(30); limitTime 0 calls only onCountDownEnd.
                String roomId = countDownObj.getString("roomId");
                if (!TextUtils.isEmpty(roomId)) {
                    int cd = countDownObj.getInt("limitTime");
                    if (cd <= 0) {
                        onCountDownEnd();
                    } else {
                        onCountDownStart();
                        // 自己实现倒计时
                        presenter.showCountdown(cd);
                        presenter.startCountdown(cd);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获取旁观者数量
        if (TextUtils.equals(data.cmd, "getObserverNum") && TextUtils.equals(data.cd, "0")) {
            try {
                JSONObject obj = new JSONObject(data.getBodyString());
                // A missing observerNum throws JSONException, and the label keeps its previous
                // text.
                int num = obj.getInt("observerNum");
                setObserverNumText(num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 房间信息,刷新页面
        if (TextUtils.equals(data.cmd, "roominfo") && TextUtils.equals(data.cd, "0")) {
            // The body is parsed into RoomBody and handed to the presenter together with the live
            // seats and observers lists for it to update.
            RoomBody roomBody = data.getBody(RoomBody.class);
            presenter.refreshRoom(roomBody, seats, observers);
        }
    }
}
