/*
 * Joins a game from a complete game-config JSON string received as the gameConfig route argument.
 * After the base startJoinGame, an empty config dismisses the dialog at once; otherwise an
 * anti-addiction query runs, and unless it blocks, joinGame parses the JSON into a V2GameConfig.
 * The parsed config is tagged with activity path 1 when the host is TempGroupChatActivity, its
 * Cocos resources are checked, and then it is passed to the base connectMqtt. A null parse result
 * or any exception along the way dismisses the dialog.
 */
package com.zalvotec.who.joingame;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.CocosResourceCheck;
import com.zalvotec.who.friend.activity.TempGroupChatActivity;

/**
 * 通过gameConfig加入游戏
 */

@Route(path = "/inner/joingamebygameconfig")
public class JoinGameByGameConfigFragment extends JoinGameFragment {
	@Autowired
	String gameConfig;
	@Autowired
	String from;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before the from check below, or from is still null and source is
		// never set.
		ARouter.getInstance().inject(this);
		// The literal string "null" is treated as absent. Only the exact value "3" changes source;
		// any other value keeps the base default.
		if (!TextUtils.isEmpty(from) && !TextUtils.equals(from, "null")) {
			if (TextUtils.equals(from, String.valueOf(3))) {
				source = 3;
			}
		}
	}

	@Override
	public void startJoinGame() {
		super.startJoinGame();
		if(TextUtils.isEmpty(gameConfig)){
			dismissAllowingStateLoss();
			return;
		}
		// A failed query falls through to joinGame just like continueProcess, so only an explicit
		// block stops the join.
		AntiAddictionManager.getInstance().queryAntiAddictionWithSubscription(mCompositeSubscription, new AntiAddictionResultCallback() {

			@Override
			public void blockProcess() {
				dismissAllowingStateLoss();
			}

			@Override
			public void continueProcess() {
				joinGame();
			}

			@Override
			public void failure() {
				joinGame();
			}
		});
	}

	private void joinGame(){
		try {
			// Any Gson parse error lands in the catch below and dismisses the dialog instead of
			// crashing.
			V2GameConfig v2GameConfig = gson.fromJson(gameConfig, V2GameConfig.class);
			// This runs before the null check, which is why judgePath guards against null itself.
			judgePath(v2GameConfig);
			if (v2GameConfig == null) {
				dismissAllowingStateLoss();

				return;
			}
			if (v2GameConfig.getGameConf() != null) {
				// Resources are checked only when gameConf is present; connectMqtt is reached
				// either way.
				CocosResourceCheck.getInstance().checkUnzippedResources(v2GameConfig.getGameConf().getGameName());
			}
			connectMqtt(v2GameConfig);
		} catch (Exception e) {
			e.printStackTrace();
			dismissAllowingStateLoss();
		}
	}

	private void judgePath(V2GameConfig v2GameConfig) {
		if (v2GameConfig == null) {
			return;
		}
		// Only this host activity changes the config; for any other host the activity path keeps
		// the value from the JSON.
		if (getActivity() instanceof TempGroupChatActivity) {
			v2GameConfig.setActivityPath(1);
		}
	}
}
