/*
 * Dialog that edits a voice room's subject line and tag. The caller passes the room's
 * AudioCreateInfo as JSON under SUBTITLE_INFO_KEY and sets a VoiceRoomOperationListener.
 * onViewCreated sizes the panel, builds a three-column tag grid, then parses the JSON and picks
 * which tag list to show from the room's live type and two manager singletons. Tag taps and the
 * save button fill the params map with roomId plus only the fields that differ from the room's
 * current values. Save passes that map to onRoomInfoChanged.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.AudioTagAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.sdk.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioSubjectSetDialogFragment extends FullSceneBaseDialogFragment {

    @BindView(R.id.setting_layout)
    RelativeLayout settingLayout;
    @BindView(R.id.subtitle_edit)
    EditText subtitleET;
    @BindView(R.id.setting_tag_recycler)
    RecyclerView settinTagRecycler;

    int screenWidth;
    AudioTagAdapter tagAdapter;
    /**
     * Change set sent on save; rebuilt in onViewCreated, so it holds only edits from the current
     * view.
     */
    HashMap<String, Object> params;
    AudioCreateInfo createInfo;
    VoiceRoomOperationListener operationListener;
    public static final String SUBTITLE_INFO_KEY = "subtitle_info";
    /**
     * Tag list chosen for this room; moveSelectedTagToFront reorders it in place.
     */
    ArrayList<AudioCreateInfo.Tag> tagList;

    @Override
    public int getLayoutId() {
        return R.layout.audio_subject_set_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        params = new HashMap<>();
        initLayoutSize();
        // Must run before loadSubtitleInfo, which uses the tagAdapter created here.
        initTagRecycler();
        loadSubtitleInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void loadSubtitleInfo() {
        //加载房间主题和标签信息
        String infoStr = getArguments().getString(SUBTITLE_INFO_KEY);
        // A null result or a missing liveroom leaves the dialog empty and params without a roomId.
        createInfo = WBGson.getGson().fromJson(infoStr, AudioCreateInfo.class);
        if (createInfo != null && createInfo.liveroom != null) {
            params.put("roomId", createInfo.liveroom.roomId);
            tagList = createInfo.tagList;
            // The order of checks matters. A live type of 0 with the profile manager enabled takes
            // the gang-up list before the blind-date check is reached. A live type of 1 takes the
            // record list. Any other case keeps the plain tagList.
            if (createInfo.liveroom.liveType == 0 && AudioProfileManager.getInstance().enabled == 1) {
                tagList = createInfo.gangUpTagList;
            } else if (createInfo.liveroom.liveType == 1) {
                tagList = createInfo.recordTagList;
            } else if (createInfo.liveroom.liveType == 0 && AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
                tagList = createInfo.blindDateTagList;
                //相亲房默认选中第一个标签
                if (tagList != null && tagList.size() > 0) {
                    AudioCreateInfo.Tag tag = tagList.get(0);
                    if (tag != null) {
                        tag.isSelected = true;
                    }
                }
            }
            // The grid gets a fixed 135dp height only when there are tags to show.
            if (Validator.isNotEmpty(tagList)) {
                moveSelectedTagToFront();
                tagAdapter.setData(tagList);
                ViewUtils.setViewHeight(settinTagRecycler, ViewUtils.dp2px(getActivity(), 135));
            }
            subtitleET.setText(createInfo.liveroom.subject);
        }
    }

    /**
     * The loop keeps the last selected index, since it does not stop at the first match. A
     * selection at position 2 or later moves to position 1. For example, in a list of 5 with index
     * 3 selected, the order becomes 0, 3, 1, 2, 4.
     */
    public void moveSelectedTagToFront() {
        int selectedIndex = -1;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).isSelected) {
                selectedIndex = i;
            }
        }
        // 如果找到了选中的元素，并且它不在第0或1位置，并且列表多于2个元素，则移到第1位
        if (selectedIndex != -1 && selectedIndex != 0 && selectedIndex != 1 && tagList.size() > 2) {
            tagList.add(1, tagList.remove(selectedIndex));
        }
    }

    protected void hideKeyboard() {
        // 从上下文获取InputMethodManager类
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(subtitleET.getWindowToken(), 0);
    }

    public void initTagRecycler() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        settinTagRecycler.setLayoutManager(layoutManager);
        settinTagRecycler.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getActivity(), 5F)));
        tagAdapter = new AudioTagAdapter(getActivity(), 2);
        settinTagRecycler.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioCreateInfo.Tag>() {
            @Override
            public void onItemClick(View view, AudioCreateInfo.Tag data, int position) {
                // Single choice: every flag is cleared, then only the tapped tag is marked.
                for (int i = 0; i < tagAdapter.getItemCount(); i++) {
                    tagAdapter.getData().get(i).isSelected = false;
                }
                // Picking the room's current tag drops any pending tagId, so saving does not
                // resend an unchanged tag. Any other tag records its id.
                if (createInfo.liveroom.tagId == data.id) {
                    if (params.containsKey("tagId")) {
                        params.remove("tagId");
                    }

                } else {
                    params.put("tagId", data.id);
                }
                data.isSelected = true;
                tagAdapter.notifyDataSetChanged();
            }
        });

    }

    public void initLayoutSize() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // The panel takes four fifths of the screen width, e.g. 864px on a 1080px screen.
        ViewUtils.setViewSize(settingLayout, getActivity(), (int) (screenWidth * 4 / 5f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A changed subject longer than maxNameLength shows a toast and returns early, so the dialog
     * stays open. Otherwise the listener always gets params, which holds roomId even when nothing
     * changed, and the dialog is dismissed.
     */
    @OnClick({R.id.save_but})
    public void onClick(View v) {
        if (v.getId() == R.id.save_but) {
            hideKeyboard();
            SensorsAnalyticsUitl.clickWithInvite(getActivity(), "preservation_theme_voice", "", "", "", "", "theme_list_pag");
            String subject = subtitleET.getText().toString();
            if (!TextUtils.equals(subject, createInfo.liveroom.subject)) {
                if (subject.length() > AudioRoomActivity.maxNameLength) {
                    ToastManager.showToast(getResources().getString(R.string.audio_room_max_subtitle_max));
                    return;
                }
                params.put("subject", subject);
            }
            if (operationListener != null) {
                operationListener.onRoomInfoChanged(params);
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * Must be set before save for the changes to reach anyone.
     */
    public void setOperationListener(VoiceRoomOperationListener operationListener) {
        this.operationListener = operationListener;
    }


}
