/*
 * Shows the user's own music list for a voice room, lets the user play or pause a song by tapping
 * its row, and offers an edit mode where songs are multi-selected and deleted. The rows come from
 * a local list, musicList, which is refilled from UserMusicManager on pull-to-refresh and after a
 * delete, while playback events arriving through EventBus mark which row is playing or paused. In
 * edit mode taps toggle selection instead of playing, and selectedCount and allSelected mirror the
 * beans' flags so the select-all and delete controls stay in step. Deletion runs in an AsyncTask
 * that snapshots the list, asks the manager to delete, and re-finds the current song's position in
 * the shortened list.
 */
package com.zalvotec.who.voiceroom.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.zalvotec.sdk.psm.common.event.UserMusicEvent;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.UserMusicListEditAdapter;
import com.zalvotec.who.voiceroom.adapter.UserMusicSearchAdapter;
import com.zalvotec.who.voiceroom.fragment.dialog.UserMusicMenuDialogFragment;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@Route(path = "/usermusic/setting/list")
public class UserMusicSettingListActivity extends BaseActivity implements View.OnClickListener, UserMusicMenuDialogFragment.OnMenuClick {

    @BindView(R.id.music_list_search)
    View searchView;

    @BindView(R.id.real_search_view)
    MaterialSearchView2 realSearchView;

    @BindView(R.id.music_list_hint)
    TextView editHintTv;

    @BindView(R.id.music_list_rv)
    RefreshRecyclerView recycleView;

    @BindView(R.id.music_list_add)
    TextView addTv;

    @BindView(R.id.music_list_edit_root)
    View editRoot;

    @BindView(R.id.music_list_all_tv)
    TextView allTv;

    @BindView(R.id.music_list_delete_tv)
    TextView deleteTv;

    private Unbinder unbinder;

    private UserMusicSearchAdapter searchAdapter;

    private UserMusicListEditAdapter editAdapter;

    /**
     * Shared by the edit adapter, the playback event handler and the delete task; it is always
     * refilled in place with clear and addAll, so the adapter keeps pointing at the same object.
     */
    private ArrayList<UserMusicBean> musicList;

    private boolean editMode = false;

    private boolean allSelected = false;

    /**
     * Count of beans flagged selected; the delete control is enabled only while it is above zero.
     */
    private int selectedCount = 0;

    /**
     * Recounts from the bean flags instead of adjusting by one, so the counters cannot drift. With
     * three songs and two selected, selectedCount is 2 and allSelected is false; on an empty list
     * the count 0 equals the size 0, so allSelected becomes true.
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
     * In edit mode this flips the bean's selection, redraws only that row, then recomputes the
     * counters before relabelling the controls; otherwise the manager decides playback from the
     * position.
     */
    private void handleItemClick(UserMusicBean bean, int position) {
        if (editMode) {

            bean.setSelected(!bean.isSelected());
            editAdapter.notifyItemChanged(position);

            updateAllSelectedState();
            updateEditControls();

        } else {
            //播放逻辑
            if (position == UserMusicManager.getInstance().getCurrentPosition() && UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING) {
                // Reached only when the tapped row is the manager's current position and it is
                // playing, so a second tap pauses it without moving the position.
                UserMusicManager.getInstance().changeStatusKeepPosition(UserMusicManager.MusicStatus.PAUSE, this);
            } else {
                // Any other row, or the current row while not playing, starts playback at the
                // tapped position.
                UserMusicManager.getInstance().changeStatusAtPosition(UserMusicManager.MusicStatus.PLAYING, position, this);
            }
        }
    }

    /**
     * Only clears the flags; callers mark the current row again if needed and notify the adapter
     * themselves.
     */
    private void clearPlayingState() {

        for (UserMusicBean item : musicList) {
            item.setPlaying(false);
        }
    }

    /**
     * Gives every bean the same selection and writes the counters directly, e.g. selecting all of
     * five songs sets selectedCount to 5 and allSelected to true. The select-all and delete labels
     * are left to updateEditControls.
     */
    private void selectAll(boolean selectState) {
        allSelected = selectState;
        for (UserMusicBean bean : musicList) {
            bean.setSelected(selectState);
        }

        if (selectState) {
            selectedCount = musicList.size();
        } else {
            selectedCount = 0;
        }
        editAdapter.notifyDataSetChanged();
    }

    /**
     * Edit mode hides the toolbar action, search entry and add button and shows the hint and the
     * select/delete bar; normal mode restores them, relabels the toolbar action and drops every
     * playing flag. Rows are not redrawn here, so callers notify the adapter afterwards.
     */
    private void setEditMode(boolean newState) {

        // 1: edit mode, 0: normal mode
        editAdapter.setMode(newState ? 1 : 0);
        if (newState) {

            setTitle(R.string.user_music_page_name_edit);

            setRightActionVisible(View.GONE);
            editHintTv.setVisibility(View.VISIBLE);
            editRoot.setVisibility(View.VISIBLE);

            searchView.setVisibility(View.GONE);
            addTv.setVisibility(View.GONE);

        } else {

            setTitle(R.string.user_music_page_name_music);

            setRightAction(getString(R.string.user_music_edit));
            setRightActionVisible(View.VISIBLE);
            editHintTv.setVisibility(View.GONE);
            editRoot.setVisibility(View.GONE);

            searchView.setVisibility(View.VISIBLE);
            addTv.setVisibility(View.VISIBLE);

            clearPlayingState();
        }
    }

