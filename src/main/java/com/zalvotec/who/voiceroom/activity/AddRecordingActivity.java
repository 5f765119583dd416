/*
 * Lists the user's saved recordings and lets them add one more by picking a file, uploading it and
 * saving it to the server. The list has a fixed shape: header at index 0, an upload row at index 1
 * only while a file uploads, then the warning row, then saved recordings, and one ClassLinker maps
 * each bean's view type to its binder. Picking goes through RecordingFileListActivity and returns
 * in onActivityResult; the upload binder's callbacks then move the row into place or reopen the
 * picker. The header status and canAddRecording are changed together, closing the header while a
 * file uploads or the list is full.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.RecordListBean;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.fragment.viewbinder.HeaderAddRecordingItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.NormalRecordingFileItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.UploadingAudioItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.WarnningItemViewBinder;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加录音
 */
public class AddRecordingActivity extends BaseActivity {

    @BindView(R2.id.recycle_view)
    RecyclerView recyclerView;

    private UploadingAudioItemViewBinder uploadingAudioBinder;

    MultiTypeAdapter adapter;
    /**
     * Largest number of saved recordings; the list counts as full at maxUpCount + 2 items, the two
     * extra being the header and warning rows. The MAX_UP_COUNT extra can override it.
     */
    int maxUpCount = 10;
    /**
     * Passed to the header binder and to the picker as MIN_LENGTH; the MIN_LENGTH extra can
     * override it.
     */
    int minLength = 1;
    /**
     * Backing list shared with the adapter; the fixed indexes used below rely on the header at
     * index 0 and the warning row added in initViews.
     */
    List<Object> items;

