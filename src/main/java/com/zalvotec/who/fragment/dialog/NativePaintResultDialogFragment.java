/*
 * Shows the end-of-round result dialog for a drawing or guessing game. It lists every awarded
 * player with their coin and score change and repeats the current user in a separate row. initView
 * binds views, then loadArguments sizes views, builds resultUsers from the bundle's users, room
 * info and stage awards, and hands them to the adapter. Placing the self row and the first-place
 * flag waits for the first global layout, when view coordinates are known. TimeHandler counts
 * one-second ticks from onResume and, after five, dismisses and opens the same follow-up dialogs
 * as the close button; onDestroy sets destroyed and clears pending messages so late ticks do
 * nothing.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.adapter.PaintResultRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 你画我猜的结果界面
 */
public class NativePaintResultDialogFragment extends BaseDialogFragment {

	/**
	 * Boolean and string argument keys; a missing boolean reads as false and a missing game type
	 * as null, which matches neither "100" nor "101".
	 */
	public static final String KEY_IS_WATCH = "is_watch";
	public static final String KEY_IS_PAINT = "is_paint";
	public static final String KEY_GAME_TYPE = "game_type";

	/**
	 * Serialized argument keys, cast in loadArguments to a HashMap of UserInfo, a
	 * NativeGameRoomInfo and a NativeGameStage; a value of another type fails with
	 * ClassCastException there.
	 */
	public static final String KEY_USERS = "users";
	public static final String KEY_ROOM_INFO = "room_info";
	public static final String KEY_GAME_STAGE = "game_stage";

	/**
	 * Message code for the countdown ticks that TimeHandler posts to itself every second.
	 */
	public static final int MSG_COUNTDOWN = 0;
	public static final int FLAG_ENABLED = 1;

	@BindView(R.id.paint_result_title)
	ImageView paintResultTitle;

	@BindView(R.id.first_flag_image)
	ImageView firstFlagImage;

	@BindView(R.id.self_result_rank)
	ImageView selfRankImage;

	@BindView(R.id.result_self_user_icon)
	ImageView resultSelfUserIconImage;

	@BindView(R.id.paint_result_layout)
	View paintResultLayout;

	@BindView(R.id.result_recycler)
	RecyclerView resultRecyclerView;

	@BindView(R.id.result_self_layout)
	LinearLayout resultSelfLayout;

	@BindView(R.id.paint_self_coin)
	TextView paintSelfCoin;

	@BindView(R.id.paint_self_result_score)
	TextView paintSelfscore;

	@BindView(R.id.paint_self_coin_num)
	TextView paintSelfCoinNumTv;

	@BindView(R.id.paint_self_score_num)
	TextView paintSelfScoreNumTv;

	@BindView(R.id.result_self_user_name)
	ShimmerTextView selfUserName;

	@BindView(R.id.svga)
	SVGAPlayerImageView svgaPlayerImageView;

	@BindView(R.id.close)
	ImageView close;

	@BindView(R.id.tv_bonus)
	TextView tvBonus;


	@BindView(R.id.vip_svga)
	ImageView vipSvga;

	/**
	 * Created in loadArguments with the game type, so it is null until initView runs.
	 */
	PaintResultRecyclerAdapter resultAdapter;

	boolean isWatch;
	boolean isPaint;
	String gameType;
	/**
	 * Set by layoutResultViews to the screen width or 375dp, depending on flavor.
	 */
	int dialogWidth;

	/**
	 * Follows the order of the stage awards; filled by bindResultData and read by the winner
	 * checks.
	 */
	ArrayList<UserInfo> resultUsers;

	TimeHandler timeHandler;
	/**
	 * Ticks counted by TimeHandler; reaching 5 dismisses the dialog and resets this to 0.
	 */
	int countdownSeconds = 0;

	/**
	 * Must be set before initView, which passes it to the adapter only once.
	 */
	NativeGameOptionListener optionListener;

	/**
	 * destroyed stops TimeHandler from acting after onDestroy; positionAdjusted makes the
	 * global-layout work run once.
	 */
	boolean destroyed = false;
	boolean positionAdjusted = false;

