/*
 * Upgrades a per-user chat SQLite database and hands out one shared DaoSession over it. Each
 * updateOldVersionN method creates its new tables and indexes in a transaction, then starts an
 * RxJava migration that runs on a new thread. That migration joins personal or group messages with
 * the "wb_msg_chat_-1_unsupport" table, parses each JSON body and inserts a row into a typed
 * table. The collected rids are then delivered on the Android main thread, which deletes them from
 * the unsupport table and, for the unify, feed share and card formats, starts a further async step
 * that rewrites session summaries from the new rows. getInstance fixes the database file name from
 * the current user id, getDaoSession opens that file lazily, and initDB starts friend and group
 * sync once per instance.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.util.CrashLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The schema and migration methods work only on the SQLiteDatabase passed to them and never read
 * daoSession. The static fields below are shared by every caller of getInstance.
 */
public class DBManager {

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DBManager mInstance = null;
    /**
     * Built lazily by getDaoSession or replaced by setDaoSession. Because it is static, every
     * DBManager reference sees the same session.
     */
    private static volatile DaoSession daoSession = null;
    /**
     * Holds "wanba-" + user id + ".db", built in getInstance; for user id "1001" it is
     * "wanba-1001.db". getDaoSession opens the file by this name, so getInstance must have set it
     * first.
     */
    private static String DB_NEW_NAME;
    private static final String DB_NEW_NAME_PREFIX = "wanba-";
    private static final String DB_NEW_NAME_SUFFIX = ".db";
    /**
     * Per-instance guard that lets initDB trigger friend and group sync at most once.
     */
    private boolean isGetFriend = false;
    /**
     * create table wb_friend
     *
     * @param db
     */
    public synchronized void updateOldVersion13DBFriend(final SQLiteDatabase db) {

        // IF NOT EXISTS on the table and index lets this step run again on a database that already
        // has them without failing.
        db.beginTransaction();
        StringBuffer str = new StringBuffer();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append("\"wb_friend\" ");
        // uid is the primary key, so each friend id can appear in only one row; the bulk copy in
        // dataMigration13DBFriend depends on this.
        str.append("(\"uid\" TEXT PRIMARY KEY NOT NULL ,");
        str.append("\"username\" TEXT,");
        str.append("\"iconImg\" TEXT,");
        str.append("\"relation\" TEXT,");
        str.append("\"remark\" TEXT);");

        db.execSQL(str.toString());

        // The index on username speeds lookups and sorting by that column in wb_friend.
        String createIndexStr = "CREATE INDEX IF NOT EXISTS IDX_wb_friend_username ON wb_friend (\"username\");";
        db.execSQL(createIndexStr);
        db.setTransactionSuccessful();
        db.endTransaction();

        // The copy starts only after the create transaction has ended, so the new table is
        // committed before the async insert runs. The copy runs on a new thread and this method
        // returns before it finishes, so the synchronized lock does not cover the migration.
        dataMigration13DBFriend(db);
    }

    /**
     * create table wb_msg_chat_30_duelinvitenew
     *
     * @param db
     */
    public synchronized void updateOldVersion13DBDuelinvitenew(final SQLiteDatabase db) {

        // Same pattern as the friend table: schema in a transaction, then an async copy of
        // matching messages.
        db.beginTransaction();
        StringBuffer str = new StringBuffer();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append(" \"wb_msg_chat_30_duelinvitenew\" ");
        // autoId is the table's own key. rid stores the source message key, such as "57_1" for
        // personal message 57, and is indexed below for lookups by rid.
        str.append("(\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        str.append("\"rid\" TEXT NOT NULL ,");
        str.append("\"gameName\" TEXT,");
        str.append("\"gameType\" TEXT,");
        str.append("\"themeUrl\" TEXT,");
        str.append("\"timeOffset\" INTEGER,");
        str.append("\"title\" TEXT,");
        str.append("\"timeout\" INTEGER,");
        str.append("\"state\" INTEGER,");
        str.append("\"winnerAvatar\" TEXT,");
        str.append("\"teamType\" INTEGER,");
        str.append("\"mode\" INTEGER,");
        str.append("\"teamId\" TEXT,");
        str.append("\"extInfo\" TEXT);");

        db.execSQL(str.toString());

        String createIndexStr = "CREATE INDEX IF NOT EXISTS IDX_wb_msg_chat_30_duelinvitenew_rid ON wb_msg_chat_30_duelinvitenew " +
                "(\"rid\");";
        db.execSQL(createIndexStr);

        db.setTransactionSuccessful();
        db.endTransaction();

        // This migration reads personal chats only; no group pass or session rewrite follows it.
        dataMigration13DBDuelinvitenew(db);
    }

    /**
     * create table wb_msg_chat_34_unifymsg, wb_msg_group_label
     *
     * @param db
     */
    public synchronized void updateOldVersion17DBUnifymsg(SQLiteDatabase db) {

        // Both the unify message table and the group label table are created inside this one
        // transaction before any data is moved.
        db.beginTransaction();
        StringBuffer str = new StringBuffer();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append("\"wb_msg_chat_34_unifymsg\" ");
        str.append("(\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        str.append("\"rid\" TEXT NOT NULL ,");
        str.append("\"title\" TEXT,");
        str.append("\"appendix\" TEXT,");
        str.append("\"appendix2\" TEXT,");
        str.append("\"content\" TEXT,");
        str.append("\"button\" TEXT,");
        str.append("\"remainMillis\" INTEGER,");
        str.append("\"remainMillisSuffix\" TEXT,");
        str.append("\"status\" INTEGER,");
        // The columns stautsText and stautsType are spelled as shown, and the migration reads JSON
        // keys with the same spelling. Renaming one side alone would leave the value at its
        // default.
        str.append("\"stautsText\" TEXT,");
        str.append("\"stautsType\" INTEGER,");
        str.append("\"unifyGotoUrl\" TEXT,");
        str.append("\"isIntercept\" INTEGER);");
        db.execSQL(str.toString());

        //群标签
        str = new StringBuffer();
        // wb_msg_group_label gets only its schema and a groupId index here; no rows are copied
        // into it by this class.
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append(" \"wb_msg_group_label\" ");
        str.append("(\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        str.append("\"groupId\" INTEGER,");
        str.append("\"id\" INTEGER,");
        str.append("\"name\" TEXT,");
        str.append("\"type\" INTEGER,");
        str.append("\"status\" INTEGER);");
        db.execSQL(str.toString());
        String createIndexStr = "CREATE INDEX IF NOT EXISTS IDX_wb_msg_group_label_groupId ON wb_msg_group_label " +
                "(\"groupId\");";
        db.execSQL(createIndexStr);

        db.setTransactionSuccessful();
        db.endTransaction();

        // Runs after the commit so the async inserts target an existing table.
        dataMigration17DBUnifymsgPrepare(db);
    }

