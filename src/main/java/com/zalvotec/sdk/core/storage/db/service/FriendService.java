/*
 * Keeps a local database table of Friend rows in step with the server's friend and blacklist data,
 * and hands that table to callers through callbacks, EventBus events and a few direct reads. A
 * full sync starts at syncFriends. It asks whether remarks should follow the server and pages
 * through the friend list. It then resets relations for the uids in the blacklist uid list and
 * pages through the full blacklist entries, with each batch written off the calling thread on one
 * shared single-thread scheduler. Add, remove and blacklist actions call the server first and
 * change the local data only after a success reply. The singleton from getInstance is bound to its
 * DAO and API service by init, which getInstance calls on first use.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.service.DBApiService;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.DaoSession;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.FriendDao;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.exception.RetryWithDelay;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PinYinUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FriendService {
    /**
     * Relations are stored as these string codes in the Friend relation column and compared with
     * equals, so a row with a null or empty relation matches none of them in hasRelation.
     */
    public static final String RELATION_NONE = "0";             // 无关系
    public static final String RELATION_FRIEND = "1";           // 好友
    public static final String RELATION_BLACKLIST = "2";        // 黑名单

    public static String USER_PROFILE_MORE = "user_profile_more";
    public static String ADD_FRIEND_POP = "add_friend_pop";

    public static String SECRET_SET_BLACKLIST = "secret_set_blacklist";

    /**
     * Page size for every friend-list request made here; blacklist paging and
     * fetchBlacklistUsersInto use PAGE_SIZE_LARGE instead.
     */
    private static final int PAGE_SIZE_SMALL = 500;
    private static final int PAGE_SIZE_LARGE = 1000;
    /**
     * Created lazily by getInstance, which holds the class monitor while doing so.
     */
    private static FriendService instance;
    private FriendDao friendDao;
    private DaoSession daoSession;
    /**
     * Backed by a single worker thread, so the batch writes queued by saveFriends and
     * saveBlacklistUsers run one after another in submission order rather than in parallel.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private DBApiService apiService;
    private Context context;
    /**
     * Holds one listener at a time: addFriendWithCallback and addFriendFromRoom overwrite it, and
     * the failure path of requestAddFriend sets it back to null.
     */
    private AddFriendCallback addFriendCallback;

    /**
     * Counts re-requests per page number after a failure with code 20000; a page's entry is
     * removed when that page succeeds.
     */
    private Map<Integer, Integer> retryCounts = new HashMap<>();

    private FriendService() {
    }

    /**
     * Logs the page number and requests that page with fetchBlack off, so reaching the last page
     * does not start a blacklist refresh.
     */
    private void requestFriendPage(final int page, int pageCount, final int isSync) {
        WBLogger.d("page:" + page);
        requestFriendList(page, pageCount, isSync, false);
    }

    /**
     * 请求好友列表
     *
     * @param page      页码
     * @param pageCount 页面大小
     * @param isSync    是否和服务器同步好友备注
     */
    private void requestFriendList(final int page, int pageCount, final int isSync, final boolean fetchBlack) {
        // Fetches one page for the logged-in user id and chains itself for the next page; when
        // fetchBlack is true, the final page triggers refreshBlacklist. Only this API call uses
        // pageCount, because follow-up and retry requests always pass PAGE_SIZE_SMALL.
        apiService.getFriendListByPage(UserInfoSPManager.getInstance().getUserId(), page, pageCount)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .retryWhen(new RetryWithDelay(3, 3 * 1000))
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        // A successful response clears this page's retry counter, so a later sync
                        // of the same page number starts counting from zero.
                        retryCounts.remove(page);

                        JsonObject obj = data.getAsJsonObject();
                        // 解析用户列表
                        JsonObject friendListObj = obj.get("friendList").getAsJsonObject();
                        List<Friend> friends = parseFriendMap(friendListObj.toString(), RELATION_FRIEND);
                        // An empty page ends the chain here, including a page where every entry
                        // lacked a uid, username or icon: no next page is requested and the
                        // blacklist refresh does not run.
                        if (friends.isEmpty()) {
                            return;
                        }

                        // The writes are queued on the single-thread scheduler, and the next page
                        // request below does not wait for them to finish.
                        saveFriends(isSync, friends);

                        // 是否有下一页
                        boolean hasMore = obj.get("hasMore").getAsInt() == 1;
                        if (hasMore) {
                            int nextPage = page + 1;
                            requestFriendList(nextPage, PAGE_SIZE_SMALL, isSync, fetchBlack);
                        } else {
                            // Because the blacklist pass starts only here, its relation writes
                            // reach the shared scheduler after the writes of every friend page.
                            if (fetchBlack) {
                                refreshBlacklist();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        // Only failure code 20000 leads to another request. Trace for page 3: the
                        // first failure finds no entry, so it re-requests and stores 1. Later
                        // failures at counts 1, 2 and 3 each re-request and increment, and a
                        // failure seen at count 4 stops. A page therefore gets at most four extra
                        // requests, and other codes end the sync at this page.
                        if (code == 20000) {
                            if (retryCounts.containsKey(page)) {
                                int retryCount = retryCounts.get(page);
                                if (retryCount <= 3) {
                                    requestFriendList(page, PAGE_SIZE_SMALL, isSync, fetchBlack);
                                    retryCounts.put(page, retryCount + 1);
                                }
                            } else {
                                requestFriendList(page, PAGE_SIZE_SMALL, isSync, fetchBlack);
                                retryCounts.put(page, 1);
                            }
                        }
                    }


                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }


    /**
     * Lazily creates the single instance under the class monitor and binds it to DBModule's
     * context, DAO and API service before returning it, so the first caller pays for init.
     */
    public static synchronized FriendService getInstance() {
        if (instance == null) {
            instance = new FriendService();
            instance.init(DBModule.getContext());
        }
        return instance;
    }

    /**
     * Fetches the blacklist as a plain list of uids. When finishToLoadBlackName is true, failures
     * and exceptions still go on to requestBlacklist, so the paged blacklist download runs even
     * when this uid list cannot be loaded.
     */
    private void loadBlacklistNames(final boolean finishToLoadBlackName) {
        apiService.getBlacklistUidList()
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        JsonObject obj = data.getAsJsonObject();
                        if (obj != null) {
                            JsonArray array = obj.get("list").getAsJsonArray();
                            String json = array.toString();
                            // The list array is read as plain strings through Gson.
                            String[] blacklist = WBGson.getGson().fromJson(json, String[].class);
                            saveBlacklistUsers(blacklist, finishToLoadBlackName);
                        } else {
                            if (finishToLoadBlackName) {
                                requestBlacklist();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        if (finishToLoadBlackName) {
                            requestBlacklist();
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (finishToLoadBlackName) {
                            requestBlacklist();
                        }
                    }
                });
    }

    /**
     * On the shared scheduler, resets each listed uid that already has a row to relation "0",
     * then, if asked, starts the paged blacklist download on the main thread once the resets
     * complete. The blacklist pages downloaded afterwards mark their rows with relation "2" again,
     * so only uids returned there end up blacklisted.
     */
    private void saveBlacklistUsers(final String[] blackNames, final boolean finishTolLoadBlackName) {
        // A null or empty list skips the writes but still continues to the paged download when
        // that was requested.
        if (blackNames == null || blackNames.length == 0) {
            if (finishTolLoadBlackName) {
                requestBlacklist();
            }
            return;
        }
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                for (String blackName : blackNames) {
                    setFriendRelation(blackName, false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (finishTolLoadBlackName) {
                            requestBlacklist();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }




    /**
     * Looks the uid up by primary key and compares its stored relation code as a string; an empty
     * uid or relation, a missing row or an empty stored relation all give false.
     */
    private boolean hasRelation(String uid, String relation) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(relation)) {
            return false;
        }
        Friend friend = getFriend(uid);
        if (friend == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(friend.getRelation())) {
                return false;
            }

            return friend.getRelation().equals(relation);
        }
    }


    /**
     * Deserialises a JSON array straight into Friend objects with Gson and overwrites each
     * relation with the given code, so any relation the server sent is ignored. Unlike
     * parseFriendMap, it filters out no entries.
     */
    private List<Friend> parseFriendArray(String result, String relation) {
        List<Friend> friends = new ArrayList<>();
        Friend[] arr = WBGson.getGson().fromJson(result, Friend[].class);
        for (Friend item : arr) {
            item.setRelation(relation);
            friends.add(item);
        }
        return friends;
    }

    /**
     * Builds a Friend from each object value of the map and ignores the keys themselves. Missing
     * string fields read as empty strings and a missing memberLevel reads as 0, and entries with
     * an empty uid, username or icon are skipped. Example:
     * {"a":{"uid":"7","username":"x","iconImg":"i"},"b":{"uid":"8"}} yields one Friend, with uid
     * 7.
     */
    private List<Friend> parseFriendMap(String result, String relation) {
        List<Friend> friends = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject obj = jsonObject.optJSONObject(key);
                if (obj != null) {
                    Friend friend = new Friend();
                    friend.setUid(obj.optString("uid"));
                    friend.setUsername(obj.optString("username"));
                    friend.setIconImg(obj.optString("iconImg"));
                    friend.setRemark(obj.optString("remark"));
                    friend.setRelation(relation);
                    friend.setMemberLevel(obj.optInt("memberLevel"));
                    // headDressList is kept as its raw JSON array text and left unset when it is
                    // absent or not an array.
                    JSONArray headArray = obj.optJSONArray("headDressList");
                    if(null != headArray){
                        friend.setHeadDressString(headArray.toString());
                    }
                    String colorfulUsernameInfoJsonString = obj.optString("colorfulUsernameInfo");
                    friend.setColorfulUsernameInfo(colorfulUsernameInfoJsonString);
                    if (TextUtils.isEmpty(friend.getUid()) || TextUtils.isEmpty(friend.getUsername()) || TextUtils.isEmpty(friend.getIconImg())) {
                        continue;
                    }
                    friends.add(friend);
                }
            }
        } catch (JSONException e) {
            // Of the calls in the try block, only the JSONObject constructor throws JSONException,
            // so text that is not a JSON object yields an empty list.
            e.printStackTrace();
        }
        return friends;
    }

    /**
     * Entry point of the blacklist pass with continuation turned on, so the uid-list step is
     * followed by the paged download.
     */
    private void refreshBlacklist() {
        loadBlacklistNames(true);
    }

    /**
     * Changes the relation of an existing row only; a uid with no local row stays absent rather
     * than being inserted. The block locks FriendService.class, which is the monitor the static
     * synchronized getInstance uses, not the instance monitor held by the synchronized instance
     * methods.
     */
    private void updateRelation(String friendId, String relation) {
        synchronized (FriendService.class) {
            Friend friend = getFriend(friendId);
            if (friend != null) {
                friend.setRelation(relation);
                friendDao.update(friend);
            }
        }
    }


    /**
     * Uses the same paging and retry scheme as requestFriendList. Every entry is stored as
     * blacklisted with isSync 0, so existing remarks are kept, and the chain ends with no
     * follow-up step.
     */
    private void requestBlacklistPage(final int page, int pageCount) {
        apiService.getBlacklistList(page, pageCount)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .retryWhen(new RetryWithDelay(3, 3 * 1000))
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        retryCounts.remove(page);

                        JsonObject obj = data.getAsJsonObject();
                        String blackArr = obj.get("blacklistUsers").getAsJsonArray().toString();
                        List<Friend> friends = parseFriendArray(blackArr, RELATION_BLACKLIST);
                        // An empty page stops the paging here, before hasMore is read.
                        if (friends.isEmpty()) {
                            return;
                        }
                        saveFriends(0, friends);

                        // 是否有下一页
                        boolean hasMore = obj.get("hasMore").getAsInt() == 1;
                        if (hasMore) {
                            int nextPage = page + 1;
                            requestBlacklistPage(nextPage, PAGE_SIZE_LARGE);
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        // Retries are counted as for the friend list: up to four extra requests
                        // per page for code 20000, and none for other codes.
                        if (code == 20000) {
                            if (retryCounts.containsKey(page)) {
                                int retryCount = retryCounts.get(page);
                                if (retryCount <= 3) {
                                    requestBlacklistPage(page, PAGE_SIZE_LARGE);
                                    retryCounts.put(page, retryCount + 1);

                                }
                            } else {
                                requestBlacklistPage(page, PAGE_SIZE_LARGE);
                                retryCounts.put(page, 1);
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }


    /**
     * Starts the blacklist download at page 1.
     */
    private void requestBlacklist() {
        requestBlacklistPage(1, PAGE_SIZE_LARGE);
    }



    /**
     * Decides whether local remarks should be replaced by server remarks, then starts the friend
     * pass with the blacklist follow-up. Only an isSync of 1 makes saveFriend copy remarks. A null
     * body, a failure or an exception falls back to 0, which keeps the remarks already stored, and
     * the sync still runs.
     */
    public void syncFriends() {

        apiService.isFriendRemarkSync(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        JsonObject obj = data.getAsJsonObject();
                        int isSync = 0;
                        if (obj != null) {
                            isSync = obj.get("isSync").getAsInt();
                        }
                        requestFriendList(1, PAGE_SIZE_SMALL, isSync, true);
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        requestFriendList(1, PAGE_SIZE_SMALL, 0, true);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        requestFriendList(1, PAGE_SIZE_SMALL, 0, true);
                    }
                });
    }

    /**
     * 查找存在备注的好友
     */
    public void queryFriendsWithRemark(final DBResultCallback<List<Friend>> resultCallback){
        // Reads on an io thread and delivers on the main thread. A not-equal test against "" also
        // leaves out rows with a NULL remark, because SQL comparisons with NULL are not true.
        // Unlike loadRemarkedFriends, there is no row limit.
        Observable.create(new Observable.OnSubscribe<List<Friend>>() {
            @Override
            public void call(Subscriber<? super List<Friend>> subscriber) {
                subscriber.onNext(friendDao.queryBuilder().where(FriendDao.Properties.Remark.notEq("")).build().forCurrentThread().list());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Friend>>() {
                    @Override
                    public void onCompleted() {
                        if (resultCallback != null) {
                            resultCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }

                    }

                    @Override
                    public void onNext(List<Friend> friends) {
                        if (resultCallback != null) {
                            resultCallback.onNext(friends);
                        }
                    }
                });
    }

    /**
     * 查询当前好友
     *
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public void queryFriendPageJson(final int pageNo, final int pageSize, final DBResultCallback<String> callback) {
        // pageNo is zero-based because the offset is pageNo * pageSize: pageNo 2 with pageSize 20
        // skips 40 friend rows and returns rows 41 to 60.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                List<Friend> data = friendDao.queryBuilder()
                        .where(FriendDao.Properties.Relation.eq(RELATION_FRIEND))
                        .offset(pageNo * pageSize)
                        .limit(pageSize)
                        .build().forCurrentThread().list();
                if (data != null && data.size() != 0) {
                    JsonArray array = new JsonArray();
                    for (Friend item : data) {
                        // Each friend becomes an object with only uid, uname and uicon, where the
                        // last two are taken from username and iconImg.
                        JsonObject o = new JsonObject();
                        o.addProperty("uid", item.getUid());
                        o.addProperty("uname", item.getUsername());
                        o.addProperty("uicon", item.getIconImg());
                        array.add(o);
                    }
                    subscriber.onNext(array.toString());
                } else {
                    // An empty page is reported as a null string rather than an empty JSON array,
                    // so callers see null once they pass the end of the list.
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (callback != null) {
                            callback.onNext(s);
                        }
                    }
                });
    }

    /**
     * 查询所有好友
     */
    public void queryFriendsSortedByName(final DBResultCallback<List<Friend>> resultCallback) {
        // Reads only relation "1" rows, ordered by the username column as SQLite compares it, on
        // an io thread, and returns them on the main thread.
        Observable.create(new Observable.OnSubscribe<List<Friend>>() {
            @Override
            public void call(Subscriber<? super List<Friend>> subscriber) {
                subscriber.onNext(friendDao.queryBuilder()
                        .where(FriendDao.Properties.Relation.eq(RELATION_FRIEND))
                        .orderAsc(FriendDao.Properties.Username)
                        .build().forCurrentThread().list());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Friend>>() {
                    @Override
                    public void onCompleted() {
                        if (resultCallback != null) {
                            resultCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<Friend> friends) {
                        if (resultCallback != null) {
                            resultCallback.onNext(friends);
                        }
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread, unlike the query methods around it, and counts
     * only relation "1" rows.
     */
    public long countFriends() {
        return friendDao.queryBuilder().where(FriendDao.Properties.Relation.eq(RELATION_FRIEND)).buildCount().forCurrentThread().count();
    }

    /**
     * The database orders the rows by username first; the list delivered is whatever
     * PinYinUtil.sortFriends returns for that list.
     */
    public void queryFriendsSortedByPinyin(final DBResultCallback<List<Friend>> resultCallback) {
        Observable.create(new Observable.OnSubscribe<List<Friend>>() {
            @Override
            public void call(Subscriber<? super List<Friend>> subscriber) {
                List<Friend> list = friendDao.queryBuilder()
                        .where(FriendDao.Properties.Relation.eq(RELATION_FRIEND))
                        .orderAsc(FriendDao.Properties.Username)
                        .build().forCurrentThread().list();
                subscriber.onNext(PinYinUtil.sortFriends(list));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Friend>>() {
                    @Override
                    public void onCompleted() {
                        if (resultCallback != null) {
                            resultCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<Friend> friends) {
                        if (resultCallback != null) {
                            resultCallback.onNext(friends);
                        }
                    }
                });
    }

    /**
     * 从服务器刷新指定好友的用户信息
     */
    public void refreshUserInfo(final String userId) {
        // Fetches the profile and merges it into the table. For an existing row only the username
        // and icon are replaced, while a new row also gets its uid and member level from the
        // response. In both cases a non-empty head-dress list is stored as JSON and the relation
        // is taken from the server. No observeOn is applied, so the write is not moved to the main
        // thread, and a failure leaves the table unchanged.
        apiService
                .getUserInfo(userId, ConfigConstant.PLATFORM_NAME)
                .subscribeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String message) {
                        Friend f = getFriend(userId);
                        if (f != null) {
                            f.setUsername(data.getUsername());
                            f.setIconImg(data.iconImg);
                        } else {
                            f = new Friend();
                            f.setUid(data.uid);
                            f.setUsername(data.getUsername());
                            f.setIconImg(data.iconImg);
                            f.setMemberLevel(data.memberLevel);
                        }
                        List<HeadDressBean> headDressTemp = data.getHeadDressList();
                        if (null != headDressTemp && headDressTemp.size() > 0) {
                            f.setHeadDressString(WBGson.getGson().toJson(headDressTemp));
                        }
                        f.setRelation(data.relation);
                        // saveFriend with isSync 0 keeps any remark already stored for this uid.
                        saveFriend(f);
                    }

                    @Override
                    protected void onFail(int code, String message, UserInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }

    /**
     * 添加好友成功后，数据库更新存储
     */
    public void addFriendFromUser(final String userId, final String msg) {
        // Runs after a successful add request. It merges the fetched profile the same way
        // refreshUserInfo does, then reports success with the stored Friend to addFriendCallback
        // and to EventBus subscribers. A profile failure tells only addFriendCallback and posts no
        // event, and msg is used only on the exception path.
        apiService
                .getUserInfo(userId, ConfigConstant.PLATFORM_NAME)
                .subscribeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String message) {
                            Friend f = getFriend(userId);
                            if (f != null) {
                                f.setUsername(data.getUsername());
                                f.setIconImg(data.iconImg);
                            } else {
                                f = new Friend();
                                f.setUid(data.uid);
                                f.setUsername(data.getUsername());
                                f.setIconImg(data.iconImg);
                                f.setMemberLevel(data.memberLevel);
                            }
                        List<HeadDressBean> headDressTemp = data.getHeadDressList();
                        if (null != headDressTemp && headDressTemp.size() > 0) {
                            f.setHeadDressString(WBGson.getGson().toJson(headDressTemp));
                        }
                            f.setRelation(data.relation);
                            saveFriend(f);

                        // Success events posted here and in requestAddFriend use eventType 1 and
                        // friendState 1, while the failure events in this class set only eventType
                        // 1.
                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.friend = f;
                        result.uid = userId;
                        result.success = true;
                        result.eventType = 1;
                        result.friendState = 1;

                        if (addFriendCallback != null) {
                            addFriendCallback.onAddFriendSuccess(result);
                        }
                        // The listener is called before the event is posted.
                        EventBus.getDefault().post(result);

                    }

                    @Override
                    protected void onFail(int code, String message, UserInfo data) {
                        if (addFriendCallback != null) {
                            addFriendCallback.onAddFriendFail(code, message);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // The add itself succeeded, so success is reported without the Friend.
                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.uid = userId;
                        result.success = true;
                        result.message = msg;
                        result.eventType = 1;
                        result.friendState = 1;

                        if (addFriendCallback != null) {
                            addFriendCallback.onAddFriendSuccess(result);
                        }
                        EventBus.getDefault().post(result);
                    }
                });
    }

    /**
     * Direct primary-key read on the calling thread under the instance lock. It returns null when
     * the uid has no row, and otherwise whatever remark is stored, which may itself be null or
     * empty.
     */
    public synchronized String getRemark(String userId) {
        String remark = null;
        Friend f = friendDao.load(userId);
        if (f != null) {
            remark = f.getRemark();
        }
        return remark;
    }

    /**
     * 查找存在备注的好友
     */
    public synchronized List<Friend> loadRemarkedFriends() {
        // Synchronous read capped at 1000 rows; NULL remarks are excluded along with empty ones,
        // because the SQL not-equal test never matches NULL.
        List<Friend> friends = friendDao.queryBuilder().where(FriendDao.Properties.Remark.notEq("")).limit(1000).build().list();
        return friends;
    }


    /**
     * Matches rows whose uid is in the list and whose remark is not NULL, whatever their relation,
     * so a row with an empty-string remark still matches. The lock is held only while the chain is
     * set up, and the query itself runs later on an io thread.
     */
    public synchronized void queryFriendsByUids(final List<String> uids, final DBResultCallback<List<Friend>> callback) {
        Observable.create(new Observable.OnSubscribe<List<Friend>>() {
            @Override
            public void call(Subscriber<? super List<Friend>> subscriber) {
                subscriber.onNext(friendDao.queryBuilder().where(FriendDao.Properties.Remark.isNotNull(), FriendDao.Properties.Uid.in(uids)).build().list());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Friend>>() {
                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }

                    }

                    @Override
                    public void onNext(List<Friend> list) {
                        if (callback != null) {
                            callback.onNext(list);
                        }
                    }
                });
    }


    /**
     * Binds the context, DAO session, Friend DAO and API service; the other methods read these
     * fields without null checks. getInstance calls this once, and a later call rebinds all four
     * fields.
     */
    public void init(Context context) {
        this.context = context;
        daoSession = DBManager.getInstance().getDaoSession();
        friendDao = daoSession.getFriendDao();
        apiService = ApiServiceProvider.getInstance().getDbApiService();
    }

    /**
     * 判断传入的id是否是好友
     */
    public boolean isFriend(String uid) {
        // A local check against the stored relation code; no network request is made.
        return hasRelation(uid, RELATION_FRIEND);
    }

    /**
     * 判断传入的id是否是黑名单用户
     */
    public boolean isBlacklisted(String uid) {
        // Also local only: a uid reset to "0" by the uid-list step is reported as not blacklisted
        // until a blacklist page marks it "2" again.
        return hasRelation(uid, RELATION_BLACKLIST);
    }

    /**
     * 从好友列表里删除掉指定id
     */
    public void removeFriend(final String friendId) {
        // Removes the friend on the server for the logged-in user, then sets the local relation to
        // "0" instead of deleting the row, so the cached profile and remark stay. Each outcome
        // posts a SelfRemoveFriendEvent. On success, an empty server message is replaced by a
        // string resource, while failures and exceptions use one fixed resource text.
        apiService.removeFriend(UserInfoSPManager.getInstance().getUserId(), friendId)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        updateRelation(friendId, RELATION_NONE);
                        SelfRemoveFriendEvent result = new SelfRemoveFriendEvent();
                        result.uid = friendId;
                        result.success = true;
                        result.message = TextUtils.isEmpty(message) ? WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2023) : message;

                        EventBus.getDefault().post(result);
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        SelfRemoveFriendEvent result = new SelfRemoveFriendEvent();
                        result.uid = friendId;
                        result.success = false;
                        result.message = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2019);
                        EventBus.getDefault().post(result);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        SelfRemoveFriendEvent result = new SelfRemoveFriendEvent();
                        result.uid = friendId;
                        result.success = false;
                        result.message = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2019);
                        EventBus.getDefault().post(result);
                    }
                });
    }

    /**
     * Upserts one friend and ignores null. An existing row is updated field by field, and fields
     * not copied here, such as those reset in clearRelation, are kept. The remark is copied only
     * when isSync is 1: a stored remark "Bob" survives a sync with isSync 0 even if the server
     * sent an empty remark. A uid with no row is inserted whole, remark included.
     */
    public void saveFriend(int isSync, Friend friend) {
        if (friend == null) {
            return;
        }

        Friend f = getFriend(friend.getUid());
        if (f != null) {
            f.setUsername(friend.getUsername());
            f.setIconImg(friend.getIconImg());
            f.setRelation(friend.getRelation());
            if (isSync == 1) {
                f.setRemark(friend.getRemark());
            }
            f.setMemberLevel(friend.getMemberLevel());
            f.setHeadDressString(friend.getHeadDressString());
            f.setColorfulUsernameInfo(friend.getColorfulUsernameInfo());
            friendDao.update(f);
        } else {
            friendDao.insertOrReplace(friend);
        }
    }

    /**
     * With isSync 0, an existing row keeps its stored remark.
     */
    public void saveFriend(Friend friend) {
        saveFriend(0, friend);
    }

    /**
     * 批量保存好友
     */
    public void saveFriends(final int isSync, final List<Friend> friends) {
        // A null or empty list does nothing; otherwise the writes are queued on the single-thread
        // scheduler and the method returns before they run.
        if (friends == null || friends.size() == 0) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                for (Friend friend : friends) {
                    saveFriend(isSync, friend);
                }
            }
        }).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Primary-key lookup on the calling thread; it returns null when the uid has no row.
     */
    public Friend getFriend(String userId) {
        return friendDao.load(userId);
    }

    /**
     * Updates an existing row only. An empty relation is stored as "0", and a memberLevel of -1,
     * an empty username or icon, or an empty head-dress list keep the old values. The
     * colorful-username info is always overwritten with Gson's JSON for the given object, which is
     * the text null when that object is null. Example: ("42", "", "", null, -1, null, null) keeps
     * the name, icon, level and head dress, and sets the relation to "0" and the colorful info to
     * "null".
     */
    public void updateFriendDetails(String uid, String username, String iconImg, String relation, int memberLevel, List<HeadDressBean> headDressList, UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Friend f = getFriend(uid);
        if (f == null) {
            return;
        }

        if (TextUtils.isEmpty(relation)) {
            relation = RELATION_NONE;
        }

        if (!TextUtils.isEmpty(username)) {
            f.setUsername(username);
        }
        if (!TextUtils.isEmpty(iconImg)) {
            f.setIconImg(iconImg);
        }
        f.setRelation(relation);
        
        if (memberLevel != -1) {
            f.setMemberLevel(memberLevel);
        }
        if (headDressList != null && headDressList.size() > 0) {
            f.setHeadDressString(WBGson.getGson().toJson(headDressList));
        }
        f.setColorfulUsernameInfo(WBGson.getGson().toJson(colorfulUsernameInfo));

        friendDao.update(f);
    }

    /**
     * 更新用户的等级信息，不需要触发头像，昵称以及用户关系等数据变化，单独提供此接口
     */
    public void updateMemberLevel(String uid, int memberLevel) {
        // Unlike updateFriendDetails, this writes any level value, -1 included, and changes
        // nothing else on the row.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Friend f = getFriend(uid);
        if (f == null) {
            return;
        }
        f.setMemberLevel(memberLevel);
        friendDao.update(f);
    }

    /**
     * 刷新指定好友的用户信息
     */
    public void refreshFriend(final String friendId) {
        // Delegates to refreshUserInfo and does nothing more.
        refreshUserInfo(friendId);
    }

    /**
     * 修改好友关系
     */
    public void setFriendRelation(String uid, boolean isFriend) {
        // Works on existing rows only and can set only "1" or "0", never the blacklist code. The
        // single entity is written through insertOrReplaceInTx, so it goes in within one
        // transaction. saveBlacklistUsers uses this to reset listed uids to "0".
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Friend f = getFriend(uid);
        if (f == null) {
            return;
        }

        f.setRelation(isFriend ? RELATION_FRIEND : RELATION_NONE);
        friendDao.insertOrReplaceInTx(f);
    }


    /**
     * A null remark is stored as given, and such a row is then left out by both the not-equal-""
     * remark queries and the is-not-null filter in queryFriendsByUids. This runs under the
     * instance lock, like getRemark.
     */
    public synchronized void updateRemark(String userId, String remark) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Friend f = friendDao.load(userId);
        if (f != null) {
            f.setRemark(remark);
            friendDao.update(f);
        }
    }

    /**
     * 添加好友
     */
    public void addFriend(final String friendId) {
        // Adds without a result callback; the outcome reaches EventBus subscribers and, for
        // success and failure, addFriendCallback when one is set.
        requestAddFriend(friendId, null);
    }

    /**
     * 添加好友
     */
    public void requestAddFriend(final String friendId, final DBResultCallback<String> resultCallback) {
        // On success, the caller's callback gets the server message, a non-empty message is shown
        // as a toast, the profile refresh starts, and a success event without a Friend is posted
        // at once, because refreshUserInfo completes asynchronously. A failure posts an event
        // carrying the code, and an exception posts one with a fixed resource message.
        apiService.addFriend(friendId)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if (resultCallback != null) {
                            resultCallback.onNext(message);
                        }

                        if (!TextUtils.isEmpty(message)) {
                            ToastManager.showToast(message);
                        }
                        refreshUserInfo(friendId);

                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.uid = friendId;
                        result.success = true;
                        result.message = message;
                        result.eventType = 1;
                        result.friendState = 1;

                        if (addFriendCallback != null) {
                            addFriendCallback.onAddFriendSuccess(result);
                        }
                        EventBus.getDefault().post(result);
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        // resultCallback takes precedence: addFriendCallback hears about the
                        // failure only when no result callback was given, and it is set to null
                        // afterwards.
                        if (resultCallback != null) {
                            resultCallback.onFailure(code, message);
                        } else if (addFriendCallback != null) {
                            addFriendCallback.onAddFriendFail(code, message);
                            addFriendCallback = null;
                        }
                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.uid = friendId;
                        result.success = false;
                        result.message = message;
                        result.code = code;
                        result.eventType = 1;

                        EventBus.getDefault().post(result);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Exceptions do not reach addFriendCallback here; only resultCallback and
                        // the posted event carry them.
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.uid = friendId;
                        result.success = false;
                        result.message = WBContext.getAppContext().getString(R.string.biz_common_db_add_friend_fail);
                        result.eventType = 1;
                        EventBus.getDefault().post(result);
                    }
                });
    }

    /**
     * 添加好友
     */
    public void addFriendWithCallback(final String friendId, AddFriendCallback callback) {
        // Stores the listener in the shared field before the request, so a second call made before
        // the first answers replaces the listener for both requests.
        this.addFriendCallback = callback;
        requestAddFriend(friendId, null);
    }

    /**
     * Sends the add with its entry, action and room context, converting channelId to a string. On
     * success, the local row and the success event come from addFriendFromUser, which fetches the
     * profile first, so the event here carries the Friend. A failure notifies both callbacks,
     * unlike requestAddFriend, and leaves addFriendCallback set.
     */
    public void requestAddFriendFromRoom(final String friendId, String entry, String action, String roomId, String gameTypeId, int subTypeId, long channelId, int bizType, final DBResultCallback<String> resultCallback) {
        apiService.addFriendNew(friendId, entry, action, roomId, gameTypeId, subTypeId, String.valueOf(channelId), bizType)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if (resultCallback != null) {
                            resultCallback.onNext(message);
                        }

                        if (!TextUtils.isEmpty(message)) {
                            ToastManager.showToast(message);
                        }

                        addFriendFromUser(friendId, message);
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(code, message);
                        }
                        if (addFriendCallback != null) {
                            addFriendCallback.onAddFriendFail(code, message);
                        }
                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.uid = friendId;
                        result.success = false;
                        result.message = message;
                        result.code = code;
                        result.eventType = 1;
                        EventBus.getDefault().post(result);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                        SelfAddFriendEvent result = new SelfAddFriendEvent();
                        result.uid = friendId;
                        result.success = false;
                        result.message = WBContext.getAppContext().getString(R.string.biz_common_db_add_friend_fail);
                        result.eventType = 1;
                        EventBus.getDefault().post(result);
                    }
                });
    }

    /**
     * 添加好友
     */
    public void addFriendFromRoom(String toUid, String entry, String action, String roomId, String gameTypeId, int subTypeId, long channelId, int bizType, AddFriendCallback callback) {
        // As in addFriendWithCallback, the listener goes into the shared field and the request is
        // made without a result callback.
        this.addFriendCallback = callback;
        requestAddFriendFromRoom(toUid, entry, action, roomId, gameTypeId, subTypeId, channelId, bizType, null);
    }

    /**
     * 拉人黑
     */
    public void addToBlacklist(final String toUserId, final DBResultCallback<String> resultCallback) {
        // Without a network connection it shows a toast and reports onError with a null Throwable,
        // so a result callback has to accept null here. On success the local relation becomes "2"
        // only if the uid already has a row, because updateRelation does not insert one.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.showResToast(context, R.string.network_error);
            if (resultCallback != null) {
                resultCallback.onError(null);
            }
            return;
        }
        apiService.addUserIntoBlacklist(toUserId)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2025));
                        updateRelation(toUserId, RELATION_BLACKLIST);
                        if (resultCallback != null) {
                            resultCallback.onNext(message);
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2020));
                        if (resultCallback != null) {
                            resultCallback.onFailure(code, message);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2020));
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                    }
                });
    }

    /**
     * 拉人出黑
     */
    public void removeFromBlacklist(final String toUserId, String position, final DBResultCallback<String> resultCallback) {
        // Handles a missing connection the same way as addToBlacklist, and passes position to the
        // server unchanged. Success sets the local relation to "0". On failure, the callback is
        // notified before the toast, the reverse of the order in addToBlacklist.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.showResToast(context, R.string.network_error);
            if (resultCallback != null) {
                resultCallback.onError(null);
            }
            return;
        }
        apiService.removeUserBlacklist(toUserId, position)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2022));
                        updateRelation(toUserId, RELATION_NONE);
                        if (resultCallback != null) {
                            resultCallback.onNext(message);
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(code, message);
                        }
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2021));
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2021));
                    }
                });
    }


    /**
     * 清除好友关系
     */
    public void clearRelation(String uid) {
        // Resets the relation type, name, icons, level and score of an existing row to zero or
        // empty strings. The friend or blacklist relation code is not touched, so isFriend and
        // isBlacklisted give the same answers afterwards.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Friend f = getFriend(uid);
        if (f == null) {
            return;
        }
        f.setRelationType(0);
        f.setRelationName("");
        f.setRelationIcon("");
        f.setRelationIconSvga("");
        f.setRelationLevel(0);
        f.setScore(0);
        friendDao.update(f);
    }


    /**
     * 查询黑名单用户列表
     */
    public void queryBlacklistUsers(final DBResultCallback<List<Friend>> resultCallback) {
        // Reads only local rows with relation "2", ordered by username, and does not contact the
        // server, unlike fetchBlacklistUsers.
        Observable.create(new Observable.OnSubscribe<List<Friend>>() {
            @Override
            public void call(Subscriber<? super List<Friend>> subscriber) {
                subscriber.onNext(friendDao.queryBuilder()
                        .where(FriendDao.Properties.Relation.eq(RELATION_BLACKLIST))
                        .orderAsc(FriendDao.Properties.Username)
                        .build().forCurrentThread().list());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Friend>>() {
                    @Override
                    public void onCompleted() {
                        if (resultCallback != null) {
                            resultCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<Friend> friends) {
                        if (resultCallback != null) {
                            resultCallback.onNext(friends);
                        }
                    }
                });
    }

    /**
     * 从网络服务器拉取黑名单列表
     */
    public void fetchBlacklistUsers(final DBResultCallback<List<Friend>> callback) {
        // Fetches with no subscription owner, so the request cannot be unsubscribed from outside.
        fetchBlacklistUsersInto(null, callback);
    }

    /**
     * Loads only page 1 with up to 1000 entries, with no retries and no further pages. The
     * callback gets the parsed list, possibly empty, before the save is queued, so a local query
     * made right inside the callback may not see the rows yet. When a CompositeSubscription is
     * given, the request is added to it so that its owner can unsubscribe.
     */
    public void fetchBlacklistUsersInto(CompositeSubscription compositeSubscription, final DBResultCallback<List<Friend>> resultCallback) {
        Subscription subscription = apiService.getBlacklistList(1, PAGE_SIZE_LARGE)
                .compose(RxUtil.<HttpResult<JsonElement>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        JsonObject obj = data.getAsJsonObject();
                        String blackArr = obj.get("blacklistUsers").getAsJsonArray().toString();
                        List<Friend> friends = parseFriendArray(blackArr, RELATION_BLACKLIST);
                        if (resultCallback != null) {
                            resultCallback.onNext(friends);
                        }

                        if (friends.isEmpty()) {
                            return;
                        }
                        saveFriends(0, friends);
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(code, message);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Listener for the add-friend flows; it is held in one shared field, so only the most recently
     * registered listener is called.
     */
    public interface AddFriendCallback {
        void onAddFriendSuccess(SelfAddFriendEvent result);

        void onAddFriendFail(int code, String msg);
    }
}
