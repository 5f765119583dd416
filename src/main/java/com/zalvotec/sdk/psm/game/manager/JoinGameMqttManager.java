/*
 * Static helpers that build JSON payloads for team, room and match requests and publish them over
 * MQTT. Most methods wrap the JSON in a GzipMqttMessage tagged with a type string and publish it
 * on the game topic derived from the given MqttConf, over the connection MqttManager returns for
 * that host and port; getTeamByGroup, getGameConf and both choseGame methods go through MqttUtils
 * on the match-random topic instead. Most optional strings are added only when non-empty, and ext
 * is parsed into a nested JSON object except in joinMatchTeam, which sends it as a string. Caught
 * exceptions are printed and swallowed, so callers are not told when a send fails. The builder
 * methods and createInviteModel only assemble beans and publish nothing.
 */
package com.zalvotec.sdk.psm.game.manager;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;
import com.zalvotec.sdk.psm.game.event.CpPkStatusEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入游戏的Mqtt消息
 */

public class JoinGameMqttManager {
    /**
     * Values for the inviteType of GameConfCreateOrJoinTeam: createInviteTeam sets
     * TEAM_TYPE_CREATE, and both join builders set TEAM_TYPE_INVITE.
     */
    public static final int TEAM_TYPE_CREATE = 1;
    public static final int TEAM_TYPE_INVITE = 2;
    public static final int TEAM_TYPE_JOIN = 3;
    /**
     * Message type strings published by wantJoin and wantJoinRoom, and by createRoom.
     */
    public static final String WANT_JOIN_TYPE = "wantJoin";
    public static final String CREATE_ROOM_TYPE = "createRoom";

    /**
     * Delegates with a null groupId, so this payload never carries a groupId key.
     */
    public static void sendCreateTeam(int gameType, String ext, String msgId, long timeout, int chatType, String toUid, V2GameConfig.MqttConf mqttConf) {
        sendCreateTeamWithGroup(gameType, ext, msgId, timeout, chatType, toUid, null, mqttConf);
    }


