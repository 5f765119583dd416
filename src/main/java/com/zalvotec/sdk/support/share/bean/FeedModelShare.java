/*
 * Serializable data holder for a feed entry being shared; Gson maps the JSON "feed_type" key onto
 * feedType. getFeedType turns that raw integer into a FEEDTYPE constant, and getContent picks
 * which text to show. Nested types hold the video, paint and user parts of the entry.
 */
package com.zalvotec.sdk.support.share.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;

public class FeedModelShare implements Serializable {

	public String icon;

	public String username;

	public String uid;

	public String url;

	public String userIcon;

	public String title;

	public String desc;

	public String id;

	public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;

	@SerializedName("feed_type")
	public int feedType;

	public ImageModel imageInfo;

	public MultiImage multiImage;

	public String message;

	public String signature;

	public VideoInfo videoInfo;

	public PaintInfo paintInfo;

	/**
	 * 消息类型
	 */
	public static enum FEEDTYPE {
		STATE(0),// 状态
		IMAGE(1),// 图片动态
		SYSTEM(2),// 系统通知
		LOTTERY(3),// 抽奖
		RECOMMEND(4),// 推荐
		WEB(5),// htmlpage
		PAINT(6),//画板
		VIDEO(7), //视频
		NEW_PAINT(8),// 新画板
		BADGE(9),// 徽章
		MULTIIMAGE(10),
		VOICE(12),//语音
		TOPIC(14),//话题动态
		RECUSER(15),//用户推荐
		GROUP(16),//群组
		BROADCAST(9999), //播报
		HEADER_NEW_CONTENT(9000),
		CLICK_REFRESH(9001),
		HOT_TAG(9010),
		NEARFEED(9011),
		ATTENTION_TOPIC(711),
		EMPTY_FEED(9012),
		FOOT_FEED(9013),
		AD_VOICE_ROOM(22);//1v1广告图


		/**
		 * The code each constant carries; getFeedType does not read it.
		 */
		int value;

		FEEDTYPE(int value) {
			this.value = value;
		}
	}




	/**
	 * Falls back to signature when message is null or empty. Example: message "" and signature
	 * "hi" gives "hi".
	 */
	public String getContent() {
		return TextUtils.isEmpty(message) ? signature : message;
	}

	/**
	 * Maps by the literal numbers in the switch, not by the enum's value field, so a new constant
	 * needs its own case here as well. Codes with no case, such as 11, 13 or 9002, give STATE.
	 */
	public FEEDTYPE getFeedType(){
		switch (feedType) {
			case 0:
				return FEEDTYPE.STATE;
			case 1:
				return FEEDTYPE.IMAGE;
			case 2:
				return FEEDTYPE.SYSTEM;
			case 3:
				return FEEDTYPE.LOTTERY;
			case 4:
				return FEEDTYPE.RECOMMEND;
			case 5:
				return FEEDTYPE.WEB;
			case 6:
				return FEEDTYPE.PAINT;
			case 7:
				return FEEDTYPE.VIDEO;
			case 8:
				return FEEDTYPE.NEW_PAINT;
			case 9:
				return FEEDTYPE.BADGE;
			case 10:
				return FEEDTYPE.MULTIIMAGE;
			case 12:
				return FEEDTYPE.VOICE;
			case 14:
				return FEEDTYPE.TOPIC;
			case 15:
				return FEEDTYPE.RECUSER;
			case 16:
				return FEEDTYPE.GROUP;
			case 22:
				return FEEDTYPE.AD_VOICE_ROOM;
			case 9999:
				return FEEDTYPE.BROADCAST;
			case 9000:
				return FEEDTYPE.HEADER_NEW_CONTENT;
			case 9001:
				return FEEDTYPE.CLICK_REFRESH;
			case 9010:
				return FEEDTYPE.HOT_TAG;
			case 9011:
				return FEEDTYPE.NEARFEED;
			case 711:
				return FEEDTYPE.ATTENTION_TOPIC;
			case 9012:
				return FEEDTYPE.EMPTY_FEED;
			case 9013:
				return FEEDTYPE.FOOT_FEED;
		}
		return FEEDTYPE.STATE;

	}

	public static class VideoInfo implements Serializable{
		public String videoImageUrl;
		public String videoPlayUrl;
	}

	public static class PaintInfo implements Serializable{
		public String paintId;
		public String username;
		public String shareUrl;
	}

	public static class User implements Serializable{
		public String uid;
		public String userName;
	}
}
