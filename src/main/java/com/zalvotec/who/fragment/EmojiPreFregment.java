/*
 * Shows one favorite emoji as a square, screen-wide preview that loads a small and a large image
 * URL. newInstance packs the position, the emoji and the mode into arguments. onCreateView reads
 * them through initData before showing the image, so the arguments must be set first. In TYPE_ADD
 * mode an add label appears once the image has loaded, and it reports the emoji and its position
 * to the listener. Taps on the page or the image report onPreviewClick, and every callback checks
 * first that a listener is set.
 */
package com.zalvotec.who.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.GlideImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.who.R;

import java.io.File;

public class EmojiPreFregment extends BaseFragment {

    /**
     * Index reported back through onAddEmoji. It is also stored as the add label's tag.
     */
    int position;
    public static final String KEY_POSITION = "position";
    public static final String KEY_EMOJI_DATA = "emoji_data";
    public static final String KEY_TYPE = "type";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_VIEW = 2;
    BigImageView imageView;
    FavoriateEmoji emoji;
    /**
     * initData replaces this default with the argument value. A missing KEY_TYPE reads as 0, which
     * behaves like TYPE_VIEW because only TYPE_ADD is tested.
     */
    private int type = TYPE_ADD;
    private OnEmojiPreviewClickListener previewClickListener;

    public static EmojiPreFregment newInstance(int position, FavoriateEmoji emoji, int type) {

        EmojiPreFregment fregment = new EmojiPreFregment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putSerializable(KEY_EMOJI_DATA, emoji);
        bundle.putInt(KEY_TYPE, type);
        fregment.setArguments(bundle);
        return fregment;
    }

    /**
     * Replaces the shown emoji. imageView exists only after onCreateView, so a call before then
     * throws NullPointerException.
     */
    public void setEmoji(FavoriateEmoji e) {
        this.emoji = e;
        imageView.showImage(Uri.parse(e.getUrl()), Uri.parse(e.getUrlLarge()));
    }

    public void setPreviewClickListener(OnEmojiPreviewClickListener previewClickListener) {
        this.previewClickListener = previewClickListener;
    }

    /**
     * getArguments must be non-null, which holds when the fragment comes from newInstance.
     */
    public void initData() {
        Bundle bundle = getArguments();
        emoji = (FavoriateEmoji) bundle.getSerializable(KEY_EMOJI_DATA);
        position = bundle.getInt(KEY_POSITION);
        type = bundle.getInt(KEY_TYPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels Glide work on the preview view when the fragment is destroyed.
        Glide.with(this).clear(imageView);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The viewer's image loader is set up again each time a view is created, using Glide with
        // the host activity.
        BigImageViewer.initialize(GlideImageLoader.with(getActivity()));
        View view = inflater.inflate(R.layout.item_emoji_preview, null, false);

        imageView = view.findViewById(R.id.iv_emoji);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        // Both sides get the screen width, so a 1080 px wide screen gives a 1080 x 1080 preview.
        params.height = params.width =  AppRuntimeManager.getInstance().getScreenWidth();
        imageView.setLayoutParams(params);
        initData();
        final TextView addView = view.findViewById(R.id.tv_emoji_add);
        // The label starts hidden, and only onSuccess shows it, in TYPE_ADD mode, so it stays
        // hidden before a load finishes and after a failed load.
        addView.setVisibility(View.GONE);
        addView.setTag(position);
        imageView.showImage(Uri.parse(emoji.getUrl()), Uri.parse(emoji.getUrlLarge()));
        if (type == TYPE_ADD) {
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewClickListener != null) {
                        previewClickListener.onAddEmoji(emoji, position);
                    }
                }
            });
        } else {
            addView.setVisibility(View.GONE);
        }

        imageView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onFail() {
                addView.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(File file) {
                if (type == TYPE_ADD) {
                    addView.setVisibility(View.VISIBLE);
                } else {
                    addView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCacheHit(File file) {

            }

            @Override
            public void onCacheMiss(File file) {

            }

            @Override
            public void onStart() {

            }
        });
        // Taps on the image go to the image view's listener below, and taps elsewhere on the page
        // go to this one. Both report the same onPreviewClick event.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewClickListener != null) {
                    previewClickListener.onPreviewClick();
                }

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewClickListener != null) {
                    previewClickListener.onPreviewClick();
                }
            }
        });
        return view;
    }

    /**
     * onAddEmoji comes from the add label, and onPreviewClick comes from taps on the page or the
     * image.
     */
    public interface OnEmojiPreviewClickListener {
        void onAddEmoji(FavoriateEmoji emoji, int position);

        void onPreviewClick();
    }
}
