/*
 * Shows a user's avatar and name, loaded by the userId extra. When opened with isFriendsFeed true,
 * it also offers a button for removing that user as a friend. Confirming the dialog shows a tips
 * dialog and calls FriendService.removeFriend, and the screen then waits for a
 * SelfRemoveFriendEvent on EventBus with the same uid. That event dismisses the tips and closes
 * the activity; registering in onCreate and unregistering in onDestroy bracket the wait.
 */
package com.zalvotec.who.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class MoreActivity extends BaseActivity {
    private static final String TAG = MoreActivity.class.getSimpleName();

    private ImageView headerView;

    private TextView nameView;

    private TextView blockButton;

    private String userId;

    /**
     * From the isFriendsFeed extra, false when absent; decides whether blockButton is shown.
     */
    private boolean friendsFeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        EventBus.getDefault().register(this);
        // Extras are read first because initUI needs friendsFeed and loadUserInfo needs userId.
        readIntentExtras();
        initializeToolbar();
        setupToolbar();
        initUI();
        loadUserInfo();
    }

    private void readIntentExtras() {
        friendsFeed = getIntent().getBooleanExtra("isFriendsFeed", false);
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * An empty username or small image URL leaves that view untouched; failures and exceptions are
     * ignored.
     */
    private void loadUserInfo() {
        Subscription mSubscription = HttpBaseApiServiceProvider.getApiService().getUserInfo(userId, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo, String msg) {
                        if (!TextUtils.isEmpty(userInfo.getUsername())) {
                            nameView.setText(userInfo.getUsername());
                        }
                        if (!TextUtils.isEmpty(userInfo.getImgUrlSmall())) {
                            // The avatar is cropped to a circle before it is displayed.
                            RequestBuilder<Drawable> mTempRequest = Glide.with(MoreActivity.this)
                                    .load(userInfo.getImgUrlSmall())
                                    .transform(new CropCircleTransformation());
                            mTempRequest.into(headerView);
                        }
                    }

                    @Override
                    protected void onFail(int resultCode, String message, UserInfo data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    private void showBlockDialog() {

        new AlertDialog.Builder(this).setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2094))
                .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2095))
                .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_2096), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The tips dialog stays up until onEventMainThread sees a matching uid;
                        // nothing here dismisses it.
                        TipsDialog.getInstance().showTipsCancelable(MoreActivity.this, "", true);
                        FriendService.getInstance().removeFriend(userId);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_2097), null).create().show();
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_more));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void initUI() {
        headerView = (ImageView) findViewById(R.id.header);
        nameView = (TextView) findViewById(R.id.name);
        blockButton = (TextView) findViewById(R.id.lahei);
        if (friendsFeed) {
            blockButton.setVisibility(View.VISIBLE);
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showBlockDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            blockButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so events stop reaching the activity as it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers each SelfRemoveFriendEvent here on the main thread. Events with a null uid
     * or another user's uid are ignored, so only removal of the shown user closes the screen.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        String userId = event.uid;
        if (userId != null && userId.equals(this.userId)) {
            TipsDialog.getInstance().dismissTips();
            finish();
        }
    }
}
