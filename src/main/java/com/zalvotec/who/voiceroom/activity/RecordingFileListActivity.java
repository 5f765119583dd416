/*
 * Shows recording files in one of four modes chosen by the EXTRA_TYPE extra. MODE_PICK scans local
 * audio after storage permission checks and returns the tapped item. MODE_SELECT pages through one
 * server category and toggles items in or out of the shared selection. MODE_MANAGE loads all
 * server records and allows deletion, and MODE_CATEGORY shows the current selection, launches the
 * picker for more, and returns the selection with a loop flag. recordList backs the adapter in
 * every mode except MODE_CATEGORY, where the adapter is given selectedFiles, which is the same
 * list object AudioRecordFileManager holds. handleIntent must run before initViews, and
 * initConfirmViews must set confirmButton before updateConfirmButtonStyle is called.
 */
package com.zalvotec.who.voiceroom.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.widget.DrawableCenterTextView;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.bean.RecordListBean;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.fragment.CategoryListDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.CancelAttentionDialogFragment;
import com.zalvotec.who.voiceroom.fragment.viewbinder.NormalRecordingFileItemViewBinder;
import com.zalvotec.who.voiceroom.listener.OnMoveCategoryListener;
import com.zalvotec.who.voiceroom.listener.OnShowCategoryListListener;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.BilionRoomFileUtil;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 录音文件列表
 */
@RuntimePermissions
public class RecordingFileListActivity extends BaseActivity implements OnShowCategoryListListener, OnMoveCategoryListener {

    /**
     * Made visible when a first page comes back empty with no category (categoryId -1), or when
     * loadAllRecords receives nothing.
     */
    LinearLayout emptyLayout;
    /**
     * null until first checked in MODE_PICK, on resume or on a local load. After that it records whether read storage
     * access has been seen granted.
     */
    private Boolean storagePermissionGranted;
    /**
     * Made visible instead of emptyLayout when the first page of a real category is empty.
     */
    EmptyView emptyView;
    RefreshRecyclerView recyclerView;
    /**
     * Only RecordingInfoBean is registered with this adapter, so the casts from recordList items
     * elsewhere rely on nothing else being added.
     */
    MultiTypeAdapter adapter;
    /**
     * Typed as Object for the adapter; it holds only RecordingInfoBean entries and is indexed by
     * adapter position in the click, long-click and delete paths.
     */
    List<Object> recordList;

    /**
     * Read in initViews, not handleIntent; a missing extra defaults to 0, which is MODE_PICK.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int MODE_PICK = 0;//可选择文件返回
    public static final int MODE_SELECT = 1;
    public static final int MODE_MANAGE = 3;
    public static final int MODE_CATEGORY = 4;


    /**
     * Server paging starts at 1; a load of this page clears recordList before appending.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * Custom result code used only in MODE_PICK, paired with the picked item under the "bean"
     * extra.
     */
    public static final int RESULT_PICKED = 2;

    public static final String EXTRA_MAX_CHOICE_SIZE = "max_choice_size";//最多选择文件数目
    /**
     * Forwarded unchanged to AddRecordingActivity and to the picker started from MODE_CATEGORY.
     */
    public static final String EXTRA_MAX_UP_COUNT = "MAX_UP_COUNT";//最多上传文件
    /**
     * Given in whole minutes; handleIntent multiplies it into milliseconds.
     */
    public static final String EXTRA_MIN_LENGTH = "MIN_LENGTH";//最小文件时长
    public static final String EXTRA_CATEGORY = "CATEGORY";
    /**
     * Used both for the result returned by the confirm button and for the list handed to the
     * picker activity.
     */
    public static final String EXTRA_SELECT_FILE = "select_file";
    public static final String EXTRA_IS_LOOP = "IS_LOOP";
    /**
     * Request code checked in onActivityResult before the shared selection is re-read.
     */
    public static final int REQUEST_PICK_FILES = 10;


    int type = 0;
    /**
     * Stays -1 when no EXTRA_CATEGORY is given; loadRecordList sends it as is, and long-press
     * options are offered only when it is above 0.
     */
    int categoryId = -1;
    /**
     * Set after any successful server delete or move; onBackPressed then reports RESULT_OK so the
     * caller can reload.
     */
    boolean dataChanged = false;

