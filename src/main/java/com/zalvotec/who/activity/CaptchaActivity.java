/*
 * Makes the user solve an image captcha. The image comes from the API as a base64 string for the
 * current user, and the typed code is sent back for verification. onCreate builds the refresh
 * label and loads the first image; the refresh label reloads it and the confirm button submits.
 * Only a successful verification finishes the activity, and every key-down is consumed, so
 * hardware keys do not reach the default handling.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.bean.CaptchaBeen;
import com.zalvotec.sdk.psm.common.util.ImageUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;

@Route(path = "/captcha/enter")
public class CaptchaActivity extends BaseActivity {
    @BindView(R.id.capchat_image)
    ImageView capchatImage;
    @BindView(R.id.captchat_refresh)
    TextView capthatRefreshTV;
    @BindView(R.id.capchat_edite)
    EditText capchatEdit;

    /**
     * An exception only prints the trace, and a failure only toasts, so the image shown before
     * stays on screen.
     */
    public void loadCaptcha() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getCaptcha(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CaptchaBeen>() {
                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, CaptchaBeen data) {
                        ToastManager.show(errorMessage);
                    }

                    protected void onSuccess(CaptchaBeen captchaBeen, String text_msg) {
                        if (captchaBeen != null && !TextUtils.isEmpty(captchaBeen.captcha)) {
                            // If decoding yields no bitmap, the previous image is kept rather than
                            // cleared.
                            Bitmap bitmap = ImageUtils.decodeBase64Bitmap(captchaBeen.captcha);
                            if (bitmap != null) {
                                capchatImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                }));
    }

    /**
     * Builds the refresh label: its first 4 characters are drawn as the refresh icon and the whole
     * text is underlined. The string must therefore have at least 4 characters, or setSpan throws.
     */
    public void initRefreshText(){
        String refresh = getResources().getString(R.string.captcha_refresh);
        final Drawable refreshDrawable = ContextCompat.getDrawable(this, R.drawable.cap_refresh);
        // DynamicDrawableSpan sizes and draws from the drawable's bounds, so without setting them
        // the icon would take no space.
        refreshDrawable.setBounds(0, 0, refreshDrawable.getIntrinsicWidth(), refreshDrawable.getIntrinsicHeight());
        SpannableString imgSize = new SpannableString(refresh);
        // Returning the same drawable each time keeps the bounds set above in effect.
        DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
            @Override
            public Drawable getDrawable() {
                return refreshDrawable;
            }
        };
        imgSize.setSpan(span, 0 , 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        imgSize.setSpan(new UnderlineSpan(), 0, refresh.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        capthatRefreshTV.setText(imgSize);
    }

    public void submitCaptcha(){
        String code = capchatEdit.getText().toString();
        // Empty input only toasts and sends no request.
        if (!TextUtils.isEmpty(code)) {
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().verifyCaptcha(UserInfoSPManager.getInstance().getUserId(), code)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onException(Throwable t) {
                            t.printStackTrace();
                        }

                        @Override
                        protected void onFail(int errorCode, String errorMessage, JsonElement data) {
                            ToastManager.show(errorMessage);
                            // A rejected code clears the field so the next attempt starts empty;
                            // the image is not reloaded here.
                            capchatEdit.setText("");
                        }

                        @Override
                        protected void onSuccess(JsonElement data, String text_msg) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2085));
                            // Finishing on success is the only exit this activity itself takes.
                            finish();
                        }
                    }));
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2086));
        }

    }

    @OnClick({R.id.sure_btn, R.id.captchat_refresh})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both ids are wired to this method by the binding class; the click is tracked after
        // either action is started.
        switch (view.getId()) {
            case R.id.sure_btn:
                submitCaptcha();
                break;
            case R.id.captchat_refresh:
                loadCaptcha();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captcha_activity_layout);
        ButterKnife.bind(this);
        // Binding runs after setContentView; initRefreshText and loadCaptcha need the bound views,
        // so they come after it.
        ARouter.getInstance().inject(this);
        initRefreshText();
        loadCaptcha();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key-down, so Activity's default key handling, including
        // back-key tracking, does not run.
        return true;
    }
}
