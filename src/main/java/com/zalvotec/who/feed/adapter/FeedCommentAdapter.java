/*
 * Lists comments in a RecyclerView in which each row is a CommentContentLayout built in code and
 * filled through setCommentData. setComments keeps the given list reference itself and redraws
 * every row; a null list shows nothing.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.widget.CommentContentLayout;

import java.util.List;

public class FeedCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommentModel> comments;

    public FeedCommentAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<CommentModel> data) {
        this.comments = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the model at this position, so comments must be non-null whenever the count is
        // above zero. Every position returns the default view type, so all rows share one holder
        // pool.
        CommentModel model = comments.get(position);
        if (model.isHotComm) {

        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always uses the layout itself as itemView.
        CommentContentLayout layout = (CommentContentLayout) holder.itemView;
        layout.setCommentData(comments.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentContentLayout layout = new CommentContentLayout(context);
        RecyclerView.ViewHolder viewHolder = new CommViewHolder(layout);
        return viewHolder;
    }

    class CommViewHolder extends RecyclerView.ViewHolder {

        public CommViewHolder(View itemView) {
            super(itemView);
        }
    }
}
