/*
 * Lists hot comments, each drawn by a CommentContentLayout that receives the comment and its
 * position. The caller sets the list with setComments and registers like, reply and long-click
 * listeners on the adapter. Each bind wires fresh callbacks on the row's layout, and those
 * callbacks forward to whichever adapter listener is set at click time. A listener can therefore
 * be set before or after the rows appear. Rows also hide the top divider and the all-comments
 * block, show a heat flag on flagged comments, and load the author's avatar as a circle.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.listener.OnCommentLongClickListener;
import com.zalvotec.who.feed.widget.CommentContentLayout;

import java.util.ArrayList;

public class HotCommListAdapter extends RecyclerView.Adapter<HotCommListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getComments returns this same list, and getItemCount treats
     * null as empty.
     */
    private ArrayList<CommentModel> comments;
    private Context context;

    private OnCommentLongClickListener longClickListener;
    private CommentContentLayout.OnLikeCommentListener likeListener;
    private CommentContentLayout.OnReplyListener replyListener;

    public HotCommListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public ArrayList<CommentModel> getComments() {
        return comments;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.contentLayout.setCommentPositon(position);
        holder.contentLayout.setCommentData(comments.get(position));

        final View topLine = holder.contentLayout.findViewById(R.id.divider_top);

        LinearLayout linearLayout = holder.contentLayout.findViewById(R.id.feed_all_comm);

        final ImageView headFlag = holder.contentLayout.findViewById(R.id.head_flag);
        // Both branches set visibility because rows are recycled, and a reused row would otherwise
        // keep the flag of its previous comment. Only a heatFlag of exactly 1 shows the flag.
        if (comments.get(position).heatFlag == 1) {
            headFlag.setVisibility(View.VISIBLE);
        } else {
            headFlag.setVisibility(View.GONE);
        }

        // Forwards the comment at the bound position from this adapter's list, not the comment
        // argument handed to the callback.
        holder.contentLayout.setOnLikeCommListener(new CommentContentLayout.OnLikeCommentListener() {
            @Override
            public void onLikeComment(CommentModel comment, boolean isLike) {
                if (likeListener != null) {
                    likeListener.onLikeComment(comments.get(position), isLike);
                }
            }
        });

        holder.contentLayout.setOnReplyListener(new CommentContentLayout.OnReplyListener() {
            @Override
            public void onReply(CommentModel comment) {
                if (replyListener != null) {
                    replyListener.onReply(comment);
                }
            }
        });
        // The outer listener takes two extra leading arguments; this list always passes -1 and
        // null for them, followed by the comment's position and model.
        holder.contentLayout.setOnCommentLongClickListener(new CommentContentLayout.OnCommentLongClickListener() {
            @Override
            public void onCommentLongClick(int commentPosition, CommentModel comment) {
                if (longClickListener != null) {
                    longClickListener.onCommentLongClick(-1, null, commentPosition, comment);
                }
            }
        });

        // Both views are hidden on every row of this list.
        topLine.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);

        ImageView icon = holder.contentLayout.findViewById(R.id.icon);
        // The avatar view may be absent from the layout, so loading is skipped when the lookup
        // returns null.
        if (icon != null) {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, comments.get(position).userIcon, icon);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout params on the XML root take
        // effect.
        View view = LayoutInflater.from(context).inflate(R.layout.m_feed_hot_comm_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setLongClickListener(OnCommentLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setLikeListener(CommentContentLayout.OnLikeCommentListener listener) {
        this.likeListener = listener;
    }

    public void setReplyListener(CommentContentLayout.OnReplyListener listener) {
        this.replyListener = listener;
    }

    public void setComments(ArrayList<CommentModel> data) {
        comments = data;
        notifyDataSetChanged();
    }

    /**
     * Only contentLayout is read when binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        ImageView icon;
        TextView time;
        CommentContentLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            icon = itemView.findViewById(R.id.icon);
            time = itemView.findViewById(R.id.time);
            contentLayout = itemView.findViewById(R.id.m_hot_comm_item);
        }
    }
}
