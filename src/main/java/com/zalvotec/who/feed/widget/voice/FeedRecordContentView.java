/*
 * Custom LinearLayout that inflates the record content layout into itself on construction and
 * prepares a vertical image list once. setData stores a FeedModel and bindContent fills the text
 * and feeds the images to the adapter. A single image is folded into the model's multiImage list
 * so that every image goes through the same rows. For each row, the adapter downloads the large
 * image to a file and reads only its bounds. It then shows the image either in a PhotoView or in a
 * BigImageView, depending on the device's maximum texture size. clear empties the list and drops
 * the model before the view is reused, and clicks on the invisible icon go to an optional
 * listener.
 */
package com.zalvotec.who.feed.widget.voice;

import com.zalvotec.who.adapter.Itemdecoration.SpaceItemDecoration;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.MultiImage;
import com.zalvotec.sdk.widget.EmojiTextView;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.GlideImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.widget.TextViewUtils;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FeedRecordContentView extends LinearLayout {

    private View rootView;

    private Context context;

    private EmojiTextView contentTextView;

    private ImageView feedImageView;

    private RecyclerView imageRecyclerView;

    /**
     * Its clicks are forwarded to invisibleListener when one has been set.
     */
    private ImageView invisibleView;

    private FeedContentInvisibleListener invisibleListener;

    /**
     * Created once in initViews and kept for the view's lifetime; addImages appends, so calling
     * setData twice without clear in between shows both sets of images.
     */
    private ImageAdapter adapter;

    /**
     * Set by setData and set to null by clear; bindContent dereferences it, so it must only run
     * after setData.
     */
    private FeedModel feedModel;

    private CommentMovementMethod movementMethod = new CommentMovementMethod(R.color.name_selector_color, R.color.name_selector_color);

    public FeedRecordContentView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public FeedRecordContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FeedRecordContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Runs from every constructor, so BigImageViewer is initialised with a Glide loader each time
     * a view is built. Because the layout is inflated with attachToRoot true, the returned
     * rootView is this view itself.
     */
    private void initViews() {
        BigImageViewer.initialize(GlideImageLoader.with(context));
        rootView = LayoutInflater.from(context).inflate(R.layout.m_feed_record_content_layout, this,true);
        contentTextView = rootView.findViewById(R.id.content_tv);
        imageRecyclerView = rootView.findViewById(R.id.m_feed_content_iv);
        // Turns off the list's own nested scrolling, so it does not take part in nested scrolling
        // with an enclosing scrolling parent.
        imageRecyclerView.setNestedScrollingEnabled(false);
        feedImageView = rootView.findViewById(R.id.m_feed_iv);
        invisibleView = rootView.findViewById(R.id.m_feed_invisible);
        invisibleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invisibleListener != null) {
                    invisibleListener.onInvisibleClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter = new ImageAdapter(getContext());
        imageRecyclerView.setVisibility(View.VISIBLE);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        imageRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view itself, so events its
        // children leave unhandled are not passed on to the parent's onTouchEvent.
        return true;
    }

    /**
     * Requires a non-null feedModel. Clickable text is chosen when messageAtUserList has entries,
     * while the spans come from atInfosList.
     */
    private void bindContent() {
        if (TextUtils.isEmpty(feedModel.getContent())) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            if (null != feedModel.messageAtUserList && feedModel.messageAtUserList.size() > 0) {
                contentTextView.setMovementMethod(movementMethod);
                contentTextView.setText(TextViewUtils.buildClickableText(feedModel.getContent(), feedModel.atInfosList, getContext(), ""));
            } else {
                contentTextView.setMovementMethod(null);
                contentTextView.setText(feedModel.getContent());
            }
        }

        // A single image is shown through the same list as multiple images
        if (feedModel.imageInfo != null && feedModel.imageInfo.iconImg != null) {
            // This overwrites any multiImage already on the caller's model. For example, a model
            // with an iconImg set on imageInfo and three images in multiImage ends up showing just
            // the one imageInfo row.
            feedModel.multiImage = new MultiImage();
            feedModel.multiImage.imageList = new ArrayList<>();
            feedModel.multiImage.imageList.add(feedModel.imageInfo);
        } else {
            // The standalone image view is only ever hidden here; single and multiple images alike
            // are shown through the list.
            feedImageView.setVisibility(View.GONE);
        }

        if (feedModel.multiImage != null
                && feedModel.multiImage.imageList.size() > 0) {
            imageRecyclerView.setVisibility(View.VISIBLE);
            if(adapter != null) {
                // Appends to whatever the adapter already holds, which is why clear has to come
                // before binding a new model.
                adapter.addImages(feedModel.multiImage.imageList);
            }
        } else {
            imageRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the view for another setData. It empties the adapter's list, removes the list's
     * child views and drops the model reference, so bindContent cannot be called again until
     * setData supplies a model.
     */
    public void clear() {
        if (adapter != null) {
            adapter.clear();
        }

        if (imageRecyclerView != null) {
            imageRecyclerView.removeAllViews();
        }

        if (feedModel != null) {
            feedModel = null;
        }

    }

    public void setData(FeedModel feedModel) {
        this.feedModel = feedModel;
        bindContent();
    }

    public void setFeedContentInvisibleListener(FeedContentInvisibleListener invisibleListener) {
        this.invisibleListener = invisibleListener;
    }

    /**
     * Each row holds both image views, and loadImage makes one VISIBLE and the other INVISIBLE, so
     * the hidden one still keeps its layout space.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        BigImageView bigImageView;
        PhotoView photoView;

        ViewHolder(View itemView) {
            super(itemView);
            bigImageView = itemView.findViewById(R.id.pv);
            photoView = itemView.findViewById(R.id.photoView);
        }
    }

    static class ImageAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Owned by the adapter and starts empty; addImages copies element references into it and
         * clear empties it.
         */
        private List<ImageModel> images = new ArrayList<>();

        public Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        // Images that fit twice into the max texture size go to the PhotoView, larger ones to the BigImageView
        private void loadImage(int width, int height, int position, BigImageView bigImageView, PhotoView photoView) {
            // The maximum texture size is read on every call, using the compat lookup below
            // Lollipop.
            int maxTextureSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                maxTextureSize = GLESTextureUtil.getMaxTextureSize();
            } else {
                maxTextureSize = GLESTextureUtil.getMaxTextureSizeCompat();
            }

            // Worked example with a maximum of 4096: a 2000x1500 image doubles to 4000x3000, which
            // fits, so it goes to the PhotoView. A 2100-pixel-wide image doubles to 4200, which
            // does not fit, so it goes to the BigImageView.
            if (height * 2 <= maxTextureSize && width * 2 <= maxTextureSize) {
                bigImageView.setVisibility(View.INVISIBLE);
                photoView.setVisibility(View.VISIBLE);
                // Zoom is switched off so the PhotoView shows a fixed image inside the list.
                photoView.setZoomable(false);
                Glide.with(this.context).load(largeUrl(position)).priority(Priority.HIGH)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NotNull Drawable resource, Transition<? super Drawable> transition) {
                                int intrinsicWidth = resource.getIntrinsicWidth();
                                int intrinsicHeight = resource.getIntrinsicHeight();
                                ViewGroup.LayoutParams lp = photoView.getLayoutParams();
                                // The width is the screen width minus 28dp, and the height keeps
                                // the drawable's aspect ratio with integer division. For example,
                                // a 1080 screen where 28dp converts to 84 gives 996, and an
                                // 800x600 drawable then gets a height of 996*600/800 = 747.
                                lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28.0F);
                                lp.height = lp.width * intrinsicHeight / intrinsicWidth;
                                photoView.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // Glide calls this when the request is cleared, so the drawable is
                                // swapped for the placeholder and the view stops using the
                                // released resource.
                                photoView.setImageDrawable(placeholder);
                            }
                        });
            } else {
                photoView.setVisibility(View.INVISIBLE);
                bigImageView.setVisibility(View.VISIBLE);
                // Pan and zoom are disabled so large images stay still while the list scrolls.
                bigImageView.getSSIV().setPanEnabled(false);
                bigImageView.getSSIV().setZoomEnabled(false);
                bigImageView.setInitScaleType(5);
                // Gets both the icon URL and the large URL of the same image.
                bigImageView.showImage(Uri.parse(images.get(position).iconImg), Uri.parse(largeUrl(position)));
            }
        }

        // An image without a large URL falls back to its normal icon URL.
        private String largeUrl(int position) {
            ImageModel image = images.get(position);
            return TextUtils.isEmpty(image.iconImgLarge) ? image.iconImg : image.iconImgLarge;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so no rows are shown.
            return images == null ? 0 : images.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // Download the large image first to read its dimensions
            final String url = largeUrl(position);
            // The tag records which URL this row is waiting for; the download callback compares
            // against it to drop results meant for an earlier binding.
            viewHolder.itemView.setTag(url);
            ImageLoaderUtils.downloadFileToTarget(context, url, new CustomTarget<File>() {
				@Override
				public void onResourceReady(File resource, Transition<? super File> transition) {
					// Skip results for a row that was cleared or rebound in the meantime.
					if (!TextUtils.equals(url, (String) viewHolder.itemView.getTag())
							|| position >= images.size()
							|| !TextUtils.equals(url, largeUrl(position))) {
						return;
					}
					// With inJustDecodeBounds, only the dimensions are read and no pixels are
					// allocated. If the file cannot be decoded, both sizes stay -1, the doubled -2
					// passes the texture check, and the PhotoView path is taken.
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(resource.getAbsolutePath(), opt);
					int height = opt.outHeight;
					int width = opt.outWidth;

					loadImage(width, height, position, viewHolder.bigImageView, viewHolder.photoView);
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {

				}
			});
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the layout_ attributes on the row layout's
            // root are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.m_feed_record_image_content, null);
            return new ViewHolder(view);
        }

        public void clear() {
            if (images != null) {
                images.clear();
            }
            // Notifying after emptying makes the list drop all of its rows.
            notifyDataSetChanged();
        }

        /**
         * Appends the given images after any already held and then redraws the whole list.
         */
        public void addImages(List<ImageModel> iMages) {
            this.images.addAll(iMages);
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host to react to clicks on the invisible icon.
     */
    public interface FeedContentInvisibleListener {
        void onInvisibleClick();
    }


}
