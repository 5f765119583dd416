/*
 * Turns a remote-configuration JSON string into a RemoteConfig by reading a fixed list of keys,
 * one after another, inside a single try block. Most keys are copied only when present, so absent
 * ones keep RemoteConfig's defaults. A few opt reads write a default value even when their key is
 * missing. Nested objects are copied into AudioConf and Logout holders, flattened into top-level
 * fields, or kept as JSON text. A JSONException stops parsing at the key that caused it, and the
 * partly filled object is returned.
 */
package com.beldavia;

import com.google.gson.JsonElement;
import com.zalvotec.bean.RemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static RemoteConfig parseRemoteConfig(String jsonStr, JsonElement jsonElement) {
        // Created before the try so the catch path can still return it; fields set before a
        // failing key stay set.
        RemoteConfig remoteConfig = new RemoteConfig();
        try {
            // Throws JSONException when jsonStr is not a JSON object, which jumps straight to the
            // catch and returns the untouched RemoteConfig.
            JSONObject json = new JSONObject(jsonStr);
            // has() is also true for an explicit JSON null, and getInt then throws, as it does for
            // any value that can't be coerced to int, ending all reads below. Keys are
            // case-sensitive, so this one must start with a capital A.
            if (json.has("AliPayEnabled")) {
                remoteConfig.aliPayEnabled = json.getInt("AliPayEnabled");
            }
            if (json.has("faqAddress")) {
                remoteConfig.faqAddress = json.getString("faqAddress");
            }
            if (json.has("weekStarUrl")) {
                remoteConfig.weekStarUrl = json.getString("weekStarUrl");
            }
            if (json.has("titleBriefUrl")) {
                remoteConfig.titleBriefUrl = json.getString("titleBriefUrl");
            }
            if (json.has("sendRoseHint")) {
                remoteConfig.sendRoseHint = json.getString("sendRoseHint");
            }
            if (json.has("anonymousMailPrice")) {
                remoteConfig.anonymousMailPrice = json.getString("anonymousMailPrice");
            }
            if (json.has("faqSlave")) {
                remoteConfig.faqSlave = json.getString("faqSlave");
            }
            if (json.has("buyHouse")) {
                // The nested object is serialized back to compact JSON text rather than mapped to
                // fields; a value that is not an object makes getJSONObject throw here.
                remoteConfig.buyHouse = json.getJSONObject("buyHouse").toString();
            }
            if (json.has("renewHouse")) {
                remoteConfig.renewHouse = json.getJSONObject("renewHouse").toString();
            }
            if (json.has("lotteryBetOpenShare")) {
                remoteConfig.lotteryBetOpenShare = json.getInt("lotteryBetOpenShare");
            }
            // Order matters because of the single try. For example, with
            // {"caicai":"x","appreview":1}, getInt throws here, so ugcaction, appreview and every
            // later key stay at their defaults while lotteryBetOpenShare keeps what was read.
            if (json.has("caicai")) {
                remoteConfig.caicai = json.getInt("caicai");
            }
            if (json.has("ugcaction")) {
                remoteConfig.ugcaction = json.getInt("ugcaction");
            }
            if (json.has("appreview")) {
                remoteConfig.appreview = json.getInt("appreview");
            }
            if (json.has("sendTopicLevel")) {
                remoteConfig.sendTopicLevel = json.getInt("sendTopicLevel");
            }
            if (json.has("audioConf")) {
                JSONObject audioConfJson = json.getJSONObject("audioConf");
                // The holder is filled completely before the assignment below attaches it, so if
                // an inner read throws, remoteConfig.audioConf is never set to a half-filled
                // object; absent inner keys keep AudioConf's defaults.
                RemoteConfig.AudioConf audioConf = new RemoteConfig.AudioConf();
                if (audioConfJson.has("allowSquare")) {
                    audioConf.allowSquare = audioConfJson.getInt("allowSquare");
                }
                if (audioConfJson.has("allowFriend")) {
                    audioConf.allowFriend = audioConfJson.getInt("allowFriend");
                }
                if (audioConfJson.has("labelUrl")) {
                    audioConf.labelUrl = audioConfJson.getString("labelUrl");
                }
                if (audioConfJson.has("requireTopic")) {
                    audioConf.requireTopic = audioConfJson.getInt("requireTopic");
                }
                if (audioConfJson.has("ugcMaxLength")) {
                    audioConf.ugcMaxLength = audioConfJson.getInt("ugcMaxLength");
                }
                if (audioConfJson.has("commentMaxLength")) {
                    audioConf.commentMaxLength = audioConfJson.getInt("commentMaxLength");
                }
                remoteConfig.audioConf = audioConf;
            }
            if (json.has("gameConf")) {
                JSONObject gameConfJson = json.getJSONObject("gameConf");
                // Only paint.playSaveFrequencyTime is taken from gameConf here, flattened onto
                // RemoteConfig itself; a gameConf that is not an object throws at the
                // getJSONObject above, before any later key is read.
                if (gameConfJson.has("paint")) {
                    JSONObject paintJson = gameConfJson.getJSONObject("paint");
                    if (paintJson.has("playSaveFrequencyTime")) {
                        remoteConfig.playSaveFrequencyTime = paintJson.getInt("playSaveFrequencyTime");
                    }
                }
            }
            if (json.has("slaveHintUrl")) {
                remoteConfig.slaveHintUrl = json.getString("slaveHintUrl");
            }
            if (json.has("helpPageUrl")) {
                remoteConfig.helpPageUrl = json.getString("helpPageUrl");
            }
            if (json.has("gameConf")) {
                // gameConf is looked up a second time for openMiniGame. optInt gives 0 when that
                // key is missing or not numeric, so a gameConf without it sets openMiniGame to 0.
                remoteConfig.openMiniGame = json.getJSONObject("gameConf").optInt("openMiniGame");
            }
            if (json.has("inviteFriends")) {
                remoteConfig.inviteFriends = json.getString("inviteFriends");
            }
            // shareText2 is read with getString behind a has check. A payload without it leaves
            // the field at its default, and the fields after it are still read.
            if (json.has("shareText2")) {
                remoteConfig.shareText2 = json.getString("shareText2");
            }
            // These opt reads run unconditionally and never throw. A missing key writes "" for
            // strings and 0 for ints, replacing whatever default RemoteConfig holds; for example,
            // a payload without "dragon" sets dragon to 0.
            remoteConfig.dispatchResource = json.optString("dispatchResource");
            remoteConfig.shareURLType = json.optInt("shareURLType");
            remoteConfig.isUploadMqttLog = json.optInt("isUploadMqttLog");
            remoteConfig.dragon = json.optInt("dragon");
            remoteConfig.donateSubjectUrl = json.optString("donateSubjectUrl");
            remoteConfig.billboardHelpUrl = json.optString("billboardHelpUrl");
            remoteConfig.bubbleUrl = json.optString("bubbleUrl");
            if (json.has("intimacyDetailUrl")) {
                remoteConfig.intimacyDetailUrl = json.getString("intimacyDetailUrl");
            }
            if (json.has("intimacyDetailUrlNew")) {
                remoteConfig.intimacyDetailUrlNew = json.getString("intimacyDetailUrlNew");
            }
            if (json.has("intimacyRelationsUrl")) {
                remoteConfig.intimacyRelationsUrl = json.getString("intimacyRelationsUrl");
            }
            if (json.has("intimacy")) {
                remoteConfig.intimacy = json.getInt("intimacy");
            }
            if (json.has("intimacyAddRelation")) {
                remoteConfig.intimacyAddRelation = json.getInt("intimacyAddRelation");
            }
            if (json.has("recommendPool")) {
                remoteConfig.recommendPool = json.getInt("recommendPool");
            }
            if (json.has("groupChatMatch")) {
                remoteConfig.groupChatMatch = json.getInt("groupChatMatch");
            }
            if (json.has("exit")) {
                JSONObject exitJson = json.getJSONObject("exit");
                // Same pattern as audioConf: a fresh Logout is built only when "exit" is present,
                // and it is attached only after title, desc and click have all been read without
                // error.
                RemoteConfig.Logout logout = new RemoteConfig.Logout();
                if (exitJson.has("title")) {
                    logout.title = exitJson.getString("title");
                }
                if (exitJson.has("desc")) {
                    logout.desc = exitJson.getString("desc");
                }
                if (exitJson.has("click")) {
                    logout.click = exitJson.getInt("click");
                }
                remoteConfig.exit = logout;
            }
            if (json.has("homeRefreshInterval")) {
                remoteConfig.homeRefreshInterval = json.getInt("homeRefreshInterval");
            }
            if (json.has("thinkEmoji")) {
                remoteConfig.thinkEmoji = json.getInt("thinkEmoji");
            }
            if (json.has("gameFeedConfig")) {
                // Here has() guards an optString, so a present value of any type is read without
                // throwing, and an absent key leaves the field untouched, unlike the unguarded opt
                // reads above.
                remoteConfig.gameFeedConfig = json.optString("gameFeedConfig");
            }
            if (json.has("squareConfig")) {
                remoteConfig.squareConfig = json.optString("squareConfig");
            }
            if (json.has("broadcastConfig")) {
                remoteConfig.broadcastConfig = json.getString("broadcastConfig");
            }
            if (json.has("giftHelpUrl")) {
                remoteConfig.giftHelpUrl = json.getString("giftHelpUrl");
            }
            if (json.has("shopUrl")) {
                remoteConfig.shopUrl = json.getString("shopUrl");
            }
            if (json.has("feedCard")) {
                remoteConfig.feedCard = json.getString("feedCard");
            }
            if (json.has("homeDiaMondAndGoldHide")) {
                remoteConfig.homeDiaMondAndGoldHide = json.getInt("homeDiaMondAndGoldHide");
            }
            if (json.has("msgJudgeHide")) {
                remoteConfig.msgJudgeHide = json.getInt("msgJudgeHide");
            }
            if (json.has("msgChatHide")) {
                remoteConfig.msgChatHide = json.getInt("msgChatHide");
            }
            if (json.has("msgAddFriendHide")) {
                remoteConfig.msgAddFriendHide = json.getInt("msgAddFriendHide");
            }
            if (json.has("youDrawMeGuessHide")) {
                remoteConfig.youDrawMeGuessHide = json.getInt("youDrawMeGuessHide");
            }
            if (json.has("mineDetailHide")) {
                remoteConfig.mineDetailHide = json.getInt("mineDetailHide");
            }
            if (json.has("mineIdChange")) {
                remoteConfig.mineIdChange = json.getString("mineIdChange");
            }
            if (json.has("giftBusinessOfWebShop")) {
                remoteConfig.giftBusinessOfWebShop = json.getString("giftBusinessOfWebShop");
            }
            if (json.has("ShortcutPayIsOpen")) {
                remoteConfig.shortcutPayIsOpen = json.getInt("ShortcutPayIsOpen");
            }
            if (json.has("memberIcon")) {
                remoteConfig.memberIcon = json.getString("memberIcon");
            }
            if (json.has("memberLevelIcon")) {
                remoteConfig.memberLevelIcon = json.getString("memberLevelIcon");
            }
            if (json.has("staticMemberLevelIcon")) {
                remoteConfig.staticMemberLevelIcon = json.getString("staticMemberLevelIcon");
            }
            if (json.has("staticSmallMemberLevelIcon")) {
                remoteConfig.staticSmallMemberLevelIcon = json.getString("staticSmallMemberLevelIcon");
            }
            if (json.has("memShow")) {
                remoteConfig.memShow = json.getInt("memShow");
            }
            if (json.has("broadcastDoubleHit")) {
                remoteConfig.broadcastDoubleHit = json.getString("broadcastDoubleHit");
            }
            if (json.has("memberJumpUrl")) {
                remoteConfig.memberJumpUrl = json.getString("memberJumpUrl");
            }
            if (json.has("notAutoDl")) {
                remoteConfig.notAutoDl = json.getInt("notAutoDl");
            }
            if (json.has("autoDlConfig")) {
                // autoDlConfig is flattened: its two ints land in top-level RemoteConfig fields,
                // and a missing inner key leaves that field at its default.
                JSONObject autoDlConfigJson = json.getJSONObject("autoDlConfig");
                if (autoDlConfigJson.has("autoDlOpen")) {
                    remoteConfig.autoDlOpen = autoDlConfigJson.getInt("autoDlOpen");
                }
                if (autoDlConfigJson.has("autoDlType")) {
                    remoteConfig.autoDlType = autoDlConfigJson.getInt("autoDlType");
                }
            }
            if (json.has("quickCollectBonusConfig")) {
                remoteConfig.quickCollectBonusConfig = json.getInt("quickCollectBonusConfig");
            }
            if (json.has("gameShareFbMsg")) {
                remoteConfig.gameShareFbMsg = json.getInt("gameShareFbMsg");
            }
            if (json.has("advDelay")) {
                remoteConfig.advDelay = json.getInt("advDelay");
            }
            if (json.has("avatarCarUrl")) {
                remoteConfig.avatarCarUrl = json.optString("avatarCarUrl");
            }
            if (json.has("functionControl")) {
                remoteConfig.functionSwitchBean = json.optString("functionControl");
            }
            if (json.has("createLiveroomType")) {
                // The fallback 1 applies only when the key exists but holds no number. For
                // example, "abc" gives 1, while 2 or "2" gives 2. When the key is absent, the
                // has() check skips this and the field keeps its default.
                remoteConfig.createLiveRoomType = json.optInt("createLiveroomType", 1);
            }
            if (json.has("blindDateHelpUrl")) {
                remoteConfig.blindDateHelpUrl = json.optString("blindDateHelpUrl", "");
            }
            if (json.has("shineRankSwitch")) {
                // The fallback 0 applies when the key is present but not numeric, so a malformed
                // value turns the switch off instead of aborting the parse.
                remoteConfig.shineRankSwitch = json.optInt("shineRankSwitch", 0);
            }
            if (json.has("isUserCharmOpen")) {
                remoteConfig.isUserCharmOpen = json.optInt("isUserCharmOpen", 0);
            }
            if (json.has("barrageScenes")) {
                remoteConfig.barrageScenes = json.optString("barrageScenes");
            }
            if (json.has("gameBarrageWhiteList")) {
                remoteConfig.gameBarrageWhiteConf = json.optString("gameBarrageWhiteList");
            }
            if (json.has("sincereHelpUrl")) {
                remoteConfig.sincereHelpUrl = json.optString("sincereHelpUrl");
            }
        } catch (JSONException e) {
            // Every read that throws lands here. The stack trace is printed and the object is
            // returned with the fields read so far, so callers can't tell a full parse from a
            // partial one.
            e.printStackTrace();
        }
        return remoteConfig;
    }
}
