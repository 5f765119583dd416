/*
 * Keeps chat sessions in the session table and tells session observers about each change. Lookups
 * and public writes run on the caller's thread, the writes synchronized on the singleton; the
 * three list loads and the unread total run on an io thread under the same lock and deliver on the
 * Android main thread. Loaded sessions get friend or group display data copied onto them in
 * memory, found by the session id.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.DaoSession;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.FriendDao;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupDao;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.dao.SessionDao;
import com.zalvotec.sdk.core.storage.db.observer.AbstractSubject;
import com.zalvotec.sdk.core.storage.db.observer.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 会话（私聊 chatType 1、群聊 chatType 2）的读写。会话表只存会话本身；
 * 对方的昵称头像、关系等在加载时从好友表或群组表补上。改动会话后通知已注册的会话观察者。
 */
public class SessionService extends AbstractSubject {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static SessionService instance;

    private final SessionDao sessionDao;
    private final FriendDao friendDao;
    private final GroupDao groupDao;

    /**
     * 当前打开的聊天窗口对应的会话 id，没有打开时为 null
     */
    private String openedSessionId;

    /**
     * The DAOs are fetched once from DBManager's DaoSession and kept for the singleton's lifetime.
     */
    private SessionService() {
        DaoSession daoSession = DBManager.getInstance().getDaoSession();
        sessionDao = daoSession.getSessionDao();
        friendDao = daoSession.getFriendDao();
        groupDao = daoSession.getGroupDao();
    }

    public static synchronized SessionService getInstance() {
        if (instance == null) {
            instance = new SessionService();
        }
        return instance;
    }

    @Override
    protected void attachContext(Context context) {
    }

    /**
     * Removes the observer from both inherited lists, so one call covers an observer registered
     * for messages, sessions or both.
     */
    public void unregisterObserver(Observer observer) {
        messageObservers.remove(observer);
        sessionObservers.remove(observer);
    }

    /**
     * Not synchronized: MessageService calls it (through getSessionNotify) inside its save transaction, while the
     * synchronized methods wait for the database under this lock, so taking the lock here could deadlock the two.
     */
    public Session getSession(String sessionId) {
        // A null or empty id returns null without querying.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        // unique() assumes at most one row per sessionId; forCurrentThread gives a query instance
        // usable on whichever thread calls.
        return sessionDao.queryBuilder().where(SessionDao.Properties.SessionId.eq(sessionId)).build().forCurrentThread().unique();
    }

    /**
     * 会话的免打扰设置（1 为免打扰），没有该会话时为 null
     */
    public Integer getSessionNotify(String sessionId) {
        Session session = getSession(sessionId);
        // A null result comes either from a missing session or from a null notify column.
        return session == null ? null : session.getNotify();
    }

    public synchronized void updateSession(Session session) {
        if (session == null) {
            return;
        }
        // update matches by primary key, so the session must carry the id of an existing row.
        sessionDao.update(session);
        publishSessionUpdate(session);
    }

    public synchronized void deleteSession(Session session) {
        if (session == null) {
            return;
        }
        // A session without an id is looked up again by sessionId; observers hear of the removal
        // in both branches, even if no row was deleted.
        if (session.getId() != null) {
            sessionDao.delete(session);
        } else {
            deleteSessionById(session.getSessionId());
        }
        publishSessionRemoved(session);
    }

    /**
     * 删除群聊会话
     */
    public synchronized void deleteSession(long groupId) {
        deleteGroupSession(groupId);
    }

    public synchronized void deleteGroupSession(long groupId) {
        // Group session ids are group ids in decimal, e.g. 42 is looked up as "42"; observers are
        // told only when a row was found.
        Session session = getSession(String.valueOf(groupId));
        if (session != null) {
            sessionDao.delete(session);
            publishSessionRemoved(session);
        }
    }

    /**
     * Takes no lock and publishes nothing; deleteSession(Session) holds the lock and notifies
     * after it.
     */
    private void deleteSessionById(String sessionId) {
        Session session = getSession(sessionId);
        if (session != null) {
            sessionDao.delete(session);
        }
    }

    /**
     * 打开聊天窗口：记下当前会话并清掉未读数
     */
    public synchronized void onSessionOpened(String sessionId) {
        openedSessionId = sessionId;
        clearUnreadCount(sessionId);
    }

    public synchronized void onSessionClosed(String sessionId) {
        // Forgets the window only if it is the recorded one, so closing an old window after a new
        // one opened keeps the new id; the count is cleared in both cases.
        if (TextUtils.equals(openedSessionId, sessionId)) {
            openedSessionId = null;
        }
        clearUnreadCount(sessionId);
    }

    public synchronized void clearUnreadCount(String sessionId) {
        Session session = getSession(sessionId);
        // A null or zero count skips the write and the notification.
        if (session != null && session.getCount() != null && session.getCount() != 0) {
            session.setCount(0);
            // The lock is reentrant, so calling synchronized updateSession while holding it is
            // fine; that call saves and publishes.
            updateSession(session);
        }
    }

    /**
     * 清掉群聊会话中“有人@我”的标记
     */
    public synchronized void clearHasAt(Session session) {
        if (session == null) {
            return;
        }
        // The passed object and the row read again by sessionId are both cleared and the row is
        // saved; observers get the passed object even when no stored row exists.
        session.setHasAt(0);
        Session stored = getSession(session.getSessionId());
        if (stored != null) {
            stored.setHasAt(0);
            sessionDao.update(stored);
        }
        publishSessionUpdate(session);
    }

