/*
 * Shows a draggable floating carousel of a room's pending red packets and drives each one from
 * announcement to grab to result. Packets arrive from room chat messages: status 1 adds one to the
 * carousel, 2 shrinks the carousel and pins that packet in the grab view, and 3 delivers the
 * result and restores the carousel. Countdown ticks decrement each packet's seconds and drop
 * packets that have reached zero. Taps go to the grab view when a packet is pinned, and otherwise
 * open the creator's info through whichever listeners are set. setRoomInfo should precede refresh
 * or registerListeners, because grab requests and listener calls read the room fields.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByChatTopic;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.redpacket.adapter.RedPackageViewpagerAdapter;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageMessageBean;
import com.zalvotec.sdk.psm.redpacket.util.TimeCutDownUtil;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.util.WBLogConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives chat messages for its topic and countdown ticks; both callbacks mutate redPackages and
 * the pager, so they rely on running on the same thread as touch handling.
 */
public class RedPackageLayout extends FrameLayout implements ChatMessageReceiverByChatTopic, TimeCutDownUtil.OnCutDownListener {

    /**
     * Carousel of pending packets; this and the other views here are assigned by ButterKnife in
     * initView.
     */
    @BindView(R2.id.red_package_viewpager)
    HorizontalInfiniteCycleViewPager redPackageViewPager;
    @BindView(R2.id.grab_layout)
    RelativeLayout grabLayout;
    @BindView(R2.id.red_package_layout)
    RelativeLayout redPackageLayout;
    @BindView(R2.id.red_user_icon_iv)
    ImageView redUserIconIv;
    @BindView(R2.id.user_icon_border)
    View userIconBorder;
    @BindView(R2.id.red_package_time_tv)
    TextView timeTv;

    private VoiceRoomOperationListener voiceRoomListener;
    private NativeGameOptionListener nativeGameOptionListener;
    private String roomId;
    private String gameType;
    private String gameSubType;

    /**
     * Pending packets; initData hands this same instance to the adapter, and each add or remove
     * calls setData and setAdapter again so the pager rebuilds its pages.
     */
    ArrayList<RedPackageBean.RedPackage> redPackages;
    RedPackageViewpagerAdapter adapter;

    /**
     * Packet pinned in the grab view; set when the show animation ends and cleared by a matching
     * result or by resetRedPackage.
     */
    private RedPackageBean.RedPackage currentRedPackage;

    /**
     * Becomes true once the server answers a rob request, with success or failure, so later taps
     * send no second request; every result message clears it.
     */
    private boolean grabRequestDone = false;
    /**
     * Values compared against RedPackageMessageBean.status in onChatMessage.
     */
    private static final int STATUS_ADD = 1;
    private static final int STATUS_SHOW = 2;
    private static final int STATUS_RESULT = 3;

    /**
     * Last raw pointer position, used for the per-event drag delta.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Raw position at ACTION_DOWN, used for the total distance measured against touchSlop.
     */
    private int pressRawX;
    private int pressRawY;

    int touchSlop;
    /**
     * Stays true for the rest of the gesture once the finger has gone past touchSlop, even if it
     * comes back to the press point.
     */
    private boolean dragged;
    IRedpacketViewUserInfo userInfoView;

    public RedPackageLayout(@NonNull Context context) {
        this(context, null);
    }

