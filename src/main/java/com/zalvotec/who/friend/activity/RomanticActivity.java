/*
 * Lets the user send roses to one friend: the friend's uid arrives by router injection, the avatar
 * and name come from the local friend store, and a grid of preset rose counts plus a gift-rule
 * note come from a server request. Tapping a preset selects it and writes its count into the
 * number box, while typing into the box clears any selection; the skipClearSelection flag tells
 * these two cases apart. The send button, throttled to one accepted press per second, posts the
 * count and closes the screen on success. onCreate must bind views and inject fields before
 * initInputView, because that method loads the friend from friendUid and starts the rose request.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.RoseAdapter;
import com.zalvotec.who.friend.bean.Rose;
import com.zalvotec.who.friend.bean.RoseListInfoBean;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.NumberInputFilter;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

/**
 * 赠送玫瑰
 */
@Route(path = "/chat/sendFlower")
public class RomanticActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate, then looked up again by the same id and reassigned in
     * initActionBar.
     */
    @BindView(R2.id.action_bar)
    WanbaActionBar wanbaActionBar;
    @BindView(R2.id.user_icon)
    ImageView userIcon;
    @BindView(R2.id.user_name)
    TextView userName;
    @BindView(R2.id.do_send)
    TextView doSend;
    /**
     * Holds the rose count to send; input passes through NumberInputFilter, and the send button is
     * enabled only while the box is non-empty.
     */
    @BindView(R2.id.input_rose)
    EditText inputEditText;
    @BindView(R2.id.rose_grid_view)
    RecyclerView roseGridView;
    @BindView(R2.id.gift_tips)
    TextView giftTips;
    /**
     * Released in onDestroy; ButterKnife's unbind throws if it is called a second time.
     */
    private Unbinder unbinder;
    private RoseAdapter roseAdapter;
    /**
     * Created empty in initInputView and filled by showRoses, then passed to RoseAdapter;
     * selection flags changed on its items are followed by notifyDataSetChanged so the grid
     * redraws.
     */
    private List<Rose> roseList;

    // 改变EditText内容时，而不是用户点击列表中的某项时，清除列表中的数据高亮状态
    private boolean skipClearSelection = false;
    /**
     * Filled from the intent's "toUid" extra by ARouter.inject in onCreate; it is null when the
     * extra is absent, and loadFriendInfo then does nothing.
     */
    @Autowired(name = "toUid")
    String friendUid;

    /**
     * Base for the rule text's link span: drawn in the app's link colour with no underline and no
     * shadow, while its own onClick only records the click for analytics, so a subclass supplies
     * the real action.
     */
    static class CustomClickSpan extends ClickableSpan {
        @Override
        @SensorsDataInstrumented
        public void onClick(@NotNull View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(@NotNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(WBContext.getAppContext().getResources().getColor(R.color.global_link_text_color));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

    }

    /**
     * Keeps exactly one rose selected by finding the first selected item: with none, index is
     * selected; with a different one, the two are swapped; if index is already selected, nothing
     * changes and no redraw happens. Example: with item 1 selected, selectRose(3) clears 1, sets 3
     * and refreshes once. index must be inside roseList, or get throws.
     */
    private void selectRose(int index) {
        if (roseList.isEmpty()) {
            return;
        }

        int selectedIndex = -1;

        for(int n=0; n<roseList.size(); n++) {
            if (roseList.get(n).isSelected()) {
                selectedIndex = n;
                break;
            }
        }

        if (selectedIndex == -1) {
            roseList.get(index).setSelected(true);
            roseAdapter.notifyDataSetChanged();
        } else if (index != selectedIndex) {
            roseList.get(selectedIndex).setSelected(false);
            roseList.get(index).setSelected(true);
            roseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unselects every rose and refreshes the grid only when at least one was selected, so repeated
     * typing does not redraw an unchanged grid.
     */
    private void clearRoseSelection() {
        // roseAdapter stays null until showRoses runs, so text typed before the server answers
        // stops here.
        if (roseAdapter == null || roseList.isEmpty()) {
            return;
        }

        boolean needNotifyDataSetChanged = false;
        for (Rose rose : roseList) {
            if (rose.isSelected()) {
                needNotifyDataSetChanged = true;
                rose.setSelected(false);

            }
        }
        if (needNotifyDataSetChanged) {
            roseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the preset roses and rule text on an IO thread and handles the result on the main
     * thread; the subscription is added to the inherited mCompositeSubscription. Both failure
     * paths only show a toast, leaving the grid without an adapter and the tips view as laid out.
     */
    private void requestRoses() {
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getRoseList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoseListInfoBean>() {

                    @Override
                    protected void onFail(int code, String msg, RoseListInfoBean data) {
                        showToast(getResources().getString(R.string.request_failed));
                    }

                    @Override
                    protected void onSuccess(RoseListInfoBean data, String msg) {
                        // A null body leaves the screen unchanged, so no grid adapter is created.
                        if (data != null) {
                            showRoses(data.getRoseList());
                            showRuleInfo(data.getExt());
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }
                }));
    }

    /**
     * The token comes from the focused view; HIDE_NOT_ALWAYS leaves the keyboard up if the user
     * opened it explicitly.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets up the count box and send button, then starts loading the friend and the rose data.
     */
    private void initInputView() {
        InputFilter[] filters = {new NumberInputFilter()};
        inputEditText.setFilters(filters);

        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Moves the cursor to the end on each tap so that typed digits are appended.
                inputEditText.setSelection(inputEditText.getText().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A preset tap sets this flag just before setText, so that one change keeps the
                // new selection; the flag is reset here so the next change, a user edit, clears
                // it.
                if (skipClearSelection) {
                    skipClearSelection = false;
                    return;
                }

                clearRoseSelection();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; a value such as "0" still enables the button and
                // is rejected when clicked.
                if (s.length() > 0) {
                    doSend.setEnabled(true);
                    doSend.setClickable(true);
                } else {
                    doSend.setEnabled(false);
                    doSend.setClickable(false);
                }
            }
        });

        // Created before requestRoses so that showRoses has a list to append to.
        roseList = new ArrayList<>();

        // throttleFirst passes the first click and drops further clicks within the following
        // second, which limits duplicate sends.
        RxView.clicks(doSend)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        // Empty text, or a count that parses to zero such as "000", shows the
                        // prompt toast instead of sending.
                        if (TextUtils.isEmpty(inputEditText.getText().toString()) || Integer.parseInt(inputEditText.getText().toString()) <= 0) {
                            showToast(getResources().getString(R.string.str_input_rose_count));
                        } else {
                            // Leading zeros are stripped before sending, so "007" is sent as "7";
                            // this is the only call to sendRose, and it always passes a null
                            // giftId.
                            sendRose(inputEditText.getText().toString().replaceAll("^(0+)", ""), null);
                        }
                    }
                });

        // Both loads rely on earlier state: friendUid from injection, and roseList created just
        // above.
        loadFriendInfo();
        requestRoses();
    }

    /**
     * 判断用户输入的是不是输入框以外的位置
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText counts; with any other focused view, or none, the keyboard is
        // left alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive: for a box at left 40, top 300, width 200 and height 60, a tap
            // at x 100, y 330 is inside and returns false, while a tap at x 40 on the edge counts
            // as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the friend's circular avatar and name from the local friend store; with no uid or no
     * stored friend, the header keeps its layout defaults.
     */
    private void loadFriendInfo() {
        if (!TextUtils.isEmpty(friendUid)) {
            Friend friend = FriendService.getInstance().getFriend(friendUid);
            if (friend != null) {
                Glide.with(this)
                        .load(friend.getIconImg())
                        .transform(new CropCircleTransformation())
                        .into(userIcon);
                userName.setText(friend.getUsername());
            }
        }
    }

    /**
     * Sets a back icon that runs onBackPressed and a black text title taken from resources.
     */
    private void initActionBar() {
        wanbaActionBar = (WanbaActionBar) findViewById(R.id.action_bar);
        wanbaActionBar.setLeftAction(R.drawable.back_black_x_icon);

        wanbaActionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        wanbaActionBar.setMiddleAction(WanbaActionBar.Type.TEXT, 0, getResources().getString(R.string.str_send_liwu), getResources().getColor(R.color.black));
    }

    private void setRoseClickListener() {
        roseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<Rose>() {
            @Override
            public void onItemClick(View view, Rose item, int position) {
                selectRose(position);
                skipClearSelection = true;
                inputEditText.setText(String.valueOf(item.getCount()));
                inputEditText.setSelection(inputEditText.getText().length());
            }
        });
    }

    /**
     * On each finger-down, hides the keyboard if the touch lands outside the focused EditText; the
     * event is always passed on, so the touched view still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // v is non-null here, because isTouchOutsideEditText returns false for null.
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 显示送礼规则，匹配的文字可点击跳转到更多说明
     */
    private void showRuleInfo(final RoseListInfoBean.ExtBean extBean) {
        // With no rule text, the tips view is hidden entirely.
        if (extBean == null || TextUtils.isEmpty(extBean.getRuleInfo())) {
            giftTips.setVisibility(View.GONE);
            return;
        }

        giftTips.setVisibility(View.VISIBLE);

        // Without both a phrase to match and a target URL, the rule is shown as plain text.
        if (TextUtils.isEmpty(extBean.getMatchText()) || TextUtils.isEmpty(extBean.getMoreInfoUrl())) {
            giftTips.setText(extBean.getRuleInfo());
        } else {
            // Only the first occurrence of the phrase becomes a link. Example: rule "Read the
            // rules" with match "rules" gives start 9 and end 14.
            int startIndex = extBean.getRuleInfo().indexOf(extBean.getMatchText());

            if (startIndex < 0) {
                giftTips.setText(extBean.getRuleInfo());
            } else {
                int endIndex = startIndex + extBean.getMatchText().length();

                if (endIndex > extBean.getRuleInfo().length()) {
                    endIndex = extBean.getRuleInfo().length();
                }

                SpannableString ss = new SpannableString(extBean.getRuleInfo());
                // The anonymous subclass opens the more-info URL in addition to the base span's
                // click tracking and link styling.
                CustomClickSpan typeNameClickSpan = new CustomClickSpan(){
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(@NotNull View widget) {
                        super.onClick(widget);
                        WBRouter.navigate(RomanticActivity.this, extBean.getMoreInfoUrl());
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                };

                ss.setSpan(typeNameClickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod makes the span respond to taps; without it the text would be
                // styled but not clickable.
                giftTips.setMovementMethod(LinkMovementMethod.getInstance());
                giftTips.setText(ss);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, and this.roseList is the field. Server
     * entries become unselected Rose items, entries whose converted id is empty are skipped, and
     * the rest are appended to the field. The adapter and the 4-column grid are set up even when
     * the response list is null or empty, which leaves the grid with no items.
     */
    private void showRoses(List<RoseListInfoBean.RoseListBean> roseList) {
        if (roseList != null && roseList.size() > 0) {
            for(RoseListInfoBean.RoseListBean rose : roseList) {
                Rose item = new Rose();

                item.setId(String.valueOf(rose.getId()));
                item.setType(rose.getType());
                item.setIcon(rose.getIcon());
                item.setQuantity(rose.getQuantity());
                item.setDesc(rose.getDesc());
                item.setCount(rose.getCount());
                item.setMysteryUrl(rose.getMysteryUrl());
                item.setSelected(false);

                if (!TextUtils.isEmpty(item.getId())) {
                    this.roseList.add(item);
                }
            }
        }

        // The item click listener is attached to each newly created adapter, so it must come after
        // the adapter is built.
        roseAdapter = new RoseAdapter(this, this.roseList);
        setRoseClickListener();

        // Results already arrive on the main thread through ioToMainTransformer, so runOnUiThread
        // runs this block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(RomanticActivity.this, 4);
            roseGridView.setLayoutManager(gridLayoutManager);
            roseGridView.addItemDecoration(new SpacesCommonDecoration(DisplayUtil.dip2px(RomanticActivity.this, 2), DisplayUtil.dip2px(RomanticActivity.this, 10), DisplayUtil.dip2px(RomanticActivity.this, 2), DisplayUtil.dip2px(RomanticActivity.this, 10)));
            roseGridView.setAdapter(roseAdapter);
            }
        });
    }

    /**
     * Posts the count for friendUid and closes the screen on success. Server code 20006 opens the
     * send-rose failure page instead of a toast, other server failures show the server's message,
     * and thrown errors show a generic failure toast.
     */
    private void sendRose(String count, String giftId) {
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().sendRoseToUser(friendUid, count, giftId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        if (code == 20006) {
                            WBRouter.navigate(RomanticActivity.this, URIProtocol.SEND_ROSE_FAIL_PAGE);
                            return;
                        }
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        RomanticActivity.this.finish();
                    }
                }));
    }

    /**
     * Calls hideKeyboard before closing, then plays the slide-down exit that matches the slide-up
     * entry in onCreate.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }


    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-down exit after the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides this screen in from the bottom while the previous one stays in place.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);

        setContentView(R.layout.activity_romantic);
        unbinder = ButterKnife.bind(this);

        ARouter.getInstance().inject(this);

        initActionBar();
        initInputView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields; this must run only once, because a second unbind throws.
        unbinder.unbind();
    }
}
