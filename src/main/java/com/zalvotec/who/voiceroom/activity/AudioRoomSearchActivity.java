/*
 * Room search screen. On open, on pull-to-refresh and whenever the box becomes empty, it loads
 * recommendations. Typing turns the cancel button into a search button. A search starts from the
 * IME key, that button or an RxBus tag event, and a game result starts a game instead of listing
 * rooms. showResults flattens each response into the shared items list of titles, room rows,
 * recommendation blocks and description placeholders for the MultiTypeAdapter. A follow event
 * later updates one entry of that same list by index. Requests go into mCompositeSubscription,
 * which tagChoice clears.
 */
package com.zalvotec.who.voiceroom.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.KeyboardUtil;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.viewbinder.AudioSearchEmptyViewBinder;
import com.zalvotec.who.voiceroom.adapter.viewbinder.AudioSearchRecommendViewBinder;
import com.zalvotec.who.voiceroom.adapter.viewbinder.AudioSearchRoomViewBinder;
import com.zalvotec.who.voiceroom.adapter.viewbinder.AudioSearchTitleViewBinder;
import com.zalvotec.who.voiceroom.bean.AudioRoomSearchBean;
import com.zalvotec.who.voiceroom.bean.AudioSearchTitleBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioRoomSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher {

    @BindView(R2.id.search_content)
    RefreshRecyclerView recyclerView;
    @BindView(R2.id.searchTextView)
    EditText searchEdit;
    @BindView(R2.id.cancel)
    TextView cancel;
    @BindView(R2.id.action_empty_btn)
    ImageView delete;

    /**
     * The adapter shows items; showResults mutates that list and then hands it back to the
     * adapter.
     */
    MultiTypeAdapter adapter;
    List<Object> items;
    /**
     * Kept as a field so showResults can give it the type 0 block it should render.
     */
    private AudioSearchRecommendViewBinder recommendBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_search);
        ButterKnife.bind(this);
        setupViews();
        loadRecommendations();
    }

    /**
     * Requests recommendations with an empty keyword. On success the results replace the list, the
     * hint becomes the server placeholder and the refresh indicator ends. Failures end the refresh
     * indicator and otherwise leave the screen as it is.
     */
    private void loadRecommendations() {
        // Added to mCompositeSubscription, so a tag choice that clears the subscriptions also
        // drops this pending response.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().initSearch("")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomSearchBean>() {
                    @Override
                    protected void onSuccess(AudioRoomSearchBean audioRoomSearchBean, String msg) {
                        showResults(audioRoomSearchBean);
                        searchEdit.setHint(audioRoomSearchBean.getPlaceholder());
                        recyclerView.finishRefresh();
                    }

                    @Override
                    protected void onFail(int code, String msg, AudioRoomSearchBean data) {
                        recyclerView.finishRefresh();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        recyclerView.finishRefresh();
                    }
                }));
    }

    /**
     * Registers the binders and listeners; it runs before loadRecommendations, whose callback
     * needs adapter and items.
     */
    private void setupViews() {
        searchEdit.addTextChangedListener(AudioRoomSearchActivity.this);
        searchEdit.setOnEditorActionListener(AudioRoomSearchActivity.this);
        adapter = new MultiTypeAdapter();
        items = new ArrayList<>();
        recommendBinder = new AudioSearchRecommendViewBinder();
        adapter.register(AudioSearchTitleBean.class, new AudioSearchTitleViewBinder());
        adapter.register(AudioRoomSearchBean.InfoListBean.ListBean.class, new AudioSearchRoomViewBinder());
        // InfoListBean maps to two binders, chosen per item by the linker below.
        adapter.register(AudioRoomSearchBean.InfoListBean.class)
                .to(new AudioSearchEmptyViewBinder(), recommendBinder)
                .withClassLinker(new ClassLinker<AudioRoomSearchBean.InfoListBean>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<AudioRoomSearchBean.InfoListBean, ?>> index(int position, @NonNull AudioRoomSearchBean.InfoListBean infoListBean) {
                        // Type 99 and every type other than 0 pick the empty binder, and 0 picks
                        // the recommendation binder. For example, a bean that showResults marked
                        // 99 shows as a description placeholder.
                        return infoListBean.getType() == 99 ? AudioSearchEmptyViewBinder.class
                                : infoListBean.getType() == 0 ? AudioSearchRecommendViewBinder.class : AudioSearchEmptyViewBinder.class;
                    }
                });
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int index) {
                // Only room rows react; titles and blocks are ignored.
                if (data instanceof AudioRoomSearchBean.InfoListBean.ListBean) {
                    AudioRoomSearchBean.InfoListBean.ListBean bean = (AudioRoomSearchBean.InfoListBean.ListBean) data;
                    GameConfVoiceRoom gameConfVoiceRoom = new GameConfVoiceRoom();
                    gameConfVoiceRoom.roomUid = bean.getRoomUid();
                    gameConfVoiceRoom.roomId = bean.getRoomId();
                    gameConfVoiceRoom.gameType = String.valueOf(bean.getGameTypeId());
                    // The entrance copied in by showResults is stored before the join call.
                    UserInfoSPManager.getInstance().setRoomEntrance(bean.getRoomEntrance());
                    AudioRoomManager.getInstance().joinRoomViaLauncher(AudioRoomSearchActivity.this, gameConfVoiceRoom);
                }
            }
        });
        recyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommendations();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(AudioRoomSearchActivity.this));
        recyclerView.setAdapter(adapter);
        // throttleFirst passes the first click in each 500 ms window and drops the rest.
        RxView.clicks(cancel).throttleFirst(500, TimeUnit.MILLISECONDS) // 防抖处理
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        // searching mirrors whether the box has text: with text the button runs a
                        // search, and otherwise it tracks the cancel and closes the screen.
                        if (searching) {
                            performSearch();
                        } else {
                            SensorsAnalyticsUitl.clickWithInvite(AudioRoomSearchActivity.this, "cancel_search_voice", "", "", "", "", "room_search_page");
                            finish();
                        }
                    }
                });
        // Clearing the text fires afterTextChanged's empty branch, which reloads the
        // recommendations.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                searchEdit.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * keyWordSource is 0 for typed searches from performSearch and 1 for tag picks from tagChoice.
     * A failure shows the server message, and an exception is ignored without a message.
     */
    private void searchRooms(final String key,int keyWordSource) {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().searchRooms(key,keyWordSource)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomSearchBean>() {
                    @Override
                    protected void onFail(int code, String msg, AudioRoomSearchBean data) {
                        showToast(msg);
                    }

                    @Override
                    protected void onSuccess(AudioRoomSearchBean audioRoomSearchBean, String msg) {
                        // With isGame equal to 1, the keyword is used as the game type to launch,
                        // and the list is left as it was.
                        if (audioRoomSearchBean.getIsGame()==1)
                        {
                            UserInfoSPManager.getInstance().setRoomEntrance("me_new_search");
                            WBCommonGameLauncher.startByGameType(AudioRoomSearchActivity.this, key, null);
                        }else {
                            showResults(audioRoomSearchBean);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * True while the search box holds text; set only by afterTextChanged.
     */
    boolean searching = false;

    /**
     * Uses the current text as it is, which is an empty string when the IME search key is pressed
     * on an empty box.
     */
    private void performSearch() {
        searchRooms(searchEdit.getText().toString(),0);
        KeyboardUtil.hideKeyboard(searchEdit, this);
    }

    /**
     * Rebuilds items from scratch. An entry with a non-empty list adds a label title, a sublabel
     * title, then either the block itself (type 0) or its rooms (type 1). An entry with an empty
     * or null list but a description becomes a type 99 placeholder, and an entry with neither is
     * dropped. For example, one type 1 entry with label "A" and two rooms gives a title followed
     * by two room rows.
     */
    private void showResults(AudioRoomSearchBean audioRoomSearchBean) {
        items.clear();
        for (AudioRoomSearchBean.InfoListBean infoListBean : audioRoomSearchBean.getInfoList()) {
            if (infoListBean.getList() != null && infoListBean.getList().size() != 0) {
                if (!TextUtils.isEmpty(infoListBean.getLabel())) {
                    AudioSearchTitleBean titleBean = new AudioSearchTitleBean();
                    titleBean.setTitle(infoListBean.getLabel());
                    // Title type 0 marks a label and 1 a sublabel.
                    titleBean.setTitleType(0);
                    items.add(titleBean);
                }
                if (!TextUtils.isEmpty(infoListBean.getSubLabel())) {
                    AudioSearchTitleBean titleBean = new AudioSearchTitleBean();
                    titleBean.setTitle(infoListBean.getSubLabel());
                    titleBean.setTitleType(1);
                    items.add(titleBean);
                }
                if (infoListBean.getType() == 0) {
                    items.add(infoListBean);
                    // When several type 0 blocks arrive, the binder keeps only the last one.
                    recommendBinder.setInfoBean(infoListBean);
                }
                if (infoListBean.getType() == 1) {
                    if (infoListBean.getList() != null&& infoListBean.getList().size()>0) {
                        for (AudioRoomSearchBean.InfoListBean.ListBean list : infoListBean.getList()) {
                            // Each room gets the block's entrance so the item click can store it
                            // before joining.
                            list.setRoomEntrance(infoListBean.getRoomEntrance());
                        }
                    }
                    items.addAll(infoListBean.getList());
                }
            } else if (!TextUtils.isEmpty(infoListBean.getDesc())) {
                // Overwriting the type marks this bean so the class linker routes it to the empty
                // binder.
                infoListBean.setType(99);
                items.add(infoListBean);
            }
        }
        adapter.setItems(items);
        // A full redraw, since the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is consumed; for other actions it returns false so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        WBLogger.d("AudioRoomSearchActivity--b->" + s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        WBLogger.d("AudioRoomSearchActivity--on->" + s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text shows the delete button, relabels cancel as search and disables
        // pull-to-refresh. Empty text restores all of that.
        if (!TextUtils.isEmpty(s)) {
            delete.setVisibility(View.VISIBLE);
            cancel.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2268) );
            cancel.setTextColor(getResources().getColor(R.color.color_56B6C6));
            recyclerView.setCanRefresh(false);
            searching = true;
        } else {
            cancel.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218) );
            cancel.setTextColor(getResources().getColor(R.color.gray2));
            delete.setVisibility(View.GONE);
            // Every change to empty text triggers a network reload, including one caused by the
            // delete button.
            loadRecommendations();


            recyclerView.setCanRefresh(true);
            searching = false;
        }
    }


    /**
     * Drops pending requests first so their responses cannot replace the tag results. Setting the
     * text then runs afterTextChanged with a non-empty name, which sets searching.
     */
    @Subscribe
    public void tagChoice(AudioRoomSearchBean.InfoListBean.ListBean listBean) {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.clear();
        }
        searchEdit.setText(listBean.getName());
        // Puts the cursor after the inserted name.
        searchEdit.setSelection(listBean.getName().length());
        searchRooms(listBean.getName(),1);
        KeyboardUtil.hideKeyboard(searchEdit, this);
    }

    @Subscribe
    public void tagChoice(VoiceRoomBasic roomBasic) {
        followRoom(roomBasic);
    }

    /**
     * Ignores null. Otherwise it posts a follow with value 1 and the source "search_follow". On
     * result 1 it uses room.chId as a position in items, marks the entry there followed only if it
     * is a room row, and redraws that position either way.
     */
    public void followRoom(final VoiceRoomBasic room) {
        if (room == null) {
            return;
        }
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().setUserFollowRoom(room.getRoomUid(), room.getRoomId(), 1, "search_follow")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {
                    @Override
                    protected void onFail(int code, String msg, ResultData data) {
                        ToastManager.show(msg);
                    }
                    @Override
                    protected void onSuccess(ResultData booleanResult, String msg) {
                        if (booleanResult.result == 1) {
                            if (items.get(room.chId) instanceof AudioRoomSearchBean.InfoListBean.ListBean) {
                                ((AudioRoomSearchBean.InfoListBean.ListBean) items.get(room.chId)).setIsFollow(1);
                            }
                            adapter.notifyItemChanged(room.chId);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }
    @Override
    protected void configTheme() {
        // Runs the same send panel setup as the room list screen.
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
    }
}