    /**
     * 数据迁移
     *
     * @param db
     */
    private void dataMigration17DBUnifymsgPrepare(final SQLiteDatabase db) {
        // chatType 1 reads wb_msg_chat_personal and matches rids ending in "_1"; chatType 2 reads
        // wb_msg_chat_group and matches "_2". The two calls each subscribe on their own new
        // thread, and each later runs its own delete and session rewrite.
        dataMigration17DBUnifymsgStart(db, 1);
        dataMigration17DBUnifymsgStart(db, 2);
    }

    /**
     * 数据迁移23
     *
     * @param db
     */
    public synchronized void updateOldVersion23DBUnifymsgnew(SQLiteDatabase db) {

        // This table holds the same fields as wb_msg_chat_34_unifymsg plus voice, picture size,
        // notice type, source service and show type. Unlike the duel and label tables, no index on
        // rid is created here.
        db.beginTransaction();
        StringBuffer str = new StringBuffer();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append("\"wb_msg_chat_38_unifymsgnew\" ");
        str.append("(\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        str.append("\"rid\" TEXT NOT NULL ,");
        str.append("\"title\" TEXT,");
        str.append("\"appendix\" TEXT,");
        str.append("\"appendix2\" TEXT,");
        str.append("\"voiceUrl\" TEXT,");
        str.append("\"voiceLength\" TEXT,");
        str.append("\"content\" TEXT,");
        str.append("\"picWidth\" TEXT,");
        str.append("\"picHeight\" TEXT,");
        str.append("\"button\" TEXT,");
        str.append("\"remainMillis\" INTEGER,");
        str.append("\"remainMillisSuffix\" TEXT,");
        str.append("\"status\" INTEGER,");
        str.append("\"stautsText\" TEXT,");
        str.append("\"stautsType\" INTEGER,");
        str.append("\"unifyGotoUrl\" TEXT,");
        str.append("\"noticeType\" INTEGER,");
        str.append("\"fromService\" TEXT,");
        str.append("\"isIntercept\" INTEGER,");
        str.append("\"showType\" INTEGER);");
        db.execSQL(str.toString());
        db.setTransactionSuccessful();
        db.endTransaction();

        // Starts the async copy after the schema transaction has ended.
        dataMigration23DBUnifymsgnewPrepare(db);
    }

    /**
     * 数据迁移
     *
     * @param db
     */
    private void dataMigration23DBUnifymsgnewPrepare(final SQLiteDatabase db) {
        // One pass for personal chats (1) and one for group chats (2), each running independently.
        dataMigration23DBUnifymsgnew(db, 1);
        dataMigration23DBUnifymsgnew(db, 2);
    }