    /**
     * Overwritten in handleIntent, for example an extra of 3 gives 3 * 60 * 1000 = 180000 ms; it
     * is the lower bound for the local scan.
     */
    int minLengthMillis = 60 * 1000;//最小文件时长
    /**
     * Fixed at 7200000 ms, two hours, and passed as the upper bound to the local recording scan.
     */
    int maxLengthMillis = 120 * 60 * 1000;//最大文件时长
    /**
     * Only forwarded to the picker; the cap enforced when tapping items comes from
     * AudioRecordFileManager.getMaxChoiceCount instead.
     */
    int maxChoiceSize = 5;//最多选择文件数目
    int maxUpCount = 10;
    /**
     * Flipped by the loop button in MODE_CATEGORY and returned under EXTRA_IS_LOOP on confirm.
     */
    boolean loopEnabled = true;
    /**
     * Advanced by load-more and reset by refresh; failed loads step it back so the same page is
     * asked for again.
     */
    int pageIndex = FIRST_PAGE;
    /**
     * Assigned straight from AudioRecordFileManager's recordingInfos, so adding or removing here
     * changes that shared list too.
     */
    ArrayList<RecordingInfoBean> selectedFiles;
    TextView confirmButton;
    TextView addFilesButton;
    DrawableCenterTextView loopButton;
    /**
     * Non-null only when EXTRA_CATEGORY was passed; title updates in MODE_SELECT and after server
     * deletes read and decrement its count.
     */
    RecordCategoryListBean.RecordCategory category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvotec.who.voiceroom.R.layout.activity_recording_file_list);
        // Registered here and unregistered in onDestroy so AudioRoomCloseEvent reaches this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        initializeToolbar();
        setNavigationClickListener(this);
        setTitle(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2227));
        // Must precede initViews, which reads category and selectedFiles set here.
        handleIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention; closing the audio
     * room closes this screen too.
     */
    public void onEventMainThread(AudioRoomCloseEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the local-file mode depends on storage access, so the other modes skip the check.
        if (type != MODE_PICK) {
            return;
        }
        // 从设置页返回后若已授予存储权限则重新加载本地文件
        Boolean granted = storagePermissionGranted;
        // First sighting just records the current state; the initial load is already started from
        // initViews.
        if (granted == null) {
            storagePermissionGranted = PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (!granted && PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            storagePermissionGranted = Boolean.TRUE;
            onStorageAccessGranted();
        }
    }

    private void handleIntent() {
        Intent intent = this.getIntent();
        // Takes the manager's list by reference rather than reading EXTRA_SELECT_FILE from the
        // intent.
        selectedFiles = AudioRecordFileManager.getInstance().recordingInfos;
        maxChoiceSize = intent.getIntExtra(EXTRA_MAX_CHOICE_SIZE, 5);
        // A missing extra counts as 1 minute, giving 60000 ms.
        minLengthMillis = intent.getIntExtra(EXTRA_MIN_LENGTH, 1) * 60 * 1000;
        maxUpCount = intent.getIntExtra(EXTRA_MAX_UP_COUNT, maxUpCount);
        loopEnabled = intent.getBooleanExtra(EXTRA_IS_LOOP, true);
        if (intent.hasExtra(EXTRA_CATEGORY)) {
            category = intent.getParcelableExtra(EXTRA_CATEGORY);
            // Assumes the parcelable is non-null whenever the extra key is present.
            categoryId = category.id;
        }
    }

    private void initConfirmViews() {
        confirmButton = (TextView) findViewById(com.zalvotec.who.voiceroom.R.id.confirm_add);
        TextView uploadFileBtn = (TextView) findViewById(com.zalvotec.who.voiceroom.R.id.upload_record_file);

        // Runs before the visibility rules below, so on first display those rules override any
        // visibility it sets.
        updateConfirmButtonStyle(hasSelectedFiles());
        // Returns the shared selection and loop flag only when something is selected; taps on an
        // empty selection do nothing.
        confirmButton.setOnClickListener(v -> {
            if (hasSelectedFiles()) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EXTRA_SELECT_FILE, selectedFiles);
                intent.putExtra(EXTRA_IS_LOOP, loopEnabled);
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        uploadFileBtn.setOnClickListener(view -> {
            openAddRecording();
        });

        // Hidden for manage, pick and select; only MODE_CATEGORY shows it, with its own label.
        // Later calls to updateConfirmButtonStyle can change this.
        if (type == MODE_MANAGE || type == MODE_PICK) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);

            if (type == MODE_CATEGORY) {
                confirmButton.setText(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2221));
            }
            if (type == MODE_SELECT) {
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False for both a null and an empty selection.
     */
    private boolean hasSelectedFiles() {
        return selectedFiles != null && selectedFiles.size() > 0;
    }

    private void initViews() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        adapter = new MultiTypeAdapter();
        recordList = new ArrayList<>();
        emptyLayout = findViewById(com.zalvotec.who.voiceroom.R.id.empty_view2);
        emptyView = findViewById(com.zalvotec.who.voiceroom.R.id.empty_view);
        recyclerView = findViewById(com.zalvotec.who.voiceroom.R.id.recycle_view);
        addFilesButton = findViewById(com.zalvotec.who.voiceroom.R.id.add_files_but);
        loopButton = findViewById(com.zalvotec.who.voiceroom.R.id.loop_play_tv);
        NormalRecordingFileItemViewBinder itemViewBinder = new NormalRecordingFileItemViewBinder();
        itemViewBinder.setCategoryListener(this);

        // Rows are bound by NormalRecordingFileItemViewBinder, which reports category-move
        // requests back to this activity through onCategoryListShown.
        adapter.register(RecordingInfoBean.class, itemViewBinder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh stays off except in MODE_SELECT, which re-enables it below.
        recyclerView.setRefreshable(false);
        if (type == MODE_SELECT || type == MODE_MANAGE) {
            initConfirmViews();
            if (type == MODE_MANAGE) {
                setRightAction(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2215));
                setTitle(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2230));

                setRightActionColor(com.zalvotec.who.voiceroom.R.color.color_FF56B6C6);
                getRightAction().setOnClickListener(view -> {
                    openAddRecording();
                });
                // Manage mode fetches a single unpaged list instead of paging.
                loadAllRecords();
            } else {
                loadRecordList();
                recyclerView.setRefreshable(true);
                // Refresh restarts from page 1, which clears recordList on success; load-more
                // bumps the page and appends.
                recyclerView.setRefreshListener(() -> {
                    pageIndex = FIRST_PAGE;
                    loadRecordList();
                });
                recyclerView.setLoadMoreListener(() -> {
                    pageIndex++;
                    loadRecordList();
                });
            }
            setRightActionVisible(View.VISIBLE);
            if (type == MODE_SELECT) {
                // MODE_SELECT requires EXTRA_CATEGORY, since category is dereferenced here; the
                // title reads as the name followed by the count, such as "Name 12".
                setTitle(category.categoryName + " " + category.count);
            }

        } else if (type == MODE_CATEGORY) {
            initConfirmViews();
            setTitle(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2231));
            setRightActionVisible(View.VISIBLE);
            setRightAction(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2232));
            setRightActionColor(com.zalvotec.who.voiceroom.R.color.color_FF56B6C6);
            getRightAction().setOnClickListener(view -> {
                // The right action and the add button start the same picker in MODE_SELECT, with
                // minutes recovered from milliseconds, e.g. 180000 / 60 / 1000 = 3.
                Intent intent = new Intent(RecordingFileListActivity.this, MyRecordFilesActivity.class);
                intent.putExtra(EXTRA_TYPE, MODE_SELECT);
                intent.putExtra(EXTRA_MAX_CHOICE_SIZE, maxChoiceSize);
                intent.putExtra(EXTRA_MAX_UP_COUNT, maxUpCount);
                intent.putExtra(EXTRA_MIN_LENGTH, minLengthMillis / 60 / 1000);
                intent.putParcelableArrayListExtra(EXTRA_SELECT_FILE, selectedFiles);
                startActivityForResult(intent, REQUEST_PICK_FILES);
            });
            addFilesButton.setOnClickListener(v -> {
                Intent intent = new Intent(RecordingFileListActivity.this, MyRecordFilesActivity.class);
                intent.putExtra(EXTRA_TYPE, MODE_SELECT);
                intent.putExtra(EXTRA_MAX_CHOICE_SIZE, maxChoiceSize);
                intent.putExtra(EXTRA_MAX_UP_COUNT, maxUpCount);
                intent.putExtra(EXTRA_MIN_LENGTH, minLengthMillis / 60 / 1000);
                intent.putParcelableArrayListExtra(EXTRA_SELECT_FILE, selectedFiles);
                startActivityForResult(intent, REQUEST_PICK_FILES);
            });
            loopButton.setOnClickListener(view -> {
                if (loopEnabled) {
                    loopEnabled = false;
                } else {
                    loopEnabled = true;
                }
                // Selected state drives how the loop button is drawn.
                loopButton.setSelected(loopEnabled);
            });
            // Category mode lists the shared selection itself rather than server data.
            refreshSelectedList();
        } else if (type == MODE_PICK) {
            // Local files are a fixed scan, so pulling to refresh is disabled.
            recyclerView.setCanRefresh(false);
            // From API 29 the dispatcher checks read and write storage together through
            // onStorageAccessGranted; below that it checks read only. Both paths end in
            // loadLocalRecordFiles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RecordingFileListActivityPermissionsDispatcher.onStorageAccessGrantedWithPermissionCheck(this);
            } else {
                RecordingFileListActivityPermissionsDispatcher.loadLocalRecordFilesWithPermissionCheck(this);
            }
        }
        // Taps only act in MODE_SELECT (toggle selection) and MODE_PICK (return the item); other
        // modes ignore them.
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int pos) {
                RecordingInfoBean recordingInfoBean = (RecordingInfoBean) item;
                if (type == MODE_SELECT) {
                    // Reads the row from recordList at the adapter position, relying on the
                    // adapter showing recordList in this mode.
                    RecordingInfoBean recordingInfoBean1 = (RecordingInfoBean) recordList.get(pos);
                    if (recordingInfoBean1.isSelect()) {
                        int selectedIndex = -1;
                        // Matches by id because the selected entry may be a different object than
                        // the freshly loaded row that was only marked selected by id.
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            if (selectedFiles.get(i).getId() == recordingInfoBean.getId()) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        recordingInfoBean1.setSelect(false);
                        selectedFiles.remove(selectedIndex);
                    } else {
                        // The cap comes from the manager, not from maxChoiceSize; at the cap the
                        // toast shows the limit and the tap is ignored.
                        if (selectedFiles == null || selectedFiles.size() >= AudioRecordFileManager.getInstance().getMaxChoiceCount()) {
                            ToastManager.show(getResources().getString(com.zalvotec.who.voiceroom.R.string.record_play_tips, AudioRecordFileManager.getInstance().getMaxChoiceCount()));
                            return;
                        }
                        recordingInfoBean1.setSelect(true);
                        // Adds the row object itself, so it becomes part of the manager's shared
                        // list.
                        selectedFiles.add(recordingInfoBean);
                    }
                    // Refreshes the navigation text with the new count, then redraws only the
                    // tapped row.
                    updateConfirmButtonStyle(hasSelectedFiles());
                    adapter.notifyItemChanged(pos);
                } else if (type == MODE_PICK) {
                    Intent intent = new Intent();
                    // The caller receives the picked RecordingInfoBean with RESULT_PICKED rather
                    // than RESULT_OK.
                    intent.putExtra("bean", recordingInfoBean);
                    setResult(RESULT_PICKED, intent);
                    finish();
                }
            }
        });
        adapter.setOnItemLongClickListener(new MultiTypeAdapter.OnItemLongClickListener() {
                      @Override
                      public void onItemLongClick(Object item, int pos) {
                          // Null items are ignored before the cast.
                          if (item == null) return;
                          RecordingInfoBean recordingInfoBean = (RecordingInfoBean) item;
                          // Manage mode asks to delete the record, category mode asks to drop it
                          // from the local selection, and any other mode with a real category (id
                          // above 0) offers an options menu.
                          if (type == MODE_MANAGE) {
                              showCancelAttentionDialog(recordingInfoBean.getId(), pos);
                          } else if (type == MODE_CATEGORY) {
                              confirmRemoveSelectedFile(recordingInfoBean);
                          } else if (categoryId > 0) {
                              showItemOptions(recordingInfoBean.getId(), pos);
                          }
                      }
                  }

        );
    }

    /**
     * Asks for confirmation with four text arguments and, on confirm, deletes the record on the
     * server and removes it from position in the list.
     */
    private void showCancelAttentionDialog(final int id, final int position) {
        CancelAttentionDialogFragment fragment = new CancelAttentionDialogFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("tip_text", WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2217));
        bundle.putString("tip_sure", WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2218));
        bundle.putString("tip_exit", WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2219));
        bundle.putString("tip_title", WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2220));
        fragment.setArguments(bundle);
        transaction.add(fragment, "tipsDialogFragment");
        // Allows committing after state has been saved, so showing the dialog late in the
        // lifecycle does not throw.
        transaction.commitAllowingStateLoss();
        fragment.setOnSureClickListener(() -> deleteRecordFromCategory(id, position));
    }

    /**
     * Offers two options: itemType 1 confirms a removal through moveRecordOutCategory, and
     * itemType 2 opens the delete confirmation that calls deleteRecord.
     */
    public void showItemOptions(int recordId, int pos) {

        List<OptionItem> optionItemList = new ArrayList<>();

        OptionItem option1 = new OptionItem(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2224));
        option1.itemType = 1;
        option1.textColorResId = com.zalvotec.who.voiceroom.R.color.color_333333;
        optionItemList.add(option1);

        OptionItem option2 = new OptionItem(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2225));
        option2.textColorResId = com.zalvotec.who.voiceroom.R.color.color_FF405D;
        option2.itemType = 2;
        optionItemList.add(option2);


        BaseOptionDialogFragment.newInstance()
                .setOptionItems(optionItemList)
                .setTextSize(16)
                .setOnItemClickListener((view, data, position) -> {
                    // Dispatches on the itemType set above, not on the tapped position.
                    switch (((OptionItem) data).itemType) {
                        case 1:
                            confirmDeleteRecord(recordId, pos);
                            break;
                        case 2:
                            showCancelAttentionDialog(recordId, pos);
                            break;
                        default:
                            break;
                    }
                }).showIn(getSupportFragmentManager());
    }


    private void deleteRecordFromCategory(int recordId, int position) {
        // Calls the server delete; the list is changed only when the response reports result 1.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().deleteRecord(recordId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {

                    @Override
                    protected void onFail(int code, String msg, ResultData data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(ResultData data, String msg) {
                        if (data.result == 1) {
                            // Removes by the position captured at long-press time, so it assumes
                            // recordList has not shifted since then.
                            RecordingInfoBean recordingInfoBean = (RecordingInfoBean) recordList.remove(position);
                            adapter.setItems(recordList);
                            adapter.notifyItemRemoved(position);
                            // Manage mode may have no category, so the title count is left alone
                            // there; otherwise the prefix decrement changes, for example, count 12
                            // to 11 before it is shown.
                            if (type != MODE_MANAGE) {
                                setTitle(category.categoryName + " " + --category.count);
                            }
                            dataChanged = true;
                            // Also drops the record from the manager's shared list so a deleted
                            // record does not stay selected.
                            removeFromRecordManager(recordingInfoBean);
                            updateConfirmButtonStyle(hasSelectedFiles());
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void loadRecordList() {
        // Fetches page pageIndex of category categoryId and appends the new rows to recordList.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRecordListByCategory(categoryId, pageIndex)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecordListBean>() {

                    @Override
                    protected void onFail(int code, String msg, RecordListBean data) {
                        ToastManager.show(msg);
                        // Rolls the page back after a failed load-more, so if page 3 fails the
                        // index returns to 2 and the next load-more asks for 3 again.
                        if (pageIndex != FIRST_PAGE) {
                            pageIndex--;
                            recyclerView.finishLoadMore();
                        } else {
                            recyclerView.finishRefresh();
                        }
                    }

                    @Override
                    protected void onSuccess(RecordListBean data, String audioLength) {
                        WBLogger.d("audioLength--->" + audioLength);
                        // Clearing happens only for page 1, so refresh replaces the list while
                        // later pages append.
                        if (pageIndex == FIRST_PAGE) {
                            if (recordList != null) {
                                recordList.clear();
                            }
                            recyclerView.finishRefresh();
                        } else {
                            recyclerView.finishLoadMore();
                        }
                        if (data != null && data.getList() != null && data.getList().size() != 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);

                            if (data.getList() != null) {
                                List<RecordingInfoBean> tmpList = new ArrayList<>();
                                for (RecordingInfoBean recordingInfoBean : data.getList()) {
                                    // Select mode shows a different row ending than other modes;
                                    // view type 3 is set for every row.
                                    if (type == MODE_SELECT) {
                                        recordingInfoBean.setEndViewStatus(2);
                                    }
                                    recordingInfoBean.setViewType(3);
                                    // Marks rows already in the shared selection by id, so earlier
                                    // selections show as checked after a reload.
                                    if (selectedFiles != null && selectedFiles.size() > 0) {
                                        for (RecordingInfoBean selectedFile : selectedFiles) {
                                            if (recordingInfoBean.getId() == selectedFile.getId()) {
                                                recordingInfoBean.setSelect(true);
                                            }
                                        }
                                    }
                                    // Skips ids already in recordList, which keeps overlapping
                                    // pages from showing twice; ids repeated within one page are
                                    // not checked against each other.
                                    if (!containsRecord(recordingInfoBean)) {
                                        tmpList.add(recordingInfoBean);
                                    }
                                }
                                recordList.addAll(tmpList);
                            }
                            adapter.setItems(recordList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page keeps the rows already shown; only an empty
                            // first page switches to an empty state.
                            if (pageIndex == FIRST_PAGE) {
                                // With no category the wider empty layout is used; with a category
                                // the plain empty view is shown.
                                if (categoryId == -1) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastManager.show(getString(com.zalvotec.who.voiceroom.R.string.str_exception_get_data));
                        // Same page rollback as onFail, after a generic error toast.
                        if (pageIndex != FIRST_PAGE) {
                            pageIndex--;
                            recyclerView.finishLoadMore();
                        } else {
                            recyclerView.finishRefresh();
                        }
                    }
                }));
    }

    private void loadAllRecords() {
        // Requests only page 1 of the full record list; there is no load-more in manage mode and
        // failures leave the screen unchanged.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRecordList("", 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecordListBean>() {

                    @Override
                    protected void onFail(int code, String msg, RecordListBean data) {
                    }

                    @Override
                    protected void onSuccess(RecordListBean data, String audioLength) {
                        WBLogger.d("audioLength--->" + audioLength);
                        if (data != null && data.getRecordList() != null && data.getRecordList().size() != 0) {
                            if (data.getRecordList() != null) {
                                for (RecordingInfoBean recordingInfoBean : data.getRecordList()) {
                                    if (type == MODE_SELECT) {
                                        recordingInfoBean.setEndViewStatus(2);
                                    } else {
                                        // Only manage mode calls this method, so rows take end
                                        // view status 3 here.
                                        recordingInfoBean.setEndViewStatus(3);
                                    }
                                    recordingInfoBean.setViewType(3);
                                    if (selectedFiles != null && selectedFiles.size() > 0) {
                                        for (RecordingInfoBean selectedFile : selectedFiles) {
                                            if (recordingInfoBean.getId() == selectedFile.getId()) {
                                                recordingInfoBean.setSelect(true);
                                            }
                                        }
                                    }
                                    // Appends without clearing, so a second call would add the
                                    // rows again.
                                    recordList.add(recordingInfoBean);
                                }
                            }
                            adapter.setItems(recordList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // No rows switches to the wider empty layout.
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Read-plus-write rationale falls through to the read-only rationale, so both show the same
     * guard dialog.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(PermissionRequest request) {
        showReadStorageRationale(request);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE})
    void showReadStorageRationale(PermissionRequest request) {

        // The PermissionRequest is passed in but the dialog opens without using it.
        showStoragePermissionGuard();

    }

    /**
     * Builds one storage permission group and shows a guard dialog offering the system settings
     * page.
     */
    private void showStoragePermissionGuard() {
        List<PermissionGroup> mCurrentGroupList = new ArrayList<>();
        String permissionGuardDescription = getResources().getString(R.string.str_permission_storage_selectphoto_desc);
        PermissionGroup permissionGroup = new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), permissionGuardDescription);
        mCurrentGroupList.add(permissionGroup);

        PermissionGuardDialogUtil.showGuardDialogOpenSettings(RecordingFileListActivity.this, mCurrentGroupList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                // Closing the dialog starts the local load directly rather than through the
                // dispatcher, so the scan runs whatever the grant state; loadLocalRecordFiles
                // records the real state for onResume.
                onStorageAccessGranted();
            }
        });
    }

    /**
     * Colors from index 2 to the end, e.g. "ab5" colors only "5"; text shorter than 2 characters
     * makes setSpan throw. The inclusive end also colors text appended later.
     */
    public SpannableString buildHighlightedText(String text) {
        final SpannableString sb = new SpannableString(text);
        final ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(com.zalvotec.who.voiceroom.R.color.color_FFBF00));

        sb.setSpan(fcsGreen, 2, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }


    /**
     * Drops an entry from the shared selection, matching by uri rather than id, and does nothing
     * for a null list or item.
     */
    public void removeSelectedFile(RecordingInfoBean recordingInfoBean) {
        if (selectedFiles == null || recordingInfoBean == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (selectedFiles.get(i).getUri().equals(recordingInfoBean.getUri())) {
                position = i;
                break;
            }
        }
        // An unmatched uri leaves the list unchanged but the view and button are still refreshed.
        if (position != -1) {
            selectedFiles.remove(position);
        }
        // In category mode the adapter shows selectedFiles itself, so a full redraw removes the
        // row.
        adapter.notifyDataSetChanged();
        updateConfirmButtonStyle(hasSelectedFiles());
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageAccessGranted() {
        loadLocalRecordFiles();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    void loadLocalRecordFiles() {
        // Records the grant state so onResume can detect a later grant made in settings.
        storagePermissionGranted = PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ArrayList<RecordingInfoBean> recordingInfoBeans = new ArrayList<>();
                // Scanning runs on the io scheduler and returns recordings between minLengthMillis
                // and maxLengthMillis.
                List<RecordingInfoBean> audios = BilionRoomFileUtil.listRecordings(RecordingFileListActivity.this, minLengthMillis, maxLengthMillis);
                subscriber.onNext(audios);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Appends on the main thread without clearing recordList, so each call adds the
                // scan results again.
                recordList.addAll((ArrayList<RecordingInfoBean>) o);
                adapter.setItems(recordList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed return from the picker triggers a reload; the returned intent data is
        // not read.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_FILES) {
            // Re-reads the manager's list so the screen shows whatever it now holds.
            selectedFiles = AudioRecordFileManager.getInstance().recordingInfos;
            refreshSelectedList();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent only after a server change; otherwise no result
        // is set and Android's default RESULT_CANCELED applies.
        if (dataChanged) {
            Intent backIntent = new Intent();
            setResult(RESULT_OK, backIntent);
        }
        finish();

    }

    //分类移动
    @Override
    public void onCategoryListShown(int recordId, int categoryId) {
        // Reached when a row asks to move its record; the current category id is passed along so
        // the dialog knows the source.
        loadCategoriesForMove(recordId, categoryId);
    }

    //加载音记分类列表
    public void loadCategoriesForMove(int recordId, int categoryId) {
        // Loads the user's categories; the move dialog opens only when at least one exists, and
        // failures are silent.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getUserRecordCategoryList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecordCategoryListBean>() {
                    @Override
                    protected void onFail(int code, String msg, RecordCategoryListBean data) {

                    }

                    @Override
                    protected void onSuccess(RecordCategoryListBean data, String msg) {
                        ArrayList<RecordCategoryListBean.RecordCategory> list = data.list;
                        if (list != null && list.size() > 0) {//移动分类
                            showCategoryListDialog(recordId, categoryId, data);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    //显示音记分类列表
    public void showCategoryListDialog(int recordId, int categoryId, RecordCategoryListBean recordCategoryListBean) {
        CategoryListDialogFragment fragment = new CategoryListDialogFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This activity is the move listener, so the chosen category arrives in onCategoryMoved.
        fragment.setMoveListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("RECORD_ID", recordId);
        bundle.putInt("CATEGORY_ID", categoryId);
        bundle.putParcelable("CATEGORY_LIST", recordCategoryListBean);
        fragment.setArguments(bundle);
        transaction.add(fragment, "categoryListDialogFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Started without awaiting a result, so this list is not reloaded on return.
     */
    public void openAddRecording() {
        Intent intent = new Intent(RecordingFileListActivity.this, AddRecordingActivity.class);
        intent.putExtra(EXTRA_MAX_UP_COUNT, maxUpCount);
        startActivity(intent);
    }

    /**
     * Linear scan by id over recordList; result is never changed, so a miss returns false. A page
     * of k rows against n existing rows costs k × n checks.
     */
    public boolean containsRecord(RecordingInfoBean recordingInfoBean) {
        boolean result = false;
        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {
                if (recordingInfoBean.getId() == ((RecordingInfoBean) recordList.get(i)).getId()) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Confirms and then calls deleteRecordOnServer with the same id and position.
     */
    public void confirmDeleteRecord(final int recordId, final int position) {
        String deleteMessage = WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2222);
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this, deleteMessage, "",
                WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2223),
                getResources().getString(com.zalvotec.who.voiceroom.R.string.cancel));
        simpleAlertDialog.setAcceptButtonClickListener(v -> {
            deleteRecordOnServer(recordId, position);
        });
        simpleAlertDialog.show();
    }

    //删除服务器列表数据
    public void deleteRecordOnServer(int recordId, final int position) {
        // Uses moveRecordOutCategory; unlike deleteRecordFromCategory it does not touch the
        // manager's shared list.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().moveRecordOutCategory(recordId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                        // Removes by the captured position whatever the response body holds, and
                        // needs category non-null, which holds on the categoryId above 0 path that
                        // leads here.
                        recordList.remove(position);
                        adapter.setItems(recordList);
                        adapter.notifyItemRemoved(position);
                        setTitle(category.categoryName + " " + --category.count);
                        dataChanged = true;
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to the generated dispatcher, which calls the annotated granted,
        // denied or never-ask-again methods.
        RecordingFileListActivityPermissionsDispatcher.onRequestPermissionsResult(RecordingFileListActivity.this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        onReadStorageDenied();
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageDenied() {
        showStoragePermissionGuard();
        // Reports the rejection to analytics; the never-ask-again variant differs only by the
        // final argument.
        SensorsAnalyticsUitl.permission(this, "storage", "critical", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        onReadStorageNeverAskAgain();
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageNeverAskAgain() {
        // Shows the same guard dialog as a plain denial, since only system settings can grant
        // access now.
        showStoragePermissionGuard();
        SensorsAnalyticsUitl.permission(this, "storage", "critical", "reject", "yes");
    }

    //移动分类完成
    @Override
    public void onCategoryMoved(final int recordId, RecordCategoryListBean.RecordCategory recordCategory) {
        // Moves the record to the chosen category on the server, then removes it from this list.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().moveRecordIntoCategory(recordId, recordCategory.id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                        // Finds the row by id rather than by position because the list can change
                        // while the move dialogs are open; a missing id leaves the list and title
                        // unchanged.
                        int position = -1;
                        for (int i = 0; i < recordList.size(); i++) {
                            if (((RecordingInfoBean) recordList.get(i)).getId() == recordId) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            recordList.remove(position);
                            adapter.setItems(recordList);
                            adapter.notifyItemRemoved(position);
                            // Decrements the source category count shown in the title, so category
                            // must be non-null here.
                            setTitle(category.categoryName + " " + --category.count);
                            dataChanged = true;
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        // Falls back to toString when the throwable carries no message.
                        ToastManager.show(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
                    }
                }));
    }

    //移除所选项
    public void confirmRemoveSelectedFile(RecordingInfoBean recordingInfoBean) {
        // Confirms before removing the item from the local selection only; no server call is made.
        String delMessage = WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2216);
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this, delMessage, "",
                getResources().getString(com.zalvotec.who.voiceroom.R.string.dialog_confirm), getResources().getString(com.zalvotec.who.voiceroom.R.string.cancel));
        simpleAlertDialog.setAcceptButtonClickListener(v -> {
            removeSelectedFile(recordingInfoBean);
        });
        simpleAlertDialog.show();
    }

    //移除管理器文件
    public void removeFromRecordManager(RecordingInfoBean recordingInfoBean) {
        if (recordingInfoBean == null || AudioRecordFileManager.getInstance().recordingInfos == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < AudioRecordFileManager.getInstance().recordingInfos.size(); i++) {
            if (recordingInfoBean.getId() == AudioRecordFileManager.getInstance().recordingInfos.get(i).getId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            AudioRecordFileManager.getInstance().recordingInfos.remove(position);
        }
    }

    //更新确认按钮样式
    public void updateConfirmButtonStyle(boolean enable) {
        // Assumes the button background is a GradientDrawable; disabled paints it grey, enabled
        // paints it yellow.
        if (!enable) {
            GradientDrawable gradientDrawable = (GradientDrawable) confirmButton.getBackground();
            gradientDrawable.setColor(Color.parseColor("#FFC8C8C8"));
            confirmButton.setTextColor(Color.parseColor("#FF333333"));
            // Select mode never shows the confirm button; the navigation text carries the state
            // instead, a plain label when empty or the label plus the count.
            if (type == MODE_SELECT) {
                confirmButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                if (selectedFiles == null || selectedFiles.size() == 0) {
                    setNavigationText(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2228));
                } else {
                    setNavigationText(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2229) + selectedFiles.size());
                }
            } else if (type == MODE_CATEGORY) {
                confirmButton.setVisibility(View.GONE);
                addFilesButton.setVisibility(View.VISIBLE);
                setRightActionVisible(View.GONE);
                loopButton.setVisibility(View.GONE);
            }


        } else {
            // Set visible first, so in modes not handled below, such as manage, a non-empty
            // selection shows the button even though initConfirmViews hid it.
            confirmButton.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) confirmButton.getBackground();
            gradientDrawable.setColor(Color.parseColor("#FFFFCA17"));
            confirmButton.setTextColor(Color.parseColor("#FF333333"));
            if (type == MODE_SELECT) {
                confirmButton.setVisibility(View.GONE);
                if (selectedFiles == null || selectedFiles.size() == 0) {
                    setNavigationText(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2228));
                } else {
                    // The count is appended after the label and colored by buildHighlightedText
                    // from index 2 onward.
                    SpannableString sb = buildHighlightedText(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2229) + selectedFiles.size());
                    setNavigationSpining(sb);
                }
            } else if (type == MODE_CATEGORY) {
                // A non-empty selection in category mode brings back the loop button with its
                // current state and the right action, and hides the add button.
                loopButton.setSelected(loopEnabled);
                addFilesButton.setVisibility(View.GONE);
                setRightActionVisible(View.VISIBLE);
                loopButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Marks every selected item with end view status 3 and points the adapter at selectedFiles
     * itself, not at recordList.
     */
    public void refreshSelectedList() {
        if (selectedFiles != null) {
            for (RecordingInfoBean recordingInfoBean : selectedFiles) {
                recordingInfoBean.setEndViewStatus(3);
            }
        }
        adapter.setItems(selectedFiles);
        adapter.notifyDataSetChanged();
        updateConfirmButtonStyle(hasSelectedFiles());
    }

    /**
     * Binds file rows: a selected file shows its name and a delete button, and an unselected slot
     * shows a placeholder label with its 1-based number.
     */
    public static class SelectFileAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<RecordingInfoBean> files = new ArrayList<>();

        interface OnSelectFileDelete {
            void onDelete(int position);
        }

        OnSelectFileDelete deleteListener;

        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            TextView fileName = (TextView) holder.findView(com.zalvotec.who.voiceroom.R.id.file_name);
            ImageView deleteBtn = (ImageView) holder.findView(com.zalvotec.who.voiceroom.R.id.delete_select);
            RelativeLayout layoutFile = (RelativeLayout) holder.findView(com.zalvotec.who.voiceroom.R.id.layout_file);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fileName.getLayoutParams();
            // Selected rows center the name vertically and show delete; unselected rows center it
            // in the parent and hide delete.
            if (files.get(position).isSelect()) {
                layoutFile.setBackgroundResource(com.zalvotec.who.voiceroom.R.drawable.bg_select_audio_file);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                fileName.setLayoutParams(params);
                deleteBtn.setVisibility(View.VISIBLE);
                fileName.setText(files.get(position).getName());
            } else {
                layoutFile.setBackgroundResource(com.zalvotec.who.voiceroom.R.drawable.bg_header_add_recording);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                fileName.setLayoutParams(params);
                deleteBtn.setVisibility(View.GONE);
                // Slot number is position + 1, so the first unselected row reads the label
                // followed by "1".
                fileName.setText(WBContext.getAppContext().getString(com.zalvotec.who.voiceroom.R.string.m_biz_voiceroom_str_auto_2226) + (position + 1));
            }
            // The listener receives the position captured when the row was bound.
            deleteBtn.setOnClickListener(view -> {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.zalvotec.who.voiceroom.R.layout.layout_item_select_file, parent, false);
            return new MainViewHolder(view);
        }

        public void setOnDeleteListener(OnSelectFileDelete deleteListener) {
            this.deleteListener = deleteListener;
        }

        /**
         * Stores the given list by reference and does not notify, so callers must refresh the
         * adapter themselves.
         */
        public void setFiles(List<RecordingInfoBean> files) {
            this.files = files;
        }
    }
}
