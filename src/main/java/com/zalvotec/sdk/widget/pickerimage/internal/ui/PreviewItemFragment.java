/*
 * Shows one item full screen on black. newInstance stores the item in the fragment arguments, and
 * onCreateView builds a frame holding a single fitted ImageView. onViewCreated reads the item back
 * and hands the view to the shared image engine. The image is requested at the display's pixel
 * size, through the GIF path for GIF items and the still-image path otherwise.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

import java.io.File;

/**
 * One page of the picker preview: the item's image fitted to the screen.
 */
public class PreviewItemFragment extends Fragment {

    private static final String ARGS_ITEM = "args_item";

    public static PreviewItemFragment newInstance(Item item) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ITEM, item);
        // Arguments survive fragment recreation, so the item is read back from them rather than
        // kept in a field.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment created without newInstance has no item and shows only the black frame.
        final Item item = getArguments() == null ? null : (Item) getArguments().getParcelable(ARGS_ITEM);
        if (item == null) {
            return;
        }
        // The view is the frame from onCreateView, whose only child, at index 0, is the image.
        ImageView image = (ImageView) ((ViewGroup) view).getChildAt(0);
        Uri uri = item.getContentUri();
        // Items from a file (e.g. a crop) may have no content uri.
        if (uri == null) {
            uri = Uri.fromFile(new File(item.getPath()));
        }
        // Width and height are the whole display in pixels, for example 1080 by 2340, not the
        // image view's own size.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (item.isGif()) {
            SelectionSpec.getInstance().imageEngine.loadGifImage(getContext(), metrics.widthPixels,
                    metrics.heightPixels, image, uri);
        } else {
            SelectionSpec.getInstance().imageEngine.loadImage(getContext(), metrics.widthPixels,
                    metrics.heightPixels, image, uri);
        }
    }
}
