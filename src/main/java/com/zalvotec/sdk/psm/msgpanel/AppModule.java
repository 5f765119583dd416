/*
 * Holds the message-panel plugin fragment factories in one static list, filled once when the class
 * is initialized, in the fixed order the adds run: dice first and action URL last. Callers read
 * that list directly, and its order is the order in which the factories are listed. The class is
 * also a singleton. getInstance hands out one AppModule created on first use through a nested
 * holder class. Its init method does nothing, so obtaining the instance has no effect on the
 * factory list.
 */
package com.zalvotec.sdk.psm.msgpanel;

import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginsInteractFragmentFactory;
import com.zalvotec.sdk.psm.msgpanel.plugin.ActionUrlFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.AnonymousLetterPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.BattlePluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.CameraPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.ComeOnPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.DicePluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.GalleryPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.GameInvitePluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.GiftPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.JumpUrlFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.MusicPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.PausePluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.PunishPluginFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.RcmdCardFragment;
import com.zalvotec.sdk.psm.msgpanel.plugin.VoicePluginFragment;

import java.util.ArrayList;

/**
 * 此类作为功能的容器，作为模块的组建工厂。
 * 单例，持有插件工厂集合
 */
public class AppModule {
    /**
     * 插件工厂集合，直接将组件new操作丢到该fragment集合中
     */
    public final static ArrayList<PluginsInteractFragmentFactory> fragmentFactories = new ArrayList<>();

    static {
        // 骰子
        fragmentFactories.add(DicePluginFragment::new);
        // 相册
        fragmentFactories.add(GalleryPluginFragment::new);
        // 拍照
        fragmentFactories.add(CameraPluginFragment::new);
        // 礼物
        fragmentFactories.add(GiftPluginFragment::new);
        // 匿名信
        fragmentFactories.add(AnonymousLetterPluginFragment::new);
        // 加油
        fragmentFactories.add(ComeOnPluginFragment::new);
        // 暂停
        fragmentFactories.add(PausePluginFragment::new);
        // 点歌
        fragmentFactories.add(MusicPluginFragment::new);
        // 推荐卡片
        fragmentFactories.add(RcmdCardFragment::new);
        // 游戏邀请
        fragmentFactories.add(GameInvitePluginFragment::new);
        // 惩罚
        fragmentFactories.add(PunishPluginFragment::new);
        // 语音
        fragmentFactories.add(VoicePluginFragment::new);
        // battle
        fragmentFactories.add(BattlePluginFragment::new);
        // 跳转链接
        fragmentFactories.add(JumpUrlFragment::new);
        // 插件action链接
        fragmentFactories.add(ActionUrlFragment::new);
    }

    /**
     * Private so that the holder's single instance is the only AppModule.
     */
    private AppModule() {
    }

    /**
     * Empty body: calling it neither builds nor changes the factory list.
     */
    public void init() {
    }

    /**
     * The JVM initializes this class only when getInstance first touches it, so the instance is
     * created lazily and exactly once without locking.
     */
    private static class SingletonHolder {
        //静态初始化器，由JVM来保证线程安全
        private static final AppModule instance = new AppModule();
    }

    /**
     * Each call returns the same instance.
     */
    public static final AppModule getInstance() {
        return SingletonHolder.instance;
    }
}
