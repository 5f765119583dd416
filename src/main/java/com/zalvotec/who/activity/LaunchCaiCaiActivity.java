/*
 * Screen for creating a guessing entry: the user picks one image, writes the content, picks a stop
 * time, fills in at least two option texts and chooses one of two coin types. onCreate binds the
 * views, seeds two empty option rows and selects the first coin type. Option rows live in two
 * structures, the ordered options list and the optionViews map from each option to its row view,
 * and addOption and removeOption keep the two in step. Submitting validates the inputs and asks
 * for confirmation. It then uploads the image through QiniuUtils and posts the entry with the
 * resulting URL; on success it opens the detail screen and finishes.
 */
package com.zalvotec.who.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldavia.tools.DateTimePickDialogUtil;
import com.hwangjr.rxbus.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CaicaiOptionEven;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class LaunchCaiCaiActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_time)
    EditText etTime;

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.select_image)
    ImageView ivSelctImage;

    /**
     * Row labels indexed by position in options; only the first MAX_OPTIONS (16) of these 26 can
     * be reached, because addOption refuses further rows.
     */
    private String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @BindView(R.id.ll_add)
    LinearLayout optionsLayout;

    /**
     * Option models in display order; an option's index here picks its label, and only non-empty
     * contents are sent on submit.
     */
    private ArrayList<CaicaiOptionEven> options;
    private LayoutInflater inflater;

    @BindView(R.id.rl_coin_dou)
    RelativeLayout rlCoinDou;

    @BindView(R.id.rl_coin_gold)
    RelativeLayout rlCoinGold;

    @BindView(R.id.iv_dou)
    ImageView ivDou;
    @BindView(R.id.iv_gold)
    ImageView ivGold;
    /**
     * Chosen coin type; true is sent as TYPE_DOU and false as TYPE_GOLD.
     */
    private boolean useDou = true;
    private static final int TYPE_DOU = 1;
    private static final int TYPE_GOLD = 2;

    private static final int MAX_OPTIONS = 16;
    /**
     * Local path of the picked, compressed image; empty until pickImage reports a result, and
     * createCaiCai stops while it is empty.
     */
    private String imagePath;
    /**
     * Links each option to its inflated row so removeOption can find the view to detach; created
     * lazily by addOption.
     */
    private HashMap<CaicaiOptionEven, View> optionViews;

    @OnClick(R.id.right_button)
    protected void createCaiCai(){
        if(TextUtils.isEmpty(imagePath)){
            ToastManager.showInfo(WBContext.getAppContext().getString(R.string.app_str_auto_2129));
            return;
        }
        final String content = etContent.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastManager.showWarning(WBContext.getAppContext().getString(R.string.app_str_auto_2130));
            return;
        }
        String timeStr = etTime.getText().toString();
        // The field still showing its default text means no time has been picked yet.
        if(timeStr.equals(getResources().getString(R.string.create_caicai_time_def_text))){
            ToastManager.showInfo(WBContext.getAppContext().getString(R.string.app_str_auto_2131));
            return;
        }
        // Turns the picker's display text into the form sent to the server: the first two resource
        // strings become "-", the third is removed, and ":00" is appended as seconds.
        final String stopBuyTime = timeStr.replace(WBContext.getAppContext().getString(R.string.app_str_auto_2132),"-").replace(WBContext.getAppContext().getString(R.string.app_str_auto_2133),"-").replace(WBContext.getAppContext().getString(R.string.app_str_auto_2134),"")+":00";

        JSONArray optionsJarray = new JSONArray();
        // Blank options are skipped, so rows may stay empty as long as at least two filled ones
        // remain.
        for(int i = 0;i<options.size();i++){
            CaicaiOptionEven option = options.get(i);
            String optionText = option.getOptinContent();
            if(!TextUtils.isEmpty(optionText))
                optionsJarray.put(optionText);
        }
        if(optionsJarray.length()<2){
            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2135));
            return;
        }

        // The values are captured in finals before the dialog opens, so confirming sends exactly
        // what was validated even if the fields change while the dialog is showing.
        final JSONArray optionsArray = optionsJarray;
        new AlertDialog.Builder(this)
                .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2136))
                .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2137))
                .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadImageAndCreate(content, stopBuyTime, optionsArray);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980),null)
                .create()
                .show();
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        // Delegates unchanged to the superclass.
        return super.createConfigurationContext(overrideConfiguration);
    }

    /**
     * Appends one empty option model and its row. The model is added to options before the label
     * is computed, so indexOf returns the new row's position; with two rows present, the third
     * gets optionLabels[2].
     */
    public void addOption(){
        if(optionViews == null){
            optionViews = new HashMap<>();
        }
        // Caps the rows at MAX_OPTIONS; a 17th attempt only shows a toast.
        if(options.size()>=MAX_OPTIONS){
            ToastManager.showInfo(WBContext.getAppContext().getString(R.string.launch_caicai_item_max));
            return;
        }
        final CaicaiOptionEven option = new CaicaiOptionEven();
        options.add(option);
        // Inflated without a parent, so the row's LayoutParams are set by hand: full width,
        // wrapped height and a 10dp top margin.
        final View view = LayoutInflater.from(this).inflate(R.layout.caicai_option_layout,null,false);
        optionViews.put(option,view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtils.dpToPx(this,10.0F);
        view.setLayoutParams(lp);
        final EditText editText = (EditText) view.findViewById(R.id.option_edit);
        TextView optionIndex = (TextView) view.findViewById(R.id.option_index);
        optionIndex.setText(optionLabels[options.indexOf(option)]+"、");
        // Text changes are mirrored into the model, which is what createCaiCai reads, so the row
        // views are never queried at submit time.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                option.setOptinContent(s.toString());
            }
        });
        optionsLayout.addView(view);
        // A long press offers a one-item menu, and picking that item removes this row.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseOptionDialogFragment.newInstance()
                        .setOptions(new String[]{WBContext.getAppContext().getString(R.string.app_str_auto_2138)})
                        .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object item, int position) {
                                removeOption(option);
                            }
                        })
                        .showIn(getSupportFragmentManager());
                return true;
            }
        });

        // Tapping anywhere on the row focuses its edit field and brings up the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                focusEditText(editText);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Opens the picker in single-select mode. Either compress callback stores the path in
     * imagePath and shows the image with 10dp rounded corners, and a later pick replaces the
     * earlier one.
     */
    protected void pickImage(){
        WanbaPickerImage.from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setCountableOptions(false, 1, 4)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> results) {
                        // Only the first result is used; an empty list leaves the previous image
                        // in place.
                        if(results.size()>0){
                            imagePath = results.get(0);
                            ImageLoaderUtils.loadRoundedBitmap(LaunchCaiCaiActivity.this,results.get(0),LaunchCaiCaiActivity.this.ivSelctImage,ViewUtils.dpToPx(getApplicationContext(),10.0F));
                        }

                    }
                    @Override
                    public void onCompressResult(String path) {
                        if(path!=null){
                            imagePath = path;
                            ImageLoaderUtils.loadRoundedBitmap(LaunchCaiCaiActivity.this,path,LaunchCaiCaiActivity.this.ivSelctImage,ViewUtils.dpToPx(getApplicationContext(),10.0F));
                        }
                    }
                }).build().start();
    }

    /**
     * Removes the row view, the model and the map entry together, then relabels the remaining rows
     * so the labels stay contiguous; removing B from A, B, C relabels C as B. Options not in the
     * map are ignored.
     */
    public void removeOption(CaicaiOptionEven option){
        if(optionViews!=null)
        if(optionViews.containsKey(option)){
            View view = optionViews.get(option);
            optionsLayout.removeView(view);
            options.remove(option);
            optionViews.remove(option);
            refreshOptionLabels();
        }
    }

    /**
     * Starts a fresh list with two empty rows, matching the minimum of two filled options that
     * submitting requires.
     */
    public void initOptions(){
        options = new ArrayList<>();
        addOption();
        addOption();
    }

    /**
     * The loading indicator stays up during the upload and is dismissed on either outcome; the
     * entry is submitted only after a successful upload, using the URL built from the returned
     * key.
     */
    public void uploadImageAndCreate(final String content, final String stopBuyTime, final JSONArray options){
        showLoading();
        QiniuUtils.uploadFile(imagePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String qiniuImageKey) {
                dismissLoading();
                final String imageUrl = QiniuUtils.getUrl(qiniuImageKey);
                submitCaiCai(content,stopBuyTime,options,imageUrl);
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {
                dismissLoading();
                ToastManager.showInfo(WBContext.getAppContext().getString(R.string.app_str_auto_2128));
            }
        });
    }

    /**
     * Sends the entry with the options as a JSON array string and the coin type as 1 or 2. The
     * request is composed with RxUtil.ioToMainTransformer, and its subscription is added to
     * mCompositeSubscription.
     */
    private void submitCaiCai(String content,String stopBuyTime, JSONArray options,final String imageUrl){
        mCompositeSubscription.add((AppApiServiceProvider.getApiService().createLottery(content,stopBuyTime,
                options.toString(),imageUrl, useDou ? TYPE_DOU : TYPE_GOLD)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoading();
                        ToastManager.showWarning(WBContext.getAppContext().getString(R.string.app_str_auto_2140));
                        throwable.printStackTrace();
                    }
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        dismissLoading();
                        // A fail code of 20007 navigates to the FAIL_REDIRECT route. Any other
                        // failure shows the server's message when one is present, and otherwise
                        // shows nothing.
                        if(code == 20007){
                            WBRouter.navigate(LaunchCaiCaiActivity.this, URIProtocol.FAIL_REDIRECT);
                        }else if(!TextUtils.isEmpty(msg)){
                            ToastManager.showInfo(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        dismissLoading();
                        if(data!=null){
                            JsonObject data1=data.getAsJsonObject();
                            // Each field is read only when present and not JSON null, so a missing
                            // key gives null instead of an exception.
                            String desc = data1.has("desc") && !data1.get("desc").isJsonNull() ? data1.get("desc").getAsString() : null;
                            if(!TextUtils.isEmpty(desc)){
                                ToastManager.showInfo(desc);
                            }
                            String lotteryId = data1.has("lotteryId") && !data1.get("lotteryId").isJsonNull() ? data1.get("lotteryId").getAsString() : null;
                            // Only when an id comes back does the screen post the
                            // "get_caicai_lsit" event, open LotteryDetailActivity with the id and
                            // the image URL, and finish; without an id it stays open.
                            if(!TextUtils.isEmpty(lotteryId)){
                                RxBus.get().post("get_caicai_lsit", new Integer(0));
                                Intent intent = new Intent(LaunchCaiCaiActivity.this,LotteryDetailActivity.class);
                                intent.putExtra("lotteryId",lotteryId);
                                if(!TextUtils.isEmpty(imageUrl))
                                intent.putExtra("lotteryImage",imageUrl);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                })));
    }

    /**
     * Rewrites each row's label from its current position and writes the model's text back into
     * its field; the field's watcher then stores the same text in the model again.
     */
    public void refreshOptionLabels(){
        for(int i = 0;i<options.size();i++){
            CaicaiOptionEven caicaiOptionEven = options.get(i);
            View view = optionViews.get(caicaiOptionEven);
            if(view!=null){
                TextView textView = (TextView) view.findViewById(R.id.option_index);
                textView.setText(optionLabels[i]+"、");
                EditText editText = (EditText) view.findViewById(R.id.option_edit);
                editText.setText(caicaiOptionEven.getOptinContent());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void focusEditText(EditText editText){
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setSelection(editText.getText().toString().length());
        if(!AppRuntimeUtils.isSoftInputActive(this)){
            AppRuntimeUtils.showSoftInput(this,editText);
        }
    }

    @OnClick(R.id.left_button)
    protected void quit(){
        finish();
    }

    @SensorsDataInstrumented
    @OnClick({R.id.et_time,R.id.select_image,R.id.add_option})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_time:
                showTimePicker();
                break;
            case R.id.select_image:
                pickImage();
                break;
            case R.id.add_option:
                addOption();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_caicai);
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);
        initOptions();
        setupCoinSelection();
    }

    /**
     * Each coin row sets useDou and refreshes the two indicator images, so exactly one is shown as
     * selected; the first type is selected at start.
     */
    private void setupCoinSelection() {
        rlCoinDou.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                useDou = true;
                updateCoinSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rlCoinGold.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                useDou = false;
                updateCoinSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        useDou = true;
        updateCoinSelection();
    }

    private void updateCoinSelection() {
        if (useDou) {
            ivDou.setImageDrawable(getResources().getDrawable(R.drawable.caicai_create_select));
            ivGold.setImageDrawable(getResources().getDrawable(R.drawable.caicai_create_unselect));
        } else {
            ivDou.setImageDrawable(getResources().getDrawable(R.drawable.caicai_create_unselect));
            ivGold.setImageDrawable(getResources().getDrawable(R.drawable.caicai_create_select));
        }
    }

    protected void showTimePicker(){
        // Seeds the picker with the current time, formatted by a pattern from resources; the
        // picker writes its choice into etTime.
        String nowTime = new SimpleDateFormat(WBContext.getAppContext().getString(R.string.app_str_auto_2139)).format(new Date(System.currentTimeMillis()));
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, nowTime);
        dateTimePicKDialog.createDialog(etTime);
    }
}
