/*
 * Builds one greenDAO session over a single SQLiteDatabase and holds a DAO for each of 34 entity
 * types. The constructor makes three passes in a fixed order. First it copies each shared
 * DaoConfig from the caller's map and gives each copy an identity scope of the requested type.
 * Next it builds each DAO from its copy and this session. Last it registers each DAO under its
 * entity class, so the generic methods inherited from AbstractDaoSession can find it. clear()
 * empties every config's identity scope, and the getters hand out the shared DAO instances.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: Knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a private copy of the matching entry in the constructor's map. The
     * copy carries this session's identity scope, which is why clear() walks these fields rather
     * than the DAOs. Each field pairs by name with a DAO field below and with an entity class
     * registered in the constructor.
     */
    private final DaoConfig musicDaoConfig;
    private final DaoConfig recentMusicDaoConfig;
    private final DaoConfig favoriateEmojiDaoConfig;
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig messagePersonalChatDaoConfig;
    private final DaoConfig messageGroupChatDaoConfig;
    private final DaoConfig msgBodyTextDaoConfig;
    private final DaoConfig msgBodyImageDaoConfig;
    private final DaoConfig msgBodyVoiceDaoConfig;
    private final DaoConfig msgBodyH5DaoConfig;
    private final DaoConfig msgBodyDiceDaoConfig;
    private final DaoConfig msgBodyWeakHintDaoConfig;
    private final DaoConfig msgBodyCardDaoConfig;
    private final DaoConfig msgBodyGameInviteDaoConfig;
    private final DaoConfig msgBodyGiftDaoConfig;
    private final DaoConfig msgBodyFeedDaoConfig;
    private final DaoConfig msgBodyGroupInviteDaoConfig;
    private final DaoConfig msgBodyDuelInviteDaoConfig;
    private final DaoConfig msgBodyUnsupportDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupMemeberDaoConfig;
    private final DaoConfig msgBody2V2DuelInviteDaoConfig;
    private final DaoConfig msgBodyFeedRoseDaoConfig;
    private final DaoConfig msgBodyIntimacyInviteDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig msgBodyDuelInviteNewDaoConfig;
    private final DaoConfig msgBodyLatestFeedDaoConfig;
    private final DaoConfig msgBodyImageTextNewDaoConfig;
    private final DaoConfig msgBodyUnifyMsgDaoConfig;
    private final DaoConfig groupLabelDaoConfig;
    private final DaoConfig msgBodyFeedShareMsgDaoConfig;
    private final DaoConfig msgBodySystemNoticeDaoConfig;
    private final DaoConfig msgBodyCardManyUrlDaoConfig;
    private final DaoConfig msgBodyUnifyMsgNewDaoConfig;

    /**
     * DAOs built once in the constructor from the matching config copy above and this session. All
     * are final, so each getter returns the same instance for the whole life of the session, and
     * every caller shares that DAO's cached entities.
     */
    private final MusicDao musicDao;
    private final RecentMusicDao recentMusicDao;
    private final FavoriateEmojiDao favoriateEmojiDao;
    private final SessionDao sessionDao;
    private final MessagePersonalChatDao messagePersonalChatDao;
    private final MessageGroupChatDao messageGroupChatDao;
    private final MsgBodyTextDao msgBodyTextDao;
    private final MsgBodyImageDao msgBodyImageDao;
    private final MsgBodyVoiceDao msgBodyVoiceDao;
    private final MsgBodyH5Dao msgBodyH5Dao;
    private final MsgBodyDiceDao msgBodyDiceDao;
    private final MsgBodyWeakHintDao msgBodyWeakHintDao;
    private final MsgBodyCardDao msgBodyCardDao;
    private final MsgBodyGameInviteDao msgBodyGameInviteDao;
    private final MsgBodyGiftDao msgBodyGiftDao;
    private final MsgBodyFeedDao msgBodyFeedDao;
    private final MsgBodyGroupInviteDao msgBodyGroupInviteDao;
    private final MsgBodyDuelInviteDao msgBodyDuelInviteDao;
    private final MsgBodyUnsupportDao msgBodyUnsupportDao;
    private final GroupDao groupDao;
    private final GroupMemeberDao groupMemeberDao;
    private final MsgBody2V2DuelInviteDao msgBody2V2DuelInviteDao;
    private final MsgBodyFeedRoseDao msgBodyFeedRoseDao;
    private final MsgBodyIntimacyInviteDao msgBodyIntimacyInviteDao;
    private final FriendDao friendDao;
    private final MsgBodyDuelInviteNewDao msgBodyDuelInviteNewDao;
    private final MsgBodyLatestFeedDao msgBodyLatestFeedDao;
    private final MsgBodyImageTextNewDao msgBodyImageTextNewDao;
    private final MsgBodyUnifyMsgDao msgBodyUnifyMsgDao;
    private final GroupLabelDao groupLabelDao;
    private final MsgBodyFeedShareMsgDao msgBodyFeedShareMsgDao;
    private final MsgBodySystemNoticeDao msgBodySystemNoticeDao;
    private final MsgBodyCardManyUrlDao msgBodyCardManyUrlDao;
    private final MsgBodyUnifyMsgNewDao msgBodyUnifyMsgNewDao;

    /**
     * The map must hold an entry for each of the 34 DAO classes looked up below. A missing key
     * makes get return null, so the chained clone throws NullPointerException and no session is
     * built. type sets the identity scope on every copy alike; the session cannot mix scope types
     * per DAO.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the super call first. AbstractDaoSession keeps the database for its own
        // helpers, such as the transaction methods runInTx and callInTx.
        super(db);

        // Cloning leaves the map's config untouched, so several sessions can be built from the
        // same map, each with its own identity scope. Traced for one type with type Session: the
        // MusicDao entry is copied here and given a fresh scope on the next line. The copy is then
        // passed to new MusicDao below and registered under Music.class, so load(Music.class, key)
        // on this session reaches musicDao and its cache.
        musicDaoConfig = daoConfigMap.get(MusicDao.class).clone();
        // The scope must be set on the copy before the DAO is constructed, because a greenDAO DAO
        // takes its identity scope reference from the config when it is created; a DAO built first
        // would not see this scope.
        musicDaoConfig.initIdentityScope(type);

        recentMusicDaoConfig = daoConfigMap.get(RecentMusicDao.class).clone();
        recentMusicDaoConfig.initIdentityScope(type);

        favoriateEmojiDaoConfig = daoConfigMap.get(FavoriateEmojiDao.class).clone();
        favoriateEmojiDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        messagePersonalChatDaoConfig = daoConfigMap.get(MessagePersonalChatDao.class).clone();
        messagePersonalChatDaoConfig.initIdentityScope(type);

        messageGroupChatDaoConfig = daoConfigMap.get(MessageGroupChatDao.class).clone();
        messageGroupChatDaoConfig.initIdentityScope(type);

        msgBodyTextDaoConfig = daoConfigMap.get(MsgBodyTextDao.class).clone();
        msgBodyTextDaoConfig.initIdentityScope(type);

        msgBodyImageDaoConfig = daoConfigMap.get(MsgBodyImageDao.class).clone();
        msgBodyImageDaoConfig.initIdentityScope(type);

        msgBodyVoiceDaoConfig = daoConfigMap.get(MsgBodyVoiceDao.class).clone();
        msgBodyVoiceDaoConfig.initIdentityScope(type);

        msgBodyH5DaoConfig = daoConfigMap.get(MsgBodyH5Dao.class).clone();
        msgBodyH5DaoConfig.initIdentityScope(type);

        msgBodyDiceDaoConfig = daoConfigMap.get(MsgBodyDiceDao.class).clone();
        msgBodyDiceDaoConfig.initIdentityScope(type);

        msgBodyWeakHintDaoConfig = daoConfigMap.get(MsgBodyWeakHintDao.class).clone();
        msgBodyWeakHintDaoConfig.initIdentityScope(type);

        msgBodyCardDaoConfig = daoConfigMap.get(MsgBodyCardDao.class).clone();
        msgBodyCardDaoConfig.initIdentityScope(type);

        msgBodyGameInviteDaoConfig = daoConfigMap.get(MsgBodyGameInviteDao.class).clone();
        msgBodyGameInviteDaoConfig.initIdentityScope(type);

        msgBodyGiftDaoConfig = daoConfigMap.get(MsgBodyGiftDao.class).clone();
        msgBodyGiftDaoConfig.initIdentityScope(type);

        msgBodyFeedDaoConfig = daoConfigMap.get(MsgBodyFeedDao.class).clone();
        msgBodyFeedDaoConfig.initIdentityScope(type);

        msgBodyGroupInviteDaoConfig = daoConfigMap.get(MsgBodyGroupInviteDao.class).clone();
        msgBodyGroupInviteDaoConfig.initIdentityScope(type);

        msgBodyDuelInviteDaoConfig = daoConfigMap.get(MsgBodyDuelInviteDao.class).clone();
        msgBodyDuelInviteDaoConfig.initIdentityScope(type);

        msgBodyUnsupportDaoConfig = daoConfigMap.get(MsgBodyUnsupportDao.class).clone();
        msgBodyUnsupportDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupMemeberDaoConfig = daoConfigMap.get(GroupMemeberDao.class).clone();
        groupMemeberDaoConfig.initIdentityScope(type);

        msgBody2V2DuelInviteDaoConfig = daoConfigMap.get(MsgBody2V2DuelInviteDao.class).clone();
        msgBody2V2DuelInviteDaoConfig.initIdentityScope(type);

        msgBodyFeedRoseDaoConfig = daoConfigMap.get(MsgBodyFeedRoseDao.class).clone();
        msgBodyFeedRoseDaoConfig.initIdentityScope(type);

        msgBodyIntimacyInviteDaoConfig = daoConfigMap.get(MsgBodyIntimacyInviteDao.class).clone();
        msgBodyIntimacyInviteDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        msgBodyDuelInviteNewDaoConfig = daoConfigMap.get(MsgBodyDuelInviteNewDao.class).clone();
        msgBodyDuelInviteNewDaoConfig.initIdentityScope(type);

        msgBodyLatestFeedDaoConfig = daoConfigMap.get(MsgBodyLatestFeedDao.class).clone();
        msgBodyLatestFeedDaoConfig.initIdentityScope(type);

        msgBodyImageTextNewDaoConfig = daoConfigMap.get(MsgBodyImageTextNewDao.class).clone();
        msgBodyImageTextNewDaoConfig.initIdentityScope(type);

        msgBodyUnifyMsgDaoConfig = daoConfigMap.get(MsgBodyUnifyMsgDao.class).clone();
        msgBodyUnifyMsgDaoConfig.initIdentityScope(type);

        groupLabelDaoConfig = daoConfigMap.get(GroupLabelDao.class).clone();
        groupLabelDaoConfig.initIdentityScope(type);

        msgBodyFeedShareMsgDaoConfig = daoConfigMap.get(MsgBodyFeedShareMsgDao.class).clone();
        msgBodyFeedShareMsgDaoConfig.initIdentityScope(type);

        msgBodySystemNoticeDaoConfig = daoConfigMap.get(MsgBodySystemNoticeDao.class).clone();
        msgBodySystemNoticeDaoConfig.initIdentityScope(type);

        msgBodyCardManyUrlDaoConfig = daoConfigMap.get(MsgBodyCardManyUrlDao.class).clone();
        msgBodyCardManyUrlDaoConfig.initIdentityScope(type);

        // Each of the 34 blocks above follows the same clone-then-scope pattern. The passes below
        // read these fields, so a config must be assigned here before its DAO can be built.
        msgBodyUnifyMsgNewDaoConfig = daoConfigMap.get(MsgBodyUnifyMsgNewDao.class).clone();
        msgBodyUnifyMsgNewDaoConfig.initIdentityScope(type);

        // Construction starts only after every config has its scope, for the reason given above.
        // Passing this hands each DAO the session while the constructor is still running. Fields
        // assigned later in this constructor are still null at that point, so a DAO must not reach
        // them through the getters during its own construction.
        musicDao = new MusicDao(musicDaoConfig, this);
        recentMusicDao = new RecentMusicDao(recentMusicDaoConfig, this);
        favoriateEmojiDao = new FavoriateEmojiDao(favoriateEmojiDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);
        messagePersonalChatDao = new MessagePersonalChatDao(messagePersonalChatDaoConfig, this);
        messageGroupChatDao = new MessageGroupChatDao(messageGroupChatDaoConfig, this);
        msgBodyTextDao = new MsgBodyTextDao(msgBodyTextDaoConfig, this);
        msgBodyImageDao = new MsgBodyImageDao(msgBodyImageDaoConfig, this);
        msgBodyVoiceDao = new MsgBodyVoiceDao(msgBodyVoiceDaoConfig, this);
        msgBodyH5Dao = new MsgBodyH5Dao(msgBodyH5DaoConfig, this);
        msgBodyDiceDao = new MsgBodyDiceDao(msgBodyDiceDaoConfig, this);
        msgBodyWeakHintDao = new MsgBodyWeakHintDao(msgBodyWeakHintDaoConfig, this);
        msgBodyCardDao = new MsgBodyCardDao(msgBodyCardDaoConfig, this);
        msgBodyGameInviteDao = new MsgBodyGameInviteDao(msgBodyGameInviteDaoConfig, this);
        msgBodyGiftDao = new MsgBodyGiftDao(msgBodyGiftDaoConfig, this);
        msgBodyFeedDao = new MsgBodyFeedDao(msgBodyFeedDaoConfig, this);
        msgBodyGroupInviteDao = new MsgBodyGroupInviteDao(msgBodyGroupInviteDaoConfig, this);
        msgBodyDuelInviteDao = new MsgBodyDuelInviteDao(msgBodyDuelInviteDaoConfig, this);
        msgBodyUnsupportDao = new MsgBodyUnsupportDao(msgBodyUnsupportDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupMemeberDao = new GroupMemeberDao(groupMemeberDaoConfig, this);
        msgBody2V2DuelInviteDao = new MsgBody2V2DuelInviteDao(msgBody2V2DuelInviteDaoConfig, this);
        msgBodyFeedRoseDao = new MsgBodyFeedRoseDao(msgBodyFeedRoseDaoConfig, this);
        msgBodyIntimacyInviteDao = new MsgBodyIntimacyInviteDao(msgBodyIntimacyInviteDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        msgBodyDuelInviteNewDao = new MsgBodyDuelInviteNewDao(msgBodyDuelInviteNewDaoConfig, this);
        msgBodyLatestFeedDao = new MsgBodyLatestFeedDao(msgBodyLatestFeedDaoConfig, this);
        msgBodyImageTextNewDao = new MsgBodyImageTextNewDao(msgBodyImageTextNewDaoConfig, this);
        msgBodyUnifyMsgDao = new MsgBodyUnifyMsgDao(msgBodyUnifyMsgDaoConfig, this);
        groupLabelDao = new GroupLabelDao(groupLabelDaoConfig, this);
        msgBodyFeedShareMsgDao = new MsgBodyFeedShareMsgDao(msgBodyFeedShareMsgDaoConfig, this);
        msgBodySystemNoticeDao = new MsgBodySystemNoticeDao(msgBodySystemNoticeDaoConfig, this);
        msgBodyCardManyUrlDao = new MsgBodyCardManyUrlDao(msgBodyCardManyUrlDaoConfig, this);
        msgBodyUnifyMsgNewDao = new MsgBodyUnifyMsgNewDao(msgBodyUnifyMsgNewDaoConfig, this);

        // registerDao fills AbstractDaoSession's map from entity class to DAO. The generic insert,
        // update, delete, load and query methods use that map to pick the DAO for an object or a
        // class. An entity class left out here can still be stored through its getter's DAO, but
        // the generic methods throw a DaoException for it because no DAO is registered.
        registerDao(Music.class, musicDao);
        registerDao(RecentMusic.class, recentMusicDao);
        registerDao(FavoriateEmoji.class, favoriateEmojiDao);
        registerDao(Session.class, sessionDao);
        registerDao(MessagePersonalChat.class, messagePersonalChatDao);
        registerDao(MessageGroupChat.class, messageGroupChatDao);
        registerDao(MsgBodyText.class, msgBodyTextDao);
        registerDao(MsgBodyImage.class, msgBodyImageDao);
        registerDao(MsgBodyVoice.class, msgBodyVoiceDao);
        registerDao(MsgBodyH5.class, msgBodyH5Dao);
        registerDao(MsgBodyDice.class, msgBodyDiceDao);
        registerDao(MsgBodyWeakHint.class, msgBodyWeakHintDao);
        registerDao(MsgBodyCard.class, msgBodyCardDao);
        registerDao(MsgBodyGameInvite.class, msgBodyGameInviteDao);
        registerDao(MsgBodyGift.class, msgBodyGiftDao);
        registerDao(MsgBodyFeed.class, msgBodyFeedDao);
        registerDao(MsgBodyGroupInvite.class, msgBodyGroupInviteDao);
        registerDao(MsgBodyDuelInvite.class, msgBodyDuelInviteDao);
        registerDao(MsgBodyUnsupport.class, msgBodyUnsupportDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupMemeber.class, groupMemeberDao);
        registerDao(MsgBody2V2DuelInvite.class, msgBody2V2DuelInviteDao);
        registerDao(MsgBodyFeedRose.class, msgBodyFeedRoseDao);
        registerDao(MsgBodyIntimacyInvite.class, msgBodyIntimacyInviteDao);
        registerDao(Friend.class, friendDao);
        registerDao(MsgBodyDuelInviteNew.class, msgBodyDuelInviteNewDao);
        registerDao(MsgBodyLatestFeed.class, msgBodyLatestFeedDao);
        registerDao(MsgBodyImageTextNew.class, msgBodyImageTextNewDao);
        registerDao(MsgBodyUnifyMsg.class, msgBodyUnifyMsgDao);
        registerDao(GroupLabel.class, groupLabelDao);
        registerDao(MsgBodyFeedShareMsg.class, msgBodyFeedShareMsgDao);
        registerDao(MsgBodySystemNotice.class, msgBodySystemNoticeDao);
        registerDao(MsgBodyCardManyUrl.class, msgBodyCardManyUrlDao);
        registerDao(MsgBodyUnifyMsgNew.class, msgBodyUnifyMsgNewDao);
    }
    
    /**
     * Empties every identity scope cache. Entities loaded earlier are then no longer handed back
     * from memory, and later loads build fresh objects from the database rows. Objects that
     * callers already hold are not changed by this call. Each of the 34 configs must be listed
     * here, or that type's cache keeps its old entries.
     */
    public void clear() {
        // The DAO holds a reference to this same scope object, taken from the config when it was
        // built, so clearing it through the config empties the cache the DAO reads.
        musicDaoConfig.getIdentityScope().clear();
        recentMusicDaoConfig.getIdentityScope().clear();
        favoriateEmojiDaoConfig.getIdentityScope().clear();
        sessionDaoConfig.getIdentityScope().clear();
        messagePersonalChatDaoConfig.getIdentityScope().clear();
        messageGroupChatDaoConfig.getIdentityScope().clear();
        msgBodyTextDaoConfig.getIdentityScope().clear();
        msgBodyImageDaoConfig.getIdentityScope().clear();
        msgBodyVoiceDaoConfig.getIdentityScope().clear();
        msgBodyH5DaoConfig.getIdentityScope().clear();
        msgBodyDiceDaoConfig.getIdentityScope().clear();
        msgBodyWeakHintDaoConfig.getIdentityScope().clear();
        msgBodyCardDaoConfig.getIdentityScope().clear();
        msgBodyGameInviteDaoConfig.getIdentityScope().clear();
        msgBodyGiftDaoConfig.getIdentityScope().clear();
        msgBodyFeedDaoConfig.getIdentityScope().clear();
        msgBodyGroupInviteDaoConfig.getIdentityScope().clear();
        msgBodyDuelInviteDaoConfig.getIdentityScope().clear();
        msgBodyUnsupportDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        groupMemeberDaoConfig.getIdentityScope().clear();
        msgBody2V2DuelInviteDaoConfig.getIdentityScope().clear();
        msgBodyFeedRoseDaoConfig.getIdentityScope().clear();
        msgBodyIntimacyInviteDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        msgBodyDuelInviteNewDaoConfig.getIdentityScope().clear();
        msgBodyLatestFeedDaoConfig.getIdentityScope().clear();
        msgBodyImageTextNewDaoConfig.getIdentityScope().clear();
        msgBodyUnifyMsgDaoConfig.getIdentityScope().clear();
        groupLabelDaoConfig.getIdentityScope().clear();
        msgBodyFeedShareMsgDaoConfig.getIdentityScope().clear();
        msgBodySystemNoticeDaoConfig.getIdentityScope().clear();
        msgBodyCardManyUrlDaoConfig.getIdentityScope().clear();
        msgBodyUnifyMsgNewDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters are in alphabetical order, unlike the fields and the constructor passes. Each
     * returns the final instance made in the constructor, never a new one, so all callers share
     * one DAO and one identity scope per entity type for as long as this session lives.
     */
    public FavoriateEmojiDao getFavoriateEmojiDao() {
        return favoriateEmojiDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupLabelDao getGroupLabelDao() {
        return groupLabelDao;
    }

    public GroupMemeberDao getGroupMemeberDao() {
        return groupMemeberDao;
    }

    public MessageGroupChatDao getMessageGroupChatDao() {
        return messageGroupChatDao;
    }

    public MessagePersonalChatDao getMessagePersonalChatDao() {
        return messagePersonalChatDao;
    }

    public MsgBody2V2DuelInviteDao getMsgBody2V2DuelInviteDao() {
        return msgBody2V2DuelInviteDao;
    }

    public MsgBodyCardDao getMsgBodyCardDao() {
        return msgBodyCardDao;
    }

    public MsgBodyCardManyUrlDao getMsgBodyCardManyUrlDao() {
        return msgBodyCardManyUrlDao;
    }

    public MsgBodyDiceDao getMsgBodyDiceDao() {
        return msgBodyDiceDao;
    }

    public MsgBodyDuelInviteDao getMsgBodyDuelInviteDao() {
        return msgBodyDuelInviteDao;
    }

    public MsgBodyDuelInviteNewDao getMsgBodyDuelInviteNewDao() {
        return msgBodyDuelInviteNewDao;
    }

    public MsgBodyFeedDao getMsgBodyFeedDao() {
        return msgBodyFeedDao;
    }

    public MsgBodyFeedRoseDao getMsgBodyFeedRoseDao() {
        return msgBodyFeedRoseDao;
    }

    public MsgBodyFeedShareMsgDao getMsgBodyFeedShareMsgDao() {
        return msgBodyFeedShareMsgDao;
    }

    public MsgBodyGameInviteDao getMsgBodyGameInviteDao() {
        return msgBodyGameInviteDao;
    }

    public MsgBodyGiftDao getMsgBodyGiftDao() {
        return msgBodyGiftDao;
    }

    public MsgBodyGroupInviteDao getMsgBodyGroupInviteDao() {
        return msgBodyGroupInviteDao;
    }

    public MsgBodyH5Dao getMsgBodyH5Dao() {
        return msgBodyH5Dao;
    }

    public MsgBodyImageDao getMsgBodyImageDao() {
        return msgBodyImageDao;
    }

    public MsgBodyImageTextNewDao getMsgBodyImageTextNewDao() {
        return msgBodyImageTextNewDao;
    }

    public MsgBodyIntimacyInviteDao getMsgBodyIntimacyInviteDao() {
        return msgBodyIntimacyInviteDao;
    }

    public MsgBodyLatestFeedDao getMsgBodyLatestFeedDao() {
        return msgBodyLatestFeedDao;
    }

    public MsgBodySystemNoticeDao getMsgBodySystemNoticeDao() {
        return msgBodySystemNoticeDao;
    }

    public MsgBodyTextDao getMsgBodyTextDao() {
        return msgBodyTextDao;
    }

    public MsgBodyUnifyMsgDao getMsgBodyUnifyMsgDao() {
        return msgBodyUnifyMsgDao;
    }

    public MsgBodyUnifyMsgNewDao getMsgBodyUnifyMsgNewDao() {
        return msgBodyUnifyMsgNewDao;
    }

    public MsgBodyUnsupportDao getMsgBodyUnsupportDao() {
        return msgBodyUnsupportDao;
    }

    public MsgBodyVoiceDao getMsgBodyVoiceDao() {
        return msgBodyVoiceDao;
    }

    public MsgBodyWeakHintDao getMsgBodyWeakHintDao() {
        return msgBodyWeakHintDao;
    }

    public MusicDao getMusicDao() {
        return musicDao;
    }

    public RecentMusicDao getRecentMusicDao() {
        return recentMusicDao;
    }

    /**
     * Adding an entity type means keeping seven places in step: a config field, a DAO field, a
     * clone-and-scope block, a DAO construction, a registerDao call, a line in clear() and a
     * getter. Missing any one leaves that type unscoped, unregistered, uncleared or unreachable.
     */
    public SessionDao getSessionDao() {
        return sessionDao;
    }

}
