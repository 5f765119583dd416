/*
 * Wraps one user's prop details. The count is held as text, while the batch-buy limit is an int.
 */
package com.zalvotec.bean;

/**
 * 道具信息实体类
 */
public class PropInfo {

	public UserPropInfo userPropInfo;

	public static class UserPropInfo {
		public String name;
		public String desc;
		public String propDesc;
		public String count; //道具数量
		public int maxBatchBuyNum; //最大可批量购买数
		public String imgUrl;
	}

}