    public RedPackageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before initView so the value is in place before any touch can arrive.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initView();
    }

    /**
     * Applies the packet's own colors to the avatar border and the countdown label, using fixed
     * defaults where a color is empty.
     */
    private void styleTimeView(RedPackageBean.RedPackage redPackage) {
        if (redPackage.uidIconBorder == 1 && !TextUtils.isEmpty(redPackage.uidIconBorderColor)) {
            // mutate() gives this drawable its own state, so changing its stroke does not change
            // other views that use the same resource.
            GradientDrawable userIconDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_red_icon_border).mutate();
            // Color.parseColor throws on a malformed string; when called from onChatMessage that
            // is caught there, and the rest of showRedPacket does not run.
            userIconDrawable.setStroke(ViewUtils.dp2px(getContext(), 1f), Color.parseColor(redPackage.uidIconBorderColor));
            userIconBorder.setBackground(userIconDrawable);
            userIconBorder.setVisibility(VISIBLE);
        } else {
            userIconBorder.setVisibility(GONE);
        }

        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.red_package_time_bg).mutate();

        if (redPackage.countDownBorder == 1 && !TextUtils.isEmpty(redPackage.countDownBorderColor)) {
            drawable.setStroke(ViewUtils.dp2px(getContext(), 1f), Color.parseColor(redPackage.countDownBorderColor));
        } else {
            drawable.setStroke(ViewUtils.dp2px(getContext(), 0f), 0);
        }
        if (!TextUtils.isEmpty(redPackage.countDownBackgroundColor)) {
            drawable.setColor(Color.parseColor(redPackage.countDownBackgroundColor));
        } else {
            drawable.setColor(Color.parseColor("#FFFFD49F"));
        }
        timeTv.setBackground(drawable);
        if (!TextUtils.isEmpty(redPackage.countDownTextColor)) {
            timeTv.setTextColor(Color.parseColor(redPackage.countDownTextColor));
        } else {
            timeTv.setTextColor(Color.parseColor("#FF000000"));
        }
    }

    /**
     * Used for robType 3 straight after the show animation; currentRedPackage is assigned before
     * this runs.
     */
    private void sendOpenRedPacket() {
      if (voiceRoomListener !=null){
          voiceRoomListener.openRedPacket(roomId,currentRedPackage.redPacketCode,currentRedPackage.awardType,currentRedPackage.basicCode);
      }
    }

    /**
     * Sends one analytics click event; detail tells the plain grab tap apart from the password
     * tap.
     */
    private void trackIconClick(String detail){
        new SensorsAnalyticsUitl.Helper().clickEvent().pageName("live_room").moduleName("redpacket").put("element_name", "icon").put("event_id", "2000").put("detail",detail).track(getContext());
    }

    @Override
    public void onCutDown() {
        // Walks backwards so that removing the entry at i does not shift entries not yet visited,
        // which all sit at lower indices.
        if (redPackages != null) {
            for (int i = redPackages.size() - 1; i >= 0; i--) {
                // A packet at 2 goes to 1, then to 0, and is removed on the third tick.
                if (redPackages.get(i).timeCountDownSeconds > 0) {
                    redPackages.get(i).timeCountDownSeconds--;
                } else {
                    removeRedPackage(redPackages.get(i));
                    // removeRedPackage stops auto-scroll, so it is restarted after each removal.
                    redPackageViewPager.startAutoScroll(true);
                }
            }
        }
    }

    @Override
    public void onChatMessage(MqttRevMessage revMessage) {
        // Only messages with cd "0", cmd "chat", format 10000 and msgType 1 are handled;
        // everything else is ignored without a trace.
        if (TextUtils.equals(revMessage.cd, "0")){
            WBMessage wbMessage = MqttUtils.parseWBMessage(revMessage.getBodyString());
            if (TextUtils.equals(revMessage.cmd, "chat")) {
                if (wbMessage.getFormat() == 10000 && wbMessage.getMsgType() == 1) {
                    WBLogger.d("==red==="+revMessage.toString());
                    WBLogger.d("==FORMAT_TYPE_RED_PACKAGE==");
                    String body =  wbMessage.getBody();
                    if (Validator.isNotEmpty(body)){
                        WBLogger.Remote.logCustom(2, "red_rain", WBLogConstantUtils.codeMsgToJson(106, body), Policy.POLICY_FULL);
                        try {
                            // JSONObject is used only to read cmd, and the full Gson parse runs
                            // only for cmd 2100.
                            JSONObject jsonObject = new JSONObject(body);
                            int cmd = jsonObject.optInt("cmd");
                            if (cmd == 2100) {
                                RedPackageMessageBean messageBean = WBGson.getGson().fromJson(body, RedPackageMessageBean.class);
                                if (messageBean.status == STATUS_ADD) {
                                    addRedPackage(messageBean.body);
                                } else if (messageBean.status == STATUS_SHOW) {
                                    showRedPacket(messageBean.body);
                                } else if (messageBean.status == STATUS_RESULT) {
                                    handlePackageRainResult(messageBean);
                                }
                            }
                        } catch (JSONException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // onTouchEvent always returns true, so super is never reached and child views never get
        // touches; this layout handles every drag and tap itself.
        if (onTouchEvent(event)) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Replaces the whole pending list and makes the widget visible.
     */
    public void setRedPackages(ArrayList<RedPackageBean.RedPackage> redPackageArrayList) {
        setVisibility(VISIBLE);
        redPackageViewPager.stopAutoScroll();
        if (redPackages != null) {
            redPackages.clear();
            // The contents are copied into the existing list, while the adapter gets the caller's
            // list; the next add or remove hands redPackages back to the adapter.
            redPackages.addAll(redPackageArrayList);
        }
        if (adapter != null) {
            adapter.setData(redPackageArrayList);
            redPackageViewPager.setAdapter(adapter);
        }
        redPackageViewPager.startAutoScroll(true);
    }

    public void addRedPackage(RedPackageBean.RedPackage redPackage) {
        // Made visible before the null check, so a null packet still shows the widget.
        setVisibility(VISIBLE);
        if (redPackage != null && redPackages != null) {
            redPackageViewPager.stopAutoScroll();
            redPackages.add(redPackage);
            adapter.setData(redPackages);
            redPackageViewPager.setAdapter(adapter);
            redPackageViewPager.startAutoScroll(true);
        }
    }

    /**
     * Ends the pinned packet when the result's code matches it; any other result only clears
     * grabRequestDone.
     */
    public void handlePackageRainResult(RedPackageMessageBean message) {
        grabRequestDone = false;
        if (currentRedPackage == null) {
            return;
        }
        if (TextUtils.equals(message.body.redPacketCode, currentRedPackage.redPacketCode)) {
            if (message.body.robType == 3 && voiceRoomListener != null) {
                RedPackageResultBean.RedPackageResult user = null;
                if (message.body.packageRainResult != null && message.body.packageRainResult.size() > 0) {
                    for (int i = 0; i < message.body.packageRainResult.size(); i++) {
                        // Looks for the logged-in user's entry; user stays null when there is
                        // none, and showRedPacketRainResult is called with null.
                        if (message.body.packageRainResult.get(i) != null && UserInfoSPManager.getInstance().getUserId().equals(message.body.packageRainResult.get(i).uid)){
                            user = message.body.packageRainResult.get(i);
                            break;
                        }
                    }
                }
                voiceRoomListener.showRedPacketRainResult(roomId,user);
            }

            currentRedPackage = null;
            // Undoes the shrink from showRedPacket and brings the carousel back in place of the
            // grab view.
            redPackageViewPager.setScaleX(1);
            redPackageViewPager.setScaleY(1);
            redPackageViewPager.setVisibility(VISIBLE);
            grabLayout.setVisibility(GONE);
            // The whole widget is hidden only when no pending packets remain.
            if (redPackages.size() == 0) {
                setVisibility(GONE);
            }
            redPackageViewPager.startAutoScroll(true);
        }
    }

    /**
     * Euclidean length of (x, y); for example (3, 4) gives 5.0.
     */
    public double distance(int x, int y) {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Asks the server to grab the packet for this room and game; the outcome only updates
     * grabRequestDone, and the win itself comes later as a status 3 message.
     */
    public void grabRedPacket(RedPackageBean.RedPackage redPackage) {
        if (redPackage == null) {
            return;
        }
        PsmApiServiceProvider.getApiService().robRedPacket(redPackage.redPacketCode, roomId, gameType, gameSubType)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement jsonElement, String msg) {
                grabRequestDone = true;
            }

            @Override
            protected void onException(Throwable e) {
                // grabRequestDone stays false here, so the next tap on the grab view sends the
                // request again.
                WBLogger.d("===grabLayout===onException==" + e.getMessage());
            }

            @Override
            protected void onFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                grabRequestDone = true;
                if (WBBuildConfig.isDebugBuild()) {
                    // The server's error is shown as a toast only in debug builds.
                    ToastManager.showToast("code:" + errorCode + "===msg:" + errorMsg);
                }
            }
        });
    }

    public void initView() {
        // The layout must be attached and bound before initData, which uses redPackageViewPager.
        LayoutInflater.from(getContext()).inflate(R.layout.red_package_layout, this, true);
        ButterKnife.bind(this);
        initData();
    }

    public void releaseResources() {

    }

    /**
     * Sets up the empty list, binds it to the adapter and starts the shared countdown timer; this
     * view only receives ticks once registerListeners adds it.
     */
    public void initData() {
        redPackages = new ArrayList<>();
        adapter = new RedPackageViewpagerAdapter(getContext());
        adapter.setData(redPackages);
        redPackageViewPager.setAdapter(adapter);
        redPackageViewPager.startAutoScroll(true);
        TimeCutDownUtil.getInstance().startCutDown();
    }

    /**
     * Compares raw screen coordinates with the pager's on-screen bounds, which stays correct while
     * the whole layout is moved with setX and setY.
     */
    public boolean isTouchInViewPager(MotionEvent event) {
        final int[] location = new int[2];
        redPackageViewPager.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + redPackageViewPager.getWidth(), location[1] + redPackageViewPager.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }


    /**
     * Starts over for the room set by setRoomInfo: the previous room's packets are dropped, and
     * this view listens for the room's chat messages and the countdown ticks.
     */
    public void refresh() {
        resetRedPackage();
        TimeCutDownUtil.getInstance().removeListener(this);
        registerListeners();
    }

    /**
     * Adds this view as a chat receiver and countdown listener; unregisterListeners removes both.
     */
    public void registerListeners() {
        ChatMessageReceiver.getInstance().addChatListener(this,this);
        TimeCutDownUtil.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Drags the widget within the screen and treats a short, still touch as a tap; it returns true
     * for every action and so consumes the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRawX = (int) motionEvent.getRawX();
                lastRawX = (int) motionEvent.getRawX();
                pressRawY = (int) motionEvent.getRawY();
                lastRawY = (int) motionEvent.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                double distance = distance(rawX - pressRawX, rawY - pressRawY);
                if (distance >= touchSlop) {
                    dragged = true;
                }
                // Moves by the delta since the last move event rather than since the press.
                float x = getX() + dx;
                float y = getY() + dy;
                if (x < 0) {
                    x = 0;
                }
                // Clamps to [0, screenWidth - width]; with a 1080 px screen and a 200 px widget, x
                // = 950 becomes 880.
                if (x > DisplayUtil.getScreenWidth(getContext()) - getWidth()) {
                    x = DisplayUtil.getScreenWidth(getContext()) - getWidth();
                }
                if (y < 0) {
                    y = 0;
                }
                if (y > DisplayUtil.getScreenHeight(getContext()) - getHeight()) {
                    y = DisplayUtil.getScreenHeight(getContext()) - getHeight();
                }
                setX(x);
                setY(y);
                // Updated after clamping, so the next delta comes from where the finger is, not
                // from where the view stopped.
                lastRawY = (int) motionEvent.getRawY();
                lastRawX = (int) motionEvent.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int currentRawX = (int) motionEvent.getRawX();
                int currentRawY = (int) motionEvent.getRawY();
                // A tap needs the press-to-release distance under touchSlop and no drag during the
                // gesture.
                boolean click = distance(currentRawX - pressRawX, currentRawY - pressRawY) < touchSlop;
                if (!dragged & click) {
                    // The grab view takes the tap only while a packet is pinned and the grab view
                    // is showing.
                    if (currentRedPackage != null && grabLayout.getVisibility() == VISIBLE) {
                        AnimationUtils.scaleBounce(grabLayout, 200).start();
                        switch (currentRedPackage.robType) {
                            case 1:
                                // robType 1 sends one rob request until the server answers;
                                // robType 2 sends the packet's password through the voice-room
                                // listener.
                                if (!grabRequestDone) {
                                    grabRedPacket(currentRedPackage);
                                }
                                trackIconClick("redpacket");
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(currentRedPackage.password)) {
                                    if (voiceRoomListener != null) {
                                        voiceRoomListener.sendRedPacketPassword(currentRedPackage.password);
                                    }
                                }
                                trackIconClick("kouling_redpacket");
                                break;

                        }
                    } else {
                        // Each listener that is set gets the creator id of the page in front, so
                        // more than one of them can react to a single tap.
                        if (voiceRoomListener != null && adapter != null && isTouchInViewPager(motionEvent)) {
                            int currentRedPacket = redPackageViewPager.getRealItem();
                            // getRealItem is bounds-checked because the list can shrink while the
                            // pager is still showing an old page.
                            if (currentRedPacket < redPackages.size()) {
                                voiceRoomListener.showUserInfo(redPackages.get(currentRedPacket).redPacketCreateUid);
                            }
                        }
                        if (nativeGameOptionListener != null && adapter != null && isTouchInViewPager(motionEvent)) {
                            int currentRedPacket = redPackageViewPager.getRealItem();
                            if (currentRedPacket < redPackages.size()) {
                                nativeGameOptionListener.onOpenPlayerPanel(redPackages.get(currentRedPacket).redPacketCreateUid);
                            }
                        }
                        if (userInfoView != null && adapter != null && isTouchInViewPager(motionEvent)) {
                            int currentRedPacket = redPackageViewPager.getRealItem();
                            if (currentRedPacket < redPackages.size()) {
                                userInfoView.showRedpacketUserInfo(redPackages.get(currentRedPacket).redPacketCreateUid,"");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Removes the first entry with the same redPacketCode and rebinds the adapter; a packet not in
     * the list leaves the list unchanged but still rebinds it.
     */
    public void removeRedPackage(RedPackageBean.RedPackage redPackage) {
        if (redPackage != null && redPackages != null) {
            // Auto-scroll is left stopped; onCutDown and handlePackageRainResult restart it
            // afterwards.
            redPackageViewPager.stopAutoScroll();
            int index = -1;
            for (int i = 0; i < redPackages.size(); i++) {
                if (TextUtils.equals(redPackage.redPacketCode, redPackages.get(i).redPacketCode)) {
                    index = i;
                    break;
                }
            }
            if (index != -1 && index < redPackages.size()) {
                redPackages.remove(index);
            }
            adapter.setData(redPackages);
            redPackageViewPager.setAdapter(adapter);
        }
    }

    /**
     * Clears the pending and pinned packets, restores the carousel and hides the whole widget
     * until the next add or setRedPackages.
     */
    public void resetRedPackage(){
        if (redPackages != null) {
            redPackages.clear();
            redPackageViewPager.notifyDataSetChanged();
        }
        currentRedPackage = null;
        WBLogger.d("===grabLayout==resetRedPackage=");
        redPackageViewPager.setVisibility(VISIBLE);
        redPackageViewPager.setScaleX(1);
        redPackageViewPager.setScaleY(1);
        redPackageViewPager.startAutoScroll(true);
        grabLayout.setVisibility(GONE);
        setVisibility(GONE);
    }
    /**
     * Pins a packet: it loads the creator avatar and the packet image, styles the countdown, then
     * shrinks the carousel over 200 ms before the grab view takes its place.
     */
    public void showRedPacket(RedPackageBean.RedPackage redPackage) {
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), redPackage.createUidIcon, redUserIconIv);
        ImageLoaderUtils.loadDrawableToTarget(getContext(), redPackage.redPacketImageUrl, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                redPackageLayout.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Checked because the binding's unbind sets this field to null.
                if (redPackageLayout != null) {
                    redPackageLayout.setBackground(null);
                }
            }
        });
        styleTimeView(redPackage);
        AnimationUtils.scaleShrink(redPackageViewPager, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // currentRedPackage is set only when the shrink ends, so a tap during the
                // animation still goes to the carousel branch.
                removeRedPackage(redPackage);
                currentRedPackage = redPackage;
                redPackageViewPager.setVisibility(GONE);
                // robType 3 needs no tap: the grab view stays hidden and the packet is opened
                // straight away through the voice-room listener.
                if(3 == redPackage.robType){
                    grabLayout.setVisibility(GONE);
                    sendOpenRedPacket();
                }else {
                    grabLayout.setVisibility(VISIBLE);
                }
                AnimationUtils.scaleSettle(redPackageLayout, 100, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    /**
     * Sets the third receiver of creator-info taps.
     */
    public void setCocosGameActivity(IRedpacketViewUserInfo activity) {
        userInfoView = activity;
    }

    public void setNativeGameOptionListener(NativeGameOptionListener listener) {
        nativeGameOptionListener = listener;
    }

    /**
     * Stores the room and game values that grabRequestDone requests and listener calls read; call
     * it before refresh.
     */
    public void setRoomInfo(String roomId, String gameType, String subType) {
        this.roomId = roomId;
        this.gameType = gameType;
        gameSubType = subType;
    }

    public void setVoiceRoomOperationListener(VoiceRoomOperationListener listener) {
        voiceRoomListener = listener;
    }

    /**
     * Stops both kinds of callback, drops every listener and resets the packet state, which hides
     * the widget.
     */
    public void unregisterListeners() {
        ChatMessageReceiver.getInstance().removeListener(this);
        TimeCutDownUtil.getInstance().removeListener(this);
        nativeGameOptionListener = null;
        voiceRoomListener = null;
        userInfoView = null;
        resetRedPackage();
    }
}
