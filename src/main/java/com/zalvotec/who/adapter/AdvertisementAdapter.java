/*
 * Binds the rows of one Advertisement into a list, each row being a horizontal run of equal-weight
 * images sized from the AppRuntimeManager values i() and j() or from the ad's own width. Clicking
 * an image records an analytics event. It then either routes the item's jumpUrl or dispatches on
 * its numeric action and parameter codes to start an activity. A room-switch jumpUrl goes through
 * a separate path: it parses roomId and from, consults AudioRoomManager and the activity stack,
 * and then finishes the host, asks for confirmation, sends an MQTT switchRoom message, or closes
 * audio and starts the game. setAdvertisement must be called before any row binds, because convert
 * reads the advertisement's cells, width and fullScreen().
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.gamestart.single.WBGameStart;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.sdk.psm.adv.AdvertisementActionEvent;
import com.zalvotec.who.fragment.dialog.AdvertisementDialog;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps the whole Advertisement beside the per-row AdItem list from BaseAdapter, because sizing
 * and click tracking need ad-wide fields such as cells, width and advId.
 */
public class AdvertisementAdapter extends BaseAdapter<Advertisement.AdItem> {
    private static final String TAG = "AdvertisementAdapter";

    /**
     * Set only through setAdvertisement; convert and the click handler dereference it without a
     * check, while sendSwitchRoom tolerates null.
     */
    private Advertisement advertisement;

