/*
 * Lets the user write an anonymous letter to the user whose id arrives in the "toUid" extra, and
 * sends it after a paid confirmation. The screen slides up from the bottom and focuses the editor
 * with the keyboard open. A text watcher greys or colours the toolbar's right action as the text
 * becomes empty or not. Tapping that action shows a dialog with the stored anonymous-mail price;
 * accepting it calls sendLetter, which posts the text and, on success, shows a toast and closes
 * the screen with a slide down.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

@Route(path = "/anonymousmail/enter")
public class AnonymousMailActivity extends BaseActivity {
    private String targetUid;
    private EditText letterEditText;

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * The keyboard is hidden before finishing so it does not stay over the previous screen, and
     * the call after super.finish() swaps the default exit animation for a slide out to the
     * bottom, matching the slide-in from onCreate.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the exit animation in finish: this screen slides up from the bottom while the
        // previous one stands still.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_anonymous_mail);
        ARouter.getInstance().inject(this);
        // If the extra is absent, targetUid stays null and is passed on unchanged to
        // sendAnonymousMail.
        targetUid = getIntent().getStringExtra("toUid");
        initializeToolbar();
        setupToolbar();
        letterEditText = (EditText) findViewById(R.id.edit_anony_mail);
        letterEditText.setFocusable(true);
        letterEditText.setFocusableInTouchMode(true);
        // Focus is requested here and the soft input mode at the end of onCreate is
        // always-visible, so the keyboard opens on this field as soon as the window shows.
        letterEditText.requestFocus();
        letterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys the right action with the hint colour, and any character turns
                // it to the accent colour; this only recolours it, so the click handler checks for
                // empty text itself.
                if (TextUtils.isEmpty(s)) {
                    setRightActionColor(R.color.hint_C8C8C8);
                } else {
                    setRightActionColor(R.color.color_17b9c9);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void sendLetter() {

        // Reads the editor again instead of trusting the earlier check, so text cleared while the
        // dialog was open gets the please_input_love_letter toast instead of a request.
        if (!TextUtils.isEmpty(letterEditText.getText().toString())) {
            // ioToMainTransformer moves the result to the main thread, and the subscription is
            // kept in mCompositeSubscription.
            mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().sendAnonymousMail(targetUid, letterEditText.getText().toString())
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {

                        @Override
                        protected void onSuccess(JsonElement obj, String tag) {
                            ToastManager.showText(getResources().getString(R.string.str_had_send));
                            finish();
                        }

                        @Override
                        protected void onFail(int statusCode, String errorMsg, JsonElement obj) {

                            // Status 20003 routes to the recharge screen instead of showing a
                            // message; other failures show the server's errorMsg, or nothing when
                            // it is empty.
                            if (statusCode == 20003) {
                                WBRouter.navigate(AnonymousMailActivity.this, URIProtocol.RECHARGE);
                            } else {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }

                        }

                        @Override
                        protected void onException(Throwable throwable) {

                            // Exceptions show the generic request_failed text, not the throwable's
                            // message.
                            showToast(getResources().getString(R.string.request_failed));
                        }
                    }));

        } else {
            showToast(getResources().getString(R.string.please_input_love_letter));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * The message is built by plain concatenation with no separators: with a stored price of "30"
     * it reads the str_need_cost text, then 30, then the str_jinbi text. Only the accept button
     * calls sendLetter.
     */
    private void showCostConfirmDialog() {
        String needCost = getResources().getString(R.string.str_need_cost);
        String anPrice = UserInfoSPManager.getInstance().getAnonymousMailPrice();
        String jinbi = getResources().getString(R.string.str_jinbi);
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.str_tips), needCost + anPrice + jinbi);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLetter();
            }
        });
        dialog.show();
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_anonymous_letter));
        setNavigationOnlyTextInColor(R.string.str_cancel, R.color.color_666666);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        setRightAction(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1606));
        // Starts grey because the editor is empty at creation; the text watcher recolours it
        // afterwards.
        setRightActionColor(R.color.hint_C8C8C8);
        setRightActionVisible(View.VISIBLE);

        setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows the please_input_content toast and no dialog, so no price is
                // shown for an empty letter.
                if (TextUtils.isEmpty(letterEditText.getText().toString())) {
                    ToastManager.showRes(R.string.please_input_content, 400);
                } else {
                    showCostConfirmDialog();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
