/*
 * Shows the room's private message list in a dialog sized from the screen width, with a button
 * that clears all messages. onViewCreated runs setupViews, which sizes the panel, fills the
 * RecyclerView from LitterMessageManager and wires the clear button. Clearing records an analytics
 * event, empties the manager, asks AudioRoomActivity to refresh and closes the dialog. Each
 * onPause marks every message as read.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.LitterMessageAdapter;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioLitterMessageFragment extends FullSceneBaseDialogFragment
{

	@BindView(R2.id.clear_litter_message)
	TextView         cleatLitterMessageTv;
	@BindView(R2.id.litter_message_layout)
	RelativeLayout   litterMessageLayout;
	@BindView(R2.id.litter_message_recycler)
	RecyclerView     litterMessageRecycler;
	LitterMessageAdapter litterAdapter;
	/**
	 * Set in setupViews and used to derive the panel size.
	 */
	int screenWidth;

	@Override
	public int getLayoutId()
	{
		return R.layout.litter_message_gragment_layout;
	}

	public void setupRecycler()
	{
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		litterMessageRecycler.setLayoutManager(manager);
		litterAdapter = new LitterMessageAdapter(getActivity());
		litterMessageRecycler.setAdapter(litterAdapter);
		litterAdapter.setData(LitterMessageManager.getInstance().getMessages());
	}

	public void setupViews()
	{
		screenWidth = DisplayUtil.getScreenWidth(getActivity());
		// Example: a 1080 px wide screen gives width 864 and height 864 * 416 / 320 = 1123.2, so
		// 1123. The panel keeps a 320:416 ratio.
		int width = (int) (screenWidth * 4 / 5f);
		ViewUtils.setViewSize(litterMessageLayout, getActivity(), width, (int) (width * 416 / 320f));
		setupRecycler();
		// throttleFirst passes the first tap and drops further taps for one second, so the
		// messages are cleared once per burst.
		RxView.clicks(cleatLitterMessageTv)
		                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
		                .subscribe(new Action1<Void>()
		                {
			                @Override
			                public void call(Void aVoid)
			                {
				                SensorsAnalyticsUitl.clickWithInvite(getActivity(), "delete_letter_voice",
						                "",
						                "",
						                "",
						                "",
						                "letter_list_page");

				                // Messages are cleared before the activity refreshes, so its views
				                // show the empty state. The cast needs the host to be an
				                // AudioRoomActivity.
				                LitterMessageManager.getInstance().clearMessages();
				                ((AudioRoomActivity) getActivity()).refreshMessageViews();
				                // Allows state loss, so closing does not throw if the activity has
				                // already saved its state.
				                dismissAllowingStateLoss();
			                }
		                });
	}

	/**
	 * Works only after setupViews has run, since litterAdapter is null before then.
	 */
	public void refreshList()
	{
		litterAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LitterMessageManager.getInstance().markAllRead();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		// setupViews uses the @BindView fields, so it runs after super.onViewCreated.
		super.onViewCreated(view, savedInstanceState);
		setupViews();
	}

}
