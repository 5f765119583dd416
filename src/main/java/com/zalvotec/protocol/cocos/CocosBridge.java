/*
 * Routes notifications from the game script layer to native actions on the hosting
 * CocosGameActivity. dispatchNotification logs the call and then runs all of its work through the
 * activity's runOnUiThread. There, data is parsed in one of two formats. When cmd is
 * CocosInteractiveWithNative, it is a JSCallNativeModel envelope holding an identifier and a JSON
 * parameter. For the older named commands, it is a flat string-to-string map. The identifier
 * switch or the cmd switch then maps each message to one activity method, sometimes adding values
 * from UserInfoSPManager such as the stored room id, game type or gift flag. Many identifiers have
 * a legacy cmd twin that reaches the same activity method, so a change to one path usually needs
 * the matching change in the other.
 */
package com.zalvotec.protocol.cocos;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.CocosShowKeyboardBodyBean;
import com.zalvotec.protocol.cocos.bean.CocosAddFriendBean;
import com.zalvotec.protocol.cocos.bean.CocosBanLiveVoiceWithUidBean;
import com.zalvotec.protocol.cocos.bean.CocosChangeMqttPortBean;
import com.zalvotec.protocol.cocos.bean.CocosGetBatchFriendBean;
import com.zalvotec.protocol.cocos.bean.CocosJoinLiveVoiceRoomBean;
import com.zalvotec.protocol.cocos.bean.CocosPresentAlertBean;
import com.zalvotec.protocol.cocos.bean.CocosPresentHelpBean;
import com.zalvotec.protocol.cocos.bean.CocosRoomSoundSwitchBean;
import com.zalvotec.protocol.cocos.bean.CocosSaveFileToCdnBen;
import com.zalvotec.protocol.cocos.bean.CocosSendHttpBean;
import com.zalvotec.protocol.cocos.bean.CocosSendMqttMessageBean;
import com.zalvotec.protocol.cocos.bean.CocosSendRoseToUserBean;
import com.zalvotec.protocol.cocos.bean.CocosShareMiniGameBean;
import com.zalvotec.protocol.cocos.bean.CocosShowBarrageBean;
import com.zalvotec.protocol.cocos.bean.CocosShowKeyboardBean;
import com.zalvotec.protocol.cocos.bean.CocosShowRoseEffectBean;
import com.zalvotec.protocol.cocos.bean.JSCallNativeModel;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.activity.CocosGameActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each call works only from its arguments, the shared Gson instance and the
 * stored user info.
 */
public class CocosBridge {

