/*
 * Renders one forwarded feed post inside a FrameLayout. The constructor inflates a fixed layout
 * and binds its child views by id, and setFeedData fills them from a FeedModel by choosing which
 * section is visible for the feed type: plain content, web reference card, lottery card, medal
 * badge, voice, single image or image grid. Hosts call the setters such as setSource,
 * setIsFeedDetail and setPlaceOfFeed before setFeedData, because the bind step and later click
 * handlers read those fields. Images load through Glide into views rebuilt on each bind, and their
 * callbacks write the decoded size back into the model and into the shared isLongImage flag.
 * Network results arrive on the main thread through RxUtil's io-to-main transformer, and taps lead
 * to previews, router navigation or network calls.
 */
package com.zalvotec.who.feed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Preconditions;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.glide.LoadImageProgressTarget;
import com.zalvotec.sdk.support.glide.ProgressTarget;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.MultiImage;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.MediaGridInset;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.adapter.FeedImageItemAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.PhotoInfoModel;
import com.zalvotec.who.feed.bean.PriceInfo;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.util.ScreenUtils;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.photoview.PhotoView;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;
import com.zalvotec.who.feed.widget.voice.FeedVoiceView;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * One instance can be bound many times. setFeedData replaces listeners and rebuilds the
 * single-image child views on every call. Some state from an earlier feed stays because that
 * method never resets it: isLongImage, gridInset, imageAdapter, and the text of views that a later
 * branch does not overwrite, such as topicNameTv.
 */
public class ForwardFeedLayout extends FrameLayout {

	/**
	 * Source keys stored by setSource and matched in getSourceName and getSensorsPosition. The
	 * same literal strings also appear in those switches.
	 */
	public static final String MOMENT_SOURCE="moment";
	public static final String SQUARE_SOURCE="square";

	final CommentMovementMethod commentMovementMethod=new CommentMovementMethod(R.color.name_selector_color,R.color.name_selector_color);

	/**
	 * The model bound last. checkVoiceRoom compares against it by reference so that a late network
	 * reply for an earlier model is ignored. It stays null until setFeedData or assignFeedData
	 * runs.
	 */
	private @Nullable
	FeedModel feedData;
	private int maxImageWidth;
	private int maxImageHeight;
	private int viewMode;
	private FragmentManager fragmentManager;
	private FeedImageItemAdapter imageAdapter;
	/**
	 * Stored by setSendRoseType and returned by getSendRoseType. No other method here reads it.
	 */
	private int sendRoseType;
	/**
	 * Set by setSource. It is read during the bind to build the clickable-text key and to decide
	 * whether the voice card button shows. Tag taps read it through getSensorsPosition and
	 * getSourceName, and so does the voice card button.
	 */
	private String source;
	private String from = "";
	/**
	 * When true, the add-friend dialog reports "feedDetail" as the position and skips the
	 * placeOfFeed lookup.
	 */
	private boolean isFeedDetail = false;
	private int sensorsType = -1;
	/**
	 * Holds the decoration added to the image grid on the last bind. The next bind removes it
	 * before adding a new one; without that, the grid would gain one more inset decoration on
	 * every rebind.
	 */
	private MediaGridInset gridInset;
	private boolean isPlaying = false;
	/**
	 * Passed to Integer.parseInt in the add-friend dialog when ugcAction is 1 and this is not a
	 * feed detail. In that case it must hold decimal digits, or the parse throws inside the click
	 * handler.
	 */
	private String placeOfFeed;
	private boolean isSelectMode;

	@BindView(R2.id.root_layout)
	LinearLayout rootLayout;
	@BindView(R2.id.content_layout)
	LinearLayout contentLayout;
	@BindView(R2.id.user_name)
	TextView userName;//用户名
	@BindView(R2.id.badge)
	RelativeLayout badge;
	@BindView(R2.id.feed_badge_title)
	TextView achievement;
	@BindView(R2.id.feed_voice_room)
	Button feedVoiceRoom;
	@BindView(R2.id.feed_voice_room_area)
	LinearLayout feedVoiceRoomArea;
	@BindView(R2.id.feed_voice)
	FeedVoiceView mFeedVoice;
	@BindView(R2.id.feed_voice_card)
	ImageButton feedVoiceCard;

	@BindView(R2.id.feed_jump_root)
	LinearLayout mFeedJumpBt;
	@BindView(R2.id.feed_jump_text)
	TextView mFeedJumpText;

	@BindView(R2.id.feed_nearfeed_root)
	LinearLayout mFeedNearFeedBt;
	@BindView(R2.id.feed_catfeed_enter)
	ImageView mFeedCatFeedBt;

	@BindView(R2.id.feed_badge_desc)
	TextView friend;
	@BindView(R2.id.feed_badge_name)
	TextView achievementNum;//成就徽章个数
	@BindView(R2.id.feed_badge_value)
	TextView achievementValue;
	@BindView(R2.id.feed_badge_header_icon)
	ImageView headerIcon;
	@BindView(R2.id.reference_layout)
	LinearLayout referenceLayout;
	@BindView(R2.id.ref_icon)
	ImageView refImageIv;
	@BindView(R2.id.ref_title)
	TextView refTitleTv;
	@BindView(R2.id.ref_subtitle)
	TextView refSubtitleTv;
	@BindView(R2.id.lottery_layout)
	FrameLayout lotteryLayout;
	@BindView(R2.id.desc_tv)
	TextView lotteryDescTv;
	@BindView(R2.id.divider)
	TextView caicaiFlag;
	@BindView(R2.id.lottery_close_icon)
	ImageView lotteryCloseIcon;
	@BindView(R2.id.imgCaicai)
	ImageView imageCaicai;
	@BindView(R2.id.lottery_content_tv)
	TextView lotteryContentTv;
	@BindView(R2.id.user_icon)
	ImageView caicaiUserIcon;//图片头像
	@BindView(R2.id.content_tv)
	FeedEmojiTextView contentTv;//显示内容
	@BindView(R2.id.three_type_tips)
	TextView authorText;//图片作者
	@BindView(R2.id.photo_root)
	FrameLayout photoRoot;
	@BindView(R2.id.feed_video_play)
	ImageView feedVideoPlay;

	/**
	 * A mutated copy of the shared placeholder resource. Because of mutate(), the 12 dp corner
	 * radius set in initView changes only this copy and not the drawable other views get from the
	 * same resource.
	 */
	private Drawable placeholderDrawable;
	/**
	 * Copied from feedModel.feedType at the start of setFeedData. The type switches in that method
	 * read feedModel.getFeedType() instead.
	 */
	private int feedType;
	@BindView(R2.id.pb_loading)
	RoundProgressBar progressBar;
	@BindView(R2.id.iv_draw)
	PhotoView imageIv;
	@BindView(R2.id.nine_grid_image_iew)
	RecyclerView nineGridImageView;


	@BindView(R2.id.imgBeldaVia)
	ImageView playBeldaviaImage;
	@BindView(R2.id.topic_name_tv)
	TextView topicNameTv;
	@BindView(R2.id.topic_recycler_view)
	FeedTopicRecyclerView feedTopicRv;

	/**
	 * onTagClick opens a topic only when tryAcquire("clickTag") returns true. The limiter is
	 * constructed with 500 milliseconds, which filters repeated taps on tags.
	 */
	private RateLimiter<String> clickLimiter = new RateLimiter<>(500, TimeUnit.MILLISECONDS);
	/**
	 * Written by whichever single-image load finished last and read when the preview opens, where
	 * it is passed to setBigImage. It is true when the decoded bitmap was judged too long or too
	 * large for a hardware texture.
	 */
	private boolean isLongImage = false;

