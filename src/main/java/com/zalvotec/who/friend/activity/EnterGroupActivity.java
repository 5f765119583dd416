/*
 * Shows an invitation to join a group the current user is not in, built entirely from intent
 * extras: group id and name, the inviter's id and name, and the group's avatar URLs. onCreate
 * binds views, sets up the toolbar, reads the extras and then fills the views; handleIntent must
 * run before initViews because initViews reads the fields it sets. The join button is enabled only
 * while the declaration checkbox is ticked. Joining calls agreeGroupInvite, and on success it
 * drops the group id from the user's stored list, opens the group chat and finishes. Tapping the
 * declaration text opens the group protocol page in a web view.
 */
package com.zalvotec.who.friend.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.List;

/**
 * Description：通过邀请方式进入不是该群成员的群的页面
 */
public class EnterGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound by ButterKnife.bind in onCreate, so this and the other view fields are null until
     * then.
     */
    @BindView(R2.id.avatar)
    NineGridImageView nineGridImageView;

    @BindView(R2.id.group_name)
    TextView groupNameTv;

    @BindView(R2.id.invite_desc)
    TextView inviteDescTv;

    @BindView(R2.id.join_group_btn)
    Button joinGroupBtn;

    @BindView(R2.id.declaration_tv)
    TextView declarationTv;
    @BindView(R2.id.checkbox)
    CheckBox checkBox;
    /**
     * Holds the domain and path without a scheme; onClick prefixes http or https before opening
     * it.
     */
    public static final String H5 = Config.getHtmlDomain() + "/web/front-game-help/game-help/game-intro/group_protocol.html";

    /**
     * Stays 0 when the launching intent has no group_id extra.
     */
    long groupId;
    String groupName;
    String inviteUid;
    String inviteUserName;
    List<String> groupAvatars;

    private void initViews() {
        // Sets the starting state by hand, because the checkbox listener only fires on later
        // changes.
        joinGroupBtn.setEnabled(checkBox.isChecked());

        joinGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                joinGroup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        groupNameTv.setText(groupName);

        // Shows the inviter under their saved remark when one exists. A null result, a not-found
        // result or an empty remark falls back to the raw inviter name passed in the intent.
        RemarkDWManager.getInstance().loadRemark(inviteUid, inviteUserName, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult data) {
                if (data == null || !data.found || TextUtils.isEmpty(data.remark)) {
                    inviteDescTv.setText(inviteUserName + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1533));
                    return;
                }

                inviteDescTv.setText(Utils.formatName(data.remark) + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1533));
            }
        });

        // 群头像为9格图片
        nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void bindImage(Context context, ImageView imageView, String s) {
                // Each grid cell loads one avatar URL through Glide, tied to this activity's
                // lifecycle.
                Glide.with(EnterGroupActivity.this)
                        .load(s)
                        .into(imageView);
            }
        });
        nineGridImageView.setImagesData(groupAvatars);

        declarationTv.setOnClickListener(this);

        // set checkbox desc
        String content = getString(R.string.group_declaration_desc);
        SpannableString spannable = new SpannableString(content);
        String content2 = getString(R.string.group_declaration);
        // If the declaration phrase is missing, indexOf gives -1 and no colour is applied. The > 0
        // test also skips a match at position 0, so the phrase is only coloured when it appears
        // after the start of the text.
        int indexStart = content.indexOf(content2);
        int indexEnd = indexStart + content2.length();
        if (indexStart > 0 && indexEnd > 0) {
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_56B6C6)),
                    indexStart,
                    indexEnd,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Makes any click highlight drawn over the declaration text transparent.
        declarationTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        declarationTv.setText(spannable);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the join button's enabled state tied to the checkbox for every change
                // after the first render.
                joinGroupBtn.setEnabled(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Sends the acceptance for the current user, this group and the inviter. The request runs on
     * an IO thread and its callbacks arrive on the main thread. The subscription is kept in the
     * inherited composite subscription. Exceptions and server failures only show a toast and leave
     * the screen open, so the user can retry.
     */
    private void joinGroup() {
        mCompositeSubscription.add(
                FriendApiServiceProvider.getFriendApiService().agreeGroupInvite(UserInfoSPManager.getInstance().getUserId(),
                        groupId,
                        inviteUid)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable e) {
                                showToast(e.getMessage());
                            }

                            @Override
                            protected void onFail(int code, String message, JsonElement data) {
                                showToast(message);
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String message) {
                                WBLogger.d("TEST--------33");
                                // Removes the joined group from the current user's stored group-id
                                // list before opening the chat.
                                UserInfoSPManager.getInstance().removeGroupId(UserInfoSPManager.getInstance().getUserId(), groupId);
                                IntentManager.startGroupChatActivity(EnterGroupActivity.this, 0, groupId, groupName);
                                finish();
                            }
                        })
        );
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.title_group));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    private void handleIntent() {
        // A missing id extra gives 0. A missing string extra or avatar extra gives null.
        groupId = getIntent().getLongExtra("group_id", 0);
        groupName = getIntent().getStringExtra("group_name");
        inviteUserName = getIntent().getStringExtra("invite_user_name");
        inviteUid = getIntent().getStringExtra("invite_uid");
        groupAvatars = (List<String>) getIntent().getSerializableExtra("group_avatars");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the declaration text opens a page; any other view, including the toolbar navigation
        // icon registered in setupToolbar, is only passed to click tracking.
        if (v.getId() == R.id.declaration_tv) {
            String url = H5;
            if (FlavorUtils.isKnownFlavor()) {
                url = "https://" + url;
            } else {
                url = "http://" + url;
            }
            // The title and URL are appended to the web-view route as raw query values without
            // encoding.
            WBRouter.navigate(this, URIProtocol.WEB_VIEW + "?title=" + getString(R.string.group_declaration) + "&url=" + url);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and handleIntent must run before
        // initViews, which reads the extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_group);
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        handleIntent();
        initViews();
    }
}
