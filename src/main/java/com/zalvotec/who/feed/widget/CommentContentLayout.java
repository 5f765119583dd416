/*
 * Renders one comment in a feed in one of two forms. The compact form is a single spannable line
 * holding the nickname, an optional reply target, the content, a voice player and an image suffix.
 * The detail form, chosen by the isDetail style attribute, is a row with avatar, name, time, like
 * count, voice view and inline image. The constructor reads that attribute, inflates the matching
 * layout and looks up only that layout's views, so every later method branches on isDetail.
 * Callers set type, source, feedModel, position, misc and commentPosition before setCommentData,
 * because spans, voice views and click handlers read them. The clickConsumed flag lets a tap on a
 * name navigate without also opening a reply.
 */
package com.zalvotec.who.feed.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.glide.LoadImageProgressTarget;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.PhotoInfoModel;
import com.zalvotec.who.feed.util.ScreenUtils;
import com.zalvotec.who.feed.widget.photoview.PhotoView;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;
import com.zalvotec.who.feed.widget.voice.CustomTextLayout;
import com.zalvotec.who.feed.widget.voice.FeedCommVoiceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CommentContentLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Static and reassigned by every constructor from the reply string resource, so all instances
     * share the value from the last one built. The compact layout places this padded form between
     * the commenter's name and the replied name.
     */
    public static String replyLabelPadded;
    /**
     * Unpadded reply label with one trailing space. It prefixes the detail text and the text built
     * by the two-argument setCommentData, and its length is the start offset of the replied-name
     * spans there.
     */
    public static String replyLabel;
    /**
     * Placed between a name and the content. The name spans end before it, so the separator itself
     * is never coloured or clickable.
     */
    public static final String nameContentSeparator = ": ";

    /**
     * Assigned only in the constructor, from the styled attribute. It decides which layout is
     * inflated and therefore which view fields are non-null for the life of this view.
     */
    private boolean isDetail = false;
    /**
     * Written by the image load callbacks in setImage and read when the image is clicked. It holds
     * the classification of the most recently loaded bitmap.
     */
    private boolean isLongImage;

    /**
     * Bound by ButterKnife in initViews; both layouts provide this view.
     */
    @BindView(R.id.tv_content)
    ShimmerTextView contentTv;
    /**
     * Set on each setCommentDataReal call, so toggleLike reports the comment that was bound last.
     */
    private CommentModel commentModel;

    private LinearLayout likeLayout;
    /**
     * Present only in the compact layout and null in detail mode, which is why requestLayout
     * checks it.
     */
    CustomTextLayout customTextLayout;
    /**
     * Compact-layout holder whose single child is replaced by showVoiceView on every bind with
     * audio.
     */
    LinearLayout voiceContainer;
    /**
     * Detail-layout voice player. It is looked up once and reused across binds, unlike the compact
     * player.
     */
    FeedCommVoiceView voiceView;
    /**
     * With the wrapper below, this exists only in the detail layout. It is shown or hidden
     * together with the wrapper, and setImage replaces its children.
     */
    private FrameLayout imageRootLayout;
    private FrameLayout imageRootLayoutWrapper;
    private RoundProgressBar imageProgressBar;
    /**
     * Recreated by each showVoiceView call. It stays null in detail mode.
     */
    FeedCommVoiceView compactVoiceView;
    /******************
     * detail view begin
     ***********************/
    ImageView iconIv;
    /**
     * Along with the avatar above and the fields below up to the like icon, looked up only in
     * detail mode and null in the compact layout.
     */
    ShimmerTextView userNameTv;
    TextView timeTv;
    View lineView;
    TextView likeCountTv;
    ImageView likeIcon;
    /**
     * Mirrors likeFlag == 1 from the last detail bind. toggleLike reads it to decide which
     * direction to report.
     */
    private boolean liked;

    public CommentContentLayout(Context context) {
        this(context, null);
    }

    public CommentContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before inflation because isDetail selects the layout. initViews must
     * run after inflation, since it finds views among the inflated children.
     */
    public CommentContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses defStyleAttr with no default style resource, so only XML attributes and theme
        // styles can supply isDetail.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CommentContentLayout, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        // Only attributes actually present are visited. When isDetail is absent, the field keeps
        // its false default and the compact layout is used.
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CommentContentLayout_isDetail) {
                isDetail = typedArray.getBoolean(attr, false);
            }
        }
        // The TypedArray must be recycled once read, before any layout work continues.
        typedArray.recycle();
        if (isDetail) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_content_detail, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_content, this, true);
        }
        // Both labels come from the same string resource and differ only in padding. Their lengths
        // feed every reply-span offset computed later.
        replyLabelPadded = " " + getContext().getString(R.string.str_reply) + " ";
        replyLabel = getContext().getString(R.string.str_reply) + " ";
        initViews();
    }


    /**
     * Clears whatever player a previous bind left in the container and adds a fresh one filling
     * it. A rebound compact row therefore holds at most one player.
     */
    private void showVoiceView() {
        voiceContainer.setVisibility(View.VISIBLE);
        voiceContainer.removeAllViews();
        compactVoiceView = new FeedCommVoiceView(getContext());
        compactVoiceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        voiceContainer.addView(compactVoiceView);
    }

    /**
     * ButterKnife fills contentTv, then only the views of the inflated layout are looked up. The
     * other layout's fields stay null.
     */
    private void initViews() {
        ButterKnife.bind(this);
        // COMPLEX_UNIT_PX applies the dimension's pixel value as given, without a second
        // scaled-density conversion.
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.m_feed_comment_text_size));
        if (isDetail) {
            iconIv = (ImageView) findViewById(R.id.icon);
            timeTv = (TextView) findViewById(R.id.time);
            lineView = findViewById(R.id.line);
            userNameTv = (ShimmerTextView) findViewById(R.id.user_name);
            likeCountTv = (TextView) findViewById(R.id.like_count_tv);
            likeIcon = (ImageView) findViewById(R.id.like_icon);
            likeLayout = (LinearLayout) findViewById(R.id.like_layout);
            // The like layout is the only child wired to this view's own onClick.
            likeLayout.setOnClickListener(this);
            voiceView = (FeedCommVoiceView) findViewById(R.id.m_feed_voice_detail);
            imageRootLayout = (FrameLayout) findViewById(R.id.m_feed_root_image);
            imageRootLayoutWrapper = (FrameLayout) findViewById(R.id.m_feed_root_image_layout);
            imageProgressBar = (RoundProgressBar) findViewById(R.id.progressbar_image);
        } else {
            voiceContainer = (LinearLayout) findViewById(R.id.m_feed_comm_voice_con);
            customTextLayout = (CustomTextLayout) findViewById(R.id.custom_text_layout);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the like layout triggers toggleLike, while tracking runs for any view that reaches
        // here.
        if (v.getId() == R.id.like_layout) {
            toggleLike();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by callers to receive long presses on either the content text or, in detail
     * mode, the whole row, along with commentPosition.
     */
    public interface OnCommentLongClickListener {
        void onCommentLongClick(int position, CommentModel comment);
    }

    public void setOnCommentLongClickListener(OnCommentLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Receives reply requests from name spans, the content text and, in detail mode, the row
     * click.
     */
    public interface OnReplyListener {
        void onReply(CommentModel comment);
    }

    public void setOnReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Receives the requested like state: false to unlike, true to like.
     */
    public interface OnLikeCommentListener {
        void onLikeComment(CommentModel comment, boolean like);
    }

    public void setOnLikeCommListener(OnLikeCommentListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Reports the opposite of the last bound state. The icon and count change only when
     * setCommentData is called again with updated data. Without a listener, nothing happens.
     */
    private void toggleLike() {
        if (liked && likeListener != null) {
            likeListener.onLikeComment(commentModel, false);
        } else if (likeListener != null) {
            likeListener.onLikeComment(commentModel, true);
        }
    }

    /**
     * Builds the comment's spannable text and wires every listener. Span ranges are derived from
     * the lengths of the pieces in the order they are appended to sb, so any change to that order
     * must update the offsets. In detail mode the name sits in its own view and the text is the
     * optional reply label and replied name, then the separator and content. In compact mode it is
     * the nickname, an optional padded label and replied name, the separator, the content and, for
     * image comments, a suffix.
     */
    private void setCommentDataReal(final CommentModel comment) {
        commentModel = comment;
        final String nickname = comment.userName;
        final String content = comment.content;
        StringBuilder sb = new StringBuilder();
        SpannableString spannableString;
        if (isDetail) {
            userNameTv.setText(nickname);
            userNameTv.setShimmerColorInfo(comment.colorfulUsernameInfo);
            // Whitespace-only content hides the text. The reply branch further down makes it
            // visible again because the prefix still needs showing.
            if (!TextUtils.isEmpty(content.trim())) {
                contentTv.setVisibility(View.VISIBLE);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            // Audio takes precedence: the image area is hidden even when comment.image is set.
            if (comment.audio != null) {
                if (imageRootLayout != null && imageRootLayoutWrapper != null) {
                    imageRootLayoutWrapper.setVisibility(View.GONE);
                    imageRootLayout.setVisibility(View.GONE);
                }
                if (voiceView != null) {
                    // The voice view takes the feed context fields set earlier through the
                    // setters, so those setters must run before binding.
                    voiceView.setFeedModel(feedModel);
                    voiceView.setPosition(position);
                    voiceView.setMisc(misc);
                    voiceView.setData(comment, commentPosition);
                    voiceView.setVisibility(VISIBLE);
                    // The listener is replaced on every bind, and commentPosition is read at click
                    // time.
                    voiceView.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            voiceView.togglePlay(commentPosition);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                if (voiceView != null) {
                    voiceView.setVisibility(View.GONE);
                }
                // The image area is used only when all three views were found in the inflated
                // layout.
                if (imageRootLayout != null && imageRootLayoutWrapper != null && imageProgressBar != null) {
                    if (comment.image != null) {
                        imageRootLayoutWrapper.setVisibility(VISIBLE);
                        imageRootLayout.setVisibility(VISIBLE);
                        // Copies the image fields into a fresh ImageModel. setImage writes the
                        // loaded bitmap size and preview URL into that copy rather than into
                        // comment.image.
                        ImageModel imageModel = new ImageModel();
                        imageModel.iconImg = comment.image.iconImg;
                        imageModel.iconImgLarge = comment.image.iconImgLarge;
                        imageModel.width = comment.image.width;
                        imageModel.height = comment.image.height;
                        setImage(imageModel, imageRootLayout, imageProgressBar);
                    } else {
                        imageRootLayoutWrapper.setVisibility(View.GONE);
                        imageRootLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Only a flag of exactly 1 counts as liked; any other value shows the unselected icon.
            if (comment.likeFlag == 1) {
                liked = true;
                likeIcon.setBackgroundResource(R.drawable.feed_comment_like_sel_icon);
            } else {
                likeIcon.setBackgroundResource(R.drawable.feed_comment_like_icon);
                liked = false;
            }
            int likeCount = comment.likeCount;
            // A count of zero shows empty text instead of "0".
            likeCountTv.setText(likeCount != 0 ? likeCount + "" : "");
            if (comment.hasCommentReply()) {
                String repliedNickname = comment.repliedUserName;
                // A found, non-empty remark for the replied user replaces the name for display
                // only. The model's repliedUserName stays unchanged.
                RemarkDWDataResult result1 = RemarkDWManager.getInstance().getRemark(comment.repliedUid,
                        comment.repliedUserName);
                if(result1 != null && result1.found && !TextUtils.isEmpty(result1.remark)){
                    repliedNickname = Utils.formatRemarkName(result1.remark);
                }
                sb.append(replyLabel);
                sb.append(repliedNickname);
                sb.append(nameContentSeparator);
                sb.append(content);
                spannableString = new SpannableString(sb.toString());
                // The range starts right after the label and spans the replied name. With a label
                // of length 3 and the name "Ann", indices 3 to 6 are coloured.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#56B6C6")), replyLabel.length(), replyLabel.length() + repliedNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new CustomNicknameClickSpan() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View widget) {
                        // Set before navigating, so the click listeners below, which check the
                        // flag, skip the reply for this tap and then clear it.
                        clickConsumed = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", comment.repliedUid);
                        params.put("entry", source);
                        String navStr = URIParserUtil.appendParams(URIProtocol.PATH_USER_INFO, params);
                        WBRouter.navigate(getContext(), navStr);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, replyLabel.length(), replyLabel.length() + repliedNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Forced visible even for blank content, since the reply prefix is text that has
                // to show.
                contentTv.setVisibility(View.VISIBLE);
            } else {
                sb.append(content);
                spannableString = new SpannableString(sb.toString());
            }
        } else {
            if (comment.audio != null) {
                // Tells the text layout a player is present before the player is created.
                customTextLayout.setHasVoice(true);
                showVoiceView();
                if (compactVoiceView != null) {
                    compactVoiceView.setFeedModel(feedModel);
                    compactVoiceView.setPosition(position);
                    compactVoiceView.setMisc(misc);
                    compactVoiceView.setData(comment, commentPosition);
                    compactVoiceView.setVisibility(VISIBLE);
                    compactVoiceView.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            compactVoiceView.togglePlay(commentPosition);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                // No audio hides the container. The old player stays inside until the next
                // showVoiceView clears it.
                if (voiceContainer != null) {
                    voiceContainer.setVisibility(View.GONE);
                }
            }
            if (comment.hasCommentReply()) {
                String repliedNickname = comment.repliedUserName;
                RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(comment.repliedUid,
                        comment.repliedUserName);
                if(result != null && result.found && !TextUtils.isEmpty(result.remark)){
                    repliedNickname = Utils.formatRemarkName(result.remark);
                }
                // Append order fixes the offsets: the nickname starts at 0, the padded label
                // follows it, and the replied name starts at nickname.length() +
                // replyLabelPadded.length().
                sb.append(nickname);
                sb.append(replyLabelPadded);
                sb.append(repliedNickname);
                sb.append(nameContentSeparator);
                sb.append(content);
                // The suffix is added only for image comments without audio, matching the
                // condition that later adds the icon spans.
                if (comment.audio == null && comment.image != null) {
                    sb.append(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1646));
                }
                spannableString = new SpannableString(sb.toString());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#56B6C6")),
                        0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With a 2-character nickname and a padded label of length 5, the replied name is
                // coloured from index 7 to 7 plus its length.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#56B6C6")),
                        nickname.length() + replyLabelPadded.length(), nickname.length()
                                + replyLabelPadded.length() + repliedNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The nickname opens the commenter's profile, with source as the entry; type 2
                // also records a square page click.
                spannableString.setSpan(new CustomNicknameClickSpan() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View widget) {
                        if (type == 2){
                            SensorsAnalyticsUitl.squarePageClick(getContext(), "nickname");
                        }
                        clickConsumed = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", comment.uid);
                        params.put("entry", source);
                        String navStr = URIParserUtil.appendParams(URIProtocol.PATH_USER_INFO, params);
                        WBRouter.navigate(getContext(), navStr);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same handling as the nickname span, but it routes to the replied user's uid.
                spannableString.setSpan(new CustomNicknameClickSpan() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View widget) {
                        if (type == 2){
                            SensorsAnalyticsUitl.squarePageClick(getContext(), "nickname");
                        }
                        clickConsumed = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", comment.repliedUid);
                        params.put("entry", source);
                        String navStr = URIParserUtil.appendParams(URIProtocol.PATH_USER_INFO, params);
                        WBRouter.navigate(getContext(), navStr);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, nickname.length() + replyLabelPadded.length(), nickname.length()
                        + replyLabelPadded.length() + repliedNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (comment.audio == null && comment.image != null) {
                    // These offsets count back from the end of the text, where the image suffix
                    // was appended; changing that string's length moves all three ranges. For a
                    // 40-character text, the icon covers 32 to 34, the colour 34 to 39 and the
                    // click 32 to 39, leaving the last character uncovered.
                    addSpan(new CenterAlignImageSpan(getContext(), R.drawable.m_feed_image_comment_icon), sb.length() - 8, sb.length() - 6, spannableString);
                    addSpan(new ForegroundColorSpan(Color.parseColor("#56B6C6")), sb.length() - 6, sb.length() - 1, spannableString);
                    addSpan(new CustomNicknameClickSpan() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View widget) {
                            // The preview opens only when a large image URL exists; otherwise the
                            // tap is just tracked.
                            if(!TextUtils.isEmpty(comment.image.iconImgLarge))
                                openImagePreview(comment.image.iconImg, comment.image.iconImgLarge, getContext());
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                        }
                    }, sb.length() - 8, sb.length() - 1, spannableString);
                }
            } else {
                sb.append(nickname);
                sb.append(nameContentSeparator);
                sb.append(content);
                if (comment.audio == null && comment.image != null) {
                    // Same suffix as in the reply branch, so the lookups below find its brackets
                    // at the end of the text.
                    sb.append(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1646));
                }
                spannableString = new SpannableString(sb.toString());
                // With no reply target, the nickname span is the only profile link in the text.
                spannableString.setSpan(new CustomNicknameClickSpan() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View widget) {
                        if (type == 2){
                            SensorsAnalyticsUitl.squarePageClick(getContext(), "nickname");
                        }
                        clickConsumed = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", comment.uid);
                        params.put("entry", source);
                        String navStr = URIParserUtil.appendParams(URIProtocol.PATH_USER_INFO, params);
                        WBRouter.navigate(getContext(), navStr);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (comment.audio == null && comment.image != null) {
                    // The icon range is found by the last '[' and the last ']' in the built text,
                    // which belong to the suffix appended at its end. When no '[' exists,
                    // lastIndexOf returns -1 and addSpan skips this span.
                    addSpan(new CenterAlignImageSpan(getContext(), R.drawable.m_feed_image_comment_icon), sb.lastIndexOf("["), sb.lastIndexOf("]") + 1, spannableString);
                    // Colours from just after the last ']' to one character before the end of the
                    // text.
                    addSpan(new ForegroundColorSpan(Color.parseColor("#56B6C6")), sb.lastIndexOf("]") + 1, sb.length() - 1, spannableString);
                    // The clickable range runs from the last '[' to one character before the end,
                    // covering the icon and the coloured text together.
                    addSpan(new CustomNicknameClickSpan() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View widget) {
                            if(!TextUtils.isEmpty(comment.image.iconImgLarge))
                                openImagePreview(comment.image.iconImg, comment.image.iconImgLarge, getContext());
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                        }
                    }, sb.lastIndexOf("["), sb.length() - 1, spannableString);
                }
            }
            // Covers the same nickname range as the profile span set above, so that range carries
            // two clickable spans. This one asks for a reply and does not set clickConsumed.
            spannableString.setSpan(new CustomNicknameClickSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReply(comment);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentTv.setText(spannableString);
        if (!isDetail) {
            // Fills an empty username colour on the model itself, using the same colour string as
            // the name spans.
            if(comment.colorfulUsernameInfo != null && TextUtils.isEmpty(comment.colorfulUsernameInfo.usernameColor)){
                comment.colorfulUsernameInfo.usernameColor = "#56B6C6";
            }
            // Compact text always begins with the nickname, so indexOf returns 0 and the shimmer
            // covers the first nickname.length() characters.
            contentTv.setShimmerColorInfo(comment.colorfulUsernameInfo, spannableString.toString().indexOf(nickname), nickname.length());
            contentTv.updateBounds();
        }

        if (isDetail) {
            // A time of 0 or less leaves the time text as it was.
            if (comment.getCreateTime() > 0) {
                timeTv.setText(TimeFormatter.formatFeedTime(comment.getCreateTime(), WBContext.getAppContext()));
            }
            // throttleFirst lets only the first avatar tap in each 500 ms window navigate.
            RxView.clicks(iconIv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The entry is chosen from type: 1 gives "feedDetail", 2 gives "squareDetail",
                    // and any other value gives "topicDetail".
                    String routerUri = URIProtocol.PATH_USER_INFO + "?uid=" + comment.uid + "&entry=" + (type == 1 ? "feedDetail" : (type == 2 ? "squareDetail" : "topicDetail"));
                    WBRouter.navigate(WBContext.getAppContext(), routerUri);
                }
            });
            // Returning true consumes the long press, so no click follows it. The highlight set
            // here is cleared by onTouchEvent on ACTION_UP.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    setBackgroundResource(R.color.m_feed_color_0d_white);
                    if (longClickListener != null) {
                        longClickListener.onCommentLongClick(commentPosition, comment);
                    }
                    return true;
                }
            });
            setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // A name span already handled this tap, so the flag is reset and the reply is
                    // skipped this once.
                    if (clickConsumed) {
                        clickConsumed = false;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (replyListener != null) {
                        replyListener.onReply(comment);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // A new movement method is set on every bind so the clickable spans receive taps.
        contentTv.setMovementMethod(new CommentMovementMethod(R.color.m_feed_color_0d_white, R.color.m_feed_color_0d_white));
        contentTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Highlights the text using the shared static resource id from
                // CommentMovementMethod.
                contentTv.setBackgroundResource(CommentMovementMethod.backgroundResId);
                if (longClickListener != null) {
                    longClickListener.onCommentLongClick(commentPosition, comment);
                }
                return true;
            }
        });
        contentTv.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Same one-shot check as the row listener: a consumed name tap does not also open
                // a reply.
                if (clickConsumed) {
                    clickConsumed = false;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (replyListener != null) {
                    replyListener.onReply(comment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Applies the span only when start is at least 0, end is above 0 and the span is non-null.
     * Otherwise it returns null and leaves the string without that span. Callers in this class
     * ignore the return value, so a skipped range simply shows no styling.
     */
    public SpannableString addSpan(Object lbs, int start, int end, SpannableString spannableString) {
        if (start >= 0 && end > 0 && null != lbs) {
            spannableString.setSpan(
                    lbs,
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = null;
        }
        return spannableString;
    }

    /**
     * The cast requires an Activity context; a null context returns before anything is built.
     */
    public void openImagePreview(String smallImg, String bigImg, Context context) {
        if (context == null) return;

        ArrayList imgList = new ArrayList<>();
        // A one-image list opened at position 0 with no indicator, tagged as coming from
        // "comment".
        final ImageModelNew imageModel = new ImageModelNew();
        imageModel.iconImg = smallImg;
        imageModel.iconImgLarge = bigImg;
        imgList.add(imageModel);

        WBPreviewBuilder.withActivity((Activity) context)
                .setPosition(0)
                .setDrag(true)
                .setSingleFling(true)
                .setIndicatorShown(false)
                .setImageList(imgList)
                .setFrom("comment")
                .setAnimation(true)
                .start();
    }

    /**
     * Draws its text in a fixed colour with no underline and no shadow. A click only records
     * tracking.
     */
    public static class CustomTopicLinkClickSpan extends ClickableSpan {
        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#66FFFFFF"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    /**
     * Base span for names and reply targets; the anonymous subclasses above override onClick. Its
     * link colour comes from the application context's resources, with the underline and shadow
     * removed.
     */
    public static class CustomNicknameClickSpan extends ClickableSpan {
        @SensorsDataInstrumented
        @Override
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
     * These listeners are null until their setters are called. Every use checks for null, so an
     * unset listener just drops the event.
     */
    private OnReplyListener replyListener;
    private OnCommentLongClickListener longClickListener;
    private OnLikeCommentListener likeListener;
    /**
     * type selects analytics and routing in the spans and the avatar click. commentPosition is
     * passed to listeners and voice views at click time.
     */
    private int type, commentPosition;
    private String source;
    private boolean hotComment;
    private String position, misc;
    private FeedModel feedModel;
    /**
     * Set by name spans and cleared by the next click listener that checks it. It therefore
     * carries over to exactly one following click.
     */
    private boolean clickConsumed = false;

    /**
     * Must be set before binding, since spans and avatar routes read it when they fire.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    /**
     * Read when listeners fire and when the voice views are bound.
     */
    public void setCommentPositon(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    /**
     * A found, non-empty remark replaces userName on the model itself before rendering, so later
     * reads of the model see the formatted remark.
     */
    public void setCommentData(final CommentModel comment) {
        // The remark is looked up by the commenter's uid and current name before the text is
        // built.
        RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(comment.uid, comment.userName);
        if (result != null && result.found && !TextUtils.isEmpty(result.remark)) {
            comment.userName = Utils.formatRemarkName(result.remark);
        }
        setCommentDataReal(comment);
    }

    /**
     * Passed as the entry parameter of profile routes built by name spans.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setisHotComments(boolean hotComment) {
        this.hotComment = hotComment;
    }

    /**
     * ACTION_UP clears the long-press highlight by resetting the background to the shared
     * resource. The event still goes to super, so click and long-click detection proceed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundResource(CommentMovementMethod.backgroundResId);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Two paths share the same shape: replace the layout's children with a PhotoView, load a
     * bitmap through Glide into a target that records its size and classifies it, then open the
     * previewer on a throttled click. With positive model width and height, the size and URL come
     * from ScreenUtils.buildPhotoInfo; otherwise a density-based square loads the large URL
     * directly.
     */
    public void setImage(final ImageModel imageModel, FrameLayout layout, final RoundProgressBar progressBar) {
        if (getContext() == null) return;
        if (imageModel == null) return;
        // The screen size is captured once here and read by both the load callback and the click
        // handler.
        final int displayHeight = DisplayUtil.getScreenHeight(getContext());
        final int displayWidth = DisplayUtil.getScreenWidth(getContext());
        if (imageModel.width > 0 && imageModel.height > 0) {
            // Clearing first means a rebound view never stacks an older image under the new one.
            layout.removeAllViews();
            PhotoInfoModel photoInfoModel = ScreenUtils.buildPhotoInfo(false, getContext(), imageModel.iconImgLarge, imageModel.width, imageModel.height);
            int newHeight = photoInfoModel.viewHeight;
            int newWidth = photoInfoModel.viewWidth;
            final String photoUrl = photoInfoModel.photoUrl;
            PhotoView img = new PhotoView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // -2 is WRAP_CONTENT; the computed width and height replace it right after.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            lp.topMargin = DensityUtil.dip2px(getContext(), 8);
            lp.width = newWidth;
            lp.height = newHeight;
            layout.addView(img, lp);
            // Long images get a small tag anchored at the bottom-right corner, over the photo.
            if (photoInfoModel.isShowLong) {
                // 长图
                TextView textView = new TextView(getContext());
                textView.setText(R.string.m_biz_feed_str_auto_1647);
                textView.setTextSize(9);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.m_photo_type_tag_bg);
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(ScreenUtils.dpToPx(getContext(), 4));
                layoutParams.width = ScreenUtils.dpToPx(getContext(), 26);
                layoutParams.height = ScreenUtils.dpToPx(getContext(), 15);
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                layout.addView(textView, layoutParams);
            }
            BitmapImageViewTarget target = new BitmapImageViewTarget(img) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    try {
                        int max;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            max = GLESTextureUtil.getMaxTextureSize();
                        } else {
                            max = GLESTextureUtil.getMaxTextureSizeLegacy();
                        }
                        // A bitmap is long when either side times 3 exceeds the max texture size,
                        // or when, scaled to screen width, its height reaches 1.5 screen heights.
                        // On a 1080x2340 screen, 540x1800 gives 2 times 1800 = 3600, which is at
                        // least 3510, so it is long.
                        if (resource.getHeight() * 3 > max || resource.getWidth() * 3 > max || (((float) displayWidth / resource.getWidth()) * resource.getHeight() >= ((double) displayHeight) * 1.5d)) {
                            // Long bitmaps are top-aligned on a software layer; the rest are
                            // centre-cropped on a hardware layer.
                            img.setScaleType(ImageView.ScaleType.FIT_START);
                            img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            isLongImage = true;
                        } else {
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            img.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            isLongImage = false;
                        }
                    } catch (Exception e) {
                        // A failure while querying the texture size is logged, and the bitmap is
                        // still set below with the scale type unchanged.
                        CrashLogUtil.recordException(e);
                        e.printStackTrace();
                    }
                    // super sets the bitmap after the scale type is chosen, so it draws with the
                    // right scaling.
                    super.onResourceReady(resource, transition);
                    // A positive imgHeight tells the click handler that loading finished.
                    imageModel.imgHeight = resource.getHeight();
                    imageModel.imgWidth = resource.getWidth();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure, imgHeight stays unset, so a later tap shows the toast instead of
                    // opening the preview.
                    progressBar.setVisibility(View.GONE);
                }
            };
            // Wraps the target so the progress bar follows the download.
            LoadImageProgressTarget imageTarget = new LoadImageProgressTarget(target, progressBar);
            // DATA caches the fetched source bytes rather than decoded, resized results.
            Glide.with(getContext()).asBitmap()
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                    .into(imageTarget);

            // Only the first tap in each 1000 ms window opens the preview.
            RxView.clicks(img).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (imageModel == null) return;
                    // Until a bitmap has loaded there is nothing to preview, so a toast is shown
                    // instead.
                    if (imageModel != null && imageModel.imgHeight <= 0) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                        return;
                    } else {
                        // This uses float division. With a 1080x2340 display and a 360x1500
                        // image, 1080/360 is 3, times 1500 gives 4500, which is at least 2340*1.5
                        // = 3510, so the image opens as big.
                        int imgWidth = (int) ((float) displayWidth / imageModel.width
                                * imageModel.height);
                        int imgHeight = displayHeight;
                        // The second condition uses integer division: a 400x900 image gives 900 /
                        // 400 = 2, so it counts as big when narrower than the screen.
                        boolean toBigImage = imgWidth >= imgHeight * 1.5
                                || (displayWidth > imageModel.width && imageModel.height / imageModel.width >= 2)
                                || (imageModel.height > imgHeight && imageModel.width <= displayWidth);
                        // On screens 720 pixels wide or less, the test is repeated with integer
                        // division. It can only set toBigImage to true, never back to false. For
                        // 720 and a 360x500 image, 720 / 360 = 2 and 2 times 500 = 1000.
                        if (displayWidth <= 720) {
                            imgWidth = displayWidth / imageModel.width * imageModel.height;
                            imgHeight = displayHeight;
                            if (imgWidth >= imgHeight * 1.5
                                    || (imageModel.height / imageModel.width >= 2)
                                    || (imageModel.height > imgHeight && imageModel.width <= displayWidth)) {
                                toBigImage = true;
                            }
                        }
                        ArrayList list = new ArrayList<>();
                        // The preview shows the URL chosen by buildPhotoInfo; this mutates the
                        // copied model.
                        imageModel.iconImg = photoUrl;
                        list.add(imageModel);
                        // Requires an Activity context because of the cast. isLongImage reflects
                        // the last loaded bitmap.
                        WBPreviewBuilder.withActivity((Activity) getContext())
                                .setFeedBigImage(toBigImage)
                                .setPosition(0)
                                .setImageListWithRects(list, null, 0, img)
                                .setDrag(true)
                                .setSingleFling(true)
                                .setIndicatorShown(false)
                                .setBigImage(isLongImage)
                                .setFrom("feed")
                                .start();
                        return;
                    }
                }
            });
            return;
        }
        // Fallback when the model lacks a positive width or height.
        layout.removeAllViews();
        PhotoView img = new PhotoView(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.topMargin = DensityUtil.dip2px(getContext(), 8);
        // densityDpi / 160 is integer division: 480 dpi gives 3 times 90 = 270 pixels, and 420 dpi
        // gives 2 times 90 = 180.
        lp.height = getContext().getResources().getDisplayMetrics().densityDpi / 160 * 90;
        lp.width = getContext().getResources().getDisplayMetrics().densityDpi / 160 * 90;
        layout.addView(img, lp);
        BitmapImageViewTarget target = new BitmapImageViewTarget(img) {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    int max;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        max = GLESTextureUtil.getMaxTextureSize();
                    } else {
                        max = GLESTextureUtil.getMaxTextureSizeLegacy();
                    }
                    if (resource.getHeight() * 3 > max || resource.getWidth() * 3 > max || (((float) displayWidth / resource.getWidth()) * resource.getHeight() >= ((double) displayHeight) * 1.5d)) {
                        img.setScaleType(ImageView.ScaleType.FIT_START);
                        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        isLongImage = true;
                    } else {
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        img.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        isLongImage = false;
                    }
                } catch (Exception e) {
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
                super.onResourceReady(resource, transition);
                imageModel.imgHeight = resource.getHeight();
                imageModel.imgWidth = resource.getWidth();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                progressBar.setVisibility(View.GONE);
            }
        };
        LoadImageProgressTarget imageTarget = new LoadImageProgressTarget(target, progressBar);
        // Without a computed photo info, the large URL is loaded as given.
        Glide.with(getContext()).asBitmap()
                .load(imageModel.iconImgLarge)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                .into(imageTarget);

        RxView.clicks(img).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (imageModel == null) return;
                if (imageModel != null && imageModel.imgHeight <= 0) {
                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                    return;
                } else {
                    // The model had no positive size, so the loaded bitmap's size replaces it
                    // before the ratios are computed; this keeps the divisions below off zero.
                    imageModel.width = imageModel.imgWidth;
                    imageModel.height = imageModel.imgHeight;
                    int imgWidth = (int) ((float) displayWidth / imageModel.width
                            * imageModel.height);
                    int imgHeight = displayHeight;
                    boolean toBigImage = imgWidth >= imgHeight * 1.5
                            || (displayWidth > imageModel.width && imageModel.height / imageModel.width >= 2)
                            || (imageModel.height > imgHeight && imageModel.width <= displayWidth);
                    if (displayWidth <= 720) {
                        imgWidth = displayWidth / imageModel.width * imageModel.height;
                        imgHeight = displayHeight;
                        if (imgWidth >= imgHeight * 1.5
                                || (imageModel.height / imageModel.width >= 2)
                                || (imageModel.height > imgHeight && imageModel.width <= displayWidth)) {
                            toBigImage = true;
                        }
                    }
                    ArrayList list = new ArrayList<>();
                    // The preview shows the large URL, and the model is mutated for this.
                    imageModel.iconImg = imageModel.iconImgLarge;
                    list.add(imageModel);
                    WBPreviewBuilder.withActivity((Activity) getContext())
                            .setFeedBigImage(toBigImage)
                            .setPosition(0)
                            .setDrag(true)
                            .setSingleFling(true)
                            .setIndicatorShown(false)
                            .setBigImage(isLongImage)
                            .setFrom("feed")
                            .setImageListWithRects(list, null, 0, img)
                            .start();
                    return;
                }
            }
        });
    }

    /**
     * A simpler binding with no remark lookup, voice, image or like state. The reply prefix is
     * appended first, then in compact mode the nickname and " : ", then the content.
     */
    public void setCommentData(final CommentModel comment, boolean isLove) {

        String nickname = comment.userName;
        String content = comment.content;
        StringBuilder sb = new StringBuilder();
        if (isDetail) {
            userNameTv.setText(nickname);
        }
        if (comment.hasCommentReply()) {
            sb.append(replyLabel);
            sb.append(comment.repliedUserName).append(nameContentSeparator);
        }

        if(!isDetail){
            sb.append(nickname).append(" : ");
        }

        sb.append(content);
        // With an empty nickname, the text view keeps what it showed before; only the listeners
        // below are replaced.
        if (!TextUtils.isEmpty(nickname)) {
            SpannableString ss = new SpannableString(sb.toString());
            if (isDetail) {
                if (comment.hasCommentReply()) {
                    // The offset is the length of replyLabel, so the colour starts right after it.
                    ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.global_link_text_color)), replyLabel.length(), comment.repliedUserName.length() + replyLabel.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                findViewById(R.id.tv_content).setOnClickListener(new OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        if (replyListener != null) {
                            replyListener.onReply(comment);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if(!isDetail) {
                // In compact mode, the first nickname.length() characters become a span that asks
                // for a reply.
                ss.setSpan(new CustomNicknameClickSpan() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        if (replyListener != null) {
                            replyListener.onReply(comment);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentTv.setMovementMethod(new CommentMovementMethod(R.color.m_feed_color_0d_white, R.color.m_feed_color_0d_white));
            contentTv.setText(ss);
        }

        // Unlike setCommentDataReal, this listener always replies and does not check
        // clickConsumed.
        contentTv.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReply(comment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        contentTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                contentTv.setBackgroundResource(com.zalvotec.who.feed.widget.spannable.CommentMovementMethod.backgroundResId);
                if (longClickListener != null) {
                    longClickListener.onCommentLongClick(commentPosition, comment);
                }
                return true;
            }
        });
        if (isDetail) {
            if (comment.getCreateTime() > 0) {
                // The time is formatted as a relative date here, unlike the feed time format in
                // setCommentDataReal.
                timeTv.setText(TimeFormatter.formatRelativeDate(WBContext.getAppContext(), comment.getCreateTime()));
            }
            RxView.clicks(iconIv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The profile route carries only the uid, with no entry parameter.
                    String routerUri = URIProtocol.PATH_USER_INFO + "?uid=" + comment.uid;
                    WBRouter.navigate(getContext(), routerUri);
                }
            });
        }
    }

    @Override
    public void requestLayout() {
        // The custom text layout is re-requested too. The null check covers compact fields not yet
        // assigned, as well as detail mode, where the field is never set.
        super.requestLayout();
        if (customTextLayout != null) {
            customTextLayout.requestLayout();
        }
    }

    /**
     * Has no effect in compact mode, where lineView is never looked up.
     */
    public void setLine(boolean need) {
        if (isDetail) {
            if (need) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }
    }

}
