/*
 * Describes one share action: which target to send to (shareToType, a PLATFORM_* code), what to
 * send (a ShareContent) and the kind of content (contentType, a CONTENT_* code). The instance
 * getters switch on shareToType to give the Platform enum, an icon resource, a display name and a
 * "not installed" message. The static factories build typed ShareContent objects, which setContent
 * then attaches, copying their type into the model. The static helpers take a Platform or a code
 * and give an invite tag, an inner-share flag, an install check and whether to show a success
 * message. ShareContent keeps its Bitmap across Java serialization by writing it out as PNG bytes.
 */
package com.zalvotec.sdk.support.share.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.util.FlavorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShareModel implements Serializable {
    /**
     * CONTENT_* codes go in contentType on both ShareModel and ShareContent; ShareContent uses -1
     * for "not set", which is different from CONTENT_TYPE_NONE (0).
     */
    public static final int CONTENT_TYPE_NONE = 0;
    public static final int CONTENT_IMAGE = 1;
    public static final int CONTENT_LOTTERY = 2;
    public static final int CONTENT_INVITE = 3;
    public static final int CONTENT_WEB = 4;
    public static final int CONTENT_PAINT = 5;
    public static final int CONTENT_TEXT = 6;
    public static final int CONTENT_MINI_PROGRAM = 8;
    /**
     * 发送多张图片。
     */
    public static final int CONTENT_TYPE_MULTI_IMAGE = 10;

    // 划分平台用的
    public static final int PLATFORM_NONE = 0;

    /**
     * Each lookup method below switches on these codes in its own way, so a new code needs a case
     * in getPlatform, getPlatformResId and getPlatformName, and may need one in getTipOfNoInstall
     * and needShowSuccessMsg.
     */
    public static final int PLATFORM_WEIXIN_CIRCLE = 1;
    public static final int PLATFORM_WEIXIN = 2;
    public static final int PLATFORM_SINA = 3;                          // 微博
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_QZONE = 5;
    public static final int PLATFORM_WANBA_CIRCLE = 6;                  // 分享到玩吧的朋友圈
    public static final int PLATFORM_WANBA_FRIEND = 11;                 // 好友
    public static final int PLATFORM_FACEBOOK = 20;                     //脸书好友
    public static final int PLATFORM_FACEBOOK_MSG = 21;                 //脸书messenger
    public static final int PLATFORM_LINE = 22;                         // LINE
    /**
     * Every method that handles PLATFORM_WANBA_ROOM_FANS_N (23) treats it the same as
     * PLATFORM_WANBA_ROOM_FANS (100): same Platform, icon and name.
     */
    public static final int PLATFORM_WANBA_ROOM_FANS_N = 23;            // 我的房间粉丝
    public static final int PLATFORM_WANBA_ROOM_FANS = 100;             // 给房间粉丝
    public static final int PLATFORM_WANBA_CONTACT = 101;               // 萌友
    public static final int PLATFORM_WANBA_SAVE = 102;                  // 保存
    public static final int PLATFORM_WANBA_ADD_EMOJI = 103;             // 添加到表情
    public static final int PLATFORM_WANBA_REPORT = 104;                // 举报





    /**
     * 分享方式
     */
    public int shareToType;
    /**
     * 分享内容
     */
    public ShareContent content;
    /**
     * 内容类型
     */
    public int contentType;

    public ShareContent getContent() {
        return content;
    }

    /**
     * Codes with no case fall to FACEBOOK, so PLATFORM_NONE, PLATFORM_WEIXIN, PLATFORM_SINA,
     * PLATFORM_QQ and PLATFORM_QZONE all give Platform.FACEBOOK, and this method never returns
     * UNKNOW; for example, shareToType 2 gives FACEBOOK.
     */
    public Platform getPlatform() {
        Platform platform;
        switch (shareToType) {
            case PLATFORM_LINE:
                platform = Platform.LINE;
                break;
            case PLATFORM_FACEBOOK:
                platform = Platform.FACEBOOK;
                break;
            case PLATFORM_FACEBOOK_MSG:
                platform = Platform.FACEBOOK_MESSAGER;
                break;
            case PLATFORM_WANBA_CIRCLE:
                platform = Platform.WANBA_CIRCLE;
                break;
            case PLATFORM_WANBA_ROOM_FANS:
                platform = Platform.WANBA_ROOM_FANS;
                break;
            case PLATFORM_WANBA_ROOM_FANS_N:
                platform = Platform.WANBA_ROOM_FANS;
                break;
            case PLATFORM_WANBA_CONTACT:
                platform = Platform.WANBA_CONTACT;
                break;
            case PLATFORM_WANBA_SAVE:
                platform = Platform.WANBA_SAVE;
                break;
            case PLATFORM_WANBA_ADD_EMOJI:
                platform = Platform.WANBA_ADD_EMOJI;
                break;
            case PLATFORM_WANBA_REPORT:
                platform = Platform.WANBA_REPORT;
                break;
            case PLATFORM_WANBA_FRIEND:
                platform = Platform.WANBA_FRIEND;
                break;
            default:
                platform = Platform.FACEBOOK;
                break;
        }
        return platform;
    }

    /**
     * Returns 0 when no case matches (for example PLATFORM_NONE); 0 is never a valid Android
     * resource id, so callers should treat it as "no icon".
     */
    public int getPlatformResId() {
        int resId = 0;
        switch (shareToType) {
            case PLATFORM_WEIXIN_CIRCLE:
                resId = R.drawable.ic_wechat_timeline_light;
                break;
            case PLATFORM_WEIXIN:
                resId = R.drawable.ic_wechat_light;
                break;
            case PLATFORM_SINA:
                resId = R.drawable.ic_weibo_light;
                break;
            case PLATFORM_QQ:
                resId = R.drawable.ic_qq_light;
                break;
            case PLATFORM_QZONE:
                resId = R.drawable.ic_qzone_light;
                break;
            case PLATFORM_WANBA_CIRCLE:
                resId = R.drawable.ic_friend_wanba;
                break;
            case PLATFORM_WANBA_FRIEND:
                resId = R.drawable.wb_friends;
                break;
            case PLATFORM_FACEBOOK:
                resId = R.mipmap.ic_share_facebook;
                break;
            case PLATFORM_FACEBOOK_MSG:
                resId = R.mipmap.ic_share_facebook_msg;
                break;
            case PLATFORM_LINE:
                resId = R.mipmap.ic_share_line;
                break;
            case PLATFORM_WANBA_ROOM_FANS:
                resId = R.drawable.ic_room_fans;
                break;
            case PLATFORM_WANBA_ROOM_FANS_N:
                resId = R.drawable.ic_room_fans;
                break;
            case PLATFORM_WANBA_CONTACT:
                resId = R.drawable.rd_contact_light;
                break;
            case PLATFORM_WANBA_SAVE:
                resId = R.drawable.save_local;
                break;
            case PLATFORM_WANBA_ADD_EMOJI:
                resId = R.drawable.save_emojio;
                break;
            case PLATFORM_WANBA_REPORT:
                resId = R.drawable.jubao;
                break;
        }
        return resId;
    }

    /**
     * Reads the string from the application context on every call and returns "" for codes with no
     * case, such as the PLATFORM_WEIXIN group; for the friend and circle targets,
     * FlavorUtils.isKnownFlavor() decides which of two strings is used.
     */
    public String getPlatformName() {
        String name = "";
        switch (shareToType) {
            case PLATFORM_WANBA_FRIEND:
                if (FlavorUtils.isKnownFlavor()) {
                    name = WBContext.getAppContext().getString(R.string.biz_common_share_to_toki_friend);
                } else {
                    name = WBContext.getAppContext().getString(R.string.biz_common_share_to_wanba_friend);
                }
                break;
            case PLATFORM_WANBA_CIRCLE:
                if (FlavorUtils.isKnownFlavor()) {
                    name = WBContext.getAppContext().getString(R.string.biz_common_share_to_toki_pyq);
                } else {
                    name = WBContext.getAppContext().getString(R.string.biz_common_share_to_wanba_pyq);
                }
                break;
            case PLATFORM_FACEBOOK:
                name = WBContext.getAppContext().getString(R.string.biz_common_share_to_fb);
                break;
            case PLATFORM_FACEBOOK_MSG:
                name = WBContext.getAppContext().getString(R.string.biz_common_share_to_fb_msg);
                break;
            case PLATFORM_LINE:
                name = WBContext.getAppContext().getString(R.string.biz_common_share_to_line);
                break;
            case PLATFORM_WANBA_ROOM_FANS_N:
            case PLATFORM_WANBA_ROOM_FANS:
                name = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2477);
                break;
            case PLATFORM_WANBA_CONTACT:
                name = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2478);
                break;
            case PLATFORM_WANBA_SAVE:
                name = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2479);
                break;
            case PLATFORM_WANBA_ADD_EMOJI:
                name = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2480);
                break;
            case PLATFORM_WANBA_REPORT:
                name = WBContext.getAppContext().getString(R.string.biz_common_share_to_jubao);
                break;
        }
        return name;
    }

    /**
     * The three external-app codes use a format string filled with getPlatformName(); for example,
     * PLATFORM_LINE formats biz_common_share_fail_app_not2 with the LINE name. Every other code,
     * inner ones included, gets the generic biz_common_share_fail_app_not text.
     */
    public String getTipOfNoInstall() {
        String result = "";
        switch (shareToType) {
            case PLATFORM_FACEBOOK:
            case PLATFORM_FACEBOOK_MSG:
            case PLATFORM_LINE:
                result = WBContext.getAppContext().getString(R.string.biz_common_share_fail_app_not2, getPlatformName());
                break;
            default:
                result = WBContext.getAppContext().getString(R.string.biz_common_share_fail_app_not);
                break;
        }
        return result;
    }

    public void setContent(ShareContent content) {
        // -1 表示内容未指定类型
        if (content != null && content.contentType != -1) {
            contentType = content.contentType;
        }
        this.content = content;
    }

    /**
     * Each factory sets contentType on the content, so passing the result to setContent also sets
     * the model's contentType.
     */
    public static ShareContent getImageContent(String imageUrl, String imageText) {
        ShareContent content = new ShareContent();
        content.imageText = imageText;
        content.imageUrl = imageUrl;
        content.contentType = ShareModel.CONTENT_IMAGE;
        return content;
    }

    /**
     * The bitmap field is transient, but ShareContent's writeObject/readObject carry it across
     * serialization as PNG bytes.
     */
    public static ShareContent getImageContent(Bitmap image) {
        ShareContent content = new ShareContent();
        content.bitmap = image;
        content.contentType = ShareModel.CONTENT_IMAGE;
        return content;
    }

    public static ShareContent getWebContent(String thumbImage, String urlText, String title, String url) {
        ShareContent content = new ShareContent();
        content.thumbImage = thumbImage;
        content.urlText = urlText;
        content.title = title;
        content.url = url;
        content.contentType = ShareModel.CONTENT_WEB;
        return content;
    }

    public static ShareContent getTextContent(String text) {
        ShareContent content = new ShareContent();
        content.text = text;
        content.contentType = ShareModel.CONTENT_TEXT;
        return content;
    }

    /**
     * The url argument goes into defaultUrl, not url; path, hdImage and userName are set only by
     * this factory.
     */
    public static ShareContent getMiniProjectContent(String path, String thumbImage, String text, String hdImage, String userName, String title, String url){
        ShareContent content = new ShareContent();
        content.path = path;
        content.thumbImage = thumbImage;
        content.text = text;
        content.hdImage = hdImage;
        content.userName = userName;
        content.title = title;
        content.defaultUrl = url;
        content.contentType = ShareModel.CONTENT_MINI_PROGRAM;
        return content;
    }

    /**
     * 分享渠道
     */
    public static enum Platform {
        /**
         * Each constant carries a NAME_* string; isInnerShare classifies by that string's prefix,
         * so changing a name can change whether a platform counts as inner.
         */
        UNKNOW(NAME_UNKNOW),
        WANBA_CIRCLE(NAME_WANBA_CIRCLE),
        WANBA_FRIEND(NAME_WANBA_FRIEND),
        WANBA_ROOM_FANS(NAME_WANBA_ROOM_FANS),
        WANBA_CONTACT(NAME_WANBA_CONTACT),
        WANBA_SAVE(NAME_WANBA_SAVE),
        WANBA_ADD_EMOJI(NAME_WANBA_ADD_EMOJI),
        WANBA_REPORT(NAME_WANBA_REPORT),
        FACEBOOK(NAME_FACEBOOK),
        FACEBOOK_MESSAGER(NAME_FACEBOOK_MESSAGER),
        LINE(NAME_LINE),
        ;

        private String name;

        Platform(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The enum above can use these before they are declared because they are compile-time constant
     * strings, which the compiler inlines.
     */
    public static final String NAME_UNKNOW = "unknow";
    public static final String NAME_WANBA_ROOM_FANS = "toki_room_fans";
    public static final String NAME_WANBA_CIRCLE = "toki_circle";
    public static final String NAME_WANBA_FRIEND = "toki_friend";
    public static final String NAME_WANBA_CONTACT = "toki_maillist";
    public static final String NAME_WANBA_SAVE = "wanba_save";
    public static final String NAME_WANBA_ADD_EMOJI = "wanba_emoji";
    public static final String NAME_WANBA_REPORT = "wanba_report";
    public static final String NAME_FACEBOOK = "facebook";
    public static final String NAME_FACEBOOK_MESSAGER = "message";
    public static final String NAME_LINE = "line";

    /**
     * contentType starts at -1 so that setContent can tell untyped content apart and keep the
     * model's own type.
     */
    public static class ShareContent implements Serializable {
        /*分享类型*/
        public int contentType = -1;

        /**
         * Left out of default serialization; writeObject and readObject below handle it by hand.
         */
        public transient Bitmap bitmap;

        public String thumbImage;
        public String imageUrl;
        public String imageText;
        public String title;
        public String text;
        public String url;
        public String urlText;
        public int feedIsPublic;

        //小程序
        public String path;
        public String hdImage;
        public String userName;
        public String defaultUrl;

        /**
         * After the default fields, exactly one more object is always written: the PNG bytes, or
         * null when there is no bitmap.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            byte[] bytes = null;
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality argument of 100 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bytes = stream.toByteArray();
            }
            out.writeObject(bytes);
        }

        /**
         * Must read in the same order writeObject wrote: default fields first, then the
         * byte-array-or-null object.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            byte[] bytes = (byte[]) in.readObject();
            if (bytes != null) {
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so bitmap
                // can still be null after a non-null read.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }

    /**
     * Returns "" for null and for any platform other than the four listed; for example,
     * WANBA_CIRCLE gives "".
     */
    public static String getInviteType(Platform platform) {
        String shareType = "";
        if (platform == null) {
            return shareType;
        }
        switch (platform) {
            case FACEBOOK:
                shareType = "fb-friend";
                break;
            case LINE:
                shareType = "line-friend";
                break;
            case FACEBOOK_MESSAGER:
                shareType = "fbmsg-friend";
                break;
            case WANBA_FRIEND:
                shareType = "wanba";
                break;
        }
        return shareType;
    }

    /**
     * Checks the enum's name prefix: every WANBA_* constant has a "wanba_" or "toki_" name and
     * counts as inner. For example, WANBA_ROOM_FANS ("toki_room_fans") gives true and LINE
     * ("line") gives false.
     */
    public static boolean isInnerShare(Platform platform){
        return (platform.getName().startsWith("wanba_") || platform.getName().startsWith("toki_"));
    }


    /**
     * Only the three external apps are checked through PackageInstallManager; every other
     * platform, inner ones included, gives false.
     */
    public static boolean shareCheckIsInstall(Activity activity, Platform platform) {
        boolean isInstall = false;
        switch (platform) {
            case FACEBOOK:
                isInstall = PackageInstallManager.isFacebookInstalled(activity);
                break;
            case FACEBOOK_MESSAGER:
                isInstall = PackageInstallManager.isMessengerInstalled(activity);
                break;
            case LINE:
                isInstall = PackageInstallManager.isLineInstalled(activity);
                break;
            default:
                isInstall = false;
                break;
        }
        return isInstall;
    }

    /**
     * Takes a raw PLATFORM_* code: 21 and 22 give false, and every other code, unknown ones
     * included, gives true.
     */
    public static boolean needShowSuccessMsg(int shareType) {
        boolean isShow = true;
        switch (shareType) {
            case PLATFORM_FACEBOOK_MSG:
            case PLATFORM_LINE:
                isShow = false;
                break;
            default:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * Same rule as the int overload, applied to the enum; a null platform gives true.
     */
    public static boolean needShowSuccessMsg(Platform platform) {
        boolean isShow = true;
        if (platform == Platform.FACEBOOK_MESSAGER || platform == Platform.LINE) {
            isShow = false;
        }
        return isShow;
    }

}
