/*
 * Full-screen summary shown after a live session ends; it slides in from the bottom and slides out
 * on finish or back. onCreate reads the room id and uid, builds a three-column grid and requests
 * settlement info. On success, showLiveEnd fills in the duration text, the jump button and the
 * grid, then resizes the grid. The jump button is throttled and navigates to the front entry's
 * jump target stored by showLiveEnd, so it does nothing until data arrives. Request failures are
 * ignored and the layout stays as inflated.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.LiveEndAdapter;
import com.zalvotec.who.voiceroom.bean.LiveEndBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.itemdecoration.AudioLiveEndGridItemDecoration;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 *
 *直播结束后界面
 */
public class AudioLiveEndActivity extends BaseActivity {

    /**
     * Lower-case "room_uid" here differs from the key used by the fans rank screen, so callers
     * must use this class's constants.
     */
    public static final String ROOM_UID_KEY = "room_uid";
    public static final String ROOM_ID_KEY = "room_id";
    @BindView(R2.id.back_btn)
    ImageView backBtn;
    @BindView(R2.id.live_duration_tv)
    TextView liveDurationRv;
    @BindView(R2.id.live_end_jump_tv)
    TextView liveEndJumpTv;
    @BindView(R2.id.live_end_recycler)
    RecyclerView recyclerView;
    String roomUid;
    String roomId;

    /**
     * Swipe-to-close is turned off for this screen.
     */
    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag and the entry animation are set before super.onCreate and the
        // layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom,R.anim.basic_base_stand);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_live_end_activity);
        ButterKnife.bind(this);
        handleIntent();
        initRecycler();
        // throttleFirst lets through only the first tap in each one-second window; for example,
        // taps at 0, 400 and 1100 ms navigate twice, at 0 and 1100.
        RxView.clicks(liveEndJumpTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // liveEndBean is null until a successful response reaches showLiveEnd.
                if (liveEndBean != null && liveEndBean.front != null) {
                    WBRouter.navigate(AudioLiveEndActivity.this, liveEndBean.front.unifyJump);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Light status bar and hidden navigation are applied again on every resume, not just once.
        BaseThemeUtil.setLightStatusBar(this);
        hideNavigationButton();
    }

    LiveEndBean liveEndBean;

    /**
     * 加载数据
     */
    public void loadLiveEnd(){
        // Settlement info is requested by room uid and room id.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getSettleInfo(roomUid,roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LiveEndBean>() {
                    @Override
                    protected void onSuccess(LiveEndBean data, String msg) {
                        showLiveEnd(data);
                    }

                    // Failures and exceptions are ignored, so the screen keeps its inflated
                    // defaults and the jump button stays inert.
                    @Override
                    protected void onFail(int code, String msg, LiveEndBean data) {

                    }

                    @Override
                    protected void onException(Throwable error) {

                    }
                }));
    }

    LiveEndAdapter liveEndAdapter;

    /**
     * 初始化recycler
     */
    public void initRecycler(){
        // Three columns, with a 40 dp spacing converted to pixels for the grid decoration.
        int spanCount=3;
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        int itemDecoration=ViewUtils.dip2px(this,40f);
        recyclerView.addItemDecoration(new AudioLiveEndGridItemDecoration(itemDecoration));
        liveEndAdapter = new LiveEndAdapter(this);
        recyclerView.setAdapter(liveEndAdapter);
        loadLiveEnd();
    }

    /**
     * 按屏幕尺寸调整列表高度
     */
    public void adjustRecyclerHeight(){
        // Height is the screen height divided by 3.5 and truncated; for example, a 1920 px screen
        // gives 548 px.
        int height=(int)(DisplayUtil.getScreenHeight(this)/3.5f);
        ViewUtils.setHeight(recyclerView,height);
    }

    /**
     * 展示直播结束信息
     */
    public void showLiveEnd(LiveEndBean liveEndBean){
        // A null response changes nothing, and the earlier bean is kept.
        if (liveEndBean==null){
            return;
        }
        this.liveEndBean=liveEndBean;
        // An empty duration leaves the text from the layout in place.
        if (Validator.isNotEmpty(liveEndBean.liveTime)){
            liveDurationRv.setText(liveEndBean.liveTime);
        }
        if (Validator.isNotNull(liveEndBean.front)){
            // The button is visible only when status is 1, though its text is set in either case.
            liveEndJumpTv.setVisibility(liveEndBean.front.status==1?View.VISIBLE:View.GONE);
            liveEndJumpTv.setText(liveEndBean.front.name);
        }
        liveEndAdapter.setData(liveEndBean.element);
        // Resized only after data is shown, so the grid has its layout height until the first
        // success.
        adjustRecyclerHeight();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing, and the exit slide is set after super.finish.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand,R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * 处理目标Intent携带的数据
     */
    public void handleIntent() {
        Intent intent = getIntent();
        this.roomId=intent.getStringExtra(ROOM_ID_KEY);
        this.roomUid=intent.getStringExtra(ROOM_UID_KEY);
    }

    @Override
    public void onBackPressed() {
        // Applies the same slide-out animation when leaving with back.
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand,R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * 隐藏虚拟导航
     */
    public void hideNavigationButton(){
        View decorView = getWindow().getDecorView();
        // The immersive flag keeps the navigation bar hidden while the user touches the screen; an
        // edge swipe still brings it back until the next resume sets the flags again.
        int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(option);
    }

    @OnClick({R2.id.back_btn})
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
