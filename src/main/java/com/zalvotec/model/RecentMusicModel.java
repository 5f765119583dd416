/*
 * Keeps recently played music in a local database table through a DAO. The process-wide instance
 * comes from SingleInstanceManager. init must run before any query, and every data method is
 * synchronized on that instance.
 */
package com.zalvotec.model;

import android.content.Context;

import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.RecentMusic;
import com.zalvotec.sdk.core.storage.db.dao.RecentMusicDao;

import java.util.List;

public class RecentMusicModel implements SingleInstanceManager.SingleInstanceBase {

    private RecentMusicDao recentMusicDao;

    public static RecentMusicModel getInstance(){
        return SingleInstanceManager.getInstance(RecentMusicModel.class);
    }

    public synchronized List<RecentMusic> getRecentMusics(){
        return recentMusicDao.queryBuilder().list();
    }

    @Override
    public void init(Context context) {
        // Until this runs, recentMusicDao is null, so calling any other method first throws a
        // NullPointerException.
        recentMusicDao = DBManager.getInstance().getDaoSession().getRecentMusicDao();
    }

    public synchronized void insertMusicToDatabase(List<RecentMusic> recentMusicList) {
        // A null or empty list is skipped. Otherwise the rows are inserted or replaced in one
        // transaction.
        if (recentMusicList != null && !recentMusicList.isEmpty()) {
            recentMusicDao.insertOrReplaceInTx(recentMusicList);
        }
    }

    public synchronized boolean isContainsMusic(String musicId) {
        List<RecentMusic> list = recentMusicDao.queryBuilder().where(RecentMusicDao.Properties.MusicId.eq(musicId)).build().forCurrentThread().list();
        // This is true only for exactly one match. No row, or two rows with the same MusicId, both
        // give false.
        return list != null && list.size() == 1;
    }
}
