/*
 * Serializable data holder for a battle game match, with top-level message, id and status fields
 * plus nested teammate and opponent profiles. Each profile carries its own list of recently played
 * games, and Ext holds a single subtype number. Opponent repeats the Teammate fields and adds two
 * ladder fields. Every nested class implements Serializable, which Java serialization of the whole
 * bean requires.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import java.io.Serializable;
import java.util.List;

public class BattleGameOpponentBean implements Serializable
{
	public String tipMsg;
	public long chId;
	public String sid;
	public String hiMsg;
	public int gameType;
	public String teamId;
	public boolean isTimeOut;
	public String distanceMsg;
	public String distanceTip;
	public String addFriendTip;
	public Teammate teammate;
	public Opponent opponent;
	public Ext ext;
	public int type;//游戏渠道 1为app，2小程序

	public static class Opponent implements Serializable{
		public String uid ;
		public int vipLevel ;
		public String flower ;
		public long money ;
		public int isFriend ;
		public String ladderLevelNameDetail ;
		public String ladderScore ;
		public String name ;
		public String iconImgLarge ;
		public String avatarUrl ;
		public int level ;
		public String location ;
		public int gameLevel ;
		public int state ;
		public int sex ;
		public List<LatelyPlayGames> latelyPlayGames ;
	}

	public static class Teammate implements Serializable{
		public String uid ;
		public int vipLevel ;
		public String flower ;
		public long money ;
		public int isFriend ;
		public String name ;
		public String iconImgLarge ;
		public String avatarUrl ;
		public int level ;
		public String location ;
		public int gameLevel ;
		public int state ;
		public int sex ;
		public List<LatelyPlayGames> latelyPlayGames ;
	}

	public static class LatelyPlayGames implements Serializable{
		public String gameName ;
		/**
		 * Here gameType is a String, unlike the int gameType on the outer bean, so the two cannot
		 * be compared directly.
		 */
		public String gameType ;
		public String title ;
		public long timeout ;
		public int teamType ;
		public String themeUrl ;
	}

	public static class Ext implements Serializable{
		public int subType;
	}
}
