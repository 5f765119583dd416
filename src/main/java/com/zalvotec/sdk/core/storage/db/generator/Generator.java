/*
 * Describes the app's local SQLite schema for the greenDAO generator and writes the entity and DAO
 * Java sources from that description. generateDaos builds one Schema at version dbVersion in
 * package daoPackage, then passes it to each add…Entity helper in turn. Each helper registers one
 * entity with its class name, table name and typed columns. The filled schema then goes to
 * DaoGenerator, which writes sources under sourceDir. The Schema is the only shared state, and
 * every helper must run before generateAll, because an entity added afterwards is never written
 * out.
 */
package com.zalvotec.sdk.core.storage.db.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * Has only static members and keeps no state of its own; each run builds a fresh Schema inside
 * generateDaos and passes it explicitly to every helper.
 */
public class Generator
{

    /**
     * Written into the generated code as the schema version. The open helper that greenDAO
     * generates compares it with the version stored in an existing database file to decide whether
     * an upgrade runs. Any change to tables or columns below therefore needs this number raised,
     * for example from 27 to 28; otherwise databases already on a device keep their old layout.
     */
    static final int dbVersion = 27;
    /**
     * A relative path, so it resolves against the working directory of the process running the
     * generator. greenDAO's generateAll refuses to write if this directory does not exist, and the
     * generated files are placed beneath it in folders matching daoPackage.
     */
    static final String sourceDir = "m_biz_common/src/main/java";
    /**
     * Default Java package for every generated entity and DAO class. The superclass and converter
     * strings used below name classes in this same package, so the generated code refers to them
     * without imports from elsewhere.
     */
    static final String daoPackage = "com.zalvotec.sdk.core.storage.db.dao";

    /**
     * Registers a message-body entity whose generated class extends MsgBody. Every helper here
     * that calls setSuperclass uses the same recipe: serializable, keep sections on, a
     * caller-chosen table, a Long key in column autoId and a non-null rid string. In this entity
     * rid has no index, so queries filtering on rid cannot use an index the way they can in the
     * text, image or voice bodies.
     */
    static void addUnifyMsgEntity(Schema schema, String name, String tableName)
    {
        Entity messageUnifyMsg = schema.addEntity(name);
        // The generated class declares java.io.Serializable, so its instances can go through
        // standard Java serialization alongside other Serializable objects.
        messageUnifyMsg.implementsSerializable();
        // Keep sections are marked blocks in the generated entity whose hand-written imports,
        // fields and methods survive the next generator run; anything written outside those blocks
        // is overwritten.
        messageUnifyMsg.setHasKeepSections(true);
        // The superclass is given as a plain string and is not checked here. If MsgBody is moved
        // or renamed, the generator still runs, but the generated entity stops compiling.
        messageUnifyMsg.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        // The explicit table name replaces the one greenDAO would derive from the entity name, so
        // the class name and the stored table can change independently.
        messageUnifyMsg.setTableName(tableName);

        // addIdProperty creates a Long property named id, and columnName maps it to column autoId.
        // With autoincrement, SQLite assigns the key when an entity is inserted with a null id:
        // the first row gets 1, the next 2, and numbers are not reused after deletes.
        messageUnifyMsg.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        // notNull adds a NOT NULL constraint to the column. The Java field is still a String, so a
        // null rid is caught only when the insert fails at runtime, not at compile time.
        messageUnifyMsg.addStringProperty("rid").columnName("rid").notNull();
        messageUnifyMsg.addStringProperty("title").columnName("title");
        messageUnifyMsg.addStringProperty("appendix").columnName("appendix");
        messageUnifyMsg.addStringProperty("appendix2").columnName("appendix2");
        messageUnifyMsg.addStringProperty("content").columnName("content");
        messageUnifyMsg.addStringProperty("button").columnName("button");
        // A nullable Long property, generated as a boxed Long. A row that never had a value reads
        // back as null rather than 0, so callers must unbox with care.
        messageUnifyMsg.addLongProperty("remainMillis").columnName("remainMillis");
        messageUnifyMsg.addStringProperty("remainMillisSuffix").columnName("remainMillisSuffix");
        messageUnifyMsg.addIntProperty("status").columnName("status");
        messageUnifyMsg.addStringProperty("stautsText").columnName("stautsText");
        messageUnifyMsg.addIntProperty("stautsType").columnName("stautsType");
        messageUnifyMsg.addStringProperty("unifyGotoUrl").columnName("unifyGotoUrl");
        messageUnifyMsg.addIntProperty("isIntercept").columnName("isIntercept");
    }

