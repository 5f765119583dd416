/*
 * Maps MsgBodyCard objects to rows of the wb_msg_chat_08_card SQLite table through greenDAO's
 * AbstractDao, using the Long autoId column as key. Field order is fixed in three places: the
 * Properties ordinals, the CREATE TABLE column list, and the positional reads and binds. All three
 * must agree, or values shift between fields. Entities are written with bindValues and read back
 * either as new objects or by refreshing an existing one. updateKeyAfterInsert then puts the
 * database id into a freshly inserted card.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MsgBodyCardDao extends AbstractDao<MsgBodyCard, Long> {

    public static final String TABLENAME = "wb_msg_chat_08_card";

    /**
     * Ordinals 0 to 6 are cursor positions relative to the entity's offset. Each is one less than
     * the statement index its field is bound to.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "autoId");
        public final static Property Rid = new Property(1, String.class, "rid", false, "rid");
        public final static Property RcmDesc = new Property(2, String.class, "rcmDesc", false, "rcmDesc");
        public final static Property RcmGender = new Property(3, String.class, "rcmGender", false, "rcmGender");
        public final static Property RcmIcon = new Property(4, String.class, "rcmIcon", false, "rcmIcon");
        public final static Property RcmName = new Property(5, String.class, "rcmName", false, "rcmName");
        public final static Property RcmUid = new Property(6, String.class, "rcmUid", false, "rcmUid");
    }

    public MsgBodyCardDao(DaoConfig config) {
        super(config);
    }

    public MsgBodyCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix applies to both the table and its rid index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only rid is NOT NULL and all six other columns accept NULL. autoId is filled by SQLite
        // when it is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"rid\" TEXT NOT NULL ," + // 1: rid
                "\"rcmDesc\" TEXT," + // 2: rcmDesc
                "\"rcmGender\" TEXT," + // 3: rcmGender
                "\"rcmIcon\" TEXT," + // 4: rcmIcon
                "\"rcmName\" TEXT," + // 5: rcmName
                "\"rcmUid\" TEXT);"); // 6: rcmUid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_rid ON " + TABLENAME + " (\"rid\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MsgBodyCard entity) {
        // The statement is reused across entities, so clearing is needed. Without it, a null
        // rcmIcon, for example, would keep the previous card's icon instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Precondition: rid must be non-null, because Android's bindString throws
        // IllegalArgumentException on null and the column is NOT NULL.
        stmt.bindString(2, entity.getRid());
 
        String rcmDesc = entity.getRcmDesc();
        if (rcmDesc != null) {
            stmt.bindString(3, rcmDesc);
        }
 
        String rcmGender = entity.getRcmGender();
        if (rcmGender != null) {
            stmt.bindString(4, rcmGender);
        }
 
        String rcmIcon = entity.getRcmIcon();
        if (rcmIcon != null) {
            stmt.bindString(5, rcmIcon);
        }
 
        String rcmName = entity.getRcmName();
        if (rcmName != null) {
            stmt.bindString(6, rcmName);
        }
 
        String rcmUid = entity.getRcmUid();
        if (rcmUid != null) {
            stmt.bindString(7, rcmUid);
        }
    }

    @Override
    public Long getKey(MsgBodyCard entity) {
        // Returns null both for a null entity and for a card not yet inserted, since id stays null
        // until updateKeyAfterInsert sets it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgBodyCard readEntity(Cursor cursor, int offset) {
        // Builds the card through its seven-argument constructor, reading each column at offset
        // plus its ordinal. Nullable columns go through isNull, while rid is read directly because
        // its column is NOT NULL.
        MsgBodyCard entity = new MsgBodyCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // rcmDesc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rcmGender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rcmIcon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // rcmName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // rcmUid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgBodyCard entity, int offset) {
        // Overwrites every field of the existing card, including fields whose columns are NULL,
        // which become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getString(offset + 1));
        entity.setRcmDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRcmGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRcmIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRcmName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRcmUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }
    
    @Override
    protected Long updateKeyAfterInsert(MsgBodyCard entity, long rowId) {
        // With an INTEGER PRIMARY KEY, the insert's rowId equals autoId. For example, the first
        // card inserted into an empty table gets id 1 here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities can be changed in place, which the refreshing
        // readEntity needs.
        return true;
    }
    
}
