/*
 * Bottom sheet listing the containers available for the current room in a four-column grid.
 * onCreate runs ARouter injection and then sets gameType to the room id from AudioRoomManager.
 * onCreateView inflates the layout and calls loadGameList, which binds an empty list and requests
 * the list from the API, delivering results on the main thread. A non-empty success refills the
 * shared list in place; a failure or exception dismisses the sheet. The adapter keeps a reference
 * to this fragment until onDestroyView clears it.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioGameListAdapter;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this fragment with ARouter under this path.
 */
@Route(path = "/voiceRoom/container")
public class AudioGameListDialogFragment extends BaseBottomSheetDialogFragment {

    private RecyclerView gameListView;
    private List<AudioGameListBean> games;
    private AudioGameListAdapter adapter;
    /**
     * Room id passed as the query parameter of the container list request.
     */
    String gameType;

    private void loadGameList() {
        // This list instance is shared with the adapter, and the success callback mutates it
        // rather than replacing it, so the adapter keeps seeing the same data.
        games = new ArrayList<>();
        adapter = new AudioGameListAdapter(getActivity(), games);
        gameListView.setAdapter(adapter);
        gameListView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter.setDialogFragment(this);

        // The subscription is added to compositeSubscription from the base class, and the results
        // are switched to the main thread before any callback touches views.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getLiveRoomContainerList(gameType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<List<AudioGameListBean>>() {
                    @Override
                    protected void onFail(int errorCode, String message, List<AudioGameListBean> audioGameListBeans) {
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onSuccess(List<AudioGameListBean> audioGameListBeans, String message) {
                        // A response that arrives after the sheet is detached or hidden is
                        // dropped.
                        if (!isAdded() || !isVisible()) {
                            return;
                        }
                        // A null or empty response leaves the grid empty and does not dismiss the
                        // sheet.
                        if (audioGameListBeans != null && audioGameListBeans.size() > 0) {
                            games.clear();
                            games.addAll(audioGameListBeans);
                            gameListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        gameType = AudioRoomManager.getInstance().getRoomId();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_game_list_dialog_fragment_layout, container, false);
        gameListView = view.findViewById(R.id.game_list_rv);
        loadGameList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Drops the adapter's reference to this fragment once the view is gone.
            adapter.setDialogFragment(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // design_bottom_sheet is the Material bottom sheet container; making it transparent
            // lets the inflated layout's own background show.
            View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackgroundResource(R.color.transparent);
        }
    }
}
