/*
 * Upgrades the chat database schema step by step when oldVersion is below newVersion. onUpgrade
 * first hands the open database to DBManager. It then enters a switch at oldVersion and runs that
 * step and every later one. Each step creates message tables, adds columns to existing tables, or
 * hands the work to a DBManager method. It never calls the parent's onUpgrade, so these steps
 * alone shape the upgraded schema and nothing is dropped here.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class WanbaDevOpenHelper extends DaoMaster.DevOpenHelper {

    public WanbaDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before the version check, so it happens on every onUpgrade call, including calls
        // that return early.
        DBManager.getInstance().setDaoSession(db);

        // An equal or higher oldVersion returns with no schema change.
        if (oldVersion >= newVersion) {
            return;
        }

        // 各分支有意不 break，从旧版本依次执行后续所有升级
        switch (oldVersion) {
            // The chain always runs to the last step, whatever newVersion is. For example,
            // oldVersion 24 runs steps 24, 25 and 26, then default. A value below 8 or above 26
            // matches no case and reaches only default, so it changes nothing.
            case 8:
                // IF NOT EXISTS on both the table and its rid index lets this step run again
                // without error when they already exist.
                db.execSQL("CREATE TABLE IF NOT EXISTS \"wb_msg_chat_28_duelinvite\" (" + //
                        "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"rid\" TEXT NOT NULL ," + // 1: rid
                        "\"gameName\" TEXT," + // 2: gameName
                        "\"gameType\" TEXT," + // 3: gameType
                        "\"themeUrl\" TEXT," + // 4: themeUrl：主题地址
                        "\"timeOffset\" INTEGER," + // 5: timeOffset：时间偏移
                        "\"title\" TEXT," + // 6: title：标题
                        "\"timeout\" INTEGER," + // 7: timeout：过期时间
                        "\"state\" INTEGER," + // 8: state：状态
                        "\"winnerAvatar\" TEXT," + // 9: winnerAvatar：头像
                        "\"teamType\" INTEGER," + // 10: teamType
                        "\"organizeTeamTimeOut\" INTEGER);"); // 11: organizeTeamTimeOut
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS IDX_wb_msg_chat_28_duelinvite_rid ON wb_msg_chat_28_duelinvite (\"rid\");");
            // SQLite's ADD COLUMN fails if the table is missing or already has the column. execSQL
            // then throws SQLException and the remaining steps do not run, so each ALTER assumes
            // the schema is exactly at the previous version.
            case 9:
                // 支持装饰框
                db.execSQL("ALTER TABLE wb_msg_chat_personal ADD COLUMN bubble INTEGER");
                db.execSQL("ALTER TABLE wb_msg_chat_group ADD COLUMN bubble INTEGER");
            case 10:
                db.execSQL("CREATE TABLE IF NOT EXISTS  \"wb_msg_chat_13_feedrose\" (" + // 鲜花消息
                        "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"rid\" TEXT NOT NULL ," + // 1: rid
                        "\"content\" TEXT," + // 2: content
                        "\"imgUrl\" TEXT," + // 3: imgUrl：图片
                        "\"feedId\" TEXT," + // 4: feedId：feedId
                        "\"roseCount\" INTEGER);"); // 5: roseCount：动态鲜花数量
                db.execSQL("CREATE INDEX IF NOT EXISTS  IDX_wb_msg_chat_13_feedrose_rid ON wb_msg_chat_13_feedrose (\"rid\");");
            // desc is an SQL keyword, so the column name stays in double quotes to be accepted as
            // an identifier.
            case 11:
                // 亲密度相关消息
                db.execSQL("CREATE TABLE IF NOT EXISTS \"wb_msg_chat_29_intimacyinvite\" (" + //
                        "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"rid\" TEXT NOT NULL ," + // 1: rid
                        "\"title\" TEXT," + // 2: title：标题
                        "\"desc\" TEXT," + // 3: desc：描述
                        "\"icon\" TEXT," + // 4: icon：图标
                        "\"grayIcon\" TEXT," + // 5: grayIcon：灰色图标
                        "\"buttonText\" TEXT," + // 6: buttonText：按钮文案
                        "\"relationType\" INTEGER," + // 7: relationType: 关系

                        "\"dueTime\" INTEGER," + // 8: dueTime：到期时间
                        "\"state\" INTEGER);"); // 9: state：状态
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS IDX_wb_msg_chat_29_intimacyinvite_rid ON wb_msg_chat_29_intimacyinvite (\"rid\");");
            case 12:
                // h5 消息表增加了一列 unifyJump
                db.execSQL("ALTER TABLE wb_msg_chat_05_h5 ADD COLUMN unifyJump TEXT");
            case 13:
                // Steps 13, 17, 18, 21 and 23 are carried out by DBManager on the same database.
                // They run at their place in the chain, just like the inline SQL.
                DBManager.getInstance().updateOldVersion13DBFriend(db);
                DBManager.getInstance().updateOldVersion13DBDuelinvitenew(db);
            case 14:
                // Creates two tables in one step, neither with a rid index. Step 15 then adds
                // isForward to the first table, so any upgrade that starts at 15 relies on that
                // table already existing.
                db.execSQL("CREATE TABLE IF NOT EXISTS \"wb_msg_chat_31_latestfeed\" (" + //

                        "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"rid\" TEXT NOT NULL ," + // 1: rid
                        "\"imgUrl\" TEXT," + // 2: imgUrl：封面图
                        "\"title\" TEXT," + // 3: title：标题
                        "\"imgNum\" INTEGER," + // 4: imgNum：图片数量
                        "\"feedId\" TEXT," + // 5: feedId
                        "\"feedType\" TEXT," + // 6: feedType
                        "\"publishTimestamp\" INTEGER," + // 7: publishTimestamp：发布时间戳
                        "\"option\" TEXT," + // 8: option：option JSON
                        "\"titleAtUserList\" TEXT);"); // 9: titleAtUserList
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS \"wb_msg_chat_32_imagetextnew\" (" + //
                        "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"rid\" TEXT NOT NULL ," + // 1: rid
                        "\"imgUrl\" TEXT," + // 2: imgUrl
                        "\"title\" TEXT," + // 3: title：标题
                        "\"content\" TEXT," + // 4: content
                        "\"option\" TEXT);"); // 5: option：option JSON
            case 15:
                db.execSQL("ALTER TABLE wb_msg_chat_31_latestfeed ADD COLUMN isForward INTEGER");
            // Adds intimacyType to the table created in step 11, then five relation columns to
            // wb_friend. Each column is a separate ALTER because SQLite adds one column per
            // statement.
            case 16:
                // 亲密度消息表增加 intimacyType 字段
                db.execSQL("ALTER TABLE wb_msg_chat_29_intimacyinvite ADD COLUMN intimacyType INTEGER");

                // friend表增加新的和朋友关系相关的字段
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN relationType INTEGER");
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN relationName TEXT");
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN relationIcon TEXT");
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN relationLevel INTEGER");
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN score INTEGER");
            case 17:
                DBManager.getInstance().updateOldVersion17DBUnifymsg(db);
            case 18:
                DBManager.getInstance().updateOldVersion18DBFeedSharemsg(db);

            case 19:
                //feed表新增了unifyJump字段
                db.execSQL("ALTER TABLE wb_msg_chat_11_feed ADD COLUMN unifyJump TEXT");

            // from is an SQL keyword and stays quoted for the same reason as desc. Like step 14,
            // this table gets no rid index, unlike those created in steps 8, 10 and 11.
            case 20:
                //新增系统通知表
                db.execSQL("CREATE TABLE IF NOT EXISTS \"wb_msg_chat_36_systemnotice\" (" + //

                        "\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"rid\" TEXT NOT NULL ," + // 1: rid
                        "\"title\" TEXT," + // 2: title：标题
                        "\"content\" TEXT," + // 3: 内容
                        "\"img\" TEXT," + // 4: 图url
                        "\"noticeType\" INTEGER," + // 5: noticeType
                        "\"gotoUrl\" TEXT," + // 6: gotoUrl
                        "\"from\" TEXT);"); // 7: from

            case 21:
                DBManager.getInstance().updateOldVersion21DBCardManyUrl(db);
            case 22:
                // 增加当前群的成员人数
                db.execSQL("ALTER TABLE wb_msg_group_info ADD COLUMN currentUserCount INTEGER");
            case 23:
                DBManager.getInstance().updateOldVersion23DBUnifymsgnew(db);
            case 24:
                // 增加昵称动态头饰
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN headDressString TEXT");
                db.execSQL("ALTER TABLE wb_msg_group_member ADD COLUMN headDressString TEXT");
            case 25:
                // 增加昵称渐变和分层
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN colorfulUsernameInfo TEXT");
                db.execSQL("ALTER TABLE wb_msg_group_member ADD COLUMN colorfulUsernameInfo TEXT");
            case 26:
                // 增加relationIconSvga
                db.execSQL("ALTER TABLE wb_friend ADD COLUMN relationIconSvga TEXT");
            // Every path through the chain reaches this after step 26, and versions with no
            // matching case come here directly.
            default:
                break;
        }
    }
}
