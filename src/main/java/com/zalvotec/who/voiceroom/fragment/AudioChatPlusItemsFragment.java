/*
 * Shows a four-column grid of plus-panel items for a voice room. newInstance stores the item list
 * and a pk id in the fragment arguments. onCreateView inflates the layout, finds the RecyclerView
 * and then calls setupPlugins, which reads those arguments back and hands them to a PluginAdapter.
 * setupPlugins uses pluginsList, so it must run after that view has been looked up.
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

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.PluginAdapter;
import com.zalvotec.who.voiceroom.bean.VoicePlusItemModel;

import java.util.ArrayList;

public class AudioChatPlusItemsFragment extends BaseFragment {
    public static final String ARG_LIST = "list";
    RecyclerView pluginsList;
    ArrayList<VoicePlusItemModel> items;
    long pkId;
    private PluginAdapter adapter;

    public static AudioChatPlusItemsFragment newInstance(ArrayList<VoicePlusItemModel> list, long pk_id) {
        AudioChatPlusItemsFragment fragment = new AudioChatPlusItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, list);
        args.putLong("pk_id", pk_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, or a null stored list, no adapter or layout manager is set and the grid
     * stays empty. A missing pk id reads as 0.
     */
    public void setupPlugins() {
        Bundle args = getArguments();
        if (args != null) {
            items = (ArrayList<VoicePlusItemModel>) args.getSerializable(ARG_LIST);
            pkId = args.getLong("pk_id");
            if (items != null) {
                adapter = new PluginAdapter(getActivity(), items, pkId);
                pluginsList.setAdapter(adapter);
                pluginsList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.audio_chat_plus_items_layout, null, false);
        pluginsList = view.findViewById(R.id.plugins_list);
        setupPlugins();
        return view;
    }


    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

}
