package com.zalvotec.who.widget.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalvotec.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.widget.banner.BannerLayout;

import java.util.List;

public class RecyclerViewBanner extends BannerLayout {

    @Override
    protected RecyclerView.LayoutManager a(Context context, int scrollDirection) {
        return createLayoutManager(context, scrollDirection);
    }

    public RecyclerViewBanner(Context context) {
        this(context, null);
    }

    public RecyclerViewBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setBannerData(List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> data,String sourcePage
            ,NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean) {
        setVisibility(View.VISIBLE);
        // Playing is switched off while the layout manager and adapter are replaced. It is
        // switched back on only when there is more than one banner.
        setPlaying(false);
        // data must not be null. The adapter below shares this list, so l matches the adapter's
        // list size.
        this.p = data;
        this.l = p.size();
        SpeedLinearLayoutManger layoutManager = createLayoutManager(getContext(), r);
        h.setLayoutManager(layoutManager);
        i = createAdapter(getContext(), data,sourcePage,oiranBean);
        h.setAdapter(i);
        if (l > 1) {
            c.setVisibility(View.VISIBLE);
            // Starts on a multiple of the list size, far from both ends of the looping adapter, so
            // banner 0 shows first. For example, 4 banners start at 40000.
            m = (l * 10000);
            h.scrollToPosition(m);
            b();
            setPlaying(true);
        } else {
            c.setVisibility(View.GONE);
            m = 0;
        }

        // c stays hidden whenever b is false, even with several banners.
        if (!b) {
            c.setVisibility(View.GONE);
        }
    }

    private RecyclerView.Adapter createAdapter(Context context, List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> data,String sourcePage
            ,NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean) {
        return new BannerAdapter(context, data,sourcePage,oiranBean);
    }

    @Override
    protected RecyclerView.Adapter a(Context context, List p) {
        // Returns null; setBannerData creates and installs the adapter itself.
        return null;
    }

    protected SpeedLinearLayoutManger createLayoutManager(Context context, int scrollDirection) {
        return new SpeedLinearLayoutManger(context, scrollDirection);
    }
}
