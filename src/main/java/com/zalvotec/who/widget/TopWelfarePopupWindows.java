/*
 * Builds a full-screen popup that lists the given items in a grid with spanCount columns through
 * TopItemAdapter, and slides it in with the top-in/out animation style. The constructor stores the
 * context and list before setupContent, which reads both, and then sets the window's size and
 * touch behaviour. Tapping the view with id fake dismisses the popup.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.viewbinder.TopItemAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TopWelfarePopupWindows extends PopupWindow {
    private Context context;
    private RecyclerView recyclerView;

    private List<NewVersionHomeGameBean.GameListBean.ListBean.TopList> items;

    public TopWelfarePopupWindows(Context context, int spanCount, List<NewVersionHomeGameBean.GameListBean.ListBean.TopList> list) {
        super(context);

        this.context = context;
        this.items = list;


        setupContent(spanCount);

        applyWindowStyle();

    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void applyWindowStyle() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwin_anim_style_top_in_out);
        // With clipping disabled the window may be placed partly outside the screen.
        setClippingEnabled(false);
    }


    private void setupContent(int spanCount) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.top_popwindow,null,false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        contentView.findViewById(R.id.fake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A new grid manager is created per popup, so spanCount fixes the column count for that
        // popup's lifetime.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,spanCount);

        recyclerView.setLayoutManager(gridLayoutManager);

        TopItemAdapter topItemAdapter = new TopItemAdapter(context,items,true);
        recyclerView.setAdapter(topItemAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Centers each 60dp item inside its column
                int mWidth = 60;
                int padding = 30;
                // Side offset = ((screen width − 30dp) / spanCount − 60dp) / 2 in px; at 1080 px
                // width, density 3 and 4 columns that is ((1080 − 90) / 4 − 180) / 2 = (247 − 180)
                // / 2 = 33 with integer division, and a column narrower than 60dp gives a negative
                // offset.
                int width = ((ScreenUtil.getScreenWidth(context)- DisplayUtil.dip2px(context,padding))/spanCount - DisplayUtil.dip2px(context,mWidth))/2;
                outRect.right = outRect.left = width;
                outRect.bottom = DisplayUtil.dip2px(context,0);
                // The rect is passed to LayoutUtils.flipRect only after both sides are set, with
                // the bottom offset left at 0.
                LayoutUtils.flipRect(outRect);
            }
        });
        setContentView(contentView);
    }

}
