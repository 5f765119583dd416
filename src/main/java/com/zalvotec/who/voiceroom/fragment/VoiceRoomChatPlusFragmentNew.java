/*
 * Shows a bottom sheet dialog listing a room's extra functions, grouped into sections, for a given
 * owner uid and room id. onCreateDialog inflates the layout and wires up the RecyclerView and
 * adapter. It then loads ownerUid and roomId from the arguments and starts the request, in that
 * order, since the request reads those two fields. A successful response is turned into
 * VoicePlusItemModel lists, one per section, whose status comes from the PK, audio-room and
 * audio-profile managers at that moment. The grouped list is then handed to LiveBottomMoreAdapter.
 * Each time the dialog is shown, it forces the sheet to its expanded state.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.adapter.LiveBottomMoreAdapter;
import com.zalvotec.who.voiceroom.bean.AudioRoomFunctionList;
import com.zalvotec.who.voiceroom.bean.LiveRoomBottomMoreBean;
import com.zalvotec.who.voiceroom.bean.VoicePlusItemModel;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomPKManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;

import java.util.ArrayList;

public class VoiceRoomChatPlusFragmentNew extends BaseBottomSheetDialogFragment {
    public static final String TAG = "VoiceRoomChatPlusFragmentNew";

    private RecyclerView moreRecycler;
    /**
     * Created lazily on the first show and reused on later shows, so the same behavior instance is
     * reused instead of being looked up again.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private LiveBottomMoreAdapter adapter;
    private static final String OWNER_UID_KEY = "ownerUid";
    private static final String ROOM_ID_KEY = "roomId";
    /**
     * readArguments replaces these defaults with the bundle values; Bundle.getString yields null
     * for a key that is absent.
     */
    String ownerUid = "";
    String roomId = "";

    /**
     * Copies every display field from the server entry and sets status to 1 only for the four
     * actions below, and only when the matching live state holds. Otherwise status keeps whatever
     * default VoicePlusItemModel has. For example, action "pk" with getPkTime() returning 0 leaves
     * status untouched, while any nonzero time sets it to 1.
     */
    private VoicePlusItemModel createPlusItemModel(@NonNull AudioRoomFunctionList.ListBean listBean) {
        VoicePlusItemModel itemModel = new VoicePlusItemModel();
        itemModel.setFuncName(listBean.getFuncName());
        itemModel.setFunctionId(listBean.getFunctionId());
        itemModel.setIcon(listBean.getIcon());
        itemModel.setOption(listBean.getOption());
        itemModel.setType(listBean.getType());
        itemModel.setWeight(listBean.getWeight());
        itemModel.setFuncCloseName(listBean.getFuncCloseName());
        itemModel.setIconGray(listBean.getIconGray());
        itemModel.setForbidden(listBean.getForbidden());
        itemModel.setForbiddenTips(listBean.getForbiddenTips());
        itemModel.setAction(listBean.getAction());
        itemModel.setButtonName(listBean.getButtonName());
        itemModel.setLabelUrl(listBean.getLabelUrl());
        // Calling equals on the literal keeps a null action from throwing; it just matches none of
        // the branches.
        if ("pk".equals(listBean.getAction())) {
            if (AudioRoomPKManager.INSTANCE.getPkTime() != 0)
                itemModel.setStatus(1);
        }
        if ("intimacyPosition".equals(listBean.getAction())) {
            if (AudioRoomManager.getInstance().isIntimateOpen())
                itemModel.setStatus(1);
        }
        if ("highQualityVoice".equals(listBean.getAction())) {
            if (AudioProfileManager.getInstance().flag == 1)
                itemModel.setStatus(1);
        }
        if ("setChatStatus".equals(listBean.getAction())) {
            if (AudioProfileManager.getInstance().profile == 1)
                itemModel.setStatus(1);
        }
        return itemModel;
    }
    /**
     * Looks up the standard Material bottom-sheet container inside the dialog; if that view is not
     * found, the call does nothing and the sheet keeps its default state.
     */
    private void expandBottomSheet(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            if (bottomSheetBehavior == null) {
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
    /**
     * Arguments are stored in a Bundle rather than in fields so that they survive the framework
     * recreating the fragment; readArguments reads them back.
     */
    public static VoiceRoomChatPlusFragmentNew newInstance(String ownerUid, String roomId) {
        VoiceRoomChatPlusFragmentNew fragment = new VoiceRoomChatPlusFragmentNew();
        Bundle args = new Bundle();
        args.putString(OWNER_UID_KEY, ownerUid);
        args.putString(ROOM_ID_KEY, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the dialog, which is why it is placed in
        // onCreate.
        setStyle(STYLE_NORMAL, com.zalvotec.who.voiceroom.R.style.NoShardDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on the base class producing a BottomSheetDialog; setOnShowListener and
        // expandBottomSheet both depend on that type.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(com.zalvotec.who.voiceroom.R.layout.voice_room_chat_plus_layout_new, null, false);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setOnShowListener((dialog) -> {
            expandBottomSheet(dialog);
        });
        // initView must run before initData, because a fast response reaches showBottomMoreList,
        // which uses moreRecycler and adapter.
        initView(view);
        readArguments();
        initData();
        return bottomSheetDialog;
    }
    /**
     * Builds the local item models for each section and then shows the list. Sections that are
     * null or have no functions are skipped but still passed to the adapter, and null function
     * entries are dropped. Example: sections [A with three entries, one of them null; B empty]
     * give A two models, leave B without local models, and pass both sections on.
     */
    private void showBottomMoreList(LiveRoomBottomMoreBean bottomMoreBean) {
        if (bottomMoreBean == null || bottomMoreBean.getList() == null || bottomMoreBean.getList().size() <= 0) {
            return;
        }
        for (int i = 0; i < bottomMoreBean.getList().size(); i++) {
            LiveRoomBottomMoreBean.LiveRoomBottomMoreType topItemModel = bottomMoreBean.getList().get(i);
            if (topItemModel == null || topItemModel.getFunctionList() == null || topItemModel.getFunctionList().size() <= 0) {
                continue;
            }
            ArrayList<VoicePlusItemModel> pModels = new ArrayList<>();
            for (int j = 0; j < topItemModel.getFunctionList().size(); j++) {
                AudioRoomFunctionList.ListBean listBean = topItemModel.getFunctionList().get(j);
                if (listBean != null) {
                    VoicePlusItemModel pModel = createPlusItemModel(listBean);
                    pModels.add(pModel);
                }

            }
            topItemModel.setLocalPlusModels(pModels);
        }
        // The recycler is shown whenever the outer list is non-empty, even if every section was
        // skipped.
        moreRecycler.setVisibility(View.VISIBLE);
        adapter.setBottomMoreData(bottomMoreBean.getList());
    }

    /**
     * Requests the function menu for ownerUid and roomId and keeps the subscription in the base
     * class's compositeSubscription. A failure shows the server's message. An exception, or a
     * success with a null or empty list, shows the generic data-error string. Only a non-empty
     * list reaches showBottomMoreList.
     */
    private void initData() {
        compositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService().getFunctionPlus(ownerUid, roomId)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<LiveRoomBottomMoreBean>() {
                            @Override
                            protected void onFail(int code, String msg, LiveRoomBottomMoreBean data) {
                                ToastManager.show(msg);
                            }

                            @Override
                            protected void onSuccess(LiveRoomBottomMoreBean data, String msg) {
                                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                                    showBottomMoreList(data);
                                } else {
                                    ToastManager.show(getString(com.zalvotec.who.voiceroom.R.string.str_exception_get_data));
                                }
                            }

                            @Override
                            protected void onException(Throwable exception) {
                                ToastManager.show(getString(com.zalvotec.who.voiceroom.R.string.str_exception_get_data));
                            }
                        }));
    }

    /**
     * Sets up a vertical list; the adapter starts empty until showBottomMoreList supplies data.
     */
    private void initView(View view) {
        moreRecycler = view.findViewById(com.zalvotec.who.voiceroom.R.id.more_recycler);
        adapter = new LiveBottomMoreAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        moreRecycler.setLayoutManager(manager);
        moreRecycler.setAdapter(adapter);

    }

    /**
     * If there are no arguments, returns and leaves ownerUid and roomId as empty strings, so the
     * request is sent with empty values.
     */
    public void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        ownerUid = args.getString(OWNER_UID_KEY);
        roomId = args.getString(ROOM_ID_KEY);
    }
}
