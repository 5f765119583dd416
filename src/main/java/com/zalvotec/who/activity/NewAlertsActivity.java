/*
 * Shows a screen of notification switches, filled first from flags cached in UserInfoSPManager and
 * then refreshed from the server reply. onCreate binds the views, sets up the toolbar, shows or
 * hides the protector row from a feature switch, loads cached states and attaches listeners, and
 * then starts the server request. Both the server reply and each flip by the user write the same
 * cached flags, so the cache holds whatever was last received or chosen. Most switches also post
 * their new state with postAlertSetting as a type code plus status "1" or "0"; the vibrate switch
 * is kept only in the cache and reported to analytics.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.Push;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

import java.lang.reflect.Type;
import java.util.List;

public class NewAlertsActivity extends BaseActivity {

  /**
   * Each ToggleButton field below is paired with one cached flag in UserInfoSPManager, and all but
   * btnVibrate also with one server push type.
   */
  @BindView(R.id.wechat_circle_toggle)
  ToggleButton mWeChartCircleToggle;

  @BindView(R.id.square_toggle)
  ToggleButton mFeedToggle;

  @BindView(R.id.info_toggle)
  ToggleButton mInfoToggle;

  @BindView(R.id.guard_toggle)
  ToggleButton mGuardToggle;

  @BindView(R.id.btn_vibrate)
  ToggleButton btnVibrate;

  @BindView(R.id.friend_live_toggle)
  ToggleButton mFriendLiveToggle;

  @BindView(R.id.room_live_toggle)
  ToggleButton mRoomLiveToggle;

  @BindView(R.id.audio_notify_toggle)
  ToggleButton mAudioNotifyToggle;

  /**
   * Row that stays visible only while the feature switch showProtect equals 1.
   */
  @BindView(R.id.alert_when_protector_online_layout)
  RelativeLayout protectorLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind, because binding looks up every annotated id
    // inside it.
    setContentView(R.layout.activity_new_alerts);
    ButterKnife.bind(this);
    initializeToolbar();
    setupToolbar();
    updateProtectorVisibility();
    // Cached states go on screen first, so the switches show something before the network reply,
    // which can then overwrite them.
    initToggles();
    loadNotificationSettings();
  }

  private void updateProtectorVisibility() {
    // Any value other than 1, including 0, hides the row with GONE, so it also takes no layout
    // space.
    protectorLayout.setVisibility(FunctionSwitchManger.getInstance().getSwitchBean().showProtect == 1 ? View.VISIBLE : View.GONE);
  }

  private void loadNotificationSettings() {
    mCompositeSubscription.add(AppApiServiceProvider.getApiService().getPushSettings()
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new V2ApiResultCallBack<JsonElement>() {
              @Override
              protected void onSuccess(JsonElement data, String msg) {
                // A null reply leaves the switches and the cache exactly as initToggles set them.
                if (data != null) {
                  JsonObject object = data.getAsJsonObject();
                  // The reply is expected to be an object whose "setting" member is an array of
                  // push entries.
                  JsonArray settings = object.get("setting").getAsJsonArray();
                  // A TypeToken carries the generic List<Push> type into Gson, since a class
                  // literal cannot express the element type.
                  Type listFull = new TypeToken<List<Push>>() {}.getType();
                  List<Push> pushes = gson.fromJson(settings, listFull);
                  // Each entry is tested against the kind checks in order and the first match
                  // wins; entries matching none are skipped, and if two entries match one kind the
                  // later one decides. Example: a feed entry with status "1" turns the feed switch
                  // on and caches true, while any other status, including null, turns it off and
                  // caches false.
                  for (int i = 0; i < pushes.size(); i++) {
                    if (pushes.get(i).isFeedNotificationPush()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mFeedToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setNewAlertsFeed(true);
                      } else {
                        mFeedToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setNewAlertsFeed(false);
                      }
                    } else if (pushes.get(i).isWeChartCircleNotificationPush()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mWeChartCircleToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setNewAlertsCircle(true);
                      } else {
                        mWeChartCircleToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setNewAlertsCircle(false);
                      }
                    } else if (pushes.get(i).isInfoNotificationPush()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mInfoToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setNewAlertsInfo(true);
                      } else {
                        mInfoToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setNewAlertsInfo(false);
                      }
                    } else if (pushes.get(i).isGuardNotificationPush()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mGuardToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setNewAlertsGuard(true);
                      } else {
                        mGuardToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setNewAlertsGuard(false);
                      }
                    } else if (pushes.get(i).isAudioRoomFriend()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mFriendLiveToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setFriendLive(true);
                      } else {
                        mFriendLiveToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setFriendLive(false);
                      }
                    } else if (pushes.get(i).isAudioRoomLike()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mRoomLiveToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setLikeRoomLive(true);
                      } else {
                        mRoomLiveToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setLikeRoomLive(false);
                      }
                    } else if (pushes.get(i).isAudioNotify()) {
                      if (TextUtils.equals(pushes.get(i).status, "1")) {
                        mAudioNotifyToggle.setToggleOn();
                        UserInfoSPManager.getInstance().setAudioNotifyToggle(true);
                      } else {
                        mAudioNotifyToggle.setToggleOff();
                        UserInfoSPManager.getInstance().setAudioNotifyToggle(false);
                      }
                    }
                  }
                }
              }

              // On a failed or thrown request the switches keep the cached states.
              @Override
              protected void onFail(int code, String msg, JsonElement data) {

              }

              @Override
              protected void onException(Throwable throwable) {

              }
            }));
  }

  private void setupToolbar() {
    setTitle(getResources().getString(R.string.new_alerts));
    setNavigationIconCus(R.drawable.new_back);
    setNavigationClickListener(this);
    setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));
  }

  /**
   * Sends one switch change to the server. The callbacks do nothing, so the cache update made by
   * the caller stands whatever the server answers.
   */
  private void postAlertSetting(String pushType, String status) {
    mCompositeSubscription.add(AppApiServiceProvider.getApiService().setPushSetting(pushType, status)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new V2ApiResultCallBack<JsonElement>() {
              @Override
              protected void onSuccess(JsonElement data, String msg) {

              }

              @Override
              protected void onFail(int code, String msg, JsonElement data) {

              }

              @Override
              protected void onException(Throwable throwable) {

              }
            }));
  }

  /**
   * Every switch is set from its cached flag before any listener below is attached.
   */
  private void initToggles() {
    if (UserInfoSPManager.getInstance().isNewAlertsFeed()) {
      mFeedToggle.setToggleOn();
    } else {
      mFeedToggle.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isNewAlertsCircle()) {
      mWeChartCircleToggle.setToggleOn();
    } else {
      mWeChartCircleToggle.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isNewAlertsInfo()) {
      mInfoToggle.setToggleOn();
    } else {
      mInfoToggle.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isNewAlertsGuard()) {
      mGuardToggle.setToggleOn();
    } else {
      mGuardToggle.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isNewAlertsVibrate()) {
      btnVibrate.setToggleOn();
    } else {
      btnVibrate.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isFriendLive()) {
      mFriendLiveToggle.setToggleOn();
    } else {
      mFriendLiveToggle.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isLikeRoomLive()) {
      mRoomLiveToggle.setToggleOn();
    } else {
      mRoomLiveToggle.setToggleOff();
    }
    if (UserInfoSPManager.getInstance().isAudioNotifyToggle()) {
      mAudioNotifyToggle.setToggleOn();
    } else {
      mAudioNotifyToggle.setToggleOff();
    }


    // Each switch posts its own type code (feed "1", circle "2", info "3", guard "4", friend live
    // "7", room live "8", audio "9") with status "1" for on and "0" for off, the same status
    // values loadNotificationSettings reads back, and then caches the new state.
    mFeedToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        if (on) {
          postAlertSetting("1", "1");
          UserInfoSPManager.getInstance().setNewAlertsFeed(true);
        } else {
          postAlertSetting("1", "0");
          UserInfoSPManager.getInstance().setNewAlertsFeed(false);
        }
      }
    });

    mWeChartCircleToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        if (on) {
          postAlertSetting("2", "1");
          UserInfoSPManager.getInstance().setNewAlertsCircle(true);
        } else {
          postAlertSetting("2", "0");
          UserInfoSPManager.getInstance().setNewAlertsCircle(false);
        }
      }
    });

    mInfoToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        if (on) {
          postAlertSetting("3", "1");
          UserInfoSPManager.getInstance().setNewAlertsInfo(true);
        } else {
          postAlertSetting("3", "0");
          UserInfoSPManager.getInstance().setNewAlertsInfo(false);
        }
      }
    });

    mGuardToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        if (on) {
          postAlertSetting("4", "1");
          UserInfoSPManager.getInstance().setNewAlertsGuard(true);
        } else {
          postAlertSetting("4", "0");
          UserInfoSPManager.getInstance().setNewAlertsGuard(false);
        }
      }
    });

    // Vibrate is stored only in the cache; no request is sent for it.
    btnVibrate.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        UserInfoSPManager.getInstance().setNewAlertsVibrate(on);
        // The analytics value uses "1" for on and "2" for off, unlike the "0" that the server
        // status uses for off.
        String p1 = "";
        if (on) {
          p1 = "1";
        } else {
          p1 = "2";
        }
        SensorsAnalyticsUitl.clickButtonDetail(NewAlertsActivity.this, "change_set_page",
                "set_shake", p1, null);
      }
    });

    // Besides the server post and cache write, this switch and the one after it report the change
    // to analytics with "1" for on and "2" for off.
    mFriendLiveToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {

        String p1 = "";
        if (on) {
          postAlertSetting("7", "1");
          UserInfoSPManager.getInstance().setFriendLive(true);
          p1 = "1";
        } else {
          postAlertSetting("7", "0");
          UserInfoSPManager.getInstance().setFriendLive(false);
          p1 = "2";
        }
        SensorsAnalyticsUitl.clickButtonDetail(NewAlertsActivity.this, "change_set_page",
                "voice_friend_zhibo", p1, null);
      }
    });

    mRoomLiveToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        String p1 = "";
        if (on) {
          postAlertSetting("8", "1");
          UserInfoSPManager.getInstance().setLikeRoomLive(true);
          p1 = "1";
        } else {
          postAlertSetting("8", "0");
          UserInfoSPManager.getInstance().setLikeRoomLive(false);
          p1 = "2";
        }

        SensorsAnalyticsUitl.clickButtonDetail(NewAlertsActivity.this, "change_set_page",
                "voice_follow_zhibo", p1, null);

      }
    });

    mAudioNotifyToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
      @Override
      public void onToggle(boolean on) {
        if (on) {
          postAlertSetting("9", "1");
          UserInfoSPManager.getInstance().setAudioNotifyToggle(true);
        } else {
          postAlertSetting("9", "0");
          UserInfoSPManager.getInstance().setAudioNotifyToggle(false);
        }

      }
    });
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
