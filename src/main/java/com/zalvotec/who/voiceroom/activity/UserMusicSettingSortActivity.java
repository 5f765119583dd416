/*
 * Lets the user reorder their song list by dragging rows. The list is loaded once through
 * pull-to-refresh, after which refresh is switched off; a long press starts a drag,
 * ItemTouchMoveHelper moves the bean in the shared list and in the adapter, and shortly after each
 * move the whole list is handed to UserMusicManager.updateMusicOrder. Plain taps do nothing and
 * swiping is not enabled.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.widget.recycler.OnRecyclerItemClickListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.UserMusicListEditAdapter;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMusicSettingSortActivity extends BaseActivity {

    private RefreshRecyclerView musicRecycler;

    private ArrayList<UserMusicBean> musicList;

    private UserMusicListEditAdapter adapter;

    private void setupToolbar() {
        setTitle(R.string.user_music_menu_sort);
        setNavigationIconCus(R.drawable.new_back);
        setNavigationBackTextVisible(View.GONE);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Used by the list page's sort menu item; no extras are passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserMusicSettingSortActivity.class));
    }

    @Override
    protected void initUI() {
        musicRecycler = (RefreshRecyclerView) findViewById(R.id.music_list_rv);
        musicList = new ArrayList<>();
        adapter = new UserMusicListEditAdapter(this, musicList);

        // 2: sort mode
        adapter.setMode(2);
        musicRecycler.setLayoutManager(new LinearLayoutManager(this));
        musicRecycler.setAdapter(adapter);

        // Fills the list from getMusicListSynced(true) and then disables refresh, so later pulls
        // do not reload the list.
        musicRecycler.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                musicRecycler.finishRefresh();
                musicList.clear();
                musicList.addAll(UserMusicManager.getInstance().getMusicListSynced(true));
                adapter.notifyDataSetChanged();
                musicRecycler.setRefreshable(false);
            }
        });

        // The helper gets the same musicList the adapter shows, so its swaps change both what is
        // drawn and what is saved.
        ItemTouchHelper.Callback callback = new ItemTouchMoveHelper(musicList, adapter, new ItemTouchMoveHelper.OnMoveFinishListener() {
            @Override
            public void onMoveFinished(List<UserMusicBean> list) {
                if (list != null) {
                    UserMusicManager.getInstance().updateMusicOrder(list);
                }
            }
        });
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(musicRecycler.getRecyclerView());
        // A long press on any row starts the drag by hand; single taps are swallowed by the empty
        // onItemClick.
        musicRecycler.getRecyclerView().addOnItemTouchListener(new OnRecyclerItemClickListener(musicRecycler.getRecyclerView()) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });

        musicRecycler.resetLoadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_music_setting_sort);
        initializeToolbar();
        setupToolbar();
        initUI();
    }

    private static class ItemTouchMoveHelper extends ItemTouchHelper.Callback {

        interface OnMoveFinishListener {
            void onMoveFinished(List<UserMusicBean> list);
        }

        private final ArrayList<UserMusicBean> list;
        private final UserMusicListEditAdapter adapter;
        private final OnMoveFinishListener listener;

        ItemTouchMoveHelper(ArrayList<UserMusicBean> list, UserMusicListEditAdapter adapter, OnMoveFinishListener listener) {
            this.list = list;
            this.adapter = adapter;
            this.listener = listener;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Drops the lift added in onSelectedChanged once the row is released.
            viewHolder.itemView.setElevation(0);
            viewHolder.itemView.setTranslationZ(0);
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Vertical drags only; with no swipe flags, onSwiped is never called.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Moves the dragged bean by swapping neighbours one step at a time, keeping the rest
            // in order: moving from 1 to 3 swaps (1,2) then (2,3), so the former items at 2 and 3
            // shift up to 1 and 2. An empty list refuses the move.
            if (list == null || list.size() <= 0) {
                return false;
            }
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            if (listener != null) {
                // Saving is posted 100 ms later on the RecyclerView; one post is made per move,
                // and each saves the whole list as it stands when it runs.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMoveFinished(list);
                    }
                }, 100);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            //用不到
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A null holder arrives when the drag ends; otherwise the picked-up row gets a white
            // background and is lifted by 10 dp, which clearView sets back to zero.
            if (viewHolder == null) {
                return;
            }
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.itemView.setElevation(ViewUtils.dp2px(10.0F));
            viewHolder.itemView.setTranslationZ(ViewUtils.dp2px(10.0F));
        }
    }
}
