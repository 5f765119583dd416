/*
 * Matches the user into a game by numeric gameType and owns the separate MQTT connection used for
 * matching. After an anti-addiction check, joinGame hands off to base-class steps picked by
 * gameType range. A "gameConf" message on the random-match topic then supplies match MQTT
 * settings, connectMqtts connects or subscribes, the subscription-success callback sends one
 * wantJoin or createRoom request, and a "roomId" message on the match topic builds a V2GameConfig
 * and enters the game. Each stage restarts the base timeout and records a stage code that the
 * timeout message appends.
 */
package com.zalvotec.who.joingame;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.App;
import com.zalvotec.who.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过gameType匹配并加入游戏，在此维护匹配用的mqtt连接的生命周期
 */

@Route(path = "/inner/joingamebygametype")
public class JoinGameByGameTypeFragment extends JoinGameFragment implements IMqttMessageReceiver {

	@Autowired
	String gameName;
	@Autowired
	String gameType;
	@Autowired
	String ceateOrJoinRoom;
	@Autowired
	String gameinfo;

	/**
	 * Set from the "gameConf" message. Later steps require both it and its mqttConf, or they quit.
	 */
	private MqttGameConfig mqttGameConfig;

	/**
	 * Set only by mqttChoseGame. The subscription handler quits with app_str_auto_2402 if it is
	 * still empty, so mqttChoseGame must run first.
	 */
	private String mGameType;
	/**
	 * Messages in onMessageArrived are handled only when their topic equals this value.
	 */
	private String mMatchTopic;
	/**
	 * Assigned only in test().
	 */
	private String mGameTopic;
	private String mExt;

	private Connection connection; // 匹配使用的mqtt连接
	private boolean isSend;
	private ReentrantLock lock;

