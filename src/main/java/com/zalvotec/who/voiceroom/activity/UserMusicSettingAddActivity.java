/*
 * Lets the user pick songs from local storage and add them to their music list, which is limited
 * to 60 songs in total. initUI works out the remaining room, wires the list, select-all and add
 * controls, and asks for the storage permission. A refresh runs MTask, which reads local music off
 * the main thread and replaces the shown list. Taps change the selection flags held in the shared
 * musicList, and then selectedCount, allSelected and the bottom bar are recomputed. Add either
 * shows an over-limit dialog or runs CopyTask, which imports the selection, reports counts to
 * analytics and returns to the music setting page.
 */
package com.zalvotec.who.voiceroom.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.file.RequestPermissionsBridgeFragment;
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeCallback;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.UserMusicListAdapter;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;

/**
 * 加入音乐列表
 */

@Route(path = "/usermusic/setting/add")
public class UserMusicSettingAddActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set in onCreate and released in onDestroy, which clears the bound view fields.
     */
    private Unbinder unbinder;

    @BindView(R2.id.user_music_rv)
    RefreshRecyclerView recycleView;

    @BindView(R2.id.user_music_all_tv)
    TextView allTv;

    @BindView(R2.id.user_music_count)
    TextView countTv;

    @BindView(R2.id.user_music_add_tv)
    TextView addTv;

    /**
     * The adapter holds this same list instance, so loads refill it in place rather than replacing
     * it. Each bean carries its own selection flag.
     */
    private ArrayList<UserMusicBean> musicList;
    private MTask loadTask;
    private boolean allSelected;
    /**
     * Kept in step with the beans' flags by updateAllSelectedState, setAllSelected and the reset
     * in MTask.
     */
    private int selectedCount;
    /**
     * Room left in the 60-song list. For example, 45 stored songs give 15. CopyTask recomputes it
     * after importing.
     */
    private int maxCount;
    private UserMusicListAdapter adapter;

    /**
     * Recounts from the beans instead of adjusting by one, so the count cannot drift. An empty
     * list gives 0 == 0, so allSelected becomes true.
     */
    private void updateAllSelectedState() {
        selectedCount = 0;
        for (UserMusicBean bean : musicList) {
            if (bean.isSelected()) {
                selectedCount++;
            }
        }
        allSelected = selectedCount == musicList.size();
    }

    /**
     * Flips every bean and sets the count directly. It does not refresh the bottom bar, so callers
     * follow it with updateBottomBar.
     */
    private void setAllSelected(boolean selected) {
        allSelected = selected;
        for (UserMusicBean bean : musicList) {
            bean.setSelected(selected);
        }
        if (selected) {
            selectedCount = musicList.size();
        } else {
            selectedCount = 0;
        }
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {

        this.setTitle(R.string.user_music_page_name_upload);
        this.setNavigationIconCus(R.drawable.new_back);
        this.setNavigationBackTextVisible(View.GONE);
        this.setNavigationClickListener(this);
        this.setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    private void updateBottomBar() {
        if (allSelected) {
            allTv.setText(R.string.user_music_add_all_not);
        } else {
            allTv.setText(R.string.user_music_add_all);
        }

        // This can go negative. With maxCount 15 and 18 selected it shows -3 in red, and the add
        // button then opens the no-space dialog instead of importing.
        int remainCount = maxCount - selectedCount;
        countTv.setText(String.valueOf(remainCount));
        if (remainCount >= 0) {
            countTv.setTextColor(getResources().getColor(R.color.color_user_music_count));
        } else {
            countTv.setTextColor(getResources().getColor(R.color.red));
        }
        addTv.setEnabled(selectedCount > 0);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The room is taken from the stored list size when the page opens, before any local music
        // is loaded.
        maxCount = 60 - UserMusicManager.getInstance().getMusicListSynced(true).size();
        allTv.setOnClickListener(this);
        addTv.setOnClickListener(this);
        musicList = new ArrayList<>();

        adapter = new UserMusicListAdapter(this, musicList);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserMusicBean>() {
            @Override
            public void onItemClick(View itemView, UserMusicBean data, int position) {
                // Toggles only this row, then recounts the whole list and refreshes the bar.
                data.setSelected(!data.isSelected());
                adapter.notifyItemChanged(position);
                updateAllSelectedState();
                updateBottomBar();
            }
        });
        recycleView.setAdapter(adapter);
        recycleView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh(){
                // Without permission to read storage, the page closes instead of loading.
                if(ContextCompat.checkSelfPermission(UserMusicSettingAddActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    finish();
                    return;
                }
                // An AsyncTask can execute only once, so a finished task is replaced with a fresh
                // instance.
                if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    loadTask = new MTask();
                }

                // A task that is still running is left alone, so repeated refreshes do not start a
                // second load.
                if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    loadTask.execute();
                }
            }
        });
        // Uses request code 11. Granting resets the list's load-more state, while cancelling
        // closes the page.
        RequestPermissionsBridgeFragment.show(this, 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted() {
                recycleView.resetLoadMore();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // Shows the initial state: nothing is selected, so the count shows the full maxCount and
        // add is disabled.
        updateBottomBar();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        int vid = view.getId();
        if (vid == R.id.user_music_all_tv) {
            setAllSelected(!allSelected);
            updateBottomBar();
        } else if (vid == R.id.user_music_add_tv) {

            // More songs are chosen than the remaining room allows.
            if (selectedCount > maxCount) {
                IWanBaDialogFragment.builder(this)
                        .setTitleRes(R.string.user_music_add_no_space)
                        .setMessage(getString(R.string.user_music_add_max_count, 60))
                        .setPositiveTextRes(R.string.user_music_add_rechoose)
                        .setNegativeTextRes(R.string.user_music_page_name_edit)
                        .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                            @Override
                            public void onCancel() {
                                // Opens the music setting page and closes this one.
                                WBRouter.navigate(UserMusicSettingAddActivity.this, URIProtocol.USER_MUSIC_SETTING);
                                finish();
                            }

                            // Does nothing, so the user stays on this page to change the
                            // selection.
                            @Override
                            public void onConfirm(String param, String tag, Bundle args) {

                            }
                        }).show(getSupportFragmentManager(), "addMusic");
            } else {
                // The selection fits within the limit, so it is imported in the background.
                new CopyTask().execute();
            }
        }
        // Reached for every click, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_music_setting);

        // Binding must come before initUI, which uses the bound views.
        unbinder = ButterKnife.bind(this);

        initializeToolbar();
        setupToolbar();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Clears the view fields. A load that finishes after this relies on the destroyed
            // check in MTask.
            unbinder.unbind();
        }
    }

    /**
     * Reads local music off the main thread and swaps it into the shown list.
     */
    private class MTask extends AsyncTask<Void, Void, ArrayList<UserMusicBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ArrayList<UserMusicBean> doInBackground(Void... voids) {
            // A fresh list is filled here, so the adapter's list is never changed off the main
            // thread.
            ArrayList<UserMusicBean> musicList = new ArrayList<>();
            UserMusicManager.loadLocalMusic(UserMusicSettingAddActivity.this, musicList, false);
            return musicList;
        }

        @Override
        protected void onPostExecute(ArrayList<UserMusicBean> musicBeen) {
            super.onPostExecute(musicBeen);
            dismissLoadingDialog();
            // The dialog is dismissed before the finishing check so it never stays on screen. A
            // page destroyed by a configuration change is not finishing, but its views are unbound.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if(recycleView!=null)
                recycleView.finishRefresh();
            // The new beans replace the old ones, and the counters and bottom bar are reset to no
            // selection.
            musicList.clear();
            musicList.addAll(musicBeen);
            adapter.notifyDataSetChanged();
            allSelected = false;
            selectedCount = 0;
            updateBottomBar();
        }
    }

    /**
     * Imports the selected songs, reports the change, then leaves for the setting page.
     */
    private class CopyTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The size before import, used to work out how many songs were actually added.
            int preCount = UserMusicManager.getInstance().getMusicListSynced(true).size();
            // The whole list is passed, with each bean's selection flag as set on this page.
            UserMusicManager.getInstance().importSelectedMusic(musicList);
            int count = UserMusicManager.getInstance().getMusicList().size();
            maxCount = 60 - count;
            // For example, 40 songs before and 52 after returns 12.
            return count - preCount;
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // beforeBalance is derived back from the current size. With 52 songs now and 12 added,
            // it reports 40.
            int allCount= UserMusicManager.getInstance().getMusicList().size();
            new SensorsAnalyticsUitl.Helper().setEventName("action")
                    .put("op_type", "modify_music_files")
                    .put("source", "voice_room")
                    .put("beforeBalance",allCount-count)
                    .put("amount", count)
                    .put("afterBalance",allCount)
                    .track(UserMusicSettingAddActivity.this);
            dismissLoadingDialog();
            // If the page has already closed, it does not navigate again.
            if (isFinishing()) {
                return;
            }
            WBRouter.navigate(UserMusicSettingAddActivity.this, URIProtocol.USER_MUSIC_SETTING);
            finish();
        }

    }
}