	/**
	 * Chains to the two-argument constructor with no attributes.
	 */
	public ForwardFeedLayout(Context context) {
		this(context, null);
	}

	/**
	 * Chains to the three-argument constructor with default style 0.
	 */
	public ForwardFeedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ForwardFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The placeholder is loaded before initView because initView rounds its corners.
		placeholderDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.m_feed_defalut_img_placeholder, null).mutate();
		initView();
	}

	/**
	 * Calls the caller-given URL path str with feedId and tagId as long parameters. The server
	 * message is shown as a toast on success, and the fail text on failure. An exception shows
	 * nothing.
	 */
	private void sendFeedTag(long feedId, long tagId, String str) {
		Map<String, Long> itemMap = new HashMap<>();
		itemMap.put("feedId", feedId);
		itemMap.put("tagId", tagId);

		FeedApiServiceProvider.createService().getFeedsByUrlWithLongParams(str, itemMap)
				.compose(RxUtil.ioToMainTransformer())
				.subscribe(new V2ApiResultCallBack<JsonElement>() {
					@Override
					protected void onSuccess(JsonElement jsonElement, String msg) {
						ToastManager.show(msg);
					}

					@Override
					protected void onException(Throwable e) {

					}

					@Override
					protected void onFail(int errorCode, String twoBtnStr, JsonElement jsonElement) {
						ToastManager.show(twoBtnStr);
					}
				});
	}

	/**
	 * Asks the server whether the broadcast tied to this feed is live. The voice-room entry row is
	 * shown only when the reply's "result" field is 1.
	 */
	private void checkVoiceRoom(FeedModel feedModel) {
		String roomId = feedModel.getSafeSceneParamBroadcastId();
		// With no broadcast id, the row keeps the GONE state that setFeedData set just before the
		// type switch.
		if (TextUtils.isEmpty(roomId)) return;

		FeedApiServiceProvider.createService().getLiveStateByBroadcastId(roomId + "")
				.compose(RxUtil.ioToMainTransformer())
				.subscribe(new V2ApiResultCallBack<JsonElement>() {
					@Override
					protected void onSuccess(JsonElement data, String msg) {
						// The view may have been rebound to another feed while the request was
						// pending. The reference check keeps an old reply from changing the row of
						// the new feed.
						if (data != null && feedModel == feedData) {
							JsonObject json = data.getAsJsonObject();
							int result = json.get("result").getAsInt();
							if (result == 1) {
								feedVoiceRoomArea.setVisibility(VISIBLE);
							} else {
								feedVoiceRoomArea.setVisibility(GONE);
							}
						}
					}

					@Override
					protected void onException(Throwable e) {

					}

					@Override
					protected void onFail(int errorCode, String twoBtnStr, JsonElement jsonElement) {

					}
				});
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_feed_forward, this, true);
		ButterKnife.bind(this);
		// Makes imageIv a square whose side is the screen width minus 28 dp. On a 1080 px wide
		// screen at density 3, that is about 1080 - 84 = 996 px per side.
		ViewUtils.setViewSize(imageIv, getContext(), ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28), ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28));

		// Only a GradientDrawable supports setCornerRadius. A placeholder of any other type keeps
		// its own shape.
		if (placeholderDrawable instanceof GradientDrawable) {
			((GradientDrawable) placeholderDrawable).setCornerRadius(DisplayUtil.dpToPx(12));
		}
	}

	/**
	 * Opens the voice room page through the router, with the id added as the roomId query value.
	 * It does nothing when roomId is null or empty.
	 */
	public static void openVoiceRoom(FragmentActivity context, String roomId) {
		if (TextUtils.isEmpty(roomId)) return;
		String address = URIProtocol.VOICE_ROOM + "?roomId=" + roomId;

		WBRouter.navigate(context, address);
	}

	/**
	 * Takes the tag name and id from feedModel.tagList at pos, not from the topicModel argument. A
	 * null id or name becomes "" before the topic intent is built. getSensorsPosition then
	 * switches on source, so source must be set unless the feed is a group feed.
	 */
	private void onTagClick(FeedModel feedModel, View clickView, TopicModel topicModel, int pos) {
		if (clickLimiter.tryAcquire("clickTag")) {
			String name = feedModel.tagList.get(pos).name;
			String tagId = feedModel.tagList.get(pos).id;
			SensorsAnalyticsUitl.enterSquareTagModule(getContext(),"tag", "",tagId,name,null);
			getContext().startActivity(IntentManager.createTopicIntentWithModel(getContext(),
					tagId == null ? "" : tagId,
					name == null ? "" : name,
					feedModel.tagList.get(pos),
					getSensorsPosition(feedModel), getSourceName()));
		}
	}

	/**
	 * Hides the nearby-feeds button whatever the model holds.
	 */
	private void hideNearFeedButton(FeedModel feedModel) {
		mFeedNearFeedBt.setVisibility(GONE);
	}

	/**
	 * Finds the first "audio_<digits>" substring in sign and uses it as the key into
	 * feedData.audioMap. For example, the sign "x_audio_12_y" gives the key "audio_12". No
	 * audioMap, no match, a missing key or a null entry all end without playing.
	 */
	private void playAudioBySign(FeedModel feedData, String sign) {
		if (feedData.audioMap != null) {
			WBLogger.d(sign + "=====sign");
			// The pattern is compiled again on each call.
			final Pattern pattern = Pattern.compile("(audio)\\_(\\d+)");
			final Matcher matcher = pattern.matcher(sign);
			if (matcher.find()) {
				String group = matcher.group();
				WBLogger.d(group + "=======matcher===");
				if (feedData.audioMap.containsKey(group)) {
					FeedModel.AudioMap map = feedData.audioMap.get(group);
					if (map == null) return;
					playAudio(feedData, map.audioUrl, map.audioLength, map.userIcon, map.feedId);
				}
			}
		}
	}

	/**
	 * Picks one of three outcomes for the feed's jump button: an image button, a text button, or
	 * neither. It needs sceneParam with a non-empty unifiedJump, and an image URL takes priority
	 * over a title.
	 */
	private void bindSceneParam(final FeedModel feedModel) {
		FeedModel.SceneParam sceneParam = feedModel.sceneParam;
		if (sceneParam != null && !TextUtils.isEmpty(sceneParam.unifiedJump)) {
			//显示跳转按钮
			if (!TextUtils.isEmpty(feedModel.sceneParam.imageUrl)) {
				//显示图片，并隐藏文字
				((RequestBuilder) Glide.with(getContext())
						.asBitmap()
						.load(feedModel.sceneParam.imageUrl)
						.dontTransform()).into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						final int intrinsicWidth = resource.getWidth();
						final int intrinsicHeight = resource.getHeight();
						// The button height is fixed at 24 dp and the width follows the bitmap's
						// aspect ratio. At density 3, a 200x100 bitmap gives a 72 px height and 72
						// * 2 = 144 px width.
						final int pixels = DisplayUtil.dip2px(getContext(), 24);
						ViewGroup.LayoutParams param = mFeedCatFeedBt.getLayoutParams();
						param.width = (int) (pixels * ((float) intrinsicWidth / (float) intrinsicHeight));
						param.height = pixels;
						mFeedCatFeedBt.setLayoutParams(param);
						mFeedCatFeedBt.setImageBitmap(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
						// Glide calls this when the target is cleared. Putting the placeholder
						// (possibly null) back removes the view's reference to the recycled
						// bitmap.
						mFeedCatFeedBt.setImageDrawable(placeholder);
					}
				});

				mFeedCatFeedBt.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						SensorsAnalyticsUitl.clickPageButton(getContext(), "", "pet");
						WBRouter.navigate(getContext(), feedModel.sceneParam.unifiedJump);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});

				// The image button and the text button are never both visible. Showing one hides
				// the other.
				mFeedCatFeedBt.setVisibility(VISIBLE);
				mFeedJumpBt.setVisibility(GONE);
			} else if (!TextUtils.isEmpty(feedModel.sceneParam.title)) {
				//显示文字，并隐藏图片
				mFeedCatFeedBt.setVisibility(GONE);
				// Title branch: a text button that navigates to the same unifiedJump route as the
				// image button.
				mFeedJumpBt.setVisibility(VISIBLE);
				mFeedJumpText.setText(feedModel.sceneParam.title);

				mFeedJumpBt.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						WBRouter.navigate(getContext(), feedModel.sceneParam.unifiedJump);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			} else {
				mFeedJumpBt.setVisibility(GONE);
				mFeedCatFeedBt.setVisibility(GONE);
			}
		} else {
			mFeedJumpBt.setVisibility(GONE);
			mFeedCatFeedBt.setVisibility(GONE);
		}
	}

	/**
	 * Shows the floating player first. Playback with scene 1 starts only from its onSuccess
	 * callback, and a failure is ignored. The floating view gets likeFlag == 1 as its liked state,
	 * along with the avatar URL.
	 */
	private void playAudio(final FeedModel feedModel, final String audioUrl, final int audioLength, final String avatarUrl, final String currPlayingFeedIdInit) {
		FeedFloatManager.getInstance().showFloatViewSimple(WBContext.getAppContext(), getContext(), avatarUrl, feedModel.likeFlag == 1, new FeedFloatManager.StartServiceListener() {
			@Override
			public void onSuccess() {
				FeedDataAndPlayerManager.getInstance()
						.setScene(1)
						.playExternal(feedModel, audioUrl, audioLength, currPlayingFeedIdInit);
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * Builds a confirm dialog from the author name and priceInfo.flower, and returns at once when
	 * priceInfo is null. Accepting either sends a room-style friend request or reports analytics
	 * and calls addFriend, depending on the stored ugcAction.
	 */
	public void showAddFriendDialog(final PriceInfo priceInfo, final FeedModel feedModel) {
		if (priceInfo == null) {
			return;
		}
		String message = getResources().getString(R.string.add_friend_tip, feedModel.username, priceInfo.flower);
		SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getContext(),
				getResources().getString(R.string.str_tips), message);
		simpleAlertDialog.setAcceptButtonClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				int ugcAction = UserInfoSPManager.getInstance().getUgcAction();
				// The position starts as "feedDetail" or "square". With ugcAction 1 outside feed
				// detail, placeOfFeed "3" maps to "topic", "1" maps to "feed", and any other
				// number keeps "square".
				String paramPosition = isFeedDetail ? "feedDetail" : "square";
				if (ugcAction == 1) {
					if (isFeedDetail) {
						paramPosition = "feedDetail";
					} else if (Integer.parseInt(placeOfFeed) == 3) {
						paramPosition = "topic";
					} else if (Integer.parseInt(placeOfFeed) == 1) {
						paramPosition = "feed";
					} else {
						Integer.parseInt(placeOfFeed);
					}
					FriendService.getInstance().requestAddFriendFromRoom(feedModel.uid, paramPosition, "home", "", "0", 0, 0, 0, AddFriendWithBlackNameUtils.createErrorCallback(getContext(), feedModel.uid));
				} else {
					SensorsAnalyticsUitl.addFriend(getContext(), isFeedDetail ? "feeds" : paramPosition, feedModel.uid, "0", isFeedDetail ? "feeds_detail" : "square_main");
					FriendService.getInstance().addFriend(feedModel.uid);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		// The dialog is shown only when the context is an Activity that is not finishing, so no
		// window is opened for a closing screen.
		if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
			simpleAlertDialog.show();
		}
	}

	/**
	 * Maps source to the short name passed to topic pages and the text-card route. For example,
	 * "tag_new" and "tag_recommend" give "tag", the three profile sources give "profile", and
	 * unknown values give "".
	 */
	protected String getSourceName() {
		// This guard is needed because a Java switch on a null String throws NullPointerException.
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		switch (source) {
			case MOMENT_SOURCE:
				return "moment";
			case "tag_new":
			case "tag_recommend":
				return "tag";
			case SQUARE_SOURCE:
				return SQUARE_SOURCE;
			case "self_profile":
			case "other_profile":
			case "friend_profile":
				return "profile";
			default:
				return "";
		}

	}

	/**
	 * Null before the first bind or after assignFeedData(null).
	 */
	@Nullable
	public FeedModel getFeedData() {
		return feedData;
	}

	/**
	 * Replaces the model without touching any view. Afterwards getFeedData can return a feed
	 * different from the one shown, and checkVoiceRoom replies for the shown feed no longer match.
	 */
	public void assignFeedData(FeedModel feedData) {
		this.feedData = feedData;
	}

	public ImageView getImageIv() {
		return imageIv;
	}

	public int getSendRoseType() {
		return this.sendRoseType;
	}


	/**
	 * Returns the analytics position for the feed. Group feeds always give "contents_of_interest",
	 * and other feeds map from source, for example "nearby" gives "nearby_feeds". There is no null
	 * guard here, so a null source throws when a non-group feed reaches the switch.
	 */
	protected String getSensorsPosition(FeedModel feedModel) {
		if (feedModel.isGroupFeed) {
			return "contents_of_interest";
		}
		switch (source) {
			case "tag_new":
				return "tag_new";
			case MOMENT_SOURCE:
				return "moment_feed";
			case "nearby":
				return "nearby_feeds";
			case "tag_recommend":
				return "tag_recommend";
			case SQUARE_SOURCE:
				return "square_feed";
			case "self_profile":
				return "self_profile";
			case "other_profile":
				return "other_profile";
			case "tag_followed":
				return "tag_followed";
			case "friend_profile":
				return "friend_profile";
			default:
				return "";
		}
	}

	/**
	 * Loads the user's info for the platform. On success the isLocalFriend flag is read into a
	 * local value, and no view changes. On failure or an exception, a fixed error toast is shown.
	 */
	public void checkFriend(String uid) {

		FeedApiServiceProvider.createService().getUserInfo(uid, ConfigConstant.PLATFORM_NAME)
				.compose(RxUtil.ioToMainTransformer())
				.subscribe(new V2ApiResultCallBack<UserInfo>() {
					@Override
					protected void onSuccess(UserInfo userInfo, String msg) {
						boolean isFriend = userInfo.isLocalFriend;

					}

					@Override
					protected void onException(Throwable e) {
						ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1656));
					}

					@Override
					protected void onFail(int errorCode, String twoBtnStr, UserInfo userInfo) {
						ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1656));
					}
				});
	}

	/**
	 * Typed as FeedLayout's listener interface, not as the OnActionListener declared at the end of
	 * this class.
	 */
	private FeedLayout.OnActionListener actionListener;

	public void setOnActionListener(FeedLayout.OnActionListener listener) {
		this.actionListener = listener;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Binds a whole feed in order: caption text, tags, jump buttons, the type-specific section,
	 * the paint play button, then video or single image, the image grid, and the voice-room and
	 * voice-card listeners. Everything runs inside one try block. A failure part way, or the early
	 * return for a badge feed without medal info, leaves every later step undone for this bind.
	 */
	public void setFeedData(final FeedModel feedModel) {
		try {
			this.feedData = feedModel;
			this.feedType = feedModel.feedType;
			int screenHeight = DisplayUtil.getScreenHeight(getContext());
			int screenWidth = DisplayUtil.getScreenWidth(getContext());
			final String deleteStr;
			// The label is "delete" when the feed author is the signed-in user and "report"
			// otherwise.
			if (TextUtils.equals(feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
				deleteStr = getContext().getString(R.string.delete);
			} else {
				deleteStr = getContext().getString(R.string.report);
			}
			contentTv.setVisibility(View.VISIBLE);
			// The author is added as the first mention so that the "@name" prefix of the caption
			// becomes clickable, like the other mentions.
			List<FeedModel.AtInfo> atInfos = new ArrayList<>();
			FeedModel.AtInfo info = new FeedModel.AtInfo();
			info.uid = feedModel.uid;
			info.userName = "@" + feedModel.username;
			atInfos.add(info);
			String content = "";
			// A null username or content is shown as empty text.
			content = "@" + (feedModel.username == null ? "" : feedModel.username) + ": " + (feedModel.getContent() == null ? "" : feedModel.getContent());
			if (feedModel.atInfosList != null && feedModel.atInfosList.size() > 0) {
				atInfos.addAll(feedModel.atInfosList);
			}
			// The key passed along is source, a fixed tag and the username joined together.
			CharSequence chars = TextViewUtils.buildClickableText(content, atInfos, getContext(), source + "feed_forward_source" + feedModel.username);
			contentTv.setText(chars);
			// The shared movement method sends taps that miss every link span up to the parent
			// view, so plain caption text still opens the card.
			contentTv.setMovementMethod(LocalLinkMovementMethod.getInstance());
			// Taps on the inner root layout are forwarded to this view's own performClick, so the
			// host's click listener on ForwardFeedLayout gets them.
			rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					performClick();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			setTagsView(feedModel);

			hideNearFeedButton(feedModel);
			bindSceneParam(feedModel);
			// Hidden by default on every bind. Only a live result from checkVoiceRoom shows it
			// again, which happens for voice feeds with sceneType 2.
			feedVoiceRoomArea.setVisibility(GONE);

			// The switch chooses the visible section. The single-image and video handling that
			// follows runs for every type, so the switch alone does not settle the final
			// visibility of imageIv and photoRoot.
			switch (feedModel.getFeedType()) {
				// These five types share the plain content section. Their picture or video is set
				// up after the switch. The topic name is written only when present, so otherwise
				// the text from an earlier bind remains.
				case STATE:
				case IMAGE:
				case PAINT:
				case NEW_PAINT:
				case VIDEO:
					badge.setVisibility(GONE);
					referenceLayout.setVisibility(GONE);
					contentLayout.setVisibility(VISIBLE);
					lotteryLayout.setVisibility(GONE);
					nineGridImageView.setVisibility(GONE);
					mFeedVoice.setVisibility(GONE);
					feedVoiceCard.setVisibility(GONE);
					if (feedModel.topicInfo != null && !TextUtils.isEmpty(feedModel.topicInfo.topicName)) {
						topicNameTv.setText(feedModel.topicInfo.topicName);
					}
					break;
				// Web feeds show a reference card with title, description and icon, and hide the
				// content section.
				case WEB:
					badge.setVisibility(GONE);
					referenceLayout.setVisibility(VISIBLE);
					contentLayout.setVisibility(GONE);
					lotteryLayout.setVisibility(GONE);
					refTitleTv.setText(feedModel.title);
					refSubtitleTv.setText(feedModel.desc);

					((RequestBuilder) Glide.with(getContext())
							.load(feedModel.icon)
							.placeholder(BaseApplication.DEFAULT_PLACEHOLDER)).into(refImageIv);

					// A tap records analytics first. It then navigates to optInfo.unifyJump when
					// that is non-empty, and otherwise posts an OfficePushActionEvent with
					// optInfo.opt on RxBus. Nothing else happens when optInfo is null.
					referenceLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							SensorsAnalyticsUitl.feedClick(getContext(), feedModel.id, feedModel.feedType, "skip", feedModel.uid, feedModel.topicId);
							if (feedModel != null && feedModel.optInfo != null && !TextUtils.isEmpty(feedModel.optInfo.unifyJump)) {
								WBRouter.navigateVia(getContext(), feedModel.optInfo.unifyJump, CoreRouterImpl.getInstance());
							} else if (feedModel.optInfo != null) {
								RxBus.get().post(new OfficePushActionEvent(feedModel.optInfo,
										feedModel.optInfo.opt));
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					break;
				// Lottery feeds show the lottery card with its content, author name, closed icon,
				// topic image and circular avatar.
				case LOTTERY:
					badge.setVisibility(GONE);
					referenceLayout.setVisibility(GONE);
					contentLayout.setVisibility(GONE);
					lotteryLayout.setVisibility(View.VISIBLE);
					lotteryContentTv.setText(feedModel.lottery.content);
					// The description is cut before the first occurrence of a marker string from
					// resources. For example, "ABC" + marker + "DEF" gives "ABC". An empty
					// description, or one without the marker, gives empty text.
					String end = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1658);
					String str = "";
					if (!TextUtils.isEmpty(feedModel.lottery.desc) && feedModel.lottery.desc.contains(end)) {
						int endIndex = feedModel.lottery.desc.indexOf(end);
						str = feedModel.lottery.desc.substring(0, endIndex);
					}
					lotteryDescTv.setText(str);
					userName.setText(feedModel.username);
					if (feedModel.lottery.isClosed()) {
						lotteryCloseIcon.setVisibility(VISIBLE);
					} else {
						lotteryCloseIcon.setVisibility(GONE);
					}
					ImageLoaderUtils.loadUrl(getContext(), feedModel.lottery.topic_url, imageCaicai);
					ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(), feedModel.lottery.iconImg, caicaiUserIcon);
					lotteryLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View view) {
							// Opens the lottery detail route with lotteryId and the URL-encoded
							// topic image URL as query values.
							WBRouter.navigate(getContext(), URIProtocol.LOTTERY_DETAIL + "?lotteryId=" + feedModel.lottery.lotteryId + "&lotterImageStr=" + Uri.encode(feedModel.lottery.topic_url));
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
					// A finished value of exactly "0" shows the not-open flag, and any other value
					// shows the finished flag. A null finished throws and is caught by the outer
					// try.
					if (feedModel.lottery.finished.equals("0")) {
						caicaiFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.m_feed_caicai_flag_no_open));
					} else {
						caicaiFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.m_feed_caicai_finished_flag));
					}
					break;
				// Badge feeds show the medal card and hide the other sections.
				case BADGE:
					badge.setVisibility(VISIBLE);
					referenceLayout.setVisibility(GONE);
					contentLayout.setVisibility(GONE);
					lotteryLayout.setVisibility(GONE);
					final FeedModel.MedalInfo medalInfo = feedModel.medalInfo;
					// With no medal info the whole bind stops here. The image, grid and voice
					// listeners below are not set up for this feed.
					if (medalInfo == null) {
						return;
					}
					badge.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "feed_badge", null);
							WBRouter.navigate(getContext(), URIProtocol.FEED_MEDAL + "?uid=" + feedModel.uid);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});

					if (!TextUtils.isEmpty(medalInfo.getMedalIcon())) {
						Glide.with(getContext()).load(medalInfo.getMedalIcon()).into(headerIcon);
					}
					// The medal name is trimmed before display.
					achievement.setText(medalInfo.getMedalName().trim());

					// The typeface is read from assets on every badge bind.
					Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINNextW1G-BoldItalic.ttf");
					achievementNum.setTypeface(typeface);
					// A count of 1 or less hides the counter. A count of 3 shows "x3".
					if (medalInfo.getCount() <= 1) {
						achievementNum.setVisibility(GONE);
					} else {
						achievementNum.setVisibility(VISIBLE);
						achievementNum.setText("x" + medalInfo.getCount());
					}
					friend.setText(medalInfo.getDesc());
					// The points line is a prefix string from resources followed by the medal's
					// point value.
					achievementValue.setText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1659) + medalInfo.getPoint());
					break;
				// Voice feeds show the content section with the voice view and hide photoRoot and
				// the grid. A sceneType of 2 starts the live-room check, and a sceneType of 1
				// shows the text-card button.
				case VOICE:
					badge.setVisibility(GONE);
					referenceLayout.setVisibility(GONE);
					contentLayout.setVisibility(VISIBLE);
					lotteryLayout.setVisibility(GONE);
					photoRoot.setVisibility(GONE);
					nineGridImageView.setVisibility(GONE);
					if (feedModel.topicInfo != null && !TextUtils.isEmpty(feedModel.topicInfo.topicName)) {
						topicNameTv.setText(feedModel.topicInfo.topicName);
					}

					if (feedModel.sceneType == 2) {
						checkVoiceRoom(feedModel);
					} else if (feedModel.sceneType == 1) {
						// The card button shows for every source except "card", including a null
						// or empty source. The card name is also passed to the voice view as its
						// lyric text.
						if (TextUtils.isEmpty(source) || !TextUtils.equals(source, "card")) {
							feedVoiceCard.setVisibility(VISIBLE);
						} else {
							feedVoiceCard.setVisibility(GONE);
						}

						mFeedVoice.setLrc(feedModel.getSafeSceneParamCardName());

					}

					// Without audio data the voice view is hidden. Its click and play-state
					// listeners are still replaced below.
					if (feedModel.audio != null) {
						mFeedVoice.setVisibility(VISIBLE);
						mFeedVoice.setData(feedModel, 0);
					} else {
						mFeedVoice.setVisibility(GONE);
					}
					mFeedVoice.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							mFeedVoice.togglePlay(0);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					// Mirrors the player's state into feedModel.audio.isPlay: 1 while playing, 0
					// after it stops.
					mFeedVoice.setFeedVoicePlayStatusListener(new FeedVoiceView.FeedVoicePlayStatusListener() {
						@Override
						public void onPlayStarted(int entryFrom) {
							feedModel.audio.isPlay = 1;
						}

						@Override
						public void onPlayStopped(int entryFrom) {
							feedModel.audio.isPlay = 0;
						}
					});
					break;
				// Multi-image feeds show the grid and hide the single image and voice views. The
				// single-image block below still runs and shows photoRoot again, unless imageInfo
				// has no large URL, in which case it hides it.
				case MULTIIMAGE:
					badge.setVisibility(GONE);
					referenceLayout.setVisibility(GONE);
					contentLayout.setVisibility(VISIBLE);
					lotteryLayout.setVisibility(GONE);
					if (feedModel.topicInfo != null && !TextUtils.isEmpty(feedModel.topicInfo.topicName)) {
						topicNameTv.setText(feedModel.topicInfo.topicName);
					}

					imageIv.setVisibility(GONE);
					photoRoot.setVisibility(GONE);
					mFeedVoice.setVisibility(GONE);
					nineGridImageView.setVisibility(VISIBLE);
					feedVoiceCard.setVisibility(GONE);
					break;
				// Other types leave section visibility as the previous bind set it.
				default:
					break;
			}

			// Paint feeds get a play button and an author line. The author text is written only
			// when the paint has a username.
			if (feedModel.getFeedType() == FeedModelShare.FEEDTYPE.PAINT || feedModel.getFeedType() == FeedModelShare.FEEDTYPE.NEW_PAINT) {
				playBeldaviaImage.setVisibility(VISIBLE);
				authorText.setVisibility(VISIBLE);

				if (feedModel.paintInfo != null && !TextUtils.isEmpty(feedModel.paintInfo.username)) {
					authorText.setText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1660) + feedModel.paintInfo.username);
				}

				// throttleFirst passes the first tap and drops further taps for 2.5 seconds. Each
				// bind subscribes again to clicks on the same button.
				RxView.clicks(playBeldaviaImage).throttleFirst(2500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						if (feedModel.paintInfo != null && !TextUtils.isEmpty(feedModel.paintInfo.paintId)) {
							// A loading dialog is shown for 1000 when the context is a
							// BaseActivity, and then the paint player route opens with the paint
							// id, the feed, timestamp, density and paint type. A paint without an
							// id shows a toast instead.
							if ((getContext() instanceof BaseActivity)) {
								((BaseActivity) getContext()).showLoadingDialog(1000);
							}
							SensorsAnalyticsUitl.feedClick(getContext(), feedModel.id, feedModel.feedType, "play", feedModel.uid, feedModel.topicId);

							Bundle bundle = new Bundle();
							bundle.putString("paint_id", feedModel.paintInfo.paintId);
							bundle.putSerializable("feed", feedModel);
							bundle.putString("timestamp", WBContext.getInstance().getTimestamp());
							bundle.putFloat("density", UserInfoSPManager.sScale);
							// paint_type is 1 for NEW_PAINT and 0 for PAINT.
							bundle.putInt("paint_type", feedModel.getFeedType() == FeedModelShare.FEEDTYPE.NEW_PAINT ? 1 : 0);

							ARouter.getInstance().build("/play/paint").with(bundle).navigation();

						} else {
							ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1661));
						}
					}
				});

			} else {
				playBeldaviaImage.setVisibility(GONE);
				authorText.setVisibility(GONE);
			}

			// The video play icon is hidden by default and shown only for a video feed that has
			// video info.
			feedVideoPlay.setVisibility(GONE);
			if (feedModel.getFeedType() == FeedModelShare.FEEDTYPE.VIDEO) {
				if (feedModel.videoInfo != null) {
					// Both URLs are checked before any view changes. If a check throws, the outer
					// catch ends the bind here.
					Preconditions.checkNotNull(feedModel.videoInfo.videoImageUrl);
					Preconditions.checkNotNull(feedModel.videoInfo.videoPlayUrl);
					imageIv.setVisibility(VISIBLE);
					photoRoot.setVisibility(GONE);
					feedVideoPlay.setVisibility(VISIBLE);
					((RequestBuilder) ((RequestBuilder) Glide.with(getContext())
							.asBitmap()
							.load(feedModel.videoInfo.videoImageUrl)
							.diskCacheStrategy(DiskCacheStrategy.DATA))
							.placeholder(R.drawable.m_feed_defalut_img_placeholder))
							.into(new BitmapImageViewTarget(imageIv));
					imageIv.setOnClickListener(new OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(final View v) {
							// Opens the video player route with the play URL encoded as the
							// videoUrl query value.
							WBRouter.navigate(getContext(), URIProtocol.VIDEO_PLAY + "?videoUrl=" + Uri.encode(feedModel.videoInfo.videoPlayUrl));
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				} else {
					imageIv.setVisibility(GONE);
					feedVideoPlay.setVisibility(GONE);
				}
			} else {
				// Every non-video type takes this path and shows photoRoot. The image view inside
				// it is rebuilt only when the model has a large image URL.
				imageIv.setVisibility(GONE);
				photoRoot.setVisibility(VISIBLE);

				ImageModel singleImage = feedModel.imageInfo;

				if (singleImage != null && singleImage.iconImgLarge != null) {
					// Reads imageAttrTap from the stored square config JSON. A missing key or a
					// parse error leaves 0, which selects the plain square layout further down.
					int showImgAttr = 0;
					try {
						String squareConfig = UserInfoSPManager.getInstance().getSquareConfig();
						JSONObject object = new JSONObject(squareConfig);
						showImgAttr = object.optInt("imageAttrTap");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The sized layout is used only when the config flag is 1 and the feed is not
					// a paint.
					if (1 == showImgAttr &&
							feedModel.getFeedType() != FeedModelShare.FEEDTYPE.PAINT && feedModel.getFeedType() != FeedModelShare.FEEDTYPE.NEW_PAINT) {
						// Known dimensions let buildPhotoInfo size the view before loading. It
						// also supplies the URL to load and whether to show a long-image tag.
						if (singleImage.width > 0 && singleImage.height > 0) {
							// Removes the views from the previous bind. Without this, image views
							// and tags would pile up in photoRoot.
							photoRoot.removeAllViews();

							PhotoInfoModel photoInfoModel = ScreenUtils.buildPhotoInfo(true, getContext(), singleImage.iconImgLarge, singleImage.width, singleImage.height);
							final int viewHeight = photoInfoModel.viewHeight;
							final int viewWidth = photoInfoModel.viewWidth;
							final String originalPhotoUrl = photoInfoModel.photoUrl;

							final ImageView imageView = new ImageView(getContext());

							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.width = viewWidth;
							params.height = viewHeight;
							photoRoot.addView(imageView, params);

							// The long-image tag is a 32x18 dp white label placed at the
							// bottom-right with a 4 dp end margin.
							if (photoInfoModel.isShowLong) {
								TextView tvTag = new TextView(getContext());
								tvTag.setText(R.string.m_biz_feed_str_auto_1647);
								tvTag.setTextSize(10);
								tvTag.setTextColor(Color.WHITE);
								tvTag.setBackgroundResource(R.drawable.m_photo_type_tag_bg);
								tvTag.setGravity(Gravity.CENTER);

								LayoutParams tagLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								tagLP.setMarginEnd(ScreenUtils.dpToPx(getContext(), 4));
								tagLP.width = ScreenUtils.dpToPx(getContext(), 32);
								tagLP.height = ScreenUtils.dpToPx(getContext(), 18);
								tagLP.gravity = Gravity.RIGHT | Gravity.BOTTOM;
								photoRoot.addView(tvTag, tagLP);
							}

							// The progress bar is handed to LoadImageProgressTarget, and the
							// failure callback hides it.
							progressBar.setVisibility(View.VISIBLE);

							ProgressTarget target = new LoadImageProgressTarget<>(new BitmapImageViewTarget(imageView) {
								@Override
								public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									try {
										// The image counts as long when either side times 3
										// exceeds the GL maximum texture size, or its height
										// scaled to screen width reaches 1.5 screen heights. On a
										// 1080x2340 screen, a 1000x4000 bitmap gives
										// 1080/1000*4000 = 4320, which is at least 3510. Long
										// images are drawn with FIT_START on a software layer
										// instead of a hardware texture.
										int maxBitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? GLESTextureUtil.getMaxTextureSize() : GLESTextureUtil.getMaxTextureSizeCompat();
										if (maxBitmap < resource.getHeight() * 3
												|| maxBitmap < resource.getWidth() * 3
												|| (screenWidth / (float) resource.getWidth()) * resource.getHeight() >= screenHeight * 1.5) {
											imageView.setScaleType(ImageView.ScaleType.FIT_START);
											imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
											isLongImage = true;
										} else {
											imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
											imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
											isLongImage = false;
										}
									} catch (Exception e) {
										CrashLogUtil.recordException(e);
										e.printStackTrace();
									}

									// The scale type and layer are chosen before the bitmap is
									// set. The decoded size is then stored so the click handler
									// can tell a finished load from a pending one.
									super.onResourceReady(resource, transition);
									singleImage.imgHeight = resource.getHeight();
									singleImage.imgWidth = resource.getWidth();
								}

								@Override
								public void onLoadFailed(@Nullable Drawable errorDrawable) {
									super.onLoadFailed(errorDrawable);
									// After a failure, imgHeight stays unset, so a tap shows the
									// not-loaded toast instead of opening a preview.
									progressBar.setVisibility(GONE);
								}
							}, progressBar);
							// The progress target follows the large URL, while Glide loads the URL
							// from buildPhotoInfo at the view's size with 12 dp rounded corners.
							target.setModel(singleImage.iconImgLarge);
							((RequestBuilder) Glide.with(getContext())
									.asBitmap()
									.override(params.width, params.height)
									.load(originalPhotoUrl)
									.diskCacheStrategy(DiskCacheStrategy.DATA)
									.placeholder(placeholderDrawable)
									.transform(new RoundedCornersTransformation(DisplayUtil.dpToPx(12), 0)))
									.into(target);
							final int finalScreenHeight = screenHeight;
							final int finalScreenWidth = screenWidth;
							RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
								@Override
								public void call(Void aVoid) {
									// A tap before any decoded height is recorded only shows a
									// toast.
									if (singleImage == null) return;

									if (singleImage.imgHeight <= 0) {
										ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
										return;
									}
									// The first ratio is computed in float, and the 2:1 test is an
									// integer division. With a 1080 px screen, 500x2000 gives
									// 1080/500*2000=4320, and 2000/500=4 passes the 2:1 test.
									// Width is above zero because of the check before this branch.
									boolean showBigView = finalScreenWidth / (float) singleImage.width * singleImage.height >= finalScreenHeight * 1.5
											|| (finalScreenWidth > singleImage.width && (singleImage.height / singleImage.width) >= 2)
											|| (singleImage.height > finalScreenHeight && singleImage.width <= finalScreenWidth);
									// On screens 720 px wide or less, a second test also uses
									// integer division and drops the "narrower than the screen"
									// condition. On a 720x1280 screen, a 1600x3200 image passes
									// through 3200/1600 = 2. On a 1440x3120 screen, all three
									// float-based tests fail for the same image.
									showBigView = finalScreenWidth <= 720
											&& ((finalScreenWidth / singleImage.width * singleImage.height >= finalScreenHeight * 1.5)
											|| ((singleImage.height / singleImage.width) >= 2)
											|| (singleImage.height > finalScreenHeight && singleImage.width <= finalScreenWidth)
									) || showBigView;
									// The preview gets a single-item list. iconImg is overwritten
									// on the shared model with the URL that was displayed.
									ArrayList<ImageModel> previewImages = new ArrayList<>();
									singleImage.iconImg = originalPhotoUrl;
									previewImages.add(singleImage);
									// The context must be an Activity here, or the cast throws
									// when the image is tapped.
									WBPreviewBuilder.withActivity((Activity) getContext())
											.setFeedBigImage(showBigView)
											.setPosition(0)
											.setImageListWithRects(previewImages, null, 0, imageView)
											.setDrag(true)
											.setSingleFling(true)
											.setIndicatorShown(false)
											.setBigImage(isLongImage)
											.setFrom("feed")
											.start();
								}
							});
						} else {
							// Dimensions are unknown, so a square placeholder view is added first
							// and resized once the bitmap arrives.
							photoRoot.removeAllViews();
							final ImageView imageView = new ImageView(getContext());
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// 尺寸未知时先按正方形占位，加载完成后按图片比例调整
							params.height = params.width = getContext().getResources().getDisplayMetrics().densityDpi / 160 * 100;
							photoRoot.addView(imageView, params);
							progressBar.setVisibility(View.VISIBLE);

							ProgressTarget target = new LoadImageProgressTarget<>(new BitmapImageViewTarget(imageView) {
								@Override
								public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									int bitmapHeight = resource.getHeight();
									int bitmapWidth = resource.getWidth();
									try {
										int maxBitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? GLESTextureUtil.getMaxTextureSize() : GLESTextureUtil.getMaxTextureSizeCompat();
										if (maxBitmap < bitmapHeight * 3
												|| maxBitmap < bitmapWidth * 3
												|| (screenWidth / (float) bitmapWidth) * bitmapHeight >= screenHeight * 1.5) {
											imageView.setScaleType(ImageView.ScaleType.FIT_START);
											imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
											isLongImage = true;
										} else {
											imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
											imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
											isLongImage = false;
										}
									} catch (Exception e) {
										CrashLogUtil.recordException(e);
										e.printStackTrace();
									}

									// The short side keeps the placeholder size and the long side
									// follows the bitmap ratio. From a 300x300 start, an 800x400
									// bitmap gives width 600, and a 400x800 bitmap gives height
									// 600. The params object is the one attached to imageView, so
									// the new size applies when that view is next laid out.
									int imageHeight = params.height;
									int imageWidth = params.width;
									if (bitmapHeight < bitmapWidth) {
										params.width = (int) (imageHeight * (bitmapWidth * 1.0f / bitmapHeight));
									} else {
										params.height = (int) (imageWidth * (bitmapHeight * 1.0f / bitmapWidth));
									}

									super.onResourceReady(resource, transition);
									singleImage.imgHeight = bitmapHeight;
									singleImage.imgWidth = bitmapWidth;
								}

								@Override
								public void onLoadFailed(@Nullable Drawable errorDrawable) {
									super.onLoadFailed(errorDrawable);
									progressBar.setVisibility(GONE);
								}
							}, progressBar);
							target.setModel(singleImage.iconImgLarge);
							((RequestBuilder) Glide.with(getContext())
									.asBitmap()
									.override(params.width, params.height)
									.load(singleImage.iconImgLarge)
									.diskCacheStrategy(DiskCacheStrategy.DATA)
									.placeholder(placeholderDrawable)
									.transform(new RoundedCornersTransformation(DisplayUtil.dpToPx(12), 0)))
									.into(target);
							final int finalScreenHeight = screenHeight;
							final int finalScreenWidth = screenWidth;
							RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
								@Override
								public void call(Void aVoid) {
									if (singleImage == null) return;

									if (singleImage.imgHeight <= 0) {
										ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
										return;
									}
									// The decoded size is copied into width and height on the
									// model. A later bind of the same model then passes the width
									// and height check and takes the sized layout instead.
									singleImage.width = singleImage.imgWidth;
									singleImage.height = singleImage.imgHeight;
									boolean showBigView = finalScreenWidth / (float) singleImage.width * singleImage.height >= finalScreenHeight * 1.5
											|| (finalScreenWidth > singleImage.width && (singleImage.height / singleImage.width) >= 2)
											|| (singleImage.height > finalScreenHeight && singleImage.width <= finalScreenWidth);
									showBigView = finalScreenWidth <= 720
											&& ((finalScreenWidth / singleImage.width * singleImage.height >= finalScreenHeight * 1.5)
											|| ((singleImage.height / singleImage.width) >= 2)
											|| (singleImage.height > finalScreenHeight && singleImage.width <= finalScreenWidth)
									) || showBigView;
									ArrayList<ImageModel> previewImages = new ArrayList<>();
									singleImage.iconImg = singleImage.iconImgLarge;
									previewImages.add(singleImage);
									WBPreviewBuilder.withActivity((Activity) getContext())
											.setPosition(0)
											.setFeedBigImage(showBigView)
											.setImageListWithRects(previewImages, null, 0, imageView)
											.setDrag(true)
											.setSingleFling(true)
											.setIndicatorShown(false)
											.setBigImage(isLongImage)
											.setFrom("feed")
											.start();
								}
							});
						}
					} else {
						// With the config flag off, or for paint feeds, the image view is a fixed
						// square of screen width minus 28 dp, the same size initView gives
						// imageIv.
						photoRoot.removeAllViews();
						final ImageView imageView = new ImageView(getContext());
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

						params.width = ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28);
						params.height = ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28);

						photoRoot.addView(imageView, params);
						progressBar.setVisibility(View.VISIBLE);

						ProgressTarget target = new LoadImageProgressTarget<>(new BitmapImageViewTarget(imageView) {
							@Override
							public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								try {
									int maxBitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? GLESTextureUtil.getMaxTextureSize() : GLESTextureUtil.getMaxTextureSizeCompat();
									if (maxBitmap < resource.getHeight() * 3
											|| maxBitmap < resource.getWidth() * 3
											|| (screenWidth / (float) resource.getWidth()) * resource.getHeight() >= screenHeight * 1.5) {
										imageView.setScaleType(ImageView.ScaleType.FIT_START);
										imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
										isLongImage = true;
									} else {
										imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
										imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
										isLongImage = false;
									}
								} catch (Exception e) {
									CrashLogUtil.recordException(e);
									e.printStackTrace();
								}

								super.onResourceReady(resource, transition);
								singleImage.imgHeight = resource.getHeight();
								singleImage.imgWidth = resource.getWidth();
							}

							@Override
							public void onLoadFailed(@Nullable Drawable errorDrawable) {
								super.onLoadFailed(errorDrawable);
								progressBar.setVisibility(GONE);
							}
						}, progressBar);

						target.setModel(singleImage.iconImgLarge);
						((RequestBuilder) Glide.with(getContext())
								.asBitmap()
								.override(params.width, params.height)
								.load(singleImage.iconImgLarge)
								.diskCacheStrategy(DiskCacheStrategy.DATA)
								.placeholder(placeholderDrawable)
								.transform(new RoundedCornersTransformation(DisplayUtil.dpToPx(12), 0)))
								.into(target);
						final int finalScreenHeight = screenHeight;
						final int finalScreenWidth = screenWidth;
						RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
							@Override
							public void call(Void aVoid) {
								if (singleImage == null) return;

								if (singleImage.imgHeight <= 0) {
									ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
									return;
								}
								// Copies the decoded size into the model, as the unknown-size
								// branch does, before the same big-view tests run.
								singleImage.width = singleImage.imgWidth;
								singleImage.height = singleImage.imgHeight;
								boolean showBigView = finalScreenWidth / (float) singleImage.width * singleImage.height >= finalScreenHeight * 1.5
										|| (finalScreenWidth > singleImage.width && (singleImage.height / singleImage.width) >= 2)
										|| (singleImage.height > finalScreenHeight && singleImage.width <= finalScreenWidth);
								showBigView = finalScreenWidth <= 720
										&& ((finalScreenWidth / singleImage.width * singleImage.height >= finalScreenHeight * 1.5)
										|| ((singleImage.height / singleImage.width) >= 2)
										|| (singleImage.height > finalScreenHeight && singleImage.width <= finalScreenWidth)
								) || showBigView;
								ArrayList<ImageModel> previewImages = new ArrayList<>();
								singleImage.iconImg = singleImage.iconImgLarge;
								previewImages.add(singleImage);
								WBPreviewBuilder.withActivity((Activity) getContext())
										.setFeedBigImage(showBigView)
										.setPosition(0)
										.setImageListWithRects(previewImages, null, 0, imageView)
										.setDrag(true)
										.setSingleFling(true)
										.setIndicatorShown(false)
										.setBigImage(isLongImage)
										.setFrom("feed")
										.start();
							}
						});
					}
				} else {
					// With no large image URL, the single image, its progress bar and photoRoot
					// are all hidden.
					imageIv.setVisibility(GONE);
					progressBar.setVisibility(GONE);
					photoRoot.setVisibility(GONE);
				}
			}
			// Images in the model's image list fill the grid. Without them, the grid is emptied
			// and hidden, but only if an adapter was created by an earlier bind.
			MultiImage multiImageInfo = feedModel.multiImage;
			if (multiImageInfo != null && multiImageInfo.imageList != null && multiImageInfo.imageList.size() > 0) {
				// The adapter is created once per instance and attached once, then only its data
				// changes on later binds.
				if (nineGridImageView.getAdapter() == null) {
					if (imageAdapter == null) {
						imageAdapter = new FeedImageItemAdapter(getContext());
					}
					nineGridImageView.setAdapter(imageAdapter);
					nineGridImageView.setHasFixedSize(true);
					nineGridImageView.setFocusable(false);
				}
				int spanCount;
				// Two or four images use two columns; any other count uses three.
				if (multiImageInfo.imageList.size() == 2 || multiImageInfo.imageList.size() == 4) {
					// 两列显示
					spanCount = 2;

					if (gridInset != null) {
						nineGridImageView.removeItemDecoration(gridInset);
					}

					// The end margin squeezes the two-column grid to about the width of two of the
					// three-column cells. On a 1080 px screen at density 3: 1080 - 24 - 84 = 972,
					// so the margin is 972/3 + 12 = 336 px.
					int imageHeight = (getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getContext(), 4) * 2 - DensityUtil.dip2px(getContext(), 28));

					FrameLayout.LayoutParams nineGridLayoutParams = (FrameLayout.LayoutParams) nineGridImageView.getLayoutParams();
					nineGridLayoutParams.setMarginEnd((imageHeight / 3) + DensityUtil.dip2px(getContext(), 4));
					nineGridImageView.setLayoutParams(nineGridLayoutParams);

					gridInset = new MediaGridInset(spanCount, DisplayUtil.dip2px(getContext(), 4), false);
					// A new GridLayoutManager is set on every bind, even when the column count did
					// not change.
					nineGridImageView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
					nineGridImageView.addItemDecoration(gridInset);
				} else {
					// 三列
					spanCount = 3;

					if (gridInset != null) {
						nineGridImageView.removeItemDecoration(gridInset);
					}

					FrameLayout.LayoutParams nineGridLayoutParams = (FrameLayout.LayoutParams) nineGridImageView.getLayoutParams();
					nineGridLayoutParams.setMarginEnd(0);
					nineGridImageView.setLayoutParams(nineGridLayoutParams);

					gridInset = new MediaGridInset(spanCount, DisplayUtil.dip2px(getContext(), 4), false);
					nineGridImageView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
					nineGridImageView.addItemDecoration(gridInset);
				}
				imageAdapter.setData(multiImageInfo.imageList);
				final int finalScreenHeight = screenHeight;
				final int finalScreenWidth = screenWidth;
				imageAdapter.setOnItemClickListener(new FeedImageItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position, ArrayList<ImageModel> imageList) {
						// The big-view decision uses the tapped item's stored imgWidth and
						// imgHeight. The rule is the same as for a single image: a side times 3
						// above the texture limit, or a scaled height of at least 1.5 screen
						// heights.
						int maxBitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? GLESTextureUtil.getMaxTextureSize() : GLESTextureUtil.getMaxTextureSizeCompat();
						boolean showBigView = imageList.get(position).imgHeight * 3 > maxBitmap || imageList.get(position).imgWidth * 3 > maxBitmap
								|| (finalScreenWidth / (float) imageList.get(position).imgWidth) * imageList.get(position).imgHeight >= finalScreenHeight * 1.5;
						WBPreviewBuilder.withActivity((Activity) getContext())
								.setPosition(position)
								.setImageListWithRects(imageList, nineGridImageView, R.id.image_feed, null)
								.setDrag(true)
								.setSingleFling(true)
								.setBigImage(showBigView)
								.setFrom("feed")
								.start();
					}
				});
			} else if (nineGridImageView != null && imageAdapter != null) {
				imageAdapter.setData(new ArrayList<ImageModel>());
				// Views are removed from the layout manager as well as cleared from the adapter,
				// so no old cells stay on screen.
				nineGridImageView.getLayoutManager().removeAllViews();
				nineGridImageView.setVisibility(View.GONE);
			}

			// The room tap records "feed" as the room entrance and opens the room from the feed's
			// room id. The context must be a FragmentActivity for the cast to succeed.
			feedVoiceRoomArea.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsAnalyticsUitl.clickPageButton(getContext(), "", "voice");
					UserInfoSPManager.getInstance().setRoomEntrance("feed");
					openVoiceRoom((FragmentActivity) getContext(), feedModel.getSafeSceneParamRoomId());
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			// Opens the text-card route with the card id as a string, and passes getSourceName()
			// as both "source" and "misc". It then records an analytics event for the card.
			feedVoiceCard.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("key_text_card_id", String.valueOf(feedModel.getSafeSceneParamCardId()));
					bundle.putString("source", getSourceName());
					bundle.putString("misc", getSourceName());
					ARouter.getInstance().build("/text_card/enter").with(bundle).navigation(view.getContext());

					SensorsAnalyticsUitl.enterSquareTagModule(getContext(),"word_card", "", String.valueOf(feedModel.getSafeSceneParamCardId()), feedModel.getSafeSceneParamCardName(), null);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTopicTagClickEnable(boolean enable){
	}

	public void setSensorsType(int sensorsType) {
		this.sensorsType = sensorsType;
	}


	/**
	 * Must be set before setFeedData, which reads source during the bind.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setIsFeedDetail(boolean isFeedDetail) {
		this.isFeedDetail = isFeedDetail;
	}

	/**
	 * Stored as text; see the field for when it must be numeric.
	 */
	public void setPlaceOfFeed(String placeOfFeed) {
		this.placeOfFeed = placeOfFeed;
	}

	public void setSendRoseType(int type) {
		this.sendRoseType = type;
	}

	/**
	 * Draws a span in the global link color, with no underline and no shadow. Its click only
	 * reports to the analytics auto-track helper.
	 */
	public static class CustomNicknameClickSpan extends ClickableSpan {
		@Override
		@SensorsDataInstrumented
		public void onClick(View widget) {
			SensorsDataAutoTrackHelper.trackViewOnClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(WBContext.getAppContext().getResources().getColor(R.color.global_link_text_color));
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
		}
	}

	/**
	 * One instance is shared by every ForwardFeedLayout. It is created lazily on the first
	 * getInstance call, without locking.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod instance;

		public static LocalLinkMovementMethod getInstance() {
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable
				buffer, MotionEvent event) {
			// When no link span consumed the touch, lifting the finger calls performClick on the
			// TextView's parent ViewGroup and returns that result. A tap on plain caption text
			// then acts like a tap on the surrounding card.
			boolean touched = super.onTouchEvent(widget, buffer, event);
			if (!touched) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ViewParent parentView = widget.getParent();

					if (parentView instanceof ViewGroup) {
						return ((ViewGroup) parentView).performClick();
					}
				}
			}
			return touched;
		}
	}

	/**
	 * Sets the tag list and its click handler only when the list is non-empty. Otherwise the
	 * recycler keeps whatever an earlier bind gave it.
	 */
	public void setTagsView(final FeedModel feedModel) {
		if (feedModel.tagList != null && feedModel.tagList.size() > 0 && getContext() != null) {
			feedTopicRv.setData(feedModel.tagList);
			feedTopicRv.setOnItemClickListener((view, item, pos)->{
				onTagClick(feedModel, view, item, pos);
			});
		}
	}

	/**
	 * Four feed callbacks: share, click, long click, and an item action with a code.
	 */
	public interface OnActionListener {
		void onFeedShare(FeedModel model);

		void onFeedClick(FeedModel model);

		void onFeedLongClick(FeedModel model);

		void onFeedItemAction(FeedModel src, int code);
	}

}
