/*
 * Shows a room placard as a full-screen dialog fragment. Once the view exists, it sizes the
 * placard box and title image from the screen width, then fills the text view from the PlacardBean
 * passed in the arguments.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.PlacardBean;

public class AudioRoomShowPlacardFragment extends FullSceneBaseDialogFragment {
    @BindView(R.id.show_placard_layout)
    RelativeLayout showPlacardLayout;
    @BindView(R.id.show_placard_title_iv)
    ImageView showPlacardTitleIv;
    @BindView(R.id.placard_tv)
    TextView placardTv;

    int screenWidth;


    @Override
    public int getLayoutId() {
        return R.layout.show_placard_fragment_layout;
    }

    public void loadPlacardContent(){
        // The bean is read under the key "placard_info". The text is set only when the bean, its
        // info and its content are all non-null; otherwise the layout's own text stays.
        PlacardBean placardBean = getArguments().getParcelable("placard_info");
        if(placardBean != null && placardBean.info != null && placardBean.info.content != null){
            placardTv.setText(placardBean.info.content);
        }
    }

    public void adjustPlacardSize(){
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // The box is 4/5 of the screen width and 38/30 as tall as it is wide. For a 1080 px
        // screen: 1080*4 = 4320, and 4320/5.0f = 864 wide; 864*38/30f = 1094.4, which truncates to
        // 1094 high.
        int layoutWidth = (int)(screenWidth * 4 / 5.0f);
        int layoutHeight = (int)(layoutWidth * 38/30f);
        int placardWidth = layoutWidth;
        // The title image spans the full box width at a 3:1 ratio, so 864 wide gives 288 high.
        int placardHeight = (int)(placardWidth / 3.0f);
        ViewUtils.setViewSize(showPlacardLayout,getActivity(),layoutWidth,layoutHeight);
        ViewUtils.setViewSize(showPlacardTitleIv,getActivity(),placardWidth,placardHeight);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both helpers touch the bound view fields, so they must run only after the view has been
        // created and bound.
        adjustPlacardSize();
        loadPlacardContent();
    }
}
