/*
 * Shows the current user's avatar and name, and holds a bind request to the bindWeChat API whose
 * success closes the screen. Failures only show a toast. The back key and swipe-back are both
 * disabled, so those gestures do not leave the screen.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;

@Route(path = "/bindwx/enter")
public class BindWx2Activity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;

    @OnClick(R.id.tv_wx_oauth)
    public void oauth() {
    }

    /**
     * Sends the stored ticket, the app's package name, the code and the appId. The screen stays
     * open on failure and calls finish() on success.
     */
    private void requestWxBind(String code, String appId) {
        AppApiServiceProvider.getApiService()
                .bindWeChat(UserInfoSPManager.getInstance().getTicket(), getPackageName(),
                        code, appId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String errMsg, JsonElement httpResult) {
                        // An empty errMsg shows no toast at all.
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement httpResult, String successMsg) {
                        finish();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        String msg = e.getMessage();
                        // When the exception message is null or empty, its toString() is shown
                        // instead.
                        showToast(TextUtils.isEmpty(msg) ? e.toString() : msg);
                    }
                });
    }

    @Override
    public void initUI() {
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(this, UserInfoSPManager.getInstance().getSmallIconUrl(), ivAvatar);
        tvName.setText(UserInfoSPManager.getInstance().getUsername());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx2);
        // Must bind before initUI, which writes to ivAvatar and tvName.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Returns false to the base class so swipe-back is disabled for this screen.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
