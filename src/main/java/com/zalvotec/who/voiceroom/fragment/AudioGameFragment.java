/*
 * Lists the gang-up games in AudioGangUpGameManager that are installed on the device, split into
 * pages of eight in a ViewPager with a dot indicator. onCreateView binds the views, prepares the
 * empty view and starts loadInstalledGames. That method matches installed packages against the
 * game list and passes the result through RxUtil.ioToMainTransformer to showGames. showGames
 * builds one AudioGameListFragment per page, or shows the empty view when nothing matched.
 * onResume sets the root height each time from the screen height.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioGameViewPagerAdapter;
import com.zalvotec.who.voiceroom.bean.GangUpGameListBean;
import com.zalvotec.who.voiceroom.util.ApkScanTool;
import com.zalvotec.who.voiceroom.util.AudioGangUpGameManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 游戏列表
 */
public class AudioGameFragment extends BaseBottomSheetDialogFragment
{
	/**
	 * Items per page. showGames closes a page when i % pageSize == 7, so that literal must change
	 * with this value.
	 */
	public static final int pageSize = 8;
	@BindView(R2.id.audio_game_indicator)
	CirclePageIndicator   audioGameIndicator;
	@BindView(R2.id.audio_game_viewpager)
	ViewPager             audioGameViewpager;
	EmptyViewManager      emptyViewManager;
	RelativeLayout        rootView;

	public void loadInstalledGames()
	{
		// The subscription is added to compositeSubscription, a field from the base class.
		compositeSubscription.add(ApkScanTool.observeInstalledPackages(getActivity()).map(new Func1<List<PackageInfo>, ArrayList<AppInfo>>()
		{
			@Override
			public ArrayList<AppInfo> call(List<PackageInfo> packageInfos)
			{
				ArrayList<AppInfo> gamePackInfos = new ArrayList<>();

				// With no game list loaded, the result is empty and showGames shows the empty
				// view.
				if (AudioGangUpGameManager.gangUpGames != null)
				{
					// Games form the outer loop, so results follow the game list's order, not the
					// install order. A game listed twice is added twice.
					for (int j = 0; j < AudioGangUpGameManager.gangUpGames.size(); j++)
					{
						GangUpGameListBean.GangUpGame game = AudioGangUpGameManager.gangUpGames.get(j);
						for (int i = 0; i < packageInfos.size(); i++)
						{
							PackageInfo packageInfo = packageInfos.get(i);
							if (TextUtils.equals(game.packageName, packageInfo.packageName))
							{
								AppInfo appInfo = new AppInfo();
								// Icons are loaded inside map, so this work happens before the
								// result is handed to showGames.
								appInfo.packageIcon = packageInfo.applicationInfo.loadIcon(getActivity().getPackageManager());
								// The shown name comes from the game list, not from the installed
								// app's label.
								appInfo.appName = game.name;
								appInfo.packageName = packageInfo.packageName;
								gamePackInfos.add(appInfo);
							}
						}
					}
				}

				return gamePackInfos;
			}
		}).compose(RxUtil.<List<AppInfo>>ioToMainTransformer())
		                               .subscribe(new Action1<List<AppInfo>>()
		                               {
			                               @Override
			                               public void call(List<AppInfo> packageInfos)
			                               {
				                               WBLogger.d("==packageInfos=" + packageInfos.size());
				                               showGames(packageInfos);
			                               }
		                               }, new Action1<Throwable>()
		                               {
			                               @Override
			                               public void call(Throwable throwable)
			                               {
				                               // Errors are only printed. Neither the pages nor the
				                               // empty view are shown in that case.
				                               throwable.printStackTrace();
			                               }
		                               }));
	}

	public void initGameList()
	{
		//只显示已经安装的游戏
		loadInstalledGames();
	}

	public void showGames(List<AppInfo> packageInfos)
	{
		// A null or empty list takes the else branch and shows the empty view.
		if (packageInfos != null && packageInfos.size() > 0)
		{
			ArrayList<AudioGameListFragment> fragmentArrayList = new ArrayList<>();

			ArrayList<AppInfo> eachFragmentList = null;
			// Example with 19 apps: pages close at i = 7 and i = 15, and items 16 to 18 fill a
			// third list. That list is added below because 19 % 8 = 3. With 16 apps, no extra page
			// is added.
			for (int i = 0; i < packageInfos.size(); i++)
			{
				if (i % pageSize == 0)
				{
					eachFragmentList = new ArrayList<>();
				}
				eachFragmentList.add(packageInfos.get(i));
				if (i % pageSize == 7)
				{
					fragmentArrayList.add(AudioGameListFragment.newInstance(eachFragmentList));
				}
			}

			if (packageInfos.size() % pageSize != 0)
			{
				fragmentArrayList.add(AudioGameListFragment.newInstance(eachFragmentList));
			}
			// The indicator is made visible only for two or more pages. Otherwise it keeps the
			// visibility the layout gave it.
			if (fragmentArrayList.size() > 1)
			{
				audioGameIndicator.setVisibility(View.VISIBLE);
			}
			// The child fragment manager is used because the pages are fragments nested inside
			// this one.
			AudioGameViewPagerAdapter adapter = new AudioGameViewPagerAdapter(getChildFragmentManager(), fragmentArrayList);
			audioGameViewpager.setAdapter(adapter);
			audioGameIndicator.setViewPager(audioGameViewpager);


		}
		else
		{
			emptyViewManager.setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_battle), getResources().getString(R.string.no_game_str));
			emptyViewManager.show(99);
		}

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The cast needs the layout's root to be a RelativeLayout.
		rootView = (RelativeLayout) inflater.inflate(R.layout.audio_game_layout, null, false);
		ButterKnife.bind(this, rootView);
		emptyViewManager = EmptyViewManager.create(getActivity());
		emptyViewManager.setContainer(rootView);
		initGameList();
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume. Example: a 1920 px screen gives 1920 / 2.8 = 685.7, so the height
		// is 685.
		ViewUtils.setViewSize(rootView, getActivity(), -1, (int) (DisplayUtil.getScreenHeight(getActivity()) / 2.8f));
	}
}
