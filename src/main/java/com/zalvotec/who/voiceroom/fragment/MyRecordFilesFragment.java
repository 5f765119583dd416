/*
 * Shows a paged list of the user's voice recordings for one category, lets the user pick
 * recordings up to a limit, deletes one after a long press and confirmation, and opens category
 * dialogs when a row asks for them. Pull-to-refresh and load-more both set pageIndex and then call
 * loadRecords, whose callback rebuilds or extends records, skips ids already listed, marks rows
 * already chosen and hands the list to the adapter. selectedRecords is the same list object as
 * AudioRecordFileManager's recordingInfos, so selecting or deleting here changes the manager's
 * list directly. initViews creates records, adapter and selectedRecords, which every loader and
 * click handler uses, and changes to the selection are followed by
 * MyRecordFilesActivity.updateTitle.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.MyRecordFilesActivity;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.bean.RecordListBean;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.fragment.dialog.CancelAttentionDialogFragment;
import com.zalvotec.who.voiceroom.fragment.viewbinder.NormalRecordingFileItemViewBinder;
import com.zalvotec.who.voiceroom.listener.OnShowCategoryListListener;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnShowCategoryListListener so the row binder can ask for the category dialog;
 * onCategoryListShown passes the record id and its current category id on to
 * loadCategoriesAndShow.
 */
public class MyRecordFilesFragment extends BaseFragment implements OnShowCategoryListListener {
    @BindView(R2.id.files_recycler)
    RefreshRecyclerView filesRecycler;
    MultiTypeAdapter adapter;
    /**
     * In practice holds only RecordingInfoBean items, since every loop over it casts each element
     * to that type.
     */
    List<Object> records;
    Unbinder unbinder;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    int pageSize = 5;//每页的大小
    int categoryId = -1;//当前展示的分类. -1表示全部，0表示未分类，其他大于0的值表示实际分类
    int recordType = 0;//录音类型
    /**
     * One-based page number sent to the server; load-more raises it before the request, and the
     * failure handlers lower it again so the next attempt asks for the same page.
     */
    int pageIndex = 1;
    /**
     * Not a copy: it is assigned the manager's recordingInfos list in initViews, so adding or
     * removing here changes that list.
     */
    ArrayList<RecordingInfoBean> selectedRecords;

    public MyRecordFilesFragment() {
    }

    /**
     * 删除录音
     *
     * @param id 录音id
     * @param position 列表中的位置
     */
    private void deleteRecord(final int id, final int position) {
        // Only a response whose result equals 1 changes anything; the row is then removed from
        // records and from the manager's selection, and the activity title is refreshed.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().deleteRecord(id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {

                    @Override
                    protected void onSuccess(ResultData data, String msg) {
                        if (data.result == 1) {
                            // The row is found again by id when the response arrives, and the cast
                            // relies on records holding only RecordingInfoBean items.
                            int index = -1;
                            for (int i = 0; i < records.size(); i++) {
                                if (((RecordingInfoBean) records.get(i)).getId() == id) {
                                    index = i;
                                    break;
                                }
                            }
                            // If no row with that id is present any more, for example because a
                            // refresh cleared the list while the request ran, nothing is removed.
                            if (index == -1) {
                                return;
                            }
                            RecordingInfoBean remove = (RecordingInfoBean) records.remove(index);
                            // setItems is followed by notifyItemRemoved rather than a full
                            // refresh, so only the deleted row is animated out.
                            adapter.setItems(records);
                            adapter.notifyItemRemoved(index);
                            // A deleted recording must not stay in the shared selection, otherwise
                            // the title count would still include it.
                            removeFromSelected(remove);
                            ((MyRecordFilesActivity) getActivity()).updateTitle();
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, ResultData data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * The type is stored under "type" and read back into recordType by readArguments; 1 turns on
     * selection by tap and end view status 2, any other value gives status 3.
     */
    public static MyRecordFilesFragment newInstance(int type) {

        MyRecordFilesFragment fragment = new MyRecordFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Deletion runs only from the confirm listener; commitAllowingStateLoss lets the dialog be
     * added even after state has been saved, at the cost of not restoring it later.
     */
    private void showDeleteConfirmDialog(final int id, final int position) {
        CancelAttentionDialogFragment fragment = new CancelAttentionDialogFragment();
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("tip_text", WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2217));
        bundle.putString("tip_sure", WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218));
        bundle.putString("tip_exit", WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2219));
        bundle.putString("tip_title", WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2220));
        fragment.setArguments(bundle);
        ft.add(fragment, "tipsDialogFragment");
        ft.commitAllowingStateLoss();
        fragment.setOnSureClickListener(new CancelAttentionDialogFragment.OnSureClickListener() {
            @Override
            public void onSureClick() {
                deleteRecord(id, position);
            }
        });
    }

