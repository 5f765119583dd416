/*
 * Turns a list of voice room chat messages into RecyclerView rows of four layouts: plain text,
 * user text with avatar, join rows with a tag strip, and user images. Each bind gives the row a
 * rounded background from the message's colors and wires tap and long-press handling. It then
 * builds one spannable line: a transparent icon span sized to the tag strip, the nickname, an
 * optional colon, and the message body. Arabic nicknames are drawn into a bitmap and inserted as
 * an image span. Row widths depend on setRecyclerWidth, which must be called before rows are
 * bound.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.widget.CenterAlignImageSpan;
import com.zalvotec.who.voiceroom.widget.LiveRoomChatTagContainer;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class VoiceRoomChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for unknown message or show types; onCreateViewHolder then falls through to
     * InvalidHolder.
     */
    private static final int NO_VIEW_TYPE = -1;
    private static final int SHOW_TYPE_SIMPLE = 1;
    private static final int SHOW_TYPE_JOIN = 2;
    /**
     * Public because other code compares show types against it; here it also decides the icon
     * placeholder text.
     */
    public static final int SHOW_TYPE_CHAT = 3;
    private static final int SHOW_TYPE_IMAGE = 4;
    private static final int SHOW_TYPE_JOIN_ROOM = 5;


    /**
     * View types are chosen by getItemViewType from msgType plus showType, not taken from the
     * message directly.
     */
    private static final int VIEW_TYPE_SIMPLE_TEXT = 1;
    //view type for join
    private static final int VIEW_TYPE_JOIN_ROOM = 2;
    private static final int VIEW_TYPE_CHAT = 3;
    //图片
    private static final int VIEW_TYPE_IMAGE = 4;


    /**
     * Subtracted from availableWidth for rows that show an avatar (chat and image rows) and for
     * special messages in appendTagIcon.
     */
    private final static int TAG_WIDTH_OFFSET = DisplayUtil.dpToPx(29.0F);

    /**
     * The caller's list is kept by reference and read on every count and bind, so the caller must
     * notify the adapter after changing it.
     */
    private List<ChatMessage> messages;

    private LayoutInflater inflater;
    /**
     * 标签可用width
     */
    private int availableWidth;

    private Context context;
    private VoiceRoomOperationListener operationListener;

    private static final String TYPE_TEXT = "text";
    private static final String TYPE_IMG = "img";

    /**
     * The inflater is created once from the given context and reused by onCreateViewHolder for all
     * rows.
     */
    public VoiceRoomChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Text messages map by showType: JOIN_ROOM, SIMPLE and IMAGE share the simple layout,
     * SHOW_TYPE_JOIN uses the avatar chat layout, and SHOW_TYPE_CHAT uses the join-room layout.
     * Img messages always use the image layout.
     */
    @Override
    public int getItemViewType(int position) {

        String type = messages.get(position).getMsgType();
        if (TextUtils.equals(TYPE_TEXT, type)) {
            int showType = messages.get(position).getShowType();
            switch (showType) {
                case SHOW_TYPE_JOIN_ROOM:
                case SHOW_TYPE_SIMPLE:
                case SHOW_TYPE_IMAGE:
                    return VIEW_TYPE_SIMPLE_TEXT;
                case SHOW_TYPE_JOIN:
                    return VIEW_TYPE_CHAT;
                case SHOW_TYPE_CHAT:
                    return VIEW_TYPE_JOIN_ROOM;
                default:
                    return NO_VIEW_TYPE;
            }
        } else if (TextUtils.equals(TYPE_IMG, type)) {
            return VIEW_TYPE_IMAGE;
        }

        return NO_VIEW_TYPE;
    }


    /**
     * Any view type not listed, including NO_VIEW_TYPE, gets the invalid-item layout, so an
     * unknown message never fails during creation.
     */
    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CHAT:
                return new ChatViewHolder(inflater.inflate(R.layout.voice_room_chat_item_user_text, parent, false));
            case VIEW_TYPE_SIMPLE_TEXT:
                return new SimpleTextHolder(inflater.inflate(R.layout.voice_room_chat_item_simple_text, parent, false));
            case VIEW_TYPE_JOIN_ROOM:
                return new JoinRoomHolder(inflater.inflate(R.layout.voice_room_chat_item_join_room, parent, false));
            case VIEW_TYPE_IMAGE:
                return new ImageViewHolder(inflater.inflate(R.layout.voice_room_chat_item_user_image, parent, false));
            default: {
                return new InvalidHolder(inflater.inflate(R.layout.item_chat_invalid, parent, false));

            }

        }
    }


    /**
     * Binding runs in a fixed order: background and margins, click handlers, and then per-type
     * text, tags, avatar and image. Null entries are skipped entirely, leaving the holder as it
     * was.
     */
    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        if (message == null) {
            return;
        }
        applyBubbleStyle(holder, message);

        bindClickListeners(holder, message);
        // Computed before bindText, which may later fill in a default msgColor; an empty color
        // gives white here.
        int textColor = TextUtils.isEmpty(message.getMsgColor()) ? Color.WHITE : Color.parseColor(message.getMsgColor());

        // Switching on getItemViewType again keeps the cast in step with the holder that
        // onCreateViewHolder made for this position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SIMPLE_TEXT: {
                SimpleTextHolder simpleHolder = (SimpleTextHolder) holder;
                bindText(simpleHolder.textView, message, null);
                if (!TextUtils.isEmpty(message.getMsgColor())) {
                    simpleHolder.textView.setTextColor(Color.parseColor(message.getMsgColor()));

                } else {
                    simpleHolder.textView.setTextColor(Color.parseColor("#FFDB56"));
                }
                break;
            }
            case VIEW_TYPE_JOIN_ROOM: {
                JoinRoomHolder joinRoomHolder = (JoinRoomHolder) holder;
                // The tag strip is filled before bindText, which reads its getPreWidth to size the
                // icon span.
                joinRoomHolder.tagContainer.setData(this.availableWidth, message);
                bindText(joinRoomHolder.textView, message, joinRoomHolder.tagContainer);
                joinRoomHolder.textView.setTextColor(textColor);
                // Rows with memberLevel 0 or below shrink to their content; rows with a positive
                // level span the full width.
                joinRoomHolder.itemView.getLayoutParams().width = message.getMemberLevel() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                break;

            }
            case VIEW_TYPE_CHAT: {
                ChatViewHolder chatHolder = (ChatViewHolder) holder;
                // Avatar rows give the tag strip TAG_WIDTH_OFFSET less width than join rows to
                // leave room for the avatar.
                chatHolder.tagContainer.setData(this.availableWidth - TAG_WIDTH_OFFSET, message);
                bindHeaderDress(chatHolder, message);
                chatHolder.avatarLayout.setAvatar(message.getAvatarUrl(), 0, R.drawable.audio_room_msg_avatar_bg);
                bindText(chatHolder.textView, message, chatHolder.tagContainer);
                chatHolder.textView.setTextColor(textColor);
                break;
            }
            case VIEW_TYPE_IMAGE: {//图片
                if (!(holder instanceof ImageViewHolder)) {
                    return;
                }
                final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                imageHolder.tagContainer2.setData(this.availableWidth - TAG_WIDTH_OFFSET, message);
                bindHeaderDress(imageHolder, message);
                imageHolder.avatarLayout.setAvatar(message.getAvatarUrl(), 0, R.drawable.audio_room_msg_avatar_bg);
                bindText(imageHolder.textView, message, imageHolder.tagContainer2);
                imageHolder.textView.setTextColor(textColor);
                bindImage(message, imageHolder);
                break;
            }

        }


    }

    /**
     * Scales the image's declared pixel size to fit a 140dp by 91dp box, keeping the aspect ratio.
     * The dimension that overflows the box's ratio is clamped. For example, with a 420 by 273 box
     * (ratio about 1.54), a 1000 by 500 image has ratio 2, so width clamps to 420 and height
     * becomes 210. A 300 by 600 image has ratio 0.5, so height clamps to 273 and width becomes
     * 136.
     */
    private void bindImage(final ChatMessage message, final ImageViewHolder holder) {
        if (message.img != null) {
            float iWidth = Float.parseFloat(message.img.getImgWidth());
            float iHeight = Float.parseFloat(message.img.getImgHeight());
            float whRatio = iWidth / iHeight;
            // Width and height are parsed again as integers, so the declared sizes must be whole
            // numbers, not just floats.
            int viewWidth = Integer.parseInt(message.img.getImgWidth());
            int viewHeight = Integer.parseInt(message.img.getImgHeight());
            float maxWidth = ViewUtils.dpToPx(context, 140.0F);
            float maxHeight = ViewUtils.dpToPx(context, 91.0F);
            float maxWHRatio = maxWidth / maxHeight;
            // Only the side that limits the fit is checked; an image already inside the box keeps
            // its declared size.
            if (whRatio > maxWHRatio) {
                if (viewWidth > maxWidth) {
                    viewWidth = (int) maxWidth;
                    viewHeight = (int) (viewWidth / whRatio);
                }
            } else {
                if (viewHeight > maxHeight) {
                    viewHeight = (int) maxHeight;
                    viewWidth = (int) (viewHeight * whRatio);
                }
            }
            ViewUtils.setViewSize(holder.imageView, context, viewWidth, viewHeight);
            // The Glide load runs only when the context is an Activity that ActivityUtils reports
            // alive, while the size and click listener are still set.
            if (context instanceof Activity && ActivityUtils.isActivityAlive((Activity) context)) {
                // Loads the small image as a bitmap at exactly the computed size, with 8dp rounded
                // corners.
                Glide.with(context).asBitmap().load(message.img.getSmallImgUrl()).override(viewWidth, viewHeight).transform(new RoundedCornersTransformation(ViewUtils.dpToPx(context, 8.0F), 0)).into(new BitmapImageViewTarget(holder.imageView));
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Opening the viewer passes both the full and small URLs together with the
                    // view that was tapped.
                    operationListener.openImageViewer(holder.imageView, message.img.getImgUrl(), message.img.getSmallImgUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Both background helpers use the same 19dp corner radius, so solid and gradient bubbles have
     * the same shape.
     */
    private void setSolidBackground(RecyclerView.ViewHolder holder, @ColorInt int color) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(color);
        gd.setCornerRadius(DisplayUtil.dpToPx(19.0F));
        holder.itemView.setBackground(gd);
    }

    private void setGradientBackground(RecyclerView.ViewHolder holder, @ColorInt int[] gradientColor) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        // Colors run left to right in the list's order.
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(gradientColor);
        gd.setCornerRadius(DisplayUtil.dpToPx(19.0F));
        holder.itemView.setBackground(gd);
    }

    /**
     * Every row first gets a fixed 8dp bottom margin. Image messages always use the first color as
     * a solid fill. Text messages use a solid fill for one color and a left-to-right gradient for
     * two or more. A missing or empty list, or any unparsable entry, falls back to the black_30
     * resource color.
     */
    private void applyBubbleStyle(RecyclerView.ViewHolder holder, @NonNull ChatMessage message) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        int bottomMargin = DisplayUtil.dpToPx(8.0F);
        ViewUtils.setMargins(params, 0, 0, 0, bottomMargin);
        List<String> colorList = message.getChatBackgroundColor();
        if (colorList != null && colorList.size() > 0) {
            try {
                if (TextUtils.equals(message.getMsgType(), TYPE_IMG)) {
                    setSolidBackground(holder, Color.parseColor(colorList.get(0)));
                    return;
                }
                if (colorList.size() == 1) {

                    setSolidBackground(holder, Color.parseColor(colorList.get(0)));
                } else {
                    // If a later entry fails to parse, the partly filled array is discarded and
                    // the catch applies the fallback.
                    int[] gradientColor = new int[colorList.size()];
                    for (int i = 0; i < colorList.size(); i++) {
                        gradientColor[i] = Color.parseColor(colorList.get(i));
                    }
                    setGradientBackground(holder, gradientColor);

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                setSolidBackground(holder, context.getResources().getColor(R.color.black_30));

            }
        } else {
            setSolidBackground(holder, context.getResources().getColor(R.color.black_30));
        }
    }


    /**
     * Mutates the message: an empty msgColor becomes opaque white. Special messages (text JOIN and
     * img) keep their own nickColor or get translucent white, while all others have nickColor
     * overwritten with msgColor. The pieces must be appended in this order, because appendTagIcon
     * spans from index 0 to the builder's end and would otherwise cover text already added.
     */
    public void bindText(TextView textView, @NonNull ChatMessage message, LiveRoomChatTagContainer tagContainer) {

        if (TextUtils.isEmpty(message.getMsgColor())) {
            message.setMsgColor("#FFFFFFFF");
        }
        if (isSpecialMessage(message)) {
            if (TextUtils.isEmpty(message.getNickColor())) {
                message.setNickColor("#99FFFFFF");

            }
        } else {
            //nick color = msg color
            message.setNickColor(message.getMsgColor());
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();


        appendTagIcon(textView, message, tagContainer, ssb);

        appendUsername(textView, message, ssb);

        appendColon(message, ssb);

        appendMessageText(message, ssb);

        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Does nothing when there is no tag container, which is the case for simple rows. The strip is
     * hidden when its preset width is 0 or the transparent drawable cannot be loaded.
     */
    private void appendTagIcon(TextView textView, @NotNull ChatMessage message, LiveRoomChatTagContainer tagContainer, SpannableStringBuilder ssb) {
        if (tagContainer == null) {
            return;
        }


        int iconWidth = tagContainer.getPreWidth();
        if (iconWidth == 0) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null);
        if (drawable == null) {
            tagContainer.setVisibility(View.GONE);
            return;
        }

        // Non-special rows budget the full availableWidth and ignore the name width. Special rows
        // reserve TAG_WIDTH_OFFSET and count the measured nickname.
        int permitWidth = this.availableWidth;
        float messageTextWidth = 0;
        String username = message.getUsername() == null ? "" : message.getUsername();
        if (isSpecialMessage(message)) {
            permitWidth = this.availableWidth - TAG_WIDTH_OFFSET;
            messageTextWidth = textView.getPaint().measureText(username);
        }
        tagContainer.setVisibility(View.VISIBLE);
        boolean isArabic = LangUtils.containsArabic(username);
        // placeholder text that the transparent tag icon span covers
        ssb.append(((TextUtils.isEmpty(username) &&
                (message.getShowType() == VoiceRoomChatAdapter.SHOW_TYPE_CHAT) && !TextUtils.isEmpty(message.getMessage()))
                ? LangUtils.isArabicChar(message.getMessage().charAt(0)) : isArabic) ?
                " أيقونة" : "icon ");
        // If the icon plus name would fill 90% of the budget, the blank span takes the whole
        // budget. For example, with a budget of 500, an icon of 300 and a name of 160, the sum of
        // 460 is at least 450, so the span is 500 wide; with a name of 100 it stays 300.
        if ((iconWidth + messageTextWidth) >= (permitWidth * 0.90f)) {
            drawable.setBounds(0, 0, permitWidth, DisplayUtil.dpToPx(15.0F));
        } else {
            drawable.setBounds(0, 0, iconWidth, DisplayUtil.dpToPx(15.0F));
        }

        // The span runs from 0 to the current end, which covers only the placeholder, because the
        // builder is new and empty when bindText calls this first.
        ssb.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Arabic-containing names are replaced by a fixed 14-character placeholder, which an image
     * span of the name bitmap covers. Other names are appended as text in nickColor. An empty
     * username adds nothing.
     */
    private void appendUsername(TextView textView, @NotNull ChatMessage message, SpannableStringBuilder ssb) {
        String username = message.getUsername();
        if (!TextUtils.isEmpty(username)) {
            int index = ssb.length();
            boolean contains = LangUtils.containsArabic(username);
            if (contains) {
                ssb.append("\u0627\u0633\u0645 \u0627\u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 ");
                String desc = message.getUsername();
                Bitmap bitmap = createNameBitmap(textView.getPaint(), desc, message.getNickColor());
                ssb.setSpan(new CenterAlignImageSpan(context, bitmap), index, index + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.append(username);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(message.getNickColor())), index, index + username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Special means a text message with SHOW_TYPE_JOIN, or any img message; a null message is not
     * special.
     */
    private boolean isSpecialMessage(ChatMessage message) {
        if (message == null) {
            return false;
        }
        String type = message.getMsgType();
        int showTy = message.getShowType();
        return (TextUtils.equals(TYPE_TEXT, type) && showTy == SHOW_TYPE_JOIN) || TextUtils.equals(TYPE_IMG, type);
    }

    /**
     * Empty text yields a 1x1 bitmap, and so does text whose measured width or bounds height is
     * not positive, so the result is never null. Width is the measured advance rounded to nearest
     * (+0.5 then truncated). Height is the tight glyph bounds.
     */
    @NonNull
    private Bitmap createNameBitmap(TextPaint paint, String desc, String color) {
        Bitmap bitmap;
        if (TextUtils.isEmpty(desc)) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        } else {
            int width = (int) (paint.measureText(desc) + 0.5f);
            Rect rect = new Rect();
            paint.getTextBounds(desc, 0, desc.length(), rect);
            int height = rect.height();

            if (width <= 0 || height <= 0) {
                //width or height is zero or negative.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }

            try {
                // This sets the color on the TextView's own paint. An unparsable color falls back
                // to translucent white, and every bind path here calls setTextColor after
                // bindText.
                paint.setColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
                paint.setColor(Color.parseColor("#99FFFFFF"));
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);

            // Drawing at baseline -rect.top puts the top of the glyph bounds at y 0. For example,
            // a rect.top of -30 draws the baseline 30px down.
            c.drawText(desc, 0f, -rect.top, paint);
        }
        return bitmap;
    }

    /**
     * Only SHOW_TYPE_JOIN and SHOW_TYPE_JOIN_ROOM rows get a colon, colored like the nickname. The
     * alternate flavor uses an ASCII colon and a space, and the other flavors use a full-width
     * colon.
     */
    private void appendColon(ChatMessage message, SpannableStringBuilder ssb) {
        String colon = "";
        if (message.getShowType() == SHOW_TYPE_JOIN || message.getShowType() == SHOW_TYPE_JOIN_ROOM) {
            if (FlavorUtils.isAlternateFlavor()) {
                colon = ": ";
            } else {
                colon = "：";
            }
        }
        if (!TextUtils.isEmpty(colon)) {
            int index = ssb.length();
            ssb.append(colon);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(message.getNickColor())), index, index + colon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * JOIN_ROOM and SIMPLE rows prefer the segmented msgList and use the plain message only when
     * that list is empty. All other show types use only the plain message in msgColor.
     */
    private void appendMessageText(@NotNull ChatMessage message, SpannableStringBuilder ssb) {
        int index = ssb.length();
        if (message.getShowType() == SHOW_TYPE_JOIN_ROOM || message.getShowType() == SHOW_TYPE_SIMPLE) {
            if (message.msgList != null && message.msgList.size() > 0) {
                appendMsgList(ssb, message);
            } else if (!TextUtils.isEmpty(message.getMessage())) {
                ssb.append(message.getMessage());
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(message.getMsgColor())), index, index + message.getMessage().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (!TextUtils.isEmpty(message.getMessage())) {
                ssb.append(message.getMessage());
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(message.getMsgColor())), index, index + message.getMessage().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Holders are reused, so each bind either creates the headdress view the first time, reloads
     * new data into the existing one, or clears it when the avatar is hidden.
     */
    private void bindHeaderDress(ChatViewHolder holder, @NonNull ChatMessage message) {
        VipImageLayout vipImageLayout = holder.avatarLayout;
        if (vipImageLayout != null) {
            if (vipImageLayout.getVisibility() == View.VISIBLE) {
                if (vipImageLayout.getHeaderDressView() == null) {
                    vipImageLayout.setHeaderDressBuilder(message.getHeadDressList(), HeaderDressView.builder(this.context)
                            .setType(1)
                            .setPlayOnShow(false)
                            .setEnabled(false));
                } else {
                    //已经存在则需要显示
                    vipImageLayout.getHeaderDressView().loadData(message.getHeadDressList(), holder, false);
                }
            } else {
                //清空头像上的头像框
                vipImageLayout.clearHeaderDress();
            }

        }
    }

    /**
     * A throttled tap opens jumpUrl through the router when present, otherwise reports the uid to
     * the listener if one is set. A long press is consumed only inside AudioRoomActivity with a
     * valid username; otherwise it returns false and the event goes on.
     */
    public void bindClickListeners(RecyclerView.ViewHolder holder, @NonNull final ChatMessage message) {
        RxUtil.throttleClicksDefault(holder.itemView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!TextUtils.isEmpty(message.jumpUrl)) {
                    WBRouter.navigate(context, message.jumpUrl);
                } else if (operationListener != null) {
                    operationListener.onUserClick(message.getUid());
                }

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (context instanceof AudioRoomActivity && Validator.isValid(message.getUsername())) {
                    ((AudioRoomActivity) context).onUserNameLongClick(message.getUsername());

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Appends each segment in order, giving it its own color span (white when empty or unparsable)
     * and an underline when hasUnderline is 1. For example, segments "ab" and "cde" starting at
     * index 5 get spans 5 to 7 and 7 to 10.
     */
    private void appendMsgList(SpannableStringBuilder ssb, ChatMessage message) {
        if (message.msgList != null) {
            int index = ssb.length();
            for (int i = 0; i < message.msgList.size(); i++) {
                ChatMessage.Msg msg = message.msgList.get(i);
                ssb.append(msg.msg);
                int nexInd = index + msg.msg.length();
                if (msg.hasUnderline == 1) {
                    ssb.setSpan(new UnderlineSpan(), index, nexInd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int msgColor = Color.WHITE;
                if (!TextUtils.isEmpty(msg.msgColor)) {
                    try {
                        msgColor = Color.parseColor(msg.msgColor);
                    } catch (IllegalArgumentException e) {
                        // A bad segment color is logged with the whole segment as JSON, and the
                        // segment stays white.
                        WBLogger.w("message.msgList.msgColor error. %s", WBGson.getGson().toJson(msg));
                    }
                }
                ssb.setSpan(new ForegroundColorSpan(msgColor), index, nexInd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += msg.msg.length();
            }
        }

    }

    /**
     * Must run before rows are bound, since the tag and icon widths all derive from
     * availableWidth.
     */
    public void setRecyclerWidth(int recyclerWidth) {
        this.availableWidth = recyclerWidth - RECYCLER_PADDING;
    }

    private static final int RECYCLER_PADDING = DisplayUtil.dpToPx(17.0F);

    public void setOperationListener(VoiceRoomOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Join rows add the tag strip to the simple text view, with no avatar.
     */
    private static class JoinRoomHolder extends SimpleTextHolder {

        LiveRoomChatTagContainer tagContainer;

        JoinRoomHolder(@NonNull View itemView) {
            super(itemView);
            tagContainer = itemView.findViewById(R.id.live_room_chat_title_container);
        }
    }

    /**
     * Placeholder holder for unknown types; onBindViewHolder still styles it and sets its click
     * handlers, but binds no content.
     */
    private static class InvalidHolder extends RecyclerView.ViewHolder {

        InvalidHolder(View item) {
            super(item);
        }


    }

    private static class SimpleTextHolder extends RecyclerView.ViewHolder {


        TextView textView;

        SimpleTextHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.chat_text);
        }
    }

    /**
     * Base for avatar rows; ImageViewHolder extends it so bindHeaderDress can take either holder.
     */
    private static class ChatViewHolder extends SimpleTextHolder {

        VipImageLayout avatarLayout;
        LiveRoomChatTagContainer tagContainer;


        ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarLayout = itemView.findViewById(R.id.user_icon);
            tagContainer = itemView.findViewById(R.id.live_room_chat_title_container);
        }


    }

    private static class ImageViewHolder extends ChatViewHolder {

        ImageView imageView;
        LiveRoomChatTagContainer tagContainer2;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img);
            // Uses the same id as the inherited tagContainer, so both fields find the same view.
            tagContainer2 = itemView.findViewById(R.id.live_room_chat_title_container);
        }
    }

    /**
     * A span whose tap only reports the click to analytics. It draws in the given color with no
     * underline and no shadow.
     */
    public static class VoiceSpannableClick extends ClickableSpan {

        int color;

        public VoiceSpannableClick(int color) {
            this.color = color;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link style first, and the lines after it override
            // its color, underline and shadow.
            super.updateDrawState(ds);
            // 设置文字颜色
            ds.setColor(color);
            // 设置下划线
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

}
