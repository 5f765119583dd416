/*
 * Shows an image loaded from a URL, with a close button. ImageFragmentBuilder.setUrl stores the
 * URL and prepareArguments writes it under URL_KEY. build reads it back from the fragment
 * arguments and loads it into the ImageView with Glide. Closing only dismisses the dialog and
 * records the click.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.R;

public class ImageDialogFragment extends BaseDialogFragment {
    public static ImageFragmentBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ImageFragmentBuilder(context, fragmentManager, ImageDialogFragment.class);

    }

    private String imageUrl;

    /**
     * Glide.with(this) ties the request to this fragment's lifecycle, so loading stops when the
     * fragment is destroyed. The method is protected so a subclass can change how the image is
     * fetched.
     */
    protected void loadImage(String url, ImageView target) {
        Glide.with(this).load(url).into(target);
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View rootView = inflater.inflate(R.layout.show_image_dialog_layout, null);
        ImageView imageView = rootView.findViewById(R.id.imageView);
        ImageView closeBtn = rootView.findViewById(R.id.close_btn);
        Bundle bundle = getArguments();
        // If there are no arguments or no URL entry, the image view is left empty and the dialog
        // still shows its close button.
        if (null != bundle && bundle.containsKey(ImageFragmentBuilder.URL_KEY)) {
            loadImage((String) bundle.get(ImageFragmentBuilder.URL_KEY), imageView);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The close button notifies no listeners. It only closes the dialog and logs the
                // click.
                dismiss();
                //埋点，点击关闭按钮
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //内容视图
        builder.setContentView(rootView);
        return builder;
    }

    public static class ImageFragmentBuilder extends BaseDialogBuilder<ImageFragmentBuilder> {
        /**
         * This same key is used to write the URL in prepareArguments and to read it back in build.
         */
        public static final String URL_KEY = "url";
        public String url;

        public ImageFragmentBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        public ImageFragmentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // The key is written even when setUrl was never called, in which case the stored value
            // is null.
            bundle.putString(URL_KEY, url);
            return bundle;
        }

        @Override
        protected ImageFragmentBuilder self() {
            return this;
        }
    }
}