	/**
	 * Sizes the bonus text and self row from a base width. Example at density 2 in the default
	 * flavor: 375dp is 750px and resultWidth is 562 (three quarters, truncated). With the 32px
	 * inset margin the bonus text is 562 - 32 - 28 = 502px wide and 80px tall. In the Taiwan
	 * flavor a 1080px screen gives resultWidth 972.
	 */
	private void layoutResultViews() {

		int resultWidth;
		if (FlavorUtils.isTaiwanFlavor()) {
			dialogWidth = ScreenUtil.getScreenWidth(getContext());
			resultWidth = (int) (dialogWidth * 0.9f);
		} else {
			dialogWidth = ViewUtils.dip2px(getContext(), 375);
			resultWidth = (int) (dialogWidth * 3 / 4f);
		}

		int margin = FlavorUtils.isInsetFlavor() ? ViewUtils.dip2px(getActivity(), 16) : 0;

		ViewUtils.setViewSize(tvBonus, getActivity(), resultWidth - margin - ViewUtils.dip2px(getContext(), 14), ViewUtils.dip2px(getContext(), 40));
		// Painter rows keep resultWidth at 70dp or 65dp height by flavor; other rows are 20dp
		// wider and 65dp tall.
		if (isPaint) {
			int self_result_height = ViewUtils.dp2px(FlavorUtils.isTaiwanFlavor() ? 70 : 65);
			ViewUtils.setViewSize(resultSelfLayout, getActivity(), resultWidth, self_result_height);
		} else {
			ViewUtils.setViewSize(resultSelfLayout, getActivity(), resultWidth + ViewUtils.dp2px(20), ViewUtils.dp2px(65));
		}

	}

	/**
	 * Needs bound views, because sizing and data binding write to them, so initView calls it after
	 * ButterKnife.bind; a missing arguments bundle throws NullPointerException.
	 */
	public void loadArguments() {
		Bundle arguments = getArguments();

		this.isWatch = arguments.getBoolean(KEY_IS_WATCH);
		this.isPaint = arguments.getBoolean(KEY_IS_PAINT);
		this.gameType = arguments.getString(KEY_GAME_TYPE);

		layoutResultViews();

		resultAdapter = new PaintResultRecyclerAdapter(getActivity(), gameType);

		HashMap<String, UserInfo> users = (HashMap<String, UserInfo>) arguments.getSerializable(KEY_USERS);
		NativeGameRoomInfo roomInfo = (NativeGameRoomInfo) arguments.getSerializable(KEY_ROOM_INFO);
		NativeGameAction.NativeGameStage gameStage = (NativeGameAction.NativeGameStage) arguments.getSerializable(KEY_GAME_STAGE);

		bindResultData(users, roomInfo, gameStage);

		// The self row starts hidden; positionSelfResult only moves it and does not change its
		// visibility.
		resultSelfLayout.setVisibility(View.GONE);

		if (isGuessGame()) {
			applyResultStyle();
		}
	}

	/**
	 * Counts entries with rank 0; true for two or more, false for a null or empty list.
	 */
	public boolean hasTiedWinners() {
		int winnerCount = 0;
		if (resultUsers != null) {
			for (int i = 0; i < resultUsers.size(); i++) {
				if (resultUsers.get(i).rank == 0) {
					winnerCount++;
				}
			}
		}

		return winnerCount > 1;
	}

	/**
	 * Compares with TextUtils.equals, so a null gameType gives false here and in isPaintGame.
	 */
	public boolean isGuessGame() {
		return TextUtils.equals(gameType, "100");
	}

	public boolean isPaintGame() {
		return TextUtils.equals(gameType, "101");
	}


	/**
	 * True when the current user's entry, matched by uid, has rank 0; the whole list is scanned.
	 */
	public boolean isSelfWinner() {

		boolean isSelfWinner = false;
		if (resultUsers != null) {
			for (int i = 0; i < resultUsers.size(); i++) {
				UserInfo user = resultUsers.get(i);

				if (TextUtils.equals(user.uid, UserInfoSPManager.getInstance().getUserId())) {
					if (user.rank == 0) {
						isSelfWinner = true;
					}
				}
			}
		}

		return isSelfWinner;
	}

