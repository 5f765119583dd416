/*
 * Response model for the profile page. It holds the user's summary, many jump URLs, on/off flags
 * stored as strings, and a list of dynamic items keyed by item id. Nested types are plain field
 * holders with no behaviour. Its HarvestBean is also used by ProfileGetMySelfPage.
 */
package com.zalvotec.bean;

import java.util.List;

public class ProfileMyselfInfo {

	public MySelfInfo myselfInfo;
	public String shopJumpUrl;//等级可以跳转的shop页面链接
	public String settingJumpUrl;//设置页面链接
	public String inviteJumpUrl; //分享推广推荐页面链接
	public String bindingAccountJumpUrl;//绑定手机页面链接
	public String feedbackJumpUrl; //意见反馈页面链接
	public String helperJumpUrl; //帮助中心页面链接
	public String playJumpUrl; //玩法中心页面链接
	public String puzzleJumpUrl; //快速入门web端跳转链接
	public AppRecommend appRecommend; //app推荐
	public String isAppRecommend; //是否开启app推荐，1是开启，0是关闭
	/**
	 * Typed as AppRecommend rather than String, so this value is an object with icon, link and
	 * describe, not a bare URL.
	 */
	public AppRecommend bubbleJumpUrl; //气泡引导
	public String isBubble; //是否开启气泡引导，1是开启，0是关闭
	public String isGuess; //是否开启新的有人画我猜，1是开启，0是关闭
	public String guessJumpUrl; //新的有人画我猜web端跳转链接
	public String realnameJumpUrl; //实名认证web端跳转链接
	public String isRealname; //是否开启实名认证，1是开启，0是关闭

	public RealNameBean realname;
	public String gradeJumpUrl;//平民等级跳转L链接
	public List<ItemBean> items; //我的页面动态item列表
	public String isHelp; //是否展示新的帮助中心，1是展示，0是不展示

	public static class AppRecommend {
		public String icon; //图片链接
		public String link; //跳转链接
		public String describe; //描述文字
	}

	public static class RealNameBean {
		public String msg;//实名认证提示文本
		public String url;//实名认证跳转
	}

	public static class MySelfInfo {
		public String uid;
		public String username;
		public String iconImg;
		public String iconImgLarge;
		public String score;
		public String level;
		public String updateNeedScore;
		public String levelDiffScore;
		/**
		 * HarvestBean entries carry a description, a count as text, a button label and a jump URL.
		 */
		public List<HarvestBean> harvest;
	}

	public static class HarvestBean{
		public String desc;
		public String num;
		public String buttonName;
		public String jumpUrl;
	}

	/**
	 * Links one dynamic item, by itemId, to its tag image URL and its red-dot id.
	 */
	public static class ItemBean {
		public String itemId; //item的id
		public String tagUrl; //tag标签链接
		public int redDotId; //红点Id
	}
}
