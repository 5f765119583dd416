/*
 * Sets up the whole greenDAO schema at one version number. createAllTables and dropAllTables run
 * the static create and drop helpers of every DAO. OpenHelper and DevOpenHelper plug those two
 * methods into Android's SQLiteOpenHelper lifecycle. The constructor registers the same DAO
 * classes so that newSession can build a DaoSession from their configs. A table added to the
 * schema has to appear in all three lists, or it will be missing from creation, from upgrade
 * cleanup or from sessions.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotec.sdk.log.WBLogger;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to AbstractDaoMaster. When a device's stored database version
     * differs from this value, Android calls onUpgrade instead of onCreate, so an existing install
     * only gets new tables through the upgrade path.
     */
    public static final int SCHEMA_VERSION = 27;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Runs each DAO's createTable with the same flag. With ifNotExists set to false, a table
        // that already exists makes its CREATE statement throw, and the tables after it in the
        // list are not created.
        MusicDao.createTable(db, ifNotExists);
        RecentMusicDao.createTable(db, ifNotExists);
        FavoriateEmojiDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        MessagePersonalChatDao.createTable(db, ifNotExists);
        MessageGroupChatDao.createTable(db, ifNotExists);
        MsgBodyTextDao.createTable(db, ifNotExists);
        MsgBodyImageDao.createTable(db, ifNotExists);
        MsgBodyVoiceDao.createTable(db, ifNotExists);
        MsgBodyH5Dao.createTable(db, ifNotExists);
        MsgBodyDiceDao.createTable(db, ifNotExists);
        MsgBodyWeakHintDao.createTable(db, ifNotExists);
        MsgBodyCardDao.createTable(db, ifNotExists);
        MsgBodyGameInviteDao.createTable(db, ifNotExists);
        MsgBodyGiftDao.createTable(db, ifNotExists);
        MsgBodyFeedDao.createTable(db, ifNotExists);
        MsgBodyGroupInviteDao.createTable(db, ifNotExists);
        MsgBodyDuelInviteDao.createTable(db, ifNotExists);
        MsgBodyUnsupportDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupMemeberDao.createTable(db, ifNotExists);
        MsgBody2V2DuelInviteDao.createTable(db, ifNotExists);
        MsgBodyFeedRoseDao.createTable(db, ifNotExists);
        MsgBodyIntimacyInviteDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        MsgBodyDuelInviteNewDao.createTable(db, ifNotExists);
        MsgBodyLatestFeedDao.createTable(db, ifNotExists);
        MsgBodyImageTextNewDao.createTable(db, ifNotExists);
        MsgBodyUnifyMsgDao.createTable(db, ifNotExists);
        GroupLabelDao.createTable(db, ifNotExists);
        MsgBodyFeedShareMsgDao.createTable(db, ifNotExists);
        MsgBodySystemNoticeDao.createTable(db, ifNotExists);
        MsgBodyCardManyUrlDao.createTable(db, ifNotExists);
        MsgBodyUnifyMsgNewDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists set to true makes each DROP succeed even when that table was never created, for
        // example on a database from a version that lacked it.
        MusicDao.dropTable(db, ifExists);
        RecentMusicDao.dropTable(db, ifExists);
        FavoriateEmojiDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        MessagePersonalChatDao.dropTable(db, ifExists);
        MessageGroupChatDao.dropTable(db, ifExists);
        MsgBodyTextDao.dropTable(db, ifExists);
        MsgBodyImageDao.dropTable(db, ifExists);
        MsgBodyVoiceDao.dropTable(db, ifExists);
        MsgBodyH5Dao.dropTable(db, ifExists);
        MsgBodyDiceDao.dropTable(db, ifExists);
        MsgBodyWeakHintDao.dropTable(db, ifExists);
        MsgBodyCardDao.dropTable(db, ifExists);
        MsgBodyGameInviteDao.dropTable(db, ifExists);
        MsgBodyGiftDao.dropTable(db, ifExists);
        MsgBodyFeedDao.dropTable(db, ifExists);
        MsgBodyGroupInviteDao.dropTable(db, ifExists);
        MsgBodyDuelInviteDao.dropTable(db, ifExists);
        MsgBodyUnsupportDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupMemeberDao.dropTable(db, ifExists);
        MsgBody2V2DuelInviteDao.dropTable(db, ifExists);
        MsgBodyFeedRoseDao.dropTable(db, ifExists);
        MsgBodyIntimacyInviteDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        MsgBodyDuelInviteNewDao.dropTable(db, ifExists);
        MsgBodyLatestFeedDao.dropTable(db, ifExists);
        MsgBodyImageTextNewDao.dropTable(db, ifExists);
        MsgBodyUnifyMsgDao.dropTable(db, ifExists);
        GroupLabelDao.dropTable(db, ifExists);
        MsgBodyFeedShareMsgDao.dropTable(db, ifExists);
        MsgBodySystemNoticeDao.dropTable(db, ifExists);
        MsgBodyCardManyUrlDao.dropTable(db, ifExists);
        MsgBodyUnifyMsgNewDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because it implements onCreate but not SQLiteOpenHelper's onUpgrade, so a
     * subclass must decide how existing data migrates.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Fixes the helper's target version to SCHEMA_VERSION rather than taking it from the
            // caller.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            WBLogger.tag("greenDAO").i("Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a brand-new database file, where no table exists yet, so the
            // strict form (no IF NOT EXISTS) is used.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade ignores oldVersion and newVersion except for logging. Any version
            // change, such as 26 to 27, erases every row in every table.
            WBLogger.tag("greenDAO").i("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops before recreating, and drops with IF EXISTS, because onCreate's strict CREATE
            // statements would fail on any table that survived.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call adds that DAO's config to daoConfigMap, and both newSession
     * overloads pass that map to DaoSession. An unregistered DAO therefore has no config in
     * sessions made here.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MusicDao.class);
        registerDaoClass(RecentMusicDao.class);
        registerDaoClass(FavoriateEmojiDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(MessagePersonalChatDao.class);
        registerDaoClass(MessageGroupChatDao.class);
        registerDaoClass(MsgBodyTextDao.class);
        registerDaoClass(MsgBodyImageDao.class);
        registerDaoClass(MsgBodyVoiceDao.class);
        registerDaoClass(MsgBodyH5Dao.class);
        registerDaoClass(MsgBodyDiceDao.class);
        registerDaoClass(MsgBodyWeakHintDao.class);
        registerDaoClass(MsgBodyCardDao.class);
        registerDaoClass(MsgBodyGameInviteDao.class);
        registerDaoClass(MsgBodyGiftDao.class);
        registerDaoClass(MsgBodyFeedDao.class);
        registerDaoClass(MsgBodyGroupInviteDao.class);
        registerDaoClass(MsgBodyDuelInviteDao.class);
        registerDaoClass(MsgBodyUnsupportDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupMemeberDao.class);
        registerDaoClass(MsgBody2V2DuelInviteDao.class);
        registerDaoClass(MsgBodyFeedRoseDao.class);
        registerDaoClass(MsgBodyIntimacyInviteDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(MsgBodyDuelInviteNewDao.class);
        registerDaoClass(MsgBodyLatestFeedDao.class);
        registerDaoClass(MsgBodyImageTextNewDao.class);
        registerDaoClass(MsgBodyUnifyMsgDao.class);
        registerDaoClass(GroupLabelDao.class);
        registerDaoClass(MsgBodyFeedShareMsgDao.class);
        registerDaoClass(MsgBodySystemNoticeDao.class);
        registerDaoClass(MsgBodyCardManyUrlDao.class);
        registerDaoClass(MsgBodyUnifyMsgNewDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session, loading the same key again
        // returns the cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the identity scope, for example one that turns off caching, while
     * sharing the same database and configs.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