    public AdvertisementAdapter(Context context) {
        super(context);
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    @Override
    protected int getItemLayoutId(int position, Advertisement.AdItem adItem) {
        return R.layout.item_advertisement;
    }

    @Override
    protected void convert(BaseViewHolder holder, Advertisement.AdItem adItem, final int rowNo) {
        final LinearLayout contentLayout = (LinearLayout) holder.findView(R.id.content_layout);

        // Holder views are reused, so the previous images are cleared first; without this, images
        // from earlier binds would pile up in the row.
        contentLayout.removeAllViews();

        // The row count comes from advertisement.cells, not from this adapter's item list, and
        // serves only as the divisor for the full-screen row height.
        final int count = advertisement.cells.size();

        // In full-screen mode every row takes the AppRuntimeManager.getInstance().i() width and an equal
        // share of the j() height. With j() at 1920 and 3 cells, each row is 640 high.
        if (advertisement.fullScreen()) {
            int width = AppRuntimeManager.getInstance().i();
            int height = (int) ((float) AppRuntimeManager.getInstance().j() / count);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            int width = advertisement.width;
            int height = adItem.height;
            // When the ad's own width exceeds i(), the width is clamped and the height scaled by
            // the same ratio. With width 1440, i() 1080 and a row height of 300, the height
            // becomes 1080 * 300 / 1440 = 225 in integer arithmetic.
            if (width > AppRuntimeManager.getInstance().i()) {
                width = AppRuntimeManager.getInstance().i();
                height = width * adItem.height / advertisement.width;
            }

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.itemView.setLayoutParams(layoutParams);
        }

        int colNo;
        // colNo is incremented inside the body, after the view is added, so the click listener
        // captures a 1-based column.
        for (colNo = 0; colNo < adItem.items.size(); ) {
            final Advertisement.AdSubItem ad = adItem.items.get(colNo);
            ImageView imageView = new ImageView(context);
            // MATCH_PARENT in both directions with weight 1 makes the images split the row equally
            // along the LinearLayout's orientation.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Local images are set from a resource ID without Glide; all others load
            // asynchronously from imageUrl.
            if(ad.isLocalImg()){
                imageView.setImageResource(ad.getLocalImageResId());
            }else{
                Glide.with(context).load(ad.imageUrl).into(imageView);
            }
            contentLayout.addView(imageView);

            colNo++;

            // Both indices are 1-based for tracking: the first image of the first row is reported
            // to z as 1_1.
            final int curRowNo = rowNo + 1;
            final int curColNo = colNo;
            final Advertisement.AdParameter para = ad.para;

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tracking runs before any navigation, on both the jumpUrl path and the action
                    // path.
                    SensorsAnalyticsUitl.z(getContext(), advertisement.advId, curRowNo + "_" + curColNo);

                    // A non-empty jumpUrl wins and returns early, so for such items action is
                    // ignored and no AdvertisementActionEvent is posted.
                    if(!TextUtils.isEmpty(ad.jumpUrl)){
                        // When the adapter's context is an AdvertisementDialog, d() is called on
                        // it before navigation starts.
                        if(context instanceof AdvertisementDialog){
                            ((AdvertisementDialog)context).d();
                        }

                        // This is a plain substring test: any URL containing voiceRoom/switchRoom
                        // goes to jumpToAudioRoom instead of the general router.
                        if (ad.jumpUrl.contains("voiceRoom/switchRoom")) {
                            // 游戏房间跳房间
                            jumpToAudioRoom(ad.jumpUrl);
                        } else {
                            //通用跳转
                            WanbaEntryRouter.router(context, ad.jumpUrl, CustomStandardProtocolRouterImpl.getInstance(), new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    // The host is finished only from onArrival; other NavCallback
                                    // outcomes keep their default behaviour and leave the host
                                    // open.
                                    if (context instanceof Activity){
                                        ((Activity) context).finish();
                                    }
                                }
                            });
                        }
                        return;
                    }

                    // Action 0 does nothing. 1 opens IntentManager.d with para's title and url, 2
                    // hands para.url to ACTION_VIEW, 3 dispatches further on para.pE, and 4 calls
                    // IntentManager.h. Unknown codes do nothing.
                    switch (ad.action) {
                        case 0:
                            break;
                        case 1:
                            Intent intent = IntentManager.d(context, para.title, para.url);
                            context.startActivity(intent);
                            break;
                        case 2:
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(para.url)));
                            break;
                        case 3:
                            Advertisement.AdParaValue val = para.a;
                            // pE selects the target screen. The uid, fid and url cases read from
                            // para.a, so that value must be present for them. pE 6 and unknown
                            // values start nothing.
                            switch (para.pE) {
                                case 0:
                                    context.startActivity(new Intent(context, MainActivity.class));
                                    break;
                                case 1:
                                    context.startActivity(IntentManager.a(context, val.uid));
                                    break;
                                case 2:
                                    context.startActivity(IntentManager.e(context, val.uid));
                                    break;
                                case 3:
                                    context.startActivity(IntentManager.b(context));
                                    break;
                                case 4:
                                    context.startActivity(IntentManager.i(context, val.uid, null));
                                    break;
                                case 5:
                                    context.startActivity(IntentManager.c(context, val.fid));
                                    break;
                                case 7:
                                    // Only oT 1 and 2 open anything; every other value starts
                                    // nothing.
                                    switch (val.oT) {
                                        case 1:
                                            context.startActivity(IntentManager.d(context, val.title, val.url));
                                            break;
                                        case 2:
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(val.url)));
                                            break;
                                    }
                                    break;
                                case 8:
                                    context.startActivity(IntentManager.a(context, 0));
                                    break;
                                case 9:
                                    context.startActivity(IntentManager.c(context));
                                    break;
                                case 10:
                                    // The argument is the stored UserInfoSPManager f() value, not
                                    // anything carried by the ad.
                                    context.startActivity(IntentManager.f(context, UserInfoSPManager.getInstance().f()));
                                    break;
                                case 11:
                                    context.startActivity(IntentManager.e(context));
                                    break;
                                case 12:
                                    context.startActivity(IntentManager.d(context));
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            IntentManager.h(context);
                            break;
                        default:
                            break;
                    }
                    // Every non-zero action, including unknown codes and pE values that start
                    // nothing, posts AdvertisementActionEvent(4096) on RxBus.
                    if (ad.action != 0) {
                        RxBus.get().post(new AdvertisementActionEvent(4096));
                    }
                }
            });
        }
    }

    /**
     * 解析跳转链接中的房间参数并进入对应房间
     * @param url
     */
    private void jumpToAudioRoom(String url) {
        String roomId = "";
        String from = "";
        // The query information extracted by URIParserUtil is parsed as JSON. A parse failure is
        // only logged and leaves both values empty, which the check below turns into a silent
        // return.
        String param = URIParserUtil.getParamInfo(Uri.parse(url));
        try {
            JSONObject jsonObject = new JSONObject(param);
            // optString returns an empty string for a missing key, so absent fields also end at
            // the early return.
            roomId = jsonObject.optString("roomId");
            from = jsonObject.optString("from");
        } catch (JSONException e) {
            Timber.e(e.toString());
        }

        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(from)) {
            Timber.e("roomId =" + roomId + "  from=" + from);
            return;
        }

        // When AudioRoomManager.getInstance().C() holds, the decision depends on the activity just below the
        // host. Otherwise the game starts directly.
        if (AudioRoomManager.getInstance().C()) {
            // The entry at size() - 2 is read. With fewer than two entries, get throws, and the
            // catch falls back to just finishing the host.
            List<Activity> activities = ActivityManager.getInstance().d();
            try {
                Activity activity = activities.get(activities.size() - 2);
                if (activity instanceof AudioRoomActivity) {
                    String top = AudioRoomManager.getInstance().s();
                    AudioRoomActivity roomActivity = (AudioRoomActivity) activity;
                    String below;
                    if (!top.equals(roomActivity.bu())) {
                        below = roomActivity.bu();
                    } else {
                        below = top;
                    }
                    // When the target room equals the room of that AudioRoomActivity, only the
                    // host is finished; a different room goes to confirmSwitchRoom.
                    if (roomId.equals(below)) {
                        finishHostActivity();
                    } else {
                        confirmSwitchRoom(roomId, from);
                    }
                } else {
                    // Any other activity in that slot takes the audio-close path via
                    // confirmSwitchAudio.
                    confirmSwitchAudio(roomId, from);
                }
            } catch (Exception e) {
                Timber.e(e.toString());
                finishHostActivity();
            }
        } else {
            startGameFromAdvertisement(context, roomId, from);
        }
    }

    /**
     * State 10 sends the switch immediately and finishes the host. States 12 and 13 show the
     * state's message and do the same on the positive button, while the negative button does
     * nothing. State 11 only shows a toast.
     */
    private void confirmSwitchRoom(final String roomId, final String from) {//确认游戏房
        int state = getSwitchState();
        String message = getSwitchPromptMessage(state, roomId);
        switch (state) {
            case 10:
                sendSwitchRoom(roomId,from);
                finishHostActivity();
                break;
            case 12:
            case 13:
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1993), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSwitchRoom(roomId,from);
                        finishHostActivity();
                    }
                }).setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980), null).create().show();
                break;
            case 11:
                ToastManager.showToast(message);
                break;
        }
    }

    /**
     * The state handling matches confirmSwitchRoom, but proceeding goes to
     * switchRoomAfterAudioClose, which does not finish the host itself.
     */
    private void confirmSwitchAudio(final String roomId, final String from) {
        int state = getSwitchState();
        String message = getSwitchPromptMessage(state, roomId);
        switch (state) {
            case 10:
                switchRoomAfterAudioClose(roomId, from);
                break;
            case 12:
            case 13:
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1993), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchRoomAfterAudioClose(roomId, from);
                    }
                }).setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980), null).create().show();
                break;
            case 11:
                ToastManager.showToast(message);
                break;
        }
    }

    /**
     * Checks run in this order and the first match wins: a() on the stored user f() gives 11, then
     * p() gives 12, then x() gives 13, otherwise 10. A user for whom all three hold therefore gets
     * 11.
     */
    private int getSwitchState() {
        if (AudioRoomManager.getInstance().a(UserInfoSPManager.getInstance().f())) {
            return 11;
        }
        if (AudioRoomManager.getInstance().p()) {
            return 12;
        }
        if (AudioRoomManager.getInstance().x()) {
            return 13;
        }
        return 10;
    }

    /**
     * States 12 and 13 insert the room ID into their string resource. State 10 yields an empty
     * string, which its callers never display.
     */
    private String getSwitchPromptMessage(int state, String roomId) {
        switch (state) {
            case 11:
                return context.getString(R.string.audio_room_switch_owner);
            case 12:
                return context.getString(R.string.audio_room_switch_brodcast, roomId);
            case 13:
                return context.getString(R.string.audio_room_switch_queue, roomId);
            default:
                return "";
        }
    }

    /**
     * The caller's from is only stored through aH; the payload's from is always the literal adv.
     * trackParam is added only when an advertisement is set. For example, room 123 and advId 45
     * give toRoomId 123, from adv and trackParam {adv_id: 45}.
     */
    private void sendSwitchRoom(String roomId,String from) {
        UserInfoSPManager.getInstance().aH(from);
        HashMap<String, Object> payLoad = new HashMap<>();
        payLoad.put("toRoomId", roomId);
        payLoad.put("from", "adv");
        if (advertisement != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("adv_id", String.valueOf(advertisement.advId));
            payLoad.put("trackParam", map);
        }
        V2GameConfig config = AudioRoomManager.getInstance().w();
        MqttSendManager sendManager = MqttSendManager.a();
        // The config from w() is passed to the sender before the switchRoom message goes out.
        sendManager.a(config);
        sendManager.a("switchRoom", payLoad);
    }

    /**
     * The listener is registered before CloseAudioFloatSeviceEvent(1) is posted, so a close
     * callback triggered by the event is not missed. The listener removes itself on its first b()
     * callback whatever the status, and starts the game only when that status is 1. Its a()
     * callbacks only log.
     */
    private void switchRoomAfterAudioClose(final String roomId, final String from) {
        WanbaAudioManager.a().a(new WanbaAudioManager.WanbaAudioBizStatusListener() {
            @Override
            public void a(int i) {
                Timber.d("onWanbaAudioBizStart "+i);
            }

            @Override
            public void b(int i) {
                Timber.d("onWanbaAudioBizClose "+i);
                WanbaAudioManager.a().b(this);
                if(i==1){
                    startGameFromAdvertisement(context,roomId,from);
                }
            }
        });
        CloseAudioFloatSeviceEvent event = new CloseAudioFloatSeviceEvent(1);
        RxBus.get().post(event);
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private void finishHostActivity(){
        if(context instanceof  Activity){
            ((Activity)context).finish();
        }
    }

    /**
     * The context parameter shadows the adapter field; both callers pass the adapter's own
     * context.
     */
    private void startGameFromAdvertisement(Context context,String roomId,String from) {
        UserInfoSPManager.getInstance().aH(from);
        // A status of 1 in either callback removes this listener, finishes c and passes it to
        // ActivityManager.getInstance().c().
        WanbaAudioManager.a().a(new WanbaAudioManager.WanbaAudioBizStatusListener() {
            @Override
            public void a(int i) {
                Timber.d("onWanbaAudioBizStart ---"+i);
                if(context!=null&&i==1) {
                    WanbaAudioManager.a().b(this);
                    Activity activity = (Activity) context;
                    ActivityManager.getInstance().c(activity);
                    activity.finish();
                }
            }

            @Override
            public void b(int i) {
                Timber.d("onWanbaAudioBizClose ---"+i);
                if(context!=null&&i==1) {
                    WanbaAudioManager.a().b(this);
                    Activity activity = (Activity) context;
                    ActivityManager.getInstance().c(activity);
                    activity.finish();
                }
            }
        });
        // The game starts only for a FragmentActivity context; any other context gets the listener
        // registered but no game started.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // From inside an AdvertisementDialog, the game is started on the entry at size() - 2
            // of the tracked activities, provided at least two exist.
            if (context instanceof AdvertisementDialog) {
                List<Activity> activities = ActivityManager.getInstance().d();
                if (activities.size() >= 2) {
                    activity = (FragmentActivity) activities.get(activities.size() - 2);
                }
            }
            WBGameStart.a(activity, roomId);
        }
    }

}
