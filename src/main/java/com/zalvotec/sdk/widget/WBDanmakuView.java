/*
 * Shows danmu messages as moving bullet comments on a surface drawn above the window, using the
 * DanmakuFlameMaster player. The constructor prepares an empty danmaku context and starts playback
 * once the player reports it is prepared. Each later addDanmu call filters the message against
 * stored barrage rules and decides whether to show the name and avatar. It then runs a WBDanmuTask
 * chain that loads images asynchronously, and only when that chain completes is the item placed at
 * the current playback time. Parsed barrage rules live in static maps shared by every instance,
 * and destroyView clears and releases the player.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.WBDanmakuTouchHelper;
import com.zalvotec.sdk.psm.danmaku.WanbaCacheStuffer;
import com.zalvotec.sdk.psm.game.GameTypeUtil;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.util.LayoutUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class WBDanmakuView extends DanmakuSurfaceView {

    /**
     * Created in initDanmakuConfig during construction; its mDanmakuFactory builds every item in
     * addDanmu.
     */
    DanmakuContext danmakuContext;
    Context        context;
    OnItemClick    onItemClick;
    WBDanmakuTouchHelper touchHelper;
    /**
     * Stays null until setDanmuConfig is called. When it is null, a danmu without its own flags
     * gets its username and avatar shown.
     */
    DanmuConfig danmuConfig;

    /**
     * The boolean returned here is passed back unchanged as the library's click result.
     */
    public interface OnItemClick {
        boolean onClick(IDanmakus danmakus);
    }

    public WBDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Created before initDanmakuConfig, because onTouchEvent forwards every event to this
        // helper.
        touchHelper = WBDanmakuTouchHelper.create(this);
        initDanmakuConfig();
    }

    /**
     * A non-empty showAvatar on the danmu decides on its own, and only "1" shows the avatar. When
     * the flag is empty, a null config shows it, a config value of 0 hides it, and any other value
     * needs a non-empty userIcon. Example: showAvatar "", config value 1, userIcon "" gives false.
     */
    private boolean shouldShowAvatar(DanmuConfig danmuConfig,Danmu danmu) {
        if (TextUtils.isEmpty(danmu.showAvatar)) {
            if (danmuConfig != null) {
                // 0 关闭 1 开启
                if (danmuConfig.getShowAvatar() == 0) {
                    return false;
                }
                return !TextUtils.isEmpty(danmu.userIcon);
            } else {
                return true;
            }
        } else if (!TextUtils.isEmpty(danmu.showAvatar) && danmu.showAvatar.equals("1")) {
            return true;
        } else if (!TextUtils.isEmpty(danmu.userIcon) && danmu.showAvatar.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A non-empty showUsername on the danmu wins: any value but "0" shows the name if username is
     * non-empty. When the flag is empty, a null config shows the name, and otherwise the config
     * value must be non-zero and the username non-empty. Example: "2" with username "a" gives
     * true.
     */
    private boolean shouldShowUsername(DanmuConfig danmuConfig,Danmu danmu) {
        if (TextUtils.isEmpty(danmu.showUsername)) {
            if (danmuConfig == null) {
                return true;
            } else {
                // 0 关闭 1 开启
                if (danmuConfig.getShowUsername() != 0 && !TextUtils.isEmpty(danmu.username)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (!danmu.showUsername.equals("0") && !TextUtils.isEmpty(danmu.username)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gson target type for the stored scene rules: a map from barrage id to a list of integer
     * codes.
     */
    private static final Type TYPE = new TypeToken<HashMap<String, ArrayList<Integer>>>() {
    }.getType();

    /**
     * Parsed from the stored string on first use and then kept for the whole process by every
     * view; later changes to the stored string are not read again.
     */
    private static Map<String, List<Integer>> blockedBarrageIds;
    /**
     * Cached like blockedBarrageIds, but keyed by game type and filled only when a game type is
     * set.
     */
    private static Map<String, List<Integer>> allowedBarrageIds;

    /**
     * Picks one code for the current state and blocks the id when its list lacks that code: 1 in
     * an active room, else 0 when a current room is stored or the app is in the background, else
     * 2. Example: list [0,2] while in an active room is blocked because 1 is missing.
     */
    private boolean isBarrageBlocked(String danmuBarrageId){
        final String keyBarrageScenes = UserInfoSPManager.getInstance().getKeyBarrageScenes();
        if(TextUtils.isEmpty(keyBarrageScenes))return false;
        if(blockedBarrageIds == null){
            //解析一下
            try {
                // A parse failure leaves an empty map, so nothing is blocked and parsing is not
                // tried again.
                blockedBarrageIds = WBGson.getGson().fromJson(keyBarrageScenes,TYPE);
            }catch (Exception e){
                blockedBarrageIds = new HashMap<>();
                e.printStackTrace();
            }
        }
        if(blockedBarrageIds.isEmpty())return false;
        final List<Integer> barrageIds = blockedBarrageIds.get(danmuBarrageId);
        // An id with no rule list, or an empty one, is never blocked.
        if(barrageIds == null || barrageIds.isEmpty())return false;
        if(StatusManager.getInstance().isInActiveRoom()){
            return !barrageIds.contains(1);
        }
        if(!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCurrentRoom()) || GlobalParamsManager.isInBackground){
            return !barrageIds.contains(0);
        }
        return !barrageIds.contains(2);
    }

    /**
     * An empty game type or a live-room type lets every id through. Otherwise only ids in the
     * whitelist for the current game type pass, and a missing whitelist blocks everything.
     * A barrageId that is not numeric is blocked.
     */
    private boolean isBarrageAllowed(String barrageId){
        final String gameType = UserInfoSPManager.getInstance().getCurrentGameType();
        if(TextUtils.isEmpty(gameType)||GameTypeUtil.isLiveRoomType(gameType))return true;
        // 游戏内只展示服务端白名单配置中的弹幕
        final String gameBarrageWhiteConf = UserInfoSPManager.getInstance().getGameBarrageWhiteConf();
        if(TextUtils.isEmpty(gameBarrageWhiteConf))return false;
        // The parse runs only on the first in-game check; the whitelist string is not read again
        // after that.
        if(allowedBarrageIds == null)allowedBarrageIds = WBGson.getGson().fromJson(gameBarrageWhiteConf,
                new TypeToken<HashMap<String, List<Integer>>>() {}.getType());
        if(allowedBarrageIds == null)return false;
        final List<Integer> barrageIds = allowedBarrageIds.get(gameType);
        if(barrageIds == null)return false;
        try {
            // Example: barrageId "12" against the list [12,15] passes, while "12a" throws and is
            // blocked.
            return barrageIds.contains(Integer.parseInt(barrageId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void initDanmakuConfig() {
        // Keeps right-to-left scrolling items and top-fixed items from overlapping one another.
        HashMap<Integer, Boolean> overlappingPair = new HashMap<>();
        int                       type          = BaseDanmaku.TYPE_SCROLL_RL;
        // 滚动弹幕
        overlappingPair.put(type, true);
        // 顶部固定弹幕
        type = BaseDanmaku.TYPE_FIX_TOP;
        overlappingPair.put(type, true);

        danmakuContext = DanmakuContext.create();
        // Sets style 0, scales text by the textSize constant, and has WanbaCacheStuffer draw each
        // item.
        danmakuContext.setDanmakuStyle(0)
                .setScaleTextSize(textSize)
                .setCacheStuffer(new WanbaCacheStuffer(getContext()), null)
                .preventOverlapping(overlappingPair);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Playback starts only after the library calls prepared.
                start();
            }

            @Override
            public void danmakuShown(BaseDanmaku baseDanmaku) {

            }

            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                if (onItemClick != null) {
                    return onItemClick.onClick(danmakus);
                }
                // With no listener set, the click is left unconsumed.
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmakus) {
                return false;
            }

            public boolean b(IDanmakus danmakus) {
                return true;
            }

            @Override
            public boolean onViewClick(IDanmakuView danmakuView) {
                return false;
            }
        });
        // The parser returns an empty set, so the view starts blank and every item arrives through
        // addDanmu.
        prepare(new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
        // Puts the surface above the window, so danmu are drawn over the other views.
        setZOrderOnTop(true);

    }

    public void addDanmu(final Danmu danmu) {
        if (danmu == null) {
            return;
        }
        //如果是全服弹幕，而且展示策略不匹配的，就放弃展示
        if(danmu.barrageType == 1 && isBarrageBlocked(danmu.barrageId)){
            WBLogger.Remote.logInfo("danmu","全服弹幕"+danmu.barrageId+"不符合展示策略");
            return;
        }
        // The game whitelist is consulted only while the game barrage switch is off.
        if(!UserInfoSPManager.getInstance().isGameBarrageSwitch() && !isBarrageAllowed(danmu.barrageId)){
            WBLogger.Remote.logInfo("danmu","全服弹幕["+danmu.barrageId+"] 不在当前服务端配置的可展示弹幕白名单中");
            return;
        }
        Danmu.parse(danmu);
        // Right-to-left layouts get left-to-right scrolling items. When the factory returns null,
        // the message is dropped.
        final BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(LayoutUtils.isRtl()?BaseDanmaku.TYPE_SCROLL_LR:BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if(danmaku == null)return;
        danmu.hasName = shouldShowUsername(danmuConfig,danmu)!=false;
        boolean showAvatar = shouldShowAvatar(danmuConfig,danmu);

        // configureDanmaku runs after the last loading task calls proceed, or at once if no task
        // is added.
        WBDanmuTask.Executor executor = new WBDanmuTask.Executor(context, danmaku, danmu).setOnComplete(new Runnable() {
            @Override
            public void run() {
                configureDanmaku(danmaku,danmu);
            }
        });
        // The avatar task must come before the head-dress task, because the head dress is sized
        // from the loaded avatar bitmap.
        if(showAvatar){
            executor.addTask(new WBDanmuTask.LoadAvatarTask())
                    .addTask(new WBDanmuTask.LoadHeaderDressTask())
                    .addTask(new WBDanmuTask.LoadVipTask());
        }
        // 有魔力值且没有爵位时使用样式1
        if(danmu.hasCharm() && !danmu.hasTitleList()) {
            danmu.style = 1;
        }
        //有魔力值，加载魔力值
        if(danmu.hasCharm()){
            executor.addTask(new WBDanmuTask.LoadCharmTask());
        }

        if(danmu.hasTitleList()){
            executor.addTask(new WBDanmuTask.LoadTitleTask());
        }
        // With no tasks added, the item is configured and added synchronously inside this call.
        executor.execute();
    }

    /**
     * The start time is the current playback time rather than the send time, so an item whose
     * images load slowly still appears as soon as it is ready. The duration turns danmu.time from
     * seconds into milliseconds, for example 8.5 gives 8500.
     */
    private void configureDanmaku(BaseDanmaku danmaku, Danmu danmu){
        danmaku.tag = danmu;
        danmaku.priority = 0;
        danmaku.isLive = true;
        danmaku.setTime(getCurrentTime());
        danmaku.duration = new Duration((long) (danmu.time * 1000.0F));
        addDanmaku(danmaku);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void destroyView() {
        clear();
        release();
    }

    /**
     * Passed to setScaleTextSize in initDanmakuConfig.
     */
    private static final float textSize = 30f;

    @Override
    protected void onDraw(Canvas canvas) {
        // A NoSuchElementException thrown while the library draws is caught and printed, so that
        // draw pass ends without crashing the view.
        try {
            super.onDraw(canvas);
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the helper, and the superclass handler is not called.
        return touchHelper.onTouchEvent(event);
    }

    /**
     * Read at each addDanmu call, so it applies only to danmu added afterwards.
     */
    public void setDanmuConfig(DanmuConfig config){
        this.danmuConfig = config;
    }

}
