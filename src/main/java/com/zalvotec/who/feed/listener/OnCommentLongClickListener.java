/*
 * Callback for a long press on a comment, passing the outer feed item and the inner comment along
 * with their list positions.
 */
package com.zalvotec.who.feed.listener;

import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;

public interface OnCommentLongClickListener {

    /**
     * 评论内容长按监听
     * @param position 对应外部列表的位置
     * @param commentPosition 对应内部列表的位置
     */
    public void onCommentLongClick(int position, FeedModel itemData, int commentPosition, CommentModel commentItemData);
}
