/*
 * Maps GroupMemeber objects to rows of the wb_msg_group_member SQLite table for greenDAO's
 * AbstractDao, which runs the inserts, updates, queries and deletes and calls back into the
 * methods here. Each column has one fixed position that must agree in four places: the Properties
 * ordinal, the column order in createTable, the bind index minus one in bindValues, and the cursor
 * offset step in both readEntity methods. A column added or moved must therefore change in all
 * four. The primary key is the nullable Long id, stored in the autoId column. SQLite fills it on
 * insert, and updateKeyAfterInsert copies it back into the entity.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "wb_msg_group_member".
*/
public class GroupMemeberDao extends AbstractDao<GroupMemeber, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell the name out
     * again rather than using this constant.
     */
    public static final String TABLENAME = "wb_msg_group_member";

    /**
     * Properties of entity GroupMemeber.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks the primary key and the last one names the column, so this
         * property maps to autoId although the entity field is id. Ordinals 0 to 11 give each
         * property's position in both the statement parameters and the cursor row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "autoId");
        public final static Property Uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property GroupId = new Property(2, Long.class, "groupId", false, "groupId");
        public final static Property RoleFlg = new Property(3, Integer.class, "roleFlg", false, "roleFlg");
        public final static Property NoiseStrategy = new Property(4, Integer.class, "noiseStrategy", false, "noiseStrategy");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "nickname");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "avatar");
        public final static Property Status = new Property(7, Integer.class, "status", false, "status");
        public final static Property Invalid = new Property(8, Integer.class, "invalid", false, "invalid");
        public final static Property MemberLevel = new Property(9, Integer.class, "memberLevel", false, "memberLevel");
        public final static Property HeadDressString = new Property(10, String.class, "headDressString", false, "headDressString");
        public final static Property ColorfulUserNameInfo = new Property(11, String.class, "colorfulUsernameInfo", false, "colorfulUsernameInfo");
    }


    public GroupMemeberDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning DaoSession to AbstractDao, unlike the config-only constructor above.
     */
    public GroupMemeberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix guards both the table and the index, so running
        // this against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"wb_msg_group_member\" (" + //
                "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"uid\" TEXT," + // 1: uid
                "\"groupId\" INTEGER," + // 2: groupId
                "\"roleFlg\" INTEGER," + // 3: roleFlg
                "\"noiseStrategy\" INTEGER," + // 4: noiseStrategy
                "\"nickname\" TEXT," + // 5: nickname
                "\"avatar\" TEXT," + // 6: avatar
                "\"status\" INTEGER," + // 7: status
                "\"invalid\" INTEGER," + // 8: invalid
                "\"memberLevel\" INTEGER," + // 9: memberLevel
                "\"headDressString\" TEXT," + // 10: headDressString
                "\"colorfulUsernameInfo\" TEXT);"); // 11: colorfulUsernameInfo
        // Indexes groupId so that fetching one group's members does not scan the whole table. The
        // index name must stay unique within the database schema.
        db.execSQL("CREATE INDEX " + constraint + "IDX_wb_msg_group_member_groupId ON wb_msg_group_member (\"groupId\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its groupId index, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"wb_msg_group_member\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMemeber entity) {
        // The statement object can be reused across entities, so earlier values are cleared first.
        // Any field left null below then stays unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        // A null id goes in as NULL to the INTEGER PRIMARY KEY AUTOINCREMENT column, so SQLite
        // assigns a fresh key, while a non-null id is written as given. The bind index is the
        // ordinal plus one because SQLite parameters count from 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        Integer roleFlg = entity.getRoleFlg();
        if (roleFlg != null) {
            // Integer fields widen to long for bindLong, and readEntity narrows them back with
            // getInt.
            stmt.bindLong(4, roleFlg);
        }
 
        Integer noiseStrategy = entity.getNoiseStrategy();
        if (noiseStrategy != null) {
            stmt.bindLong(5, noiseStrategy);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        Integer invalid = entity.getInvalid();
        if (invalid != null) {
            stmt.bindLong(9, invalid);
        }
 
        Integer memberLevel = entity.getMemberLevel();
        if (memberLevel != null) {
            stmt.bindLong(10, memberLevel);
        }
 
        String headDressString = entity.getHeadDressString();
        if (headDressString != null) {
            stmt.bindString(11, headDressString);
        }
 
        String colorfulUsernameInfo = entity.getColorfulUsernameInfo();
        if (colorfulUsernameInfo != null) {
            // Index 12 is the last of the twelve columns, ordinal 11.
            stmt.bindString(12, colorfulUsernameInfo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GroupMemeber entity) {
        // Returns null both for a null entity and for an entity whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements against this table.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset itself.
        // Checking isNull first keeps a NULL key as null instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public GroupMemeber readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code serves a
        // plain query (offset 0) and a row with other columns in front. With offset 3, uid is read
        // from column 4 and colorfulUsernameInfo from column 14. Each column is null-checked, so
        // missing values stay null in the boxed fields.
        GroupMemeber entity = new GroupMemeber( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // roleFlg
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // noiseStrategy
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // invalid
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // memberLevel
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headDressString
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // colorfulUsernameInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMemeber entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form above.
        // A field whose column is NULL is set back to null rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRoleFlg(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNoiseStrategy(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInvalid(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMemberLevel(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHeadDressString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setColorfulUsernameInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupMemeber entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column is
        // the autoId value itself. The entity then carries its stored key, so later updates or
        // deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
}