    /**
     * 数据迁移
     *
     * @param db
     * @param chatType
     */
    private void dataMigration17DBUnifymsgStart(final SQLiteDatabase db, final int chatType) {
        // Pipeline: call() runs on a new thread, inserts every matched message into
        // wb_msg_chat_34_unifymsg and emits the list of source rids. onNext runs on the main
        // thread, deletes those rids from the unsupport table and then starts
        // updateOldVersion17DBSession with the same chatType.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // One transaction wraps all inserts, so they are written in a single commit
                // instead of one per row.
                db.beginTransaction();
                StringBuffer sql = new StringBuffer();
                sql.append("insert into wb_msg_chat_34_unifymsg");
                sql.append("(rid,title,appendix,appendix2,content,button,remainMillis,remainMillisSuffix,status,stautsText,stautsType,unifyGotoUrl,isIntercept) ");
                sql.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // Compiled once and reused for every row. Each iteration rebinds all 13
                // placeholders, so no value carries over from the previous message.
                SQLiteStatement statement = db.compileStatement(sql.toString());
                // Collects the rid of every joined row; onNext uses it to delete those rows from
                // the unsupport table.
                List<String> mList = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    String dealStr = "";
                    if (chatType == 1) {
                        // Joins personal messages of format 34 to unsupport rows whose rid equals
                        // the message autoId plus "_1". For example, autoId 57 gives "57_1". rid
                        // comes from the unsupport row and body from the message row.
                        dealStr = "select rid,body from \"wb_msg_chat_personal\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 34 and a.autoId||'_'||'1' = b.rid";
                    } else if (chatType == 2) {
                        dealStr = "select rid,body from \"wb_msg_chat_group\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 34 and a.autoId||'_'||'2' = b.rid";
                    }
                    // Only chatType 1 and 2 set a query; this class calls the method with just
                    // those two values.
                    cursor = db.rawQuery(dealStr, null);
                    while (cursor.moveToNext()) {
                        String rid = cursor.getString(cursor.getColumnIndex("rid"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        mList.add(rid);
                        // Per-row try: a body that is not valid JSON or a failed bind skips only
                        // this row's insert, and the loop moves on to the next message.
                        try {
                            String title = "";
                            String appendix = "";
                            String appendix2 = "";
                            String content = "";
                            String button = "";
                            Long remainMillis = 0L;
                            String remainMillisSuffix = "";
                            Integer status = 0;
                            String stautsText = "";
                            Integer stautsType = 0;
                            String unifyGotoUrl = "";
                            Integer isIntercept = 0;
                            // Keys that are absent keep the defaults set above. For example, the
                            // body {"title":"Win","status":2} gives title "Win", status 2, empty
                            // strings for the text fields and 0 for the other numbers.
                            JSONObject object = new JSONObject(body);
                            if (object.has("title")) {
                                title = object.getString("title");
                            }
                            if (object.has("appendix")) {
                                appendix = object.getString("appendix");
                            }
                            if (object.has("appendix2")) {
                                appendix2 = object.getString("appendix2");
                            }
                            if (object.has("content")) {
                                content = object.getString("content");
                            }
                            if (object.has("button")) {
                                // button is stored as the text of a JSON array. If the value is
                                // not an array, the exception is caught here, button stays "" and
                                // the rest of the row is still inserted.
                                try {
                                    button = object.getJSONArray("button").toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (object.has("remainMillis")) {
                                remainMillis = object.getLong("remainMillis");
                            }
                            if (object.has("remainMillisSuffix")) {
                                remainMillisSuffix = object.getString("remainMillisSuffix");
                            }
                            if (object.has("status")) {
                                status = object.getInt("status");
                            }
                            if (object.has("stautsText")) {
                                stautsText = object.getString("stautsText");
                            }
                            if (object.has("stautsType")) {
                                stautsType = object.getInt("stautsType");
                            }
                            if (object.has("unifyGotoUrl")) {
                                unifyGotoUrl = object.getString("unifyGotoUrl");
                            }
                            if (object.has("isIntercept")) {
                                isIntercept = object.getInt("isIntercept");
                            }
                            // SQLiteStatement.bindString rejects null, so a missing rid is bound
                            // as "".
                            if (rid == null) {
                                rid = "";
                            }
                            statement.bindString(1, rid);
                            statement.bindString(2, title);
                            statement.bindString(3, appendix);
                            statement.bindString(4, appendix2);
                            statement.bindString(5, content);
                            statement.bindString(6, button);
                            // Numeric fields are bound as long values; the Integer and Long locals
                            // are unboxed for bindLong.
                            statement.bindLong(7, remainMillis);
                            statement.bindString(8, remainMillisSuffix);
                            statement.bindLong(9, status);
                            statement.bindString(10, stautsText);
                            statement.bindLong(11, stautsType);
                            statement.bindString(12, unifyGotoUrl);
                            statement.bindLong(13, isIntercept);
                            statement.executeInsert();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库

                db.setTransactionSuccessful();
                // Emission happens only after endTransaction, so the main-thread delete never runs
                // before the inserts are committed.
                db.endTransaction();
                subscriber.onNext(mList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Runs on the main thread. It removes the migrated messages from the unsupport table,
            // then starts the session rewrite, which joins against the rows just inserted and
            // therefore has to follow the commit above.
            @Override
            public void onNext(List<String> rids) {
                //迁移完成，删除unsupport表中已迁移的消息
                try {
                    // An empty list skips the delete transaction, but the session rewrite below
                    // still runs.
                    if (rids != null && rids.size() > 0) {

                        db.beginTransaction();
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from \"wb_msg_chat_-1_unsupport\" where rid = ?");
                        SQLiteStatement statement = db.compileStatement(sql.toString());
                        for (String mid : rids) {
                            // isEmpty also covers null, which the list can hold because rid is
                            // added before the null check in call().
                            if (!TextUtils.isEmpty(mid)) {
                                statement.bindString(1, mid);
                                statement.executeUpdateDelete();
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passes the same chatType so the summary rewrite reads the same message table
                // this pass migrated.
                updateOldVersion17DBSession(db, chatType);
            }
        });
    }

    /**
     * 数据迁移
     *
     * @param db
     * @param chatType
     */
    private void dataMigration23DBUnifymsgnew(final SQLiteDatabase db, final int chatType) {
        // Same pipeline as the format 34 migration, but it targets wb_msg_chat_38_unifymsgnew and
        // chains to updateOldVersion23DBSession.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // All inserts for this chat type share one transaction and commit together.
                db.beginTransaction();
                StringBuffer sql = new StringBuffer();
                sql.append("insert into wb_msg_chat_38_unifymsgnew");
                sql.append("(rid,title,appendix,appendix2,voiceUrl,voiceLength,content,picWidth,picHeight,button,remainMillis,remainMillisSuffix,status,stautsText,stautsType,unifyGotoUrl,noticeType,fromService,isIntercept,showType) ");
                sql.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // Twenty placeholders, each rebound for every row, so values never leak from one
                // message to the next.
                SQLiteStatement statement = db.compileStatement(sql.toString());
                List<String> mList = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    String dealStr = "";
                    if (chatType == 1) {
                        // Format 38 personal messages whose autoId plus "_1" matches an unsupport
                        // rid; the group branch uses wb_msg_chat_group and "_2".
                        dealStr = "select rid,body from \"wb_msg_chat_personal\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 38 and a.autoId||'_'||'1' = b.rid";
                    } else if (chatType == 2) {
                        dealStr = "select rid,body from \"wb_msg_chat_group\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 38 and a.autoId||'_'||'2' = b.rid";
                    }
                    cursor = db.rawQuery(dealStr, null);
                    while (cursor.moveToNext()) {
                        String rid = cursor.getString(cursor.getColumnIndex("rid"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        mList.add(rid);
                        // A bad body or bind error skips only this message; its rid stays in the
                        // list built above.
                        try {
                            String title = "";
                            String appendix = "";
                            String appendix2 = "";
                            String voiceUrl = "";
                            String voiceLength = "";
                            String content = "";
                            String picWidth = "";
                            String picHeight = "";
                            String button = "";
                            Long remainMillis = 0L;
                            String remainMillisSuffix = "";
                            Integer status = 0;
                            String stautsText = "";
                            Integer stautsType = 0;
                            String unifyGotoUrl = "";
                            Integer noticeType = 0;
                            String fromService = "";
                            Integer isIntercept = 0;
                            Integer showType = 0;
                            // Missing keys keep the defaults declared above, so an empty JSON
                            // object still yields a row with "" and 0 values.
                            JSONObject object = new JSONObject(body);
                            if (object.has("title")) {
                                title = object.getString("title");
                            }
                            if (object.has("appendix")) {
                                appendix = object.getString("appendix");
                            }
                            if (object.has("appendix2")) {
                                appendix2 = object.getString("appendix2");
                            }
                            if (object.has("voiceUrl")) {
                                voiceUrl = object.getString("voiceUrl");
                            }
                            if (object.has("voiceLength")) {
                                voiceLength = object.getString("voiceLength");
                            }
                            if (object.has("content")) {
                                content = object.getString("content");
                            }
                            if (object.has("picWidth")) {
                                picWidth = object.getString("picWidth");
                            }
                            if (object.has("picHeight")) {
                                picHeight = object.getString("picHeight");
                            }
                            // Here button is read with getString, whereas the format 34 migration
                            // reads it as a JSON array.
                            if (object.has("button")) {
                                button = object.getString("button");
                            }
                            if (object.has("remainMillis")) {
                                remainMillis = object.getLong("remainMillis");
                            }
                            if (object.has("remainMillisSuffix")) {
                                remainMillisSuffix = object.getString("remainMillisSuffix");
                            }
                            if (object.has("status")) {
                                status = object.getInt("status");
                            }
                            if (object.has("stautsText")) {
                                stautsText = object.getString("stautsText");
                            }
                            if (object.has("stautsType")) {
                                stautsType = object.getInt("stautsType");
                            }
                            if (object.has("unifyGotoUrl")) {
                                unifyGotoUrl = object.getString("unifyGotoUrl");
                            }
                            if (object.has("noticeType")) {
                                noticeType = object.getInt("noticeType");
                            }
                            if (object.has("fromService")) {
                                fromService = object.getString("fromService");
                            }
                            if (object.has("isIntercept")) {
                                isIntercept = object.getInt("isIntercept");
                            }
                            if (object.has("showType")) {
                                showType = object.getInt("showType");
                            }
                            // Replaces a null rid with "", because bindString does not accept
                            // null.
                            if (rid == null) {
                                rid = "";
                            }
                            statement.bindString(1, rid);
                            statement.bindString(2, title);
                            statement.bindString(3, appendix);
                            statement.bindString(4, appendix2);
                            statement.bindString(5, voiceUrl);
                            statement.bindString(6, voiceLength);
                            statement.bindString(7, content);
                            statement.bindString(8, picWidth);
                            statement.bindString(9, picHeight);
                            statement.bindString(10, button);
                            statement.bindLong(11, remainMillis);
                            statement.bindString(12, remainMillisSuffix);
                            statement.bindLong(13, status);
                            statement.bindString(14, stautsText);
                            statement.bindLong(15, stautsType);
                            statement.bindString(16, unifyGotoUrl);
                            statement.bindLong(17, noticeType);
                            statement.bindString(18, fromService);
                            statement.bindLong(19, isIntercept);
                            statement.bindLong(20, showType);
                            statement.executeInsert();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                //更新成功数据库
                db.setTransactionSuccessful();
                // Commits before emitting, so the delete in onNext only sees committed rows.
                db.endTransaction();
                subscriber.onNext(mList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Main thread: deletes the migrated rids from unsupport, then starts the summary
            // rewrite for the same chat type.
            @Override
            public void onNext(List<String> rids) {
                //迁移完成，删除unsupport表中已迁移的消息
                try {
                    // With no migrated rows the delete is skipped; the summary step still starts
                    // afterward.
                    if (rids != null && rids.size() > 0) {
                        db.beginTransaction();
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from \"wb_msg_chat_-1_unsupport\" where rid = ?");
                        SQLiteStatement statement = db.compileStatement(sql.toString());
                        for (String mid : rids) {
                            // Skips null or empty rids so bindString is never called with null.
                            if (!TextUtils.isEmpty(mid)) {
                                statement.bindString(1, mid);
                                statement.executeUpdateDelete();
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //数据迁移session
                updateOldVersion23DBSession(db, chatType);
            }
        });
    }

    /**
     * 数据迁移
     *
     * @param db
     * @param chatType
     */
    public synchronized void updateOldVersion17DBSession(final SQLiteDatabase db, final int chatType) {
        // A single async step: call() updates summaries and never emits, so the subscriber's
        // onNext never runs and only onError does anything, by printing the exception.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // All summary updates for this chat type are applied in one transaction.
                db.beginTransaction();
                String selectSql = "";
                String updateSql = "";
                String selectWhere = "";
                if (chatType == 1) {
                    // Only sessions whose summary still equals the m_biz_common_str_auto_2042 text
                    // are touched, so a session already rewritten is not matched again. Alongside
                    // max(b.time), SQLite takes the bare column bAutoId from the newest row, which
                    // links each session to its latest message (autoId 57 gives "57_1"); the join
                    // keeps it only when that message is in wb_msg_chat_34_unifymsg.
                    selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.title,bb.appendix,bb.appendix2 from (select a.sessionId,b.autoId||'_'||'1' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_personal b where a.sessionId = b.sessionId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' group by a.sessionId) aa ,wb_msg_chat_34_unifymsg bb where aa.bAutoId=bb.rid";
                } else if (chatType == 2) {
                    // Group variant: group messages are tied to a session through b.toId instead
                    // of b.sessionId, and the message key uses the "_2" suffix.
                    selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.title,bb.appendix,bb.appendix2 from (select a.sessionId,b.autoId||'_'||'2' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_group b where a.sessionId = b.toId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' group by a.sessionId) aa ,wb_msg_chat_34_unifymsg bb where aa.bAutoId=bb.rid";
                }
                selectSql = selectWhere;
                Cursor cursor = null;
                try {
                    // Each result row is one session whose latest message was found in the unify
                    // table, together with that message's title and appendix fields.
                    cursor = db.rawQuery(selectSql, null);
                    while (cursor.moveToNext()) {
                        String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String appendix = cursor.getString(cursor.getColumnIndex("appendix"));
                        String appendix2 = cursor.getString(cursor.getColumnIndex("appendix2"));
                        // Chooses the summary text in the order title, appendix, appendix2. For
                        // example, title "" with appendix "3 new" gives "3 new"; if all three are
                        // empty the summary becomes "".
                        if (TextUtils.isEmpty(title)) {
                            if (!TextUtils.isEmpty(appendix)) {
                                title = appendix;
                            } else if (!TextUtils.isEmpty(appendix2)) {
                                title = appendix2;
                            } else {
                                title = "";
                            }
                        }
                        // Bound parameters carry both the text and the session id, so quotes in a
                        // title cannot break the statement.
                        updateSql = "update wb_msg_chat_session set summary=? where sessionId = ?";
                        // Debug log of the statement text only; the bound values are not logged.
                        WBLogger.d("TEST---dqlupdate:" + updateSql);
                        db.execSQL(updateSql, new Object[]{title, sessionId});
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库
                db.setTransactionSuccessful();
                // Commits every summary updated above, including when the loop stopped early on an
                // exception.
                db.endTransaction();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // call() never invokes subscriber.onNext, so this method is not reached.
            @Override
            public void onNext(List<String> strings) {
            }
        });
    }

    /**
     * 创建 wb_msg_chat_35_feedsharemsg 表并迁移数据
     *
     * @param db
     */
    public synchronized void updateOldVersion18DBFeedSharemsg(SQLiteDatabase db) {

        // Schema transaction for the feed share table; the data copy starts after it ends.
        db.beginTransaction();
        StringBuffer str = new StringBuffer();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append("\"wb_msg_chat_35_feedsharemsg\" ");
        str.append("(\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        str.append("\"rid\" TEXT NOT NULL ,");
        str.append("\"feedId\" TEXT,");
        str.append("\"type\" INTEGER,");
        str.append("\"text\" TEXT,");
        str.append("\"imageUrl\" TEXT,");
        str.append("\"optUrl\" TEXT);");
        db.execSQL(str.toString());
        db.setTransactionSuccessful();
        db.endTransaction();

        // Starts the personal and group copies once the table exists.
        dataMigration18DBFeedSharemsg(db);
    }

    /**
     * 数据迁移
     *
     * @param db
     */
    private void dataMigration18DBFeedSharemsg(final SQLiteDatabase db) {
        // Overload with a chatType: 1 for personal messages, 2 for group messages.
        dataMigration18DBFeedSharemsg(db, 1);
        dataMigration18DBFeedSharemsg(db, 2);
    }

    /**
     * 数据迁移
     *
     * @param db
     * @param chatType
     */
    private void dataMigration18DBFeedSharemsg(final SQLiteDatabase db, final int chatType) {
        // Copies format 35 messages into wb_msg_chat_35_feedsharemsg, then on the main thread
        // deletes them from unsupport and starts updateOldVersion18DBSession.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // One transaction covers every insert for this chat type.
                db.beginTransaction();
                StringBuffer sql = new StringBuffer();
                sql.append("insert into wb_msg_chat_35_feedsharemsg");
                sql.append("(rid,feedId,type,text,imageUrl,optUrl) ");
                sql.append("values(?,?,?,?,?,?)");
                SQLiteStatement statement = db.compileStatement(sql.toString());
                List<String> mList = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    String dealStr = "";
                    if (chatType == 1) {
                        // Personal messages of format 35 matched to unsupport rows by autoId plus
                        // "_1"; the group branch uses "_2".
                        dealStr = "select rid,body from \"wb_msg_chat_personal\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 35 and a.autoId||'_'||'1' = b.rid";
                    } else if (chatType == 2) {
                        dealStr = "select rid,body from \"wb_msg_chat_group\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 35 and a.autoId||'_'||'2' = b.rid";
                    }
                    cursor = db.rawQuery(dealStr, null);
                    while (cursor.moveToNext()) {
                        String rid = cursor.getString(cursor.getColumnIndex("rid"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        mList.add(rid);
                        // Per-row try: only the failing message is skipped; the others are still
                        // copied.
                        try {
                            String feedId = "";
                            Integer type = 0;
                            String text = "";
                            String imageUrl = "";
                            String optUrl = "";
                            JSONObject object = new JSONObject(body);
                            if (object.has("feedId")) {
                                feedId = object.getString("feedId");
                            }
                            // type defaults to 0 when absent. If text is also empty, the summary
                            // step later uses the case 0 label for such a message.
                            if (object.has("type")) {
                                type = object.getInt("type");
                            }
                            if (object.has("text")) {
                                text = object.getString("text");
                            }
                            if (object.has("imageUrl")) {
                                imageUrl = object.getString("imageUrl");
                            }
                            if (object.has("optUrl")) {
                                optUrl = object.getString("optUrl");
                            }

                            // Guards bindString, which throws on null.
                            if (rid == null) {
                                rid = "";
                            }
                            statement.bindString(1, rid);
                            statement.bindString(2, feedId);
                            statement.bindLong(3, type);
                            statement.bindString(4, text);
                            statement.bindString(5, imageUrl);
                            statement.bindString(6, optUrl);
                            statement.executeInsert();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                //更新成功数据库
                db.setTransactionSuccessful();
                db.endTransaction();
                // Emits the rid list only after the commit, so the delete on the main thread acts
                // on rows already copied.
                subscriber.onNext(mList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Main thread: deletes the copied rids from unsupport, then rewrites the summaries for
            // the same chat type.
            @Override
            public void onNext(List<String> rids) {
                //迁移完成，删除unsupport表中已迁移的消息
                try {
                    if (rids != null && rids.size() > 0) {

                        db.beginTransaction();
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from \"wb_msg_chat_-1_unsupport\" where rid = ?");
                        SQLiteStatement statement = db.compileStatement(sql.toString());
                        for (String mid : rids) {
                            // Null and empty rids are skipped, because bindString cannot take
                            // null.
                            if (!TextUtils.isEmpty(mid)) {
                                statement.bindString(1, mid);
                                statement.executeUpdateDelete();
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Must run after the inserts, because its query joins against
                // wb_msg_chat_35_feedsharemsg.
                updateOldVersion18DBSession(db, chatType);
            }
        });
    }

    /**
     * 数据迁移
     *
     * @param db
     * @param chatType
     */
    public synchronized void updateOldVersion18DBSession(final SQLiteDatabase db, final int chatType) {
        // Async summary rewrite for sessions whose latest feed share message was migrated; it
        // never emits, so the subscriber only prints errors.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // All session updates for this chat type commit together.
                db.beginTransaction();
                String selectSql = "";
                String updateSql = "";
                String selectWhere = "";
                if (chatType == 1) {
                    // Unlike the format 34 rewrite, b.format = 35 is inside the grouped subquery,
                    // so max(b.time) picks the newest feed share message in the session even when
                    // a newer message of another format exists.
                    selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.type,bb.text from (select a.sessionId,b.autoId||'_'||'1' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_personal b where a.sessionId = b.sessionId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' and b.format = 35 group by a.sessionId) aa ,wb_msg_chat_35_feedsharemsg bb where aa.bAutoId=bb.rid";
                } else if (chatType == 2) {
                    // Group variant: sessions are matched to group messages by b.toId, and the key
                    // suffix is "_2".
                    selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.type,bb.text from (select a.sessionId,b.autoId||'_'||'2' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_group b where a.sessionId = b.toId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' and b.format = 35 group by a.sessionId) aa ,wb_msg_chat_35_feedsharemsg bb where aa.bAutoId=bb.rid";
                }
                selectSql = selectWhere;
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(selectSql, null);
                    while (cursor.moveToNext()) {
                        String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        String text = cursor.getString(cursor.getColumnIndex("text"));
                        // The summary starts with the share prefix string. The stored text is
                        // appended, or a label chosen by type when the text is empty. For example,
                        // empty text with type 1 gives the prefix followed by the
                        // biz_common_summary_1voice1 string.
                        StringBuilder title = new StringBuilder(WBContext.getAppContext().getString(R.string.biz_common_summary_share));
                        if (!TextUtils.isEmpty(text)) {
                            title.append(text);
                        } else {
                            switch (type) {
                                case 0:
                                    title.append(WBContext.getAppContext().getString(R.string.biz_common_summary_1img1));
                                    break;
                                case 1:
                                    title.append(WBContext.getAppContext().getString(R.string.biz_common_summary_1voice1));
                                    break;
                                case 2:
                                    title.append(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1949));
                                    break;
                                // Types other than 0, 1 and 2 leave the summary as the prefix
                                // alone.
                                default:
                                    break;
                            }
                        }
                        updateSql = "update wb_msg_chat_session set summary=? where sessionId = ?";
                        WBLogger.d("TEST---dqlupdate:" + updateSql);
                        // Writes the composed summary with bound parameters for both values.
                        db.execSQL(updateSql, new Object[]{title.toString(), sessionId});
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库
                db.setTransactionSuccessful();
                // Commits the summaries even if the loop above stopped on an exception.
                db.endTransaction();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> strings) {
            }
        });
    }

    /**
     * 数据迁移
     *
     * @param db
     */
    public void dataMigration13DBFriend(final SQLiteDatabase db) {
        // Copies friends from the FRIEND table with a single INSERT ... SELECT and emits the
        // database itself. The main-thread subscriber then drops FRIEND and asks FriendService to
        // sync.
        Observable.create(new Observable.OnSubscribe<SQLiteDatabase>() {
            @Override
            public void call(Subscriber<? super SQLiteDatabase> subscriber) {
                // The try/finally ensures endTransaction runs even if the insert throws; the
                // transaction is marked successful only after the insert completes.
                db.beginTransaction();
                try {
                StringBuffer str = new StringBuffer();
                str.append("insert into wb_friend");
                str.append("(uid,username,iconImg,relation,remark) ");
                // Column mapping: USER_ID to uid, USER_NAME to username, USER_HEADER to iconImg,
                // RELATION to relation and EXTRA3 to remark.
                str.append("select USER_ID,USER_NAME,USER_HEADER,RELATION,EXTRA3 from FRIEND");
                // uid is the primary key, so a repeated USER_ID in FRIEND, or a uid already
                // present in wb_friend, makes this whole statement fail and the copy roll back.
                db.execSQL(str.toString());
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Reached only when the insert did not throw. A throw leaves call(), RxJava routes
                // it to onError, and FRIEND is kept without a sync.
                subscriber.onNext(db);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SQLiteDatabase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Runs on the main thread after the copy has committed, so dropping FRIEND cannot lose
            // rows that were not yet copied.
            @Override
            public void onNext(SQLiteDatabase sqLiteDatabase) {
                //update finish
                String sql = "DROP TABLE IF EXISTS \"FRIEND\"";
                // IF EXISTS keeps the drop from failing when FRIEND is already gone.
                sqLiteDatabase.execSQL(sql);
                // Starts a friend sync once the old table is gone.
                FriendService.getInstance().syncFriends();
            }
        });
    }

    /**
     * 数据迁移
     *
     * @param db
     */
    public void dataMigration13DBDuelinvitenew(final SQLiteDatabase db) {
        // Copies format 30 personal messages into wb_msg_chat_30_duelinvitenew; the main-thread
        // subscriber then deletes them from unsupport. No session rewrite follows.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // One transaction for all duel invite inserts.
                db.beginTransaction();
                StringBuffer sql = new StringBuffer();
                sql.append("insert into wb_msg_chat_30_duelinvitenew");
                sql.append("(rid,gameName,gameType,themeUrl,timeOffset,title,timeout,state,winnerAvatar,teamType,mode,teamId,extInfo) ");
                sql.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                SQLiteStatement statement = db.compileStatement(sql.toString());
                List<String> mList = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    String dealStr = "";

                    // Personal chats only: format 30 messages whose autoId plus "_1" equals an
                    // unsupport rid.
                    dealStr = "select rid,body from \"wb_msg_chat_personal\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 30 and a.autoId||'_'||'1' = b.rid";

                    cursor = db.rawQuery(dealStr, null);
                    while (cursor.moveToNext()) {
                        String rid = cursor.getString(cursor.getColumnIndex("rid"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        mList.add(rid);
                        // A bad body skips this message only; the loop continues with the next
                        // one.
                        try {
                            String gameName = "";
                            String gameType = "";
                            String themeUrl = "";
                            // timeOffset and timeout are read with getLong and bound with
                            // bindLong, so values beyond the int range keep their size.
                            Long timeOffset = 0L;
                            String title = "";
                            Long timeout = 0L;
                            Integer state = 0;
                            String winnerAvatar = "";
                            Integer teamType = 0;
                            Integer mode = 0;
                            String teamId = "";
                            String extInfo = "";
                            JSONObject object = new JSONObject(body);
                            if (object.has("gameName")) {
                                gameName = object.getString("gameName");
                            }
                            if (object.has("gameType")) {
                                gameType = object.getString("gameType");
                            }
                            if (object.has("themeUrl")) {
                                themeUrl = object.getString("themeUrl");
                            }
                            if (object.has("timeOffset")) {
                                timeOffset = object.getLong("timeOffset");
                            }
                            if (object.has("title")) {
                                title = object.getString("title");
                            }
                            if (object.has("timeout")) {
                                timeout = object.getLong("timeout");
                            }
                            if (object.has("state")) {
                                state = object.getInt("state");
                            }
                            if (object.has("winnerAvatar")) {
                                winnerAvatar = object.getString("winnerAvatar");
                            }
                            if (object.has("teamType")) {
                                teamType = object.getInt("teamType");
                            }
                            if (object.has("mode")) {
                                mode = object.getInt("mode");
                            }
                            if (object.has("teamId")) {
                                teamId = object.getString("teamId");
                            }
                            if (object.has("extInfo")) {
                                extInfo = object.getString("extInfo");
                            }

                            // bindString cannot take null, so a null rid is bound as "".
                            if (rid == null) {
                                rid = "";
                            }
                            statement.bindString(1, rid);
                            statement.bindString(2, gameName);
                            statement.bindString(3, gameType);
                            statement.bindString(4, themeUrl);
                            statement.bindLong(5, timeOffset);
                            statement.bindString(6, title);
                            statement.bindLong(7, timeout);
                            statement.bindLong(8, state);
                            statement.bindString(9, winnerAvatar);
                            statement.bindLong(10, teamType);
                            statement.bindLong(11, mode);
                            statement.bindString(12, teamId);
                            statement.bindString(13, extInfo);
                            statement.executeInsert();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库

                db.setTransactionSuccessful();
                db.endTransaction();
                // Emits after the commit so the delete below runs on rows already copied.
                subscriber.onNext(mList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Main thread: removes the migrated duel messages from unsupport. Nothing is chained
            // after this delete.
            @Override
            public void onNext(List<String> rids) {
                //迁移完成，删除unsupport表中已迁移的消息
                try {
                    if (rids != null && rids.size() > 0) {

                        db.beginTransaction();
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from \"wb_msg_chat_-1_unsupport\" where rid = ?");
                        SQLiteStatement statement = db.compileStatement(sql.toString());
                        for (String mid : rids) {
                            // Skips null or empty rids before binding.
                            if (!TextUtils.isEmpty(mid)) {
                                statement.bindString(1, mid);
                                statement.executeUpdateDelete();
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 新增37
     *
     * @param db
     */
    public synchronized void updateOldVersion21DBCardManyUrl(SQLiteDatabase db) {
        // The card table and the two memberLevel columns are added in one transaction and commit
        // together.
        db.beginTransaction();
        //新增card多链接
        StringBuffer str = new StringBuffer();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append("\"wb_msg_chat_37_cardmanyurl\" ");
        str.append("(\"autoId\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        str.append("\"rid\" TEXT NOT NULL ,");
        str.append("\"title\" TEXT,");
        str.append("\"desc\" TEXT,");
        str.append("\"imageUrl\" TEXT,");
        str.append("\"unifyJump\" TEXT,");
        str.append("\"sceneType\" TEXT,");
        str.append("\"busMsgId\" TEXT,");
        str.append("\"list\" TEXT);");
        db.execSQL(str.toString());
        //好友新增 memberLevel
        db.execSQL("ALTER TABLE wb_friend ADD COLUMN memberLevel INTEGER");
        //群成员新增 memberLevel
        db.execSQL("ALTER TABLE wb_msg_group_member ADD COLUMN memberLevel INTEGER");
        // Rows that already exist in wb_friend and wb_msg_group_member get NULL for the new
        // memberLevel column, since the ALTER gives it no default.
        db.setTransactionSuccessful();
        db.endTransaction();

        // Starts the card migration only after the schema changes have ended their transaction.
        dataMigration21DBCardManyUrl(db);
    }

    /**
     * 数据迁移
     *
     * @param db
     */
    private void dataMigration21DBCardManyUrl(final SQLiteDatabase db) {
        // Copies format 37 personal messages into wb_msg_chat_37_cardmanyurl, deletes them from
        // unsupport on the main thread, then starts updateOldVersion21DBSession.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // All card inserts share this transaction.
                db.beginTransaction();
                StringBuffer sql = new StringBuffer();
                sql.append("insert into wb_msg_chat_37_cardmanyurl");
                sql.append("(rid,title,desc,imageUrl,unifyJump,sceneType,busMsgId,list) ");
                sql.append("values(?,?,?,?,?,?,?,?)");
                SQLiteStatement statement = db.compileStatement(sql.toString());
                List<String> mList = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    String dealStr = "";
                    // Personal chats only; rids are matched as autoId plus "_1", for example
                    // "57_1".
                    dealStr = "select rid,body from \"wb_msg_chat_personal\" a inner join \"wb_msg_chat_-1_unsupport\" b on a.format = 37 and a.autoId||'_'||'1' = b.rid";
                    cursor = db.rawQuery(dealStr, null);
                    while (cursor.moveToNext()) {
                        String rid = cursor.getString(cursor.getColumnIndex("rid"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        mList.add(rid);
                        // Per-message try: a malformed body skips this insert only.
                        try {
                            String title = "";
                            String desc = "";
                            String imageUrl = "";
                            String unifyJump = "";
                            String sceneType = "";
                            String busMsgId = "";
                            String list = "";
                            JSONObject object = new JSONObject(body);
                            if (object.has("title")) {
                                title = object.getString("title");
                            }
                            if (object.has("desc")) {
                                desc = object.getString("desc");
                            }
                            if (object.has("imageUrl")) {
                                imageUrl = object.getString("imageUrl");
                            }
                            if (object.has("unifyJump")) {
                                unifyJump = object.getString("unifyJump");
                            }
                            if (object.has("sceneType")) {
                                sceneType = object.getString("sceneType");
                            }
                            if (object.has("busMsgId")) {
                                busMsgId = object.getString("busMsgId");
                            }
                            // list is read with getString and stored as plain text.
                            if (object.has("list")) {
                                list = object.getString("list");
                            }

                            // Replaces a null rid with "" for bindString.
                            if (rid == null) {
                                rid = "";
                            }
                            statement.bindString(1, rid);
                            statement.bindString(2, title);
                            statement.bindString(3, desc);
                            statement.bindString(4, imageUrl);
                            statement.bindString(5, unifyJump);
                            statement.bindString(6, sceneType);
                            statement.bindString(7, busMsgId);
                            statement.bindString(8, list);
                            statement.executeInsert();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库

                db.setTransactionSuccessful();
                db.endTransaction();
                // The rid list is emitted after the commit, so the main-thread delete sees the
                // copied rows.
                subscriber.onNext(mList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Main thread: deletes the migrated card messages from unsupport, then rewrites the
            // session summaries.
            @Override
            public void onNext(List<String> rids) {
                //迁移完成，删除unsupport表中已迁移的消息
                try {
                    if (rids != null && rids.size() > 0) {

                        db.beginTransaction();
                        StringBuffer sql = new StringBuffer();
                        sql.append("delete from \"wb_msg_chat_-1_unsupport\" where rid = ?");
                        SQLiteStatement statement = db.compileStatement(sql.toString());
                        for (String mid : rids) {
                            // Null and empty rids are not bound.
                            if (!TextUtils.isEmpty(mid)) {
                                statement.bindString(1, mid);
                                statement.executeUpdateDelete();
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the inserts because its query joins against
                // wb_msg_chat_37_cardmanyurl.
                updateOldVersion21DBSession(db);
            }
        });
    }


    /**
     * 数据迁移
     *
     * @param db
     */
    public synchronized void updateOldVersion21DBSession(final SQLiteDatabase db) {
        // Async summary rewrite for personal sessions whose newest card message was migrated; it
        // never emits, so only errors reach the subscriber.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // All session updates commit in one transaction.
                db.beginTransaction();
                String selectSql = "";
                String updateSql = "";
                String selectWhere = "";
                // b.format = 37 inside the grouped subquery picks the newest card message per
                // session. The summary becomes that card's title as stored, which is "" when the
                // body had no title.
                selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.title from (select a.sessionId,b.autoId||'_'||'1' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_personal b where a.sessionId = b.sessionId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' and b.format = 37 group by a.sessionId) aa ,wb_msg_chat_37_cardmanyurl bb where aa.bAutoId=bb.rid";
                selectSql = selectWhere;
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(selectSql, null);
                    while (cursor.moveToNext()) {
                        String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        updateSql = "update wb_msg_chat_session set summary=? where sessionId = ?";
                        // Bound parameters keep the title text out of the SQL string.
                        db.execSQL(updateSql, new Object[]{title, sessionId});
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> strings) {

            }
        });
    }

    /**
     * 数据迁移23
     *
     * @param db
     * @param chatType
     */
    public synchronized void updateOldVersion23DBSession(final SQLiteDatabase db, final int chatType) {
        // Async summary rewrite for sessions whose newest format 38 message was migrated into
        // wb_msg_chat_38_unifymsgnew; it never emits.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // Every summary update for this chat type commits together.
                db.beginTransaction();
                String selectSql = "";
                String updateSql = "";
                String selectWhere = "";
                if (chatType == 1) {
                    // The format 38 filter sits inside the grouped subquery, so the newest format
                    // 38 message is chosen even if a newer message of another format exists.
                    selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.title,bb.appendix,bb.appendix2 from (select a.sessionId,b.autoId||'_'||'1' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_personal b where a.sessionId = b.sessionId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' and b.format = 38 group by a.sessionId) aa ,wb_msg_chat_38_unifymsgnew bb where aa.bAutoId=bb.rid";
                } else if (chatType == 2) {
                    // Group variant, matched to sessions by b.toId with the "_2" suffix.
                    selectWhere = "select aa.sessionId,aa.bAutoId,aa.bTime,bb.rid,bb.title,bb.appendix,bb.appendix2 from (select a.sessionId,b.autoId||'_'||'2' as bAutoId,max(b.time) as bTime  from wb_msg_chat_session a,wb_msg_chat_group b where a.sessionId = b.toId and a.summary = '" + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042) + "' and b.format = 38 group by a.sessionId) aa ,wb_msg_chat_38_unifymsgnew bb where aa.bAutoId=bb.rid";
                }
                selectSql = selectWhere;
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(selectSql, null);
                    while (cursor.moveToNext()) {
                        String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        title = cursor.getString(cursor.getColumnIndex("title"));
                        String appendix = cursor.getString(cursor.getColumnIndex("appendix"));
                        String appendix2 = cursor.getString(cursor.getColumnIndex("appendix2"));
                        // The order is title, then appendix, then appendix2. For example, an empty
                        // title with appendix2 "Done" gives "Done". If all three are empty, the
                        // title value as read is written.
                        if (!TextUtils.isEmpty(title)) {
                            title = title;
                        } else if (!TextUtils.isEmpty(appendix)) {
                            title = appendix;
                        } else if (!TextUtils.isEmpty(appendix2)) {
                            title = appendix2;
                        }
                        updateSql = "update wb_msg_chat_session set summary=? where sessionId = ?";
                        // Writes the chosen text with both values bound as parameters.
                        db.execSQL(updateSql, new Object[]{title, sessionId});
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //更新成功数据库
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> strings) {

            }
        });
    }


    /**
     * Lazy singleton with double-checked locking. The database file name is fixed inside the same
     * locked block.
     */
    public static DBManager getInstance() {

        if (mInstance == null) {

            synchronized (DBManager.class) {

                if (mInstance == null) {
                    mInstance = new DBManager();
                }

                // The name is computed only by a caller that found mInstance null, so once the
                // instance exists later calls keep the first name even if the stored user id
                // changes.
                if (TextUtils.isEmpty(DB_NEW_NAME)) {
                    // For example, user id "1001" gives "wanba-1001.db".
                    DB_NEW_NAME = new StringBuffer(DB_NEW_NAME_PREFIX).append(UserInfoSPManager.getInstance().getUserId()).append(DB_NEW_NAME_SUFFIX).toString();
                    WBLogger.d("TEST====DB_NEW_NAME:" + DB_NEW_NAME);
                }

            }

        }


        return mInstance;
    }

    /**
     * Opens the database and builds the shared session on first use; later calls return the same
     * session until setDaoSession replaces it.
     */
    public DaoSession getDaoSession() {

        if (daoSession == null) {

            synchronized (DBManager.class) {

                // Checked again under the lock so two threads arriving together build only one
                // session.
                if (daoSession == null) {

                    // Opens the file named by DB_NEW_NAME, so getInstance must have built the name
                    // before this is called.
                    WanbaDevOpenHelper helper = new WanbaDevOpenHelper(DBModule.getContext(), DB_NEW_NAME, null);
                    SQLiteDatabase writableDb = helper.getWritableDatabase();

                    CrashLogUtil.logMessage("MainActivity", "TEST===7 daosession:" + daoSession);
                    DaoMaster daoMaster = new DaoMaster(writableDb);

                    // Published through the volatile field only after DaoMaster has been built on
                    // the writable database.
                    daoSession = daoMaster.newSession();

                }

            }

        }

        return daoSession;
    }


    /**
     * Replaces the shared static session with one built on the given database. Because
     * getDaoSession only builds when the field is null, later calls return this session.
     */
    public void setDaoSession(SQLiteDatabase sqLiteDatabase) {
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        this.daoSession = daoMaster.newSession();
    }


    /**
     * 帐号登录后同步好友和群组
     */
    public void initDB() {

        // Sync starts only when WBContext has a non-empty timestamp and this instance has not
        // synced yet.
        if (!TextUtils.isEmpty(WBContext.getInstance().getTimestamp()) && !isGetFriend) {
            // 获取最新好友
            FriendService.getInstance().syncFriends();
            //获取最新群组
            GroupService.getInstance().syncGroups();
            // Set after both sync calls have been started, so later initDB calls on this instance
            // do nothing.
            isGetFriend = true;
        }
    }

}