    /**
     * 私聊会话的免打扰：1 免打扰，0 正常提醒
     */
    public synchronized void updateNotify(String sessionId, int notify) {
        Session session = getSession(sessionId);
        if (session != null) {
            session.setNotify(notify);
            updateSession(session);
        }
    }

    /**
     * 群聊会话的免打扰（群的 noiseStrategy）：1 免打扰，0 正常提醒
     */
    public synchronized void updateNoiseStrategy(String sessionId, int noiseStrategy) {
        // Group sessions keep this setting in the same notify column, so the value is stored as
        // is.
        updateNotify(sessionId, noiseStrategy);
    }

    /**
     * 保存与好友的关系（写入好友表），并刷新该私聊会话
     */
    public synchronized void updateRelation(String uid, int relationType, String relationName, String relationIcon,
                                            String relationIconSvga, int score, int relationLevel) {
        // uid is the friend key and also the private chat's session id; with no friend row nothing
        // is saved, and an existing session is still published unchanged.
        Friend friend = friendDao.load(uid);
        if (friend != null) {
            friend.setRelationType(relationType);
            friend.setRelationName(relationName);
            friend.setRelationIcon(relationIcon);
            friend.setRelationIconSvga(relationIconSvga);
            friend.setScore(score);
            friend.setRelationLevel(relationLevel);
            friendDao.update(friend);
        }
        Session session = getSession(uid);
        if (session != null) {
            fillFriendInfo(session, friend);
            publishSessionUpdate(session);
        }
    }

    /**
     * 全部会话，按 Session 的排序（置顶、时间）排好
     */
    public void loadSessions(DBResultCallback<List<Session>> callback) {
        // -1 turns off the chatType filter; sessions of type 1 or 2 still get friend or group
        // data.
        load(-1, callback);
    }

    /**
     * 私聊会话，补上好友信息
     */
    public void loadSessionsWithFriendInfo(DBResultCallback<List<Session>> callback) {
        load(1, callback);
    }

    /**
     * 群聊会话，补上群组信息
     */
    public void loadSessionsWithGroupInfo(DBResultCallback<List<Session>> callback) {
        load(2, callback);
    }

    /**
     * Runs on an io thread once the callback subscribes and delivers on the main thread; the query
     * and fill-ins hold the service lock so they don't interleave with writes, and each call
     * returns a fresh list.
     */
    private void load(final int chatType, DBResultCallback<List<Session>> callback) {
        Observable.create(new Observable.OnSubscribe<List<Session>>() {
            @Override
            public void call(Subscriber<? super List<Session>> subscriber) {
                List<Session> result = new ArrayList<>();
                synchronized (SessionService.this) {
                    List<Session> sessions = sessionDao.queryBuilder().build().forCurrentThread().list();
                    for (Session session : sessions) {
                        // E.g. chatType 2 skips every type-1 session; a session of another type
                        // passes only when chatType is -1, and then gets no extra data.
                        if (chatType != -1 && session.getChatType() != chatType) {
                            continue;
                        }
                        if (session.getChatType() == 1) {
                            // A missing friend row leaves the session's stored display fields as
                            // they are.
                            fillFriendInfo(session, friendDao.load(session.getSessionId()));
                        } else if (session.getChatType() == 2) {
                            fillGroupInfo(session);
                        }
                        result.add(session);
                    }
                }
                Collections.sort(result);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 未免打扰会话的未读数之和
     */
    public void queryTotalUnread(DBResultCallback<Integer> callback) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int total = 0;
                synchronized (SessionService.this) {
                    List<Session> sessions = sessionDao.queryBuilder().build().forCurrentThread().list();
                    for (Session session : sessions) {
                        Integer notify = session.getNotify();
                        Integer count = session.getCount();
                        // Only notify 1 excludes a session; e.g. counts 3 (notify 0), 5 (notify 1)
                        // and 2 (notify null) total 5.
                        if ((notify == null || notify != 1) && count != null && count > 0) {
                            total += count;
                        }
                    }
                }
                subscriber.onNext(total);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Overwrites display fields on the in-memory session only; nothing here saves them to the
     * session table.
     */
    private void fillFriendInfo(Session session, Friend friend) {
        if (friend == null) {
            return;
        }
        // A non-empty remark wins over the username; an empty or null remark falls back to it.
        session.setName(TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark());
        session.setAvatar(friend.getIconImg());
        // A null member level keeps the session's current value; the other fields are copied as
        // returned.
        if (friend.getMemberLevel() != null) {
            session.setMemberLevel(friend.getMemberLevel());
        }
        session.setHeadDressString(friend.getHeadDressString());
        session.setColorfulUsernameInfo(friend.getColorfulUsernameInfo());
        session.setRelationType(friend.getRelationType());
        session.setRelationName(friend.getRelationName());
        session.setRelationIcon(friend.getRelationIcon());
        session.setRelationIconSvga(friend.getRelationIconSvga());
        session.setRelationLevel(friend.getRelationLevel());
        session.setScore(friend.getScore());
    }

    private void fillGroupInfo(Session session) {
        long groupId;
        try {
            // Group session ids must be decimal numbers; one like "abc" leaves the session without
            // group data.
            groupId = Long.parseLong(session.getSessionId());
        } catch (NumberFormatException e) {
            return;
        }
        // A missing group row leaves the session as stored.
        Group group = groupDao.queryBuilder().where(GroupDao.Properties.Id.eq(groupId)).build().forCurrentThread().unique();
        if (group == null) {
            return;
        }
        session.setGroupId(groupId);
        session.setName(group.getName());
        session.setAvatar(group.getAvatar());
        // A null chId keeps the session's current value.
        if (group.getChId() != null) {
            session.setChId(group.getChId());
        }
    }
}
