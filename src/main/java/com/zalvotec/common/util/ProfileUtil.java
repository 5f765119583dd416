package com.zalvotec.common.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.R;

import java.util.ArrayList;

/**
 * Description: “我的”页数据：缓存服务器返回的个人首页（内存 + 本地，按用户保存），以及各入口的
 * 标签 / 红点状态。tagType 1 显示新标签，2 显示小红点；点击过的入口记录下来，
 * vanishingStrategy 为 0 的入口点击后不再显示。
 */
public class ProfileUtil {

    private static final String KEY_MYSELF_PAGE = "myself_page_";
    private static final String KEY_CLICKED = "clicked_";

    private static volatile ProfileUtil sInstance;

    private final MMKV store;
    private ProfileGetMySelfPage mySelfPage;
    private String mySelfPageUid;

    private ProfileUtil() {
        store = MMKV.mmkvWithID("profile_util", MMKV.MULTI_PROCESS_MODE);
    }

    public static ProfileUtil getInstance() {
        if (sInstance == null) {
            synchronized (ProfileUtil.class) {
                if (sInstance == null) {
                    sInstance = new ProfileUtil();
                }
            }
        }
        return sInstance;
    }

    private String uid() {
        return UserInfoSPManager.getInstance().getUserId();
    }

    /**
     * Keeps the page in memory and stores it for the signed-in user.
     */
    public void saveMySelfPage(ProfileGetMySelfPage page) {
        if (page == null) {
            return;
        }
        mySelfPage = page;
        mySelfPageUid = uid();
        store.putString(KEY_MYSELF_PAGE + uid(), WBGson.getGson().toJson(page));
    }

    /**
     * The page stored for the signed-in user, or null when none was stored.
     */
    public ProfileGetMySelfPage getLocalMySelfPage() {
        String json = store.getString(KEY_MYSELF_PAGE + uid(), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return WBGson.getGson().fromJson(json, ProfileGetMySelfPage.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The latest page (memory, else the stored one); never null, and its list is never null.
     */
    public ProfileGetMySelfPage getMySelfPage() {
        String uid = uid();
        ProfileGetMySelfPage page = mySelfPage != null && TextUtils.equals(mySelfPageUid, uid)
                ? mySelfPage : getLocalMySelfPage();
        if (page == null) {
            page = new ProfileGetMySelfPage();
        }
        if (page.list == null) {
            page.list = new ArrayList<>();
        }
        mySelfPage = page;
        mySelfPageUid = uid;
        return page;
    }

    /**
     * Icon shown for an entry that comes without an icon url.
     */
    public int getIconResId(String id) {
        return R.drawable.round_placeholder;
    }

    private boolean isClicked(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        return item != null && store.getBoolean(KEY_CLICKED + uid() + "_" + item.id, false);
    }

    private boolean isShown(ProfileGetMySelfPage.ListBean.ItemsBean item, int tagType) {
        if (item == null || item.tagType != tagType) {
            return false;
        }
        return item.vanishingStrategy != 0 || !isClicked(item);
    }

    public boolean isShowTag(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        return isShown(item, 1);
    }

    public boolean isShowRedDot(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        return isShown(item, 2);
    }

    public boolean showFlag(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        return isShown(item, 1);
    }

    public boolean hasUnread(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        return isShown(item, 2);
    }

    /**
     * Remembers the click, so entries that vanish on click (vanishingStrategy 0) lose their tag
     * and red dot.
     */
    public void recordClick(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        store.putBoolean(KEY_CLICKED + uid() + "_" + item.id, true);
    }

    public void onItemClicked(ProfileGetMySelfPage.ListBean.ItemsBean item) {
        recordClick(item);
    }
}
