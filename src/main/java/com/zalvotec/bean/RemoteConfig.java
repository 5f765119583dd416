package com.zalvotec.bean;

import java.io.Serializable;

/**
 * 远程配置类
 */
public class RemoteConfig implements Serializable {
    /**
     * Remote switches. The class and every nested type implement Serializable, so the whole config
     * can go through Java serialization; a field of a new nested type needs the same.
     */
    public int appreview;
    /**
     * Field initializer: stays 1000 when nothing overwrites it, unlike the other ints, which start
     * at 0.
     */
    public int advDelay = 1000;

    public int mineDetailHide; //我的主页隐藏
    public int msgAddFriendHide; //消息主页添加好友隐藏
    public int msgChatHide;
    public int msgJudgeHide;
    public int youDrawMeGuessHide; //有趣模块下的你画我猜隐藏
    public int homeDiaMondAndGoldHide; //大厅左上角金币钻石信息隐藏

    public String billboardHelpUrl;
    public String blindDateHelpUrl;
    public String avatarCarUrl;
    public String giftHelpUrl;
    public String donateSubjectUrl;
    public String sincereHelpUrl;

    public int autoDlType; // 自动下载类型
    public int ugcaction; //ugc点击到详情
    public int shineRankSwitch;//发现升级开启光芒排行榜开关:1-开，0-关，默认。   老版本没有的话不显示
    /**
     * Uses 1 for yes and 2 for no, unlike the 1/0 switches elsewhere here, so 0 means neither.
     */
    public int autoDlOpen; //自动下载开关 1：是 2：否
    public int notAutoDl;
    public String shopUrl; // 商城
    public String intimacyDetailUrl; // 亲密值详情
    public String intimacyRelationsUrl; // 亲密榜
    public String intimacyDetailUrlNew;
    public String bubbleUrl; // 动态气泡web
    public String giftBusinessOfWebShop; // 老股东商城的商业化配置
    public String titleBriefUrl;
    public String buyHouse; //买房入口
    public String renewHouse; //续费入口
    public String faqAddress; //faq-web
    public String faqSlave; //faq-slave
    public int homeRefreshInterval; //首页刷新间隔
    public String mineIdChange;//我的页面id修改
    public String feedCard; //feed推荐卡片s配置

    public String memberLevelIcon;   //普通会员前缀
    public String memberIcon;     //会员等级前缀
    public String memberJumpUrl;    //会员等级跳转

    public String staticMemberLevelIcon;   //普通会员等级图标
    public String staticSmallMemberLevelIcon; //更小一点的普通会员等级图标
    public String dispatchResource;

    public String weekStarUrl;

    /**
     * Starts at 1, not 0, when unset.
     */
    public int createLiveRoomType = 1; //创建语音房新的类型

    public String slaveHintUrl;//slave人气提醒

    public String broadcastConfig;  //锁屏内使用配置
    public String inviteFriends;

    /*
    * 赠送玫瑰的文案
    * 0：语音留影 1：秀才出门叫我看天下 2：活动期间，送五个以上玫瑰给女生将会收到对方私信， 也有机会在星期五与美女同飞苏黎世
    * 3：“我嘞个去 机会抓紧”  4：“机会假的 玫瑰真的”
    * */
    public String sendRoseHint;
    public String shareText; //  分享文案
    public String shareText2; //  分享文案2
    public int shareURLType;// 分享token0或1
    public int thinkEmoji;// emoji表情
    public String helpPageUrl; // 帮助中心的页面链接
    public int gameShareFbMsg; // fb分享开关
    public String barrageScenes;  //弹幕全屏生效配置

    public String broadcastDoubleHit;//连击礼物logo图片配置
    public int dragon;              //龙roomlist入口配置
    public int caicai;              //才才roomlist入口配置
    public int intimacy;            //是否开放亲密度
    public int intimacyAddRelation; //亲密度是否增加关系等级:1-增加。0-不增加，默认
    public String gameBarrageWhiteConf;    //弹幕白名单
    public int memShow; //是否显示关系榜单
    /**
     * GameConf.openMiniGame is a separate field with the same name, and the two can hold different
     * values.
     */
    public int openMiniGame; //小游戏,新版游戏广场, 聊听耳朵
    public int aliPayEnabled;
    public String squareConfig;
    public AudioConf audioConf;

    public int lotteryBetOpenShare; //博饼游戏结算页是否有分享到TwitterFB

    public GameConf gameConf; //游戏配置

    public String audioRecFormat; //语音压缩格式

    public int groupChatMatch;

    public int sendTopicLevel; //发布语音主题需家族等级
    public int openPublishLottery; //是否开启发布抽奖开关，0关闭，1开启
    public int isUserCharmOpen; //是否开启用户魅力排行榜，0关闭，1开启
    public int isUploadMqttLog; //是否开启Mqtt日志上传 0关闭，1开启
    /**
     * Several configs here, such as functionSwitchBean, squareConfig, feedCard and
     * broadcastConfig, are kept as raw strings rather than typed objects.
     */
    public String functionSwitchBean;

    public int recommendPool;   //语音房推荐池开关

    public String gameFeedConfig; //游戏广场表情连发

    public String anonymousMailPrice; //匿名漂流瓶价格

    public int playSaveFrequencyTime; //创建语音房后9分钟内送礼数量与送礼频次

    public int shortcutPayIsOpen; //快速支付开关

    public Logout exit;

    public int quickCollectBonusConfig; //快速领取红包的开关：1 打开 0 关闭

    public static class Logout implements Serializable {
        public String title;
        public int click;
        public String desc;
    }

    public static class GameConf implements Serializable {
        /**
         * Package-private, unlike the other fields in this file.
         */
        int openMiniGame;
    }

    public static class AudioConf implements Serializable {
        public String labelUrl; //发音标签web
        public int requireTopic; //发音创建主题

        public int allowSquare; //发音可下发广场

        public int allowFriend; //发音可下发关注栏

        public int ugcMaxLength; //发音语音主体最大长度

        public int commentMaxLength; //发音评论最大长度

    }
}
