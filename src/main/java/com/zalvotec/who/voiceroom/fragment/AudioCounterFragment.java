/*
 * Shows a bottom sheet where the user picks one score step and one or more seats, including the
 * room owner, then sends a plus or minus score request through the host activity. onViewCreated
 * builds the lists and click and LiveData wiring first, then the owner seat, then the seat list of
 * the first camp. One counter LiveData supplies score steps, limits and tips. A second one
 * supplies counterId and the per-seat score map. selectedScore and selectedPositions hold the
 * user's choice until sendScore checks them in order and turns them into a request map. The room
 * owner always uses sid -1, which is also the key "-1" in the score map.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.AudioCounterScoreAdapter;
import com.zalvotec.who.voiceroom.adapter.AudioLiveUsersAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.CounterScoreBean;
import com.zalvotec.who.voiceroom.databinding.CounterFragmentLayoutBinding;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;
import com.zalvotec.sdk.widget.SpacesItemDecoration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioCounterFragment extends BaseBottomSheetDialogFragment {
    /**
     * Sent as the request's "type" value, and picks which limit tip collectTargetSids may show.
     */
    public static final int SCORE_TYPE_PLUS = 1;
    public static final int SCORE_TYPE_MINUS = -1;


    /**
     * Score step chosen in the score list; 0 means none is chosen and blocks sending, and it is
     * reset on counter change and in onDestroy.
     */
    int selectedScore = 0;
    /**
     * Seats toggled by taps; each seat's isPkSelected flag is kept in step with membership, and
     * the contains check stops duplicates.
     */
    ArrayList<AudioCamp.Position> selectedPositions = new ArrayList<>();
    private AudioRoomActivityViewModel viewModel;
    /**
     * Latest counter from getCounter; its scoreConfig fills the score list and its min/max values
     * and tips drive the limit toasts.
     */
    CounterBean counter;
    String counterId;
    /**
     * Current score per seat, keyed by sid as a string; the owner's entry is "-1".
     */
    HashMap<String, Integer> sidScores;
    private AudioCamp.Camp selectedCamp;

    AudioLiveUsersAdapter liveUsersAdapter;
    /**
     * Owner seat built locally with sid -1; stays null when no owner user is known, which makes
     * owner taps no-ops.
     */
    AudioCamp.Position selfPosition;
    AudioCounterScoreAdapter scoreAdapter;

    private CounterFragmentLayoutBinding binding;

    /**
     * 设置计数器按钮点击事件
     */
    private void bindClicks() {
        // Every button goes through the same throttled click helper, so rapid taps do not send
        // repeated requests.
        RxUtil.throttleClicksDefault(binding.roomOwnerLayout, this::onPkClick);
        RxUtil.throttleClicksDefault(binding.counterCloseTv, this::onSettingsClick);
        RxUtil.throttleClicksDefault(binding.addScoreTv, this::onPlusClick);
        RxUtil.throttleClicksDefault(binding.subScoreTv, this::onMinusClick);
    }

    private void observeViewModels() {
        // getCounter resets the score choices, while getSecondCounter carries the counterId and
        // scores needed before anything can be sent.
        viewModel.getCounter().observe(getViewLifecycleOwner(), this::onCounterChanged);
        viewModel.getSecondCounter().observe(getViewLifecycleOwner(), this::onCounterLoaded);
    }

    /**
     * 点击房主头像
     */
    private void onPkClick(Void unit) {
        if (selfPosition == null) {
            return;
        }
        // Toggles the owner in and out of the selection, keeping the flag and the list membership
        // in agreement.
        if (!selfPosition.isPkSelected) {
            selfPosition.isPkSelected = true;
            if (!selectedPositions.contains(selfPosition)) {
                selectedPositions.add(selfPosition);
            }
        } else {
            selectedPositions.remove(selfPosition);
            selfPosition.isPkSelected = false;
        }
        // Re-binding the owner view is what redraws its selected state.
        binding.roomOwnerLayout.setData(selfPosition);
    }

    /**
     * 关闭计数器面板
     */
    private void onSettingsClick(Void unit) {
        // Closing only happens when the host is AudioRoomActivity; any other host ignores the
        // click.
        if (getActivity() instanceof AudioRoomActivity) {
            ((AudioRoomActivity) getActivity()).sendCountersClose();
        }
    }

    /**
     * 单方加分
     */
    private void onPlusClick(Void unit) {
        sendScore(SCORE_TYPE_PLUS);
    }

    /**
     * 单方减分
     */
    private void onMinusClick(Void unit) {
        sendScore(SCORE_TYPE_MINUS);
    }

    /**
     * 计数器切换成功时变更UI
     */
    private void onCounterChanged(CounterBean bean) {
        // A new counter can have different steps, so the old choice is dropped and the list is
        // rebuilt with nothing selected.
        counter = bean;
        selectedScore = 0;
        scoreAdapter.setData(buildScoreItems());
    }

    /**
     * 收到计数器加载数据后更新UI
     */
    private void onCounterLoaded(CounterBean bean) {
        // Beans without a score map are ignored, leaving the last shown scores and counterId in
        // place.
        if (bean != null && bean.sidScore != null) {
            applyCounterBean(bean);
            // 记录当前面板展示数据
            counterId = bean.counterId;
            sidScores = bean.sidScore;
        }
    }

    private void sendScore(int optType) {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }

        // Checks run in order: no counterId returns silently, then a missing step and an empty
        // seat selection each show a toast.
        if (selectedScore == 0) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2320));
            return;
        }

        if (selectedPositions.size() == 0) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2321));
            return;
        }

        // The request is only handed on when the activity implements VoiceRoomSendMessageListener;
        // otherwise nothing is sent.
        if (getActivity() instanceof VoiceRoomSendMessageListener) {
            ((VoiceRoomSendMessageListener) getActivity()).onSendGiftMessage(buildRequestParams(optType));
        }
    }

    private void setupSelfPosition() {
        // Enlarges the owner view relative to the seat grid.
        binding.roomOwnerLayout.setViewScale(1.2f, false);
        UserInfo info = AudioRoomManager.getInstance().getRoomOwnerUser();
        if (info != null) {
            selfPosition = new AudioCamp.Position();
            // sid -1 marks the owner in requests and matches the "-1" key read from the score map.
            selfPosition.sid = -1;
            selfPosition.status = 1;
            selfPosition.user = info;
            // Puts the owner view into the mode that shows selection and score.
            binding.roomOwnerLayout.inPk = true;
            binding.roomOwnerLayout.setData(selfPosition);
        }
    }

    private void initData() {
        AudioCamp audioCamps = AudioRoomManager.getInstance().getAudioCamp();
        // Only the first camp is shown; a null or empty camp list leaves the seat grid empty.
        if (audioCamps != null && audioCamps.camps != null && audioCamps.camps.size() > 0) {
            selectedCamp = audioCamps.camps.get(0);
            refreshPositions();
        }
    }

    /**
     * Builds one unselected item per scoreConfig entry, in order; e.g. scoreConfig {1, 5, 10}
     * gives three items worth 1, 5 and 10. With no counter or config it returns an empty list.
     */
    public ArrayList<CounterScoreBean> buildScoreItems() {
        ArrayList<CounterScoreBean> data = new ArrayList<>();
        if (counter != null && counter.scoreConfig != null) {
            for (int i = 0; i < counter.scoreConfig.length; i++) {
                CounterScoreBean bean = new CounterScoreBean();
                bean.secore = counter.scoreConfig[i];
                data.add(bean);
            }
        }
        return data;
    }

    /**
     * Only seats of type 0 are listed; when there is no selected camp the adapter is left
     * unchanged.
     */
    public void refreshPositions() {
        ArrayList<AudioCamp.Position> positionList = new ArrayList<>();
        if (selectedCamp != null && selectedCamp.positions != null) {
            for (AudioCamp.Position mpPosition : selectedCamp.positions) {
                if (mpPosition.type == 0) {
                    positionList.add(mpPosition);
                }
            }
            liveUsersAdapter.setData(positionList);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void initRecyclerViews() {
        // Seats are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        binding.positionRecycler.setLayoutManager(gridLayoutManager);
        liveUsersAdapter = new AudioLiveUsersAdapter(getActivity());
        binding.positionRecycler.setAdapter(liveUsersAdapter);
        liveUsersAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioCamp.Position>() {
            @Override
            public void onItemClick(View view, AudioCamp.Position position, int pos) {
                // Seats with status 0 cannot be selected.
                if (position.status == 0) {
                    return;
                }

                if (!position.isPkSelected) {
                    position.isPkSelected = true;
                    if (!selectedPositions.contains(position)) {
                        selectedPositions.add(position);
                    }
                } else {
                    position.isPkSelected = false;
                    selectedPositions.remove(position);
                }
                liveUsersAdapter.notifyDataSetChanged();
            }
        });

        scoreAdapter = new AudioCounterScoreAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.scoreRecycler.setLayoutManager(linearLayoutManager);
        binding.scoreRecycler.addItemDecoration(new SpacesItemDecoration(ViewUtils.dpToPx(getActivity(), 5)));
        binding.scoreRecycler.setAdapter(scoreAdapter);
        scoreAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CounterScoreBean>() {
            @Override
            public void onItemClick(View view, CounterScoreBean data, int position) {
                // Single choice: every item is cleared before the tapped one is marked, and its
                // value becomes the step to send.
                for (CounterScoreBean bean : scoreAdapter.getData()) {
                    bean.isSelected = false;
                }
                data.isSelected = true;
                selectedScore = data.secore;
                scoreAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initViews() {
        initRecyclerViews();
        bindClicks();
        observeViewModels();
    }

    /**
     * Limits annotated parameters to SCORE_TYPE_PLUS or SCORE_TYPE_MINUS at compile time only.
     */
    @IntDef(value = {SCORE_TYPE_PLUS, SCORE_TYPE_MINUS})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ScoreOptType {

    }

    /**
     * Returns the sids of all selected seats in selection order, or an empty list when no counter
     * is known. Seats at a limit are still included; only a tip is shown, e.g. with maxScore 100,
     * a seat at 100 and a plus request, maxScoreTip is shown and its sid is still sent.
     */
    public ArrayList<Integer> collectTargetSids(@ScoreOptType int optType) {
        ArrayList<Integer> sids = new ArrayList<>();
        if (counter == null) {
            return sids;
        }
        boolean hasMax = false;
        boolean hasMin = false;
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Both limit checks are inclusive, so a score equal to the limit counts.
            if (selectedPositions.get(i).score >= counter.maxScore) {
                hasMax = true;
            }

            if (selectedPositions.get(i).score <= counter.minScore) {
                hasMin = true;
            }
            sids.add(selectedPositions.get(i).sid);
        }

        if (hasMax && optType == SCORE_TYPE_PLUS) {
            ToastManager.show(counter.maxScoreTip);
        }

        if (hasMin && optType == SCORE_TYPE_MINUS) {
            ToastManager.show(counter.minScoreTip);
        }
        return sids;
    }

    /**
     * Does nothing before the view exists; otherwise stores the map, pushes it to the seat list
     * and updates the owner's score when a "-1" entry is present.
     */
    public void applyCounterBean(CounterBean bean) {
        if (binding != null && bean != null && bean.sidScore != null) {
            counterId = bean.counterId;
            sidScores = bean.sidScore;
            if (liveUsersAdapter != null) {
                liveUsersAdapter.setScoreMap(sidScores);
            }

            Integer score = sidScores.get("-1");
            if (score != null) {
                if (selfPosition != null) {
                    selfPosition.score = score;
                }
                binding.roomOwnerLayout.updateScore(score);
            }
        }
    }

    /**
     * Building the map calls collectTargetSids, so the limit tips appear at send time.
     */
    public HashMap<String, Object> buildRequestParams(@ScoreOptType int optType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("act", "score");
        params.put("toSids", collectTargetSids(optType));
        params.put("score", selectedScore);
        params.put("counterId", counterId);
        params.put("type", optType);
        return params;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so the counter data it posts is shared with it.
        viewModel = new ViewModelProvider(getActivity()).get(AudioRoomActivityViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the bottom sheet base class places the root.
        binding = CounterFragmentLayoutBinding.inflate(LayoutInflater.from(getContext()), null, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Selection and counterId are cleared, but sidScores is kept.
        selectedScore = 0;
        selectedPositions.clear();
        counterId = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the last known scores on return; a missing owner entry shows as 0.
        if (sidScores != null) {
            liveUsersAdapter.setScoreMap(sidScores);

            Integer myScore = sidScores.get("-1");
            if (myScore == null) {
                myScore = 0;
            }
            binding.roomOwnerLayout.updateScore(myScore);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it creates the adapters that initData and the observers
        // write into.
        initViews();
        setupSelfPosition();
        initData();
    }
}