    /**
     * gameType, timeout and chatType are always sent; msgId, toUid and groupId only when
     * non-empty; ext must be JSON object text, otherwise JSONException stops the send.
     */
    public static void sendCreateTeamWithGroup(int gameType, String ext, String msgId, long timeout, int chatType, String toUid, String groupId, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameType", gameType);
            if (!TextUtils.isEmpty(msgId)) {
                jsonObject.put("msgId", msgId);
            }
            jsonObject.put("timeout", timeout);
            jsonObject.put("chatType", chatType);
            if (!TextUtils.isEmpty(ext)) {
                jsonObject.put("ext", new JSONObject(ext));
            }
            if (!TextUtils.isEmpty(toUid)) {
                jsonObject.put("toUid", toUid);
            }
            if (!TextUtils.isEmpty(groupId)) {
                jsonObject.put("groupId", groupId);
            }
            // An ext with autoStart 1 switches the type to createMatchTeam and first posts a
            // STATUS_MATCH_TEAM CpPkStatusEvent; e.g. ext {"autoStart":1} gives createMatchTeam,
            // while {"autoStart":0} or no ext gives createTeam.
            String type = "createTeam";
            if (isAutoStart(ext)) {
                type = "createMatchTeam";
                CpPkStatusEvent event = new CpPkStatusEvent(CpPkStatusEvent.STATUS_MATCH_TEAM);
                RxBus.get().post(event);
            }
            // Only JSONException is caught in this method, so mqttConf must be non-null or the
            // NullPointerException reaches the caller.
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), type, jsonObject.toString());
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when ext parses as a JSON object whose autoStart is 1; empty or unparsable ext, or
     * a missing key (defaulting to 0), gives false.
     */
    public static boolean isAutoStart(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(ext);
            int autoStart = obj.optInt("autoStart", 0);
            if (autoStart == 1) {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Assembles a create-team request bean; nothing is published here.
     */
    public static GameConfCreateOrJoinTeam createInviteTeam(ChatInviteGameModel chatGame, String toUid, int chatType) {
        GameConfCreateOrJoinTeam team = new GameConfCreateOrJoinTeam();
        team.setChatInviteGameModel(chatGame);
        team.setToUid(toUid);
        team.setChatType(chatType);
        team.setInviteType(TEAM_TYPE_CREATE);
        return team;
    }

    /**
     * Sets the invite model, teamId, toUid, chatType and msgId, with inviteType TEAM_TYPE_INVITE;
     * nothing is sent.
     */
    public static GameConfCreateOrJoinTeam buildJoinTeam(String teamId, String msgId, String toUid, int chatType, ChatInviteGameModel chatGame) {
        GameConfCreateOrJoinTeam team = new GameConfCreateOrJoinTeam();
        team.setChatInviteGameModel(chatGame);
        team.setTeamId(teamId);
        team.setToUid(toUid);
        team.setChatType(chatType);
        team.setMsgId(msgId);
        team.setInviteType(TEAM_TYPE_INVITE);
        return team;
    }

    /**
     * Sets exactly the same fields and inviteType as buildJoinTeam; the two differ only by name.
     */
    public static GameConfCreateOrJoinTeam buildMatchJoinTeam(String teamId, String msgId, String toUid, int chatType, ChatInviteGameModel chatGame) {
        GameConfCreateOrJoinTeam team = new GameConfCreateOrJoinTeam();
        team.setChatInviteGameModel(chatGame);
        team.setTeamId(teamId);
        team.setToUid(toUid);
        team.setChatType(chatType);
        team.setMsgId(msgId);
        team.setInviteType(TEAM_TYPE_INVITE);
        return team;
    }

    /**
     * Sent via MqttUtils on the match-random topic, not through a MqttConf connection; an empty
     * groupId sends {}.
     */
    public static void getTeamByGroup(String groupId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(groupId)) {
                jsonObject.put("groupId", groupId);
            }
            MqttUtils.sendMatchRandomMessage(MqttManager.getMatchRandomPublishTopic(), "getTeamByGroup", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * roomId goes into the payload when non-empty and is always passed as the message's fourth
     * constructor argument.
     */
    public static void joinTeamByRoom(String roomId, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "joinTeam", jsonObject.toString(), roomId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike joinTeamByRoom, the payload holds msgId while roomId is passed only to the message
     * constructor; an empty msgId sends {}.
     */
    public static void joinTeamByMsg(String roomId, String msgId, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(msgId)) {
                jsonObject.put("msgId", msgId);
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "joinTeam", jsonObject.toString(), roomId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The STATUS_MATCH_TEAM event is posted before the payload is built, so it fires even if the
     * publish later fails.
     */
    public static void joinMatchTeam(String roomId, String msgId, String ext, V2GameConfig.MqttConf mqttConf) {
        WBLogger.w("joinMatchTeam:");
        CpPkStatusEvent event = new CpPkStatusEvent(CpPkStatusEvent.STATUS_MATCH_TEAM);
        RxBus.get().post(event);
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(msgId)) {
                jsonObject.put("msgId", msgId);
            }
            if (!TextUtils.isEmpty(ext)) {
                jsonObject.put("ext", ext);
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(),
                    "joinMatchTeam", jsonObject.toString(), roomId);
            MqttManager.getInstance().getConnection(
                    mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isPrivate is sent as given; a null mqttConf is caught here as NullPointerException and only
     * printed.
     */
    public static void createRoom(int gameType, String ext, V2GameConfig.MqttConf mqttConf, int isPrivate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameType", gameType);
            jsonObject.put("isPrivate", isPrivate);

            if (!TextUtils.isEmpty(ext)) {
                jsonObject.put("ext", new JSONObject(ext));
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), CREATE_ROOM_TYPE, jsonObject.toString());
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as createRoom without isPrivate, published with type wantJoin.
     */
    public static void wantJoin(int gameType, String ext, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameType", gameType);
            if (!TextUtils.isEmpty(ext)) {
                jsonObject.put("ext", new JSONObject(ext));
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), WANT_JOIN_TYPE, jsonObject.toString());
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON object; liveId travels only as the message's fourth constructor
     * argument.
     */
    public static void wantJoinRoom(String liveId, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), WANT_JOIN_TYPE, jsonObject.toString(), liveId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * trackParam is always present, possibly as {}; enterSource and allocatedId are each skipped
     * when empty or the literal text "null", e.g. enterSource "null" and allocatedId "a1" give
     * {"trackParam":{"allocatedId":"a1"}}.
     */
    public static void joinRoomWithTrack(String liveId, V2GameConfig.MqttConf mqttConf, String enterSource, String allocatedId, String ext) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject trackObject = new JSONObject();
            if (!TextUtils.isEmpty(enterSource) && !TextUtils.equals(enterSource, "null")) {
                trackObject.put("enterSource", enterSource);
            }
            if (!TextUtils.isEmpty(allocatedId) && !TextUtils.equals(allocatedId, "null")) {
                trackObject.put("allocatedId", allocatedId);
            }
            jsonObject.put("trackParam", trackObject);
            if (!TextUtils.isEmpty(ext)) {
                jsonObject.put("ext", new JSONObject(ext));
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "joinRoom", jsonObject.toString(), liveId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * joinRoomType is put even when null; org.json's put with a null value removes the key, so the
     * payload is then {}.
     */
    public static void joinRoomByType(String liveId, String joinRoomType, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("joinRoomType", joinRoomType);
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "joinRoom", jsonObject.toString(), liveId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * uid is put without an emptiness check; liveId is passed only to the message constructor.
     */
    public static void kickUser(String uid, String liveId, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "kick", jsonObject.toString(), liveId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * cancelType is always sent, msgId only when non-empty; only JSONException is caught, so
     * mqttConf must be non-null.
     */
    public static void cancelMatch(String msgId, int type, V2GameConfig.MqttConf mqttConf) {
        WBLogger.w("cancelMatch:");
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(msgId)) {
                jsonObject.put("msgId", msgId);
            }
            jsonObject.put("cancelType", type);
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "cancelMatchTeam", jsonObject.toString());
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Published with type exit; roomId goes into the payload when non-empty and is always the
     * message's fourth constructor argument.
     */
    public static void exitRoom(String roomId, V2GameConfig.MqttConf mqttConf) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            GzipMqttMessage mqttMessage = new GzipMqttMessage(mqttConf.getTopic(), "exit", jsonObject.toString(), roomId);
            MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort())
                    .publish(MqttManager.getGamePublishTopic(mqttConf.getTopic()), mqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON object addressed to roomId on the match-random topic via MqttUtils.
     */
    public static void getGameConf(String roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            MqttUtils.sendMatchRandomMessageToRoom(MqttManager.getMatchRandomPublishTopic(), "getGameConf", jsonObject.toString(), roomId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * timeout is an absolute time in ms: timeOffset seconds times 1000, plus the local clock, plus
     * MqttManager's server time offset; e.g. timeOffset 30, local time 1,000,000 and offset 500
     * give 1,030,500. sysInvite is always 0.
     */
    public static ChatInviteGameModel createInviteModel(int mode, String gameName, String gameType, long timeOffset, String title, String themeUrl, String ext) {
        ChatInviteGameModel model = new ChatInviteGameModel();
        model.mode = mode;
        model.gameName = gameName;
        model.gameType = gameType;
        model.timeOffset = timeOffset;
        model.timeout = timeOffset * 1000 + System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset();
        model.title = title;
        model.themeUrl = themeUrl;
        model.sysInvite = 0;
        model.ext = ext;
        return model;
    }

    /**
     * gameType carries the mode value; the message is addressed to roomId on the match-random
     * topic.
     */
    public static void choseGameInRoom(int mode, String roomId, String ext) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameType", mode);
            if (!TextUtils.isEmpty(ext)) {
                json.put("ext", new JSONObject(ext));
            }
            MqttUtils.sendMatchRandomMessageToRoom(MqttManager.getMatchRandomPublishTopic(), "choseGame", json.toString(), roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as choseGameInRoom, but sent without a room id.
     */
    public static void choseGame(int mode, String ext) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameType", mode);
            if (!TextUtils.isEmpty(ext)) {
                json.put("ext", new JSONObject(ext));
            }
            MqttUtils.sendMatchRandomMessage(MqttManager.getMatchRandomPublishTopic(), "choseGame", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
