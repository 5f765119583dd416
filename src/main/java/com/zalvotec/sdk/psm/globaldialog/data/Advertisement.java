/*
 * Serializable description of a popup advertisement: its size and corner radius, close-button
 * behaviour, and a list of cells whose sub-items each carry an action, an image and optional jump
 * parameters. Several settings arrive as ints and are exposed as booleans that are true only for
 * the value 1. Image and close-button strings are either one of the fixed names declared here,
 * which map to bundled mipmap resources, or any other non-empty string, which is treated as a
 * remote image.
 */
package com.zalvotec.sdk.psm.globaldialog.data;

import android.text.TextUtils;

import com.zalvotec.business.base.R;

import java.io.Serializable;
import java.util.List;

public class Advertisement implements Serializable {

    /**
     * Fixed names compared against AdSubItem.imageUrl; a match means the image comes from a
     * bundled resource rather than a URL.
     */
    public static final String IMG_LOTTERY = "popup_lottery_ticket";
    public static final String IMG_CONGRATULATION = "popup_lottery_congratulation";
    public static final String IMG_RECEIVE = "popup_lottery_gotit";

    public static final String IMG_FEEDBACK1 = "feedbackImage1";
    public static final String IMG_FEEDBACK2 = "feedbackImage2";
    public static final String IMG_FEEDBACK3 = "feedbackImage3";
    public static final String IMG_FEEDBACK4 = "feedbackImage4";

    /**
     * Fixed names compared against closeButtonImageUrl by getLocalCloseBtnResId and
     * isRemoteCloseBtn.
     */
    public static final String ICON_CLOSE_WHITE = "popup_close_white";
    public static final String ICON_CLOSE_BLACK = "popup_close";

    public static final int PopUpActionNone = 0;
    public static final int PopUpActionH5InsideApp = 1;
    public static final int PopUpActionH5OutsideApp = 2;
    public static final int PopUpActionNativeJump = 3;
    public static final int PopUpActionScore = 4;
    public static final int PopUpActionDismiss = 5;

    public static final int NativeActionHomePage = 0 ; // 玩家主页
    public static final int NativeActionUserDetail = 1 ;
    public static final int NativeActionSlaveShed = 2 ;//  奴隶棚界面
    public static final int NativeActionRanking = 3 ;
    public static final int NativeActionChatSession = 4 ;//  私聊界面
    public static final int NativeActionFeedDetail = 5 ;//  动态详情
    public static final int NativeActionTopicDetail = 6 ;//  话题
    public static final int NativeActionWebView = 7 ;//  打开H5
    public static final int NativeActionSystemMessage = 8 ;//  系统消息
    public static final int NativeActionMission = 9 ;//  任务界面
    public static final int NativeActionHonor = 10 ;//  荣誉界面
    public static final int NativeActionGroupChat = 11 ;//  群聊界面
    public static final int NativeActionFeedback = 12 ;//  有问必答界面
    public static final int NativeActionEnterRoom = 13 ;//  进入房间
    public static final int NativeActionEnterShopping = 14 ;//  进入商城
    public static final int NativeActionPeopleNearby = 15 ;//  附近地图
    public static final int NativeActionFeedTab = 16 ;//  动态里某个tab
    public static final int NativeActionSignIn = 17; // 跳转到签到界面

    public int width;
    public int radius;
    public String advId;

    /**
     * Defaults to 1, so the close button shows unless the data supplies another value.
     * showCloseBtn tests for exactly 1, so a value such as 0 or 2 hides it.
     */
    public int showCloseButton = 1;
    public int autoCloseTime;
    public String closeButtonImageUrl;

    /**
     * Private and read only through fullScreen(), which is true only when the value is exactly 1.
     */
    private int openFullScreen;

    public boolean fullScreen() {
        return openFullScreen == 1;
    }

    /**
     * Read only through canCancelByClickOutSide(); as with the other flags, only 1 enables it.
     */
    private int tapBackgroundClose;
    public boolean canCancelByClickOutSide() {
        return tapBackgroundClose == 1;
    }

    public int openAfterLoad;



    /**
     * Cells of the popup in list order; each holds its own sub-items.
     */
    public List<AdItem> cells;

