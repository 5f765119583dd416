/*
 * Shows one user header image from a UserInfo.IconImgInfos passed as an argument. A large image
 * with an http prefix is loaded over the network with the small icon as its thumbnail; otherwise
 * the small icon is read as a local file path. The lifecycle overrides call super and then report
 * the event to the Sensors analytics SDK.
 */
package com.zalvotec.who.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.common.widget.SquareImageView;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;

import java.io.File;

public class UserDetailHeaderFragment extends Fragment {

    /**
     * The whole IconImgInfos object is stored under the key "url", and onCreateView reads it back
     * from there.
     */
    public static UserDetailHeaderFragment newInstance( UserInfo.IconImgInfos infos){
        UserDetailHeaderFragment fragment = new UserDetailHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", infos);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied against
        // container.
        View root = inflater.inflate(R.layout.header_image_layout, null);
        SquareImageView imageView  = (SquareImageView) root.findViewById(R.id.header_image);
        Bundle bundle = getArguments();

        UserInfo.IconImgInfos imgInfos = (UserInfo.IconImgInfos) bundle.getSerializable("url");
        if(imgInfos!=null) {
            String largeImg = imgInfos.iconImgLarge;
            String iconImg = imgInfos.iconImg;
            // Only an http or https large image takes this path; a null or any other large value
            // falls through to the local file branch.
            if(largeImg!=null && largeImg.startsWith("http")) {

                // the small icon is loaded first while the large one is fetched
                RequestBuilder<Drawable> requestBuilder = Glide.with(this.getContext())
                        .load(imgInfos.iconImg);
                ((RequestBuilder) Glide.with(this.getContext()).load(imgInfos.iconImgLarge)
                        .dontAnimate())
                        .thumbnail(requestBuilder)
                        .into(imageView);
            }else {
                // Here iconImg is wrapped in a File, so it is loaded as a path on the device;
                // nothing is loaded when it is null.
                if(iconImg!=null) {
                    Glide.with(this.getContext()).load((new File(iconImg)))
                            .into(imageView);
                }
            }
        }
        return root;
    }

    /**
     * Each of these overrides runs the Fragment behaviour first, then passes the same event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
