/*
 * Lets the user report a profile, a feed post or a live room. onCreate injects the uid extra,
 * binds views and sets up the photo strip and option list; handleIntent then picks the target and
 * prefixes the report type, and loadReportOptions fetches the choices for that type and preselects
 * the first. Photos are uploaded as they are picked and kept ahead of a trailing add tile.
 * Submitting turns their large URLs into JSON, asks for confirmation when there are neither photos
 * nor text, and sends the live, feed or profile request. Each request that succeeds shows a toast
 * and closes the screen.
 */
package com.zalvotec.sdk.psm.report.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.report.adapter.ReportImageAdapter;
import com.zalvotec.sdk.psm.report.adapter.ReportOptionAdapter;
import com.zalvotec.sdk.psm.report.bean.ReportImageInfo;
import com.zalvotec.sdk.psm.report.bean.ReportOptionList;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/report/show")
public class ReportActivity extends BaseActivity {

    ReportOptionAdapter optionAdapter;
    ReportImageAdapter photoAdapter;
    /**
     * Uploads are inserted at index 0 so the add tile stays last; the shown count and the JSON
     * both use size() - 1.
     */
    List<ReportImageInfo> photoList;
    /**
     * Null until options load or the user taps one; onClick refuses to submit while it is null,
     * and reportFeed and reportProfile read its optionCode.
     */
    private ReportOptionList.ReportOption selectedOption;

    /**
     * Holds the raw report_type extra until handleIntent adds the profile or feed prefix or
     * replaces it with LIVE_TYPE; it selects the option list and is sent with feed and profile
     * reports.
     */
    public String reportType;

    /**
     * Intent extra keys; which of them are present decides the report target in handleIntent.
     */
    public static final String FEED_MODEL_UID_KEY = "feedModelUid";
    public static final String FEED_ID_KEY = "feedModelId";
    public static final String ROOM_ID_KEY = "room_id";
    public static final String REPORT_TYPE_KEY = "report_type";
    public static final String ROOM_UID_KEY = "room_uid";
    public static final String BY_UID_KEY = "by_uid_key";
    /**
     * Prefixes joined to the incoming type, except LIVE_TYPE, which replaces it.
     */
    public static final String PROFILE_TYPE = "profile";
    public static final String FEED_TYPE = "feed";
    public static final String LIVE_TYPE = "live1";
    @BindView(R2.id.photo_num)
    TextView photoNum;
    @BindView(R2.id.commit_report)
    TextView commit_report;
    @BindView(R2.id.photo_recycler)
    RecyclerView photoRecycler;
    @BindView(R2.id.report_option)
    RecyclerView reportOptionRecycler;
    @BindView(R2.id.describe_content)
    EditText describeContent;
    private boolean isFeedReport;
    /**
     * Reused across submits; buildImageListJson clears its list each time.
     */
    private ReportOptionList.ReportImageUrl imageUrlBean;
    private String byUid;
    private String feedUid;
    private String feedId;


    /**
     * The analytics event fires before the option check, so it is recorded even when the submit is
     * refused.
     */
    @OnClick(R2.id.commit_report)
    public void onClick(View view) {
        SensorsAnalyticsUitl.enterReportPage(ReportActivity.this,reportType);
        if (null == selectedOption) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1904));
            return;
        }
        // The binding wires only commit_report to this method, so bound clicks pass this check.
        if (view.getId() == R.id.commit_report) {
            String imageListJson = buildImageListJson();
            commitWithConfirm(imageListJson);
        }
    }
/**
 * Runs after the base initializeToolbar in onCreate and sets the title, the navigation click
 * handling and the background.
 */