    /**
     * Reads only the counters, so it must run after they change.
     */
    private void updateEditControls() {
        if (allSelected) {
            allTv.setText(R.string.user_music_add_all_not);
        } else {
            allTv.setText(R.string.user_music_add_all);
        }
        deleteTv.setEnabled(selectedCount > 0);
    }

    /**
     * Wires listeners and adapters. The list starts empty, is filled by the refresh listener, and
     * setEditMode(editMode) puts the page into normal mode.
     */
    @Override
    protected void initUI() {
        super.initUI();

        searchView.setOnClickListener(this);
        addTv.setOnClickListener(this);

        allTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);

        musicList = new ArrayList<>();
        editAdapter = new UserMusicListEditAdapter(this, musicList);

        setEditMode(editMode);

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        editAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserMusicBean>() {

            @Override
            public void onItemClick(View view, UserMusicBean item, int position) {
                handleItemClick(item, position);
            }
        });

        recycleView.setAdapter(editAdapter);

        recycleView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After replacing the list, the manager's current position is marked playing only
                // while playback runs, and both counters are reset to zero before the controls are
                // redrawn.
                recycleView.finishRefresh();
                musicList.clear();
                musicList.addAll(UserMusicManager.getInstance().getMusicListSynced(true));
                if (UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING) {
                    int position = UserMusicManager.getInstance().getCurrentPosition();
                    musicList.get(position).setPlaying(true);
                }
                editAdapter.notifyDataSetChanged();
                allSelected = false;
                selectedCount = 0;
                updateEditControls();
            }
        });

        // The search adapter reads the manager's list rather than musicList, so a picked result
        // has to be matched back to a row of musicList by name.
        searchAdapter = new UserMusicSearchAdapter(this, UserMusicManager.getInstance().getMusicList());
        realSearchView.setAdapter(searchAdapter);
        realSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserMusicBean bean = (UserMusicBean) searchAdapter.getItem(position);
                UserMusicBean realBean = null;
                // The loop has no break, so when several songs share a name the last one in
                // musicList is used; if none matches, nothing plays and the search just closes.
                for (UserMusicBean realBeanItem : musicList) {
                    if (TextUtils.equals(bean.getName(), realBeanItem.getName())) {
                        realBean = realBeanItem;
                    }
                }
                if (realBean != null) {
                    int index = musicList.indexOf(realBean);
                    handleItemClick(realBean, index);
                }
                realSearchView.closeSearch();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Called from onCreate after initializeToolbar; the right action is made visible here but gets
     * its text from setEditMode in initUI.
     */
    void initToolbarActions() {
        setTitle(R.string.user_music_page_name_music);
        setNavigationIconCus(R.drawable.new_back);
        setNavigationBackTextVisible(View.GONE);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));

        setRightActionVisible(View.VISIBLE);
        setRightActionColor(R.color.black);
        setRightActionClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back leaves edit mode first and closes the page only from normal mode.
        if (editMode) {
            editMode = false;
            setEditMode(editMode);
            editAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the toolbar action, the page's buttons and the menu dialog's items. Opening the
     * menu, adding and deleting are refused with a toast while the manager reports PLAYING; search
     * and select-all work at any time.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wb_right_action) {
            if (UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING) {
                showToast(R.string.user_music_edit_alert);
            } else {
                UserMusicMenuDialogFragment fragment = UserMusicMenuDialogFragment.newInstance(0, false);
                fragment.show(getSupportFragmentManager(), "menu");
            }
        } else if (id == R.id.music_list_add) {
            if (UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING) {
                showToast(R.string.user_music_edit_alert);
            } else {
                WBRouter.navigate(UserMusicSettingListActivity.this, URIProtocol.USER_MUSIC_ADD);
            }

        } else if (id == R.id.music_list_search) {

            realSearchView.setVisibility(View.VISIBLE);
            realSearchView.findViewById(R.id.transparent_view).setVisibility(View.VISIBLE);
            realSearchView.setHint(getString(R.string.user_music_hint_search));
            realSearchView.showSearch();

        } else if (id == R.id.music_list_all_tv) {
            // Flips between selecting all and none according to allSelected, then relabels the
            // controls.
            selectAll(!allSelected);
            updateEditControls();
        } else if (id == R.id.music_list_delete_tv) {
            if (UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING) {
                showToast(R.string.user_music_edit_alert);
            } else {
                // The delete control stays disabled while the confirmation is shown; cancel
                // enables it again, and after a confirmed delete onPostExecute keeps it disabled
                // because selectedCount is then zero.
                deleteTv.setEnabled(false);
                // This local shadows the field and only feeds the dialog message, e.g. three
                // selected beans put 3 into it; the field is left unchanged.
                int selectedCount = 0;
                for (UserMusicBean bean : musicList) {
                    if (bean.isSelected()) {
                        selectedCount++;
                    }
                }
                IWanBaDialogFragment.builder(this)
                        .setTitleRes(R.string.user_music_delete_confirm)
                        .setMessage(getString(R.string.user_music_delete_confirm_n, selectedCount))
                        .setPositiveTextRes(R.string.user_music_delete)
                        .setNegativeTextRes(R.string.user_music_cancel)
                        .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                            @Override
                            public void onConfirm(String input, String tag, Bundle args) {
                                new DeleteTask().execute();
                            }

                            @Override
                            public void onCancel() {
                                deleteTv.setEnabled(true);
                            }
                        }).show(getSupportFragmentManager(), "deleteMusic");
            }
        } else if (id == R.id.menu_del) {
            // Each menu_del click toggles edit mode and redraws every row in its new mode.
            editMode = !editMode;
            setEditMode(editMode);
            editAdapter.notifyDataSetChanged();
        } else if (id == R.id.menu_sort) {
            UserMusicSettingSortActivity.start(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initToolbarActions and initUI use them, and EventBus
        // registration comes last so no playback event reaches the handler before musicList and
        // the adapter exist.
        setContentView(R.layout.activity_user_music_setting_list);
        unbinder = ButterKnife.bind(this);
        initializeToolbar();
        initToolbarActions();
        initUI();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recycleView.resetLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Matches the registration in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each UserMusicEvent. Events are ignored in edit mode, so
     * playback flags do not change rows showing selection controls; leaving edit mode clears all
     * flags through setEditMode(false).
     */
    public void onEventMainThread(UserMusicEvent event) {

        if (editMode) {
            return;
        }

        // 0: stopped, 1: playing, 2: paused
        switch (event.getType()) {
            case 1:
                // Clearing every flag first leaves exactly one row, the manager's current
                // position, marked as playing; the search list is redrawn too.
                clearPlayingState();

                int position = UserMusicManager.getInstance().getCurrentPosition();
                musicList.get(position).setPlaying(true);
                editAdapter.notifyDataSetChanged();
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }

                break;
            case 0:

                clearPlayingState();
                editAdapter.notifyDataSetChanged();

                break;
            case 2:
                int position2 = UserMusicManager.getInstance().getCurrentPosition();
                // Only the current row changes, so only it is redrawn, with the position passed as
                // a change payload.
                musicList.get(position2).setPause();

                editAdapter.notifyItemChanged(position2, position2);
                break;
        }
    }

    /**
     * Menu views are handled by the same onClick branches, where menu_del and menu_sort are
     * matched.
     */
    @Override
    public void onMenuItemClick(View v) {
        onClick(v);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground between them, so
     * the snapshot is taken and the shown list replaced on the main thread, never during the
     * background step.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Integer> {

        private ArrayList<UserMusicBean> snapshot;

        private final ArrayList<UserMusicBean> newList = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... voids) {
            // The current song's name is read before deleting so its new index can be found
            // afterwards; if that song was deleted, the position falls back to 0. E.g. with A, B,
            // C, D playing C and B deleted, C is found at index 1.
            String currentMusicName = UserMusicManager.getInstance().getCurrentMusicName();
            int oldCount = snapshot.size();
            UserMusicManager.getInstance().deleteSelectedMusic(snapshot);

            newList.addAll(UserMusicManager.getInstance().getMusicList());

            //删除的时候，当前播放的歌曲可能会变了
            boolean needReset = true;
            for (int i = 0; i < newList.size(); i++) {
                if (TextUtils.equals(newList.get(i).getName(), currentMusicName)) {
                    UserMusicManager.getInstance().setCurrentPosition(i);
                    needReset = false;
                    break;
                }
            }
            if (needReset) {
                UserMusicManager.getInstance().setCurrentPosition(0);
            }

            // New size minus old size, so removing 3 of 10 songs returns -3; onPostExecute
            // rebuilds the old count as 7 - (-3) = 10 for the analytics event.
            return newList.size() - oldCount;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            dismissLoadingDialog();
            showToast(R.string.user_music_delete_success);
            // The loading dialog and toast are handled either way, but the list and views are
            // touched only while the activity is not finishing.
            if (!UserMusicSettingListActivity.this.isFinishing()) {
                musicList.clear();
                musicList.addAll(newList);
                selectedCount = 0;
                updateEditControls();
                editAdapter.notifyDataSetChanged();
                int newCountInt = musicList.size();
                int oldCountInt = newCountInt - integer;
                new SensorsAnalyticsUitl.Helper()
                        .setEventName("action")
                        .put("op_type", "modify_music_files")
                        .put("source", "voice_room")
                        .put("beforeBalance", oldCountInt)
                        .put("amount", integer)
                        .put("afterBalance", newCountInt)
                        .track(UserMusicSettingListActivity.this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            // The copy holds the same bean objects, so the background step sees a fixed list with
            // their selection flags.
            snapshot = new ArrayList<>(musicList);
        }
    }
}
