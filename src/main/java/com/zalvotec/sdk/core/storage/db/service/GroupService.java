/*
 * Keeps a local database of chat groups, their members and labels, and syncs it from the server.
 * The DAOs come from the session DBManager supplies; getInstance attaches them on first creation
 * so they exist before any query. Reads run synchronously on the caller's thread. Full saves go
 * onto a private single-thread scheduler, so they run one at a time in submission order, and
 * results are delivered on the Android main thread. syncGroups fetches the group list, then each
 * group's details, and stores each through saveGroup. A save in which the current user is a member
 * also removes that group id from the per-user list in UserInfoSPManager.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.service.DBApiService;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.DaoSession;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupDao;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabel;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabelDao;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeberDao;
import com.zalvotec.sdk.core.storage.db.observer.AbstractSubject;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupService extends AbstractSubject {

    private static GroupService _instance = null;

    private GroupDao groupDao;
    private GroupMemeberDao groupMemeberDao;
    private GroupLabelDao groupLabelDao;
    private Context context;
    private DaoSession daoSession;
    /**
     * Backed by a single-thread executor, so every Observable subscribed on it runs its database
     * work in queue order on that one thread.
     */
    private Scheduler scheduler;
    private DBApiService apiService;

    private GroupService() {
        this.scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    }

    /**
     * attachContext runs only on first creation; every DAO field is null until then, so other
     * methods rely on going through this method.
     */
    public static synchronized GroupService getInstance() {
        if (_instance == null) {
            _instance = new GroupService();
            _instance.attachContext(DBModule.getContext());
        }
        return _instance;
    }


    @Override
    public void attachContext(Context context) {
        // Pulls the DAOs and the API service from their shared providers; calling it again just
        // replaces the fields.
        this.context = context;
        daoSession = DBManager.getInstance().getDaoSession();
        groupDao = daoSession.getGroupDao();
        groupMemeberDao = daoSession.getGroupMemeberDao();
        groupLabelDao = daoSession.getGroupLabelDao();
        apiService = ApiServiceProvider.getInstance().getDbApiService();
    }


    /**
     * 根据群组的id来查询群组.
     */
    public Group getGroupById(long id) {

        // forCurrentThread binds the built query to the calling thread, which lets this be used
        // both from callers' threads and from inside the save task. Returns null when no row
        // matches.
        Group dbGroup = groupDao.queryBuilder().where(GroupDao.Properties.Id.eq(id)).build().forCurrentThread().unique();
        return dbGroup;
    }

    /**
     * 根据群组的id来查询群组标签.
     */
    public List<GroupLabel> getLabelsByGroupId(long groupId) {
        // Returns null when the group is not stored, but an empty list when it is stored with no
        // labels.
        Group dbGroup = groupDao.queryBuilder().where(GroupDao.Properties.Id.eq(groupId)).build().forCurrentThread().unique();
        if (dbGroup == null) {
            return null;
        }
        List<GroupLabel> groupLabels = groupLabelDao.queryBuilder().where(GroupLabelDao.Properties.GroupId.eq(dbGroup.getId())).build().forCurrentThread().list();
        return groupLabels;
    }

    public void syncGroups() {
        String userId = UserInfoSPManager.getInstance().getUserId();
        // Requests run on the io scheduler and results arrive on the main thread. Each listed
        // group triggers its own detail request, and failures or exceptions at either level are
        // ignored.
        apiService.getGroupListV3(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new V2ApiResultCallBack<List<Group>>() {
                    @Override
                    protected void onSuccess(List<Group> data, String resultDesc) {
                        if (data != null) {
                            for (Group group : data) {
                                String userId = UserInfoSPManager.getInstance().getUserId();
                                apiService.getGroupInfoV3(userId, group.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                        new V2ApiResultCallBack<Group>() {
                                            @Override
                                            protected void onSuccess(Group data, String resultDesc) {
                                                // saveGroup only queues the database work on this
                                                // service's scheduler, so the main thread is not
                                                // blocked by the write.
                                                GroupService.getInstance().saveGroup(data);
                                            }

                                            @Override
                                            protected void onFail(int resultCode, String resultDesc, Group data) {

                                            }

                                            @Override
                                            protected void onException(Throwable e) {

                                            }
                                        }
                                );
                            }
                        }
                    }

                    @Override
                    protected void onFail(int resultCode, String resultDesc, List<Group> data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }


    /**
     * 根据群组的id来查询群组成员.
     */
    public List<GroupMemeber> getMembersByGroupId(long groupId) {
        Group dbGroup = groupDao.queryBuilder().where(GroupDao.Properties.Id.eq(groupId)).build().forCurrentThread().unique();
        if (dbGroup == null) {
            return null;
        }
        // Matches the group id and also (Invalid is null or Invalid is not 1), so members marked
        // invalid during a save are hidden.
        List<GroupMemeber> groupMemebers = groupMemeberDao.queryBuilder()
                .where(GroupMemeberDao.Properties.GroupId.eq(dbGroup.getId())).whereOr(GroupMemeberDao.Properties.Invalid.isNull(), GroupMemeberDao.Properties.Invalid.notEq(1)).build().forCurrentThread().list();
        return groupMemebers;
    }


    /**
     * 保存群信息.
     */
    public void saveGroup(Group groupInfo) {
        saveGroupWithCallback(groupInfo, null);
    }


    /**
     * 保存群信息.
     *
     * @param groupInfo 群数据
     * @param callback  执行后的回调,参数为当前用户是否在群成员列表中
     */
    public void saveGroupWithCallback(Group groupInfo, DBResultCallback callback) {
        // A null group returns without calling the callback.
        if (groupInfo == null) {
            return;
        }
        // avatar为空时由avatars生成
        if (TextUtils.isEmpty(groupInfo.getAvatar()) && groupInfo.getAvatars() != null) {
            // Changes the caller's object before the async write: the avatars list is serialized
            // to JSON and stored as the avatar string.
            groupInfo.setAvatar(new Gson().toJson(groupInfo.getAvatars()));
        }

        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                // When the group already exists, copying its autoId makes update hit the existing
                // row instead of adding a second one.
                Group dbGroup = getGroupById(groupInfo.getId());
                if (dbGroup != null) {
                    groupInfo.setAutoId(dbGroup.getAutoId());
                    groupDao.update(groupInfo);
                } else {
                    groupDao.insertOrReplace(groupInfo);
                }

                // Read before new members are inserted, so this list holds only rows that existed
                // before this save.
                List<GroupMemeber> oldUserList = groupMemeberDao.queryBuilder()
                        .where(GroupMemeberDao.Properties.GroupId.eq(groupInfo.getId())).build().forCurrentThread().list();

                boolean isHasmeInGroup = false;
                List<GroupMemeber> userList = groupInfo.getUserList();
                if (userList != null) {
                    for (GroupMemeber user : userList) {
                        if (user.getUid().equals(UserInfoSPManager.getInstance().getUserId())) {
                            isHasmeInGroup = true;
                        }
                        // Clearing the id makes insert create a fresh row. The head-dress list is
                        // flattened to a JSON string for storage.
                        user.setId(null);
                        user.setHeadDressString(WBGson.getGson().toJson(user.getHeadDressList()));
                        groupMemeberDao.insert(user);
                    }
                }

                // Old rows that equal an incoming member, as judged by GroupMemeber.equals, are
                // deleted because a new row was just inserted. Others stay but are marked invalid.
                // With old {A,B} and new {A,C}: old A is deleted, the new A and C are kept, and B
                // gets invalid 1.
                for (GroupMemeber user : oldUserList) {
                    if (userList != null && userList.contains(user)) {
                        groupMemeberDao.delete(user);
                    } else {
                        user.setInvalid(1);
                        groupMemeberDao.update(user);
                    }
                }

                // Labels present locally but missing from the incoming list are neither deleted
                // nor marked, so they remain.
                List<GroupLabel> oldLabels = groupLabelDao.queryBuilder().where(GroupLabelDao.Properties.GroupId.eq(groupInfo.getId())).build().forCurrentThread().list();
                List<GroupLabel> labels = groupInfo.getLabels() != null ? groupInfo.getLabels() : new ArrayList<GroupLabel>();

                if (oldLabels == null || oldLabels.size() <= 0) {
                    // 老数据为空 直接全部插入
                    for (GroupLabel label : labels) {
                        label.setGroupId(groupInfo.getId());
                        groupLabelDao.insert(label);
                    }

                } else {
                    // for循环一条一条的判断下入库及更新
                    for (GroupLabel label : labels) {
                        // Matching uses GroupLabel.equals. The stored row is then fetched by group
                        // id and label id so that only its name, type and status change.
                        if (oldLabels.contains(label)) {
                            // 已存在的标签更新名称、类型和状态
                            GroupLabel oldLabel = groupLabelDao.queryBuilder()
                                    .where(GroupLabelDao.Properties.GroupId.eq(groupInfo.getId())
                                            , GroupLabelDao.Properties.Id.eq(label.getId())).build().forCurrentThread().unique();
                            oldLabel.setName(label.getName());
                            oldLabel.setType(label.getType());
                            oldLabel.setStatus(label.getStatus());
                            groupLabelDao.update(oldLabel);
                        } else {
                            label.setGroupId(groupInfo.getId());
                            groupLabelDao.insert(label);
                        }
                    }
                }

                // Reverses the mergeGroupIds that refreshGroupMessages in the group command
                // processor performs for this group.
                if (isHasmeInGroup) {
                    List<String> groupPullIds = UserInfoSPManager.getInstance().getGroupIds(UserInfoSPManager.getInstance().getUserId());
                    if (groupPullIds.contains(String.valueOf(groupInfo.getId())))
                        UserInfoSPManager.getInstance().removeGroupId(UserInfoSPManager.getInstance().getUserId(), groupInfo.getId());
                }
                // Emits once without onCompleted. An exception thrown in this block reaches
                // onError, which only prints it, so the callback is not called in that case.
                subscriber.onNext(isHasmeInGroup);
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Boolean isT) {
                if (callback != null) {
                    callback.onNext(isT);
                }
            }
        });


    }

    /**
     * 保存群信息.
     */
    public void saveGroups(final List<Group> groups) {
        // The outer task runs on the same single thread and queues one saveGroup task per group
        // behind itself, so the group writes run after the loop, in list order.
        if (groups == null) return;

        rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
            @Override
            public void call(rx.Subscriber<? super Integer> subscriber) {
                for (Group group : groups) {
                    saveGroup(group);
                }
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {

            }
        });


    }

    /**
     * 根据传入的Group对象更新本地的部分字段信息,并不会更新成员信息.
     */
    public void updateGroupInfo(Group group) {
        // Runs synchronously on the caller's thread, unlike saveGroup. chId is overwritten only
        // when it is positive, and name and summary only when non-empty. A group with no local row
        // is ignored.
        if (group == null)
            return;
        Group localGroup = groupDao.queryBuilder().where(GroupDao.Properties.Id.eq(group.getId())).build().forCurrentThread().unique();
        if (localGroup != null) {
            if (group.getChId() > 0) {
                localGroup.setChId(group.getChId());
            }
            if (!TextUtils.isEmpty(group.getName())) {
                localGroup.setName(group.getName());
            }
            if (!TextUtils.isEmpty(group.getSummary())) {
                localGroup.setSummary(group.getSummary());
            }
            groupDao.update(localGroup);
        }
    }


}
