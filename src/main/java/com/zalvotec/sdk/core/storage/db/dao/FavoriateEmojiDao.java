/*
 * Maps FavoriateEmoji entities to the FAVORIATE_EMOJI table for greenDAO. The Properties ordinals,
 * the column order in createTable, the bind indexes in bindValues and the cursor offsets in both
 * readEntity methods all follow one numbering: ordinal n is bind index n+1 and cursor column
 * offset+n. The key is a Long row id that SQLite generates and updateKeyAfterInsert writes back
 * onto the entity. Reordering or inserting a column means changing all four places together.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAVORIATE_EMOJI".
*/
public class FavoriateEmojiDao extends AbstractDao<FavoriateEmoji, Long> {

    /**
     * Table name used in SQL; the statements below quote it as a literal instead of reading this
     * constant.
     */
    public static final String TABLENAME = "FAVORIATE_EMOJI";

    /**
     * Properties of entity FavoriateEmoji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that fixes the cursor column and bind index, and true
         * marks the primary key mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FavoriateId = new Property(1, String.class, "favoriateId", false, "FAVORIATE_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property UrlLarge = new Property(3, String.class, "urlLarge", false, "URL_LARGE");
        public final static Property Extra1 = new Property(4, Integer.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(5, Integer.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(6, String.class, "extra3", false, "EXTRA3");
        public final static Property Extra4 = new Property(7, String.class, "extra4", false, "EXTRA4");
    }


    public FavoriateEmojiDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriateEmojiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same flag drives the table's IF NOT EXISTS clause, so a strict create fails if the
        // table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when no id is bound.
        // FAVORIATE_ID is the only NOT NULL data column.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORIATE_EMOJI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FAVORIATE_ID\" TEXT NOT NULL ," + // 1: favoriateId
                "\"URL\" TEXT," + // 2: url
                "\"URL_LARGE\" TEXT," + // 3: urlLarge
                "\"EXTRA1\" INTEGER," + // 4: extra1
                "\"EXTRA2\" INTEGER," + // 5: extra2
                "\"EXTRA3\" TEXT," + // 6: extra3
                "\"EXTRA4\" TEXT);"); // 7: extra4
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORIATE_EMOJI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriateEmoji entity) {
        // The statement is reused across entities, so clearing first ensures that a null field
        // leaves its slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so ordinal 0 binds at 1. When the id is null, the slot
            // stays NULL and SQLite generates the key.
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL column. Android's bindString throws
        // IllegalArgumentException for a null value.
        stmt.bindString(2, entity.getFavoriateId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String urlLarge = entity.getUrlLarge();
        if (urlLarge != null) {
            stmt.bindString(4, urlLarge);
        }
 
        Integer extra1 = entity.getExtra1();
        if (extra1 != null) {
            // Integer values widen to long through bindLong; SQLite stores them as INTEGER.
            stmt.bindLong(5, extra1);
        }
 
        Integer extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindLong(6, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(7, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(8, extra4);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FavoriateEmoji entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the first column of the entity's block. A NULL column yields null
        // instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FavoriateEmoji entity, long rowId) {
        // rowId is what the insert returned. Because _id is an INTEGER PRIMARY KEY, it is the same
        // value as the row id, so the entity now carries its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public FavoriateEmoji readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in ordinal order; with offset 3, url comes from
        // cursor column 5. Every column except favoriateId is checked with isNull so that NULL
        // maps to a Java null rather than 0.
        FavoriateEmoji entity = new FavoriateEmoji( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // favoriateId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // urlLarge
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // extra1
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // extra2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extra3
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // extra4
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriateEmoji entity, int offset) {
        // Refills an existing instance with the same column layout as the constructor-based
        // readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFavoriateId(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrlLarge(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtra1(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExtra2(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setExtra3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra4(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO to rewrite rows by key.
        return true;
    }
    
}
