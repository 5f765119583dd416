/*
 * Shows the voice room's mic queue as a dialog: the queued users in a vertical list, the current
 * user's place in the queue and one action button, plus a switch for the on-mic mode when the
 * queue offers modes. onViewCreated sets up the empty view and the screen size, registers
 * throttled click handlers, then calls readArguments, which reads the role flags and hands the
 * first PositionQueueBean to refreshQueue. Later queue pushes arrive through updateQueue and take
 * the same refreshQueue path. Owners and managers get a close action, while other users get join
 * or cancel, depending on whether their uid is in the queue. Each action is sent to the
 * VoiceRoomOperationListener as a command string.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.PositonQueueAdapter;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioRoomPositionQueueFragment extends FullSceneBaseDialogFragment {

    /**
     * Of the argument keys, readArguments reads only IS_ROOM_OWNER_KEY and POSITION_QUEUE_KEY; the
     * manager flag comes from AudioManagerPermissionUtil instead of the bundle.
     */
    public final static String FRAGMENT_TAG = "audioRoomPositionQueueFragment";
    public final static String IS_ROOM_OWNER_KEY = "is_room_owner";
    public final static String IS_ROOM_MANAGER_KEY = "is_room_manager";
    public final static String QUEUE_PRIVILEGE_KEY = "QueuePrivilege";
    public final static String POSITION_QUEUE_KEY = "position_queue";

    @BindView(R2.id.position_queue_relative_layout)
    RelativeLayout positionQueueLayout;
    @BindView(R2.id.position_recycler)
    RecyclerView positionRecycler;
    @BindView(R2.id.queue_count_tv)
    TextView queueCountTv;
    @BindView(R2.id.position_queue_start_tv)
    TextView positionQueueStartTv;
    @BindView(R2.id.position_layout)
    LinearLayout positionLayout;
    @BindView(R2.id.switch_style_iv)
    ImageView switchStyleIv;
    @BindView(R2.id.line)
    View line;

    /**
     * The owner and manager flags are set once in readArguments. Either one being true gives the
     * same management view: the close button and no personal queue position.
     */
    private boolean isRoomOwner = false;

    private boolean isRoomManager = false;
    private boolean isQueuePrivileged = false;
    /**
     * Screen size in pixels, read in onViewCreated before adjustLayoutSizes uses it.
     */
    int screenWidth;
    int screenHeight;
    /**
     * The last queue passed to refreshQueue, which may be null; findCurrentUserQueueIndex reads
     * it.
     */
    private PositionQueueBean positionQueue;

    PositonQueueAdapter queueAdapter;
    private EmptyViewManager emptyViewManager;
    /**
     * Zero-based, and -1 means the user is not queued, which decides join versus cancel on the
     * button. It is only recomputed for non-managers, so for owners and managers it keeps its
     * default of 0; their click path never reads it.
     */
    int queueIndex;   //用户在队列中的索引位置

    private VoiceRoomOperationListener operationListener;
    /**
     * Toggled between 0 and 1 by the switch. A value of 0 shows the auto drawable and any other
     * value the non-auto one.
     */
    int selectedMicModeId;  //用户选择的上麦类型

    /**
     * Must be called before onViewCreated: initRecycler gives the adapter the listener held at
     * that moment, while the click handlers read this field at click time.
     */
    public void setOperationListener(VoiceRoomOperationListener listener) {
        this.operationListener = listener;
    }

    //找出用户选择的上麦模式
    private void findSelectedMicMode(PositionQueueBean positionQueue) {

        // Scans every mode. If several have selectedFlg 1, the last one wins; if none does, the id
        // from the previous refresh (initially 0) is kept.
        for (int i = 0; i < positionQueue.onMicModes.size(); i++) {
            if (positionQueue.onMicModes.get(i).selectedFlg == 1) {
                this.selectedMicModeId = positionQueue.onMicModes.get(i).id;
            }
        }
    }


    private void readArguments() {
        // Expects arguments to be set. This runs from onViewCreated, after emptyViewManager has
        // been created.
        Bundle bundle = getArguments();
        isRoomOwner = bundle.getBoolean(IS_ROOM_OWNER_KEY);
        isRoomManager = AudioManagerPermissionUtil.getInstance().isManager();
        // The adapter is built after both role flags are known, because it receives them only
        // here.
        initRecycler();

        PositionQueueBean positionQueue = (PositionQueueBean) bundle.getSerializable(POSITION_QUEUE_KEY);
        // For managers the counter is hidden and the button turns into close for the rest of the
        // dialog's life; refreshQueue skips its join/cancel logic for them.
        if (isRoomOwner || isRoomManager) {
            queueCountTv.setVisibility(View.GONE);
            positionQueueStartTv.setText(getResources().getString(R.string.position_queue_close));
            positionQueueStartTv.setBackground(getResources().getDrawable(R.drawable.audio_cancel_position_queue_bg));
        }
        refreshQueue(positionQueue);
    }

    private void showQueueList() {
        emptyViewManager.hide();
        positionRecycler.setVisibility(View.VISIBLE);
    }

    private void initRecycler() {
        queueAdapter = new PositonQueueAdapter(getActivity());
        queueAdapter.setRoomOwner(isRoomOwner);
        queueAdapter.setRoomManager(isRoomManager);
        queueAdapter.setOperationListener(operationListener);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        positionRecycler.setLayoutManager(manager);
        positionRecycler.setAdapter(queueAdapter);

    }

    //找出当前用户在列表中的位置
    private int findCurrentUserQueueIndex() {
        // Returns the index of the first entry whose uid is the logged-in user, or -1 when there
        // is no queue, the list is empty or nothing matches.
        if (positionQueue == null) {
            return -1;
        }
        if (positionQueue.queueInfo != null && positionQueue.queueInfo.size() > 0) {
            for (int i = 0; i < positionQueue.queueInfo.size(); i++) {
                if (UserInfoSPManager.getInstance().isCurrentUser(positionQueue.queueInfo.get(i).uid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void adjustLayoutSizes() {
        // The dialog is 4/5 of the screen wide and the list is screen height / 2.4 tall; on a
        // 1080x1920 screen that is 864 px wide with an 800 px list.
        ViewUtils.setViewSize(positionQueueLayout, getActivity(), (int) (screenWidth * 4 / 5f), ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewSize(positionRecycler, getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 2.4f));
    }

    private void showEmptyView() {
        // INVISIBLE rather than GONE keeps the list's layout space. The empty view uses a
        // different preset for managers than for other users.
        positionRecycler.setVisibility(View.INVISIBLE);
        if (isRoomOwner || isRoomManager) {
            emptyViewManager.show(18);
        } else {
            emptyViewManager.show(181);
        }
    }

    private void refreshQueue(PositionQueueBean positionQueue) {
        // Stored before the null check, so findCurrentUserQueueIndex always sees the latest queue,
        // including null.
        this.positionQueue = positionQueue;
        if (positionQueue == null) {
            showEmptyView();
        } else {

            // The mode switch and its divider appear only when the queue reports at least one
            // mode.
            if (positionQueue.onMicModes != null && positionQueue.onMicModes.size() > 0) {
                findSelectedMicMode(positionQueue);
                switchStyleIv.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                switchStyleIv.setImageDrawable(selectedMicModeId == 0 ? getResources().getDrawable(R.drawable.auto_swtich_iv) : getResources().getDrawable(R.drawable.no_auto_swtich_iv));
            } else {
                switchStyleIv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }


            // An empty queueInfo shows the empty view and does not call setData, so the adapter
            // keeps its previous rows under the invisible list.
            if (positionQueue.queueInfo != null && positionQueue.queueInfo.size() > 0) {
                showQueueList();
                queueAdapter.setData(positionQueue.queueInfo);

            } else {
                showEmptyView();
            }
            // Example: if the current user is third in queueInfo, queueIndex is 2 and the counter
            // shows 3 with a cancel button. If the user is absent, the counter hides and the
            // button offers to join.
            if (!isRoomOwner && !isRoomManager) {
                queueIndex = findCurrentUserQueueIndex();
                if (queueIndex != -1) {
                    queueCountTv.setVisibility(View.VISIBLE);
                    queueCountTv.setText(getResources().getString(R.string.position_queue_count_str, queueIndex + 1));
                    positionQueueStartTv.setText(getResources().getString(R.string.cancel_position_queue));
                    positionQueueStartTv.setBackground(getResources().getDrawable(R.drawable.audio_cancel_position_queue_bg));
                } else {
                    queueCountTv.setVisibility(View.GONE);
                    positionQueueStartTv.setText(getResources().getString(R.string.start_position_queue));
                    positionQueueStartTv.setBackground(getResources().getDrawable(R.drawable.start_positon_queue_bg));

                }
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.position_queue_layout;
    }

    /**
     * Entry point for later queue pushes. Call it only after onViewCreated, because refreshQueue
     * touches bound views and emptyViewManager.
     */
    public void updateQueue(PositionQueueBean positionQueue) {
        refreshQueue(positionQueue);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view is placed inside the dialog's root layout. It must exist before
        // readArguments can reach showEmptyView.
        emptyViewManager = EmptyViewManager.create(getActivity());
        emptyViewManager.setContainer(positionQueueLayout);
        emptyViewManager.setHeightPx(DisplayUtil.dip2px(getActivity(), 300));
        emptyViewManager.setRate(0.6f);
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        screenHeight = DisplayUtil.getScreenHeight(getActivity());

        // throttleFirst lets through only the first click in each 1-second window, so a double tap
        // sends one command.
        RxView.clicks(positionQueueStartTv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (operationListener != null) {
                    if (isRoomOwner || isRoomManager) {
                        SensorsAnalyticsUitl.clickWithInvite(getActivity(), "close_order_voice", "", "", "", "", "mic_order_page");
                        operationListener.handleOperate("close", "", 0, -1000);
                    } else {
                        // queueIndex comes from the last refresh, so the action matches the last
                        // queue this dialog received.
                        if (queueIndex == -1) {
                            //用户申请上麦
                            SensorsAnalyticsUitl.clickWithInvite(getActivity(), "start_mic_voice", "", "", "", "", "mic_order_page");
                            operationListener.handleOperate("add", "", 0, -1000);
                        } else {
                            //用户取消排麦
                            SensorsAnalyticsUitl.clickWithInvite(getActivity(), "cancel_mic_voice", "", "", "", "", "mic_order_page");
                            operationListener.handleOperate("cancel", "", 0, -1000);
                        }
                    }
                }
            }
        });

        RxView.clicks(switchStyleIv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Flips the mode locally and redraws it before notifying the listener. The next
                // refreshQueue reads the mode from the queue data again and can override this
                // choice.
                if (selectedMicModeId == 0) {
                    selectedMicModeId = 1;
                } else {
                    selectedMicModeId = 0;
                }
                switchStyleIv.setImageDrawable((selectedMicModeId == 0 ? getResources().getDrawable(R.drawable.auto_swtich_iv) : getResources().getDrawable(R.drawable.no_auto_swtich_iv)));
                operationListener.handleOperate("SWITCH_STYLE", "", selectedMicModeId, -1000);
            }
        });


        // Sizing runs before the data load. Both rely on the screen size and empty view set up
        // above.
        adjustLayoutSizes();
        readArguments();
    }
}
