/*
 * Shows the draw-and-guess beginner guide: it inflates the layout and loads the image named by the
 * "url" argument, centered without scaling, with its bottom corners rounded by 6 dp converted to
 * pixels for the device density.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

/**
 * 您画我猜 新手指引图
 */

public class PaintTipsDialogFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paint_tips_dialog, container, false);
        String url = getArguments().getString("url");

        ImageView img = root.findViewById(R.id.img);
        img.setScaleType(ImageView.ScaleType.CENTER);
        ImageLoaderUtils.loadBottomRoundedImage(getContext(), url, img, ViewUtils.dp2px(getContext(), 6.0f));

        return root;
    }
}
