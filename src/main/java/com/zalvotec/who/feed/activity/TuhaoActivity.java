/*
 * Runs the screen where a user sets up a broadcast: three toggles (VIP title, post to feed, allow
 * comments), a message box and an optional friend card built from cached config. onCreate reads
 * the launching intent, then initActionBar and initViews both branch on isProp. When isProp is
 * false, the right action returns the choices to the caller through setResult. When it is true,
 * the right action posts them with useBroadcastProp and notifies listeners over RxBus and
 * EventBus. Tapping the friend card asks the server whether to open the friend chooser, whose
 * reply fills loveUid in onActivityResult, or to offer a paid card through a Google Play purchase.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.sdk.widget.roundview.RCImageView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.LoveCardBean;
import com.zalvotec.who.feed.event.MessageEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@Route(path = "/hanhua/enter")
public class TuhaoActivity extends BaseActivity {
    private static final String TAG = TuhaoActivity.class.getSimpleName();

    private ToggleButton vipToggle;
    private ToggleButton speakToggle;
    private EditText messageEdit;
    private String broadcastDesc;
    private TextView broadcastDescView;
    private RelativeLayout commentLayout;
    private ToggleButton commentToggle;
    private WanbaActionBar actionBar;
    /**
     * Set only when the launching intent carries "broadcast_desc"; it is forwarded in the result
     * as "BUY_product_id" when non-empty.
     */
    private String buyProductId;
    /**
     * Read under the same "broadcast_desc" condition as buyProductId and returned as "is_convert"
     * when non-empty.
     */
    private String convertFlag;
    /**
     * Friend id taken from the chooser's "user_id" reply and null until a friend is picked;
     * submitFeed sends it as is, while finishWithResult adds it as "love_uid" only when non-empty.
     */
    private String loveUid;
    private PayAlertManager payAlertManager;
    private String title;
    private String extraText;

    /**
     * Selects result mode (false) or direct-submit mode (true); onCreate overwrites the injected
     * value from the "is_prop" extra, defaulting to false.
     */
    @Autowired
    boolean isProp = false;

    /**
     * Builds a Google Play pay request for the product offered in showPayDialog and hands it to
     * the PayAlertManager, creating one first if none exists, for example after onDestroy has
     * cleared it; the product id is passed as text and src as the order source.
     */
    private void startGooglePay(int productId, String src) {
        if (payAlertManager == null) {
            payAlertManager = new PayAlertManager(this, mCompositeSubscription);
        }
        PayList.Pay pay = new PayList.Pay();
        pay.setPaySys("sys");
        pay.setPayType("googlePlay");
        payAlertManager.onPayClick(pay, String.valueOf(productId), "1", "1", "", "", "", "0", src, "");
    }

    private void finishWithResult() {
        // Feed posting is on but the box is empty, so it warns and stays on the screen without
        // setting a result.
        if (speakToggle.isToggleOn() && TextUtils.isEmpty(messageEdit.getText().toString())) {
            showToast(getResources().getString(R.string.m_feed_str_please_input_content));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("broadcast", true);
        // Echoes the "batchBuy" count read in onCreate (1 when the caller sent none) and the
        // caller's own "product_id" extra.
        intent.putExtra("batchBuy", batchBuyCount);
        intent.putExtra("product_id", getIntent().getStringExtra("product_id"));
        // Each toggle is reported as the string "1" or "0", whereas submitFeed encodes the comment
        // choice as "y"/"n".
        if (vipToggle.isToggleOn()) {
            intent.putExtra("gen_vip_title", "1");
        } else {
            intent.putExtra("gen_vip_title", "0");
        }
        if (speakToggle.isToggleOn()) {
            intent.putExtra("gen_feed", "1");
        } else {
            intent.putExtra("gen_feed", "0");
        }
        if (commentToggle.isToggleOn()) {
            intent.putExtra("allow_comment", "1");
        } else {
            intent.putExtra("allow_comment", "0");
        }
        // Optional values are added only when non-empty, so the caller sees a missing extra rather
        // than an empty string.
        if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
            intent.putExtra("feedContent", messageEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(buyProductId)) {
            intent.putExtra("BUY_product_id", buyProductId);
        }
        if (!TextUtils.isEmpty(convertFlag)) {
            intent.putExtra("is_convert", convertFlag);
        }
        if (!TextUtils.isEmpty(loveUid)) {
            intent.putExtra("love_uid", loveUid);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Binds the views and switches on all three toggles; in prop mode it hides the VIP, feed and
     * broadcast rows. It then builds the friend card and wires the feed toggle and the text
     * filter. It reads isProp, so it must run after onCreate has settled that value.
     */
    private void initViews() {
        broadcastDescView = findViewById(R.id.broadcast_desc);
        if (!TextUtils.isEmpty(broadcastDesc)) {
            broadcastDescView.setText(broadcastDesc);
        }
        vipToggle = findViewById(R.id.vip);
        speakToggle = findViewById(R.id.speak);
        messageEdit = findViewById(R.id.message);
        commentLayout = findViewById(R.id.comment_layout);
        commentToggle = findViewById(R.id.comment);
        broadcastLayout = findViewById(R.id.broadcast_layout);
        chooseFriendStub = findViewById(R.id.th_choose_friend);
        // All three toggles start on, so by default the screen asks for the VIP title, a feed post
        // and comments.
        vipToggle.setToggleOn();
        speakToggle.setToggleOn();
        commentToggle.setToggleOn();
        if (isProp) {
            findViewById(R.id.vip_layout).setVisibility(View.GONE);
            findViewById(R.id.speak_layout).setVisibility(View.GONE);
        }
        showFriendCard();
        payAlertManager = new PayAlertManager(this, mCompositeSubscription);
        // Turning the feed toggle off hides the comment row and the message box; turning it on
        // shows them and switches comments back on.
        speakToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                setCommentVisible(on);
            }
        });

        // The cached hint text, when present, replaces the layout's hint.
        String priceMsg = UserInfoSPManager.getInstance().getNewBroadcastHint();
        if (!TextUtils.isEmpty(priceMsg)) {
            messageEdit.setHint(priceMsg);
        }
        // 去掉输入内容中的换行符和制表符
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a pasted "hi\nthere\t" ends up as "hithere".
                String msg = s.toString();
                boolean isStrNeedUpdate = false;
                if (msg.contains("\n")) {
                    isStrNeedUpdate = true;
                    msg = msg.replace("\n", "");
                }
                if (msg.contains("\r")) {
                    isStrNeedUpdate = true;
                    msg = msg.replace("\r", "");
                }
                if (msg.contains("\t")) {
                    isStrNeedUpdate = true;
                    msg = msg.replace("\t", "");
                }
                // setText fires this watcher again, so it writes back only when something was
                // removed; the second pass finds nothing to strip and stops. The caret is then
                // moved to the end.
                if (isStrNeedUpdate) {
                    messageEdit.setText(msg);
                    messageEdit.setSelection(msg.length());
                }
            }
        });
        if (isProp) {
            findViewById(R.id.broadcast_layout).setVisibility(View.GONE);
        }
        // The keyboard is shown 200 ms after setup rather than at once.
        messageEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    // 缘分牌 相关
    private ViewStub chooseFriendStub;
    private View broadcastLayout;
    /**
     * Holds the config's "strikeThrough" number as text, or "" when the config has none; a card
     * tap maps "" to "0", while submitFeed sends it unchanged.
     */
    private String strikeThroughValue = "";
    private RCImageView friendIcon;
    private TextView friendNickname;
    private static final int REQUEST_CODE = 8264;

    /**
     * Inflates the friend card only when the cached broadcast config JSON has "withFriend" equal
     * to 1. An empty cache, or a missing or different value, leaves the stub uninflated and
     * friendIcon and friendNickname null. The description and icon are optional. A JSONException,
     * such as a non-numeric "withFriend", is printed and skips the rest.
     */
    private void showFriendCard() {
        String cache = UserInfoSPManager.getInstance().getBroadcastConfig();
        if (TextUtils.isEmpty(cache))
            return;

        try {
            JSONObject jo = new JSONObject(cache);
            boolean show = jo.has("withFriend") && jo.getInt("withFriend") == 1;
            if (!show) {
                return;
            }

            //desc 可缺省
            String desc = null;
            if (jo.has("withFriendDesc")) {
                desc = jo.getString("withFriendDesc");
            }
            //icon 可缺省
            String uri = null;
            if (jo.has("withFriendIcon")) {
                uri = jo.getString("withFriendIcon");
            }

            int strikeValue = -1;//初始设置-1， 不展示灰色划线层，如果字段存在再展示
            //strikeThrough  1展示灰色 划线层
            if (jo.has("strikeThrough")) {
                // Example: "strikeThrough":1 gives strikeValue 1 and strikeThroughValue "1", which
                // shows the grey overlay and greys the description below; any other number is
                // stored but shows no overlay.
                strikeValue = jo.getInt("strikeThrough");
                strikeThroughValue = strikeValue + ""; //最终存值
            }

            // A ViewStub can be inflated only once, so this method must not run twice on the same
            // layout.
            View root = chooseFriendStub.inflate();
            View clickRoot = root.findViewById(R.id.cf_click_root);
            friendIcon = root.findViewById(R.id.cf_icon);
            friendNickname = root.findViewById(R.id.cf_nickname);
            final TextView descView = root.findViewById(R.id.cf_des);
            ImageView descIcon = root.findViewById(R.id.cf_des_icon);
            View strikeLayout = root.findViewById(R.id.cf_strike);

            clickRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    requestLoveCard(TextUtils.isEmpty(strikeThroughValue) ? "0" : strikeThroughValue);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The default avatar and label stay until the chooser returns a friend.
            Glide.with(this)
                    .load(R.drawable.default_user_icon_choose_friend)
                    .into(friendIcon);

            friendNickname.setText(R.string.m_biz_feed_str_auto_1724);

            descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descView.setText(desc);
            if (strikeValue == 1) {
                strikeLayout.setVisibility(View.VISIBLE);
                descView.setTextColor(getResources().getColor(R.color.color_d7d7d7));
            }

            if (!TextUtils.isEmpty(uri)) {
                Glide.with(this)
                        .load(uri)
                        .into(descIcon);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server, for platform "android" and the given strike flag, what a card tap should
     * do. An isInto of 0 opens the friend chooser with request code 1010, which onActivityResult
     * handles; any other value offers a paid card through showPayDialog. A server failure shows
     * the server's message, while a null body or an exception shows a generic error.
     */
    private void requestLoveCard(String str) {
        mCompositeSubscription.add(FeedApiServiceProvider.createService()
                .getUserConfessionInfo("android", str)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LoveCardBean>() {
                    @Override
                    protected void onFail(int code, String message, LoveCardBean errorData) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(LoveCardBean data, String message) {
                        if (data != null) {
                            if (data.getIsInto() == 0) { //0  点击 弹起选择好友页面   1：弹起兑换缘分牌弹窗
                                Bundle bundle = new Bundle();
                                // tab_info lists the chooser's tabs as JSON: recent contacts
                                // first, then friends.
                                bundle.putString("tab_info", "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]");
                                ARouter.getInstance().build("/friend/choose").with(bundle)
                                        .navigation(TuhaoActivity.this, 1010);
                            } else {
                                showPayDialog(data.getTitle(), data.getAlert(), data.getProductId(), data.getOrdersource());
                            }
                        } else {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1442));
                        }
                    }

                    @Override
                    protected void onException(Throwable t) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1442));
                    }
                }));
    }

    /**
     * Shows a confirm dialog with the server's title and text; OK starts the purchase with the
     * product id and order source, and cancel only detaches the listener.
     */
    private void showPayDialog(String title, String content, final int productId, final String src) {
        final WanbaDialogFragment dialogFragment = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(title)
                .setContent(content)
                .setOkText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1440))
                .setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel))
                .setOkColor(Color.parseColor("#ff9903"))
                .show();

        dialogFragment.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                startGooglePay(productId, src);
            }

            @Override
            public void onCancelClick() {
                dialogFragment.setClickListener(null);
            }
        });
    }

    /**
     * Taken from the "batchBuy" extra (default 1) and returned unchanged in the result.
     */
    private int batchBuyCount;

    /**
     * Sets the cancel button, the title and the right action, whose text and title depend on
     * isProp, so it must run after onCreate has read isProp.
     */
    private void initActionBar() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setLeftTxt(getResources().getString(R.string.cancel),
                getResources().getColor(R.color.color_666666));
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        actionBar.setMiddleAction(WanbaActionBar.Type.TEXT,
                0,
                getResources().getString(R.string.m_feed_str_buy),
                getResources().getColor(R.color.color_313131));
        if (isProp) {
            actionBar.setRightText(getString(R.string.m_biz_feed_str_auto_1723),
                    getResources().getColor(R.color.global_link_text_color));
            actionBar.setMiddleAction(WanbaActionBar.Type.TEXT,
                    0,
                    getResources().getString(R.string.m_feed_hanhua),
                    getResources().getColor(R.color.color_313131));
        }
        if (!isProp) {
            actionBar.setRightText(getResources().getString(R.string.m_feed_str_ok_buy),
                    getResources().getColor(R.color.feed_tab_indicator_color));
        }

        // throttleFirst lets through only the first click in each 500 ms window, so a double tap
        // does not submit or finish twice.
        RxView.clicks(actionBar.getRightAction())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!isProp) {
                            finishWithResult();
                        } else {
                            submitFeed();
                        }

                    }
                });
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Hiding leaves commentToggle as it was, so a toggle that is hidden but on still reports
     * allow_comment "1" or "y".
     */
    private void setCommentVisible(boolean isOn) {
        if (isOn) {
            commentLayout.setVisibility(View.VISIBLE);
            messageEdit.setVisibility(View.VISIBLE);
            commentToggle.setToggleOn();
        } else {
            commentLayout.setVisibility(View.GONE);
            messageEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Submit path for prop mode: it validates like finishWithResult, then sends the comment flag
     * "y"/"n", the message, loveUid and strikeThroughValue to useBroadcastProp. On success it
     * posts "refresh_bc" on RxBus and a MessageEvent with the same flag, text and friend id on
     * EventBus, then closes without setting a result. Failures only show a toast and leave the
     * screen open.
     */
    private void submitFeed() {
        if (speakToggle.isToggleOn() && TextUtils.isEmpty(messageEdit.getText().toString())) {
            showToast(getResources().getString(R.string.m_feed_str_please_input_content));
            return;
        }
        String canComment = "n";
        if (commentToggle.isToggleOn()) {
            canComment = "y";
        }
        // Copied to a final local so the success callback can use it.
        final String flag = canComment;
        mCompositeSubscription.add(FeedApiServiceProvider.createService()
                .useBroadcastProp(canComment, messageEdit.getText().toString(), loveUid, strikeThroughValue)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable t) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1442));
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement errorData) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        RxBus.get().post("refresh_bc", "bc");
                        EventBus.getDefault().post(new MessageEvent(flag, messageEdit.getText().toString(), loveUid));
                        finish();
                    }
                }));
    }

    /**
     * Every exit passes through here: the keyboard is hidden before the activity finishes, and the
     * slide-down exit animation is set right after super.finish().
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand,
                R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * Handles only the friend chooser's reply (request 1010). Each extra is applied on its own, so
     * a reply carrying only "user_id" changes loveUid but not the card. It writes to
     * friendNickname and friendIcon, which exist only once showFriendCard has inflated the card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            if (data == null)
                return;

            if (data.hasExtra("user_name")) {
                friendNickname.setText(data.getStringExtra("user_name"));
                friendNickname.setSelected(true);
            }

            if (data.hasExtra("user_icon_url")) {
                friendIcon.setStrokeColor(Color.BLACK);

                // The chosen avatar is cropped to a circle, shows the default icon as a
                // placeholder, and only its source data is cached on disk.
                Glide.with(this)
                        .load(data.getStringExtra("user_icon_url"))
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.default_user_icon_choose_friend)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(friendIcon);
            }
            if (data.hasExtra("user_id")) {
                loveUid = data.getStringExtra("user_id");
            }
        }
    }

    /**
     * Replaces the default back behaviour with a confirm dialog. Accepting returns RESULT_OK with
     * "broadcast" false and closes, so the caller tells a cancel from a purchase by that extra
     * rather than by the result code.
     */
    @Override
    public void onBackPressed() {
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.str_tips),
                getResources().getString(R.string.m_feed_str_give_up_tuhao),
                getResources().getString(R.string.m_feed_str_give_up),
                getResources().getString(R.string.cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("broadcast", false);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Order matters: the layout is set before views are looked up, and the extras are read before
     * initActionBar and initViews, which both branch on isProp.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_tuhao);
        ARouter.getInstance().inject(this);
        broadcastDesc = getIntent().getStringExtra("broadcast_desc");
        batchBuyCount = getIntent().getIntExtra("batchBuy", 1);
        // Replaces the value just injected from "isProp", so a launch without "is_prop" always
        // runs in result mode.
        isProp = getIntent().getBooleanExtra("is_prop", false);
        // The buy product id and convert flag are read only when "broadcast_desc" was sent.
        if (getIntent().hasExtra("broadcast_desc")) {
            buyProductId = getIntent().getStringExtra("BUY_product_id");
            convertFlag = getIntent().getStringExtra("is_convert");
        }
        initActionBar();
        initViews();

    }

    /**
     * Releases the PayAlertManager and drops the reference; a later startGooglePay call would
     * build a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payAlertManager != null) {
            payAlertManager.clear();
            payAlertManager = null;
        }
    }

}
