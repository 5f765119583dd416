/*
 * Shows a floating banner carousel with dot indicators, fetched from the voice room API. It
 * auto-scrolls, slides half out of view while another list scrolls, and moves up while audio
 * business is active. Data goes from getFloatData through setData into the adapter and the dot
 * row. The pager's scroll listener maps the snapped adapter position back to a banner index to
 * light the matching dot. Attach, detach and visibility changes drive startPlayback and stopAll,
 * which share the pulse animator and auto-scroll state, and touches pause scrolling. Audio
 * listener registration and fetching run only through the lifecycle callbacks, so those need the
 * view added as an observer to a lifecycle.
 */
package com.zalvotec.who.voiceroom.widget.floatoperation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.banner.OneByOneSpeedLinearLayoutManger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class FloatOperationView extends FrameLayout implements LifecycleObserver, WanbaAudioManager.WanbaAudioBizStatusListener{

    FloatOperationRecyclerView pager;
    FloatPageAdapter pageAdapter;

    View pulseView;  //缩放脉动动画的目标视图
    /**
     * Built lazily by startPulse and reused afterwards; stopPulse cancels it only while it runs.
     */
    AnimatorSet pulseAnimator;

    /**
     * Holds the banner request. getFloatData clears it before each new request, and the destroy
     * callback clears it as well.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    private LaunchBehavior launchBehavior;

    /**
     * setData replaces this with the caller's list. Its size gates auto-scroll (more than one) and
     * playback (more than zero), and it is the divisor when adapter positions are mapped to banner
     * indices.
     */
    List<FloatDataBean> dataList = new ArrayList<>();  //列表数据
    List<View> tabViews =  new ArrayList<>();  //指示器视图

    LinearLayout tabLayout;
    /**
     * Guards slideOut and slideIn so each acts once per change; the auto-scroll handler stops
     * advancing while this is false.
     */
    boolean shown = true;  //是否显示
    /**
     * Makes onBizStart and onBizStop act only when the state actually changes.
     */
    boolean raised = false;  //悬浮窗是否上移
    /**
     * Extra pixels added to the slide-out distance. It is passed to LaunchBehavior once in the
     * constructor, so changing it later has no effect.
     */
    int launchOffset = 0;

    /**
     * About half of Integer.MAX_VALUE, the adapter's item count for two or more banners, so there
     * is room to scroll both ways. With 3 banners, 1073741823 % 3 = 0, so banner 0 shows first;
     * with 2 banners it is banner 1.
     */
    int currentPosition = 1073741823;  //从无限列表的中间开始，可向两侧滑动
    private static final int AUTO_SCROLL_DELAY_MS = 4000;
    private static final int AUTO_SCROLL_MESSAGE = 1000;
    /**
     * Set by scheduleAutoScroll and cleared by cancelAutoScroll; a message handled while this is
     * false does nothing.
     */
    boolean autoScrollScheduled = false;
    /**
     * Each message advances one page and reposts itself, giving one page every 4000 ms while
     * attached, shown, holding more than one banner and not cancelled. Any failing check ends the
     * chain until scheduleAutoScroll is called again.
     */
    Handler autoScrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (AUTO_SCROLL_MESSAGE == msg.what) {
                if (isAttachedToWindow() && dataList.size() > 1 && autoScrollScheduled && shown) {
                    currentPosition++;
                    if(pager!=null) {
                        pager.smoothScrollToPosition(currentPosition);
                        scheduleAutoScroll();
                    }
                }
            }
        }
    };

    public FloatOperationView(@NonNull Context context) {
        this(context,null);
    }

    public FloatOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Banner index whose dot is currently widened; the scroll listener narrows it before widening
     * the new one.
     */
    int selectedTab = 0;
    public FloatOperationView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false); setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.float_operation_layout,this,true);
        pulseView = findViewById(R.id.vp_content);
        pager = findViewById(R.id.vp2);
        pager.setLayoutManager(new OneByOneSpeedLinearLayoutManger(getContext()));
        pageAdapter = new FloatPageAdapter(context);
        pager.setAdapter(pageAdapter);  //列表适配器

        tabLayout = findViewById(R.id.tab_layout);
        launchBehavior = new LaunchBehavior(this);
        launchBehavior.setOffset(launchOffset);  //设置滑出偏移

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only once scrolling has settled does the snapped view's adapter position become
                // currentPosition, reduced modulo the banner count; for example, position
                // 1073741825 with 3 banners gives banner 2.
                if (pager.getLayoutManager() != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = pager.getSnapHelper().findSnapView(pager.getLayoutManager());
                    if(view == null){
                        return;
                    }
                    int position = pager.getLayoutManager().getPosition(view);
                    currentPosition = position;
                    int realPosition = position % dataList.size();
                    // These bounds checks skip dot updates when the row holds no dot at that
                    // index, as with a single banner, where no dots are added.
                    if(tabLayout.getChildCount()>selectedTab){
                        selectTab(selectedTab,false);
                    }
                    if(tabLayout.getChildCount()>realPosition) {
                        selectTab(realPosition, true);
                        selectedTab = realPosition;
                    }
                }
            }
        });
    }

    /*
     * 音频业务状态变化时上移下移悬浮窗
     */
    @Override
    public void onBizStart(int type) {
        // Lifts the view to 150 dp above the bottom when AudioRoomManager reports live type two,
        // and 100 dp otherwise; the flag makes repeated start events do nothing.
        if(!raised) {
            raised = true;
            setBottomMargin(DisplayUtil.dip2px(getContext(), raised ? (AudioRoomManager.getInstance().isLiveTypeTwo() ? 150.0f : 100.0f) : 10.0f));
        }
    }

    @Override
    public void onBizStop(int type) {
        // Returns to an 18 dp bottom margin, and only after onBizStart has raised the view.
        if(raised) {
            raised = false;
            setBottomMargin(DisplayUtil.dip2px(getContext(),  18.0f ));
        }
    }

    @Override
    public void onBizPause(int type) {

    }

    /**
     * Moves the whole floating view's translation and alpha through one
     * ViewPropertyAnimatorCompat, so a new slide takes over the same properties from one still
     * running.
     */
    private static class LaunchBehavior {

        @NonNull
        private final View target;
        @NonNull
        private final ViewPropertyAnimatorCompat animator;
        private final Interpolator interpolator = new LinearInterpolator();
        int offset = 0;

        LaunchBehavior(@NonNull View target) {
            this.target = target;
            this.animator = ViewCompat.animate(target);
        }

        void slideOut() {
            // Moves two thirds of the width plus offset, to the left in right-to-left layouts and
            // to the right otherwise, fading to half opacity; for example, a 90 px wide view with
            // offset 0 moves 60 px.
            float offsetX = target.getWidth() * 2 / 3f + offset;
            animator.alpha(0.5f)
                    .translationX(LayoutUtils.isRtl() ? -offsetX : offsetX)
                    .setInterpolator(interpolator)
                    .start();
        }

        void cancelAnimation() {
            if (animator != null)
                animator.cancel();
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * Restores full opacity and the laid-out position.
         */
        void slideIn() {
            animator.alpha(1.0f)
                    .translationX(0.0f)
                    .setInterpolator(interpolator)
                    .start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-scroll while a finger is down and restarts the 4000 ms countdown on release
        // or cancel. The event is still passed on, so the pager can be dragged and items clicked.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAutoScroll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Ties this view to another list: it slides out whenever that list leaves the idle state (0)
     * and slides back once it stops. Each call adds a new listener, and none is removed here.
     */
    public void addScrollListener(RecyclerView recyclerView) {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    slideIn();
                } else {
                    slideOut();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Clearing first unsubscribes any earlier request, so only the latest response updates the
     * view. Results arrive on the main thread: a failure, an exception or an empty list hides the
     * view, while a non-empty list shows it and hands it to setData.
     */
    public void getFloatData() {
        subscriptions.clear();
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().getFloatBanners().compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<List<FloatDataBean>>() {
                    @Override
                    protected void onFail(int errorCode, String errorMsg, List<FloatDataBean> data) {
                        WBLogger.e("运营位悬浮窗接口请求失败，隐藏悬浮窗 (%d : %s)", errorCode, errorMsg);
                        setVisibility(GONE);
                    }

                    @Override
                    protected void onSuccess(List<FloatDataBean> data, String msg) {
                        if (data != null && data.size() > 0) {
                            setVisibility(VISIBLE);
                            setData(data);
                        } else {
                            WBLogger.e("没有配置运营位数据，不显示悬浮窗...");
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.e("运营位悬浮窗接口请求异常，隐藏悬浮窗 (%s)", e.toString());
                        setVisibility(GONE);
                    }
                }));
    }


    /**
     * Adds one dot per banner, then picks the starting dot from currentPosition modulo count so it
     * matches the page the pager scrolls to in setData.
     */
    private void addTabs(int count) {
        for (int i = 0; i < count; i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_float_operation, tabLayout, false);
            tabLayout.addView(tabView);
            tabViews.add(tabView);
        }
        selectedTab = currentPosition % count;
        if(tabLayout.getChildCount()>selectedTab) {
            tabLayout.getChildAt(selectedTab).setSelected(true);
            selectTab(selectedTab,true);
        }
    }

    /**
     * 滑出并半透明隐藏悬浮窗
     */
    public void slideOut() {
        // Acts only on the change from shown to hidden, so repeated scroll states do not restart
        // the animation; clearing shown also makes the next auto-scroll message lapse.
        if (launchBehavior != null && shown) {
            shown = false;
            launchBehavior.slideOut();
        }
    }

    public void slideIn() {
        // Restarts auto-scroll, which stopped advancing while the view was hidden.
        if (launchBehavior != null && !shown) {
            shown = true;
            launchBehavior.slideIn();
            scheduleAutoScroll();
        }
    }

    /**
     * Always sets the flag but posts only with more than one banner. Removing the pending message
     * first keeps at most one countdown, so each call restarts the 4000 ms wait.
     */
    void scheduleAutoScroll() {
        autoScrollScheduled = true;
        if (autoScrollHandler != null) {
            if (dataList.size() > 1) {
                autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE);
                autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE, AUTO_SCROLL_DELAY_MS);
            }
        }
    }

    void cancelAutoScroll() {
        autoScrollScheduled = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (launchBehavior != null) {
            launchBehavior.cancelAnimation();
        }
        stopAll();
    }

    /**
     * Registers for audio business events so onBizStart and onBizStop can move the view; the
     * destroy callback removes the listener again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLifecycleOwnerCreated() {
        WanbaAudioManager.getInstance().addBizStatusListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleOwnerDestroyed() {
        WanbaAudioManager.getInstance().removeBizStatusListener(this);
        subscriptions.clear();
    }

    /**
     * Requests banners each time the owner starts, so the data is refreshed on every start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onLifecycleOwnerStart() {
        getFloatData();
    }
    /**
     * Called when this view or an ancestor changes visibility. Becoming visible starts playback,
     * which still checks this view's own visibility and attachment; any other value stops pulse
     * and auto-scroll.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView,  int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startPlayback();
        } else {
            stopAll();
        }
    }

    /**
     * Needs the view visible, attached and holding at least one banner; scheduleAutoScroll then
     * needs more than one banner before it posts.
     */
    private void startPlayback() {
        if (getVisibility() == View.VISIBLE && isAttachedToWindow()) {
            if (dataList.size() > 0) {
                startPulse();
                scheduleAutoScroll();
            }
        }
    }

    /**
     * Builds the set once: scale goes 1, 1.1, 0.9 and back to 1 on both axes over 2000 ms at
     * constant speed, and each child repeats without end. Later calls start the same set again.
     */
    public void startPulse() {
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(pulseView, "scaleX", 1f, 1.1f, 0.9f, 1f);
            animator3.setRepeatCount(-1);
            animator3.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator animator4 = ObjectAnimator.ofFloat(pulseView, "scaleY", 1f, 1.1f, 0.9f, 1f);
            animator4.setRepeatCount(-1);
            animator4.setRepeatMode(ValueAnimator.RESTART);

            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setDuration(2000);
            pulseAnimator.playTogether(animator3, animator4);
        }
        pulseAnimator.start();  //开启动画
    }


    /**
     * Keeps the list by reference while the adapter copies it, and makes dots only for two or more
     * banners. Jumping to currentPosition keeps the page in step with the dot chosen in addTabs,
     * and playback then starts if the view is visible and attached.
     */
    public void setData(List<FloatDataBean> bannerList) {
        this.dataList = bannerList;
        tabLayout.removeAllViews();
        tabViews.clear();  //移除原有的tab点指示器
        if (bannerList != null && bannerList.size() > 1) {
            addTabs(bannerList.size());
        }
        pageAdapter.updateData(bannerList);
        pager.scrollToPosition(currentPosition);
        startPlayback();
    }

    /**
     * Applies only while the view is visible and has margin layout parameters; otherwise the call
     * is dropped, not stored.
     */
    private void setBottomMargin(int margin) {
        if (getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = margin;
                requestLayout();
            }
        }
    }

    /**
     * Shared stop path for detaching and for visibility changes away from visible.
     */
    void stopAll() {
        stopPulse();
        cancelAutoScroll();
    }

    public void stopPulse(){
        if(pulseAnimator != null && pulseAnimator.isRunning()){
            pulseAnimator.cancel();
        }
    }

    /*
     *  更新指示器的选中状态和宽度
     */
    private void selectTab(int selectedTab, boolean activated) {
        // Marks the dot at that index and sizes it 10 by 4 dp when active or 4 by 4 dp when not,
        // resizing only when there is more than one dot; callers check the index against the child
        // count first.
        tabLayout.getChildAt(selectedTab).setSelected(activated);
        int count = tabLayout.getChildCount();
        if(count > 1 && selectedTab < count)
            ViewUtils.setViewSize(tabLayout.getChildAt(selectedTab),getContext(),DisplayUtil.dip2px(getContext(), activated ? 10.0f : 4.0f),DisplayUtil.dip2px(getContext(),4.0f));
    }

}
