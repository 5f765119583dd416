package com.zalvotec.sdk.core.storage.sp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.Locale;

/**
 * 存储Weex相关的信息
 */
public class WeexSPManager {

    /**
     * etag 前缀
     */
    private final static String etagPrefix = "etag_";
    /**
     * 最后修改时间前缀
     */
    private final static String lastPrefix = "last_";

    private static volatile WeexSPManager instance;
    private MMKV store;
    private SharedPreferences.Editor editor;

    private WeexSPManager() {
        store = MMKV.mmkvWithID("weex_preferences", MMKV.MULTI_PROCESS_MODE);
        editor = store.edit();
    }

    public static WeexSPManager getInstance() {
        if (instance == null) {
            synchronized (WeexSPManager.class) {
                if (instance == null) {
                    instance = new WeexSPManager();
                }
            }
        }
        return instance;
    }

    public void clear(){
        // The editor is the store itself, so this erases every Weex entry at once, including md5s,
        // etags and last-modified values.
        editor.clear();
    }

    /**
     * 根据文件路径取 md5 信息
     * @param filePath 文件路径
     * @return 对应的 md5 信息
     */
    public String getFileMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return "";
        }
        // File paths and saveValue keys share one key space, so a path equal to a saveValue key
        // reads the same entry.
        return store.getString(filePath, "");
    }

    /**
     * 获取一个关联到 key 的值内容
     * @param key 键
     * @return 对应的值，没有时为空串
     */
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)){
            return "";
        }
        return store.getString(key, "");
    }

    /**
     * 获取 etag 用于缓存文件
     * @param url 链接
     * @return etag，没有时为空串
     */
    public String getEtag(String url) {
        if (TextUtils.isEmpty(url)){
            return "";
        }
        // The "etag_" and "last_" prefixes keep these entries apart from path keys and from each
        // other for the same url.
        return store.getString(etagPrefix + url, "");
    }


    /**
     * 获取最后修改的内容，用于缓存更新
     * @param url 链接
     * @return 最后修改的内容，没有时为空串
     */
    public String getLastModified(String url) {
        if (TextUtils.isEmpty(url)){
            return "";
        }
        return store.getString(lastPrefix + url, "");
    }

    /**
     * 保存文件的 md5
     * @param filePath 文件路径
     * @param md5 md5
     */
    public void saveFileMd5(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)){
            return;
        }
        // The md5 is stored in lower case, so values compared against it must be lowercased too.
        editor.putString(filePath, md5.toLowerCase(Locale.CHINA));
    }

    /**
     * 保存一个关联到 key 的值内容
     * @param key 键
     * @param value 值
     */
    public void saveValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            // Empty values are never written, so the "" returned by the getters always means
            // absent.
            return;
        }
        editor.putString(key, value);
    }


    /**
     * 保存 etag 用于缓存文件
     * @param url 链接
     * @param eTag etag
     */
    public void saveEtag(String url, String eTag) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(eTag)){
            return;
        }
        editor.putString(etagPrefix + url, eTag);
    }


    /**
     * 保存最后修改的内容，用于缓存更新
     * @param url 链接
     * @param eTag 最后修改的内容
     */
    public void saveLastModified(String url, String eTag) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(eTag)){
            return;
        }
        // The eTag parameter here carries the last-modified value.
        editor.putString(lastPrefix + url, eTag);
    }
}
