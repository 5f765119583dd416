/*
 * Moves data from the legacy default SharedPreferences file into the newer layout. The user id is
 * copied into the default_preferences store when that store has none, and the legacy XML file is
 * renamed to a file named after that user id. The legacy file path is built from WBContext's app
 * context when the class loads, so that context must be set before the class is first touched.
 * hasLegacyPrefs and isLoggedIn only read the legacy file and its userid.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;

import java.io.File;

/**
 * 老版本 SP 文件的兼容与迁移：
 * 1，兼容老版本的 SP 中保存的用户名和用户 ID
 * 2，把老版本 SP 文件迁移到按用户 ID 命名的 SP 文件
 */
public class SPUpgradeManager {

    /**
     * 老版本 SP 文件路径
     */
    private static final String legacyPrefsPath = "/data/data/" + WBContext.getAppContext().getPackageName()
            + "/shared_prefs/" + WBContext.getAppContext().getPackageName() + "_preferences.xml";
    private static volatile SPUpgradeManager instance;

    private SPUpgradeManager() {
    }

    public static SPUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (SPUpgradeManager.class) {
                if (instance == null) {
                    instance = new SPUpgradeManager();
                }
            }
        }

        return instance;
    }

    /**
     * 从老版本 SP 文件升级到新版本 SP 文件
     */
    public void migrateLegacyPrefs() {
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WBContext.getAppContext());

            // 迁移老版本用户登录数据
            // 相比新版本的 userid，多了 username，不过 username 就是 userid
            String userid = sharedPrefs.getString("userid", "");
            String username = sharedPrefs.getString("username", "");

            SharedPreferences sharedPrefs1 = SPModule.getContext().getSharedPreferences("default_preferences", Context.MODE_PRIVATE);
            String id = sharedPrefs1.getString("userid", "");
            // An id already in the new store is never overwritten, and the username entry receives
            // the user id as well.
            if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(userid)) {
                //新版本登录id为空 老版本不为空的兼容
                sharedPrefs1.edit().putString("userid", userid).commit();
                sharedPrefs1.edit().putString("username", userid).commit();
            }

            // 迁移用户其他数据
            String legacyPath = legacyPrefsPath;
            // With no legacy user id, the target becomes "_preferences.xml", since userid falls
            // back to an empty string.
            String newPath = "/data/data/" + WBContext.getAppContext().getPackageName() + "/shared_prefs/" + userid + "_preferences.xml";
            File file = new File(legacyPath);
            File file1 = new File(newPath);
            if (file1.exists()) {
                // 新文件存在
                SharedPreferences sp = SPModule.getContext().getSharedPreferences(userid + "_preferences", Context.MODE_PRIVATE);
                String userId = sp.getString("userid", "");
                // A target file without a userid entry is treated as empty and replaced by the
                // legacy file, while one with a userid keeps its data and the legacy file is
                // removed.
                if (TextUtils.isEmpty(userId)) {
                    // userId 为空，老文件重命名，覆盖
                    file.renameTo(file1);
                } else {
                    // userId 不为空，清除老文件
                    file.delete();
                }
            } else {
                // 新文件不存在，老文件重命名
                file.renameTo(file1);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers get no failure signal from the
            // migration.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在老版本 SP 文件
     */
    public boolean hasLegacyPrefs() {
        File legacyFile = new File(legacyPrefsPath);

        return legacyFile.exists();
    }

    /**
     * 判断是否登陆
     */
    public boolean isLoggedIn() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WBContext.getAppContext());
        String userid = sharedPrefs.getString("userid", "");
        return !TextUtils.isEmpty(userid);
    }

}