    /**
     * Set false while a picked file sits at index 1 or the list is full; the header click only
     * opens the picker while it is true.
     */
    boolean canAddRecording = true;  // 是否可以添加录音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recording);
        // Registered so that an AudioRoomCloseEvent closes this screen; paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before initViews, because maxUpCount and minLength are passed into the binders'
        // constructors there and would otherwise keep their defaults.
        handleIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends each returned recording as a normal row (view type 3) after the header and warning
     * rows, then redraws the whole list.
     */
    private void loadRecordings() {
        mCompositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService()
                        .getRecordList("", 0)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<RecordListBean>() {

                            @Override
                            protected void onSuccess(RecordListBean data, String msg) {
                                WBLogger.d("audioLength--->" + msg);
                                if (data != null && data.getRecordList() != null) {
                                    List<RecordingInfoBean> beans = data.getRecordList();
                                    for (RecordingInfoBean bean : beans) {
                                        bean.setViewType(3);
                                        items.add(bean);
                                    }
                                }
                                // With the default maxUpCount of 10, 12 items (header, warning, 10
                                // recordings) closes the header and blocks adding.
                                if (items.size() == maxUpCount + 2) {
                                    ((RecordingInfoBean) items.get(0)).setHeaderStatus(1);
                                    canAddRecording = false;
                                }

                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            protected void onFail(int errorCode, String message, RecordListBean data) {

                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    private void initViews() {
        ButterKnife.bind(this);
        initializeToolbar();
        setNavigationClickListener(this);
        setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2215));
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        uploadingAudioBinder = new UploadingAudioItemViewBinder();
        // Runs when the upload row's file finishes uploading; a cancelled bean leaves the list as
        // it is.
        uploadingAudioBinder.setUploadSuccessListener(new UploadingAudioItemViewBinder.IAudioFileUploadSuccess() {
            @Override
            public void onUploadSuccess(RecordingInfoBean bean) {
                if (bean.isCancel()) {
                    return;
                }
                // 上传成功后调用接口保存，并将自己放到正常的录音的位置
                uploadRecording(bean);
                // Index 1 holds the upload row here, so removing it brings the warning row back to
                // 1 and index 2 becomes the first saved-recording slot, where the bean is put back
                // as a normal row.
                items.remove(1);
                bean.setViewType(3);
                items.add(2, bean);
                adapter.setItems(items);
                adapter.notifyItemRemoved(1);
                adapter.notifyItemInserted(2);
                // Counts the items after the move: below maxUpCount + 2 reopens the header,
                // otherwise it stays closed. Example with 10 allowed: 11 items opens it, 12 keeps
                // it shut.
                if (adapter.getItemCount() < maxUpCount + 2) {
                    ((RecordingInfoBean) items.get(0)).setHeaderStatus(0);
                    canAddRecording = true;
                } else {
                    ((RecordingInfoBean) items.get(0)).setHeaderStatus(1);
                    canAddRecording = false;
                }
                adapter.notifyItemChanged(0);
            }
        });
        // Called with the upload row's position when the user wants another file: that row goes
        // and the picker opens again with request code 2.
        uploadingAudioBinder.setReChoiceListener(new UploadingAudioItemViewBinder.ReChoiceRecordFile() {
            @Override
            public void onReChoose(int position) {
                items.remove(position);
                adapter.setItems(items);
                adapter.notifyItemRemoved(position);
                Intent intent = new Intent(AddRecordingActivity.this, RecordingFileListActivity.class);
                intent.putExtra("MIN_LENGTH", minLength);
                startActivityForResult(intent, 2);
            }
        });
        // One bean type feeds four binders; the linker below picks one per item from its view
        // type.
        adapter.register(RecordingInfoBean.class)
                .to(new HeaderAddRecordingItemViewBinder(minLength),
                        uploadingAudioBinder,
                        new NormalRecordingFileItemViewBinder(),
                        new WarnningItemViewBinder(maxUpCount)
                )
                .withClassLinker(new ClassLinker<RecordingInfoBean>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<RecordingInfoBean, ?>> index(int position, @NonNull RecordingInfoBean recordingInfoBean) {
                        if (recordingInfoBean.getViewType() == 1) {
                            return HeaderAddRecordingItemViewBinder.class;
                        } else if (recordingInfoBean.getViewType() == 2) {
                            return UploadingAudioItemViewBinder.class;
                        } else if (recordingInfoBean.getViewType() == 3) {
                            return NormalRecordingFileItemViewBinder.class;
                        } else if (recordingInfoBean.getViewType() == 4) {
                            return WarnningItemViewBinder.class;
                        }
                        // Any view type outside 1 to 4 falls back to the normal recording row.
                        return NormalRecordingFileItemViewBinder.class;
                    }
                });
        // A one-column grid, so rows lay out like a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // Only the header row opens the picker, and only while canAddRecording is true.
                if (position == 0 && canAddRecording) {
                    Intent intent = new Intent(AddRecordingActivity.this, RecordingFileListActivity.class);
                    intent.putExtra("MIN_LENGTH", minLength);
                    startActivityForResult(intent, 2);
                }
            }
        });
        // Header and warning rows are added before loading, so fetched recordings land after them
        // from index 2 onward.
        RecordingInfoBean headerAddBean = new RecordingInfoBean();
        headerAddBean.setViewType(1);

        RecordingInfoBean warningBean = new RecordingInfoBean();
        warningBean.setViewType(4);

        items.add(headerAddBean);
        items.add(warningBean);
        loadRecordings();
    }

    /**
     * The list is already changed before this request; a refusal or a failed request takes the
     * recording out again.
     */
    private void uploadRecording(final RecordingInfoBean bean) {
        mCompositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService()
                        .saveRecord(bean.getName(), bean.getUrl(), bean.getSeconds(), bean.getContentHash())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<Object>() {

                            @Override
                            protected void onSuccess(Object data, String msg) {
                                WBLogger.d("audioLength--->" + msg);
                            }

                            @Override
                            protected void onFail(int errorCode, String message, Object data) {
                                // Not stored: its row goes, and the header opens again when that
                                // leaves room and no other file is uploading at index 1.
                                int position = items.indexOf(bean);
                                // The bean is looked up again because its row moved after the
                                // request started; if it is already gone there is nothing to undo.
                                if (position < 0) {
                                    return;
                                }
                                items.remove(position);
                                adapter.notifyItemRemoved(position);
                                // A view type of 2 at index 1 means another file is still
                                // uploading, so the header stays closed in that case.
                                if (items.size() < maxUpCount + 2 && ((RecordingInfoBean) items.get(1)).getViewType() != 2) {
                                    ((RecordingInfoBean) items.get(0)).setHeaderStatus(0);
                                    canAddRecording = true;
                                    adapter.notifyItemChanged(0);
                                }
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                throwable.printStackTrace();
                                // Most refusals come here as a V2ApiException; a save that did not
                                // get through is not stored either.
                                onFail(-1, throwable.getMessage(), null);
                            }
                        })
        );
    }

    public void handleIntent() {
        Intent intent = getIntent();
        // A missing extra keeps the field default (10 for the count, 1 for the length).
        maxUpCount = intent.getIntExtra("MAX_UP_COUNT", maxUpCount);
        minLength = intent.getIntExtra("MIN_LENGTH", minLength);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2, not RESULT_OK, marks a picked file; the bean comes back as the
        // "bean" parcelable extra and is inserted at index 1 as the upload row (view type 2),
        // pushing the warning row down.
        if (resultCode == 2 && data != null) {
            // 选择某个录音返回以后回调
            RecordingInfoBean headerAddBean = (RecordingInfoBean) items.get(0);
            headerAddBean.setHeaderStatus(1);
            RecordingInfoBean bean = data.getParcelableExtra("bean");
            bean.setViewType(2);
            items.add(1, bean);
            adapter.notifyItemChanged(0);
            adapter.notifyItemInserted(1);
            canAddRecording = false;
        } else {
            // Any other result, such as leaving the picker without a choice, reopens the header;
            // after a re-choose the old upload row was already removed, so nothing else changes.
            RecordingInfoBean headerAddBean = (RecordingInfoBean) items.get(0);
            headerAddBean.setHeaderStatus(0);
            adapter.notifyItemChanged(0);
            canAddRecording = true;
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; closing the
     * voice room closes this screen too.
     */
    public void onEventMainThread(AudioRoomCloseEvent event) {
        finish();
    }
}
