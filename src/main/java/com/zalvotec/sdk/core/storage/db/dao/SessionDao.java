/*
 * Maps Session to the wb_msg_chat_session SQLite table through greenDAO's AbstractDao, keyed by a
 * Long id stored in the autoId column. Properties, createTable, bindValues and both readEntity
 * methods keep the columns in the same order. Properties ordinals and cursor offsets count from 0,
 * while statement bind indexes count from 1. On insert, bindValues fills the statement and
 * updateKeyAfterInsert copies the new row id back into the entity. Only ten Session fields are
 * stored, and all others keep whatever value the object already had.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SessionDao extends AbstractDao<Session, Long> {

    /**
     * The same table name is spelled out in the SQL of createTable and dropTable, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "wb_msg_chat_session";

    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Each ordinal is the column's offset used by readKey and readEntity. The true flag marks
         * Id as the primary key, stored under the column name autoId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "autoId");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "sessionId");
        public final static Property ChatType = new Property(2, int.class, "chatType", false, "chatType");
        public final static Property Top = new Property(3, Integer.class, "top", false, "top");
        public final static Property Notify = new Property(4, Integer.class, "notify", false, "notify");
        public final static Property HasAt = new Property(5, Integer.class, "hasAt", false, "hasAt");
        public final static Property Count = new Property(6, Integer.class, "count", false, "count");
        public final static Property Summary = new Property(7, String.class, "summary", false, "summary");
        public final static Property Time = new Property(8, Long.class, "time", false, "time");
        public final static Property Draft = new Property(9, String.class, "draft", false, "draft");
    }


    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table, so it can run
        // safely more than once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"wb_msg_chat_session\" (" + //
                "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sessionId\" TEXT NOT NULL ," + // 1: sessionId
                "\"chatType\" INTEGER NOT NULL ," + // 2: chatType
                "\"top\" INTEGER," + // 3: top
                "\"notify\" INTEGER," + // 4: notify
                "\"hasAt\" INTEGER," + // 5: hasAt
                "\"count\" INTEGER," + // 6: count
                "\"summary\" TEXT," + // 7: summary
                "\"time\" INTEGER," + // 8: time
                "\"draft\" TEXT);"); // 9: draft
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"wb_msg_chat_session\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // Clears the previous entity's bindings first. Nullable fields are bound only when
        // non-null, so without this step a null field would reuse an old value instead of being
        // written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite's AUTOINCREMENT assigns autoId on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // sessionId is NOT NULL in the table, and SQLiteStatement.bindString rejects null, so it
        // must be set before saving.
        stmt.bindString(2, entity.getSessionId());
        stmt.bindLong(3, entity.getChatType());
 
        Integer top = entity.getTop();
        if (top != null) {
            stmt.bindLong(4, top);
        }
 
        Integer notify = entity.getNotify();
        if (notify != null) {
            stmt.bindLong(5, notify);
        }
 
        Integer hasAt = entity.getHasAt();
        if (hasAt != null) {
            stmt.bindLong(6, hasAt);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(7, count);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(8, summary);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(10, draft);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is the autoId column, counted from where this entity's columns start in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        // Writes the SQLite row id back so the same object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // sessionId and chatType are read without a null check because their columns are NOT NULL.
        // Every other column maps SQL NULL to a Java null.
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sessionId
            cursor.getInt(offset + 2), // chatType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // top
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // notify
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // hasAt
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // count
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // summary
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // draft
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Refreshes an existing object in place. Fields that are not columns, such as extPosition
        // or name, keep their current values, and a NULL top column overwrites the default 0 with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.getString(offset + 1));
        entity.setChatType(cursor.getInt(offset + 2));
        entity.setTop(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNotify(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHasAt(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDraft(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
}
