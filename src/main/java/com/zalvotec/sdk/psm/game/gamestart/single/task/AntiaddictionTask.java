/*
 * Game-start step that asks AntiAddictionManager whether the user may start this game, using
 * roomId, gameType and ext from params. An allow result and a failed request both continue the
 * chain. Only an explicit block stops it, reporting user error code 2 through the callback.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class AntiaddictionTask extends AbstractGameStartTask{
    public AntiaddictionTask(CompositeSubscription subscription) {
        super(subscription);
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        // The values are cast straight to String, so each key must hold a String or be absent.
        String room_id = (String)params.get("roomId");
        String game_type = (String)params.get("gameType");
        String theme_id = (String)params.get("ext");
        checkAntiAddiction(subscription, room_id, game_type, theme_id);
    }

    /**
     * 检查防沉迷
     * @param subscription
     * @param room_id
     * @param game_type
     * @param theme_id
     */
    private void checkAntiAddiction(CompositeSubscription subscription,
                                    String room_id,
                                    final String game_type,
                                    final String theme_id){
        // The literal text "null" is treated as no room. The next line also turns null into "", so
        // the request always gets a non-null room id.
        if(!TextUtils.isEmpty(room_id) && TextUtils.equals("null", room_id)){
            room_id = "";
        }
        room_id = TextUtils.isEmpty(room_id) ? "" : room_id;
        // The ext value is sent as the theme, with null becoming "".
        String game_theme = TextUtils.isEmpty(theme_id) ? "" : theme_id;
        AntiAddictionManager.getInstance().requestAntiAddiction(subscription, room_id,
                game_type, game_theme, new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        proceed(params);
                    }

                    @Override
                    public void failure() {
                        // A failed check does not block the start; it continues just as an allow
                        // result does.
                        proceed(params);
                    }

                    @Override
                    public void blockProcess() {
                        // proceed is not called here, so the chain stops after the error is
                        // reported.
                        WBGameStartErrorUtil.reportUserError(callback, 2, "");
                    }
                });
    }
}
