package com.zalvotec.who.voiceroom;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;
import com.zalvotec.sdk.psm.provider.IGameProvider;

import java.util.Map;

/**
 * Stand-in for the game module's "/game/provider" (IGameProvider), which the first commit uses but never defines
 * (gaps/jobs.md: "used but never defined"). No game runs: the voice-room screens only ask it to stop games.
 * Registered in ARouter's route table as the module's generated route group would register it.
 */
public final class GameModuleStandIn implements IGameProvider {

    public static int stops;

    @SuppressWarnings("unchecked")
    public static void register() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        java.lang.reflect.Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put("/game/provider",
                RouteMeta.build(RouteType.PROVIDER, GameModuleStandIn.class, "/game/provider", "game", null, -1, Integer.MIN_VALUE));
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getGameFragment() {
        return new Fragment();
    }

    @Override
    public void startGame() {
    }

    @Override
    public void sendGameInvite(String roomId, String game, String source, int duration, ChatInviteGameModel model) {
    }

    @Override
    public void stopGame() {
        stops++;
    }

    @Override
    public boolean isGameRunning() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void joinGameTeam(GameConfCreateOrJoinTeam conf) {
    }
}