    /**
     * Same columns as addUnifyMsgEntity, plus voiceUrl, voiceLength, picWidth, picHeight,
     * noticeType, fromService and showType, stored in a separate table. The two entities share no
     * rows, and a column added to one is not added to the other.
     */
    static void addUnifyMsgNewEntity(Schema schema, String name, String tableName)
    {
        Entity messageUnifyMsg = schema.addEntity(name);
        messageUnifyMsg.implementsSerializable();
        messageUnifyMsg.setHasKeepSections(true);
        messageUnifyMsg.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageUnifyMsg.setTableName(tableName);

        messageUnifyMsg.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageUnifyMsg.addStringProperty("rid").columnName("rid").notNull();
        messageUnifyMsg.addStringProperty("title").columnName("title");
        messageUnifyMsg.addStringProperty("appendix").columnName("appendix");
        messageUnifyMsg.addStringProperty("appendix2").columnName("appendix2");
        messageUnifyMsg.addStringProperty("voiceUrl").columnName("voiceUrl");
        messageUnifyMsg.addStringProperty("voiceLength").columnName("voiceLength");
        messageUnifyMsg.addStringProperty("content").columnName("content");
        // picWidth and picHeight are stored as text, not integers. Code that needs numbers must
        // parse them itself and handle null or non-numeric values.
        messageUnifyMsg.addStringProperty("picWidth").columnName("picWidth");
        messageUnifyMsg.addStringProperty("picHeight").columnName("picHeight");
        messageUnifyMsg.addStringProperty("button").columnName("button");
        messageUnifyMsg.addLongProperty("remainMillis").columnName("remainMillis");
        messageUnifyMsg.addStringProperty("remainMillisSuffix").columnName("remainMillisSuffix");
        messageUnifyMsg.addIntProperty("status").columnName("status");
        messageUnifyMsg.addStringProperty("stautsText").columnName("stautsText");
        messageUnifyMsg.addIntProperty("stautsType").columnName("stautsType");
        messageUnifyMsg.addStringProperty("unifyGotoUrl").columnName("unifyGotoUrl");
        messageUnifyMsg.addIntProperty("noticeType").columnName("noticeType");
        messageUnifyMsg.addStringProperty("fromService").columnName("fromService");
        messageUnifyMsg.addIntProperty("isIntercept").columnName("isIntercept");
        messageUnifyMsg.addIntProperty("showType").columnName("showType");
    }

    /**
     * The smallest message-body entity: besides the shared key and rid, it holds only a single
     * free-form body text column.
     */
    static void addUnsupportEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyUnsupport = schema.addEntity(name);
        messageBodyUnsupport.implementsSerializable();
        messageBodyUnsupport.setHasKeepSections(true);
        messageBodyUnsupport.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyUnsupport.setTableName(tableName);