	/**
	 * Stage name and code of the most recent startOverTime call. The timeout handler logs the name
	 * and appends the code to the user message; "null" and "" mean no stage has started the timer
	 * yet.
	 */
	private String lastStartOverTimeMethod = "null";
	private String lastStartOverTimeCode = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ARouter.getInstance().inject(this);
		// Passes the route's gameName to the base class for its Cocos resource handling.
		cocosResourceGamename = gameName;
		isSend = false;   // 防止重复发送加入/创建房间消息
		lock = new ReentrantLock();
		WBLogger.d("TEST--gameName:" + gameName);
	}

	@Override
	public void startJoinGame() {
		super.startJoinGame();
		// The literal "null" counts as missing, the same as an empty value.
		if(TextUtils.isEmpty(gameType) || "null".equals(gameType)){
			WBLogger.d("TEST----gametype is null");
			dismissAllowingStateLoss();
			return;
		}
		Type type = new TypeToken<HashMap<String, String>>() {
		}.getType();
		Map<String, String> params = null;
		if (!TextUtils.isEmpty(gameinfo)) {
			// gameinfo must be a flat JSON object of strings, for example
			// {"ext":"x","createRoom":"1"}.
			params = gson.fromJson(gameinfo, type);
		}
		String ext = params != null ? params.get("ext") : null;
		// A failed request proceeds to joinGame like continueProcess; only blockProcess stops the
		// join.
		AntiAddictionManager.getInstance().requestAntiAddiction(mCompositeSubscription,"",gameType,ext,new AntiAddictionResultCallback(){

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
		Type type = new TypeToken<HashMap<String, String>>() {
		}.getType();
		Map<String, String> params = null;
		if (!TextUtils.isEmpty(gameinfo)) {
			params = gson.fromJson(gameinfo, type);
		}
		WBLogger.d("TEST3-----params:" + params);
		String joinType = "wantJoin";
		// Only createRoom equal to exactly "1" creates a room. A missing key, a missing gameinfo
		// or any other value means wantJoin.
		if (params != null && params.containsKey("createRoom") && params.get("createRoom").equals("1")) { // 创建房间
			joinType = "createRoom";
		} else {
			joinType = "wantJoin";
		}
		WBLogger.d("TEST3-----joinType:" + joinType);

		// The range decides the path. For example, "1005" goes to checkCocosGameVersion, "120"
		// stores ext and calls getGameConf, and anything below 100 does nothing here, leaving the
		// dialog open.
		int i = Integer.valueOf(gameType);
		if (i >= 1000) {
			checkCocosGameVersion(joinType, gameName, params);
		} else if (i >= 100) {
			String ext = params != null ? params.get("ext") : null;
			UserInfoSPManager.getInstance().setCocosGameExt(ext);
			getGameConf(joinType, params);
		}


	}

	/**
	 * Subscribes the current connection at QoS 0 to the matchWolf topic and the game topic. It
	 * needs both connection and mqttGameConfig to be set.
	 */
	private void test() {
		mMatchTopic = MqttManager.getGameSubscribeTopic("matchWolf");
		mGameTopic = MqttManager.getGameSubscribeTopic(mqttGameConfig.mqttConf.getTopic());
		connection.subscribeAll(new String[]{mMatchTopic, mGameTopic}, new int[]{0, 0});
	}

	private void connectMqtts(V2GameConfig.MqttConf mqtt) {
		try {
			String userId = UserInfoSPManager.getInstance().getUserId();
			// With no user id this returns silently. The timer started by the previous stage keeps
			// running, so the timeout handler ends the attempt.
			if (TextUtils.isEmpty(userId)) {//没有uid不进行任何事
				return;
			}
			connection = MqttManager.getInstance().getConnection(mqtt.getHost(), mqtt.getPort());
			// The fragment registers for messages before connecting, so nothing on the match topic
			// arrives unheard.
			connection.addReceiver(JoinGameByGameTypeFragment.this);
			if (!connection.isConnected()) {

				MqttConnectOptions options = MqttUtils.buildConnectOptions(App.getContext());
				// A keepAlive of 0 keeps whatever interval buildConnectOptions set.
				if (mqtt.getKeepAlive() != 0) {
					options.setKeepAliveInterval(mqtt.getKeepAlive());
				}
				connection.setPingSender(MqttConnection.PingSender.THREAD);
				// When this path connects, subscription happens later in
				// mqttConnectSuccessCallBack.
				connection.connectWithOptions(options);
			} else {//已经连接上的
				mMatchTopic = MqttManager.getGameSubscribeTopic(mqtt.getTopic());
				// On an already connected connection no connect event follows, so the match topic
				// is subscribed directly.
				connection.subscribe(mMatchTopic, 0);
			}
		} catch (MqttException e) {
			e.printStackTrace();
		} catch (MqttInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopOverTime();
		if (connection != null) {
			// Unregistering first stops messages from reaching a destroyed fragment.
			connection.removeReceiver(this);
		}
		// Once EnterMqttGame reports the join complete, the connection is left open. Otherwise it
		// is disconnected if connected, or closed if not.
		if (!EnterMqttGame.getInstance().isJoinGameComplete()) {
			if (connection != null) {//断开链接
				if (connection.isConnected()) {
					if (connection != null) {
						connection.disconnect();
					}
				} else {
					if (connection != null) {
						connection.close();
					}
				}
			}
		}
	}

	/**
	 * 处理匹配topic上收到的消息
	 *
	 * @param topic
	 * @param message
	 */
	@Override
	public void onMessageArrived(String topic, MqttRevMessage message) {
		WBLogger.d("====topic:" + topic + "\n======mqttRevMessage:" + message.toString());
		String bodyString = message.getBodyString();
		if (!TextUtils.isEmpty(topic)) {
			if (TextUtils.equals(topic, mMatchTopic)) {
				String cmd = message.cmd;
				switch (cmd) {
					case "roomId":
						// A room id ends matching, so the timeout is cancelled before anything
						// else.
						stopOverTime();
						try {
							// The do/while(false) lets each failed check break straight to the end
							// after errorQuit.
							do {
								if (mqttGameConfig == null || mqttGameConfig.mqttConf == null) {
									errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2392));
									break;
								}
								if (mqttGameConfig.gameConf == null || TextUtils.isEmpty(mqttGameConfig.gameConf.getGameTypeId())) {
									errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2392));
									break;
								}
								JSONObject jsonObject = new JSONObject(bodyString);
								String roomId = jsonObject.getString("roomId");
								V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
								roomInfo.setRoomId(roomId);
								// Example: body {"roomId":"r1"} with gameTypeId "105" gives
								// RoomInfo roomId "r1", gameType 105. A non-numeric gameTypeId
								// throws NumberFormatException, which this catch block does not
								// handle.
								roomInfo.setGameType(Integer.parseInt(mqttGameConfig.gameConf.getGameTypeId()));
								if (!TextUtils.isEmpty(mqttGameConfig.gameConf.getSubType())) {
									try {
										// A non-numeric subType is logged and left unset instead
										// of aborting entry.
										roomInfo.setSubType(Integer.parseInt(mqttGameConfig.gameConf.getSubType()));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								V2GameConfig v2GameConfig = new V2GameConfig();
								v2GameConfig.setGameConf(mqttGameConfig.gameConf);
								v2GameConfig.setMqttConf(mqttGameConfig.mqttConf);
								v2GameConfig.setRoomInfo(roomInfo);
								v2GameConfig.setNew(true);
								mGameConfig = v2GameConfig;
								UserInfoSPManager.getInstance().setCocosReset(true);
								UserInfoSPManager.getInstance().setCocosWolfFirst(false);
								EnterMqttGame.getInstance()
										.enterMqttGame(getActivity(), mGameConfig, new EnterMqttGame.EnterMqttGameCallback() {

											@Override
											public void onNext() {
												// The dialog closes only after EnterMqttGame signals
												// onNext.
												dismissAllowingStateLoss();
											}
										});
							} while (false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case "tip":
						try {
							JSONObject jsonObject = new JSONObject(bodyString);
							showToast(jsonObject.optString("text"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case "kick":
						try {
							JSONObject jsonObject = new JSONObject(bodyString);
							errorQuit(jsonObject.optString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	}

	//解析超时原因
	private void analysisOverTimeReasonProcess() {
		// Builds a diagnostic line with user id, last stage, network availability, network type
		// and the connection state ("null" when there is no connection), then logs it locally and
		// to CrashLogUtil.
		String tag = "overTimeCallBack->" + lastStartOverTimeMethod;
		try {
			String isConnected = "null";
			if (connection != null) {
				isConnected = String.valueOf(connection.isConnected());
			}
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("USERID:")
					.append(UserInfoSPManager.getInstance().getUserId())
					.append(";")
					.append("TEST-ENTER-BYGAMETYPE-GAME")
					.append("--")
					.append(tag)
					.append("--network available:")
					.append(NetworkUtils.isNetworkAvailable(getActivity()))
					.append(";")
					.append("network type:")
					.append(NetworkUtils.getNetworkType(getActivity()))
					.append(";")
					.append("connection isConnected:")
					.append(isConnected);

			String msg = stringBuilder.toString();
			WBLogger.d("TEST---" + msg);
			CrashLogUtil.logWarning("JoinGameByGameTypeFragment", msg);
		} catch (Exception e) {
			// If gathering diagnostics throws, a shorter line with the exception message is logged
			// instead, so the timeout handling below still runs.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("USERID:")
					.append(UserInfoSPManager.getInstance().getUserId())
					.append(";")
					.append("TEST-ENTER-BYGAMETYPE-GAME")
					.append("--")
					.append(tag)
					.append("--error in analysis process:")
					.append(e.getMessage());
			String msg = stringBuilder.toString();
			CrashLogUtil.logWarning("JoinGameByGameTypeFragment", msg);
		}
	}

	@Override
	protected void overTimeCallBack() {
		super.overTimeCallBack();

		analysisOverTimeReasonProcess();

		// Without network or a connection the plain app_str_auto_2391 text is shown. Otherwise the
		// last stage code is appended, for example "code:1-4".
		if (!NetworkUtils.isNetworkAvailable(getActivity()) || null == connection) {
			errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2391));
		} else {
			errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2391) + lastStartOverTimeCode);
		}

	}

	@Override
	protected void mqttChoseGame(Map<String, String> params) {
		super.mqttChoseGame(params);
		if (params != null) {
			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				WBLogger.d("key:" + next.getKey() + "  value:" + next.getValue());
			}
			// uid is read here but not used further in this method.
			String uid = "";
			if (params.containsKey("joinType")) {
				joinType = params.get("joinType");
			}
			if (params.containsKey("gameType")) {
				mGameType = params.get("gameType");
			}
			if (params.containsKey("uid")) {
				uid = params.get("uid");
			}
			if (params.containsKey("ext")) {
				mExt = params.get("ext");
			}
			try {
				// The timer starts only after choseGame is sent. A non-numeric gameType is caught
				// and logged, so no timer starts and the dialog stays.
				if (!TextUtils.isEmpty(mGameType)) {
					JoinGameMqttManager.choseGame(Integer.parseInt(mGameType), mExt);
					startOverTime();
					lastStartOverTimeMethod = "mqttChoseGame";
					lastStartOverTimeCode = "code:1-1";
				} else {
					errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2402));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void mqttConnectSuccessCallBack(MqttStateEvent stateEvent) {
		super.mqttConnectSuccessCallBack(stateEvent);

		startOverTime();
		lastStartOverTimeMethod = "mqttConnectSuccessCallBack";
		lastStartOverTimeCode = "code:1-3";

		// The client-id comparison ignores connect events from other MQTT clients, so only this
		// fragment's match connection triggers the match-topic subscription.
		if (connection != null) {
			if (stateEvent != null && stateEvent.getToken() != null && stateEvent.getToken().getClient() != null) {
				if (stateEvent.getToken().getClient() instanceof MqttAndroidClient) {
					if (TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) stateEvent.getToken().getClient()).getClientId())) {
						if (mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
							mMatchTopic = MqttManager.getGameSubscribeTopic(mqttGameConfig.mqttConf.getTopic());
							connection.subscribe(mMatchTopic, 0);
						}
					}
				}
			}
		}
	}

	@Override
	protected void mqttSubscriptTopicSuccessCallBack(MqttStateEvent stateEvent) {
		super.mqttSubscriptTopicSuccessCallBack(stateEvent);
		try {
			if (lock != null) {
				// The lock is held for the whole handler, so the isSend check and its update
				// happen together even if callbacks arrive on different threads. The finally block
				// releases it.
				lock.lock();    // 可重入锁
			}

			startOverTime();
			lastStartOverTimeMethod = "mqttSubscriptTopicSuccessCallBack";
			lastStartOverTimeCode = "code:1-4";

			if (connection != null) {
				if (stateEvent != null && stateEvent.getToken() != null && stateEvent.getToken().getClient() != null) {
					if (stateEvent.getToken().getClient() instanceof MqttAndroidClient) {
						if (TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) stateEvent.getToken().getClient()).getClientId())) {
							// 订阅之后发送加入/创建房间给游戏侧
							if (!TextUtils.isEmpty(mGameType)) {
								if (TextUtils.equals(joinType, "wantJoin")) {
									if (mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
										// isSend allows at most one wantJoin or createRoom per
										// fragment, however many subscription successes arrive.
										if (!isSend) {
											JoinGameMqttManager.wantJoin(Integer.valueOf(mGameType), mExt, mqttGameConfig.mqttConf);
											isSend = true;
										}
									} else {
										errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2398));
									}
								} else if (TextUtils.equals(joinType, "createRoom")) {
									if (mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
										if (!isSend) {
											// Any joinType other than wantJoin or createRoom sends
											// nothing and does not quit; only the timeout ends
											// that case.
											JoinGameMqttManager.createRoom(Integer.valueOf(mGameType), mExt, mqttGameConfig.mqttConf, 1);
											isSend = true;
										}
									} else {
										errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2398));
									}
								}
							} else {
								errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2402));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (lock != null) {
				lock.unlock();
			}
		}
	}

	/**
	 * Shows msg as a toast when it is not empty, disconnects the match connection if connected or
	 * closes it if not, then dismisses. An empty kick desc therefore quits silently.
	 */
	private void errorQuit(String msg) {
		WBLogger.d("======errorQuit======");
		if (!TextUtils.isEmpty(msg)) {
			showToast(msg);
		}
		if (connection != null) {
			if (connection.isConnected()) {
				connection.disconnect();
			} else {
				connection.close();
			}
		}
		dismissAllowingStateLoss();
	}


	@Override
	public void receiverByMatchRandomTopic(MqttRevMessage message) {
		super.receiverByMatchRandomTopic(message);
		String bodyString = message.getBodyString();
		// Every message on this topic restarts the timeout, even one whose body fails to parse or
		// whose cmd is not handled below.
		startOverTime();
		lastStartOverTimeMethod = "receiverByMatchRandomTopic";
		lastStartOverTimeCode = "code:1-2";

		try {
			JSONObject jsonObject = new JSONObject(bodyString);
			switch (message.cmd) {
				case "gameConf":
					MqttGameConfig mqttGameConfig = new Gson().fromJson(jsonObject.toString(), MqttGameConfig.class);
					// The field is overwritten before the null check, so a null parse result also
					// clears any earlier config.
					this.mqttGameConfig = mqttGameConfig;
					if (mqttGameConfig != null) {
						if (mqttGameConfig.mqttConf != null) {
							connectMqtts(mqttGameConfig.mqttConf);
						} else {
							errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2393));
						}
					} else {
						errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2393));
					}
					break;
				case "kick":
					try {
						JSONObject jsonObject1 = new JSONObject(bodyString);
						errorQuit(jsonObject1.optString("desc"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "tip":
					try {
						JSONObject jsonObject1 = new JSONObject(bodyString);
						showToast(jsonObject1.optString("text"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WBLogger.d("======" + message.toString());
	}
}
