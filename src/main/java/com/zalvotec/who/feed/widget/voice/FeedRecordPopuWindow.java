/*
 * Shows a feed post's text, single cover image and optional image list in a full-width popup whose
 * height is the screen height minus 300dp and the status bar height. The constructor inflates the
 * layout once and sets the size and a transparent background. The content is only filled in when
 * setFeedModel runs, which binds the model into that same view tree. A tap on the hide icon
 * dismisses the popup and then tells the registered FeedContentInvisibleListener, if there is one,
 * while extra images are listed by the nested ImageAdapter.
 */
package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.EmojiTextView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;

import java.util.List;

public class FeedRecordPopuWindow extends PopupWindow {
    private Context context;
    private View contentView;
    private RecyclerView contentRecycler;
    private FeedModel feedModel;
    /**
     * One instance is reused across binds and is attached to the text only when the post mentions
     * users, with the same color resource passed for both arguments.
     */
    private CommentMovementMethod movementMethod = new CommentMovementMethod(R.color.name_selector_color, R.color.name_selector_color);

    public FeedRecordPopuWindow(Context context) {
        super(context);
        this.context = context;
        // Example: on a 2340px-tall screen at density 3 with an 80px status bar, the height is
        // 2340 - 900 - 80 = 1360px.
        this.setHeight(DisplayUtil.getScreenHeight(context) - DisplayUtil.dip2px(context, 300) - ThemeUtil.getStatusBarHeightFromContext(context));
        this.setWidth(DisplayUtil.getScreenWidth(context));
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        contentView = LayoutInflater.from(context).inflate(R.layout.m_feed_record_content_layout, null, false);
        this.setContentView(contentView);
    }

    /**
     * Fills the inflated views from feedModel, which must be non-null. Views are looked up on
     * every call, so rebinding with another model replaces the click listener, text, image request
     * and adapter; only contentRecycler is kept in a field.
     */
    private void bindContent() {
        EmojiTextView contentTv = contentView.findViewById(R.id.content_tv);
        contentRecycler = contentView.findViewById(R.id.m_feed_content_iv);
        ImageView iconImg = contentView.findViewById(R.id.m_feed_iv);
        ImageView invisibleIv = contentView.findViewById(R.id.m_feed_invisible);
        invisibleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then notifies, so the listener runs with the popup already
                // closed.
                dismiss();
                if (invisibleListener != null)
                    invisibleListener.onContentInvisible();
            }
        });
        // Null or empty content hides the text view entirely.
        if (TextUtils.isEmpty(feedModel.getContent()))
            contentTv.setVisibility(View.GONE);
        else {
            contentTv.setVisibility(View.VISIBLE);
            List<FeedModelShare.User> messageAtUserList = feedModel.messageAtUserList;
            // The movement method is attached only when at least one user is mentioned; otherwise
            // it is cleared so a rebound view does not keep the one from an earlier model.
            if (messageAtUserList != null && messageAtUserList.size() > 0) {
                contentTv.setMovementMethod(movementMethod);
                contentTv.setText(feedModel.getContent());
            } else {
                contentTv.setMovementMethod(null);
                contentTv.setText(feedModel.getContent());
            }
        }
        // The cover is shown only when a small icon URL exists; the large URL is loaded when it is
        // non-empty, otherwise the small one.
        if (feedModel.imageInfo != null && feedModel.imageInfo.iconImg != null) {
            iconImg.setVisibility(View.VISIBLE);
            // override asks Glide for a bitmap of screen width by 300 pixels, and dontTransform
            // skips Glide's transformations so the bitmap is not cropped to the view.
            Glide.with(context).asBitmap().load(!TextUtils.isEmpty(feedModel.imageInfo.iconImgLarge) ? feedModel.imageInfo.iconImgLarge : feedModel.imageInfo.iconImg).override(DisplayUtil.getScreenWidth(context), 300).dontTransform().placeholder(R.drawable.m_feed_defalut_img_placeholder).into(new BitmapImageViewTarget(iconImg));
        } else iconImg.setVisibility(View.GONE);

        // The list is shown only when multiImage has at least one image; a new vertical
        // LinearLayoutManager and a new adapter are set on each bind.
        if (feedModel.multiImage != null && feedModel.multiImage.imageList.size() > 0) {
            contentRecycler.setVisibility(View.VISIBLE);
            contentRecycler.setLayoutManager(new LinearLayoutManager(context));
            contentRecycler.setAdapter(new ImageAdapter(feedModel.multiImage.imageList, context));
        } else contentRecycler.setVisibility(View.GONE);
        this.setContentView(contentView);
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
        bindContent();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.m_feed_content_iv);
        }
    }

    /**
     * Lists images vertically, loading each item's iconImg with the same size and placeholder as
     * the cover; a null list counts as zero items.
     */
    static class ImageAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<ImageModel> images;
        public Context context;

        ImageAdapter(List<ImageModel> mData, Context mContext) {
            this.images = mData;
            this.context = mContext;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Glide.with(context).asBitmap().load(images.get(position).iconImg).
                    override(DisplayUtil.getScreenWidth(context), 300).dontTransform().placeholder(R.drawable.m_feed_defalut_img_placeholder)
                    .into(new BitmapImageViewTarget(holder.imageView));
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.m_feed_record_image_content, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * May stay null; the hide click checks it before calling.
     */
    private FeedContentInvisibleListener invisibleListener;

    public void setInvisibleListener(FeedContentInvisibleListener invisibleListener) {
        this.invisibleListener = invisibleListener;
    }

    public interface FeedContentInvisibleListener {
        void onContentInvisible();
    }


}