private void initToolbar(){
    setTitle(getResources().getString(R.string.report_title));

    setNavigationClickListener(this);
    setToolbarBackgroundColor(getResources().getColor(R.color.white));
}
    /**
     * Submitting with no photos and an empty description needs an extra confirmation; with either
     * one present it goes straight to doCommit.
     */
    private void commitWithConfirm(final String imageListJson){
        if(TextUtils.isEmpty(imageListJson)&&TextUtils.isEmpty(describeContent.getText())){
            IWanBaDialogFragment.builder(this)
                    .setTitleRes(R.string.report_title2)
                    .setMessageRes(R.string.report_tip2)
                    .setPositiveTextRes(R.string.report_commit)
                    .setNegativeTextRes(R.string.report_repeat_edit)
                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                        @Override
                        public void onConfirm(String tag, String selectItem, Bundle userData) {
                            doCommit(imageListJson);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(this.getSupportFragmentManager(), "");
        }else{
            doCommit(imageListJson);
        }
    }

    /**
     * Live reports take priority over feed reports, and anything else is treated as a profile
     * report, using fields that handleIntent filled in.
     */
    private void doCommit(String imageListJson) {
        // An empty description is sent as "" rather than null.
        String describeContentStr = TextUtils.isEmpty(describeContent.getText())? "" : describeContent.getText().toString();
        if(isLiveReport){
            reportLive(roomId,roomUid,describeContentStr,imageListJson, selectedOption.optionCode);
        } else if(isFeedReport){
            reportFeed(feedUid,feedId,reportType,imageListJson,describeContentStr);
        }else{
            reportProfile(byUid,reportType,imageListJson,describeContentStr);
        }
    }

    /**
     * The keyboard is hidden before finishing, and the exit animation is set after super.finish()
     * so the screen slides out to the bottom, matching the slide-in set in onCreate.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * Only the first compressed path is uploaded in either callback, so one pick adds at most one
     * photo.
     */
    protected void openImagePicker() {
        WanbaPickerImage
                .from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE,0)
                .setCountableOptions(false,1,4)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> photos) {
                        if(photos!=null&&photos.size()>0){
                            uploadImage(photos.get(0));
                        }
                    }

                    @Override
                    public void onCompressResult(String photo) {
                        if(photo!=null){
                            uploadImage(photo);
                        }
                    }
                })
                .build()
                .start();
    }


    /**
     * Collects the large URL of every photo except the trailing add tile. For example, after two
     * uploads photoList is [second, first, add], the loop runs for i = 0 and 1, and both large
     * URLs go into the JSON. With no photos it returns an empty string, which commitWithConfirm
     * treats as no images.
     */
    public String buildImageListJson(){
        if(imageUrlBean==null){
            imageUrlBean = new ReportOptionList.ReportImageUrl();
        }
        // Clearing first keeps repeated submits from piling up duplicate URLs.
        imageUrlBean.imageList.clear();
        // the last item is the "add" placeholder
        for (int i = 0; i < photoList.size()-1; i++) {
            imageUrlBean.imageList.add(photoList.get(i).lagerUrl);
        }
        return imageUrlBean.imageList.size()>0?gson.toJson(imageUrlBean)+"":"";
    }

    /**
     * Needs handleIntent to have set reportType; with neither a report_type extra nor a target
     * extra the type stays empty and no options are fetched.
     */
    public void loadReportOptions() {
        if(TextUtils.isEmpty(reportType)){
            return;
        }
        mCompositeSubscription.add(
                HttpBaseApiServiceProvider.getApiService().getReportOptionList(reportType)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<ReportOptionList>() {
                            @Override
                            protected void onSuccess(ReportOptionList data, String msg) {

                                List<ReportOptionList.ReportOption> optionList = data.optionList;
                                if(optionList!=null&& !optionList.isEmpty()){
                                    // The first option starts checked and is stored as
                                    // selectedOption, so the user can submit without tapping an
                                    // option.
                                    data.optionList.get(0).setChecked(true);
                                }
                                optionAdapter.setData(data.optionList);
                                // Enabled even when the list is empty; onClick then blocks the
                                // submit because selectedOption is null.
                                commit_report.setEnabled(true);
                                selectedOption = (optionList != null && !optionList.isEmpty()) ? optionList.get(0) : null;
                            }

                            @Override
                            protected void onFail(int code, String msg, ReportOptionList data) {
                                ToastManager.show(msg);
                            }

                            @Override
                            protected void onException(Throwable e) {

                            }
                        }));
    }

    /**
     * The strip starts with the add tile as its only item, so the count shown is zero.
     */
    public void initPhotoList(){
        photoList = new ArrayList<>();
        ReportImageInfo info1 = new ReportImageInfo();
        info1.isAdd = true;
        photoList.add(info1);
        photoAdapter = new ReportImageAdapter(this);

        LinearLayoutManager photoLinearLayoutManager = new LinearLayoutManager(this);
        photoLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(photoLinearLayoutManager);
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setData(photoList);
        photoAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                if(((ReportImageInfo)item).isAdd){
                    // photoList includes the add tile, so with three photos its size is 4 and the
                    // picker is not opened.
                    if(photoList.size()>=4){
                        ToastManager.show(getResources().getString(R.string.report_max_photo_num));
                    }else{
                        openImagePicker();
                    }
                }

            }
        });

        photoAdapter.setOnDeleteImageListener(new ReportImageAdapter.OnDeleteImageListener() {
            @Override
            public void onDeleteImage(int position) {
                // Positions at or past size() - 1 belong to the add tile and are ignored, so the
                // tile is never removed.
                if(position<photoList.size()-1){
                    photoList.remove(position);
                    photoAdapter.notifyDataSetChanged();
                    photoNum.setText(String.format(getResources().getString(R.string.report_photo_num),photoList.size()-1));
                }
            }
        });
    }

    /**
     * Tapping an option replaces selectedOption and enables the submit button.
     */
    public void initOptionList(){
        LinearLayoutManager optionLinearLayoutManager = new LinearLayoutManager(this);
        optionLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportOptionRecycler.setLayoutManager(optionLinearLayoutManager);
        optionAdapter = new ReportOptionAdapter(this);
        reportOptionRecycler.setAdapter(optionAdapter);
        optionAdapter.setOnCheckReportOptionListener(new ReportOptionAdapter.OnCheckReportOptionListener() {
            @Override
            public void onCheckReportOption(ReportOptionList.ReportOption option) {
                selectedOption = option;
                commit_report.setEnabled(true);
            }
        });
    }

    /**
     * Uploads one local file and, on success, derives a normal and a large URL from the returned
     * result; only the large URL is later submitted.
     */
    public void uploadImage(String path) {
        QiniuUtils.upload(path, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String result) {

                String hostUrl=QiniuUtils.getImageUrl(result);
                String hostlagerUrl=QiniuUtils.getLargeImageUrl(result);
                ReportImageInfo imageInfo = new ReportImageInfo();
                imageInfo.isAdd = false;
                imageInfo.url = hostUrl;
                imageInfo.lagerUrl = hostlagerUrl;
                if(photoList!=null){
                    // Index 0 keeps the add tile last, as buildImageListJson and the delete guard
                    // expect.
                    photoList.add(0,imageInfo);
                    photoAdapter.notifyDataSetChanged();
                    photoNum.setText(String.format(getResources().getString(R.string.report_photo_num),photoList.size()-1));
                }
            }

            @Override
            public void onFailure(ResponseInfo info) {
                // A failed upload adds nothing to the list.
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1903));
            }
        });
    }

    /**
     * Sends the feed report with the selected option; success toasts and closes the screen, while
     * every failure shows the same generic toast whatever the server message is.
     */
    public void reportFeed(final String feedUserId,
                           final String feedId,
                           final String objectType,
                           final String imageList,
                           final String describeContent){
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().reportFeed(feedUserId,feedId,objectType, selectedOption.optionCode,imageList,describeContent)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onSuccess(JsonElement data, String msg) {
                                        ToastManager.show(getResources().getString(R.string.report_success_message));
                                        finish();
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, JsonElement data) {
                                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1902));
                                    }

                                    @Override
                                    protected void onException(Throwable e) {
                                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1902));
                                    }
                                }));
    }
    /**
     * Same flow for a user profile, except that onFail shows the server message when there is one
     * and falls back to the generic text otherwise.
     */
    public void reportProfile(final String targetUserId,
                           final String objectType,
                           final String imageList,
                           final String describeContent){
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().reportUser(targetUserId, objectType,selectedOption.optionCode,imageList,describeContent)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onSuccess(JsonElement data, String msg) {
                                        ToastManager.show(getResources().getString(R.string.report_success_message));
                                        finish();
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, JsonElement data) {
                                        if(TextUtils.isEmpty(msg)){
                                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1902));
                                        }else{
                                            ToastManager.show(msg);
                                        }

                                    }

                                    @Override
                                    protected void onException(Throwable e) {
                                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1902));
                                    }
                                }));

    }


    /**
     * Decides the target in a fixed order: an injected uid, then the feed extras, then the by-uid
     * extra, then a room id. Only the first match applies, and when none matches doCommit falls
     * through to the profile branch.
     */
    public void handleIntent() {
        Intent intent = getIntent();
        reportType = intent.getStringExtra(REPORT_TYPE_KEY);
        //判断是否从profile进入举报
        if(!TextUtils.isEmpty(targetUid)){
            isFeedReport = false;
            byUid = targetUid;
            // Prefixing is plain concatenation, so a report_type of "x" becomes "profilex".
            reportType = PROFILE_TYPE + reportType;
            return;
        }

        if (intent.hasExtra(FEED_MODEL_UID_KEY)) {
            feedUid = intent.getStringExtra(FEED_MODEL_UID_KEY);
            feedId = intent.getStringExtra(FEED_ID_KEY);
            reportType = FEED_TYPE + reportType;
            isFeedReport = true;

        } else if (intent.hasExtra(BY_UID_KEY)) {
            isFeedReport = false;
            byUid = intent.getStringExtra(BY_UID_KEY);
            reportType = PROFILE_TYPE + reportType;

        } else if (intent.hasExtra(ROOM_ID_KEY)) {
            isLiveReport = true;
            roomId= intent.getStringExtra(ROOM_ID_KEY);
            roomUid = intent.getStringExtra(ROOM_UID_KEY);
            // Live reports ignore the report_type extra and always use LIVE_TYPE.
            reportType = LIVE_TYPE;

        }
    }


    /**
     * Live-report state, set only by the room branch of handleIntent and read by doCommit.
     */
    boolean isLiveReport =false;
    String roomId;
    String roomUid;

    /**
     * Filled from the "uid" extra by ARouter.inject in onCreate, before handleIntent reads it.
     */
    @Autowired(name = "uid")
    String targetUid;



    /**
     * Sends the image JSON as the capture argument and the option code last; a failure toasts the
     * server message as given, and an exception shows the generic text.
     */
    public void reportLive(String roomId,String roomUidStr,String desc,String capture,String optionCode){

        mCompositeSubscription.add(
                HttpBaseApiServiceProvider.getApiService().submitLiveRoomReport(roomId,roomUidStr,desc,capture,optionCode)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                ToastManager.show(getResources().getString(R.string.report_success_message));
                                finish();
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                ToastManager.show(msg);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1902));
                            }
                        }));
    }
    /**
     * Order matters here. inject must come before handleIntent, which reads targetUid.
     * ButterKnife.bind must come before the init methods that touch bound views. initOptionList
     * and handleIntent must come before loadReportOptions, which needs optionAdapter and
     * reportType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation slides up from the bottom and pairs with the exit animation set in
        // finish.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.report_activity_layout);
        ButterKnife.bind(this);
        initializeToolbar();
        initToolbar();
        initPhotoList();
        initOptionList();
        handleIntent();
        loadReportOptions();
        photoNum.setText(String.format(getResources().getString(R.string.report_photo_num),0));
    }
}
