/*
 * Shows a centered dialog that lists the users of the current game room in a four-column grid,
 * lets the player pick any of them, and sends one invite request for the whole selection. The game
 * config arrives in the arguments built by newInstance. initView reads that config, wires the
 * views and adapter, then starts loadFriends, whose result fills the titles, the grid or an empty
 * message, and sizes the window. Adapter check callbacks keep selectedFriends in step with the
 * grid and refresh the confirm button. A confirm click passes that list to submitInvite, which
 * closes the dialog once the server accepts.
 */
package com.zalvotec.who.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.model.GameFriendModel;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.GridSpacingItemDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.SelectFriendAdapter;
import com.zalvotec.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendDialogFragment extends BaseDialogFragment implements SelectFriendAdapter.OnCheckedChangeListener, View.OnClickListener {
    private RecyclerView friendRecyclerView;
    private SelectFriendAdapter friendAdapter;
    private Button confirmButton;
    private TextView subTitleView;
    private TextView titleView;
    private V2GameConfig gameConfig;
    private EmptyView emptyView;
    /**
     * Friends in the order they were checked; onFriendChecked tests contains before adding, and
     * the list's size drives the confirm button's state and label.
     */
    private ArrayList<GameFriendModel.GameFriend> selectedFriends = new ArrayList<>();

    /**
     * Sets the window width to the screen width less 50dp, lets the height wrap its content (-2 is
     * WRAP_CONTENT) and centers the window.
     */
    private void adjustDialogWindow() {
        int screenHeight = DisplayUtil.getScreenHeight(getActivity());
        int bottomPadding = DisplayUtil.dip2px(getActivity(), 160);
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int menuHeight = screenHeight - bottomPadding;
        int menuWidth = screenWidth - DisplayUtil.dip2px(getActivity(), 50);
        this.getDialog().getWindow().setLayout(menuWidth, -2);
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.select_friend_dialog_layout;
    }

    private void loadFriends() {
        // Requests this room's users for the current user and game type, running the call on an IO
        // thread and the callbacks on the main thread. Needs gameConfig with room and game info,
        // and the views from initView, since onSuccess writes to them.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getGameRoomUsers(UserInfoSPManager.getInstance().getUserId(), gameConfig.getRoomInfo().getRoomId(), gameConfig.getGameConf().getGameTypeId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GameFriendModel>() {
                    @Override
                    protected void onFail(int code, String msg, GameFriendModel model) {
                        WBLogger.e(msg);
                        // On a failed or thrown request, only the shared tips dialog is dismissed;
                        // the titles, grid and empty view keep their layout values.
                        TipsDialog.getInstance().dismissTips();
                    }

                    @Override
                    protected void onSuccess(GameFriendModel data, String msg) {
                        if (data != null) {
                            titleView.setText(data.getTitle());
                            subTitleView.setText(data.getSubTitle());
                            // An empty list shows the empty view with its message and hides the
                            // grid; the window is still sized through resizeDialogWindow with a
                            // size of 0.
                            if (data.getUserList().size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                friendRecyclerView.setVisibility(View.GONE);
                                emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2371));
                            } else {
                                emptyView.setVisibility(View.GONE);
                                friendRecyclerView.setVisibility(View.VISIBLE);
                                friendAdapter.setFriendData(data);
                            }
                            resizeDialogWindow(data.getUserList().size());
                            WBLogger.d(friendRecyclerView.computeVerticalScrollRange() + "-----");
                        }
                    }

                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                        TipsDialog.getInstance().dismissTips();
                    }
                }));
    }

    /**
     * The confirm button is disabled while the list is empty, so at least one friend is selected
     * here. One analytics event is sent per friend, then all uids are posted together as a JSON
     * array string: two friends with uids a and b become ["a","b"].
     */
    private void submitInvite() {
        List<String> uids = new ArrayList<>();
        for (int index = 0; index < selectedFriends.size(); index++) {
            uids.add(selectedFriends.get(index).getUid());
            SensorsAnalyticsUitl.sendInviteNoGame(getContext(), gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType(), gameConfig.getRoomInfo().getRoomId(), selectedFriends.get(index).getUid());
        }
        String uidJsonArray = new Gson().toJson(uids);
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .inviteUsersToRoom(gameConfig.getGameConf().getGameTypeId(), UserInfoSPManager.getInstance().getUserId(), uidJsonArray,
                        gameConfig.getRoomInfo().getRoomId(), gameConfig.getGameConf().getSubType())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Failures and exceptions are only logged; the dialog stays open with its
                        // selection intact, so confirm can be pressed again.
                        WBLogger.e(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.showToast(msg);
                        InviteFriendDialogFragment.this.dismiss();
                        WBLogger.d("msg =====" + data.toString());
                    }
                }));
    }

    /**
     * Stores the config under "gameConfig", the key initData reads back; an instance created any
     * other way lacks that key.
     */
    public static InviteFriendDialogFragment newInstance(V2GameConfig gameConfig) {
        InviteFriendDialogFragment dialogFragment = new InviteFriendDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameConfig", gameConfig);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Zero friends, or a grid that fits, gets a wrap-content height; a grid taller than the screen
     * less 160dp is capped at that height so the list scrolls. The width is the screen width less
     * 50dp in every case.
     */
    private void resizeDialogWindow(int dataSize) {
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int bottomPadding = DisplayUtil.dip2px(getActivity(), 160);
        int screenHeight = DisplayUtil.getScreenHeight(getActivity()) - bottomPadding;
        int menuWidth = screenWidth - DisplayUtil.dip2px(getActivity(), 50);
        if (dataSize == 0) {
            this.getDialog().getWindow().setLayout(menuWidth, -2);
        } else {
            // four friends per row, plus one row of space for the header
            int row = dataSize / 4;
            if (dataSize % 4 != 0) {
                row++;
            }
            // The estimate is 110dp per row plus 110dp, so 3 rows give 440dp, which is converted
            // to pixels and compared with the available height.
            int height = DisplayUtil.dip2px(getContext(), 110 + row * 110);
            if (height > screenHeight) {
                this.getDialog().getWindow().setLayout(menuWidth, screenHeight);
            } else {
                this.getDialog().getWindow().setLayout(menuWidth, -2);
            }
        }
    }

    /**
     * The button is enabled, with the selected background, only while at least one friend is
     * chosen. Its label is the base string alone for none; otherwise the base string, the count
     * and a suffix string are joined directly, so 3 friends put "3" between the two strings.
     */
    private void updateConfirmButton() {
        if (selectedFriends.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.select_bt);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.un_select_bt);
        }
        if (selectedFriends.size() == 0) {
            confirmButton.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1424));
        } else {
            confirmButton.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1424) + selectedFriends.size() + WBContext.getAppContext().getString(R.string.app_str_auto_1987));
        }
    }

    private void initData() {
        // Requires arguments holding a V2GameConfig under "gameConfig"; any value set earlier
        // through setGameConfig is replaced here.
        gameConfig = (V2GameConfig) getArguments().getSerializable("gameConfig");
    }

    @Override
    public void onFriendChecked(boolean checked, int position, GameFriendModel.GameFriend dataItem) {
        if (checked) {
            if (!selectedFriends.contains(dataItem)) {
                dataItem.setChecked(true);
                selectedFriends.add(dataItem);
            }
        } else {
            if (selectedFriends.contains(dataItem)) {
                selectedFriends.remove(dataItem);
            }
        }
        updateConfirmButton();
    }


    /**
     * Returns this for chaining; initView later overwrites the field from the arguments.
     */
    public InviteFriendDialogFragment setGameConfig(V2GameConfig gameConfig) {
        this.gameConfig = gameConfig;
        return this;
    }

    /**
     * Writes into a bound view, so it only works after initView has run; a later loadFriends
     * success also replaces both titles with the server's.
     */
    public InviteFriendDialogFragment setSubTitle(String title) {
        subTitleView.setText(title);
        return this;
    }

    /**
     * Same precondition as setSubTitle.
     */
    public InviteFriendDialogFragment setDialogTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    protected void initView(View view) {
        // Must run before setArguments below, which replaces the whole bundle and carries
        // "gameConfig" over into it.
        initData();
        friendRecyclerView = (RecyclerView) view.findViewById(R.id.rv_select_data);
        confirmButton = (Button) view.findViewById(R.id.wb_select_bt);
        confirmButton.setEnabled(false);
        subTitleView = (TextView) view.findViewById(R.id.select_friend_sub_title);
        titleView = (TextView) view.findViewById(R.id.select_friend_title);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // These four columns match the per-row count in resizeDialogWindow, which the height
        // estimate relies on.
        friendRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        friendRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(this.getContext(), 15.0F), false));
        friendAdapter = new SelectFriendAdapter(this.getContext());
        friendAdapter.setCheckedListener(this);
        friendRecyclerView.setAdapter(friendAdapter);
        confirmButton.setOnClickListener(this);
        // The rebuilt bundle keeps "gameConfig" so later reads still find it, and adds
        // cancelable_oto set to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("cancelable_oto", true);
        bundle.putSerializable("gameConfig", gameConfig);
        setArguments(bundle);
        // Runs last because its callbacks write into the views and adapter set up above.
        loadFriends();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the confirm button submits, but every click is still reported to the analytics
        // tracker.
        if (v.getId() == R.id.wb_select_bt) {
            submitInvite();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A color of 0 is fully transparent, so only the layout's own background shows around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            WBLogger.d("ABSDIALOGFRAGException" + e);
        }
    }
}