    /**
     * cmd picks the payload format and, on the legacy path, the action; data is the raw JSON text
     * from the script side. Both are final because the anonymous Runnable below captures them. The
     * method returns without waiting for the dispatch: the work runs later on the UI thread, or
     * inline if the caller is already on it, as runOnUiThread does.
     */
    public static void dispatchNotification(final CocosGameActivity activity, final String cmd, final String data) {
        WBLogger.d("notificationNative|" +cmd +"|" +data);
        // Logs whether the bridge was called on the main thread, which shows whether runOnUiThread
        // below will run the work inline or queue it.
        WBLogger.d("main thread : " +(Looper.getMainLooper() == Looper.myLooper()));

        // This one Gson serves every fromJson call below except the remote-log case near the end,
        // which builds its own default instance.
        final Gson gson = WBGson.getGson();
        // This string-map type is reused for the legacy params, the QuitGame result and the
        // QuitLiveVoiceRoom parameter. Because the values are Strings, nested data such as a
        // keyboard body or a head-dress list has to arrive as JSON text, and it is parsed a second
        // time in its own case.
        final Type type = new TypeToken<Map<String, String>>() {}.getType();

        // dispatch on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // For every cmd other than CocosInteractiveWithNative, the identifier check below
                // inspects this freshly built model, not anything parsed from data.
                JSCallNativeModel jsCallNativeModel = new JSCallNativeModel();
                // Stays null for CocosInteractiveWithNative and for COCOS_SEND_PRIVATE_CHAT. Cases
                // that read params need data to be a JSON object, because only then does the parse
                // below fill the map.
                Map<String, String> params = null;

                // cmd must not be null: TextUtils.equals accepts null, but the next test calls
                // cmd.equals on it.
                if (TextUtils.equals(cmd, "CocosInteractiveWithNative")) {
                    // In the envelope format, identifier names the action and parameter stays a
                    // JsonElement. Each case below converts parameter into a bean, an object or
                    // text, as it needs.
                    jsCallNativeModel = gson.fromJson(data, JSCallNativeModel.class);
                } else if (cmd.equals("COCOS_SEND_PRIVATE_CHAT")){
                    //it is SendPrivateChat
                }else {
                    // Example: data {"text":"hi","n":3} gives a map with text mapped to hi and n
                    // mapped to the text 3. Numeric fields read later from this map go through
                    // Integer.parseInt.
                    params = gson.fromJson(data, type);
                }

                // Routing rule: a non-null model with a non-empty identifier goes to the
                // identifier switch, and anything else goes to the cmd switch. That includes a
                // CocosInteractiveWithNative call whose data parsed to null, which then matches no
                // named case there and only logs the default warning.
                if (null != jsCallNativeModel && !TextUtils.isEmpty(jsCallNativeModel.identifier)) {
                    String identifier = jsCallNativeModel.identifier;

                    // Most cases read parameter keys without checking has first, so a missing key
                    // makes get return null and the following getAsString or getAsInt throw. Only
                    // SceneShortCutPay, ShowRoomSetting and TriggerTrackPoint guard their reads.
                    switch (identifier) {
                        //游戏退出
                        case "QuitGame":
                            // parameter is read as the same flat string map as the legacy path, so
                            // QuitGame and COCOS_GAME_QUIT hand quitGameWithResult the same shape
                            // of data.
                            Map<String, String> resultData = gson.fromJson(jsCallNativeModel.parameter, type);
                            activity.quitGameWithResult(resultData);
                            break;

                        //打开分享
                        case "ShowShare":
                            // toString serializes the JsonElement. An object is therefore passed
                            // as JSON text, and a string parameter keeps its quote characters: the
                            // value abc arrives as "abc", quotes included. COCOS_SHOW_SHARE
                            // instead passes the raw data.
                            activity.shareWolfWinImage(jsCallNativeModel.parameter.toString());
                            break;

                        //设置直播间声音开关
                        case "RoomSoundSwitch":
                            // applyRoomSoundSwitch is called only when both the bean and its
                            // nested data parsed; otherwise the message is ignored. Unlike
                            // COCOS_ROOM_SOUND_SWITCH, this path does not save the values to
                            // UserInfoSPManager.
                            CocosRoomSoundSwitchBean cocosRoomSoundSwitchBean = gson.fromJson(jsCallNativeModel.parameter, CocosRoomSoundSwitchBean.class);
                            if (cocosRoomSoundSwitchBean != null && cocosRoomSoundSwitchBean.data != null) {
                                CocosRoomSoundSwitchBean.CocosRoomSoundSwitchData data = cocosRoomSoundSwitchBean.data;
                                activity.applyRoomSoundSwitch(data.liveSwitch, data.liveVol, data.musicSwitch, data.musicVol, data.effectSwitch);
                            }
                            break;

                        //禁音某人
                        case "BanLiveVoiceWithUid":
                            CocosBanLiveVoiceWithUidBean banBean = gson.fromJson(jsCallNativeModel.parameter, CocosBanLiveVoiceWithUidBean.class);
                            // Any non-zero ban counts as banned: ban 0 unmutes the user, while 1
                            // or 2 mutes them.
                            activity.setLiveVoiceBanByUid(banBean.uid, banBean.ban == 0 ? false : true);
                            break;

                        //禁音全体
                        case "BanAllLiveVoice":
                            JsonObject element = jsCallNativeModel.parameter.getAsJsonObject();
                            int ban = element.get("ban").getAsInt();
                            // Only 0 and 1 act here. Any other value, for example 2, falls out of
                            // the inner switch and changes nothing.
                            switch (ban) {
                                case 0:
                                    activity.setLiveVoiceBanAll(false);
                                    break;
                                case 1:
                                    activity.setLiveVoiceBanAll(true);
                                    break;
                            }
                            break;

                        //设置直播语音扬声器开关
                        case "SetLiveVoiceSpeakerEnable":
                            JsonObject element1 = jsCallNativeModel.parameter.getAsJsonObject();
                            // The value is read as text and passed to Boolean.parseBoolean, so
                            // only true, in any letter case, enables the speaker, while 1 or yes
                            // disable it. A JSON boolean also works, because getAsString renders
                            // it as true or false.
                            String enable = element1.get("enable").getAsString();
                            activity.setLiveMicEnabled(Boolean.parseBoolean(enable));
                            break;

                        case "BackRoom":
                            // The room to leave is not in the message. It comes from the stored
                            // user info, exactly as in COCOS_BACK_ROOM.
                            String roomId = UserInfoSPManager.getInstance().getRoomId();
                            activity.quitRoom(roomId);
                            break;

                        case "PresentUserInfo":
                            // Both userId and userIcon must be present here. The legacy
                            // COCOS_VIEW_USER_INFO passes null for a missing one instead of
                            // failing.
                            JsonObject userInfoElement = jsCallNativeModel.parameter.getAsJsonObject();
                            String userId = userInfoElement.get("userId").getAsString();
                            String userIcon = userInfoElement.get("userIcon").getAsString();
                            activity.showRedpacketUserInfo(userId, userIcon);
                            break;

                        case "ChangeRoomId":
                            JsonElement parameterElement = jsCallNativeModel.parameter;
                            JsonObject parameterObject = parameterElement.getAsJsonObject();
                            // applyRoomId receives the room id as text; a numeric roomId is
                            // accepted as well, since getAsString renders numbers as text.
                            String roomIdParameter = parameterObject.get("roomId").getAsString();
                            activity.applyRoomId(roomIdParameter);
                            break;

                        case "SceneShortCutPay":
                            JsonElement shortCutElement = jsCallNativeModel.parameter;
                            JsonObject shortCutObject = shortCutElement.getAsJsonObject();
                            if (shortCutObject == null) {
                                // This return leaves run() itself. Nothing follows the switch, so
                                // the effect is the same as break.
                                return;
                            }
                            boolean result = false;
                            // The pay alert needs diffCount, scene and detail all present. If any
                            // one is missing, the message is dropped without a log.
                            if (shortCutObject.has("diffCount") && shortCutObject.has("scene") && shortCutObject.has("detail")) {
                                result = true;
                            }
                            if (result) {
                                int diffCount = shortCutObject.get("diffCount").getAsInt();
                                String scene = shortCutObject.get("scene").getAsString();
                                JsonElement detailElement = shortCutObject.get("detail");
                                String detail;
                                // A detail that is present but JSON null does not stop the alert.
                                // The payload is logged, a NullPointerException is recorded, and
                                // the placeholder cocos-error is used as the detail.
                                if (detailElement.isJsonNull()) {
                                    //出现此类异常，确认cocos侧是否出错
                                    CrashLogUtil.logError("SceneShortCutPay",shortCutObject.toString());
                                    CrashLogUtil.recordException(new NullPointerException("SceneShortCutPay detail:null"));
                                    detail = "cocos-error";
                                }else{
                                    detail = detailElement.getAsString();
                                }
                                // Optional fields fall back to defaults: costType to -1, and
                                // source and gameSubType to empty strings. Example:
                                // {"diffCount":5,"scene":"s","detail":"d"} gives showPayAlert(-1,
                                // 5, "s", "d", "", "").
                                int costType = -1;
                                if (shortCutObject.has("costType")) {
                                    // Reaches the same JsonObject as shortCutObject, going back
                                    // through parameter.
                                    costType = jsCallNativeModel.parameter.getAsJsonObject().get("costType").getAsInt();
                                }
                                String source = "";
                                if(shortCutObject.has("source")){
                                    source = shortCutObject.get("source").getAsString();
                                }
                                String gameSubType = "";
                                if(shortCutObject.has("gameSubType")){
                                    gameSubType = shortCutObject.get("gameSubType").getAsString();
                                }
                                activity.showPayAlert(costType, diffCount, scene, detail, source,gameSubType);
                            }
                            break;

                        case "SendPrivateChat":
                            // Passes the parameter as JSON text, whereas the legacy
                            // COCOS_SEND_PRIVATE_CHAT forwards the raw data string without parsing
                            // it.
                            activity.sendRawMessage(jsCallNativeModel.parameter.toString());
                            break;

                        case "GetNativeGlobalConfigWithKey":
                            JsonObject globalConfObject = jsCallNativeModel.parameter.getAsJsonObject();
                            // Reads the same key name as the legacy
                            // COCOS_GET_NATIVE_GLOBAL_CONFIG.
                            String key = globalConfObject.get("key").getAsString();
                            activity.sendGlobalConfig(key);
                            break;

                        case "NativeRouter":
                            JsonObject routerObject = jsCallNativeModel.parameter.getAsJsonObject();
                            // Reads routerPath, the same key that the legacy COCOS_NATIVE_ROUTER
                            // uses.
                            String path = routerObject.get("routerPath").getAsString();
                            activity.openRouteUri(path);
                            break;
                        case "ShowRoomSetting":
                            JsonElement jsonElement1 = jsCallNativeModel.parameter;
                            JsonObject jsonObject = null;
                            // playType and valueCount default to 0. They are replaced only when
                            // parameter exists and has both keys, so {"playType":2} alone still
                            // yields (0, 0).
                            int playType = 0;
                            int valueCount = 0;
                            if (jsonElement1 != null) {
                                jsonObject = jsonElement1.getAsJsonObject();
                                if (jsonObject.has("playType") && jsonObject.has("valueCount")) {
                                    playType = jsonObject.get("playType").getAsInt();
                                    valueCount = jsonObject.get("valueCount").getAsInt();
                                }
                            }
                            // As in BackRoom, the room id comes from stored user info, not from
                            // the message.
                            String roomId1 = UserInfoSPManager.getInstance().getRoomId();
                            activity.showPlayGameSettingDialog(roomId1, playType, valueCount);
                            break;
                        case "ShowKeyboard":
                            CocosShowKeyboardBean bean = gson.fromJson(jsCallNativeModel.parameter, CocosShowKeyboardBean.class);
                            // clean is compared to 1, so only 1 clears the input. body arrives
                            // already typed through the bean, whereas the legacy path parses it
                            // from a JSON string.
                            activity.showCocosKeyboard(bean.channel, bean.clean == 1, bean.body);
                            break;
                        case "AtSomebody":
                            // userName goes straight into the input field, just as the text of
                            // COCOS_INPUT_TEXT does.
                            activity.setInputText(jsCallNativeModel.parameter.getAsJsonObject().get("userName").getAsString());
                            break;
                        case "GetABTestConfig":
                            JsonObject testObject = jsCallNativeModel.parameter.getAsJsonObject();
                            String testKey = testObject.get("key").getAsString();
                            activity.queryAbTestConfig(testKey);
                            break;
                        case "PresentAlert":
                            // title, context and btnText map directly to showTipDialog, using the
                            // same key names as COCOS_VIEW_ALERT.
                            CocosPresentAlertBean alertBean = gson.fromJson(jsCallNativeModel.parameter,
                                    CocosPresentAlertBean.class);
                            activity.showTipDialog(alertBean.title, alertBean.context, alertBean.btnText);
                            break;
                        case "PresentToast":
                            JsonObject toastObject = jsCallNativeModel.parameter.getAsJsonObject();
                            // The same key, text, is read as in COCOS_VIEW_TOAST.
                            String text = toastObject.get("text").getAsString();
                            activity.showToastOnUiThread(text);
                            break;
                        case "PresentHelp":
                            // The bean carries gameName, url and title, the same fields that
                            // COCOS_VIEW_HELP reads from its map.
                            CocosPresentHelpBean helpBean = gson.fromJson(jsCallNativeModel.parameter, CocosPresentHelpBean.class);
                            activity.openHelpPage(helpBean.gameName, helpBean.url, helpBean.title);
                            break;
                        case "PresentHistory":
                            JsonObject historyObject = jsCallNativeModel.parameter.getAsJsonObject();
                            String gameName = historyObject.get("gameName").getAsString();
                            // Calls onGameNameChanged, the same method as COCOS_VIEW_HISTORY. The
                            // rank command COCOS_VIEW_RANK calls onGameNameUpdated instead.
                            activity.onGameNameChanged(gameName);
                            break;
                        case "InviteGroup":
                            activity.showInviteFriendDialog();
                            break;
                        case "CallChatSelector":
                            // Hands over the whole raw data string, envelope included, not just
                            // parameter. The legacy COCOS_CHAT_SELECTOR passes an empty string.
                            activity.openInviteFriendList(data);
                            break;
                        case "CloseInviteGroup":
                            activity.dismissDialogs();
                            break;

                        case "AddFriend":
                            // toUid and action come from the bean, while the legacy
                            // COCOS_ADD_FRIEND reads them as map strings.
                            CocosAddFriendBean addFriendBean = gson.fromJson(jsCallNativeModel.parameter, CocosAddFriendBean.class);
                            activity.addFriend(addFriendBean.toUid, addFriendBean.action);
                            break;

                        case "GetBatchFriend":
                            CocosGetBatchFriendBean batchFriendBean = gson.fromJson(jsCallNativeModel.parameter, CocosGetBatchFriendBean.class);
                            // idx and count come from the bean. The legacy COCOS_GET_BATCH_FRIEND
                            // passes them as strings from the map.
                            activity.queryBatchFriends(batchFriendBean.idx, batchFriendBean.count);
                            break;

                        case "SaveToAlbum":
                            JsonObject albumObject = jsCallNativeModel.parameter.getAsJsonObject();
                            // Reads the key imagePath, while the legacy COCOS_SAVE_TO_ALBUM uses
                            // imgPath.
                            String imgPath = albumObject.get("imagePath").getAsString();
                            activity.saveMediaToAlbum(imgPath);
                            break;

                        case "ShareMiniGame":
                            CocosShareMiniGameBean shareMiniGameBean = gson.fromJson(jsCallNativeModel.parameter,
                                    CocosShareMiniGameBean.class);
                            // All six bean fields are passed. The legacy COCOS_SHARE_IMAGE_PATH
                            // fills only shareSource and imagePath, and passes empty strings for
                            // the other four.
                            activity.openPublishFeed(shareMiniGameBean.shareSource, shareMiniGameBean.imagePath,
                                    shareMiniGameBean.unifiedJump, shareMiniGameBean.analysisName, shareMiniGameBean.imageUrl, shareMiniGameBean.title);
                            break;

                        case "SaveFileToCDN":
                            // filePath and cdnPath map to uploadFile in the same order as in
                            // COCOS_SAVE_FILE_TO_CDN.
                            CocosSaveFileToCdnBen cdnBen = gson.fromJson(jsCallNativeModel.parameter, CocosSaveFileToCdnBen.class);
                            activity.uploadFile(cdnBen.filePath, cdnBen.cdnPath);
                            break;

                        case "ChangeMQTTPort":
                            CocosChangeMqttPortBean portBean = gson.fromJson(jsCallNativeModel.parameter, CocosChangeMqttPortBean.class);

                            // The five bean fields are passed as they are. The legacy
                            // COCOS_CHANGE_HOST_PORT passes null for any key that is missing.
                            activity.changeMqttHostPort(portBean.host,portBean.port, portBean.bizType, portBean.topic, portBean.keepAlive);

                            break;

                        case "SendMQTTMessage":
                            CocosSendMqttMessageBean sendMqttMessageBean = gson.fromJson(jsCallNativeModel.parameter, CocosSendMqttMessageBean.class);
                            // The fourth argument is an empty string on both MQTT send paths, this
                            // one and COCOS_MQTT_SEND.
                            activity.sendMqttMessage(sendMqttMessageBean.topic, sendMqttMessageBean.cmd,
                                    sendMqttMessageBean.message, "");
                            break;

                        case "SubscribeMQTT":
                            JsonObject jsonObject1 = jsCallNativeModel.parameter.getAsJsonObject();
                            String subscribeTopic = jsonObject1.get("topic").getAsString();
                            // Subscribes with a null cmd. COCOS_MQTT_SUBSCRIBE_PRIVATE, which
                            // reaches the same method, passes the cmd from its map.
                            activity.ensureTopicSubscribed(subscribeTopic, null);
                            break;
                        case "UnsubscribeMQTT":
                            JsonObject jsonObject2 = jsCallNativeModel.parameter.getAsJsonObject();
                            String unsubscribeTopic = jsonObject2.get("topic").getAsString();
                            // Unsubscribes with a null cmd. COCOS_MQTT_UNSUBSCRIBE_PRIVATE passes
                            // its cmd to the same method.
                            activity.unsubscribeGameTopic(unsubscribeTopic, null);
                            break;

                        case "HideKeyboard":
                            activity.hideKeyboard();
                            break;
                        case "ShowRoomChat":
                            // ShowRoomChat and HideRoomChat both drive setForbidSpeakVisible, with
                            // true to show the chat and false to hide it.
                            activity.setForbidSpeakVisible(true);
                            break;
                        case "HideRoomChat":
                            activity.setForbidSpeakVisible(false);
                            break;

                        case "ShowPlayMusic":
                            activity.openKtvActivity();
                            break;

                        case "GameReport":
                            // The report is tagged with the current game type from stored user
                            // info; only toUid comes from the parameter.
                            String mCurrentRoomType = UserInfoSPManager.getInstance().getCurrentGameType();
                            JsonObject reportObject = jsCallNativeModel.parameter.getAsJsonObject();
                            String toUid = reportObject.get("toUid").getAsString();
                            Intent reportIntent = IntentManager.createReportIntent(activity, toUid
                                    , mCurrentRoomType);
                            // The report screen is started from the game activity, so it opens on
                            // top of the game.
                            activity.startActivity(reportIntent);
                            break;
                        case "ShowBarrage":
                            CocosShowBarrageBean cocosShowBarrageBean = gson.fromJson(jsCallNativeModel.parameter
                                    , CocosShowBarrageBean.class);
                            // headDressList arrives already typed through the bean. The legacy
                            // COCOS_SHOW_DANMU has to parse it from JSON text.
                            activity.showChatDanmu(cocosShowBarrageBean.uid, cocosShowBarrageBean.username,
                                    cocosShowBarrageBean.userIcon, cocosShowBarrageBean.message, cocosShowBarrageBean.headDressList, cocosShowBarrageBean.usernameColor);
                            break;
                        case "JoinLiveVoiceRoom":
                            CocosJoinLiveVoiceRoomBean liveVoiceRoomBean = gson.fromJson(jsCallNativeModel.parameter, CocosJoinLiveVoiceRoomBean.class);
                            // An interval of 0, which is also what a numeric field left out of the
                            // JSON holds, becomes -1. That matches the default the legacy join
                            // uses when interval is absent. Example: interval 0 gives
                            // initLiveVoice(roomId, -1), while 500 passes through unchanged.
                            if (liveVoiceRoomBean.interval == 0) {
                                liveVoiceRoomBean.interval = -1;
                            }
                            activity.initLiveVoice(liveVoiceRoomBean.roomId, liveVoiceRoomBean.interval);
                            break;
                        case "QuitLiveVoiceRoom":
                            // Read as a flat string map, the same shape that
                            // COCOS_LIVE_VOICE_QUIT_ROOM hands over as params.
                            Map<String, String> paramsMap = gson.fromJson(jsCallNativeModel.parameter, type);
                            activity.handleLiveVoiceEvent(paramsMap);
                            break;
                        case "SendHTTP":
                            CocosSendHttpBean httpBean = gson.fromJson(jsCallNativeModel.parameter, CocosSendHttpBean.class);
                            // param is passed as its JSON text via toString, matching the legacy
                            // path, where param already arrives as a string.
                            activity.postHttpForm(httpBean.path, httpBean.sign, httpBean.param.toString());
                            break;
                        case "RemoteLog":
                            // Parsed into an Object-valued map, so nested objects and arrays
                            // arrive as nested maps and lists.
                            final HashMap<String, Object> dataMap = gson.fromJson(jsCallNativeModel.parameter,
                                    new TypeToken<HashMap<String, Object>>(){}.getType());
                            activity.trackCocosEvent(dataMap);
                            break;
                        case "TriggerTrackPoint":
                            // The whole case is guarded. Any failure, such as a missing event key,
                            // is printed and swallowed, and no event is tracked.
                            try {
                                JsonObject eventJsonObject = jsCallNativeModel.parameter.getAsJsonObject();
                                String event = eventJsonObject.get("event").getAsString();
                                JsonElement extraInfoElement = eventJsonObject.get("extraInfo");
                                // extraInfo is optional and must be a JSON object. An array, a
                                // primitive or a missing value leaves extraInfo null, and the
                                // event is still tracked.
                                JsonObject extraInfoObject = extraInfoElement != null && extraInfoElement.isJsonObject() ? extraInfoElement.getAsJsonObject() : null;
                                Type extraType = new TypeToken<HashMap<String, Object>>(){}.getType();
                                HashMap<String, Object> extraInfo = null;
                                if (extraInfoObject != null) {
                                    // The object is serialized back to text and parsed into a
                                    // HashMap, the type trackEvent takes.
                                    extraInfo = gson.fromJson(extraInfoObject.toString(), extraType);
                                }
                                activity.trackEvent(event, extraInfo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case "LogReport":
                            // Passes parameter as the JsonElement itself, not as text.
                            activity.logCocosMessage(jsCallNativeModel.parameter);
                            break;
                        case "ShowGiftPanel":
                            // The gift panel opens or closes only when the stored dragon flag
                            // equals 1; any other value silently ignores the message, as on the
                            // legacy path.
                            if (UserInfoSPManager.getInstance().getDragon() == 1)
                                activity.initGiftRoom(jsCallNativeModel.parameter.toString());
                            break;
                        case "CloseGiftPanel":
                            if (UserInfoSPManager.getInstance().getDragon() == 1)
                                activity.closeGiftPanel();
                            break;
                        case "CocosAndroidLoaded":
                            WBLogger.d("COCOSGAME_LOAD COCOS_ANDROID_LOADED");
                            // These are the same two calls, in the same order, as
                            // COCOS_ANDROID_LOADED: setPendingQuit first, then reportGameEnter.
                            activity.setPendingQuit();
                            activity.reportGameEnter();
                            break;
                        case "DirectRechargeXC":
                            // Both productId and orderSource are required. productId is held in
                            // roseId before it goes to payOrder.
                            String roseId = jsCallNativeModel.parameter.getAsJsonObject().get("productId").getAsString();
                            String orderSource = jsCallNativeModel.parameter.getAsJsonObject().get("orderSource").getAsString();
                            activity.payOrder(roseId, orderSource);
                            break;
                        case "SendRoseToUser":
                            CocosSendRoseToUserBean sendRoseToUserBean = gson.fromJson(jsCallNativeModel.parameter, CocosSendRoseToUserBean.class);
                            // A null bean or an empty uid ends the Runnable with no action. The
                            // legacy COCOS_SEND_USER_ROSE only checks that the uid key exists.
                            if(sendRoseToUserBean==null || TextUtils.isEmpty(sendRoseToUserBean.uid)){
                                return;
                            }
                            String uid = sendRoseToUserBean.uid;
                            activity.sendRose(uid);
                            break;
                        case "ShowRoseEffect":
                            CocosShowRoseEffectBean roseEffectBean = gson.fromJson(jsCallNativeModel.parameter, CocosShowRoseEffectBean.class);
                            // The same three fields as COCOS_EFFECT_SHOW_ROSE, file, rate and
                            // during, go to onUploadProgress.
                            activity.onUploadProgress(roseEffectBean.file, roseEffectBean.rate, roseEffectBean.during);
                            break;
                        case "ChangeChatConfig":
                            JsonObject chatObject = jsCallNativeModel.parameter.getAsJsonObject();
                            // displayType must be present and numeric. The legacy
                            // COCOS_CHANGE_CHATCONFIG parses the same value from text.
                            int displayType = chatObject.get("displayType").getAsInt();
                            activity.setKeyboardType(displayType);
                            break;
                        case "SetScreenOrientation":
                            JsonObject orientationObject = jsCallNativeModel.parameter.getAsJsonObject();
                            int orientationSign = orientationObject.get("orientation").getAsInt();
                            // orientation and sign are both required integers, and they are passed
                            // in that order.
                            int sign = orientationObject.get("sign").getAsInt();
                            activity.switchOrientation(orientationSign, sign);
                            break;
                        case "HideLoading":
                            // HideLoading maps to selectInviteTarget, as COCOS_HIDE_LOADING does.
                            // ShowInviteFriend below maps to loadShareDialog, as
                            // COCOS_SHOW_ROOM_INVITE_FRIEND does.
                            activity.selectInviteTarget();
                            break;
                        case "ShowInviteFriend":
                            activity.loadShareDialog();
                            break;
                        default:
                            // An unknown identifier is only logged as a warning; nothing is sent
                            // back to the script side.
                            WBLogger.w("notificationNative not find cmd:" + jsCallNativeModel.identifier);
                            break;
                    }
                } else {
                    // Each value read from params here is a string, or null for a missing key.
                    // Numeric values go through Integer.parseInt, which throws on null or on
                    // non-numeric text.
                    switch (cmd) {
                        //游戏退出
                        case "COCOS_GAME_QUIT":
                            // The parsed map is handed over whole, the same shape QuitGame builds
                            // from its parameter.
                            activity.quitGameWithResult(params);
                            break;

                        case "COCOS_ON_PURGE":
                            activity.onGameStart();
                            break;

                        //打开游戏排行榜
                        case "COCOS_VIEW_RANK":
                            // Rank maps to onGameNameUpdated, while history below maps to
                            // onGameNameChanged.
                            activity.onGameNameUpdated(params.get("gameName"));
                            break;
                        //打开游戏历史记录
                        case "COCOS_VIEW_HISTORY":
                            activity.onGameNameChanged(params.get("gameName"));
                            break;
                        //打开游戏帮助
                        case "COCOS_VIEW_HELP":

                            activity.openHelpPage(params.get("gameName"),
                                    params.get("url"), params.get("title"));
                            break;

                        //发送私聊
                        case "COCOS_SEND_PRIVATE_CHAT":
                            // Forwards data untouched; the COCOS_SEND_PRIVATE_CHAT test at the top
                            // skipped parsing for this command.
                            activity.sendRawMessage(data);
                            break;

                        //邀请进群
                        case "COCOS_INVITE_GROUP":
                            activity.showInviteFriendDialog();
                            break;

                        //隐藏loading
                        case "COCOS_HIDE_LOADING":
                            activity.selectInviteTarget();
                            break;

                        //关闭邀请进群
                        case "COCOS_INVITE_GROUP_CLOSE_ENTRY":
                            activity.dismissDialogs();
                            break;

                        case "COCOS_BACK_ROOM":
                            // The room to leave comes from stored user info, as in BackRoom.
                            String roomId = UserInfoSPManager.getInstance().getRoomId();
                            activity.quitRoom(roomId);
                            break;
                        //显示提示框
                        case "COCOS_VIEW_ALERT":
                            activity.showTipDialog(params.get("title"),
                                    params.get("context"),
                                    params.get("btnText"));
                            break;
                        //显示充值
                        case "COCOS_VIEW_RECHARGE":
                            // Only the game name is passed on to open the shop.
                            activity.openShopping(params.get("gameName"));
                            break;
                        //显示吐司
                        case "COCOS_VIEW_TOAST":
                            activity.showToastOnUiThread(params.get("text"));
                            break;
                        //显示个人资料
                        case "COCOS_VIEW_USER_INFO":
                            activity.showRedpacketUserInfo(params.get("userId"),params.get("userIcon"));
                            break;
                        //保存到相册
                        case "COCOS_SAVE_TO_ALBUM":
                            activity.saveMediaToAlbum(params.get("imgPath"));
                            break;
                        //显示聊天输入框
                        case "COCOS_SHOW_KEYBOARD":
                            CocosShowKeyboardBodyBean bean = null;
                            // channel and clean must be present as numeric strings. For example,
                            // channel 2 with clean 1 opens channel 2 and clears the input. body is
                            // optional; as a map value it is JSON text, parsed here into the body
                            // bean. Without body, a null bean is passed.
                            int channel = Integer.parseInt(params.get("channel"));
                            int clean = Integer.parseInt(params.get("clean"));
                            if (params.containsKey("body")) {
                                String jdata = params.get("body");
                                bean = gson.fromJson(jdata, CocosShowKeyboardBodyBean.class);
                            }
                            activity.showCocosKeyboard(channel, clean == 1, bean);
                            break;
                        //聊天选人
                        case "COCOS_CHAT_SELECTOR":
                            // Passes an empty string, whereas the newer CallChatSelector passes
                            // the whole raw data.
                            activity.openInviteFriendList("");
                            break;
                        //聊天切换输入框类型
                        case "COCOS_CHANGE_CHATCONFIG":
                            // displayType must parse as an int.
                            int dType = Integer.parseInt(params.get("displayType"));
                            activity.setKeyboardType(dType);
                            break;

                        case "COCOS_INPUT_TEXT":
                            activity.setInputText(params.get("text"));
                            break;

                        //送玫瑰
                        case "COCOS_SEND_USER_ROSE":
                            // Sends only when the uid key exists, so an empty uid string still
                            // goes through.
                            if (params.containsKey("uid")) {
                                String uid = params.get("uid");
                                activity.sendRose(uid);
                            }
                            break;

                        //邀请好友
                        case "COCOS_SHOW_ROOM_INVITE_FRIEND":
                            activity.loadShareDialog();
                            break;
                        // The default label sits in the middle of the switch, but Java still
                        // matches the named cases after it, so default only catches commands that
                        // none of the cases names.
                        default:
                            WBLogger.w("notificationNative not find cmd:" + cmd);
                            break;

                        case "COCOS_GIFT_PANEL_SHOW":
                            // Logs the gift data before the dragon flag check, so it is logged
                            // even when the panel stays closed.
                            Log.d("gift--->",params.get("data")+"");
                            if (UserInfoSPManager.getInstance().getDragon() == 1)
                                activity.initGiftRoom(params.get("data"));
                            break;
                        case "COCOS_GIFT_PANEL_CLOSE":
                            if (UserInfoSPManager.getInstance().getDragon() == 1)
                                activity.closeGiftPanel();
                            break;

                        case "COCOS_ANDROID_LOADED":
                            WBLogger.d("COCOSGAME_LOAD COCOS_ANDROID_LOADED");
                            activity.setPendingQuit();
                            activity.reportGameEnter();
                            break;
                        case "COCOS_SHARE_IMAGE_PATH":
                            // shareSource defaults to 0 and keeps that value when the entry is
                            // empty or not an integer. For example, abc throws inside the try and
                            // leaves 0, while 3 gives 3.
                            int shareSource = 0;
                            String sharePath = params.get("shareSource");
                            if(!TextUtils.isEmpty(sharePath)) {
                                try {
                                    shareSource = Integer.parseInt(sharePath);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                            activity.openPublishFeed(shareSource, params.get("imagePath"),"","","","");
                            break;

                        case "COCOS_SHOW_DANMU"://弹幕
                            // Each field is null when its key is absent. headDressList is JSON
                            // text in the map and is parsed into a list of HeadDressBean; without
                            // the key the list stays null.
                            String uid = params.containsKey("uid") ? params.get("uid") : null;
                            String userName = params.containsKey("username") ? params.get("username") : null;
                            String usernameColor = params.containsKey("usernameColor") ? params.get("usernameColor") : null;
                            String userIcon = params.containsKey("userIcon") ? params.get("userIcon") : null;
                            String message = params.containsKey("message") ? params.get("message") : null;
                            List<HeadDressBean> list = null;
                            if (params.containsKey("headDressList")) {
                                list = gson.fromJson(params.get("headDressList"), new TypeToken<List<HeadDressBean>>(){}.getType());
                            }
                            activity.showChatDanmu(uid, userName, userIcon, message, list, usernameColor);
                            break;

                        case "COCOS_SHOW_SHARE":
                            // Passes the raw data, whereas ShowShare passes only the serialized
                            // parameter.
                            activity.shareWolfWinImage(data);
                            break;

                        case "COCOS_HTTP_POST"://发起http请求
                            // All three values are map strings, so param arrives as text, already
                            // in the form ShowShare's newer twin SendHTTP produces with toString.
                            activity.postHttpForm(params.get("path"), params.get("sign"), params.get("param"));
                            break;

                        case "COCOS_LIVE_VOICE_JOIN_ROOM"://加入语音房间
                            // interval defaults to -1 when absent; a present value must parse as
                            // an int.
                            int roomInterval = -1;
                            if (params.containsKey("interval")) {
                                roomInterval = Integer.parseInt(params.get("interval"));
                            }
                            activity.initLiveVoice(params.get("roomId"), roomInterval);

                            break;

                        case "COCOS_LIVE_VOICE_BAN_UID"://禁言
                            // uid and bind are both parsed as ints. Any non-zero bind bans the
                            // user, so bind 3 gives true.
                            int banUid = Integer.parseInt(params.get("uid"));
                            int banBind = Integer.parseInt(params.get("bind"));
                            activity.setLiveVoiceBanByUid(banUid, banBind == 0 ? false : true);
                            break;

                        case "COCOS_LIVE_VOICE_BAN_ALL":
                            int bind = Integer.parseInt(params.get("bind"));
                            // Same rule as BanAllLiveVoice: only 0 and 1 act, and any other value
                            // does nothing.
                            switch (bind) {
                                case 0:
                                    activity.setLiveVoiceBanAll(false);
                                    break;
                                case 1:
                                    activity.setLiveVoiceBanAll(true);
                                    break;
                            }
                            break;

                        case "COCOS_LIVE_VOICE_QUIT_ROOM":
                            activity.handleLiveVoiceEvent(params);
                            break;

                        case "COCOS_REMOTE_LOG":
                            try {
                                // params holds JSON text. It is parsed with org.json, serialized
                                // again, and read by a fresh default Gson into an Object map, so
                                // numbers come out as Double; for example, 3 becomes 3.0. Invalid
                                // JSON is caught, and nothing is tracked.
                                JSONObject jsonObject3 = new JSONObject(params.get("params"));
                                Gson gson1 = new Gson();
                                Type type = new TypeToken<HashMap<String,Object>>(){}.getType();
                                HashMap<String, Object> hashMap = gson1.fromJson(jsonObject3.toString(),type);
                                activity.trackCocosEvent(hashMap);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "COCOS_SHOW_PLAY_MUSIC":
                            activity.openKtvActivity();
                            break;
                        case "COCOS_GET_NATIVE_GLOBAL_CONFIG":
                            String keyConf = params.get("key");

                            activity.sendGlobalConfig(keyConf);
                            break;
                        case "COCOS_GET_NETWORK_TYPE":
                            try {
                                // The catch is needed because sendNetworkType declares
                                // JSONException; a failure is printed and swallowed.
                                activity.sendNetworkType();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case "COCOS_NATIVE_ROUTER":
                            activity.openRouteUri(params.get("routerPath"));
                            break;

                        case "COCOS_LIVE_VOICE_CHANGE_ROOM":

                            String voiceRoomId = params.get("roomId");
                            // Reconnects voice to the given room id, with no other check before
                            // the call.
                            activity.reconnectVoice(voiceRoomId);
                            break;
                        case "COCOS_MQTT_SEND":
                            activity.sendMqttMessage(params.get("topic"), params.get("cmd"),
                                    params.get("message"), "");
                            break;
                        case "COCOS_GET_BATCH_FRIEND":
                            activity.queryBatchFriends(params.get("idx"), params.get("count"));
                            break;
                        case "COCOS_CHANGE_HOST_PORT":
                            // Each key that is absent becomes null before the five values go to
                            // changeMqttHostPort.
                            String host = params.containsKey("host")?params.get("host"):null;
                            String port = params.containsKey("port")?params.get("port"):null;
                            String bizType = params.containsKey("bizType")?params.get("bizType"):null;
                            String topic = params.containsKey("topic")?params.get("topic"):null;
                            String keepAlive = params.containsKey("keepAlive")?params.get("keepAlive"):null;
                            activity.changeMqttHostPort(host,port,bizType, topic,keepAlive);
                            break;
                        case "COCOS_MQTT_SEND_COMMON":
                            // This command does not send anything itself; it hands topic, cmd and
                            // message to onMqttCommandReceived.
                            activity.onMqttCommandReceived(params.get("topic"), params.get("cmd"),
                                    params.get("message"));
                            break;
                        case "COCOS_MQTT_SUBSCRIBE_COMMON":
                            // The COMMON pair uses enableTopicListening and unsubscribeRoomTopic,
                            // while the PRIVATE pair uses ensureTopicSubscribed and
                            // unsubscribeGameTopic. All four pass topic and cmd.
                            activity.enableTopicListening(params.get("topic"),
                                    params.get("cmd"));
                            break;
                        case "COCOS_MQTT_UNSUBSCRIBE_COMMON":
                            activity.unsubscribeRoomTopic(params.get("topic"), params.get("cmd"));
                            break;
                        case "COCOS_MQTT_SUBSCRIBE_PRIVATE":
                            activity.ensureTopicSubscribed(params.get("topic"),
                                    params.get("cmd"));
                            break;
                        case "COCOS_MQTT_UNSUBSCRIBE_PRIVATE":
                            activity.unsubscribeGameTopic(params.get("topic"), params.get("cmd"));
                            break;
                        case "COCOS_HIDE_KEYBOARD":
                            activity.hideKeyboard();
                            break;
                        case "COCOS_SHOW_ROOM_CHAT":
                            activity.setForbidSpeakVisible(true);
                            break;
                        case "COCOS_HIDE_ROOM_CHAT":
                            activity.setForbidSpeakVisible(false);
                            break;
                        case "COCOS_ADD_FRIEND":
                            activity.addFriend(params.get("toUid"), params.get("action"));
                            break;
                        case "COCOS_EFFECT_SHOW_ROSE":
                            activity.onUploadProgress(params.get("file"), params.get("rate"),
                                    params.get("during"));
                            break;
                        case "COCOS_LIVE_VOICE_ENABLE_SPEAKER":
                            activity.setLiveMicEnabled(Boolean.parseBoolean(params.get("enable")));
                            break;
                        case "COCOS_ROOM_SOUND_SWITCH"://设置直播间声音开关
                            try {
                                // data is JSON text. It is saved to UserInfoSPManager before the
                                // values are read, and any missing key reads as 0 through optInt.
                                // Example: {"liveSwitch":1,"liveVol":80} gives (1, 80, 0, 0, 0).
                                // Invalid JSON skips both the save and the call.
                                JSONObject json = new JSONObject(params.get("data"));
                                UserInfoSPManager.getInstance().setVolumeParams(json.toString());
                                int liveSwitch = json.optInt("liveSwitch");
                                int liveVol = json.optInt("liveVol");
                                int musicSwitch = json.optInt("musicSwitch");
                                int musicVol = json.optInt("musicVol");
                                int effectSwitch = json.optInt("effectSwitch");
                                activity.applyRoomSoundSwitch(liveSwitch, liveVol, musicSwitch, musicVol, effectSwitch);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "COCOS_SAVE_FILE_TO_CDN":
                            // The path keys are filePath and cdnPath, the same names as on the
                            // newer SaveFileToCDN bean.
                            activity.uploadFile(params.get("filePath"), params.get("cdnPath"));
                            break;
                        case "COCOS_SHOW_ROOM_SETTING":
                            String roomId1 = UserInfoSPManager.getInstance().getRoomId();
                            // Calls startRoomGame with the stored room id, unlike ShowRoomSetting,
                            // which opens the settings dialog with playType and valueCount.
                            activity.startRoomGame(roomId1);
                            break;
                        case "COCOS_CHANGE_ROOM_ID":
                            // The room id is passed on as map text, whereas ChangeRoomId reads it
                            // from a JsonObject.
                            activity.applyRoomId(params.get("roomId"));
                            break;
                    }
                }
            }
        });
    }


}
