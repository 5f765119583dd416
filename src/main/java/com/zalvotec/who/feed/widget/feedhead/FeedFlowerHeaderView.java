/*
 * Row of up to three circular 24 dp avatars inside an inflated container; tapping one opens that
 * user's profile page through the router. setHeaderIcon builds avatars from a like list and hides
 * the container when the list is empty. updateLikers adds or replaces an avatar of the signed-in
 * user, read from UserInfoSPManager. setHeaderIcon only appends, so repeated calls without
 * clearIcons first leave more than three avatars. pageName from setPageName goes with the
 * analytics event on avatar taps.
 */
package com.zalvotec.who.feed.widget.feedhead;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.List;

/**
 * 包含头像的自定义view
 */
public class FeedFlowerHeaderView extends LinearLayout {
    private Context context;
    private LinearLayout container;
    private List<FeedModel.Like> likes;
    private String pageName;

    public FeedFlowerHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Inflating with this view as parent attaches the layout's children here directly, so the
     * container is looked up inside this view.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.feed_flower_header, this);
        container = rootView.findViewById(R.id.header_container);
    }

    /**
     * Removes every avatar. The null check covers a layout in which no header_container was found.
     */
    public void clearIcons() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Shows the signed-in user's small icon. With fewer than three avatars, a new 24 dp one is
     * appended with 4 dp left, top and right margins. Otherwise the third avatar, at index 2, is
     * reloaded in place. Example: two avatars present means a third is added; three present means
     * child 2 is overwritten.
     */
    public void updateLikers(List<FeedModel.Like> likers) {
        this.likes = likers;
        final ImageView iv;
        if (container.getChildCount() < 3) {
            iv = new ImageView(context);
            LinearLayout.LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24));
            ViewUtils.setMargins(lp,
                    DisplayUtil.dip2px(context, 4),
                    DisplayUtil.dip2px(context, 4),
                    DisplayUtil.dip2px(context, 4),
                    0);
            iv.setLayoutParams(lp);
            Glide.with(context).load(UserInfoSPManager.getInstance().getSmallIconUrl()).override(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24)).transform(new CropCircleTransformation()).into(iv);
            container.addView(iv);
        } else {
            // Reusing index 2 also replaces that avatar's click target below, so the signed-in
            // user takes over the third slot.
            iv = (ImageView) container.getChildAt(2);
            Glide.with(context).load(UserInfoSPManager.getInstance().getSmallIconUrl()).override(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24)).transform(new CropCircleTransformation()).into(iv);
        }
        // Reads the id and icon from UserInfoSPManager when tapped, not when the avatar is set up.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = new UserInfo();
                info.uid = UserInfoSPManager.getInstance().getUserId();
                info.imgUrlSmall = UserInfoSPManager.getInstance().getSmallIconUrl();
                // Route: USER_INFO_PAGE?uid=<uid>&url=<icon>&firendContext=feeds&entry=feed, with
                // the icon url encoded.
                StringBuffer uri = new StringBuffer(URIProtocol.USER_INFO_PAGE).append("?uid=").append(info.uid).append("&url=").append(Uri.encode(info.imgUrlSmall))
                        .append("&firendContext=").append("feeds")
                        .append("&entry=").append("feed");
                WBRouter.navigate(getContext(), uri.toString());
            }
        });
    }

    /**
     * A null list changes nothing. An empty list hides the container and adds no avatars.
     */
    public void setHeaderIcon(List<FeedModel.Like> likers) {
        this.likes = likers;
        if (likers == null) return;
        if (likers.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        // Caps the row at three: five likers show only the first three.
        int max = likers.size() > 3 ? 3 : likers.size();
        for (int i = 0; i < max; i++) {
            // Copied into finals so that each avatar's listener keeps its own liker's values.
            final String iconUrl = likers.get(i).likerIcon;
            final String uid = likers.get(i).likerUid;
            ImageView iv = new ImageView(context);
            LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24));
            // The first avatar gets a 14 dp left margin and later ones 8 dp, all with a 2 dp top
            // margin. A 4 dp right margin goes only to the list's last element. With more than
            // three likers that never happens, since the loop stops at index 2.
            if (i == 0) {
                if (likers.size() == 1) {
                    ViewUtils.setMargins(lp,
                            DisplayUtil.dip2px(context, 14),
                            DisplayUtil.dip2px(context, 2),
                            DisplayUtil.dip2px(context, 4),
                            0);
                } else {
                    ViewUtils.setMargins(lp,
                            DisplayUtil.dip2px(context, 14),
                            DisplayUtil.dip2px(context, 2),
                            0,
                            0);
                }
            } else if (i == likers.size() - 1) {
                ViewUtils.setMargins(lp,
                        DisplayUtil.dip2px(context, 8),
                        DisplayUtil.dip2px(context, 2),
                        DisplayUtil.dip2px(context, 4),
                        0);
            } else {
                ViewUtils.setMargins(lp,
                        DisplayUtil.dip2px(context, 8),
                        DisplayUtil.dip2px(context, 2),
                        0,
                        0);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            iv.setLayoutParams(lp);
            Glide.with(context).load(likers.get(i).likerIcon).override(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24)).transform(new CropCircleTransformation()).into(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo info = new UserInfo();
                    info.uid = uid;
                    info.imgUrlSmall = iconUrl;
                    StringBuffer uri = new StringBuffer(URIProtocol.USER_INFO_PAGE).append("?uid=").append(info.uid).append("&url=").append(Uri.encode(info.imgUrlSmall))
                            .append("&firendContext=").append("feeds")
                            .append("&entry=").append("feed");
                    WBRouter.navigate(getContext(), uri.toString());
                    // Sends pageName as it is at tap time, which is null if setPageName was never
                    // called.
                    SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), "head_feed_rose","", pageName);
                }
            });
            container.addView(iv);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
