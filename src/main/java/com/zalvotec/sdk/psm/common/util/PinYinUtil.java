/*
 * Sorts contact lists by the pinyin initial of each display name. Each sort method first stores a
 * key on every item, A to Z, or '#' for empty names and names whose converted text does not start
 * with a Latin letter. It then sorts with a comparator that puts '#' last and finally flags the
 * first item of each key group through setFirstKey. Lists are changed and sorted in place and also
 * returned.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 拼音转换
 * 
 */
public class PinYinUtil {


	/**
	 * 汉字转化为大写字母拼音的首字母
	 */
	public static char getPinyinInitial(String content) {
		// Content must be non-empty because the first character of the converted text is read
		// directly; it is uppercased but not checked against A to Z.
		String pinyin = Pinyin.toPinyin(content, "");
		return pinyin.toUpperCase().charAt(0);
	}

	/**
	 * 根据字母排序群成员
	 *
	 * @param groupMemeberList
	 * @return
	 */
	public static List<GroupMemeber> sortGroupMembers(List<GroupMemeber> groupMemeberList) {
		if (groupMemeberList != null && groupMemeberList.size() > 0) {
			//为每一个成员计算key
			if (groupMemeberList.get(0).getKey() == null) {
				for (GroupMemeber member : groupMemeberList) {
					String nickname = member.getNickname();
					if (!TextUtils.isEmpty(nickname)) {
						char firstChar = Pinyin.toPinyin(nickname, "").toUpperCase().charAt(0);
						if (firstChar >= 'A' && firstChar <= 'Z') {
							member.setKey(firstChar);
						} else {
							member.setKey('#');
						}
					} else {
						member.setKey('#');
					}
				}
			}

			// Collections.sort is stable, so members with the same key keep their incoming order.
			Collections.sort(groupMemeberList, new PinYinMemberComparator());

			//设置该成员是不是跟上一个成员不同字母
			char lastChar = '0';
			// The seed '0' matches no key, so the first member is always flagged; e.g. keys B, #,
			// A, B sort to A, B, B, # and get flags true, true, false, true.
			for (GroupMemeber patient : groupMemeberList) {
				if (patient.getKey() != lastChar) {
					lastChar = patient.getKey();
					patient.setFirstKey(true);
				} else {
					patient.setFirstKey(false);
				}
			}
		}
		return groupMemeberList;
	}

	public static class PinYinMemberComparator implements Comparator<GroupMemeber> {
		@Override
		public int compare(GroupMemeber o1, GroupMemeber o2) {
			// Letters order by char code and '#' sorts after every letter; two '#' items compare
			// equal.
			if (o1.getKey() == '#' && o2.getKey() == '#') {
				return 0;
			} else if (o2.getKey() == '#') {
				return -1;
			} else if (o1.getKey() == '#') {
				return 1;
			} else {
				return o1.getKey() - o2.getKey();
			}
		}
	}

	/**
	 * 根据字母排序好友
	 */
	public static List<Friend> sortFriends(List<Friend> friendsList) {
		if (friendsList != null && friendsList.size() > 0) {
			//为每一个成员计算key
			for (Friend friend : friendsList) {
				String nickname;
				// A non-empty remark takes precedence over the username.
				if (!TextUtils.isEmpty(friend.getRemark())) {
					nickname = friend.getRemark();
				} else {
					nickname = friend.getUsername();
				}
				if (!TextUtils.isEmpty(nickname)) {
					char firstChar = Pinyin.toPinyin(nickname, "").toUpperCase().charAt(0);
					if (firstChar >= 'A' && firstChar <= 'Z') {
						friend.setKey(firstChar);

						// Builds an acronym from the initials of the leading Chinese characters
						// and stops at the first other character, so two Chinese characters
						// followed by Latin letters yield two letters. A name starting with a
						// Latin letter builds nothing, and any acronym already on the friend
						// stays.
						StringBuilder stringBuilder = new StringBuilder();
						for (int i = 0; i < nickname.length(); i++){
							char c = nickname.charAt(i);
							if (!Pinyin.isChinese(c)) {
								break;
							}
							stringBuilder.append(Pinyin.toPinyin(c).toUpperCase().charAt(0));
						}

						if (!TextUtils.isEmpty(stringBuilder.toString())) {
							friend.setAcronym(stringBuilder.toString());
						}

					} else {
						friend.setKey('#');
					}
				} else {
					friend.setKey('#');
				}
			}

			// Unlike sortGroupMembers, keys are recomputed on every call; the flag pass below
			// works the same way.
			Collections.sort(friendsList, new PinYinComparator());

			//设置该成员是不是跟上一个成员不同字母
			char lastChar = '0';
			for (Friend patient : friendsList) {
				if (patient.getKey() != lastChar) {
					lastChar = patient.getKey();
					patient.setFirstKey(true);
				} else {
					patient.setFirstKey(false);
				}
			}
		}
		return friendsList;
	}

	/**
	 * Same ordering as PinYinMemberComparator, applied to Friend items.
	 */
	public static class PinYinComparator implements Comparator<Friend> {
		@Override
		public int compare(Friend o1, Friend o2) {
			if (o1.getKey() == '#' && o2.getKey() == '#') {
				return 0;
			} else if (o2.getKey() == '#') {
				return -1;
			} else if (o1.getKey() == '#') {
				return 1;
			} else {
				return o1.getKey() - o2.getKey();
			}
		}
	}
}
