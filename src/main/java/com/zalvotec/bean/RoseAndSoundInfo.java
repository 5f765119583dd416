/*
 * Payload for a room command that sends a rose or plays a sound. It names a sender and a target,
 * an animation style, and a list of rose audio clips.
 */
package com.zalvotec.bean;

import java.util.ArrayList;

public class RoseAndSoundInfo {

	/**
	 * These three constants are consecutive codes, 1107 to 1109.
	 */
	public static final int SEND_ROSE = 1107;
	public static final int ADD_FRIEND = 1108;
	public static final int PLAY_SOUND = 1109;
	public String roomId;
	public int cmd; //区分是什么指令 1 = 选人唱歌,2 = 摇骰子，3 = 选小盲注位置
	public String command; //指令
	public String uid; //谁转的玫瑰或声音
	public String toUid;
	public String toUsername;
	public String toUserAvatar;
	public String musicSource;
	public int animationStyle; //动画风格，0=原来的简单动画，1=新动画，2=600*800动画，3=展示语音
	public int v;
	public int[] displayType; //展示样式
	public ArrayList<RoseInfo> roseInfoList; //可随机播放送玫瑰音频链接

	public static class RoseInfo {
		public int birthrate; //送玫瑰音频播放几率
		public String fileName;
		/**
		 * roseCount and duration are package-private, so code outside com.zalvotec.bean cannot
		 * read them directly.
		 */
		int roseCount; //玫瑰数量，单次播放建议为1
		int duration; //音频播放时间，单次建议为5000
	}
}
