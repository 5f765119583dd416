/*
 * Binds comment rows on a feed detail page. Each row is an item_comment_detail layout whose
 * CommentContentLayout receives the feed, the position, the type and a source label derived from
 * pageName. Hot comments are expected first in the bound data: row 0 gets a section title chosen
 * by whether hotComments is non-empty, the row at hotComments.size() starts the all-comments
 * section, and the last hot row links to FeedHotCommListActivity when hasMoreHotComm is 1. Reply,
 * long-click and like events from each row are forwarded to the adapter's listeners. convert reads
 * the set fields at bind time, so the setters must run before binding.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.WBLogConstantUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.FeedHotCommListActivity;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.listener.OnCommentLongClickListener;
import com.zalvotec.who.feed.widget.CommentContentLayout;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FeedDetailAdapter extends BaseAdapter<CommentModel> {

    private List<CommentModel> hotComments;

    private CommentContentLayout.OnReplyListener replyListener;
    private OnCommentLongClickListener longClickListener;
    private CommentContentLayout.OnLikeCommentListener likeListener;

    private boolean isDetail = false; // 是否为动态详情页面
    private FeedModel feedModel;
    /**
     * Only the value 1 turns on the more-hot-comments link.
     */
    private int hasMoreHotComm;
    private String pageName;    //上报神策用
    private String buttonName;
    /**
     * The constructor always overwrites this default; it is passed to each row through setType.
     */
    private int type = 2;

    public FeedDetailAdapter(Context context, boolean inDetail, int type) {
        super(context);
        this.isDetail = inDetail;
        this.type = type;
        CrashLogUtil.logCallInfo("[FeedDetailAdapter]:onCreateViewHolder:" + this);
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Only logs the view type and feed id; the holder is returned unchanged either way.
        if (holder.itemView.getParent() != null) {
            CrashLogUtil.logCallInfo("[FeedDetailAdapter]:onCreateViewHolder:" + this + " > itemView.getParent() != null");
            CrashLogUtil.logCallInfo("[FeedDetailAdapter]:onCreateViewHolder:" + this + " > viewType=" + viewType);
            FeedModelShare feedModel = this.feedModel;
            CrashLogUtil.logCallInfo("[FeedDetailAdapter]:onCreateViewHolder:" + this + " > feedId=" + (feedModel == null ? "" : feedModel.id));
            // Logs code 100 with the feed id, or an empty string when no feed is set.
            WBLogger.logCustom(2, "feed", WBLogConstantUtils.codeMsgToJson(100, feedModel == null ? "" : feedModel.id), Policy.POLICY_FULL);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CommentModel item, final int position) {
        CommentContentLayout commentLayout = (CommentContentLayout) holder.findView(R.id.comment_layout);
        commentLayout.setType(type);
        commentLayout.setCommentPositon(position);
        commentLayout.setFeedModel(feedModel);
        commentLayout.setCommentData(item);

        String source = "";
        // The pageName checks are needed because getPageCategory switches on it. Example:
        // "tag_new" maps to "tag", giving topicDetail, while "self_profile" maps to "profile" and
        // leaves source empty.
        if (pageName != null && getPageCategory().contains("square")) {
            source = "squareDetail";
        } else if (pageName != null && getPageCategory().contains("moment")) {
            source = "feedDetail";
        } else if (pageName != null && getPageCategory().contains("tag")) {
            source = "topicDetail";
        } else if (pageName != null && getPageCategory().contains("moment")) {
            source = "topicDetail";
        }
        commentLayout.setSource(source);

        // These wrappers read the listener fields when an event fires, so a listener set after
        // binding still gets events, and a null listener drops them.
        commentLayout.setOnReplyListener(new CommentContentLayout.OnReplyListener() {
            @Override
            public void onReply(CommentModel model) {
                if (replyListener != null) {
                    replyListener.onReply(model);
                }
            }
        });
        commentLayout.setOnCommentLongClickListener(new CommentContentLayout.OnCommentLongClickListener() {
            @Override
            public void onCommentLongClick(int position, CommentModel model) {
                if (longClickListener != null) {
                    // Sends -1 and null for the first two arguments; the row's own position and
                    // comment pass through unchanged.
                    longClickListener.onCommentLongClick(-1, null, position, model);
                }
            }
        });
        commentLayout.setOnLikeCommListener(new CommentContentLayout.OnLikeCommentListener() {
            @Override
            public void onLikeComment(CommentModel model, boolean liked) {
                if (likeListener != null) {
                    likeListener.onLikeComment(model, liked);
                }
            }
        });
        ImageView icon = (ImageView) commentLayout.findViewById(R.id.icon);
        if (icon != null) {
            // The avatar loads only if the row layout has an icon view.
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(), item.userIcon, icon);
        }
        View divider = commentLayout.findViewById(R.id.divider_top);
        LinearLayout allCommlayout = (LinearLayout) commentLayout.findViewById(R.id.feed_all_comm);
        TextView commTitle = (TextView) commentLayout.findViewById(R.id.m_feed_comm_title);
        RelativeLayout moreComlayout = (RelativeLayout) commentLayout.findViewById(R.id.m_feed_more_comm);
		ImageView headFlag = (ImageView) commentLayout.findViewById(R.id.head_flag);
		// Unlike icon, these views are used without null checks, so item_comment_detail must
		// contain them. headFlag shows only on row 0, when that comment is heat-flagged and
		// hotComments is non-empty.
		if (item.heatFlag == 1) {
			if (position == 0) {
				if (hotComments != null && hotComments.size() > 0) {
					headFlag.setVisibility(View.VISIBLE);
				} else {
					headFlag.setVisibility(View.GONE);
				}
			} else {
				headFlag.setVisibility(View.GONE);
			}
		} else {
			headFlag.setVisibility(View.GONE);
		}

        // Example with three hot comments: row 0 gets the hot title (string 1690), row 3 gets the
        // all-comments title (1691), and rows 1, 2 and 4 onward hide the header block. Without hot
        // comments, row 0 takes the all-comments title.
        if (position == 0) {
            if (hotComments != null && hotComments.size() > 0) {
                divider.setVisibility(View.VISIBLE);
				allCommlayout.setVisibility(View.VISIBLE);
				commTitle.setText(R.string.m_biz_feed_str_auto_1690);
			} else {
				divider.setVisibility(View.VISIBLE);
				allCommlayout.setVisibility(View.VISIBLE);
				commTitle.setText(R.string.m_biz_feed_str_auto_1691);
				moreComlayout.setVisibility(View.GONE);
			}
		} else if (hotComments != null && hotComments.size() > 0 && position == hotComments.size()) {
			divider.setVisibility(View.VISIBLE);
			allCommlayout.setVisibility(View.VISIBLE);
			commTitle.setText(R.string.m_biz_feed_str_auto_1691);
			moreComlayout.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.GONE);
			allCommlayout.setVisibility(View.GONE);
			moreComlayout.setVisibility(View.GONE);
		}

        // This runs last, so it overrides any earlier visibility set for the link. hotComments
        // must be non-null whenever hasMoreHotComm is 1, or this line throws. Example: with three
        // hot comments the link shows on row 2.
        if (hasMoreHotComm == 1 && position == hotComments.size() - 1) {
            moreComlayout.setVisibility(View.VISIBLE);
            moreComlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // feedModel is read at click time and must be set by then. The whole model is
                    // passed on as the serializable "feed" extra.
                    SensorsAnalyticsUitl.feedClickPage(context, pageName, "more_hot_comment", feedModel.id);

                    Intent intent = new Intent(context, FeedHotCommListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feedModel);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            moreComlayout.setVisibility(View.GONE);
        }
    }

    protected String getPageCategory() {
        // A null pageName throws here, because a switch on a String calls hashCode. Unknown names
        // return an empty string.
        switch (pageName) {
            case "tag_new":
            case "tag_recommend":
                return "tag";
            case "moment":
                return "moment";
            case "square":
                return "square";
            case "other_profile":
            case "self_profile":
            case "friend_profile":
                return "profile";
        }
        return "";
    }



    @Override
    protected int getItemLayoutId(int viewType, CommentModel model) {
        // Every view type uses the same layout.
        return R.layout.item_comment_detail;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setOnReplyListener(CommentContentLayout.OnReplyListener listener) {
        this.replyListener = listener;
    }

    public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnLikeCommentListener(CommentContentLayout.OnLikeCommentListener listener) {
        this.likeListener = listener;
    }

    public void setHotComments(List<CommentModel> hotComm) {
        // Keeps the reference and uses only its size, so it should match the hot rows at the start
        // of the bound data.
        this.hotComments = hotComm;
    }

    public void setHasMoreHotComm(int hasMoreHotComm) {
        this.hasMoreHotComm = hasMoreHotComm;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