	/**
	 * Reads laid-out positions and sizes, which is why onGlobalLayout calls it. Example: a self
	 * row at y 400 and 130px tall, with 14dp = 28px, puts the flag at y 242 and at x self_x plus
	 * 36dp. With an empty adapter nothing changes.
	 */
	public void updateFirstFlag() {

		if (resultAdapter.getItemCount() > 0) {
			if (isSelfWinner()) {
				// For gameType "101" the flag stays hidden even for a winner, though it is still
				// moved.
				if (isPaintGame()) {
					firstFlagImage.setVisibility(View.GONE);
				} else {
					firstFlagImage.setVisibility(View.VISIBLE);
				}

				float user_x = resultSelfUserIconImage.getX();
				float self_x = resultSelfLayout.getX();

				float user_y = resultSelfUserIconImage.getY();
				float self_y = resultSelfLayout.getY();


				int flag_width = firstFlagImage.getWidth();
				int flag_height = firstFlagImage.getHeight();

				int self_user_width = resultSelfUserIconImage.getWidth();
				int self_user_height = resultSelfUserIconImage.getHeight();

				float flag_x = (self_x + ViewUtils.dip2px(getContext(), 36));

				float flag_y = (self_y - resultSelfLayout.getHeight() - ViewUtils.dip2px(getContext(), 14));
				firstFlagImage.setX(flag_x);
				firstFlagImage.setY(flag_y);

			} else {
				firstFlagImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applied only for gameType "100"; the margin is written into the existing params object and
	 * takes effect when the title is next laid out.
	 */
	public void applyResultStyle() {
		resultSelfLayout.setBackgroundResource(R.drawable.guess_result_self_bg);
		paintResultLayout.setBackgroundResource(R.drawable.guess_result_bg);

		paintResultTitle.setImageResource(R.drawable.guess_game_over);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paintResultTitle.getLayoutParams();
		params.bottomMargin = ViewUtils.dip2px(getActivity(), 15);

		selfUserName.setTextColor(getResources().getColor(R.color.white));
		paintSelfCoin.setTextColor(getResources().getColor(R.color.white));
		paintSelfscore.setTextColor(getResources().getColor(R.color.white));
		paintSelfScoreNumTv.setTextColor(getResources().getColor(R.color.color_F8E71C));
		paintSelfCoinNumTv.setTextColor(getResources().getColor(R.color.color_F8E71C));
	}

	public void setOptionListener(NativeGameOptionListener nativeGameOptionListener) {
		this.optionListener = nativeGameOptionListener;
	}

	/**
	 * Walks the awards in order, maps each award's sid to a uid through roomInfo.positions and
	 * looks that uid up in users; awards whose user is absent are skipped. The list is replaced
	 * even when inputs are null, so the adapter then gets an empty list.
	 */
	public void bindResultData(HashMap<String, UserInfo> users, NativeGameRoomInfo roomInfo, NativeGameAction.NativeGameStage gameStage) {


		resultUsers = new ArrayList<>();

		if (users != null && gameStage != null && gameStage.awards != null) {
			for (int i = 0; i < gameStage.awards.size(); i++) {

				NativeGameAction.Award award = gameStage.awards.get(i);
				UserInfo user = users.get(roomInfo.positions.get(award.sid).uid);

				if (user != null) {
					// Signs are written explicitly: money 5 gives "+5", 0 gives "+0", and -3 gives
					// "-3" from String.valueOf.
					String addMoney = "+" + award.money;
					if (award.money < 0) {
						addMoney = String.valueOf(award.money);
					}
					user.money = addMoney;

					// rank indexes the six-entry icon arrays below, so only ranks 0 to 5 have an
					// icon.
					int rank = award.getRank();
					user.rank = rank;

					String score = "+" + award.score;
					if (award.score < 0) {
						score = String.valueOf(award.score);
					}
					user.score = score;

					// The UserInfo objects from the bundle are changed in place with money, rank,
					// score and friend state before being listed.
					user.isLocalFriend = FriendService.getInstance().isFriend(user.uid);

					resultUsers.add(user);

					// Only the current user's entry fills the self row: avatar, head dress, name
					// cut by truncateWithEllipsis at 6, sex icon, and a rank icon chosen by game
					// type.
					if (TextUtils.equals(user.uid, UserInfoSPManager.getInstance().getUserId())) {
						ImageLoaderUtils.loadCircleWithDiskCache(getActivity(), Glide.with(this), user.avatarUrl, resultSelfUserIconImage);
						HeaderDressManager.load(HeaderDressView.builder(getContext()).setTarget(resultSelfUserIconImage), user.headDressList);
						paintSelfCoin.setText(getResources().getString(R.string.paint_coin_l));
						paintSelfCoinNumTv.setText(user.money);
						paintSelfScoreNumTv.setText(user.score);
						selfUserName.setText(StringUtil.truncateWithEllipsis(user.name, 6));
						selfUserName.setShimmerColorInfo(user.colorfulUsernameInfo);
						setSexIcon(selfUserName, user.sex == 1 ? R.drawable.man_small : R.drawable.woman_small);

						if (isGuessGame()) {
							firstFlagImage.setImageResource(R.drawable.guess_first_tag);
							paintSelfscore.setText(getResources().getString(R.string.guess_result_score_l));
							selfRankImage.setImageResource(selfRankIcons[rank]);
						} else if (isPaintGame()) {
							paintSelfscore.setText(getResources().getString(R.string.paint_result_score_l));
							selfRankImage.setImageResource(otherRankIcons[rank]);
						}
						// The VIP icon shows only when the app setting equals 1 and the member
						// level is positive; otherwise it is hidden.
						if (1 == AppInfoSPManager.getInstance().getVipIconShow() && user.memberLevel > 0) {
							String clientSmallIcon = VipIconUrlUtils.getSmallIconUrl(user.memberLevel);
							ImageLoaderUtils.loadUrl(getContext(), clientSmallIcon, vipSvga);
							vipSvga.setVisibility(View.VISIBLE);
						} else {
							vipSvga.setVisibility(View.GONE);
						}
					}
				}
			}

			// The bonus line is set only inside the stage branch, shown when extraScore is
			// non-zero; with null inputs its visibility is left as it was.
			if (gameStage.extraScore != 0) {
				tvBonus.setVisibility(View.VISIBLE);
				tvBonus.setText(getString(R.string.bonus_extra_experience, gameStage.extraScore));
			} else {
				tvBonus.setVisibility(View.GONE);
			}
		}

		resultAdapter.setData(resultUsers);
	}

	/**
	 * Centres the self row vertically over the current user's list item by summing the y offsets
	 * of item, recycler and container, minus half the height difference. Example: item y 100,
	 * recycler y 80, container y 200, item 120px and row 130px give 380 - 5 = 375. If the uid is
	 * not found, position 0 is used.
	 */
	public void positionSelfResult() {
		if (resultAdapter.getItemCount() > 0) {

			int selfUserPosition = 0;

			for (int i = 0; i < resultAdapter.getItemCount(); i++) {

				UserInfo userInfo = resultAdapter.getData().get(i);

				if (TextUtils.equals(userInfo.uid, UserInfoSPManager.getInstance().getUserId())) {

					selfUserPosition = i;
					break;
				}
			}

			// getChildAt indexes attached child views, so this lines up with the adapter position
			// only while the first child is position 0; a null child leaves the row in place.
			RelativeLayout selfViewItem = (RelativeLayout) resultRecyclerView.getChildAt(selfUserPosition);

			if (selfViewItem != null) {

				float item_x = selfViewItem.getX();
				float recycler_x = resultRecyclerView.getX();
				float layout_x = paintResultLayout.getX();

				float item_height = selfViewItem.getHeight();
				float layout_height = resultSelfLayout.getHeight();

				float l_y = selfViewItem.getY() + resultRecyclerView.getY() + paintResultLayout.getY() - (layout_height - item_height) / 2;
				resultSelfLayout.setY(l_y);
			}
		}
	}


	/**
	 * Places the drawable at the end side of the text, after the name in left-to-right layouts, at
	 * its intrinsic size.
	 */
	public void setSexIcon(TextView textview, int drawable) {
		textview.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(drawable), null);
	}

	/**
	 * Rank icons indexed by rank 0 to 5; this set is used for gameType "101" and selfRankIcons for
	 * "100".
	 */
	private final int[] otherRankIcons = new int[]{
		R.drawable.other_one,
		R.drawable.other_two,
		R.drawable.other_three,
		R.drawable.other_four,
		R.drawable.other_five,
		R.drawable.other_six
	};

	private final int[] selfRankIcons = new int[]{
		R.drawable.guess_self_one,
		R.drawable.guess_self_two,
		R.drawable.guess_self_three,
		R.drawable.guess_self_four,
		R.drawable.guess_self_five,
		R.drawable.guess_self_six
	};

	@Override
	protected void initView(View rootView) {
		// Views must be bound before loadArguments, which reads and writes them.
		ButterKnife.bind(this, rootView);

		timeHandler = new TimeHandler(this);
		loadArguments();

		resultAdapter.setGameOptionListener(optionListener);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		resultRecyclerView.setLayoutManager(layoutManager);
		resultRecyclerView.setAdapter(resultAdapter);

		// Global layout fires repeatedly; positionAdjusted limits the positioning to the first
		// pass, when coordinates are known.
		resultRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!positionAdjusted) {
					positionAdjusted = true;
					positionSelfResult();
					updateFirstFlag();
				}
			}
		});
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Committing after state is saved throws IllegalStateException, so in that case
				// the click only records the tracking event.
				if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					if (isAdded()) {
						transaction.remove(NativePaintResultDialogFragment.this);
						transaction.commit();
					}

					// After removing itself it asks the activity for the follow-up dialogs, the
					// same step TimeHandler takes on timeout.
					FragmentActivity activity = getActivity();

					if (activity instanceof NativeGameActivity) {
						NativeGameActivity nativeGameActivity = (NativeGameActivity) activity;
						nativeGameActivity.showGoodFriendDialog();
						nativeGameActivity.showPaintUpLevelDialogFragment();
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the fragment alive.
	 */
	public static class TimeHandler extends Handler {

		private WeakReference<NativePaintResultDialogFragment> fragmentRef;

		public TimeHandler(NativePaintResultDialogFragment resultDialogFragment) {
			this.fragmentRef = new WeakReference<>(resultDialogFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			NativePaintResultDialogFragment resultDialogFragment = fragmentRef.get();

			if (resultDialogFragment == null) {
				return;
			}

			if (resultDialogFragment.destroyed) {
				return;
			}

			// The first tick arrives one second after onResume, and each tick adds one and
			// reposts, so the fifth tick, about five seconds in, dismisses.
			// dismissAllowingStateLoss avoids the exception a plain dismiss raises after state is
			// saved.
			if (msg.what == MSG_COUNTDOWN) {
				resultDialogFragment.countdownSeconds++;
				if (resultDialogFragment.countdownSeconds >= 5) {
					resultDialogFragment.countdownSeconds = 0;

					if (resultDialogFragment.isAdded()) {
						resultDialogFragment.dismissAllowingStateLoss();

						FragmentActivity activity = resultDialogFragment.getActivity();

						if (activity instanceof NativeGameActivity) {
							NativeGameActivity nativeGameActivity = (NativeGameActivity) activity;
							nativeGameActivity.showGoodFriendDialog();
							nativeGameActivity.showPaintUpLevelDialogFragment();
						}
					}
				} else {
					sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
				}
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setTransparentDialog(true);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		// Cleared here so a recreated view lets the countdown run again.
		destroyed = false;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (optionListener != null) {
			optionListener.onBlanceHide();
		}

		// destroyed is set only when a handler exists; then every pending message and callback is
		// removed.
		if (timeHandler != null) {
			destroyed = true;
			timeHandler.removeCallbacksAndMessages(null);
		}
		svgaPlayerImageView.keepStoppedOnLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps repeated resumes from starting a second tick chain, which would
		// double the counting rate.
		timeHandler.removeMessages(MSG_COUNTDOWN);
		timeHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
		if (getActivity() instanceof NativeGameActivity) {
			NativeGameActivity nativeGameActivity = (NativeGameActivity) getActivity();
			nativeGameActivity.resetGuessSendPanel();
		}
	}

	@Override
	protected int getRootViewId() {
		return R.layout.native_paint_result_dialog_layout;
	}
}
