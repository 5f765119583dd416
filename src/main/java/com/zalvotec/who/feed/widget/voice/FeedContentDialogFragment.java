/*
 * Shows one FeedModel's text, single image and image list inside a dialog window that has no
 * title. newInstance stores the model in the arguments under "feed", and onCreateView inflates the
 * shared record content layout. onViewCreated then calls initView, which finds the three views and
 * passes to initData; initData reads the model back and shows or hides each part on its own. The
 * image list reuses FeedRecordContentFragment.ImageAdapter. Each overridden lifecycle method also
 * forwards its event to SensorsDataAutoTrackHelper for analytics.
 */
package com.zalvotec.who.feed.widget.voice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.widget.EmojiTextView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.widget.TextViewUtils;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;

public class FeedContentDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private EmojiTextView contentTextView;
    private ImageView imageView;
    /**
     * Attached only when the content has @ user entries, so that touches on the clickable spans
     * reach their handlers; both colour arguments are the same resource.
     */
    private CommentMovementMethod movementMethod = new CommentMovementMethod(R.color.name_selector_color, R.color.name_selector_color);

    public FeedContentDialogFragment() {

    }

    /**
     * The model must be Serializable because it travels in the arguments Bundle, and initData
     * reads it back under the same "feed" key, so both keys must change together.
     */
    public static FeedContentDialogFragment newInstance(FeedModel feedModel) {
        FeedContentDialogFragment fragment = new FeedContentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed", feedModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Needs initView to have assigned all three views first. The three parts are decided
     * independently, so a model with empty text and a non-empty image list shows only the list.
     */
    private void initData() {
        FeedModel feedModel = (FeedModel) getArguments().getSerializable("feed");

        if (TextUtils.isEmpty(feedModel.getContent())) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            // Clickable text is chosen when messageAtUserList has at least one entry, but the
            // spans themselves are built from atInfosList.
            if (null != feedModel.messageAtUserList && feedModel.messageAtUserList.size() > 0) {
                contentTextView.setMovementMethod(movementMethod);
                contentTextView.setText(TextViewUtils.buildClickableText(feedModel.getContent(), feedModel.atInfosList, getContext(), ""));
            } else {
                // Plain text gets no movement method, so touches on it are not routed to span
                // handling.
                contentTextView.setMovementMethod(null);
                contentTextView.setText(feedModel.getContent());
            }
        }

        // The single image appears only when both imageInfo and its iconImg are non-null;
        // otherwise it is removed from layout with GONE.
        if (feedModel.imageInfo != null && feedModel.imageInfo.iconImg != null) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(feedModel.imageInfo.iconImg).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The list is shown only when multiImage has at least one image; each row then loads that
        // image's iconImg through the adapter.
        if (feedModel.multiImage != null
                && feedModel.multiImage.imageList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new FeedRecordContentFragment.ImageAdapter(feedModel.multiImage.imageList, getContext()));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Views must be looked up before initData runs, because initData dereferences all three
     * fields.
     */
    protected void initView(View view) {
        contentTextView = view.findViewById(R.id.content_tv);
        recyclerView = view.findViewById(R.id.m_feed_content_iv);
        imageView = view.findViewById(R.id.m_feed_iv);

        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window content is set, which is why
        // it happens here and not in onViewCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.m_feed_record_content_layout, container);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content is filled before the analytics hook runs, so the tracked view already holds its
        // data.
        initView(view);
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
}
