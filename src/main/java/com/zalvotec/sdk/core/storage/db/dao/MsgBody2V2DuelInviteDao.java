/*
 * Maps MsgBody2V2DuelInvite objects to and from rows of the wb_msg_chat_28_duelinvite SQLite table
 * through greenDAO's AbstractDao, keyed by the Long autoId column. Properties gives each field its
 * ordinal and column name. createTable lays the columns out in that same order, bindValues writes
 * each field at its ordinal plus one, and both readEntity overloads read each field at offset plus
 * its ordinal. These three orders must stay in step, because moving a column in only one place
 * sends values into the wrong field. After an insert, updateKeyAfterInsert copies SQLite's row id
 * into the entity so that later updates and deletes find the row.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MsgBody2V2DuelInviteDao extends AbstractDao<MsgBody2V2DuelInvite, Long> {

    public static final String TABLENAME = "wb_msg_chat_28_duelinvite";

    /**
     * Column metadata used by greenDAO queries and by this DAO. The first argument is the ordinal
     * that fixes each field's cursor position and statement index, and only Id is flagged as the
     * primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "autoId");
        public final static Property Rid = new Property(1, String.class, "rid", false, "rid");
        public final static Property GameName = new Property(2, String.class, "gameName", false, "gameName");
        public final static Property GameType = new Property(3, String.class, "gameType", false, "gameType");
        public final static Property ThemeUrl = new Property(4, String.class, "themeUrl", false, "themeUrl");
        public final static Property TimeOffset = new Property(5, Long.class, "timeOffset", false, "timeOffset");
        public final static Property Title = new Property(6, String.class, "title", false, "title");
        public final static Property Timeout = new Property(7, Long.class, "timeout", false, "timeout");
        public final static Property State = new Property(8, Integer.class, "state", false, "state");
        public final static Property WinnerAvatar = new Property(9, String.class, "winnerAvatar", false, "winnerAvatar");
        public final static Property TeamType = new Property(10, Integer.class, "teamType", false, "teamType");
        public final static Property OrganizeTeamTimeOut = new Property(11, Integer.class, "organizeTeamTimeOut", false, "organizeTeamTimeOut");
    }

    public MsgBody2V2DuelInviteDao(DaoConfig config) {
        super(config);
    }

    public MsgBody2V2DuelInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also guards the index statement below, so calling this with ifNotExists
        // true on an existing schema leaves both the table and the index untouched instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // autoId uses AUTOINCREMENT, so SQLite does not hand out the id of a deleted row again.
        // rid is NOT NULL and gets its own index, created right after the table, for lookups by
        // rid.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"rid\" TEXT NOT NULL ," + // 1: rid
                "\"gameName\" TEXT," + // 2: gameName
                "\"gameType\" TEXT," + // 3: gameType
                "\"themeUrl\" TEXT," + // 4: themeUrl
                "\"timeOffset\" INTEGER," + // 5: timeOffset
                "\"title\" TEXT," + // 6: title
                "\"timeout\" INTEGER," + // 7: timeout
                "\"state\" INTEGER," + // 8: state
                "\"winnerAvatar\" TEXT," + // 9: winnerAvatar
                "\"teamType\" INTEGER," + // 10: teamType
                "\"organizeTeamTimeOut\" INTEGER);"); // 11: organizeTeamTimeOut
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_rid ON " + TABLENAME + " (\"rid\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MsgBody2V2DuelInvite entity) {
        // greenDAO reuses the compiled statement, so clearing comes first. Otherwise a nullable
        // field skipped below would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, so SQLite assigns the next autoId on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // rid is bound unconditionally because its column is NOT NULL. Android's bindString
        // rejects a null string with IllegalArgumentException, so rid must be set before the
        // entity is saved.
        stmt.bindString(2, entity.getRid());

        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(3, gameName);
        }

        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(4, gameType);
        }

        String themeUrl = entity.getThemeUrl();
        if (themeUrl != null) {
            stmt.bindString(5, themeUrl);
        }

        Long timeOffset = entity.getTimeOffset();
        if (timeOffset != null) {
            stmt.bindLong(6, timeOffset);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        Long timeout = entity.getTimeout();
        if (timeout != null) {
            stmt.bindLong(8, timeout);
        }

        // Integer fields are widened and bound with bindLong; for example, a state of 3 is stored
        // as INTEGER 3.
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }

        String winnerAvatar = entity.getWinnerAvatar();
        if (winnerAvatar != null) {
            stmt.bindString(10, winnerAvatar);
        }

        Integer teamType = entity.getTeamType();
        if (teamType != null) {
            stmt.bindLong(11, teamType);
        }

        Integer organizeTeamTimeOut = entity.getOrganizeTeamTimeOut();
        if (organizeTeamTimeOut != null) {
            stmt.bindLong(12, organizeTeamTimeOut);
        }
    }

    @Override
    public Long getKey(MsgBody2V2DuelInvite entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column. The isNull check keeps a NULL key as null
        // rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgBody2V2DuelInvite readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, and higher
        // when other columns come first. Each value is read at offset plus its Properties ordinal
        // and passed to the constructor in that order. rid alone skips the null check because its
        // column is NOT NULL.
        MsgBody2V2DuelInvite entity = new MsgBody2V2DuelInvite( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // rid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gameName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gameType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // themeUrl
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timeOffset
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timeout
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // state
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // winnerAvatar
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // teamType
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // organizeTeamTimeOut
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgBody2V2DuelInvite entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor path above. A NULL in any nullable column overwrites the field with null;
        // for example, a row whose state is NULL turns a held 2 into null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getString(offset + 1));
        entity.setGameName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGameType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThemeUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeOffset(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeout(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWinnerAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTeamType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setOrganizeTeamTimeOut(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(MsgBody2V2DuelInvite entity, long rowId) {
        // rowId is the value SQLite returned from the insert. Since autoId is an INTEGER PRIMARY
        // KEY, rowId equals autoId, so the entity now carries its real key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be modified in place, which the
        // three-argument readEntity relies on.
        return true;
    }

}
