/*
 * Bottom sheet for choosing a room background. onCreateView inflates and binds the layout and
 * seeds the list with a fixed "pick a photo" entry. It then hands that list to a horizontal
 * adapter and fetches the room's background records, appending them to the same list. Taps are
 * forwarded to the host activity when it implements VoiceRoomOperationListener: the first entry
 * opens the image picker, and any other entry applies that background and becomes the only
 * selected one.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioSetBgAdapter;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.itemdecoration.AudioHtemDecoration;

import java.util.ArrayList;

public class AudioSetBgFragment extends BaseBottomSheetDialogFragment {

    /**
     * Argument key for the room uid, written by newInstance and read in
     * loadBackgroundsFromArguments.
     */
    public static final String ROOM_UID_KEY ="ROOM_UID";
    @BindView(R.id.bg_recycler)
    RecyclerView bgRecycler;

    String roomUid;
    ArrayList<AudioBgBean.BgBean> bgList;
    AudioSetBgAdapter bgAdapter;

    public static AudioSetBgFragment newInstance(String roomUid){
        AudioSetBgFragment audioSetBgFragment = new AudioSetBgFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROOM_UID_KEY,roomUid);
        audioSetBgFragment.setArguments(bundle);
        return audioSetBgFragment;
    }


    public void loadBackgrounds(String roomUid){
        // Fetches the room's background records and appends them after the photo entry. On failure
        // or exception nothing happens, so the list keeps only the photo entry.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRoomBackgroundRecord(roomUid).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioBgBean>() {
            @Override
            protected void onSuccess(AudioBgBean data, String msg) {
                if(data != null && data.list != null){
                    bgList.addAll(data.list);
                    bgAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onException(Throwable throwable) {

            }

            @Override
            protected void onFail(int code, String msg, AudioBgBean data) {
            }
        }));
    }

    /**
     * Expects arguments set by newInstance; the uid is read from them and then fetched.
     */
    public void loadBackgroundsFromArguments(){
        Bundle bundle = getArguments();
        roomUid = bundle.getString(ROOM_UID_KEY);
        loadBackgrounds(roomUid);
    }

    public void initRecycler(){
        LinearLayoutManager bgManager = new LinearLayoutManager(getActivity());
        bgManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgRecycler.setLayoutManager(bgManager);
        // Spaces items 18 dp apart, converted to pixels for this activity.
        bgRecycler.addItemDecoration(new AudioHtemDecoration(ViewUtils.dp2px(getActivity(),18.0f)));
        bgAdapter = new AudioSetBgAdapter(getActivity());
        bgRecycler.setAdapter(bgAdapter);
        // The adapter receives bgList itself. loadBackgrounds relies on this, since it appends to
        // bgList and calls notifyDataSetChanged without handing the list over again.
        bgAdapter.setData(bgList);
        bgAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioBgBean.BgBean>() {
            @Override
            public void onItemClick(View view, AudioBgBean.BgBean data, int position) {
                if(position == 0){
                    if(getActivity() instanceof VoiceRoomOperationListener){
                        SensorsAnalyticsUitl.clickButtonOnPage(getActivity(),"album_voice","beijing_list_page");
                        ((VoiceRoomOperationListener)getActivity()).onPickImage();
                    }
                }else{
                    if(getActivity() instanceof VoiceRoomOperationListener){
                        ((VoiceRoomOperationListener)getActivity()).applyRoomBackground(data,position == 1?"os":"history");
                        // Every entry is cleared before the tapped one is set, so exactly one
                        // background shows as selected.
                        for(AudioBgBean.BgBean bg: bgList){
                            bg.isSelected = false;
                        }
                        data.isSelected = true;
                        bgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initData(){
        bgList = new ArrayList<>();
        AudioBgBean.BgBean bgBean = new AudioBgBean.BgBean();
        // The photo entry uses a local drawable and string and always sits at position 0, which
        // the click handler treats as "open picker".
        bgBean.drawableId = R.drawable.photo_choice_icon;
        bgBean.name = getResources().getString(R.string.audio_choice_bg_photo_str);
        bgList.add(bgBean);
    }


    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.audio_set_bg_fragment_layout,null,false);
        ButterKnife.bind(this,rootView);
        // initData must run first: initRecycler hands bgList to the adapter, and the fetch appends
        // to it.
        initData();
        initRecycler();
        loadBackgroundsFromArguments();
        return rootView;
    }
}
