/*
 * Holds one barrage with its text, colors, images and title styling, plus a nested Title that
 * decides how its prefix and suffix images are laid out. Localized text and titles sit in the
 * private Language holder, and the static parse copies the entry for the current app language into
 * message and titleList. Those two fields therefore match the language only after parse has run.
 * Title prefers its new icon and font fields over the old ones, and syncTitleShowType caches its
 * result in showType.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

//解析弹幕数据
public class Danmu
{
    public static final int STYLE_VERTICAL = 0;//竖屏弹幕
    public static final int STYLE_HORIZONTAL = 1;//横屏弹幕
    public static final int TYPE_ROOM = 0;//房间弹幕
    public static final int TYPE_GLOBAL = 1;//广播弹幕

    /**
     * The V1 constants describe layouts built from the old icon fields and the V2 constants
     * describe layouts from the new ones; showType holds whichever one was resolved.
     */
    public static class Title{
        public static final int TYPE_ERROR = -1;
        public static final int TYPE_V1_ALL = 1;//老的前后头衔都有 前头衔左对齐 后头衔背景铺底
        public static final int TYPE_V1_LEFT = 2;//仅有老头衔 左对齐
        public static final int TYPE_V1_BG = 3;//仅有老头衔 背景铺底
        public static final int TYPE_V2_ALL = 11;//新的前端左对齐,后端全覆盖
        public static final int TYPE_V2_LEFT = 12;//仅有新头衔 左对齐
        public static final int TYPE_V2_BG = 13;//仅有新头衔 背景铺底
        public String content;
        public String fontColor;//文字颜色
        public String prefixIcon;//前头衔
        public Bitmap prefixIconDr;
        public String suffixIcon;//后头衔
        public Bitmap suffixIconDr;
        public int fontSize;//老字段，文字大小
        public String prefixIconNew;//新字段，前头衔
        public String suffixIconNew;//新字段，后头衔
        public int showType;//分类展示

        //获取新的分类展示
        public int syncTitleShowType(){
            // A nonzero showType is returned as is, so a value set by the server, or one computed
            // earlier, wins. Later changes to the icon fields are not seen unless showType is
            // reset to 0.
            if(showType != 0)return showType;
            // Starts at TYPE_ERROR, which stays when no icon is set; because -1 is nonzero, later
            // calls return it without checking the icons again.
            showType = -1;

            // New icons are checked before old ones, so any new icon hides the old pair, e.g.
            // prefixIconNew set with both old icons set gives TYPE_V2_LEFT (12), not TYPE_V1_ALL
            // (1).
            if(!TextUtils.isEmpty(prefixIconNew) && !TextUtils.isEmpty(suffixIconNew)){
                //新头衔都有
                showType = TYPE_V2_ALL;
            }else if(!TextUtils.isEmpty(prefixIconNew)){
                //仅有新前头衔
                showType = TYPE_V2_LEFT;
            }else if(!TextUtils.isEmpty(suffixIconNew)){
                //仅有新后头衔
                showType = TYPE_V2_BG;
            }else if(!TextUtils.isEmpty(prefixIcon) && !TextUtils.isEmpty(suffixIcon)){
                //老的前后头衔都有
                showType = TYPE_V1_ALL;
            }else if(!TextUtils.isEmpty(prefixIcon)){
                //仅有老头衔
                showType = TYPE_V1_LEFT;
            }else if(!TextUtils.isEmpty(suffixIcon)){
                //仅有老后头衔
                showType = TYPE_V1_BG;
            }

            return showType;
        }

        public int fontSizeNew;//新的字段，文字大小

        //获取头衔字体大小
        public int getTitleFontSize(){
            // Zero or a negative value falls back to the old field, e.g. fontSizeNew 0 and
            // fontSize 14 gives 14.
            if(fontSizeNew > 0)return fontSizeNew;
            return fontSize;
        }

        /**
         * Uses the suffix icon as the background, new field first; the result is null when both
         * fields are null or empty, so callers must check it.
         */
        @Nullable
        public String getTitleBg(){
            if (!TextUtils.isEmpty(suffixIconNew)) {
                return suffixIconNew;
            } else if (!TextUtils.isEmpty(suffixIcon)) {
                return suffixIcon;
            }
            return null;
        }

        /**
         * Chooses independently of getTitleBg, so a new prefix and an old suffix can both be
         * returned, while syncTitleShowType reports TYPE_V2_LEFT for that same mix.
         */
        @Nullable
        public String getTitleIcon(){
            if (!TextUtils.isEmpty(prefixIconNew)) {
                return prefixIconNew;
            } else if (!TextUtils.isEmpty(prefixIcon)) {
                return prefixIcon;
            }
            return null;
        }
    }

    /**
     * Because this nested class is also named Language, its fields name the generic top-level
     * class in full. Only code inside Danmu can use this type.
     */
    private static class Language implements Serializable{
        public com.zalvotec.sdk.core.protocol.mqtt.bean.Language<String> message;
        public com.zalvotec.sdk.core.protocol.mqtt.bean.Language<List<Title>> titleList;
    }

    public String fromRoomId;
    public String giftId;//礼物弹幕 id
    public String toRoomId;
    public String luckyBagId; // 福袋 id
    public String barrageId; // 弹幕 id
    public String uid; //用户id
    public String toUid; //送礼人
    public int memberLevel;
    public String username; //用户名
    public String message; //弹幕内容，服务器返回的
    public String color; //弹幕文字颜色
    public String usernameColor; //用户名颜色
    public String backColor; //礼物弹幕背景颜色
    public List<String> backGroundColors; //渐变色
    public List<String> textColors; //字体渐变色
    public String avatarUrl;
    public Bitmap avatarBitmap; //用户头像
    public UserInfo.CharmInfo userCharmInfo; //魅力值
    public Bitmap headerDressBitmap; //装扮
    public Bitmap charmBitmap; //魅力值图标
    public int barrageType; // 显示类型 0 房间弹幕，1 全服弹幕
    public Bitmap vipBitmap; //VIP图标
    public List<Title> titleList;//进入房间提示
    public List<HeadDressBean> headDressList;//入场装扮
    public String showAvatar;//使用上面的头像url
    public String showUsername; //显示的用户名
    public boolean hasName;//是否显示用户名
    public int vipLevel;//vip等级
    public int position; //由gift 域条包转换过来的 0 左边，1 右边
    public float time; //显示时间后续看要不要
    public int size; //显示文字大小，服务器默认 1
    public int style = STYLE_VERTICAL; //显示风格，默认为竖屏弹幕
    public String userIcon;
    public Language language;

    public boolean isPlayer; //是否游戏中用户

    public String unifyJumpUrl;
    //isJumpInGame ：是否游戏内跳转：0为游戏外跳转，1为游戏内跳转
    public int isJumpInGame;
    //isJump：是否跳转：0为不跳转，1为跳转
    public int isJump;


    /**
     * Does nothing for a null danmu or a null language. A plain field is overwritten only when its
     * Language object is non-null, but get() can still return null. For example, with only zh
     * filled and the app language set to en, message becomes null.
     */
    public static void parse(Danmu danmu){
        if(danmu == null || danmu.language == null){
            return;
        }
        if(danmu.language.message != null){
            danmu.message = danmu.language.message.get();
        }
        if(danmu.language.titleList != null){
            danmu.titleList = danmu.language.titleList.get();
        }
    }

    public boolean hasCharm(){
        return userCharmInfo != null && !TextUtils.isEmpty(userCharmInfo.getIcon()) && userCharmInfo.getLevel() > 0;
    }

    /**
     * Only the first element is checked, so a list whose first entry is non-null passes even if
     * later entries are null.
     */
    public boolean hasTitleList(){
        return this.titleList != null && this.titleList.size() > 0 && this.titleList.get(0) != null;
    }
}
