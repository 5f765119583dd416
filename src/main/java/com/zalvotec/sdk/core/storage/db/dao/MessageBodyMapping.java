/*
 * Routes each integer message type to the pieces that store its body: a body entity class name, a
 * protocol info class name, a query property, a table name and a DAO. The three static maps are
 * filled once, when the class is first loaded, and the two switch methods repeat the same set of
 * body types. tableMappingRelations, propertyMappingRelations, getTableName and getMsgBodyDao
 * cover the same 23 types, while messageInfoMappingTable covers fewer. An unlisted type gives null
 * from a map, but the switch methods fall back to an unsupported table and DAO. A new type must
 * therefore be added to every one of these to get its own table.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 定义消息类型、数据库、实体类之间的映射关系类
 */

public class MessageBodyMapping {

    /**
     * Keyed by message type, with the fully qualified name of the matching body entity class as a
     * String, so callers get a name to resolve rather than a Class object. A type with no entry,
     * such as 3 or 4, gives null from get.
     */
    public static final Map<Integer, String> tableMappingRelations;
    static {
        tableMappingRelations = new HashMap<>();
        tableMappingRelations.put(0, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyText");
        tableMappingRelations.put(1, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyImage");
        tableMappingRelations.put(2, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyVoice");
        tableMappingRelations.put(5, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyH5");
        tableMappingRelations.put(6, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyDice");
        tableMappingRelations.put(7, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyWeakHint");
        tableMappingRelations.put(8, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyCard");
        tableMappingRelations.put(9, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyGameInvite");
        tableMappingRelations.put(10, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyGift");
        tableMappingRelations.put(11, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyFeed");
        tableMappingRelations.put(12, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyGroupInvite");
        tableMappingRelations.put(13, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyFeedRose");
        tableMappingRelations.put(20, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInvite");
        tableMappingRelations.put(28, "com.zalvotec.sdk.core.storage.db.dao.MsgBody2V2DuelInvite");
        tableMappingRelations.put(29, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyIntimacyInvite");
        tableMappingRelations.put(30, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNew");
        tableMappingRelations.put(31, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyLatestFeed");
        tableMappingRelations.put(32, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyImageTextNew");
        tableMappingRelations.put(34, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsg");
        tableMappingRelations.put(35, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyFeedShareMsg");
        tableMappingRelations.put(36, "com.zalvotec.sdk.core.storage.db.dao.MsgBodySystemNotice");
        tableMappingRelations.put(37, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyCardManyUrl");
        tableMappingRelations.put(38, "com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsgNew");
    }

    /**
     * Holds only 13 types, fewer than the body tables. Types 5, 12, 29, 31, 32 and 34 to 38 have
     * no entry and return null. Types 20, 28 and 30 share one class name, so looking a type up
     * from its class name is not unique.
     */
    public static final Map<Integer, String> messageInfoMappingTable;
    static {
        messageInfoMappingTable = new HashMap<>();
        messageInfoMappingTable.put(0, "com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo");
        messageInfoMappingTable.put(1, "com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo");
        messageInfoMappingTable.put(2, "com.zalvotec.sdk.core.protocol.mqtt.message.VoiceInfo");
        messageInfoMappingTable.put(6, "com.zalvotec.sdk.core.protocol.mqtt.message.DiceInfo");
        messageInfoMappingTable.put(7, "com.zalvotec.sdk.core.protocol.mqtt.message.WeakHintInfo");
        messageInfoMappingTable.put(8, "com.zalvotec.sdk.core.protocol.mqtt.message.RcmdCardInfo");
        messageInfoMappingTable.put(9, "com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo");
        messageInfoMappingTable.put(10, "com.zalvotec.sdk.core.protocol.mqtt.message.GiftInfo");
        messageInfoMappingTable.put(11, "com.zalvotec.sdk.core.protocol.mqtt.message.CommentInfo");
        messageInfoMappingTable.put(13, "com.zalvotec.sdk.core.protocol.mqtt.message.SendRoseInfo");
        messageInfoMappingTable.put(20, "com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo");
        messageInfoMappingTable.put(28, "com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo");
        messageInfoMappingTable.put(30, "com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo");
    }

    /**
     * Gives the Rid property of each type's body DAO, a Property that can go into a greenDAO
     * QueryBuilder condition against that type's table. Filling this map loads the Properties
     * holder of each of those DAO classes when MessageBodyMapping is first used.
     */
    public static final Map<Integer, Property> propertyMappingRelations;
    static {
        propertyMappingRelations = new HashMap<>();
        propertyMappingRelations.put(0, MsgBodyTextDao.Properties.Rid);
        propertyMappingRelations.put(1, MsgBodyImageDao.Properties.Rid);
        propertyMappingRelations.put(2, MsgBodyVoiceDao.Properties.Rid);
        propertyMappingRelations.put(5, MsgBodyH5Dao.Properties.Rid);
        propertyMappingRelations.put(6, MsgBodyDiceDao.Properties.Rid);
        propertyMappingRelations.put(7, MsgBodyWeakHintDao.Properties.Rid);
        propertyMappingRelations.put(8, MsgBodyCardDao.Properties.Rid);
        propertyMappingRelations.put(9, MsgBodyGameInviteDao.Properties.Rid);
        propertyMappingRelations.put(10, MsgBodyGiftDao.Properties.Rid);
        propertyMappingRelations.put(11, MsgBodyFeedDao.Properties.Rid);
        propertyMappingRelations.put(12, MsgBodyGroupInviteDao.Properties.Rid);
        propertyMappingRelations.put(13, MsgBodyFeedRoseDao.Properties.Rid);
        propertyMappingRelations.put(20, MsgBodyDuelInviteDao.Properties.Rid);
        propertyMappingRelations.put(28, MsgBody2V2DuelInviteDao.Properties.Rid);
        propertyMappingRelations.put(29, MsgBodyIntimacyInviteDao.Properties.Rid);
        propertyMappingRelations.put(30, MsgBodyDuelInviteNewDao.Properties.Rid);
        propertyMappingRelations.put(31, MsgBodyLatestFeedDao.Properties.Rid);
        propertyMappingRelations.put(32, MsgBodyImageTextNewDao.Properties.Rid);
        propertyMappingRelations.put(34, MsgBodyUnifyMsgDao.Properties.Rid);
        propertyMappingRelations.put(35, MsgBodyFeedShareMsgDao.Properties.Rid);
        propertyMappingRelations.put(36, MsgBodySystemNoticeDao.Properties.Rid);
        propertyMappingRelations.put(37, MsgBodyCardManyUrlDao.Properties.Rid);
        propertyMappingRelations.put(38, MsgBodyUnifyMsgNewDao.Properties.Rid);
    }

    /**
     * Returns the body table name for a type, and each name embeds the type as a two-digit number.
     * For example, type 5 gives wb_msg_chat_05_h5 and type 28 gives wb_msg_chat_28_duelinvite. The
     * result is never null.
     */
    public static String getTableName(int type) {
        String result;
        switch (type){
            case 0:
                result = "wb_msg_chat_00_text";
                break;
            case 1:
                result = "wb_msg_chat_01_image";
                break;
            case 2:
                result = "wb_msg_chat_02_voice";
                break;
            case 5:
                result = "wb_msg_chat_05_h5";
                break;
            case 6:
                result = "wb_msg_chat_06_dice";
                break;
            case 7:
                result = "wb_msg_chat_07_weakhint";
                break;
            case 8:
                result = "wb_msg_chat_08_card";
                break;
            case 9:
                result = "wb_msg_chat_09_gameinvite";
                break;
            case 10:
                result = "wb_msg_chat_10_gift";
                break;
            case 11:
                result = "wb_msg_chat_11_feed";
                break;
            case 12:
                result = "wb_msg_chat_12_groupinvite";
                break;
            case 13:
                result = "wb_msg_chat_13_feedrose";
                break;
            case 20:
                result = "wb_msg_chat_20_duelinvite";
                break;
            case 28:
                result = "wb_msg_chat_28_duelinvite";
                break;
            case 29:
                result = "wb_msg_chat_29_intimacyinvite";
                break;
            case 30:
                result = "wb_msg_chat_30_duelinvitenew";
                break;
            case 31:
                result = "wb_msg_chat_31_latestfeed";
                break;
            case 32:
                result = "wb_msg_chat_32_imagetextnew";
                break;
            case 34:
                result = "wb_msg_chat_34_unifymsg";
                break;
            case 35:
                result = "wb_msg_chat_35_feedsharemsg";
                break;
            case 36:
                result = "wb_msg_chat_36_systemnotice";
                break;
            case 37:
                result = "wb_msg_chat_37_cardmanyurl";
                break;
            case 38:
                result = "wb_msg_chat_38_unifymsgnew";
                break;
            // Any other value, such as 3, 4 or a negative number, ends here. Unknown types then
            // share the one unsupported table instead of causing an error.
            default:
                result = "wb_msg_chat_-1_unsupport";
                break;
        }

        return result;
    }

    /**
     * Picks the body DAO for a type, matching getTableName case for case. The raw AbstractDao
     * return type means callers must cast the DAO or use it untyped.
     */
    public static AbstractDao getMsgBodyDao(int type) {

        AbstractDao dao;
        // The session is fetched on every call rather than cached, so the DAO returned is the one
        // from whatever session DBManager holds at that moment.
        switch (type) {
            case 0:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyTextDao();
                break;
            case 1:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyImageDao();
                break;
            case 2:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyVoiceDao();
                break;
            case 5:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyH5Dao();
                break;
            case 6:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyDiceDao();
                break;
            case 7:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyWeakHintDao();
                break;
            case 8:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyCardDao();
                break;
            case 9:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyGameInviteDao();
                break;
            case 10:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyGiftDao();
                break;
            case 11:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyFeedDao();
                break;
            case 12:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyGroupInviteDao();
                break;
            case 13:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyFeedRoseDao();
                break;
            case 20:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyDuelInviteDao();
                break;
            // Type 28 has its own DAO, although its table name ends in duelinvite like type 20's.
            case 28:
                dao = DBManager.getInstance().getDaoSession().getMsgBody2V2DuelInviteDao();
                break;
            case 29:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyIntimacyInviteDao();
                break;
            case 30:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyDuelInviteNewDao();
                break;
            case 31:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyLatestFeedDao();
                break;
            case 32:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyImageTextNewDao();
                break;
            case 34:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyUnifyMsgDao();
                break;
            case 35:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyFeedShareMsgDao();
                break;
            case 36:
                dao = DBManager.getInstance().getDaoSession().getMsgBodySystemNoticeDao();
                break;
            case 37:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyCardManyUrlDao();
                break;
            case 38:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyUnifyMsgNewDao();
                break;
            // Unknown types get the unsupported-body DAO, mirroring getTableName's default, so an
            // unlisted type is never rejected here.
            default:
                dao = DBManager.getInstance().getDaoSession().getMsgBodyUnsupportDao();
                break;
        }

        return dao;
    }
}
