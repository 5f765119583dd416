/*
 * Shows one FeedModel's text, single image and image list as an ordinary fragment inside a host
 * screen. newInstance stores the model in the arguments under "feed"; onCreateView inflates the
 * layout into rootView, and onViewCreated calls setupContent, which looks up the views in
 * rootView, reads the model back and shows or hides each part. The nested ViewHolder and
 * ImageAdapter render the image list, and FeedContentDialogFragment uses this same adapter. Each
 * overridden lifecycle method also forwards its event to SensorsDataAutoTrackHelper for analytics.
 */
package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.EmojiTextView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.widget.TextViewUtils;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;

import java.util.List;

/**
 * Fragment that displays all content
 */
public class FeedRecordContentFragment extends Fragment {

    /**
     * Assigned in onCreateView; setupContent finds its child views here, so it can only run after
     * the view has been created.
     */
    private View rootView;

    private Context context;

    private EmojiTextView contentTextView;

    private RecyclerView recyclerView;

    private ImageView imageView;

    /**
     * Set on the text view only when the content has @ user entries, so that touches on the
     * clickable spans reach their handlers.
     */
    private CommentMovementMethod movementMethod = new CommentMovementMethod(R.color.name_selector_color, R.color.name_selector_color);


    /**
     * The model must be Serializable to go into the Bundle, and setupContent reads it back with
     * the same "feed" key.
     */
    public static FeedRecordContentFragment newInstance(FeedModel feedModel) {
        FeedRecordContentFragment fragment = new FeedRecordContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed", feedModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public FeedRecordContentFragment() {
    }

    /**
     * Reads the model from the arguments, so the fragment must have been built through
     * newInstance. Otherwise getArguments returns null and the cast fails. Text, single image and
     * image list are each set to VISIBLE or GONE on their own conditions.
     */
    private void setupContent() {
        contentTextView = rootView.findViewById(R.id.content_tv);
        recyclerView = rootView.findViewById(R.id.m_feed_content_iv);
        imageView = rootView.findViewById(R.id.m_feed_iv);

        FeedModel feedModel = (FeedModel) getArguments().getSerializable("feed");

        if (TextUtils.isEmpty(feedModel.getContent())) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            // Clickable text is chosen when messageAtUserList has at least one entry, while the
            // spans are built from atInfosList.
            if (null != feedModel.messageAtUserList && feedModel.messageAtUserList.size() > 0) {
                contentTextView.setMovementMethod(movementMethod);
                contentTextView.setText(TextViewUtils.buildClickableText(feedModel.getContent(), feedModel.atInfosList, getContext(), ""));
            } else {
                // Plain text is set with no movement method, so touches are not routed to span
                // handling.
                contentTextView.setMovementMethod(null);
                contentTextView.setText(feedModel.getContent());
            }
        }

        // The single image is loaded only when imageInfo and its iconImg are both non-null.
        if (feedModel.imageInfo != null && feedModel.imageInfo.iconImg != null) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(feedModel.imageInfo.iconImg).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // A multiImage with an empty imageList hides the list just as a null multiImage does.
        if (feedModel.multiImage != null
                && feedModel.multiImage.imageList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new ImageAdapter(feedModel.multiImage.imageList, getContext()));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not applied; the
        // fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.m_feed_record_content_layout, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupContent runs after super so rootView is already set and the views can be found.
        setupContent();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Caches the row's ImageView so binding does not look it up again for every position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.m_feed_content_iv);
        }
    }

    /**
     * Keeps a reference to the caller's list rather than its own copy; each row loads the iconImg
     * of its image into the row's ImageView with Glide.
     */
    static class ImageAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<ImageModel> images;

        public Context context;

        public ImageAdapter(List<ImageModel> images, Context context) {
            this.images = images;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Glide.with(context).load(images.get(position).iconImg).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so no rows are shown.
            return images == null ? 0 : images.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the layout_ attributes on the row layout's
            // root are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.m_feed_record_image_content, null);
            return new ViewHolder(view);
        }
    }

}
