/*
 * Serializable data holder for one banner entry: an int type code, a description, image and jump
 * URLs, feed, room, topic and banner ids, an opt value, a unified jump string and an optional
 * AwardShare with share texts. It has no logic beyond getters and setters, and an AwardShare is
 * attached whole through setAwardShare.
 */
package com.zalvotec.bean;

import java.io.Serializable;

public class Banner implements Serializable{
	
	/**
	 * Two int codes declared here; setType stores any int, and nothing in this class checks type
	 * against them.
	 */
	public final static int TYPE_WINNER = 1;
	public final static int TYPE_TOPIC = 2;
	
	private int type;
	/** 描述 */
	private String desc;
	/** 广告图 **/
	private String imgUrl;
	/** 跳转url **/
	private String jmpUrl;
	
	private String feedId;
	
	/**
	 * AwardShare implements Serializable, so default serialization of a Banner can include a
	 * non-null value here.
	 */
	private AwardShare awardShare;
	
	private String roomId;
	
	private String topicId;
	
	private String bannerId;
	
	private int opt;
	
	/**
	 * Kept as a plain string; this class does not parse or check it.
	 */
	private String unifyJump;
	
	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public void setImgUrl(String url){
		this.imgUrl = url;
	}
	
	public String getImgUrl(){
		return imgUrl;
	}
	
	public void setJmpUrl(String url){
		this.jmpUrl = url;
	}
	
	public String getJmpUrl(){
		return jmpUrl;
	}
	
	public void setOpt(int opt){
		this.opt = opt;
	}
	
	public int getOpt(){
		return opt;
	}

	public AwardShare getAwardShare() {
		return awardShare;
	}

	public void setAwardShare(AwardShare awardShare) {
		this.awardShare = awardShare;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getBannerId() {
		return bannerId;
	}

	public String getUnifyJump() {
		return unifyJump;
	}

	public void setUnifyJump(String unifyJump) {
		this.unifyJump = unifyJump;
	}

	/**
	 * Share link, title, description, id, button title and image grouped in one serializable
	 * object held by Banner.
	 */
	public static class AwardShare implements Serializable {
		private String shareUrl;
		private String shareTitle;
		private String shareDesc;
		private String shareId;
		private String shareButtonTitle;
		private String shareImg;

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getShareDesc() {
			return shareDesc;
		}

		public void setShareDesc(String shareDesc) {
			this.shareDesc = shareDesc;
		}

		public String getShareId() {
			return shareId;
		}

		public void setShareId(String shareId) {
			this.shareId = shareId;
		}

		public String getShareButtonTitle() {
			return shareButtonTitle;
		}

		public void setShareButtonTitle(String shareButtonTitle) {
			this.shareButtonTitle = shareButtonTitle;
		}

		public String getShareImg() {
			return shareImg;
		}

		public void setShareImg(String shareImg) {
			this.shareImg = shareImg;
		}
	}
}
