/*
 * Shows a room's blacklist with a count out of a maximum, and lets the user take people off it.
 * onCreate builds the adapter, then handleIntent reads the room id and starts loadBlackList, whose
 * result fills both the list and the toolbar counter. A long press asks for confirmation,
 * removeUser calls the server, and only on success removeUserFromList drops the row locally and
 * lowers the stored count; a tap opens the user's profile. The screen slides in from the bottom,
 * and both finish and back slide it out again.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.BlackListAdapter;
import com.zalvotec.who.voiceroom.bean.BlackListBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.IntentManager;

import java.util.ArrayList;

public class AudioBlackListActivity extends BaseActivity {

    public static final String EXTRA_ROOM_ID = "ROOM_ID";

    @BindView(R2.id.black_list_recycler)
    RecyclerView blackListRecycler;
    @BindView(R2.id.wb_toolbar_second_title)
    TextView blackCounterTv;

    BlackListAdapter blackListAdapter;
    String roomId;
    /**
     * Last loaded response; its count and max feed the counter, and removeUserFromList lowers
     * count locally instead of reloading.
     */
    BlackListBean blackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-up entry animation; finish and onBackPressed use the matching slide-down.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.audio_black_list_activity_layout);
        ButterKnife.bind(this);
        // The adapter must exist before handleIntent starts the load, because a successful load
        // hands its data to the adapter.
        initRecycler();
        handleIntent();
    }

    public void loadBlackList() {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .getBlacklist(roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BlackListBean>() {

                    @Override
                    protected void onSuccess(BlackListBean data, String msg) {
                        // Stored even when null; updateCounter then does nothing.
                        blackList = data;
                        showBlackList(data);
                        // Empty state 21 only shows for a non-null, empty list; a null response or
                        // a null list just hides the placeholder.
                        if (data != null && data.list != null && data.list.size() <= 0) {
                            getEmptyManager().show(21);
                        } else {
                            getEmptyManager().hide();
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String message, BlackListBean data) {
                        ToastManager.showToast(message);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        getEmptyManager().hide();
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            ToastManager.showToast(throwable.getMessage());
                        }
                    }
                }));
    }

    public void initRecycler() {
        blackListAdapter = new BlackListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        blackListRecycler.setLayoutManager(layoutManager);
        blackListRecycler.setAdapter(blackListAdapter);
        // A long press asks before removing; a plain tap opens the profile instead.
        blackListAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserInfo>() {
            @Override
            public void onItemLongClick(View view, UserInfo data, int pos) {
                confirmRemoveUser(data);
            }
        });
        blackListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserInfo>() {
            @Override
            public void onItemClick(View view, UserInfo data, int pos) {
                IntentManager.openUserDetailWithOptions(
                        AudioBlackListActivity.this,
                        data.uid,
                        String.valueOf(GameType.LIVE_ROOM.getValue()),
                        true,
                        -1,
                        false,
                        false,
                        false
                );
            }
        });
    }

    public void removeUser(UserInfo info) {
        // Captured for the callback, which finds the row again by uid.
        final UserInfo user = info;
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .removeFromBlacklist(roomId, user.uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.showToast(msg);
                        // The list only changes after the server agrees; the fail and exception
                        // paths just show a toast.
                        removeUserFromList(user);
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonElement data) {
                        ToastManager.showToast(message);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            ToastManager.showToast(throwable.getMessage());
                        }
                    }
                }));
    }

    public void confirmRemoveUser(UserInfo info) {
        final UserInfo user = info;
        SimpleAlertDialog dialog = new SimpleAlertDialog(
                this,
                WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2263),
                "",
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.cancel));
        // Only the accept listener is set here, and it is the only path to removeUser.
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                removeUser(user);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    public void removeUserFromList(UserInfo user) {
        // Works on the adapter's own list, so the removal changes what is shown without a reload.
        ArrayList<UserInfo> data = (ArrayList<UserInfo>) blackListAdapter.getData();
        if (data != null) {
            int pos = -1;
            int index = 0;
            // Matches by uid, not by object identity; the loop always runs to the end, so with
            // duplicate uids the last match is the one removed.
            for (UserInfo u : data) {
                if (TextUtils.equals(u.uid, user.uid)) {
                    pos = index;
                }
                index++;
            }
            if (pos != -1) {
                // The count is lowered and shown before the row goes, e.g. 3/50 becomes 2/50; a
                // uid that is not found changes neither.
                blackList.count--;
                updateCounter();
                data.remove(pos);
                blackListAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateCounter() {
        if (blackList == null) {
            return;
        }
        // Shown as count/max, for example "2/50".
        blackCounterTv.setText(String.valueOf(blackList.count) + "/" + String.valueOf(blackList.max));
    }

    public void showBlackList(BlackListBean data) {
        if (data == null) {
            return;
        }
        // The counter is set even when list is null; the adapter then keeps its previous rows.
        blackCounterTv.setText(String.valueOf(data.count) + "/" + String.valueOf(data.max));
        if (data.list != null) {
            blackListAdapter.setData(data.list);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, and the slide-down set after super.finish replaces the
        // default exit animation.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    public void handleIntent() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        // The loading placeholder stays until onSuccess shows the empty state or hides it, or
        // onException hides it.
        getEmptyManager().showLoading(true);
        loadBlackList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide-down exit as finish.
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @OnClick(R2.id.wb_toolbar_back)
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Bound only to the toolbar back button; the click is reported to SensorsData whatever the
        // id.
        if (v.getId() == R.id.wb_toolbar_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }
}