        messageBodyUnsupport.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyUnsupport.addStringProperty("rid").columnName("rid").notNull();
        messageBodyUnsupport.addStringProperty("body").columnName("body");
    }

    /**
     * A message body with one text column. Unlike the unify and unsupport bodies, rid is indexed
     * here.
     */
    static void addWeakHintEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyWeakHint = schema.addEntity(name);
        messageBodyWeakHint.implementsSerializable();
        messageBodyWeakHint.setHasKeepSections(true);
        messageBodyWeakHint.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyWeakHint.setTableName(tableName);

        messageBodyWeakHint.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        // index() creates a database index on rid, which speeds up lookups and deletes by rid at
        // some cost to inserts. It does not make rid unique, so rows with duplicate rid values are
        // still accepted.
        messageBodyWeakHint.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyWeakHint.addStringProperty("text").columnName("text");
    }

    /**
     * No setTableName or columnName calls here, so greenDAO derives names from the Java names; for
     * example, entity Music becomes table MUSIC and property musicId becomes column MUSIC_ID. Keep
     * sections are not enabled, so hand edits to the generated Music class are lost on
     * regeneration.
     */
    static void addMusicEntity(Schema schema)
    {
        Entity music = schema.addEntity("Music");
        // A String primary key: rows are keyed by musicId, so a second plain insert with the same
        // musicId fails on the key constraint unless an insert-or-replace is used. Nothing here
        // generates the key automatically.
        music.addStringProperty("musicId").primaryKey();
        music.addStringProperty("name");
        music.addIntProperty("price");
        music.addStringProperty("artist");
        music.addIntProperty("extra1");
        music.addIntProperty("extra2");
        music.addStringProperty("extra3");
        music.addStringProperty("extra4");
    }

    /**
     * A chat header entity that does not extend MsgBody. fromId, toId and direction are mandatory.
     * Because direction is a notNull int, greenDAO generates it as a primitive int, which reads as
     * 0 when never set instead of null.
     */
    static void addPersonalChatEntity(Schema schema, String name, String tableName)
    {
        Entity messagePersonalChat = schema.addEntity(name);
        messagePersonalChat.implementsSerializable();
        messagePersonalChat.setTableName(tableName);
        messagePersonalChat.setHasKeepSections(true);

        messagePersonalChat.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messagePersonalChat.addStringProperty("fromId").columnName("fromId").notNull();
        messagePersonalChat.addStringProperty("toId").columnName("toId").notNull();
        messagePersonalChat.addLongProperty("time").columnName("time");
        messagePersonalChat.addIntProperty("format").columnName("format");
        messagePersonalChat.addIntProperty("state").columnName("state");
        messagePersonalChat.addIntProperty("direction").columnName("direction").notNull();    //收发标识
        // sid is indexed for lookups, but like every index() call here it is not unique, so two
        // rows can share a sid.
        messagePersonalChat.addStringProperty("sid").columnName("sid").index();
        // Only the personal chat entity has a sessionId column; addGroupChatEntity builds the same
        // columns without it.
        messagePersonalChat.addStringProperty("sessionId").columnName("sessionId");
        messagePersonalChat.addIntProperty("bubble").columnName("bubble");
    }

    /**
     * Same columns and string key as the Music entity, but a separate class and a separate derived
     * table, RECENT_MUSIC. The same musicId can therefore have independent rows in both.
     */
    static void addRecentMusicEntity(Schema schema)
    {
        Entity recentMusic = schema.addEntity("RecentMusic");
        recentMusic.addStringProperty("musicId").primaryKey();
        recentMusic.addStringProperty("name");
        recentMusic.addIntProperty("price");
        recentMusic.addStringProperty("artist");
        recentMusic.addIntProperty("extra1");
        recentMusic.addIntProperty("extra2");
        recentMusic.addStringProperty("extra3");
        recentMusic.addStringProperty("extra4");
    }

    /**
     * Sessions are keyed by an autoincrement autoId, not by sessionId. sessionId is notNull but
     * neither indexed nor unique, so nothing in the schema stops two rows from carrying the same
     * sessionId.
     */
    static void addSessionEntity(Schema schema)
    {
        Entity session = schema.addEntity("Session");
        session.implementsSerializable();
        // Declares Comparable<Session> on the generated class without generating compareTo. That
        // method has to be written by hand inside a keep section, or the class will not compile;
        // only keep-section content survives regeneration.
        session.implementsInterface("java.lang.Comparable<Session>");
        // Session fixes its own table name instead of taking one from the caller, unlike the chat
        // and body helpers.
        session.setTableName("wb_msg_chat_session");
        session.setHasKeepSections(true);
        // As in the message bodies, the Long id property is mapped to column autoId and filled by
        // SQLite when null on insert.
        session.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        session.addStringProperty("sessionId").columnName("sessionId").notNull();
        session.addIntProperty("chatType").columnName("chatType").notNull();
        session.addIntProperty("top").columnName("top");
        session.addIntProperty("notify").columnName("notify");
        session.addIntProperty("hasAt").columnName("hasAt");
        session.addIntProperty("count").columnName("count");
        session.addStringProperty("summary").columnName("summary");
        session.addLongProperty("time").columnName("time");
        session.addStringProperty("draft").columnName("draft");
    }

    /**
     * Builds the schema with all entities and writes the generated DAO sources.
     */
    public static void generateDaos(String[] args) throws Exception
    {
        // The version and package set here apply to every entity added below; nothing changes them
        // per entity.
        Schema schema = new Schema(dbVersion, daoPackage);
        // Each call appends one entity to the same schema. This order is the order in which
        // entities appear in the schema and in the generated DaoMaster and DaoSession.
        addMusicEntity(schema);
        addRecentMusicEntity(schema);
        addFavoriateEmojiEntity(schema);
        addSessionEntity(schema);
        // The personal and group chat header tables are registered before the message-body
        // entities, which each add their own type-specific columns next to rid.
        addPersonalChatEntity(schema, "MessagePersonalChat", "wb_msg_chat_personal");
        addGroupChatEntity(schema, "MessageGroupChat", "wb_msg_chat_group");
        addTextEntity(schema, "MsgBodyText", "wb_msg_chat_00_text");
        addImageEntity(schema, "MsgBodyImage", "wb_msg_chat_01_image");
        addVoiceEntity(schema, "MsgBodyVoice", "wb_msg_chat_02_voice");
        addH5Entity(schema, "MsgBodyH5", "wb_msg_chat_05_h5");
        addDiceEntity(schema, "MsgBodyDice", "wb_msg_chat_06_dice");
        addWeakHintEntity(schema, "MsgBodyWeakHint", "wb_msg_chat_07_weakhint");
        addCardEntity(schema, "MsgBodyCard", "wb_msg_chat_08_card");
        addGameInviteEntity(schema, "MsgBodyGameInvite", "wb_msg_chat_09_gameinvite");
        addGiftEntity(schema, "MsgBodyGift", "wb_msg_chat_10_gift");
        addFeedEntity(schema, "MsgBodyFeed", "wb_msg_chat_11_feed");
        addGroupInviteEntity(schema, "MsgBodyGroupInvite", "wb_msg_chat_12_groupinvite");
        addDuelInviteEntity(schema, "MsgBodyDuelInvite", "wb_msg_chat_20_duelinvite");
        // This table name contains -1, unlike the zero-padded numbers in the other body table
        // names.
        addUnsupportEntity(schema, "MsgBodyUnsupport", "wb_msg_chat_-1_unsupport");
        addGroupEntity(schema, "Group", "wb_msg_group_info");
        // The entity name passed here becomes the generated class name as written, and its DAO
        // name is derived from it.
        addGroupMemberEntity(schema, "GroupMemeber", "wb_msg_group_member");
        addV2DuelInviteEntity(schema, "MsgBody2V2DuelInvite", "wb_msg_chat_28_duelinvite");
        addFeedRoseEntity(schema, "MsgBodyFeedRose", "wb_msg_chat_13_feedrose");
        addIntimacyInviteEntity(schema, "MsgBodyIntimacyInvite", "wb_msg_chat_29_intimacyinvite");
        addFriendEntity(schema, "Friend", "wb_friend");
        addDuelInviteNewEntity(schema, "MsgBodyDuelInviteNew", "wb_msg_chat_30_duelinvitenew");
        addLatestFeedEntity(schema, "MsgBodyLatestFeed", "wb_msg_chat_31_latestfeed");
        addImageTextNewEntity(schema, "MsgBodyImageTextNew", "wb_msg_chat_32_imagetextnew");
        addUnifyMsgEntity(schema, "MsgBodyUnifyMsg", "wb_msg_chat_34_unifymsg");
        addGroupLabelEntity(schema, "GroupLabel", "wb_msg_group_label");
        addFeedShareMsgEntity(schema, "MsgBodyFeedShareMsg", "wb_msg_chat_35_feedsharemsg");
        addSystemNoticeEntity(schema, "MsgBodySystemNotice", "wb_msg_chat_36_systemnotice");
        addCardManyUrlEntity(schema, "MsgBodyCardManyUrl", "wb_msg_chat_37_cardmanyurl");
        addUnifyMsgNewEntity(schema, "MsgBodyUnifyMsgNew", "wb_msg_chat_38_unifymsgnew");

        // Writes every entity class, its DAO, and the DaoMaster and DaoSession classes into
        // sourceDir. Files from earlier runs are overwritten except for keep-section content, and
        // a missing sourceDir makes this call throw.
        new DaoGenerator().generateAll(schema, sourceDir);

    }

    /**
     * Same columns as addDuelInviteEntity, plus an int organizeTeamTimeOut column, in its own
     * table. A change to one duel invite entity is not carried over to the other.
     */
    static void addV2DuelInviteEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyV2DuelInvite = schema.addEntity(name);
        messageBodyV2DuelInvite.implementsSerializable();
        messageBodyV2DuelInvite.setHasKeepSections(true);
        messageBodyV2DuelInvite.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyV2DuelInvite.setTableName(tableName);

        messageBodyV2DuelInvite.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyV2DuelInvite.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyV2DuelInvite.addStringProperty("gameName").columnName("gameName");
        messageBodyV2DuelInvite.addStringProperty("gameType").columnName("gameType");
        messageBodyV2DuelInvite.addStringProperty("themeUrl").columnName("themeUrl");
        // timeOffset and timeout are nullable Long columns, so unset values read back as null, not
        // 0.
        messageBodyV2DuelInvite.addLongProperty("timeOffset").columnName("timeOffset");
        messageBodyV2DuelInvite.addStringProperty("title").columnName("title");
        messageBodyV2DuelInvite.addLongProperty("timeout").columnName("timeout");
        messageBodyV2DuelInvite.addIntProperty("state").columnName("state");
        messageBodyV2DuelInvite.addStringProperty("winnerAvatar").columnName("winnerAvatar");
        messageBodyV2DuelInvite.addIntProperty("teamType").columnName("teamType");
        messageBodyV2DuelInvite.addIntProperty("organizeTeamTimeOut").columnName("organizeTeamTimeOut");

    }

    /**
     * Unlike the other entities, the id key keeps greenDAO's default column name, _id, rather than
     * autoId. The table and other column names are derived from the Java names because none are
     * set.
     */
    static void addFavoriateEmojiEntity(Schema schema)
    {
        Entity music = schema.addEntity("FavoriateEmoji");
        music.addIdProperty().primaryKey().autoincrement();
        // notNull on a String keeps the field a String but makes inserts of a null favoriateId
        // fail.
        music.addStringProperty("favoriateId").notNull();
        music.addStringProperty("url");
        music.addStringProperty("urlLarge");
        music.addIntProperty("extra1");
        music.addIntProperty("extra2");
        music.addStringProperty("extra3");
        music.addStringProperty("extra4");
        // Called after the properties are added. The order does not matter, because nothing is
        // generated until generateAll reads the finished entity.
        music.implementsSerializable();
    }

    /**
     * Keyed by the uid string, so the table holds at most one row per uid. It does not extend
     * MsgBody.
     */
    static void addFriendEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyFriend = schema.addEntity(name);
        messageBodyFriend.implementsSerializable();
        messageBodyFriend.setHasKeepSections(true);
        messageBodyFriend.setTableName(tableName);

        // uid is a caller-supplied String primary key. Nothing assigns it, so every insert must
        // carry a uid; a repeated uid fails a plain insert but can be handled by
        // insert-or-replace.
        messageBodyFriend.addStringProperty("uid").columnName("uid").primaryKey();
        // username is indexed for queries that filter or sort on it; the index does not make names
        // unique.
        messageBodyFriend.addStringProperty("username").columnName("username").index();
        messageBodyFriend.addStringProperty("iconImg").columnName("iconImg");
        messageBodyFriend.addStringProperty("relation").columnName("relation");
        messageBodyFriend.addStringProperty("remark").columnName("remark");
        messageBodyFriend.addIntProperty("relationType").columnName("relationType");
        messageBodyFriend.addStringProperty("relationName").columnName("relationName");
        messageBodyFriend.addStringProperty("relationIcon").columnName("relationIcon");
        messageBodyFriend.addIntProperty("relationLevel").columnName("relationLevel");
        messageBodyFriend.addIntProperty("score").columnName("score");
        messageBodyFriend.addIntProperty("memberLevel").columnName("memberLevel");
        messageBodyFriend.addStringProperty("headDressString").columnName("headDressString"); //装扮信息
    }

    /**
     * Uses an explicit Long property autoId as the key instead of addIdProperty, so the generated
     * key field is called autoId. The separate id column is an ordinary nullable Long with no
     * index or uniqueness, so several rows can share one id value.
     */
    static void addGroupEntity(Schema schema, String name, String tableName)
    {
        Entity group = schema.addEntity(name);
        group.implementsSerializable();
        group.setHasKeepSections(true);
        group.setTableName(tableName);

        // autoincrement on this Long key lets SQLite assign autoId when it is null on insert, as
        // addIdProperty-based keys do elsewhere.
        group.addLongProperty("autoId").columnName("autoId").primaryKey().autoincrement();
        group.addLongProperty("id").columnName("id");
        group.addStringProperty("name").columnName("name");
        group.addStringProperty("summary").columnName("summary");
        group.addStringProperty("ownerId").columnName("ownerId");
        group.addIntProperty("maxUserCount").columnName("maxUserCount");
        group.addIntProperty("type").columnName("type");
        group.addLongProperty("chId").columnName("chId");
        group.addStringProperty("avatar").columnName("avatar");
        group.addIntProperty("noiseStrategy").columnName("noiseStrategy");
        group.addIntProperty("canInvite").columnName("canInvite");
        group.addIntProperty("currentUserCount").columnName("currentUserCount");
    }

    /**
     * Like the Group entity, it keys rows by an explicit autoId property and keeps id as a plain
     * nullable Long column.
     */
    static void addGroupLabelEntity(Schema schema, String name, String tableName)
    {
        Entity groupLabel = schema.addEntity(name);
        groupLabel.implementsSerializable();
        groupLabel.setHasKeepSections(true);
        groupLabel.setTableName(tableName);

        groupLabel.addLongProperty("autoId").columnName("autoId").primaryKey().autoincrement();
        // groupId is indexed so that labels can be fetched per group without a full table scan;
        // many labels may share one groupId.
        groupLabel.addLongProperty("groupId").columnName("groupId").index();
        groupLabel.addLongProperty("id").columnName("id");
        groupLabel.addStringProperty("name").columnName("name");
        groupLabel.addIntProperty("type").columnName("type");
        groupLabel.addIntProperty("status").columnName("status");
    }

    /**
     * Stores member rows linked to a group by the indexed groupId. uid is not indexed, and no
     * uid/groupId pair is unique, so nothing in the schema stops the same member from appearing
     * twice in one group.
     */
    static void addGroupMemberEntity(Schema schema, String name, String tableName)
    {
        Entity groupMemeber = schema.addEntity(name);
        groupMemeber.implementsSerializable();
        groupMemeber.setHasKeepSections(true);
        groupMemeber.setTableName(tableName);

        groupMemeber.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        groupMemeber.addStringProperty("uid").columnName("uid");
        groupMemeber.addLongProperty("groupId").columnName("groupId").index();
        groupMemeber.addIntProperty("roleFlg").columnName("roleFlg");
        groupMemeber.addIntProperty("noiseStrategy").columnName("noiseStrategy");
        groupMemeber.addStringProperty("nickname").columnName("nickname");
        groupMemeber.addStringProperty("avatar").columnName("avatar");
        groupMemeber.addIntProperty("status").columnName("status");
        groupMemeber.addIntProperty("invalid").columnName("invalid");
        groupMemeber.addIntProperty("memberLevel").columnName("memberLevel");
        groupMemeber.addStringProperty("headDressString").columnName("headDressString"); //装扮信息
    }

    /**
     * Mirrors addPersonalChatEntity with the same mandatory fromId, toId and direction and an
     * indexed sid, but has no sessionId column.
     */
    static void addGroupChatEntity(Schema schema, String name, String tableName)
    {
        Entity messageGroupChat = schema.addEntity(name);
        messageGroupChat.implementsSerializable();
        messageGroupChat.setHasKeepSections(true);
        messageGroupChat.setTableName(tableName);

        messageGroupChat.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageGroupChat.addStringProperty("fromId").columnName("fromId").notNull();
        messageGroupChat.addStringProperty("toId").columnName("toId").notNull();
        messageGroupChat.addLongProperty("time").columnName("time");
        messageGroupChat.addIntProperty("format").columnName("format");
        messageGroupChat.addIntProperty("state").columnName("state");
        // As in the personal chat entity, a notNull int becomes a primitive int field, so an unset
        // direction is stored as 0.
        messageGroupChat.addIntProperty("direction").columnName("direction").notNull();
        messageGroupChat.addStringProperty("sid").columnName("sid").index();
        messageGroupChat.addIntProperty("bubble").columnName("bubble");
    }

    /**
     * A message body with an indexed rid and five text columns whose names share the rcm prefix.
     */
    static void addCardEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyCard = schema.addEntity(name);
        messageBodyCard.implementsSerializable();
        messageBodyCard.setHasKeepSections(true);
        messageBodyCard.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyCard.setTableName(tableName);

        messageBodyCard.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyCard.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyCard.addStringProperty("rcmDesc").columnName("rcmDesc");
        messageBodyCard.addStringProperty("rcmGender").columnName("rcmGender");
        messageBodyCard.addStringProperty("rcmIcon").columnName("rcmIcon");
        messageBodyCard.addStringProperty("rcmName").columnName("rcmName");
        messageBodyCard.addStringProperty("rcmUid").columnName("rcmUid");
    }

    /**
     * The list column is a single string, so any list it represents has to be encoded to text and
     * decoded by calling code. No converter is attached, unlike groupAvatars in
     * addGroupInviteEntity.
     */
    static void addCardManyUrlEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyCard = schema.addEntity(name);
        messageBodyCard.implementsSerializable();
        messageBodyCard.setHasKeepSections(true);
        messageBodyCard.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyCard.setTableName(tableName);

        messageBodyCard.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyCard.addStringProperty("rid").columnName("rid").notNull();
        messageBodyCard.addStringProperty("title").columnName("title");
        messageBodyCard.addStringProperty("desc").columnName("desc");
        messageBodyCard.addStringProperty("imageUrl").columnName("imageUrl");
        messageBodyCard.addStringProperty("unifyJump").columnName("unifyJump");
        messageBodyCard.addStringProperty("sceneType").columnName("sceneType");
        messageBodyCard.addStringProperty("busMsgId").columnName("busMsgId");
        messageBodyCard.addStringProperty("list").columnName("list");
    }

    /**
     * A message body with two nullable int columns, generated as boxed Integer fields, on top of
     * the shared key and indexed rid.
     */
    static void addDiceEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyDice = schema.addEntity(name);
        messageBodyDice.implementsSerializable();
        messageBodyDice.setHasKeepSections(true);
        messageBodyDice.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyDice.setTableName(tableName);

        messageBodyDice.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyDice.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyDice.addIntProperty("diceNumber").columnName("diceNumber");
        messageBodyDice.addIntProperty("isPlay").columnName("isPlay");
    }

    /**
     * A message body with an indexed rid. feedId is stored as text and is not indexed, so lookups
     * by feedId scan the table.
     */
    static void addFeedEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyFeed = schema.addEntity(name);
        messageBodyFeed.implementsSerializable();
        messageBodyFeed.setHasKeepSections(true);
        messageBodyFeed.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyFeed.setTableName(tableName);

        messageBodyFeed.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyFeed.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyFeed.addStringProperty("comment").columnName("comment");
        messageBodyFeed.addStringProperty("content").columnName("content");
        messageBodyFeed.addStringProperty("feedId").columnName("feedId");
        messageBodyFeed.addStringProperty("imgUrl").columnName("imgUrl");
        messageBodyFeed.addStringProperty("unifyJump").columnName("unifyJump");
    }

    /**
     * A message body whose rid is not indexed, unlike addFeedEntity. type is its only int column;
     * all the other columns are text.
     */
    static void addFeedShareMsgEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyFeed = schema.addEntity(name);
        messageBodyFeed.implementsSerializable();
        messageBodyFeed.setHasKeepSections(true);
        messageBodyFeed.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyFeed.setTableName(tableName);

        messageBodyFeed.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyFeed.addStringProperty("rid").columnName("rid").notNull();
        messageBodyFeed.addStringProperty("feedId").columnName("feedId");
        messageBodyFeed.addIntProperty("type").columnName("type");
        messageBodyFeed.addStringProperty("text").columnName("text");
        messageBodyFeed.addStringProperty("imageUrl").columnName("imageUrl");
        messageBodyFeed.addStringProperty("optUrl").columnName("optUrl");
    }

    /**
     * A message body with an indexed rid; roseCount is a nullable int, so a missing count reads
     * back as null rather than 0.
     */
    static void addFeedRoseEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyFeedRose = schema.addEntity(name);
        messageBodyFeedRose.implementsSerializable();
        messageBodyFeedRose.setHasKeepSections(true);
        messageBodyFeedRose.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyFeedRose.setTableName(tableName);

        messageBodyFeedRose.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyFeedRose.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyFeedRose.addStringProperty("content").columnName("content");
        messageBodyFeedRose.addStringProperty("imgUrl").columnName("imgUrl");
        messageBodyFeedRose.addStringProperty("feedId").columnName("feedId");
        messageBodyFeedRose.addIntProperty("roseCount").columnName("roseCount");
    }

    /**
     * A message body with an indexed rid and three text columns; roomId is text, not a number.
     */
    static void addGameInviteEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyGameInvite = schema.addEntity(name);
        messageBodyGameInvite.implementsSerializable();
        messageBodyGameInvite.setHasKeepSections(true);
        messageBodyGameInvite.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyGameInvite.setTableName(tableName);

        messageBodyGameInvite.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyGameInvite.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyGameInvite.addStringProperty("roomId").columnName("roomId");
        messageBodyGameInvite.addStringProperty("gameInfoText").columnName("gameInfoText");
        messageBodyGameInvite.addStringProperty("gameIconUrl").columnName("gameIconUrl");
    }

    /**
     * Description: <礼物类型> <br>
     */
    static void addGiftEntity(Schema schema, String name, String tableName)
    {
        // Follows the shared message-body recipe, with an indexed rid in its own table.
        Entity messageBodyGift = schema.addEntity(name);
        messageBodyGift.implementsSerializable();
        messageBodyGift.setHasKeepSections(true);
        messageBodyGift.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyGift.setTableName(tableName);

        messageBodyGift.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyGift.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyGift.addStringProperty("giftType").columnName("giftType");
        // A Boolean property, which greenDAO stores as an integer 0 or 1. It is not notNull, so
        // the generated field is a boxed Boolean that can also be null.
        messageBodyGift.addBooleanProperty("hadAccept").columnName("hadAccept");
        messageBodyGift.addStringProperty("leaveMessage").columnName("leaveMessage");
        messageBodyGift.addIntProperty("roseCount").columnName("roseCount");
        messageBodyGift.addStringProperty("tId").columnName("tId");
    }

    /**
     * Description: <邀请入群类型> <br>
     */
    static void addGroupInviteEntity(Schema schema, String name, String tableName)
    {
        // Follows the shared message-body recipe. groupId and chId are nullable Long columns, and
        // groupAvatars uses a custom type.
        Entity messageBodyGroupInvite = schema.addEntity(name);
        messageBodyGroupInvite.implementsSerializable();
        messageBodyGroupInvite.setHasKeepSections(true);
        messageBodyGroupInvite.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyGroupInvite.setTableName(tableName);

        messageBodyGroupInvite.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyGroupInvite.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyGroupInvite.addStringProperty("groupName").columnName("groupName");
        messageBodyGroupInvite.addStringProperty("inviteName").columnName("inviteName");
        messageBodyGroupInvite.addLongProperty("groupId").columnName("groupId");
        messageBodyGroupInvite.addStringProperty("inviteUid").columnName("inviteUid");
        // The entity field is a String[] while the column holds text. The converter class named by
        // this string translates between them on each read and write. If that class is missing or
        // moved, the generated entity no longer compiles.
        messageBodyGroupInvite.addStringProperty("groupAvatars").customType("java.lang.String[]", "com.zalvotec.sdk.core.storage.db.dao.JSONArrayStringConverter")
                .columnName("groupAvatars");
        messageBodyGroupInvite.addLongProperty("chId").columnName("chId");

    }

    static void addImageEntity(Schema schema, String name, String tableName)
    {
        // A message body with an indexed rid. isEmoji is stored as an integer 0 or 1 and generated
        // as a nullable Boolean.
        Entity messageBodyImage = schema.addEntity(name);
        messageBodyImage.implementsSerializable();
        messageBodyImage.setHasKeepSections(true);
        messageBodyImage.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyImage.setTableName(tableName);

        messageBodyImage.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyImage.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyImage.addBooleanProperty("isEmoji").columnName("isEmoji");
        messageBodyImage.addStringProperty("thumbnailUrl").columnName("thumbnailUrl");
        messageBodyImage.addStringProperty("urlLarge").columnName("urlLarge");
    }

    /**
     * A message body whose rid has no index. All four extra columns are nullable text.
     */
    static void addImageTextNewEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyImageTextNew = schema.addEntity(name);
        messageBodyImageTextNew.implementsSerializable();
        messageBodyImageTextNew.setHasKeepSections(true);
        messageBodyImageTextNew.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyImageTextNew.setTableName(tableName);

        messageBodyImageTextNew.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyImageTextNew.addStringProperty("rid").columnName("rid").notNull();
        messageBodyImageTextNew.addStringProperty("imgUrl").columnName("imgUrl");
        messageBodyImageTextNew.addStringProperty("title").columnName("title");
        messageBodyImageTextNew.addStringProperty("content").columnName("content");
        messageBodyImageTextNew.addStringProperty("option").columnName("option");
    }

    /**
     * A message body with an indexed rid. v is its only int column; everything else is text.
     */
    static void addH5Entity(Schema schema, String name, String tableName)
    {
        Entity messageBodyH5 = schema.addEntity(name);
        messageBodyH5.implementsSerializable();
        messageBodyH5.setHasKeepSections(true);
        messageBodyH5.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyH5.setTableName(tableName);

        messageBodyH5.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyH5.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyH5.addIntProperty("v").columnName("v");
        messageBodyH5.addStringProperty("title").columnName("title");
        // time is stored as text here, unlike the Long time columns of the chat and session
        // entities, so SQL cannot compare or sort it as a number.
        messageBodyH5.addStringProperty("time").columnName("time");
        messageBodyH5.addStringProperty("imageUrl").columnName("imageUrl");
        messageBodyH5.addStringProperty("desc").columnName("desc");
        messageBodyH5.addStringProperty("pE").columnName("pE");
        messageBodyH5.addStringProperty("a").columnName("a");
        messageBodyH5.addStringProperty("unifyJump").columnName("unifyJump");
    }

    /**
     * A message body with an indexed rid; relationType, state and intimacyType are nullable ints,
     * and dueTime is a nullable Long.
     */
    static void addIntimacyInviteEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyIntimacyInvite = schema.addEntity(name);
        messageBodyIntimacyInvite.implementsSerializable();
        messageBodyIntimacyInvite.setHasKeepSections(true);
        messageBodyIntimacyInvite.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyIntimacyInvite.setTableName(tableName);

        messageBodyIntimacyInvite.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyIntimacyInvite.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyIntimacyInvite.addStringProperty("title").columnName("title");
        messageBodyIntimacyInvite.addStringProperty("desc").columnName("desc");
        messageBodyIntimacyInvite.addStringProperty("icon").columnName("icon");
        messageBodyIntimacyInvite.addStringProperty("grayIcon").columnName("grayIcon");
        messageBodyIntimacyInvite.addStringProperty("buttonText").columnName("buttonText");
        messageBodyIntimacyInvite.addIntProperty("relationType").columnName("relationType");
        messageBodyIntimacyInvite.addLongProperty("dueTime").columnName("dueTime");
        messageBodyIntimacyInvite.addIntProperty("state").columnName("state");
        messageBodyIntimacyInvite.addIntProperty("intimacyType").columnName("intimacyType");
    }

    /**
     * A message body whose rid has no index. publishTimestamp is a nullable Long; titleAtUserList
     * and option are plain text the caller must encode and decode.
     */
    static void addLatestFeedEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodLatestFeed = schema.addEntity(name);
        messageBodLatestFeed.implementsSerializable();
        messageBodLatestFeed.setHasKeepSections(true);
        messageBodLatestFeed.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodLatestFeed.setTableName(tableName);

        messageBodLatestFeed.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodLatestFeed.addStringProperty("rid").columnName("rid").notNull();
        messageBodLatestFeed.addStringProperty("imgUrl").columnName("imgUrl");
        messageBodLatestFeed.addStringProperty("title").columnName("title");
        messageBodLatestFeed.addIntProperty("imgNum").columnName("imgNum");
        messageBodLatestFeed.addStringProperty("feedId").columnName("feedId");
        messageBodLatestFeed.addStringProperty("feedType").columnName("feedType");
        messageBodLatestFeed.addLongProperty("publishTimestamp").columnName("publishTimestamp");
        messageBodLatestFeed.addStringProperty("option").columnName("option");
        messageBodLatestFeed.addStringProperty("titleAtUserList").columnName("titleAtUserList");
        messageBodLatestFeed.addIntProperty("isForward").columnName("isForward");

    }


    /**
     * The base duel invite layout. The 2V2 variant adds organizeTeamTimeOut, and the new variant
     * adds mode, teamId and extInfo, each in its own table.
     */
    static void addDuelInviteEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyDuelInvite = schema.addEntity(name);
        messageBodyDuelInvite.implementsSerializable();
        messageBodyDuelInvite.setHasKeepSections(true);
        messageBodyDuelInvite.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyDuelInvite.setTableName(tableName);

        messageBodyDuelInvite.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyDuelInvite.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyDuelInvite.addStringProperty("gameName").columnName("gameName");
        messageBodyDuelInvite.addStringProperty("gameType").columnName("gameType");
        messageBodyDuelInvite.addStringProperty("themeUrl").columnName("themeUrl");
        messageBodyDuelInvite.addLongProperty("timeOffset").columnName("timeOffset");
        messageBodyDuelInvite.addStringProperty("title").columnName("title");
        messageBodyDuelInvite.addLongProperty("timeout").columnName("timeout");
        messageBodyDuelInvite.addIntProperty("state").columnName("state");
        messageBodyDuelInvite.addStringProperty("winnerAvatar").columnName("winnerAvatar");
        messageBodyDuelInvite.addIntProperty("teamType").columnName("teamType");
    }

    /**
     * Same columns as addDuelInviteEntity, plus mode, teamId and extInfo, stored in a separate
     * table with its own indexed rid.
     */
    static void addDuelInviteNewEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyDuelInviteNew = schema.addEntity(name);
        messageBodyDuelInviteNew.implementsSerializable();
        messageBodyDuelInviteNew.setHasKeepSections(true);
        messageBodyDuelInviteNew.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyDuelInviteNew.setTableName(tableName);

        messageBodyDuelInviteNew.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyDuelInviteNew.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyDuelInviteNew.addStringProperty("gameName").columnName("gameName");
        messageBodyDuelInviteNew.addStringProperty("gameType").columnName("gameType");
        messageBodyDuelInviteNew.addStringProperty("themeUrl").columnName("themeUrl");
        messageBodyDuelInviteNew.addLongProperty("timeOffset").columnName("timeOffset");
        messageBodyDuelInviteNew.addStringProperty("title").columnName("title");
        messageBodyDuelInviteNew.addLongProperty("timeout").columnName("timeout");
        messageBodyDuelInviteNew.addIntProperty("state").columnName("state");
        messageBodyDuelInviteNew.addStringProperty("winnerAvatar").columnName("winnerAvatar");
        messageBodyDuelInviteNew.addIntProperty("teamType").columnName("teamType");
        messageBodyDuelInviteNew.addIntProperty("mode").columnName("mode");
        messageBodyDuelInviteNew.addStringProperty("teamId").columnName("teamId");
        messageBodyDuelInviteNew.addStringProperty("extInfo").columnName("extInfo");
    }

    /**
     * A message body with an indexed rid. voiceLength is text rather than a number, and isRead is
     * a nullable int, so an unset value reads back as null.
     */
    static void addVoiceEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyVoice = schema.addEntity(name);
        messageBodyVoice.implementsSerializable();
        messageBodyVoice.setHasKeepSections(true);
        messageBodyVoice.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyVoice.setTableName(tableName);

        messageBodyVoice.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyVoice.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyVoice.addStringProperty("voiceLength").columnName("voiceLength");
        messageBodyVoice.addStringProperty("voiceUrl").columnName("voiceUrl");
        messageBodyVoice.addIntProperty("isRead").columnName("isRead");
    }

    /**
     * A message body whose rid has no index. noticeType is its only int column; gotoUrl, img and
     * the from column are text.
     */
    static void addSystemNoticeEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodySystemNotice = schema.addEntity(name);
        messageBodySystemNotice.implementsSerializable();
        messageBodySystemNotice.setHasKeepSections(true);
        messageBodySystemNotice.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodySystemNotice.setTableName(tableName);

        messageBodySystemNotice.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodySystemNotice.addStringProperty("rid").columnName("rid").notNull();
        messageBodySystemNotice.addStringProperty("title").columnName("title");
        messageBodySystemNotice.addStringProperty("content").columnName("content");
        messageBodySystemNotice.addStringProperty("img").columnName("img");
        messageBodySystemNotice.addIntProperty("noticeType").columnName("noticeType");
        messageBodySystemNotice.addStringProperty("gotoUrl").columnName("gotoUrl");
        messageBodySystemNotice.addStringProperty("from").columnName("from");

    }


    /**
     * A message body with an indexed rid. message and atUsersArray are both plain text, so any
     * array held in atUsersArray is encoded and decoded by calling code rather than by a
     * converter.
     */
    static void addTextEntity(Schema schema, String name, String tableName)
    {
        Entity messageBodyText = schema.addEntity(name);
        messageBodyText.implementsSerializable();
        messageBodyText.setHasKeepSections(true);
        messageBodyText.setSuperclass("com.zalvotec.sdk.core.storage.db.dao.MsgBody");
        messageBodyText.setTableName(tableName);

        messageBodyText.addIdProperty().columnName("autoId").primaryKey().autoincrement();
        messageBodyText.addStringProperty("rid").columnName("rid").notNull().index();
        messageBodyText.addStringProperty("message").columnName("message");
        messageBodyText.addStringProperty("atUsersArray").columnName("atUsersArray");  //@的人
    }
}
