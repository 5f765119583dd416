/*
 * Maps Friend entities to the wb_friend table for greenDAO, keyed by a caller-supplied uid string
 * instead of a generated row id. createTable also builds an index on username. The Properties
 * ordinals, SQL column order, bind indexes (ordinal plus one) and cursor offsets (offset plus
 * ordinal) follow one shared numbering across bindValues and both readEntity methods. Because the
 * key is text, updateKeyAfterInsert just returns the existing uid, and the entity must have its
 * uid set before it is inserted.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "wb_friend".
*/
public class FriendDao extends AbstractDao<Friend, String> {

    /**
     * Lower-case table name; the column names below also keep the property names as written,
     * instead of upper-casing them as FAVORIATE_EMOJI does.
     */
    public static final String TABLENAME = "wb_friend";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * uid is both the Java key type (String, as in AbstractDao<Friend, String>) and the "uid"
         * primary-key column.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "uid");
        public final static Property Username = new Property(1, String.class, "username", false, "username");
        public final static Property IconImg = new Property(2, String.class, "iconImg", false, "iconImg");
        public final static Property Relation = new Property(3, String.class, "relation", false, "relation");
        public final static Property Remark = new Property(4, String.class, "remark", false, "remark");
        public final static Property RelationType = new Property(5, Integer.class, "relationType", false, "relationType");
        public final static Property RelationName = new Property(6, String.class, "relationName", false, "relationName");
        public final static Property RelationIcon = new Property(7, String.class, "relationIcon", false, "relationIcon");
        public final static Property RelationLevel = new Property(8, Integer.class, "relationLevel", false, "relationLevel");
        public final static Property Score = new Property(9, Integer.class, "score", false, "score");
        public final static Property MemberLevel = new Property(10, Integer.class, "memberLevel", false, "memberLevel");
        public final static Property HeadDressString = new Property(11, String.class, "headDressString", false, "headDressString");
        /**
         * The constant is named ColorfulUserNameInfo while the property and column are
         * colorfulUsernameInfo. Queries reference it by the constant name.
         */
        public final static Property ColorfulUserNameInfo = new Property(12, String.class, "colorfulUsernameInfo", false, "colorfulUsernameInfo");
        public final static Property RelationIconSvga = new Property(13, String.class, "relationIconSvga", false, "relationIconSvga");
    }


    public FriendDao(DaoConfig config) {
        super(config);
    }
    
    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // uid is TEXT PRIMARY KEY NOT NULL with no autoincrement, so SQLite never supplies it. All
        // the other columns are nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"wb_friend\" (" + //
                "\"uid\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"username\" TEXT," + // 1: username
                "\"iconImg\" TEXT," + // 2: iconImg
                "\"relation\" TEXT," + // 3: relation
                "\"remark\" TEXT," + // 4: remark
                "\"relationType\" INTEGER," + // 5: relationType
                "\"relationName\" TEXT," + // 6: relationName
                "\"relationIcon\" TEXT," + // 7: relationIcon
                "\"relationLevel\" INTEGER," + // 8: relationLevel
                "\"score\" INTEGER," + // 9: score
                "\"memberLevel\" INTEGER," + // 10: memberLevel
                "\"headDressString\" TEXT," + // 11: headDressString
                "\"colorfulUsernameInfo\" TEXT," + // 12: colorfulUsernameInfo
                "\"relationIconSvga\" TEXT);"); // 13: relationIconSvga
        // Reuses the table's constraint string, so the index also gets IF NOT EXISTS when
        // requested. Without it, a second create fails on the existing index. Dropping wb_friend
        // also removes this index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_wb_friend_username ON wb_friend" +
                " (\"username\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The index needs no separate drop, because SQLite deletes a table's indexes along with
        // it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"wb_friend\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // Clears leftovers from the previous entity bound to this reused statement, so each
        // skipped null field is written as NULL.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            // A null uid leaves slot 1 unbound (NULL), and the insert then fails the NOT NULL
            // primary-key constraint.
            stmt.bindString(1, uid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String iconImg = entity.getIconImg();
        if (iconImg != null) {
            stmt.bindString(3, iconImg);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(4, relation);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        Integer relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindLong(6, relationType);
        }
 
        String relationName = entity.getRelationName();
        if (relationName != null) {
            stmt.bindString(7, relationName);
        }
 
        String relationIcon = entity.getRelationIcon();
        if (relationIcon != null) {
            stmt.bindString(8, relationIcon);
        }
 
        Integer relationLevel = entity.getRelationLevel();
        if (relationLevel != null) {
            stmt.bindLong(9, relationLevel);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            // Score has ordinal 9, so it binds at index 10 and is read back from cursor column
            // offset+9.
            stmt.bindLong(10, score);
        }
 
        Integer memberLevel = entity.getMemberLevel();
        if (memberLevel != null) {
            stmt.bindLong(11, memberLevel);
        }
 
        String headDressString = entity.getHeadDressString();
        if (headDressString != null) {
            stmt.bindString(12, headDressString);
        }
 
        String colorfulUsernameInfo = entity.getColorfulUsernameInfo();
        if (colorfulUsernameInfo != null) {
            stmt.bindString(13, colorfulUsernameInfo);
        }
 
        String relationIconSvga = entity.getRelationIconSvga();
        if (relationIconSvga != null) {
            stmt.bindString(14, relationIconSvga);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(Friend entity) {
        // Returns the uid, or null for a null entity, so the identity scope and key-based
        // operations work on the string key.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the uid from the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Friend entity, long rowId) {
        // rowId is ignored: the key is the uid the entity already carries, and SQLite's internal
        // row id is separate from it here.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Every column, uid included, is checked with isNull, so NULL values become Java nulls.
        // Integer columns are read with getInt into Integer fields.
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // relation
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // relationType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // relationName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // relationIcon
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // relationLevel
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // score
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // memberLevel
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headDressString
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // colorfulUsernameInfo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // relationIconSvga
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Overwrites every field of the given instance from the cursor, using the same offsets as
        // the constructor-based readEntity above.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRelation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRelationType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRelationName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRelationIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRelationLevel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setScore(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMemberLevel(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHeadDressString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setColorfulUsernameInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRelationIconSvga(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite a friend row in place, matched by uid.
        return true;
    }
    
}
