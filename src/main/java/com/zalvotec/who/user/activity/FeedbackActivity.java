/*
 * Collects free-text feedback and posts it, with device and user details, through the user API
 * service while a timed progress tip is shown. onCreate sets the layout, injects router arguments,
 * builds the toolbar and then binds views, which wires the tips field and the click handlers for
 * send and toFAQ. Every outcome of the request dismisses the tip, and only success closes the
 * screen.
 */
package com.zalvotec.who.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.user.R;
import com.zalvotec.who.user.R2;
import com.zalvotec.who.user.service.UserApiServiceProvider;

@Route(path = "/feedback/enter")
public class FeedbackActivity extends BaseActivity {
    @BindView(R2.id.tips)
    protected EditText tips;

    /**
     * The FAQ right action is set up only when FlavorUtils.isKnownFlavor() is false. It is then
     * hidden when the stored mine-option-hide value equals 1 and shown for any other value, which
     * overrides the VISIBLE set just before.
     */
    private void setupRightAction () {
        setTitle(getResources().getString(R.string.str_feedback));
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        if (!FlavorUtils.isKnownFlavor()) {
            setRightAction(WBContext.getAppContext().getString(R.string.m_biz_user_str_auto_1776));
            setRightActionVisible(View.VISIBLE);
            setRightActionColor(R.color.color_17b9c9);
            if (1 == AppInfoSPManager.getInstance().getMineOptionHide()) {
                setRightActionVisible(View.GONE);
            } else {
                setRightActionVisible(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ARouter.getInstance().inject(this);
        initializeToolbar();
        setupRightAction();
        // Binding comes after setContentView because the views it looks up must already be
        // inflated; until it runs, tips is null.
        ButterKnife.bind(this);
    }

    @OnClick(R2.id.send)
    protected void send() {
        String content = tips.getText().toString();
        // Only an empty string is refused, so text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.user_suggestion_empty);
            return;
        }
        // The tip's timeout is 10000 ms, which is ten seconds, and each callback below also
        // dismisses it.
        TipsDialog.getInstance().showTipsTimed(this, getResources().getString(R.string.str_tijiaoing), 10000L);

        // Arguments are the platform "Android", the text, the SDK level as a string, the user id,
        // the app id, and the resolution joined to the device model with ";". The call is composed
        // with RxUtil.ioToMainTransformer, and the subscription is kept in mCompositeSubscription.
        mCompositeSubscription.add(UserApiServiceProvider.create().reportSuggestion("Android", content, Build.VERSION.SDK_INT + "", UserInfoSPManager.getInstance().getUserId(), AppRuntimeManager.getInstance().getAppId(), AppRuntimeManager.getInstance().getResolution() + ";" + Build.MODEL).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(R.string.suggestion_failed);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement response) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(R.string.suggestion_failed);
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String msg) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(R.string.suggestion_success);
                        finish();
                    }
                }));
    }

    @OnClick(R2.id.wb_right_action)
    public void toFAQ() {
        // Uses the same WEB_PAGE route form as the about screen, with the FAQ URL and the
        // right-action label as the title.
        WBRouter.navigate(this, URIProtocol.WEB_PAGE + "?url=" + Config.getFaqUrl() + "&title=" + WBContext.getAppContext().getString(R.string.m_biz_user_str_auto_1776));
    }

}
