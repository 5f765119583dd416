/*
 * Stores FavoriateEmoji rows in a greenDAO table, reached as one shared instance through
 * SingleInstanceManager. init must run before the data methods: it fetches the DAO from DBManager
 * and seeds a placeholder row whose id is DEFAULT_FAVORITE_ID. The query and write methods
 * synchronize on the instance and build their greenDAO queries with forCurrentThread for the
 * calling thread.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.content.Context;

import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmojiDao;

import java.util.ArrayList;
import java.util.List;

public class FavoriateEmojiModel implements SingleInstanceManager.SingleInstanceBase {


    /**
     * context
     */
    private Context context;

    /**
     * emoji dao
     */
    private FavoriateEmojiDao favoriateEmojiDao;

    public static final String DEFAULT_FAVORITE_ID = "-1";

    public static FavoriateEmojiModel getInstance() {
        return SingleInstanceManager.getInstance(FavoriateEmojiModel.class);
    }

    public synchronized void deleteEmoji(FavoriateEmoji emoji) {
        List<FavoriateEmoji> oldEmojis = favoriateEmojiDao.queryBuilder()
                .where(FavoriateEmojiDao.Properties.FavoriateId.eq(emoji.getFavoriateId())).build().forCurrentThread().list();
        // Deletes only the first row whose favoriateId matches; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        favoriateEmojiDao.delete(oldEmojis.get(0));
    }

    public synchronized List<FavoriateEmoji> loadAllEmojis() {
        return favoriateEmojiDao.queryBuilder().build().forCurrentThread().list();
    }

    public FavoriateEmojiDao getFavoriateEmojiDao() {
        return favoriateEmojiDao;
    }

    public synchronized void ensureDefaultEmoji(){
        List<FavoriateEmoji> oldEmojis = favoriateEmojiDao.queryBuilder()
                .where(FavoriateEmojiDao.Properties.FavoriateId.eq(DEFAULT_FAVORITE_ID)).build().forCurrentThread().list();
        // The placeholder is inserted only when no row has that id, so repeated init calls add it
        // once.
        if(oldEmojis == null || oldEmojis.isEmpty()){
            List<FavoriateEmoji> emojis = new ArrayList<>();
            FavoriateEmoji emoji = new FavoriateEmoji();
            emoji.setFavoriateId(DEFAULT_FAVORITE_ID);
            emojis.add(emoji);
            saveEmojis(emojis);
        }
    }

    /**
     * Items are checked only against rows already stored, not against each other, so two items
     * with the same id in one list both pass.
     */
    private synchronized List<FavoriateEmoji> filterNewEmojis(List<FavoriateEmoji> emojis){
        List<FavoriateEmoji> filterEmojis = new ArrayList<>();
        for(int i=0;i<emojis.size();i++){
            if(!containsEmoji(emojis.get(i))){
                filterEmojis.add(emojis.get(i));
            }
        }
        return filterEmojis;
    }

    private synchronized boolean containsEmoji(FavoriateEmoji emoji){
        // Each bound check and each read runs a fresh query through loadAllEmojis. The comparison
        // uses equals on favoriateId, so a stored row with a null id throws NullPointerException.
        for(int i=0;i<loadAllEmojis().size();i++){
            if(loadAllEmojis().get(i).getFavoriateId().equals(emoji.getFavoriateId())){
                return true;
            }
        }
        return false;
    }

    public synchronized void saveEmojis(List<FavoriateEmoji> emojis) {
        if (emojis == null || emojis.isEmpty())
            return;

        // Filtering runs before insertOrReplaceInTx, so an item whose favoriateId is already
        // stored is skipped rather than updated.
        favoriateEmojiDao.insertOrReplaceInTx(filterNewEmojis(emojis));
    }

    /**
     * initializing emoji model
     */
    @Override
    public void init(Context context) {
        this.context = context;
        favoriateEmojiDao = DBManager.getInstance().getDaoSession().getFavoriateEmojiDao();
        ensureDefaultEmoji();
    }
}
