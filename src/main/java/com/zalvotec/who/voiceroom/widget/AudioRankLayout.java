/*
 * Shows a clickable rank card: a background image plus a row of overlapping circular user avatars
 * built from the rank data. setData stores the rank and its list position, loads rank.backImg and
 * rebuilds the avatars. A click on the card opens rank.jumpUrl and records an analytics event
 * carrying the index and bannerId. A click on an avatar opens that user's profile by adding the
 * uid to the user profile URI.
 */
package com.zalvotec.who.voiceroom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.roundview.RCImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioRankLayout extends FrameLayout {

  @BindView(R2.id.back_iv)
  ImageView backIv;

  @BindView(R2.id.rank_icon_content)
  RelativeLayout rankIconContent;

  /**
   * Null until setData runs; card clicks read jumpUrl and bannerId from it.
   */
  AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank rank;

  /**
   * Position sent with the analytics event; stays 1 until setData replaces it.
   */
  int index = 1;

  public AudioRankLayout(@NonNull Context context) {
    this(context, null);
  }

  public AudioRankLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioRankLayout(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.audio_rank_item_layout, this, true);
    ButterKnife.bind(this);
    setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Clicks do nothing until a rank with a non-empty jumpUrl has been set.
            if (rank != null && Validator.isNotEmpty(rank.jumpUrl)) {
              WBRouter.navigate(getContext(), rank.jumpUrl);
              SensorsAnalyticsUitl.bannerClickGame(getContext(), "voice_list_rank", index, "", rank.bannerId, 2000);
            }
          }
        });
  }

  public void showUserIcons(ArrayList<UserInfo> users) {
    if (users == null) {
      return;
    }

    // Clearing first keeps repeat calls from stacking avatars on top of older ones.
    rankIconContent.removeAllViews();
    int iconSize = ViewUtils.dp2px(getContext(), 31f);
    // Walks the list backwards, so each avatar's right-hand neighbour already exists. With three
    // users, index 2 is anchored to the parent's end, index 1 sits start-of id 2 and index 0 sits
    // start-of id 1. An empty list leaves the container empty.
    for (int i = users.size() - 1; i >= 0; i--) {
      UserInfo userInfo = users.get(i);
      RCImageView roundPortrait = new RCImageView(getContext());
      roundPortrait.setRoundAsCircle(true);
      roundPortrait.setStrokeColor(Color.BLACK);
      roundPortrait.setStrokeWidth(1);
      // The id equals the list index so that the next, earlier user can name this view in its
      // START_OF rule; rules only refer to ids 1 and up.
      roundPortrait.setId(i);

      RelativeLayout.LayoutParams iconParam =
          new RelativeLayout.LayoutParams(iconSize, iconSize);
      rankIconContent.addView(roundPortrait);
      if (i == users.size() - 1) {
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_END);
      } else {
        iconParam.addRule(RelativeLayout.START_OF, i + 1);
        // A negative end margin of 5 dp pulls each avatar over its right neighbour, so the circles
        // overlap.
        iconParam.setMarginEnd(-ViewUtils.dp2px(getContext(), 5f));
      }
      roundPortrait.setLayoutParams(iconParam);
      ImageLoaderUtils.loadUrl(getContext(), users.get(i).iconImg, roundPortrait);
      roundPortrait.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              HashMap<String, String> param = new HashMap<>();
              // userInfo is a fresh local in each iteration, so each avatar opens its own user's
              // profile.
              param.put("uid", userInfo.uid);
              String uri = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, param);
              // The cast needs the view's context to be an Activity; any other context throws
              // ClassCastException. The request code is 1000.
              WBRouter.navigateForResult((Activity) getContext(), uri, 1000);
            }
          });
    }
  }

  public void setData(AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank rank, int index) {
    this.rank = rank;
    this.index = index;
    // A null rank still clears the stored rank, which disables card clicks, but the previous
    // images and avatars stay on screen.
    if (rank != null) {
      ImageLoaderUtils.loadUrl(getContext(), rank.backImg, backIv);
      showUserIcons(rank.userInfo);
    }
  }
}
