/*
 * Shows one page of sound effects as a three-column grid. Tapping an effect stops the effect the
 * room manager last played and tells the listener, which clears the selection on every page. It
 * then marks the tapped item and asks AudioRoomActivity to play it. An engine callback unmarks the
 * item whose id finished. The callback handler is registered in onStart and removed in onStop, so
 * finish events are only handled while the page is started.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.widget.recycler.GridDivItemDecoration;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.AudioEffectAdapter;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * 音效加载的页面
 */
public class AudioEffectFragment extends BaseFragment {

    /**
     * Called before the tapped effect is marked, so that clearing all pages does not also clear
     * the new selection.
     */
    public interface SelectedEffectListener {
        void onEffectSelected();
    }

    /**
     * Bundle key for the page's effect list, written by newInstance and read by loadArguments.
     */
    public static final String SOUND_LIST_KEY = "sound_list";
    public static final String ROOM_ID_KEY = "room_id";
    public static final String ROOM_UID_KEY = "room_uid";

    RecyclerView effectRecycler;
    AudioEffectAdapter effectAdapter;
    private ArrayList<AudioEffectBean.AudioEffect> soundList;

    String roomId;
    String roomUid;

    SelectedEffectListener selectedListener;
    // 创建一个Subscription的容器
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Static, so one value is shared by every page.
     */
    public static boolean isEffectPlaying = false;
    private int selectedCount;
    private int idleState = 0;
    private int activeState = 1;

    /**
     * The list goes into the arguments bundle, so each page gets its items through loadArguments
     * rather than a direct reference.
     */
    public static AudioEffectFragment newInstance(@NonNull ArrayList<AudioEffectBean.AudioEffect> soundList) {
        AudioEffectFragment fragment = new AudioEffectFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SOUND_LIST_KEY, soundList);
        fragment.setArguments(args);
        return fragment;

    }


    WBRtcEventHandler soundEventHandler = new WBRtcEventHandler() {


        /**
         * sdk音效播放结束后的回调
         */
        @Override
        public void onAudioEffectFinished(final int soundId) {
            WBLogger.d("soundId===" + soundId);

            // The engine callback updates the adapter, so the work is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //播放结束之后改变page的状态
                    if (effectAdapter == null) {
                        return;
                    }
                    // Relies on the adapter's data being an ArrayList of effects.
                    ArrayList<AudioEffectBean.AudioEffect> effectList =
                            (ArrayList<AudioEffectBean.AudioEffect>) effectAdapter.getData();
                    if (effectList == null) {
                        return;
                    }
                    int size = effectList.size();
                    for (int i = 0; i < size; i++) {
                        // Only the first item with the finished id is unmarked, and then the loop
                        // stops.
                        if (effectList.get(i).id == soundId) {
                            effectList.get(i).isSelected = false;
                            effectAdapter.notifyItemChanged(i);
                            isEffectPlaying = false;
                            break;
                        }
                    }

                }
            });
        }
    };

    /**
     * 将选定的音效状态改成未选中状态
     */
    public void clearSelection(ArrayList<AudioEffectBean.AudioEffect> data) {
        if (data == null) {
            return;
        }
        for (AudioEffectBean.AudioEffect item : data) {
            item.isSelected = false;
        }
    }

    public void loadArguments() {
        // Arguments are always set by newInstance; this must run after initAdapter because it
        // fills effectAdapter.
        soundList = getArguments().getParcelableArrayList(SOUND_LIST_KEY);
        if (soundList != null) {
            effectAdapter.setData(soundList);
        }
    }

    public void initAdapter() {
        effectAdapter = new AudioEffectAdapter(getActivity());
        // Three columns fit the parent's nine-item pages as a 3x3 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        effectRecycler.addItemDecoration(new GridDivItemDecoration(ViewUtils.dpToPx(getActivity(), 16)));
        effectRecycler.setLayoutManager(gridLayoutManager);
        effectRecycler.setAdapter(effectAdapter);
        effectAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioEffectBean.AudioEffect>() {
            @Override
            public void onItemClick(View view, AudioEffectBean.AudioEffect effect, int pos) {
                //播放音效
                if (!WBLiveEngine.getInstance().isUsingMic()) {
                    ToastManager.show(getResources().getString(R.string.effect_tip));
                }
                if (getActivity() instanceof AudioRoomActivity) {
                    AudioRoomActivity room = (AudioRoomActivity) getActivity();
                    // Stops the previously played effect, tracked by the room manager, so only one
                    // effect sounds at a time.
                    WBLiveEngine.getInstance().stopEffect(AudioRoomManager.getInstance().getLastEffectId());
                    if (null != selectedListener) {
                        selectedListener.onEffectSelected();
                    }
                    effect.isSelected = true;
                    effectAdapter.notifyDataSetChanged();
                    // Playback is delegated to the activity, which owns the room audio.
                    room.playAudioEffect(effect);
                }
            }
        });
    }

    /**
     * Safe to call before the view is created, since it returns early while the adapter is null.
     */
    public void refreshSelection() {
        if (effectAdapter == null) {
            return;
        }
        ArrayList<AudioEffectBean.AudioEffect> data = (ArrayList<AudioEffectBean.AudioEffect>) effectAdapter.getData();
        clearSelection(data);
        effectAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public void setSelectedListener(SelectedEffectListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.audio_effect_dialog_fragment_layout, null, false);
        effectRecycler = root.findViewById(R.id.audio_effect_recycler);
        // The adapter must exist before loadArguments puts data into it.
        initAdapter();
        loadArguments();
        return root;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();

        WBLiveEngine.getInstance().addEventHandler(soundEventHandler);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting here keeps the shared flag from staying true once no finish events can arrive.
        isEffectPlaying = false;
        WBLiveEngine.getInstance().removeEventHandler(soundEventHandler);

    }
}
