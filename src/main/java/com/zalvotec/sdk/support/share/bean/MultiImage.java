/*
 * Serializable holder for a feed entry's images, kept as a list of ImageModel.
 */
package com.zalvotec.sdk.support.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiImage implements Serializable {

	public ArrayList<ImageModel> imageList;

	public class ImageInfo{
		public String iconImg; //缩略图
		public String iconImgLarge; //大图
	}
}
