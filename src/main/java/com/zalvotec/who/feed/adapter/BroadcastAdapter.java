/*
 * Renders broadcast cards in a RecyclerView, either in the main feed or on a detail page,
 * depending on the isDetail flag given at construction. A card whose bean has a non-empty friend
 * name is a love card, and any other card is normal. getItemViewType and onBindViewHolder both use
 * isLoveBroadcast to make that choice, so the holder subclass created always matches the bind path
 * that casts it. Binding always runs bindBaseItem first, then the owner info, and for love cards
 * also the target info and relation ring. Comment rows are built as spannable text with clickable
 * names, and the skipNextClick flag links a name tap to the row tap that follows it. Listeners are
 * set through setters and read only when the user taps.
 */
package com.zalvotec.who.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.listener.OnUserUpdateListener;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.RelationRingView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.BroadCastShoutModel;
import com.zalvotec.who.feed.bean.BroadcastListBean.BroadcastBean;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.widget.BroadCastWorshipView;
import com.zalvotec.who.feed.widget.GradientTextView;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;
import com.zalvotec.who.feed.widget.spannable.CommentNameClickable;
import com.zalvotec.who.feed.widget.spannable.ISpanClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Any user-update callback leads to a full rebind, so remarks and names are looked up again.
 */
public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastAdapter.BroadcastBaseVH> implements OnUserUpdateListener
{
	/**
	 * Chooses detail-page styling, such as no card background and a wider avatar margin, and the
	 * entry value passed to profile pages.
	 */
	private boolean isDetail = false;
	/**
	 * Set by a name span tap and cleared by the next comment row click. It is shared by the whole
	 * adapter, not kept per row.
	 */
	private boolean skipNextClick = false;
	/**
	 * These view type values are passed both to the holder constructor and to onCreateViewHolder
	 * to choose the title layout and holder class.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_LOVE = 1;

	/**
	 * Holds the views that both card types share. The title area is filled at construction with
	 * the layout that matches the view type.
	 */
	static class BroadcastBaseVH extends RecyclerView.ViewHolder
	{
		LinearLayout     cardBg;
		RelativeLayout   titleLayout;
		TextView         comboCountTv;
		GradientTextView comboGradientTv;
		SVGAPlayerImageView comboSvgaBg;
		ImageView        bgImage;
		//广播内容
		TextView           messageTv;
		//点赞
		BroadCastWorshipView worshipView;
		//评论
		ImageView          replyIv;
		RelativeLayout     intimateSpaceLayout;
		RelativeLayout     streamingLayout;
		/*时间*/
		TextView             timeTv;
		//评论列表
		LinearLayout         commentLayout;
		//操作栏
		LinearLayout         operateLayout;

		/**
		 * The subclass constructors look up the owner and target views only after this runs. They
		 * can only find them because the title layout has already been inflated into titleLayout
		 * here.
		 */
		BroadcastBaseVH(@NonNull View itemView, int viewType)
		{
			super(itemView);
			cardBg = itemView.findViewById(R.id.card_bg);
			titleLayout = itemView.findViewById(R.id.bc_title_ll);
			comboCountTv = itemView.findViewById(R.id.combo_count_tv);
			comboGradientTv = itemView.findViewById(R.id.combo_gradient_tv);
			comboSvgaBg = itemView.findViewById(R.id.combo_svga_bg);
			bgImage = itemView.findViewById(R.id.bg_image);
			messageTv = itemView.findViewById(R.id.tv_message);
			worshipView = itemView.findViewById(R.id.bc_worship_view);
			replyIv = itemView.findViewById(R.id.reply);
			intimateSpaceLayout = itemView.findViewById(R.id.intimate_space_ll);
			streamingLayout = itemView.findViewById(R.id.streaming_layout);
			timeTv = itemView.findViewById(R.id.feet_time);
			commentLayout = itemView.findViewById(R.id.ll_comment);
			operateLayout = itemView.findViewById(R.id.feed_operate_layout);
			// 根据类型inflate标题栏layout
			if (itemView instanceof ViewGroup && viewType == TYPE_NORMAL)
			{
				// Passing titleLayout as the root attaches the inflated title views directly under
				// it.
				LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_feed_broadcast, titleLayout);
			} else if (itemView instanceof ViewGroup && viewType == TYPE_LOVE)
			{
				LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_feed_broadcast_love, titleLayout);
			}
		}
	}


	/**
	 * Uses this context for resources, image loading, routing, and the Activity cast when a
	 * comment name is tapped.
	 */
	private Context                   context;
	/**
	 * This is the caller's list held by reference, or an empty list if the caller passed null.
	 * Changes made through getBroadcastList show up in this adapter.
	 */
	private List<BroadcastBean>       broadcastList;
	private OnEmptyPanelListener      emptyPanelListener;
	private OnCommentLongClickListener  commentLongClickListener;
	private OnReplyListener            replyListener;
	private BroadCastWorshipView.FromPage fromPage;

	/**
	 * @param broadcastList 广播列表，可空
	 */
	public BroadcastAdapter(Context context, boolean isDetail, List<BroadcastBean> broadcastList)
	{
		this.context = context;
		this.isDetail = isDetail;
		// The page identity is fixed here and passed to the worship view, the CP ring jump and
		// analytics.
		fromPage = isDetail ? BroadCastWorshipView.FromPage.ANNOUNCE_DETAIL : BroadCastWorshipView.FromPage.CALL_MAIN;
		this.broadcastList = broadcastList == null ? new ArrayList<>() : broadcastList;
	}

	/**
	 * Picks the combo badge style from the numeric continue count. The count must parse as a
	 * decimal integer, because Integer.parseInt throws otherwise. Counts of 1 or less hide all
	 * three combo views. Above 1, a colour tier is read from the JSON cached in AppInfoSPManager.
	 * For example, a count of 45 fails the 9 and 29 checks and takes the colour from get_$59. A
	 * count of 100 or more swaps in the gradient text and the SVGA animation.
	 */
	private void bindComboCount(BroadcastBean broadcastBean, BroadcastNormalVH holder)
	{
		if (Integer.parseInt(broadcastBean.getContinueCount()) > 1)
		{
			holder.comboCountTv.setVisibility(View.VISIBLE);
			holder.comboCountTv.setText(context.getResources().getString(R.string.m_feed_str_combo, broadcastBean.getContinueCount()));
			int strToint = Integer.parseInt(broadcastBean.getContinueCount());
			if (strToint > 1)
			{
				// If the cached JSON is empty or parses to null, the plain count text stays
				// visible with no tier colour applied.
				String json = AppInfoSPManager.getInstance().getBroadcastDoubleHit();
				Gson gson = new Gson();
				if (!TextUtils.isEmpty(json))
				{
					BroadCastShoutModel model = gson.fromJson(json, BroadCastShoutModel.class);
					if (model != null)
					{
						if (strToint <= 9)
						{//最普通清空之下
							holder.comboCountTv.setVisibility(View.VISIBLE);
							holder.comboGradientTv.setVisibility(View.GONE);
							holder.comboSvgaBg.setVisibility(View.GONE);
							String str = model.get_$9().getColor();
							holder.comboCountTv.setTextColor(Color.parseColor(str));
						} else if (strToint <= 29)
						{
							holder.comboCountTv.setVisibility(View.VISIBLE);
							holder.comboGradientTv.setVisibility(View.GONE);
							holder.comboSvgaBg.setVisibility(View.GONE);
							String str = model.get_$29().getColor();
							holder.comboCountTv.setTextColor(Color.parseColor(str));
						} else if (strToint <= 59)
						{
							holder.comboCountTv.setVisibility(View.VISIBLE);
							holder.comboGradientTv.setVisibility(View.GONE);
							holder.comboSvgaBg.setVisibility(View.GONE);
							String str = model.get_$59().getColor();
							holder.comboCountTv.setTextColor(Color.parseColor(str));
						} else if (strToint <= 99)
						{
							holder.comboCountTv.setVisibility(View.VISIBLE);
							holder.comboGradientTv.setVisibility(View.GONE);
							holder.comboSvgaBg.setVisibility(View.GONE);
							String str = model.get_$99().getColor();
							holder.comboCountTv.setTextColor(Color.parseColor(str));
						} else
						{
							holder.comboCountTv.setVisibility(View.GONE);
							holder.comboGradientTv.setVisibility(View.VISIBLE);
							holder.comboSvgaBg.setVisibility(View.VISIBLE);
							holder.comboGradientTv.setText(context.getResources().getString(R.string.m_feed_str_combo, broadcastBean.getContinueCount()));
							String url = model.getInfinite().getShow();
							holder.comboSvgaBg.setUrl(url).start();
						}
					}
				}
			}
		} else
		{
			holder.comboCountTv.setVisibility(View.GONE);
			holder.comboGradientTv.setVisibility(View.GONE);
			holder.comboSvgaBg.setVisibility(View.GONE);
		}
		// The custom typeface is applied in every case, including when the count text is hidden.
		holder.comboCountTv.setTypeface(ViewUtils.getTypeface(context));
	}

	/***
	 * 设置该条广播的发布者信息
	 *
	 */
	private void bindOwnerInfo(BroadcastNormalVH vh, final BroadcastBean bean)
	{
		// Love cards attach the head dress at position 1 of the owner icon with its own tag, so
		// their dress setup differs from normal cards.
		boolean hasFriend = isLoveBroadcast(bean);

		// 设置描述来自什么礼物
		vh.descTv.setText(bean.getFromMsgGift() == 1 ? context.getString(R.string.str_feed_broadcast_msg_gift) : bean.getDesc());

		// 设置用户性别
		Drawable genderIconDrawable = getGenderDrawable(bean.getUserGender());
		if (genderIconDrawable != null)
		{
			// The gender icon is given fixed 10dp square bounds.
			int r = DensityUtil.dip2px(context, 10);
			genderIconDrawable.setBounds(0, 0, r, r);
		}
		vh.ownerGenderIv.setImageDrawable(genderIconDrawable);

		// 设置用户名字或备注，以及用户名字的颜色
		RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(bean.getUid(), bean.getUsername());
		if (null != result && result.found)
		{
			String remark = result.remark;
			vh.ownerName.setText(Utils.formatName(remark));
		} else
		{
			vh.ownerName.setText(Utils.formatName(bean.getUsername()));
		}
		vh.ownerName.setShimmerColorInfo(bean.getColorfulUsernameInfo());

		ImageLoaderUtils.loadUrl(context, bean.getUserIcon(), vh.ownerIcon);

		HeaderDressManager.loadForHolder
				(hasFriend
						? HeaderDressView.builder(context).setTargetAt(vh.ownerIcon, 1).setLoops(1).setTag("loveOwner")
						: HeaderDressView.builder(context).setTarget(vh.ownerIcon).setLoops(1).setTag("defaultOwner")
				, bean.getHeadDressList(), vh);

		// 点击头像
		RxView.clicks(vh.ownerIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>()
		{
			@Override
			public void call(Void aVoid)
			{
				openUserProfile(bean.getUid(), bean.getUsername(), bean.getUserIcon());
			}
		});


		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) vh.ownerIcon.getLayoutParams();
		// Detail cards have no background, and their avatar uses a 20dp start margin instead of
		// 14dp.
		if (isDetail)
		{
			iconLayoutParams.setMarginStart(DisplayUtil.dip2px(context, 20));
		} else
		{
			iconLayoutParams.setMarginStart(DisplayUtil.dip2px(context, 14));
		}


		bindComboCount(bean, vh);
	}


	/**
	 * Wraps the whole text in one clickable span. The span reads uids[index] only at click time,
	 * so the caller can still fill uids[1] after creating the span for index 0.
	 */
	private SpannableString makeClickableName(String text, final String[] uids, final int index)
	{
		SpannableString spannableString = new SpannableString(text);
		CommentNameClickable clickable = new CommentNameClickable(new ISpanClick()
		{
			@Override
			public void onSpanClick(int position)
			{
				// The span click comes first, and then the row's own OnClickListener fires for the
				// same tap. Setting this flag makes that row click return early instead of opening
				// the reply box.
				BroadcastAdapter.this.skipNextClick = true;
				// The context must be an Activity here, or this cast throws.
				IntentManager.openUserProfileById((Activity) context, uids[position], isDetail ? "broadcastDetail" : "broadcast");
			}
		}, index);
		spannableString.setSpan(clickable, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * The comment container is rebuilt from scratch on each bind because holders are recycled. A
	 * null comment list hides the container, while an empty list leaves it visible with no rows.
	 */
	private void bindComments(final BroadcastBaseVH vh, final BroadcastBean bean, final int position)
	{
		vh.commentLayout.removeAllViews();

		if (bean.getComments() != null)
		{
			vh.commentLayout.setVisibility(View.VISIBLE);

			for (int commentIndex = 0; commentIndex < bean.getComments().size(); commentIndex++)
			{
				// Slot 0 holds the commenter and slot 1 the replied user. Slot 1 stays null unless
				// a repliedUid exists.
				final String[] uids = new String[]
						{
								bean.getComments().get(commentIndex).uid,
								null
						};

				final ShimmerTextView commentView = new ShimmerTextView(context);
				// The tag stores this comment's index so the click listener can find the comment
				// again.
				commentView.setTag(commentIndex);
				SpannableStringBuilder builder = new SpannableStringBuilder();

				String name = bean.getComments().get(commentIndex).userName;
				if (!TextUtils.isEmpty(name))
				{
					RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(bean.getComments().get(commentIndex).uid, name);
					if (result != null && result.found)
					{
						String nakeName = result.remark;
						if (!TextUtils.isEmpty(nakeName))
						{
							name = Utils.formatName(nakeName);
						}
					}
					// Each comment is built as name, then optional reply word and replied name,
					// then " : " and the content. For example, commenter Ann replying to Bob with
					// "hi" gives "Ann <reply> Bob : hi".
					builder.append(makeClickableName(name, uids, 0)); // 评论人名字
				}

				// A reply part is added only when repliedUid is non-empty. Its replied name is
				// added only when that name is also non-empty.
				if (!TextUtils.isEmpty(bean.getComments().get(commentIndex).repliedUid))
				{
					uids[1] = bean.getComments().get(commentIndex).repliedUid;
					builder.append(" ");

					// 回复
					SpannableString span1 = new SpannableString(context.getResources().getString(R.string.str_reply));
					ForegroundColorSpan colorS6 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
					span1.setSpan(colorS6, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.append(span1);

					builder.append(" ");

					// 被回复人
					String replyName = bean.getComments().get(commentIndex).repliedUserName;
					if (!TextUtils.isEmpty(replyName))
					{
						RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(bean.getComments().get(commentIndex).repliedUid, replyName);
						if (result != null && result.found)
						{
							String nakeName = result.remark;
							if (!TextUtils.isEmpty(nakeName))
							{
								replyName = Utils.formatName(nakeName);
							}
						}
						builder.append(makeClickableName(replyName, uids, 1));
					}
				}
				builder.append(" : ");
				builder.append(bean.getComments().get(commentIndex).content);
				commentView.setText(builder);

				UserInfo.ColorfulUsernameInfo info = bean.getComments().get(commentIndex).colorfulUsernameInfo;
				// A missing username colour is filled in on the comment model itself, so later
				// binds already see the default colour.
				if (info != null && TextUtils.isEmpty(info.usernameColor))
				{
					info.usernameColor = "#56B6C6";
				}
				// The shimmer covers the first match of the name in the built text, which is the
				// commenter name at offset 0 when it is present. With a null name the shimmer
				// range is 0 with length 0.
				commentView.setShimmerColorInfo(info, name == null ? 0 : builder.toString().indexOf(name), name == null ? 0 : name.length());

				commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						context.getResources().getDimensionPixelSize(R.dimen.m_feed_comment_text_size));
				commentView.setTextColor(context.getResources().getColor(R.color.white));

				// All comment rows share one movement method instance. The span clicks depend on
				// it.
				commentView.setMovementMethod(commentMovementMethod);
				final CommentModel commentModel = bean.getComments().get(commentIndex);
				commentView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						commentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						if (commentLongClickListener != null)
						{
							commentLongClickListener.onCommentLongClick(position, bean, -1, commentModel);
						}
						return true;
					}
				});

				commentView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (skipNextClick)
						{
							skipNextClick = false;
							return;
						}

						// The bean is looked up again from broadcastList using the position
						// captured when this row was bound.
						if (!broadcastList.get(position).getComments().get((int) v.getTag()).uid.equals(UserInfoSPManager.getInstance().getUserId()))
						{
							replyListener.onReply(broadcastList.get(position), OnReplyListener.TYPE_COMMENT, (int) v.getTag());
						} else
						{
							replyListener.onReply(broadcastList.get(position), OnReplyListener.TYPE_POST, -1);
						}
					}
				});
				vh.commentLayout.addView(commentView);
			}
		} else
		{
			vh.commentLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Shows the relation icons on both avatars if either a static or an SVGA icon URL exists. It
	 * also binds the optional CP ring and the intimacy space entry.
	 */
	private void bindRelationRing(final BroadcastLoveVH vh, final BroadcastBean bean)
	{
		// 设置关系图标
		if (TextUtils.isEmpty(bean.getRelationIcon()) && TextUtils.isEmpty(bean.getRelationIconSvga()))
		{
			vh.ownerLinkIcon.setVisibility(View.GONE);
			vh.targetLinkIcon.setVisibility(View.GONE);
		} else
		{
			vh.ownerLinkIcon.setVisibility(View.VISIBLE);
			vh.targetLinkIcon.setVisibility(View.VISIBLE);
			vh.ownerLinkIcon.setUrls(bean.getRelationIcon(), bean.getRelationIconSvga());
			vh.targetLinkIcon.setUrls(bean.getRelationIcon(), bean.getRelationIconSvga());
		}

		// 设置CP戒指
		boolean hasCPRing = !TextUtils.isEmpty(bean.getRingIcon());
		if (hasCPRing)
		{
			vh.ringView.setVisibility(View.VISIBLE);
			vh.ringView.setUrl(bean.getRingIcon()).start();
			vh.ringView.setRingOwner(bean.getUid(), bean.getFriendUid());
			vh.ringView.jump(bean.getRingJump(), fromPage.getPageName());
		} else
		{
			vh.ringView.setVisibility(View.GONE);
		}

		// 根据是否有戒指调整被送者头像的间距
		((ViewGroup.MarginLayoutParams) vh.targetIcon.getLayoutParams())
				.setMarginStart(DisplayUtil.dip2px(context, hasCPRing ? 8 : -14));

		// 亲密空间
		if (!TextUtils.isEmpty(bean.getIntimacyJump()))
		{
			vh.intimateSpaceLayout.setVisibility(View.VISIBLE);
			RxView.clicks(vh.intimateSpaceLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> openIntimacyJump(bean, v));
		} else
		{
			// INVISIBLE keeps the entry's space in the layout, where GONE would not.
			vh.intimateSpaceLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the recipient side of a love card. This mirrors bindOwnerInfo, but the gender icon is
	 * shown as an end compound drawable on the name.
	 */
	private void bindTargetInfo(BroadcastLoveVH vh, final BroadcastBean bean)
	{
		// 描述来自什么消息
		vh.descTv.setText(bean.getFromMsgGift() == 1 ? R.string.str_feed_broadcast_msg_gift : R.string.m_biz_feed_str_auto_1686);

		// 被送者性别
		Drawable targetGenderDrawable = getGenderDrawable(bean.getFriendGender());
		if (targetGenderDrawable != null)
		{
			int r = DensityUtil.dip2px(context, 10);
			targetGenderDrawable.setBounds(0, 0, r, r);
		}
		vh.targetName.setCompoundDrawablesRelative(null, null, targetGenderDrawable, null);

		//被送者名字
		RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(bean.getFriendUid(), bean.getFriendName());
		if (result != null && result.found)
		{
			String remark = result.remark;
			vh.targetName.setText(Utils.formatName(remark));
		} else
		{
			vh.targetName.setText(Utils.formatName(bean.getFriendName()));
		}
		vh.targetName.setShimmerColorInfo(bean.getFriendColorfulUsernameInfo());

		// 被送者头像
		ImageLoaderUtils.loadUrl(context, bean.getFriendIcon(), vh.targetIcon);
		// 设置头饰
		HeaderDressManager.loadForHolder(
				HeaderDressView.builder(context).setTargetAt(vh.targetIcon, 1).setLoops(1).setTag("loveTarget")
				, bean.getFriendHeadDressList(), vh);
		// 点击
		RxView.clicks(vh.targetIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>()
		{
			@Override
			public void call(Void aVoid)
			{
				openUserProfile(bean.getFriendUid(), bean.getFriendName(), bean.getFriendIcon());
			}
		});
	}

	/**
	 * Builds a USER_INFO route URI carrying the uid, a fixed friend context of "post", and an
	 * entry value that depends on isDetail.
	 */
	private void openUserProfile(String uid, String name, String icon)
	{
		UserInfo info = new UserInfo();
		info.uid = uid;
		info.username = name;
		info.imgUrlSmall = icon;
		StringBuffer buffer = new StringBuffer(URIProtocol.USER_INFO)
				.append("?uid=").append(info.uid)
				.append("&firendContext=").append("post")
				.append("&entry=").append(isDetail ? "broadcastDetail" : "broadcast");
		WBRouter.navigate(context, buffer.toString());
	}

	/**
	 * Unlike the comment row path, this one checks for a null listener and simply ignores the tap
	 * if none is set.
	 */
	private void bindReplyClick(final BroadcastBaseVH vh, final int position)
	{
		vh.replyIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (replyListener != null)
				{
					replyListener.onReply(broadcastList.get(position), OnReplyListener.TYPE_POST, -1);
				}
			}
		});
	}

	/**
	 * The owner views live in the inflated title layout, which both title layouts must provide.
	 */
	private static class BroadcastNormalVH extends BroadcastBaseVH
	{
		ImageView       ownerIcon;
		ShimmerTextView ownerName;
		ImageView       ownerGenderIv;
		TextView        descTv;

		BroadcastNormalVH(@NonNull View itemView, int viewType)
		{
			super(itemView, viewType);
			ownerIcon = itemView.findViewById(R.id.owner_icon);
			ownerName = itemView.findViewById(R.id.owner_name);
			ownerGenderIv = itemView.findViewById(R.id.owner_gender_iv);
			descTv = itemView.findViewById(R.id.bc_desc);
		}
	}

	/**
	 * The love layout adds the target, relation and ring views on top of the normal owner views.
	 */
	private static class BroadcastLoveVH extends BroadcastNormalVH
	{
		//被送者图像
		ImageView targetIcon;
		//被送者名字
		ShimmerTextView targetName;
		//关系图标
		RelationRingView targetLinkIcon;
		//关系图标
		RelationRingView ownerLinkIcon;
		//CP戒指
		CPRingSvgaView ringView;

		BroadcastLoveVH(@NonNull View itemView, int viewType)
		{
			super(itemView, viewType);
			targetIcon = itemView.findViewById(R.id.target_icon);
			targetName = itemView.findViewById(R.id.target_name);
			targetLinkIcon = itemView.findViewById(R.id.target_link_icon);
			ownerLinkIcon = itemView.findViewById(R.id.owner_link_icon);
			ringView = itemView.findViewById(R.id.iv_ring);
		}
	}

	public void setOnCommentLongClickListener(OnCommentLongClickListener commentLongClickListener)
	{
		this.commentLongClickListener = commentLongClickListener;
	}

	public void setOnEmptyPanelListener(OnEmptyPanelListener emptyPanelListener)
	{
		this.emptyPanelListener = emptyPanelListener;
	}

	/**
	 * Only "f" gives the female icon; any other value, null included, gives the male icon.
	 */
	private Drawable getGenderDrawable(String gender)
	{
		if ("f".equals(gender))
		{
			return context.getResources().getDrawable(R.drawable.m_feed_woman);
		} else
		{
			return context.getResources().getDrawable(R.drawable.m_feed_man);
		}
	}

	/**
	 * A non-empty friend name is the only condition for a love card.
	 */
	private boolean isLoveBroadcast(BroadcastBean bean)
	{
		return bean != null && !TextUtils.isEmpty(bean.getFriendName());
	}

	private void openIntimacyJump(BroadcastBean bean, Void v)
	{
		WBRouter.navigate(context, bean.getIntimacyJump());
	}

	/**
	 * Binds the parts shared by both card types: background, worship view, time, message,
	 * background image, comments, card click and live room link.
	 */
	private void bindBaseItem(BroadcastBaseVH vh, final BroadcastBean bean, int position)
	{
		// 详情页取消background
		if (isDetail)
		{
			vh.cardBg.setBackground(null);
		} else
		{
			Drawable origin = ResourcesCompat.getDrawable(context.getResources(), R.drawable.m_feed_broadcast_item_bg, null);
			// 为礼物留下特殊
			if (bean.getFromMsgGift() == 1 && origin instanceof GradientDrawable)
			{
				// mutate gives this card its own drawable state, so the stroke does not reach
				// other cards that load the same background resource.
				GradientDrawable drawable = (GradientDrawable) origin.mutate();
				// Gift cards get a 1dp coloured stroke on the list background.
				drawable.setStroke(DisplayUtil.dp2px(1), Color.parseColor("#57A4C4"));
				vh.cardBg.setBackground(drawable);
			} else
			{
				vh.cardBg.setBackground(origin);
			}
		}

		BroadCastWorshipView.BroadCastType broadCastType =
				isLoveBroadcast(bean) ? BroadCastWorshipView.BroadCastType.LOVE : BroadCastWorshipView.BroadCastType.NORMAL;
		vh.worshipView.setTypeAndData(broadCastType, fromPage, bean);

		// 设置时间
		vh.timeTv.setVisibility(View.VISIBLE);
		vh.timeTv.setText(bean.getCreatedAtAsFeedTimeString(context));

		if (TextUtils.isEmpty(bean.getContent()))
		{
			vh.messageTv.setText("");
			vh.messageTv.setVisibility(View.GONE);
		} else
		{
			vh.messageTv.setVisibility(View.VISIBLE);
			// The operate bar is only made visible here and never hidden in this method.
			vh.operateLayout.setVisibility(View.VISIBLE);
			vh.messageTv.setText(bean.getContent());
		}

		Glide.with(context)
				.load(bean.getBgUrl())
				.centerCrop()
				.into(vh.bgImage);

		// 设置评论
		if (bean.getCommentPrivilege() >= 1)
		{
			bindComments(vh, bean, position);
			vh.replyIv.setEnabled(true);
			vh.replyIv.setImageResource(R.drawable.m_feed_huifu_dark);
			bindReplyClick(vh, position);
		} else
		{
			vh.replyIv.setImageResource(R.drawable.m_feed_huifu_forbid);
			vh.replyIv.setEnabled(false);
			vh.commentLayout.setVisibility(View.GONE);
		}

		bindCardClick(vh, bean, position);
		// 如果有直播间跳转链接,则显示
		if (!TextUtils.isEmpty(bean.getStreamingJump()))
		{
			vh.streamingLayout.setVisibility(View.VISIBLE);
			RxView.clicks(vh.streamingLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>()
			{
				@Override
				public void call(Void aVoid)
				{
					// The room entrance source is recorded before navigating, and a click event
					// with the page name is tracked after it.
					UserInfoSPManager.getInstance().setRoomEntrance("annouce_card");
					WBRouter.navigateVia(context, bean.getStreamingJump(), CoreRouterImpl.getInstance());
					new SensorsAnalyticsUitl.Helper().clickEvent().pageName(fromPage.getPageName())
							.buttonName("announce_live_room").track(context);
				}
			});
		} else
		{
			vh.streamingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A tap on the card passes the owner uid, the broadcast id and the source type as a string to
	 * the listener, if one is set.
	 */
	private void bindCardClick(final BroadcastBaseVH vh, final BroadcastBean bean, final int position)
	{
		vh.cardBg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (emptyPanelListener != null)
				{
					emptyPanelListener.onEmptyPanelClick(bean.getUid(), bean.getId(), String.valueOf(bean.getSourceType()));
				}
			}
		});
	}

	public void setOnReplyListener(OnReplyListener replyListener)
	{
		this.replyListener = replyListener;
	}

	public interface OnCommentLongClickListener
	{
		void onCommentLongClick(int position, BroadcastBean broadcastBean, int clickCommentIndex, CommentModel commentModel);
	}

	public interface OnEmptyPanelListener
	{
		void onEmptyPanelClick(String uid, String id, String sourceType);
	}

	/**
	 * TYPE_POST callers pass -1 as the comment index, and TYPE_COMMENT callers pass the index of
	 * the tapped comment.
	 */
	public interface OnReplyListener
	{
		int TYPE_POST    = 0;
		int TYPE_COMMENT = 1;

		void onReply(BroadcastBean broadcastBean, int type, int clickCommentIndex);
	}

	/**
	 * This initializer runs before the constructor body, so the shared instance already exists
	 * when binding starts.
	 */
	final CommentMovementMethod commentMovementMethod = new CommentMovementMethod(R.color.m_feed_color_0d_white, R.color.m_feed_color_0d_white);


	public List<BroadcastBean> getBroadcastList()
	{
		return broadcastList;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (isLoveBroadcast(broadcastList.get(position)))
		{
			return TYPE_LOVE;
		} else
		{
			return TYPE_NORMAL;
		}
	}

	@Override
	public int getItemCount()
	{
		return broadcastList.size();
	}

	@NonNull
	@Override
	public BroadcastBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// The shared base layout is inflated here, and the holder constructor adds the title
		// layout for the view type.
		View broadcastView = LayoutInflater.from(context).inflate(R.layout.item_feed_broadcast_base, null);
		if (viewType == TYPE_LOVE)
		{
			return new BroadcastLoveVH(broadcastView, viewType);
		}
		return new BroadcastNormalVH(broadcastView, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull BroadcastBaseVH holder, int position)
	{
		// Both branches bind the base item first. Only love cards then cast to BroadcastLoveVH,
		// which matches the type chosen in getItemViewType.
		BroadcastBean bean = broadcastList.get(position);
		if (isLoveBroadcast(bean))
		{
			bindBaseItem(holder, bean, position);
			BroadcastLoveVH vh = (BroadcastLoveVH) holder;
			bindOwnerInfo(vh, bean);
			bindTargetInfo(vh, bean);
			bindRelationRing(vh, bean);
		} else
		{
			bindBaseItem(holder, bean, position);
			bindOwnerInfo((BroadcastNormalVH) holder, bean);
		}
	}

	@Override
	public void onUserUpdate()
	{
		notifyDataSetChanged();
	}
}
