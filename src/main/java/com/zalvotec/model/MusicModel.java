/*
 * Singleton from SingleInstanceManager over the Music table. musicDao is set only in init, and
 * both query methods go through it. Both methods synchronize on this instance.
 */
package com.zalvotec.model;

import android.content.Context;

import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.Music;
import com.zalvotec.sdk.core.storage.db.dao.MusicDao;

import java.util.List;

public class MusicModel implements SingleInstanceManager.SingleInstanceBase {
    public static MusicModel getInstance() {
        return SingleInstanceManager.getInstance(MusicModel.class);
    }

    private MusicDao musicDao;

    @Override
    public void init(Context context) {
        musicDao = DBManager.getInstance().getDaoSession().getMusicDao();
    }

    public synchronized void insertMusicToDatabase(List<Music> musics) {
        // A null or empty list returns early. Otherwise all rows are written in one transaction,
        // and rows with the same key are replaced.
        if (musics == null || musics.isEmpty()) {
            return;
        }
        musicDao.insertOrReplaceInTx(musics);
    }

    public synchronized List<Music> getMusics(String key) {
        // The key is wrapped as "%key%", so "rock" matches any name containing it, and a null key
        // becomes "%null%". forCurrentThread binds the query to the calling thread.
        return musicDao.queryBuilder().where(MusicDao.Properties.Name.like("%" + key + "%"))
                .build().forCurrentThread().list();
    }
}
