/*
 * Manages a voice room's admin list in one of two modes, chosen by the is_search extra. List mode
 * reloads the admins from the server on each resume, shows "count/max" in the second title, and
 * removes an admin after a long-press confirmation. Search mode looks up one user by the typed
 * text, shows that user alone, and reads the count and limit from VoiceRoomManagerUtils, where
 * list mode stores the limit. In list mode the right action starts this same activity in search
 * mode with the room id, room uid and help url. Both modes finish when an AudioRoomCloseEvent
 * arrives.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.RoomManagerAdapter;
import com.zalvotec.who.voiceroom.bean.RoomAdminBean;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class RoomManagerActivity extends AudioRoomKeyboardActivity {
    /**
     * readIntentExtras reads these keys as literal strings, so changing a key here also means
     * changing it there.
     */
    public static final String roomIdExtra = "room_id";
    public static final String roomUidExtra = "room_uid";
    public static final String isSearchExtra = "is_search";
    public static final String helpUrlExtra = "help_url";
    /**
     * Built in initRecycler with the mode flag. It holds the admin rows in list mode and the
     * single search result in search mode.
     */
    RoomManagerAdapter adapter;
    @BindView(R.id.clear_input_iv)
    ImageView clearInputIv;
    @BindView(R.id.edit_et)
    EditText editSearch;
    private String roomId;
    private String roomUid;
    private String helpUrl;
    @BindView(R.id.manager_recycler)
    RecyclerView managerRecycler;
    /**
     * Taken from the size of the last loaded list. After a removal the second title uses the
     * adapter's item count instead, so this value can go stale.
     */
    private int adminCount;
    /**
     * The admin limit from the last load, shown as the denominator of the second title.
     */
    private int maxCount;
    @BindView(R.id.wb_right_action)
    TextView rightActionTv;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.wb_toolbar_second_title)
    TextView secondTitleTv;
    @BindView(R.id.wb_toolbar_title)
    TextView titleTv;
    @BindView(R.id.wb_toolbar_back)
    TextView toolbarBackTv;
    /**
     * Fixed from the intent in onCreate. setupActions, initRecycler and onResume all branch on it,
     * so it must be read before they run.
     */
    private boolean isSearch = false;

    @Override
    public void finish() {
        // The keyboard is hidden before finishing. The exit animation slides the page down to
        // mirror the slide-up entry set in onCreate.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * Calls confirmAdmin for this user. On success it flags the row as isCalled and redraws the
     * whole list; a failure is ignored.
     */
    public void removeManager(final RoomAdminBean.AdminBean admin) {
        try {
            // An exception from getInstance or from the call is printed and swallowed, so the row
            // stays unchanged.
            VoiceRoomManagerUtils.getInstance().confirmAdmin(this.roomId, admin.uid, new VoiceRoomManagerUtils.OperationManagerListener() {
                @Override
                public void onSuccess() {
                    admin.isCalled = true;
                    RoomManagerActivity.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only uid, gender, icon and username. All other AdminBean fields keep their defaults.
     */
    public RoomAdminBean.AdminBean toAdminBean(UserInfo userInfo) {
        RoomAdminBean.AdminBean adminBean = new RoomAdminBean.AdminBean();
        adminBean.uid = userInfo.uid;
        adminBean.gender = userInfo.gender;
        adminBean.iconImg = userInfo.iconImg;
        adminBean.username = userInfo.username;
        return adminBean;
    }

    /**
     * Proceeds only while VoiceRoomManagerUtils counts the uid as an admin. Otherwise nothing
     * happens and no message is shown.
     */
    public void removeAdminAt(RoomAdminBean.AdminBean data, final int position) {
        try {
            if (VoiceRoomManagerUtils.getInstance().isAdmin(data.uid)) {
                VoiceRoomManagerUtils.getInstance().removeRoomAdmin(this.roomId, data.uid, "adminpage", new VoiceRoomManagerUtils.OperationManagerListener() {
                    @Override
                    public void onSuccess() {
                        // The position was captured at long-press time. The size check keeps
                        // removeItem in range if the list has shrunk before the server replies.
                        if (RoomManagerActivity.this.adapter.getData().size() > position) {
                            RoomManagerActivity.this.adapter.removeItem(position);
                        }
                        if (RoomManagerActivity.this.adapter.getItemCount() == 0) {
                            // 8 is View.GONE and 0 is View.VISIBLE, so removing the last admin
                            // swaps the list for the empty view.
                            RoomManagerActivity.this.managerRecycler.setVisibility(8);
                            RoomManagerActivity.this.getEmptyManager().show(1);
                        } else {
                            RoomManagerActivity.this.managerRecycler.setVisibility(0);
                            RoomManagerActivity.this.getEmptyManager().hide();
                        }
                        // For example, 2 rows left with a maximum of 5 shows "2/5". adminCount is
                        // not updated here.
                        RoomManagerActivity.this.secondTitleTv.setText(RoomManagerActivity.this.adapter.getItemCount() + "/" + RoomManagerActivity.this.maxCount);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume calls this each time in list mode, so the list reloads after coming back from the
     * search page. A failed call or an exception shows the empty view.
     */
    public void loadAdminList(String roomId, String roomUid) {
        // The subscription is kept in mCompositeSubscription. The callbacks below update views
        // directly.
        this.mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRoomAdminList(roomId, roomUid).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<RoomAdminBean>() {
            @Override
            protected void onFail(int errCode, String message, RoomAdminBean data) {
                // A failed call shows the empty view but leaves the recycler's visibility and any
                // earlier rows as they were.
                RoomManagerActivity.this.getEmptyManager().show(1);
            }

            @Override
            protected void onSuccess(RoomAdminBean data, String msg) {
                // A null response or a null list is handled like an empty list: the recycler is
                // hidden and the empty view is shown. In that case the title is not updated.
                if (data != null && data.adminList != null) {
                    try {
                        // Stores the limit in the shared manager, where search mode reads it for
                        // its title.
                        VoiceRoomManagerUtils.getInstance().setMaxCount(data.maxCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Overwrites the help url from the intent with the server's value, even when
                    // that value is null. It is later passed to the search page.
                    RoomManagerActivity.this.helpUrl = data.helpUrl;
                    RoomManagerActivity.this.maxCount = data.maxCount;
                    RoomManagerActivity.this.adminCount = data.adminList.size();
                    // For example, 3 admins with a maximum of 10 shows "3/10".
                    RoomManagerActivity.this.secondTitleTv.setText(RoomManagerActivity.this.adminCount + "/" + RoomManagerActivity.this.maxCount);
                    if (data.adminList.size() != 0) {
                        RoomManagerActivity.this.adapter.setData(data.adminList);
                        RoomManagerActivity.this.managerRecycler.setVisibility(0);
                        RoomManagerActivity.this.getEmptyManager().hide();
                        return;
                    }
                    RoomManagerActivity.this.managerRecycler.setVisibility(8);
                    RoomManagerActivity.this.getEmptyManager().show(1);
                    return;
                }
                RoomManagerActivity.this.managerRecycler.setVisibility(8);
                RoomManagerActivity.this.getEmptyManager().show(1);
            }

            @Override
            protected void onException(Throwable e) {
                RoomManagerActivity.this.getEmptyManager().show(1);
            }
        }));
    }

    /**
     * Looks up one user by the typed text. A failure, an exception or a result without a uid all
     * show the same "enter a correct id" toast. A hit replaces the adapter's contents with that
     * single user.
     */
    public void searchUser(String search) {
        this.mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getUserInfo(search, ConfigConstant.PLATFORM_NAME).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<UserInfo>() {
            @Override
            protected void onFail(int errCode, String message, UserInfo userInfo) {
                ToastManager.showToast(RoomManagerActivity.this.getResources().getString(R.string.str_input_wanbaid_correct));
            }

            @Override
            protected void onSuccess(UserInfo userInfo, String msg) {
                // A response without a uid counts as not found, and the current rows are kept.
                if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
                    ToastManager.showToast(RoomManagerActivity.this.getResources().getString(R.string.str_input_wanbaid_correct));
                    return;
                }
                ArrayList<RoomAdminBean.AdminBean> list = new ArrayList<>();
                list.add(RoomManagerActivity.this.toAdminBean(userInfo));
                RoomManagerActivity.this.adapter.setData(list);
            }

            @Override
            protected void onException(Throwable e) {
                ToastManager.showToast(RoomManagerActivity.this.getResources().getString(R.string.str_input_wanbaid_correct));
            }
        }));
    }

    /**
     * A missing string extra gives null, and a missing is_search gives false, which means list
     * mode.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        this.roomId = intent.getStringExtra("room_id");
        this.roomUid = intent.getStringExtra("room_uid");
        this.helpUrl = intent.getStringExtra("help_url");
        this.isSearch = intent.getBooleanExtra("is_search", false);
    }

    /**
     * Must run after ButterKnife.bind and readIntentExtras, because it uses bound views and the
     * mode flag.
     */
    public void initRecycler() {
        this.adapter = new RoomManagerAdapter(this, this.isSearch);
        this.managerRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.managerRecycler.setAdapter(this.adapter);
        // Search mode only fills the title from the shared manager and returns early, so its rows
        // get no long-press removal.
        if (this.isSearch) {
            try {
                this.secondTitleTv.setText(VoiceRoomManagerUtils.getInstance().getAdminCount() + "/" + VoiceRoomManagerUtils.getInstance().getMaxCount());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // A long press on an admin asks for confirmation before removing them
        this.adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<RoomAdminBean.AdminBean>() {
            @Override
            public void onItemLongClick(View itemView, final RoomAdminBean.AdminBean data, final int position) {
                // Analytics click event recorded when the removal prompt opens.
                SensorsAnalyticsUitl.clickWithInvite(RoomManagerActivity.this, "delete_admin_voice", "", "", "", "", "admin_list_page");
                // The prompt text is formatted with the admin's username. The last two arguments
                // are the confirm and cancel labels.
                final SimpleAlertDialog alert = new SimpleAlertDialog(RoomManagerActivity.this, RoomManagerActivity.this.getResources().getString(R.string.audio_room_cancel_manager_tip, data.username), "", RoomManagerActivity.this.getResources().getString(R.string.manager_cancel_sure), RoomManagerActivity.this.getResources().getString(R.string.audio_room_cancel_manager_think));
                alert.show();
                alert.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsAnalyticsUitl.clickWithInvite(RoomManagerActivity.this, "determine_admin_voice", "", "", "", "", "");
                        // Uses the data and position captured at long-press time.
                        RoomManagerActivity.this.removeAdminAt(data, position);
                        alert.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                alert.setCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsAnalyticsUitl.clickWithInvite(RoomManagerActivity.this, "cancel_admin_voice", "", "", "", "", "");
                        alert.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * Shared click handler for the search button, the clear icon and the toolbar back view. It
     * switches on the view id.
     */
    @OnClick({R.id.search_tv, R.id.clear_input_iv, R.id.wb_toolbar_back})
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_tv) {
            String search = this.editSearch.getText().toString();
            // The text is never null here, so an empty field is still sent as a search.
            if (search != null) {
                searchUser(search);
            }
        } else if (id == R.id.clear_input_iv) {
            this.editSearch.setText("");
        } else if (id == R.id.wb_toolbar_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-up entry animation, paired with the slide-down exit in finish and onBackPressed.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.room_manager_activity_layout);
        ButterKnife.bind(this);
        // Registered so onEventMainThread can close the page. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        getEmptyManager().setEnabled(true);
        // readIntentExtras must come before setupActions and initRecycler, since both branch on
        // isSearch and use the room ids.
        readIntentExtras();
        setupActions();
        initRecycler();
        // Search mode shows the search bar, hides the count title and relabels the title, right
        // action and back view.
        if (this.isSearch) {
            this.rightActionTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2270));
            this.searchLayout.setVisibility(0);
            this.secondTitleTv.setVisibility(8);
            this.titleTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2271));
            this.toolbarBackTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2228));
            this.toolbarBackTv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.new_back), null, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted
     * AudioRoomCloseEvent, so the page closes together with the room.
     */
    public void onEventMainThread(AudioRoomCloseEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isSearch) {
            loadAdminList(this.roomId, this.roomUid);
        }
    }

    /**
     * Adds the uid as admin with the "adminpage" source. Only search mode redraws the list on
     * success, so the row can show its new state. A failure is ignored.
     */
    public void addAdmin(String uid) {
        try {
            VoiceRoomManagerUtils.getInstance().addRoomAdmin(this.roomId, uid, "adminpage", new VoiceRoomManagerUtils.OperationManagerListener() {
                @Override
                public void onSuccess() {
                    if (RoomManagerActivity.this.isSearch) {
                        RoomManagerActivity.this.adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    public void setupActions() {
        // In list mode the right action opens the search page; in search mode it opens the help page
        if (!this.isSearch) {
            // throttleFirst drops taps that come within one second of a handled tap, so one quick
            // double tap opens only one search page.
            RxView.clicks(this.rightActionTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Opens a new instance of this activity in search mode. It carries the current
                    // room ids and the help url, which is the server's value once a load has
                    // succeeded.
                    Intent intent = new Intent(RoomManagerActivity.this, RoomManagerActivity.class);
                    intent.putExtra(RoomManagerActivity.roomIdExtra, RoomManagerActivity.this.roomId);
                    intent.putExtra(RoomManagerActivity.roomUidExtra, RoomManagerActivity.this.roomUid);
                    intent.putExtra(RoomManagerActivity.helpUrlExtra, RoomManagerActivity.this.helpUrl);
                    intent.putExtra(RoomManagerActivity.isSearchExtra, true);
                    RoomManagerActivity.this.startActivity(intent);
                }
            });
            return;
        }
        RxView.clicks(this.rightActionTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Navigates only when helpUrl passes Validator.isValid. The localized title and
                // the url are added as query parameters of the web-page route.
                if (Validator.isValid(RoomManagerActivity.this.helpUrl)) {
                    WBRouter.navigate(RoomManagerActivity.this, URIProtocol.WEB_PAGE + "?title=" + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2270) + "&url=" + RoomManagerActivity.this.helpUrl);
                }
            }
        });
        // Registered only in search mode. It shows the clear icon while the field has text and
        // hides it when the field is empty.
        this.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    RoomManagerActivity.this.clearInputIv.setVisibility(0);
                } else {
                    RoomManagerActivity.this.clearInputIv.setVisibility(8);
                }
            }
        });
    }
}
