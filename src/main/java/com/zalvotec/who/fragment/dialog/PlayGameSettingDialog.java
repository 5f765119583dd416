/*
 * Shows an in-game room settings dialog whose content is built from a Bundle that the nested
 * CommonBuilder fills in, so the key constants must match on both sides. The build step reads the
 * arguments and then sets up switches for sound, paint brush, save tips and room follow, a
 * music-volume slider, and optional rule, quit and operate entries. Follow switches call
 * requestFollow, which posts a FollowEvent and reverts the switch if the server rejects the
 * change. After the view is set, loadUserAssets fetches account data, refreshes the coin text and
 * stores the values in UserInfoSPManager. Clicks on the rule, cancel, quit and room-info views are
 * forwarded to the dialog view click listeners.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.MetaBean;
import com.zalvotec.common.util.NativeGameUtils;
import com.zalvotec.common.widget.Slider;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.game.event.SoundOnEvent;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;
import com.zalvotec.who.event.FollowEvent;
import com.zalvotec.who.event.GameInviteEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayGameSettingDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Tag value checked in onClick; a clicked view carrying it also closes the dialog. Only the
     * rule row is given this tag.
     */
    public static final String DISMISS_DIALOG_TAG = "DISMISS_DIALOG_WHEN_CLICK";
    /**
     * View references set in build and cleared in onDestroy.
     */
    TextView soundText;
    TextView followText;
    TextView roomInfoText;
    /**
     * Filled from PROPERTY_VALUE_KEY and only shown when propertyType is 1.
     */
    private int propertyValue;
    /**
     * Defaults to 0 when the key is absent. A value of 1 switches the coin row to the alternate
     * label and icon and stops loadUserAssets from overwriting the number.
     */
    private int propertyType;
    private TextView coinText, coinIconText;


    /**
     * gameType picks which switches appear. roomId is set only when ROOM_ID_KEY is present, and is
     * sent with analytics and operate-page parameters.
     */
    String gameType,roomId;

    /**
     * Entry point for callers: configure the returned builder, whose prepareArguments produces the
     * Bundle this dialog reads.
     */
    public static CommonBuilder newBuilder(Context context, FragmentManager manager) {
        return new CommonBuilder(context, manager, PlayGameSettingDialog.class);
    }

    /**
     * Sends a follow or unfollow request for roomId, passing the stored user id as both of the
     * first two arguments. The callback then brings the follow label and switch in line with the
     * result; toggleButton is needed so a failure can revert it.
     */
    private void requestFollow(final boolean follow, String roomId, final ToggleButton toggleButton){

        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .followRoom(UserInfoSPManager.getInstance().getUserId(), UserInfoSPManager.getInstance().getUserId(), follow ? "follow" : "unfollow", roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<MetaBean>() {

                    @Override
                    protected void onSuccess(MetaBean metaBean, String info) {
                        // On success the label takes the active color and icon when following, and
                        // the gray ones after unfollowing.
                        followText.setTextColor(getResources().getColor(follow?R.color.color_666666:R.color.color_A3A1B6));
                        setStartDrawable(followText,follow?getResources().getDrawable(R.drawable.room_setting_follow_icon):getResources().getDrawable(R.drawable.room_setting_follow_gray_icon));
                        // Lets other subscribers track the new follow state without querying the
                        // server.
                        EventBus.getDefault().post(new FollowEvent(follow));
                        ToastManager.showText(metaBean.desc);
                    }

                    @Override
                    protected void onFail(int code, String errorMsg, MetaBean metaBean) {
                        // On failure the switch falls back to the state before the request and
                        // that state is posted as a FollowEvent.
                        EventBus.getDefault().post(new FollowEvent(!follow));
                        // Detach the listener before reverting the switch, so reverting it
                        // cannot fire onToggle and send another follow request. The same room id
                        // logic is then attached again so the user can retry.
                        toggleButton.setOnToggleChanged(null);
                        // Puts the switch back to the state it had before the user flipped it.
                        if (follow) {
                            toggleButton.toggleOff();
                        } else {
                            toggleButton.toggleOn();
                        }
                        // Same colors and icons as onSuccess with the branches swapped, so the
                        // label matches the reverted switch.
                        followText.setTextColor(getResources().getColor(follow?R.color.color_A3A1B6:R.color.color_666666));
                        setStartDrawable(followText,follow?getResources().getDrawable(R.drawable.room_setting_follow_gray_icon):getResources().getDrawable(R.drawable.room_setting_follow_icon));
                        // Re-attaches the same logic build uses for non-owners, so a later flip
                        // sends a new request.
                        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                            @Override
                            public void onToggle(boolean on) {
                                if (getArguments().getString(CommonBuilder.ROOM_ID_KEY) != null) {
                                    if (getArguments().getString(CommonBuilder.ROOM_ID_KEY).contains("@")) {
                                        // A room id with "@" is cut to the text before the first
                                        // "@" minus its first character; for example "#42@srv"
                                        // gives "42".
                                        requestFollow(on,getArguments().getString(CommonBuilder.ROOM_ID_KEY).split("@")[0].substring(1),toggleButton);
                                    } else {
                                        requestFollow(on,getArguments().getString(CommonBuilder.ROOM_ID_KEY),toggleButton);
                                    }
                                }
                            }
                        });
                        // The server's error text is shown only after the switch and label are
                        // reverted.
                        ToastManager.showText(errorMsg);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        // On a transport error only the message is shown; the switch keeps the
                        // user's new position and no FollowEvent is posted.
                        ToastManager.showMessage(t.getMessage());
                    }
                }));
    }

    /**
     * Fetches account info and caches the values. It is called at the end of build, after coinText
     * is bound, because onSuccess writes to it.
     */
    public void loadUserAssets() {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .getAccountInfo()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {

                    @Override
                    protected void onSuccess(JsonObject data, String info) {
                        try {
                            // Converts the Gson object to org.json through its string form so has
                            // and getString can supply a default for each missing field.
                            JSONObject jsonObject = new JSONObject(data.toString());
                            // A missing money field shows and stores "0".
                            String money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
                            // When the dialog shows propertyValue instead of money, the fetched
                            // amount is stored but not displayed.
                            if (propertyType != 1) {
                                coinText.setText(money);
                            }
                            UserInfoSPManager.getInstance().setSorce(jsonObject.has("score") ? jsonObject.getString("score") : "0");//积分
                            UserInfoSPManager.getInstance().setMoney(money);
                            UserInfoSPManager.getInstance().setLevel(jsonObject.has("level") ? jsonObject.getString("level") : "1");//等级
                            UserInfoSPManager.getInstance().setDiamond(jsonObject.has("diamondCount") ? jsonObject.getString("diamondCount") : "0");//钻石
                            //升级还需要的活跃度
                            UserInfoSPManager.getInstance().setUpdateNeedScore(jsonObject.has("updateNeedScore") ? jsonObject.getString("updateNeedScore") : UserInfoSPManager.getInstance().getUpdateNeedScore());
                        } catch (JSONException e) {
                            // A parse error stops the remaining writes; fields stored before it
                            // keep their new values.
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored here, so the coin row keeps the cached money shown at
                    // build time.
                    @Override
                    protected void onFail(int code, String errorMsg, JsonObject data) {
                    }

                    @Override
                    protected void onException(Throwable t) {
                    }
                }));
    }

    /**
     * Bounds must be set by hand because setCompoundDrawablesRelative does not size the drawable;
     * the minimum width and height are used. The drawable goes in the start slot and clears the
     * other three.
     */
    public void setStartDrawable(TextView textView,Drawable drawable){
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(drawable,null, null, null);
    }

    /**
     * Same as setStartDrawable but places the drawable in the end slot.
     */
    public void setEndDrawable(TextView textView,Drawable drawable){
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative( null, null, drawable,null);
    }

    /**
     * Inflates the layout and configures each section from getArguments. It then sets the content
     * view and starts the account fetch, in that order.
     */
    @Override
    protected Builder build(Builder builder) {

        // Inflated without a parent; the view is handed to the builder through setContentView
        // below.
        View view = builder.getInflater().inflate(R.layout.dialog_set, null);

        TextView roomTv = (TextView) view.findViewById(R.id.tv_room);
        coinText = (TextView) view.findViewById(R.id.tv_coin);
        coinIconText = (TextView)view.findViewById(R.id.tv_coin_icon);
        followText = (TextView)view.findViewById(R.id.follow_text);
        roomInfoText = (TextView)view.findViewById(R.id.room_info_tv);
        soundText = (TextView)view.findViewById(R.id.sound_text);
        gameType = getArguments().getString(CommonBuilder.GAME_TYPE_KEY);
        // Without a room id the sound row keeps its layout-defined visibility and roomId stays
        // null.
        if (getArguments().getString(CommonBuilder.ROOM_ID_KEY) != null) {
            roomId = getArguments().getString(CommonBuilder.ROOM_ID_KEY);
            if (!TextUtils.isEmpty(roomId)) {

                // The room label shows the same trimmed id that requestFollow sends, followed by a
                // string resource.
                roomTv.setText((roomId.contains("@") ? roomId.split("@")[0].substring(1) : roomId)
                        + WBContext.getAppContext().getString(R.string.app_str_auto_1962));
                // The VIP badge is shown only for a non-empty room id.
                if (getArguments().getBoolean(CommonBuilder.ROOM_VIP_KEY)) {
                    view.findViewById(R.id.icon_vip).setVisibility(View.VISIBLE);
                }
            }


            // Ids containing "@" hide the sound row. An empty id has no "@", so it still shows the
            // row.
            if (!roomId.contains("@")) {
                // Native games read the persisted sound-effects setting; other games use the
                // SOUND_KEY argument supplied by the caller.
                if (gameType != null && NativeGameUtils.isNativeGame(gameType)) {
                    view.findViewById(R.id.sound_layout).setVisibility(View.VISIBLE);
                    if (UserInfoSPManager.getInstance().isGameSoundEffects()) {
                        ((ToggleButton) view.findViewById(R.id.sound)).toggleOn();
                        soundText.setTextColor(getResources().getColor(R.color.color_666666));
                        setStartDrawable(soundText,getResources().getDrawable(R.drawable.room_setting_sound_icon));
                    } else {
                        ((ToggleButton) view.findViewById(R.id.sound)).toggleOff();
                        soundText.setTextColor(getResources().getColor(R.color.color_A3A1B6));
                        setStartDrawable(soundText,getResources().getDrawable(R.drawable.setting_sound));
                    }

                } else {
                    view.findViewById(R.id.sound_layout).setVisibility(View.VISIBLE);
                    if (getArguments().getBoolean(CommonBuilder.SOUND_KEY)) {
                        ((ToggleButton) view.findViewById(R.id.sound)).toggleOn();
                        soundText.setTextColor(getResources().getColor(R.color.color_666666));
                        setStartDrawable(soundText,getResources().getDrawable(R.drawable.room_setting_sound_icon));
                    } else {
                        ((ToggleButton) view.findViewById(R.id.sound)).toggleOff();
                        soundText.setTextColor(getResources().getColor(R.color.color_A3A1B6));
                        setStartDrawable(soundText,getResources().getDrawable(R.drawable.setting_sound));
                    }
                }
            } else {
                // The sound row is hidden, but the sound switch listener below is still attached.
                view.findViewById(R.id.sound_layout).setVisibility(View.GONE);
            }
        }


        if (getArguments() != null) {
            // The builder writes these keys only when the type is 1 and the value is at least 0;
            // otherwise both stay 0.
            propertyType = getArguments().getInt(CommonBuilder.PROPERTY_TYPE_KEY, 0);
            propertyValue = getArguments().getInt(CommonBuilder.PROPERTY_VALUE_KEY, 0);
        }

        // Property type 1 replaces the coin label and icon and shows propertyValue as a number.
        if (propertyType==1){
            coinIconText.setText(R.string.m_biz_common_str_auto_1940);
            coinIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.new_set_dou),null,null,null);
            coinText.setText(String.valueOf(propertyValue));
        }else{
            // Shows the cached money until loadUserAssets replaces it.
            coinText.setText(UserInfoSPManager.getInstance().getMoney());
        }
        // These views get no dismiss tag, so onClick only forwards them to the listeners.
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_quit).setOnClickListener(this);
        // showRule defaults to true in the builder, so the rule row is shown unless the caller
        // turns it off.
        if (getArguments().getBoolean(CommonBuilder.ROOM_RULE_KEY)) {
            view.findViewById(R.id.rl_rule).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rule_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_rule).setTag(DISMISS_DIALOG_TAG);

            (view.findViewById(R.id.rl_rule)).setOnClickListener(this);
        } else {
            view.findViewById(R.id.rl_rule).setVisibility(View.GONE);
            view.findViewById(R.id.rule_line).setVisibility(View.GONE);
        }

        ((ToggleButton) view.findViewById(R.id.sound)).setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The same condition as when the switch was set up: native games persist the
                // choice, others broadcast it as a SoundOnEvent.
                if (gameType != null && NativeGameUtils.isNativeGame(gameType)) {
                    UserInfoSPManager.getInstance().setGameSoundEffects(on);
                } else {
                    EventBus.getDefault().post(new SoundOnEvent(on));
                }
                // Label color and icon follow the switch: active style when on, gray when off.
                soundText.setTextColor(getResources().getColor(on?R.color.color_666666:R.color.color_A3A1B6));
                setStartDrawable(soundText,on?getResources().getDrawable(R.drawable.room_setting_sound_icon):getResources().getDrawable(R.drawable.setting_sound));
            }
        });
        // Paint brush and save-tips rows exist only for the game type "101"; every other type
        // leaves them as the layout defines.
        if (TextUtils.equals("101", gameType)){
            view.findViewById(R.id.paint_brush_layout).setVisibility(View.VISIBLE);

            final ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.paint_brush);
            toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    // Each flip is persisted at once; nothing is sent to the server.
                    UserInfoSPManager.getInstance().setShowPaintBrush(on);
                }
            });

            // The switch is set to the stored value every time the dialog is built.
            boolean showPaintBrush = UserInfoSPManager.getInstance().isShowPaintBrush();
            if (showPaintBrush){
                toggleButton.toggleOn();
            }else{
                toggleButton.toggleOff();
            }
        }

        if (TextUtils.equals("101", gameType)) {
            view.findViewById(R.id.save_tips_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.save_tips_line).setVisibility(View.VISIBLE);

            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.save_tips_switch);

            // setToggleOn is used only when the stored value is true, and it runs before the
            // listener is attached.
            if (UserInfoSPManager.getInstance().isSaveTips()) {
                toggleButton.setToggleOn();
            }

            toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    UserInfoSPManager.getInstance().setSaveTips(on);
                    // The new state is reported to analytics as "on" or "off" along with gameType
                    // and roomId.
                    String status = on?"on":"off";
                    SensorsAnalyticsUitl.clickPageGame(getContext(),"game_room",status, gameType, roomId,
                            "pop_up");
                }
            });
        }

        // The slider maps onto the device's music stream volume, not a volume private to the game.
        final AudioManager audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        final Slider slider = (Slider)view.findViewById(R.id.rl_music).findViewById(R.id.slider);
        final TextView musicIndicator = (TextView)view.findViewById(R.id.rl_music).findViewById(R.id.music_indicator);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer scaling truncates. With a slider max of 100, a stream max of 15 and a current
        // volume of 7, the slider shows 700/15 = 46; moving back, 46*15/100 gives 6.
        slider.setValue(slider.getMax()*currentVol/max);
        musicIndicator.setText(String.valueOf( slider.getMax()*currentVol/max));
        // Final copy so the anonymous listener can use the stream maximum.
        final int maxVolume = max;
        slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // Flag 0 changes the volume without showing the system volume UI. The indicator
                // shows the slider value, not the stream level.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,value*maxVolume/slider.getMax(),0);
                musicIndicator.setText(String.valueOf(value));
            }
        });
        final ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.follow);

        // When the remote switch value is 0, both the follow row and the room-info row are hidden.
        if (FunctionSwitchManger.getInstance().getSwitchBean().roomInfoAndFollow == 0 ){
            view.findViewById(R.id.follow_room).setVisibility(View.GONE);
            view.findViewById(R.id.vip_room_info).setVisibility(View.GONE);
        }

        // Only VIP rooms enable the follow switch and the room-info entry; the room-info click
        // goes through onClick.
        if (getArguments().getBoolean(CommonBuilder.ROOM_VIP_KEY)) {
            toggleButton.setEnabled(true);
            view.findViewById(R.id.vip_room_info).setEnabled(true);
            view.findViewById(R.id.vip_room_info).setOnClickListener(this);
            // Shows the follow row again only if the remote switch allows it, so a 0 switch still
            // hides it in VIP rooms.
            if (FunctionSwitchManger.getInstance().getSwitchBean().roomInfoAndFollow != 0) {
                view.findViewById(R.id.follow_room).setVisibility(View.VISIBLE);
            }

            // The initial switch position comes from the caller's FOLLOWER_KEY, not from the
            // server.
            if (getArguments().getBoolean(CommonBuilder.FOLLOWER_KEY)) {

                ((ToggleButton) view.findViewById(R.id.follow)).toggleOn();
                followText.setTextColor(getResources().getColor(R.color.color_666666));
                setStartDrawable(followText,getResources().getDrawable(R.drawable.room_setting_follow_icon));
            } else {
                ((ToggleButton) view.findViewById(R.id.follow)).toggleOff();
                followText.setTextColor(getResources().getColor(R.color.color_A3A1B6));
                setStartDrawable(followText,getResources().getDrawable(R.drawable.room_setting_follow_gray_icon));
            }
            // Owners get a click that only shows a message and no OnToggleChanged, so this switch
            // never sends a follow request for them.
            if (getArguments().getBoolean(CommonBuilder.OWNER_KEY)) {
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        ToastManager.showMessage(getResources().getString(R.string.str_room_owner));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                // Non-owners send a request on each flip. Without a room id the flip does nothing
                // beyond the switch itself.
                toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                    @Override
                    public void onToggle(boolean on) {
                        if (getArguments().getString(CommonBuilder.ROOM_ID_KEY) != null) {
                            if (getArguments().getString(CommonBuilder.ROOM_ID_KEY).contains("@")) {
                                requestFollow(on,getArguments().getString(CommonBuilder.ROOM_ID_KEY).split("@")[0].substring(1),toggleButton);
                            } else {
                                requestFollow(on,getArguments().getString(CommonBuilder.ROOM_ID_KEY),toggleButton);
                            }
                        }
                    }
                });
            }
        } else {
            // In non-VIP rooms the follow and room-info entries are disabled and drawn gray.
            toggleButton.setEnabled(false);
            view.findViewById(R.id.vip_room_info).setEnabled(false);
            followText.setTextColor(getResources().getColor(R.color.color_A3A1B6));
            roomInfoText.setTextColor(getResources().getColor(R.color.color_A3A1B6));
            setStartDrawable(followText,getResources().getDrawable(R.drawable.room_setting_follow_gray_icon));
            setStartDrawable(roomInfoText,getResources().getDrawable(R.drawable.room_settingvip_roominfo_gray_icon));
        }

        (view.findViewById(R.id.call_friends)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Posts an invite event with the value 1, then closes the dialog.
                EventBus.getDefault().post(new GameInviteEvent(1));
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The quit row shows only when the caller enabled it; btn_quit clicks still go through
        // onClick.
        if (getArguments().getBoolean(CommonBuilder.QUIT_KEY)) {
            view.findViewById(R.id.quit_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.quit_layout).setVisibility(View.GONE);
        }

        // Requires getDialog() to be available during build, since the virtual keys are hidden on
        // its window's decor view.
        if (getArguments().getBoolean(CommonBuilder.FULLSCREEN_KEY)) {
            VirtualKeyUtil.hideVirtualKey(getDialog().getWindow().getDecorView());
        }
        // The operate entry needs both a title and a URL; the builder writes them only as a pair.
        if (!TextUtils.isEmpty(getArguments().getString(CommonBuilder.OPERATE_TITLE_KEY)) && !TextUtils.isEmpty(getArguments().getString(CommonBuilder.OPERATE_URL_KEY)) ) {
            View operateLayout = view.findViewById(R.id.operate_layout);
            operateLayout.setVisibility(View.VISIBLE);
            operateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // For web jumps, the room id and user id are stored as parameters before
                    // navigating.
                    if (WebViewArgumentsManager.isWebJump(getArguments().getString(CommonBuilder.OPERATE_URL_KEY))) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("roomId", roomId);
                        params.put("uid", UserInfoSPManager.getInstance().getUserId());
                        WebViewArgumentsManager.getInstance().setParams(params);
                    }
                    // Navigation uses the URL from the arguments, and the dialog closes
                    // afterwards.
                    WBRouter.navigate(getContext(), getArguments().getString(CommonBuilder.OPERATE_URL_KEY));
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            TextView operateTitle = (TextView)view.findViewById(R.id.operate_title);
            operateTitle.setText(getArguments().getString(CommonBuilder.OPERATE_TITLE_KEY));
        }
        // The content view must be set before returning the builder.
        builder.setContentView(view);

        // Started last so all text views it writes to are already bound.
        loadUserAssets();

        return builder;
    }

    /**
     * Collects the dialog options in fields and turns them into the argument Bundle in
     * prepareArguments. Each setter returns the builder so calls can be chained.
     */
    public static class CommonBuilder extends BaseDialogBuilder<CommonBuilder> {
        public static final String GAME_TYPE_KEY = "game_type";
        public static final String ROOM_VIP_KEY = "room_vip";
        public static final String ROOM_RULE_KEY = "room_rule";
        public static final String FOLLOWER_KEY = "is_follower";
        public static final String ROOM_ID_KEY = "room_id";
        public static final String OWNER_KEY = "is_owner";
        public static final String QUIT_KEY = "quit";
        public static final String SOUND_KEY = "sound";
        public static final String FULLSCREEN_KEY = "fullscreen";
        public static final String OPERATE_TITLE_KEY = "operateTitle";
        public static final String OPERATE_URL_KEY = "operateOptUrl";
        public static final String PROPERTY_TYPE_KEY = "propertyType";
        public static final String PROPERTY_VALUE_KEY = "propertyValue";
        /**
         * gravity and windowY go under plain string keys rather than the constants below.
         */
        private int gravity;
        private int windowY;
        private String gameType;
        private String roomId;
        private boolean vip;
        private boolean follower;
        private boolean owner;
        private boolean canQuit;
        private boolean sound;
        private boolean fullscreen;
        private String operateTitle;
        private String operateOptUrl;

        private int propertyType, propertyValue;

        /**
         * Defaults to true, so the rule row appears unless setShowRule(false) is called.
         */
        private boolean showRule = true;

        public CommonBuilder(Context context, FragmentManager manager, Class<? extends
                BaseDialogFragment> dialogClass) {
            super(context, manager, dialogClass);

        }

        public CommonBuilder setFollower(boolean follower) {
            this.follower = follower;
            return this;
        }

        public CommonBuilder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }


        public CommonBuilder setGameType(String gameType) {
            this.gameType = gameType;
            return this;
        }

        public CommonBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CommonBuilder setShowRule(boolean showRule) {
            this.showRule = showRule;
            return this;
        }

        public CommonBuilder setOperateOptUrl(String operateOptUrl) {
            this.operateOptUrl = operateOptUrl;
            return this;
        }

        public CommonBuilder setOperateTitle(String operateTitle) {
            this.operateTitle = operateTitle;
            return this;
        }

        public CommonBuilder setOwner(boolean owner) {
            this.owner = owner;
            return this;
        }

        public CommonBuilder setPropertyType(int propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public CommonBuilder setPropertyValue(int propertyValue) {
            this.propertyValue = propertyValue;
            return this;
        }

        public CommonBuilder setCanQuit(boolean canQuit) {
            this.canQuit = canQuit;
            return this;
        }

        public CommonBuilder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public CommonBuilder setSound(boolean sound) {
            this.sound = sound;
            return this;
        }

        public CommonBuilder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public CommonBuilder setWindowY(int windowY) {
            this.windowY = windowY;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();

            // These two keys, and the width percent below, are not read in this class.
            bundle.putInt("arg_dialog_gravity", gravity);
            bundle.putInt("window_attributes_y", windowY);
            bundle.putString(GAME_TYPE_KEY, gameType);
            bundle.putBoolean(ROOM_VIP_KEY, vip);
            bundle.putBoolean(ROOM_RULE_KEY, showRule);
            bundle.putBoolean(FOLLOWER_KEY, follower);
            bundle.putString(ROOM_ID_KEY, roomId);
            bundle.putBoolean(QUIT_KEY, canQuit);
            bundle.putBoolean(SOUND_KEY, sound);
            bundle.putBoolean(FULLSCREEN_KEY, fullscreen);
            bundle.putBoolean(OWNER_KEY, owner);
            // The dialog width share is fixed at 0.74 and cannot be set by callers.
            bundle.putFloat("window_width_percent", 0.74f);
            // Title and URL are written only together. If either is empty, neither key exists and
            // the operate row stays hidden.
            if (!TextUtils.isEmpty(operateTitle) && !TextUtils.isEmpty(operateOptUrl)){
                bundle.putString(OPERATE_TITLE_KEY,operateTitle);
                bundle.putString(OPERATE_URL_KEY,operateOptUrl);
            }
            // Only type 1 with a non-negative value is passed on. For example, type 1 with value
            // -5 writes neither key, so the dialog reads 0 for both and shows money.
            if (this.propertyType == 1 && this.propertyValue >= 0) {
                bundle.putInt(PROPERTY_TYPE_KEY, this.propertyType);
                bundle.putInt(PROPERTY_VALUE_KEY, this.propertyValue);
            }

            return bundle;
        }

        @Override
        protected CommonBuilder self() {
            return this;
        }
    }


    /**
     * Handles clicks from the cancel, quit, rule and room-info views. The dismiss check sits
     * inside the loop, so with no registered listeners even a tagged view does not close the
     * dialog.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        for (IDialogViewClickListener listener : this.getDialogViewClickListeners()) {
            // An untagged view has a null tag, which never equals the dismiss tag.
            if (TextUtils.equals((CharSequence) view.getTag(), PlayGameSettingDialog.DISMISS_DIALOG_TAG)) {
                dismiss();
            }
            // Each listener gets the clicked view and null as its second argument.
            listener.OnDialogViewClick(view, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WBLogger.d("onDestroy========PlayGameSettingDialog=====");
        followText = null;
        soundText = null;
        coinText = null;
        coinIconText = null;
    }
}
