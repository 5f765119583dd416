/*
 * Shows a latest-feed card: a rounded image, the publish time as "MM-dd HH:mm", a title with
 * @-mentioned names colored, and an image-count badge when there is more than one image. Tapping
 * the card routes to the body's option through WBRouter. Mentions come from the body's
 * titleAtUserList JSON, parsed into FeedUser objects and matched in list order against the title
 * by buildTitleWithMentions.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyLatestFeed;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.JSONUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.bean.FeedUser;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.functions.Action1;

/**
 * 描述：
 * 最新动态
 */
public class LastestFeedViewHolder extends MessageViewHolder {

  private MessageThemeManager themeManager2;

  private ImageView picView;

  private TextView timeView;

  private TextView titleView;

  private TextView picNumView;

  private RelativeLayout feedLayout;

  public LastestFeedViewHolder(MessageListAdapter adapter, View itemView, MessageThemeManager theme) {
    super(adapter, itemView, theme);
    picView = itemView.findViewById(R.id.pic_view);
    timeView = itemView.findViewById(R.id.time_view);
    titleView = itemView.findViewById(R.id.title_view);
    picNumView = itemView.findViewById(R.id.pic_num);
    feedLayout = itemView.findViewById(R.id.feed_layout);
    this.themeManager2 = theme;
  }

  /**
   * Walks the title left to right, searching for each name after the end of the previous match. It
   * copies the text between matches plain and appends each found name with a color span. Example:
   * title "hi Ann and Bo" with users [Ann, Bo] gives "hi " plain, "Ann" colored at 3..6, " and "
   * plain and "Bo" colored at 11..13. A null user list returns null.
   */
  private SpannableStringBuilder buildTitleWithMentions(String sbMessage, List<FeedUser> messageAtUsers) {
    if (messageAtUsers == null) {
      return null;
    }
    SpannableStringBuilder sbMessageDisplay = new SpannableStringBuilder();
    int index = 0;
    int startIndex = 0;
    for (int i = 0; i < messageAtUsers.size(); i++) {
      // A name that is not found after startIndex is skipped and left uncolored.
      index = sbMessage.indexOf(messageAtUsers.get(i).getUserName(), startIndex);
      if (index < 0) {
        continue;
      }
      sbMessageDisplay.append(sbMessage.substring(startIndex, index));
      startIndex = index + messageAtUsers.get(i).getUserName().length();
      sbMessageDisplay.append(messageAtUsers.get(i).getUserName());
      // Each mention gets its own span object, because a span instance covers only one range. The
      // span indices from the title match positions in the builder, since the builder copies the
      // title verbatim up to that point.
      ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(WBContext.getAppContext().getResources().getColor(R.color.color_38bafe));
      sbMessageDisplay.setSpan(foregroundColorSpan, index, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // Appends the text after the last match, or the whole title when no name matched.
    sbMessageDisplay.append(sbMessage.substring(startIndex, sbMessage.length()));
    return sbMessageDisplay;
  }

  @Override
  public void bind(final MsgItem object) throws JSONException {
    super.bind(object);
    // Logs the whole item as JSON at warning level on every bind.
    WBLogger.w(new Gson().toJson(object));

    final MsgBodyLatestFeed body = (MsgBodyLatestFeed) object.getMsgBody();

    if (body != null) {
      loadCenterCropRound(body.getImgUrl(), picView, 2);
      // With no timestamp, the time view keeps whatever text it already had.
      if (body.getPublishTimestamp() != null) {
        // format(Object) accepts a Date or a Number of epoch milliseconds, using the default
        // locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        timeView.setText(formatter.format(body.getPublishTimestamp()));
      }
      // Mentions apply only when the list string is non-null and valid JSON. If Gson yields a null
      // list, the title view is not set at all.
      if (body.getTitleAtUserList() != null && JSONUtils.isValidJson(body.getTitleAtUserList())) {
        List<FeedUser> feedUserList = WBGson.getGson()
                .fromJson(body.getTitleAtUserList(), new TypeToken<List<FeedUser>>() {
                }.getType());
        if (feedUserList != null) {
          titleView.setText(buildTitleWithMentions(body.getTitle(), feedUserList));
        }
      } else {
        titleView.setText(body.getTitle());
      }
      // For example, imgNum 3 shows a "3" badge, while 1 or null hides it.
      if (body.getImgNum() != null && body.getImgNum() > 1) {
        picNumView.setVisibility(View.VISIBLE);
        picNumView.setText(String.valueOf(body.getImgNum()));
      } else {
        picNumView.setVisibility(View.GONE);
      }
      RxView.clicks(feedLayout).throttleFirst(500, TimeUnit.MILLISECONDS)
              .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                  // A null or empty option makes the tap do nothing.
                  if (!TextUtils.isEmpty(body.getOption())) {
                    SensorsAnalyticsUitl.clickChatFeed(context,object.getFromId(),body.getFeedId());
                    if (WebViewArgumentsManager.isWebJump(body.getOption())) {//网页跳转时附带会话ID
                      // For chatType 1 the session id goes under "toId"; for any other chat type
                      // it goes under "groupId".
                      String key =
                              object.getChatType() == 1 ? "toId" : "groupId";
                      WebViewArgumentsManager.getInstance().putParam(key, object.getToId());
                    }
                    // Navigation comes after the parameter is put, so the parameter is already set
                    // when the target opens.
                    WBRouter.navigate(context, body.getOption());
                  }
                }
              });
    }
  }
}