    public boolean showCloseBtn(){
        return showCloseButton ==1;
    }

    /**
     * 本地关闭按钮Id
     * @return
     */
    public int getLocalCloseBtnResId() {
        // A white name gives the white icon and a black name the black one. Anything else,
        // including null or a remote URL, falls back to the white icon, so the result is only
        // meaningful when isRemoteCloseBtn is false.
        if (TextUtils.equals(closeButtonImageUrl, ICON_CLOSE_WHITE)) {
            return R.mipmap.ic_close_white;
        }else if (TextUtils.equals(closeButtonImageUrl, ICON_CLOSE_BLACK)){
            return R.mipmap.ic_close_black;
        }
        return R.mipmap.ic_close_white;
    }

    public boolean isRemoteCloseBtn(){
        // The non-short-circuit & evaluates all three tests, which is harmless because
        // TextUtils.equals and isEmpty accept null. The result is true only for a non-empty string
        // that matches neither fixed name; null, "" or either icon name give false.
        return !TextUtils.equals(closeButtonImageUrl,ICON_CLOSE_WHITE)&
                !TextUtils.equals(closeButtonImageUrl,ICON_CLOSE_BLACK)&
                !TextUtils.isEmpty(closeButtonImageUrl);
    }

    /**
     * One cell of the popup: its type, its height and the sub-items it holds.
     */
    public static class AdItem implements Serializable {
        public int type;
        public int height;
        public List<AdSubItem> items;

    }

    public static class AdSubItem implements Serializable{
        public int action;
        public String imageUrl;
        public String jumpUrl;
        public AdParameter para;

        /**
         * 是否是本地图片
         * @return
         */
        public boolean isLocalImg(){
            // True only for the seven fixed image names declared at the top of the class; a null
            // or unmatched imageUrl gives false.
            return TextUtils.equals(imageUrl,IMG_CONGRATULATION)
                    ||TextUtils.equals(imageUrl,IMG_LOTTERY)
                    ||TextUtils.equals(imageUrl,IMG_RECEIVE)
                    ||TextUtils.equals(imageUrl,IMG_FEEDBACK1)
                    ||TextUtils.equals(imageUrl,IMG_FEEDBACK2)
                    ||TextUtils.equals(imageUrl,IMG_FEEDBACK3)
                    ||TextUtils.equals(imageUrl,IMG_FEEDBACK4);
        }

        /**
         * 本地图片Id
         * @return
         */
        public int getLocalImageResId(){
            // Checks the same seven names as isLocalImg and returns 0 when none matches, so a new
            // local image must be added to both methods.
            if (TextUtils.equals(imageUrl,IMG_CONGRATULATION)){
                return R.mipmap.img_congratulation;
            }else if (TextUtils.equals(imageUrl,IMG_LOTTERY)){
                return R.mipmap.img_lottery;
            }else if (TextUtils.equals(imageUrl,IMG_RECEIVE)){
                return R.mipmap.img_receive;
            }else if (TextUtils.equals(imageUrl,IMG_FEEDBACK1)){
                return R.mipmap.img_feedback1;
            }else if (TextUtils.equals(imageUrl,IMG_FEEDBACK2)){
                return R.mipmap.img_feedback2;
            }else if (TextUtils.equals(imageUrl,IMG_FEEDBACK3)){
                return R.mipmap.img_feedback3;
            }else if (TextUtils.equals(imageUrl,IMG_FEEDBACK4)){
                return R.mipmap.img_feedback4;
            }
            return 0;
        }
    }

    /**
     * Optional extra data for a sub-item, with a nested paraValue for further values.
     */
    public static class AdParameter implements Serializable{
        public int pE;
        public String title;
        public String url;
        public String ticket;
        public AdParaValue paraValue;

    }

    /**
     * Plain value holder; any field not present in the source data stays null or 0.
     */
    public static class AdParaValue implements Serializable{
        public String uid;
        public String fid;
        public String tradeType;
        public int oT;
        public String rid;
        public String tid;
        public String unifyJump;
        public String url;

        public String icon;
        public String title;
        public String entry;

        public String shouldShare;
        public int opt;

    }

}