    /**
     * Requests page pageIndex of category categoryId, so callers set both fields first; isRefresh
     * decides whether records is cleared and whether the refresh or the load-more indicator is
     * stopped.
     */
    public void loadRecords(final boolean isRefresh) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRecordListByCategory(categoryId, pageIndex)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecordListBean>() {

                    @Override
                    protected void onSuccess(RecordListBean data, String msg) {
                        WBLogger.d("audioLength--->" + msg);
                        // On refresh the old rows are cleared before new ones are appended, so
                        // page 1 replaces the list instead of extending it.
                        if (isRefresh) {
                            if (records != null) {
                                records.clear();
                            }
                            filesRecycler.finishRefresh();
                        } else {
                            filesRecycler.finishLoadMore();
                        }
                        // An empty reply shows the empty view only on page 1 and only for category
                        // -1 or 0; for a real category or a later page the list stays visible.
                        // Example: an empty page 3 of all recordings just ends load-more with the
                        // rows of pages 1 and 2 still shown.
                        if (data == null || data.getList() == null || data.getList().size() == 0) {
                            if (pageIndex == 1) {
                                if (categoryId == -1) {
                                    filesRecycler.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setMessage(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2297));
                                } else if (categoryId == 0) {
                                    emptyView.setMessage(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2298));
                                    emptyView.setVisibility(View.VISIBLE);
                                    filesRecycler.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            filesRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            //过滤已存在的
                            if (data.getList() != null) {
                                List<RecordingInfoBean> rawList = data.getList();
                                List<Object> filteredList = new ArrayList<>();
                                for (RecordingInfoBean record : rawList) {
                                    //加尾巴
                                    if (recordType == 1) {
                                        record.setEndViewStatus(2);
                                    } else {

                                        record.setEndViewStatus(3);
                                    }

                                    record.setViewType(3);
                                    //已选中过的
                                    if (selectedRecords != null && selectedRecords.size() > 0) {
                                        for (RecordingInfoBean selectedRecord : selectedRecords) {
                                            if (record.getId() == selectedRecord.getId()) {
                                                record.setSelect(true);
                                            }
                                        }
                                    } else {
                                        record.setSelect(false);
                                    }
                                    // Rows already listed are dropped by id. Example: if records
                                    // holds ids 5 and 6 and the next page returns 5, 6 and 7, only
                                    // 7 is appended.
                                    if (!containsRecord(record)) {
                                        filteredList.add(record);
                                    }
                                }
                                records.addAll(filteredList);
                            }
                            adapter.setItems(records);
                        }
                        // Runs for empty and non-empty replies alike, so a refresh that returns
                        // nothing also clears the rows on screen.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, RecordListBean data) {
                        ToastManager.show(errorMsg);
                        // Chooses by pageIndex rather than isRefresh: page 1 stops the refresh
                        // indicator, later pages stop load-more and step back. Example: a failed
                        // page 3 leaves pageIndex at 2, so the next load-more asks for page 3
                        // again.
                        switch (pageIndex) {
                            case 1:
                                filesRecycler.finishRefresh();
                                break;
                            default:
                                filesRecycler.finishLoadMore();
                                pageIndex--;
                                break;
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                        // Unlike onFail, this handler chooses by isRefresh, and only a failed
                        // load-more lowers pageIndex.
                        if (isRefresh) {
                            filesRecycler.finishRefresh();
                        } else {
                            filesRecycler.finishLoadMore();
                            pageIndex--;
                        }
                    }
                }));
    }


    /**
     * Switching category always restarts at page 1 with a refresh, so rows of the previous
     * category are cleared when the reply arrives.
     */
    public void filterByCategory(int id) {
        categoryId = id;
        pageIndex = 1;
        loadRecords(true);

    }

    /**
     * The categoryId parameter hides the field of the same name: it is the record's current
     * category passed to the dialog, and the shown category stays unchanged. With no categories at
     * all, the create-category dialog opens instead of the list.
     */
    public void loadCategoriesAndShow(final int id, final int categoryId) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getUserRecordCategoryList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecordCategoryListBean>() {

                    @Override
                    protected void onSuccess(RecordCategoryListBean data, String msg) {
                        //如果分类列表为空
                        if (data.list == null || data.list.size() <= 0) {
                            showEditCategoryDialog();
                        } else {
                            showCategoryListDialog(id, categoryId, data);
                        }

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, RecordCategoryListBean data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_files_fragment_layout, null, false);
        // Binding comes before initViews, which sets listeners and the adapter on filesRecycler.
        unbinder = ButterKnife.bind(this, view);
        readArguments();
        initViews();
        return view;

    }

    /**
     * Without arguments recordType keeps its default 0, and a bundle lacking the key also yields 0
     * from getInt.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordType = bundle.getInt("type");
        }
    }

    public void initViews() {
        filesRecycler.isLoadingMore();
        filesRecycler.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request; if it fails, onFail or onException
                // lowers it again.
                pageIndex++;
                loadRecords(false);
            }
        });
        filesRecycler.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadRecords(true);
            }
        });
        // Shares the manager's list, so selections made here are seen by the manager and by
        // removeFromSelected.
        selectedRecords = AudioRecordFileManager.getInstance().recordingInfos;

        adapter = new MultiTypeAdapter();
        records = new ArrayList<>();
        NormalRecordingFileItemViewBinder normalRecordingFileItemViewBinder = new NormalRecordingFileItemViewBinder();
        normalRecordingFileItemViewBinder.setCategoryListener(this);
        // Only RecordingInfoBean is registered, and the binder gets this fragment as its category
        // listener.
        adapter.register(RecordingInfoBean.class, normalRecordingFileItemViewBinder);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        filesRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Taps change nothing unless recordType is 1. The row flag is toggled on the item
                // in records at that position, while the tapped item itself is what is added to or
                // searched for in the selection.
                if (recordType == 1) {
                    RecordingInfoBean model = (RecordingInfoBean) o;
                    RecordingInfoBean record = (RecordingInfoBean) records.get(position);
                    int removeIndex = -1;
                    if (record.isSelect()) {//需要变为未选
                        for (int i = 0; i < selectedRecords.size(); i++) {
                            if (selectedRecords.get(i).getId() == model.getId()) {
                                removeIndex = i;
                                break;
                            }
                        }
                        record.setSelect(false);
                        selectedRecords.remove(removeIndex);

                    } else {//需要变为选中
                        // The limit comes from the manager. Example: with a maximum of 3 and three
                        // recordings chosen, a fourth tap only shows the tip with that number and
                        // leaves the row unselected.
                        if (selectedRecords == null
                                || selectedRecords.size() >= AudioRecordFileManager.getInstance().getMaxChoiceCount()) {
                            ToastManager.show(getResources().getString(R.string.record_play_tips, AudioRecordFileManager.getInstance().getMaxChoiceCount()));
                            return;
                        }
                        record.setSelect(true);
                        selectedRecords.add(model);
                    }
                    ((MyRecordFilesActivity) getActivity()).updateTitle();
                    // The title is updated before the row is redrawn so both reflect the new
                    // selection count.
                    adapter.notifyItemChanged(position);
                }
            }
        });

        adapter.setOnItemLongClickListener(new MultiTypeAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(Object data, int position) {
                // The dialog receives the record id, and deletion later finds the row again by
                // that id.
                if (data == null) {
                    return;
                }
                RecordingInfoBean model = (RecordingInfoBean) data;
                showDeleteConfirmDialog(model.getId(), position);
            }
        });

    }

    /**
     * Linear scan by id, so filtering a page costs page size times list length comparisons;
     * returns false while records is null.
     */
    public boolean containsRecord(RecordingInfoBean record) {
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                if (record.getId() == ((RecordingInfoBean) records.get(i)).getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the new category on every row with that id and keeps the last matching index. Then the
     * all view redraws that row, the uncategorized view removes it because it now has a category,
     * and a view of a real category redraws nothing. Example: in category 0, moving record 12 held
     * at index 4 removes index 4.
     */
    public void updateRecordCategory(int recordId, RecordCategoryListBean.RecordCategory category) {
        if (records != null) {
            int updatedPosition = -1;
            for (int i = 0; i < records.size(); i++) {
                RecordingInfoBean item = (RecordingInfoBean) records.get(i);
                if (item.getId() == recordId) {
                    item.setRecordCategoryInfo(category);
                    updatedPosition = i;
                }
            }
            // The index is also checked against the adapter count, so a row the adapter does not
            // hold yet is not redrawn or removed.
            if (updatedPosition != -1 && updatedPosition < adapter.getItemCount()) {
                //全部
                if (categoryId == -1) {
                    adapter.notifyItemChanged(updatedPosition);
                }
                //未分类
                else if (categoryId == 0) {
                    records.remove(updatedPosition);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes the first entry with the same id from the manager's list, which is the same list as
     * selectedRecords; a null record or a null list does nothing.
     */
    public void removeFromSelected(RecordingInfoBean record) {
        if (record == null) {
            return;
        }
        if (AudioRecordFileManager.getInstance().recordingInfos == null) {
            return;
        }
        int index = -1;
        for (int j = 0; j < AudioRecordFileManager.getInstance().recordingInfos.size(); j++) {
            if (record.getId() == AudioRecordFileManager.getInstance().recordingInfos.get(j).getId()) {
                index = j;
                break;
            }
        }
        if (index != -1) {
            AudioRecordFileManager.getInstance().recordingInfos.remove(index);
        }
    }

    public void showEditCategoryDialog() {
        EditeCategoryDialogFragment fragment = new EditeCategoryDialogFragment();
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, "editeCategoryDialogFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * The host activity is cast and set as move listener, so the move result goes to
     * MyRecordFilesActivity, which must be the host; the dialog reads the ids and the list under
     * these keys.
     */
    public void showCategoryListDialog(int recordId, int categoryId, RecordCategoryListBean listBean) {
        CategoryListDialogFragment fragment = new CategoryListDialogFragment();
        fragment.setMoveListener(((MyRecordFilesActivity) getActivity()));
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("RECORD_ID", recordId);
        bundle.putInt("CATEGORY_ID", categoryId);
        bundle.putParcelable("CATEGORY_LIST", listBean);
        fragment.setArguments(bundle);
        ft.add(fragment, "categoryListDialogFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible it reloads the current category from page 1, so
        // changes made elsewhere are picked up.
        if (isVisibleToUser) {
            filterByCategory(categoryId);
        }
    }

    @Override
    public void onCategoryListShown(int recordId, int categoryId) {
        loadCategoriesAndShow(recordId, categoryId);
    }
}
