/*
 * Shows one page of games in a four-column grid. newInstance stores the page's AppInfo list in the
 * fragment arguments. onCreateView binds the view, reads that list back and hands it to an
 * AudioGameAdapter. A tapped game is passed to the host activity's onOpenAppRequest when the
 * activity implements VoiceRoomOperationListener.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioGameAdapter;

import java.util.ArrayList;

public class AudioGameListFragment extends BaseFragment
{
	public static final String APP_INFOS_KEY = "APP_INFOS";
	@BindView(R2.id.audio_game_recycler)
	RecyclerView   audioGameRecycler;
	private ArrayList<AppInfo> appInfos;
	AudioGameAdapter adapter;

	/**
	 * The list goes into the arguments Bundle, which Android restores when it recreates the
	 * fragment.
	 */
	public static AudioGameListFragment newInstance(ArrayList<AppInfo> list)
	{
		AudioGameListFragment fragment = new AudioGameListFragment();
		Bundle                bundle   = new Bundle();
		bundle.putParcelableArrayList(APP_INFOS_KEY, list);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Needs the fragment to be created through newInstance. Without arguments, getArguments
	 * returns null and this line throws.
	 */
	public void readArguments()
	{
		appInfos = getArguments().getParcelableArrayList(APP_INFOS_KEY);
	}

	public void setupRecycler()
	{
		// Four columns: a full page of eight games fills two rows.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
		audioGameRecycler.setLayoutManager(layoutManager);
		adapter = new AudioGameAdapter(getActivity());
		audioGameRecycler.setAdapter(adapter);
		adapter.setData(appInfos);
		adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AppInfo>()
		{
			@Override
			public void onItemClick(View view, AppInfo data, int position)
			{
				// If the host activity does not implement the listener, the tap is ignored.
				if(getActivity() instanceof VoiceRoomOperationListener)
					((VoiceRoomOperationListener) getActivity()).onOpenAppRequest(data);
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.audio_game_list_layout, null, false);
		ButterKnife.bind(this, view);

		// readArguments must run first, because setupRecycler passes appInfos to the adapter.
		readArguments();
		setupRecycler();
		return view;
	}
}
