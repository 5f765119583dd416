/*
 * Shows a bottom sheet where the user can pick a theme for the current room or turn the current
 * one off, and set the background-music volume. onCreateView binds the views, initViews sets up
 * the adapter and slider, and loadThemeList then fetches the list and marks the entry whose id
 * matches the room's current theme id. A click changes the item's isSelected flag locally at once,
 * then sends useRoomTheme or closeRoomTheme. If that request fails or throws, the list is reloaded
 * so the marks are rebuilt from fresh data. Every request is added to compositeSubscription, and
 * RxUtil.ioToMainTransformer delivers its callbacks on the main thread.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioThemeRecyclerAdapter;
import com.zalvotec.who.voiceroom.bean.AudioThemeBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

public class AudioThemeDialogFragment extends BaseBottomSheetDialogFragment {
    @BindView(R2.id.subject_recycler)
    RecyclerView subjectRecycler;

    @BindView(R2.id.bgm_seek_bar)
    SeekBar bgmSeekBar;

    @BindView(R2.id.bgm_value_tv)
    TextView bgmVolumeTv;

    @BindView(R2.id.bgm_tv)
    TextView bgmTv;

    @BindView(R2.id.line)
    View line;


    /**
     * Created in initViews, which onCreateView calls before loadThemeList, so the adapter exists
     * before any list result arrives.
     */
    private AudioThemeRecyclerAdapter themeAdapter;
    /**
     * Holds the inflated layout that onCreateView returns.
     */
    private View rootView;

    /**
     * Asks the server to drop this theme from the current room. The server message is toasted on
     * success and on failure; a failure or exception reloads the list. The caller has already
     * cleared isSelected before this request goes out.
     */
    public void cancelTheme(AudioThemeBean.AudioTheme audioThemeBean) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().closeRoomTheme(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId(), audioThemeBean.id).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement jsonObject, String msg) {
                ToastManager.show(msg);
            }

            @Override
            protected void onFail(int errno, String msg, JsonElement jsonObject) {
                ToastManager.show(msg);
                loadThemeList();
            }

            @Override
            protected void onException(Throwable t) {
                WBLogger.d("closeRoomTheme error: " + t);
                loadThemeList();
            }
        }));
    }

    /**
     * Only ever sets flags to true, never back to false, so every other entry keeps the value it
     * was parsed with. A null bean or null list returns with nothing changed.
     */
    public void markSelectedTheme(AudioThemeBean themeBean) {
        if (themeBean == null || themeBean.themeList == null) {
            return;
        }
        for (int i = 0; i < themeBean.themeList.size(); i++) {
            // Example: if the room theme id is 5 and the list ids are 3, 5 and 7, only index 1 is
            // marked.
            if (AudioRoomManager.getInstance().getRoomThemeId() == themeBean.themeList.get(i).id) {
                themeBean.themeList.get(i).isSelected = true;
            }
        }

    }

    /**
     * On success the marked list replaces the adapter's data. On failure or exception nothing
     * happens, so the list already shown stays on screen.
     */
    public void loadThemeList() {

        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getThemeList(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioThemeBean>() {
            @Override
            protected void onSuccess(AudioThemeBean themeBean, String msg) {
                // A null body or null list leaves the adapter's current data as it is.
                if (themeBean == null || themeBean.themeList == null) {
                    return;
                }
                markSelectedTheme(themeBean);
                themeAdapter.setData(themeBean.themeList);
            }

            @Override
            protected void onFail(int errno, String msg, AudioThemeBean themeBean) {

            }

            @Override
            protected void onException(Throwable t) {

            }
        }));
    }

    public void initViews() {
        themeAdapter = new AudioThemeRecyclerAdapter(getActivity());
        ((DefaultItemAnimator) subjectRecycler.getItemAnimator()).setChangeDuration(0L);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subjectRecycler.setLayoutManager(linearLayoutManager);
        subjectRecycler.setAdapter(themeAdapter);
        // updateBgmView runs before the listener below is attached, so its setProgress call does
        // not push a volume to the engine or store it again.
        updateBgmView();

        bgmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                WBLogger.d("==progress===" + progress + "==fromUser==" + fromUser);
                // Every progress change from here on applies the volume to the current bgm sound
                // id, shows the number and stores it in AudioRoomManager; updateBgmView reads it
                // back from there the next time.
                WBLiveEngine.getInstance().setVolumeOfEffect(AudioRoomManager.getInstance().getCurrentBgmSoundId(), progress);
                bgmVolumeTv.setText(String.valueOf(progress));
                AudioRoomManager.getInstance().setBgmVolume(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the slider to the analytics SDK as a click when the touch ends.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        themeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioThemeBean.AudioTheme>() {
            @Override
            public void onItemClick(View view, AudioThemeBean.AudioTheme data, int position) {
                // Clicking a selected item deselects it and cancels the theme. Any other item
                // first clears the previous selection, so at most one item is marked locally.
                if (data.isSelected) {
                    data.isSelected = false;
                    cancelTheme(data);
                } else {
                    clearSelection();
                    data.isSelected = true;
                    selectTheme(data);
                }

                // Refreshes only the clicked row; clearSelection has already refreshed the row
                // that was selected before.
                themeAdapter.notifyItemChanged(position);

            }
        });
    }

    /**
     * Clears every isSelected flag and notifies the last index it cleared; for example, if item 2
     * was selected, row 2 is redrawn. When nothing was selected, position stays -1 and that is
     * what is passed.
     */
    public void clearSelection() {
        int position = -1;
        for (int i = 0; i < themeAdapter.getItemCount(); i++) {
            if (themeAdapter.getData().get(i).isSelected) {
                themeAdapter.getData().get(i).isSelected = false;
                position = i;
            }
        }
        themeAdapter.notifyItemChanged(position);
    }

    /**
     * The music controls show only while a background-music sound id above 0 is active. INVISIBLE
     * keeps their layout space, so the sheet's height does not change.
     */
    public void updateBgmView() {
        if (AudioRoomManager.getInstance().getCurrentBgmSoundId() > 0) {
            bgmVolumeTv.setText(String.valueOf(AudioRoomManager.getInstance().getBgmVolume()));
            bgmSeekBar.setProgress(AudioRoomManager.getInstance().getBgmVolume());
            bgmTv.setVisibility(View.VISIBLE);
            bgmVolumeTv.setVisibility(View.VISIBLE);
            bgmSeekBar.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            bgmTv.setVisibility(View.INVISIBLE);
            bgmVolumeTv.setVisibility(View.INVISIBLE);
            bgmSeekBar.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works like cancelTheme but calls useRoomTheme. It toasts on success; on failure it toasts
     * and reloads; on an exception it logs and reloads. The caller has already set isSelected.
     */
    public void selectTheme(AudioThemeBean.AudioTheme audioThemeBean) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().useRoomTheme(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId(), audioThemeBean.id).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement jsonObject, String msg) {
                ToastManager.show(msg);
            }

            @Override
            protected void onFail(int errno, String msg, JsonElement jsonObject) {
                ToastManager.show(msg);
                loadThemeList();
            }

            @Override
            protected void onException(Throwable t) {
                WBLogger.d("useRoomTheme error: " + t);
                loadThemeList();
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so it is not attached here.
        rootView = inflater.inflate(R.layout.audio_theme_fragment_layout, null, false);
        // Binding must come before initViews, which uses the bound views straight away.
        ButterKnife.bind(this, rootView);
        initViews();
        loadThemeList();
        return rootView;
    }
}
