/*
 * Shows a text card's icon, title prefix, content and creator line, with a toggle that folds long
 * content to five lines. setData fills the views and then waits for the next pre-draw pass to
 * count lines. That pass shows or hides the toggle and forces the folded state when the text runs
 * past five lines. setPackUp sets the state directly. The toggle's click goes to
 * packUpClickListener, attached in init, and bindViews keeps its icon matching packUp.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TextCard;
import com.zalvotec.who.feed.util.FeedPublishConfig;

public class TextCardView extends BaseTextCardView {

    /**
     * Sets both the line count above which the toggle appears and the height the content folds to.
     */
    private static final int MAX_LINES_COLLAPSED = 5;

    private ImageView icon;
    private TextView  titleView;
    private TextView  contentView;
    private TextView  sourceView;
    private ImageView packUpView;
    /**
     * The last card passed to setData, null included. The pre-draw callback compares against it to
     * detect stale work.
     */
    private TextCard  data;

    public TextCardView(Context context) {
        super(context);
        init(context);
    }

    public TextCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs right after the base constructor, so the child views must already exist. Without a
     * pack_up view, setOnClickListener throws NullPointerException.
     */
    private void init(Context context) {
        icon = (ImageView) findViewById(R.id.ic);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        sourceView = (TextView) findViewById(R.id.card_src);
        packUpView = (ImageView) findViewById(R.id.pack_up);
        packUpView.setOnClickListener(packUpClickListener);
    }

    @Override
    protected void bindViews() {
        // The toggle icon always mirrors packUp, so call this after every change to it.
        if (packUp) {
            packUpView.setImageResource(R.drawable.m_feed_publish_feed_card_edit_pack_up);
        } else {
            packUpView.setImageResource(R.drawable.m_feed_publish_feed_card_edit_show);
        }
    }

    @Override
    public TextCard getData() {
        return data;
    }

    @Override
    int getLayoutRes() {
        return R.layout.m_feed_text_card;
    }

    @Override
    public void setData(final TextCard card) {
        // data is assigned before the null check, so after setData(null) getData returns null
        // while the views keep the previous card's content.
        data = card;
        if (card == null) {
            return;
        }

        setBackground(createBackground(card));
        Glide.with(getContext()).load(card.icon).into(icon);

        // An empty content or prefix leaves whatever text the view already had instead of clearing
        // it.
        if (!TextUtils.isEmpty(card.content)) {
            contentView.setText(card.content);
        }
        if (!TextUtils.isEmpty(card.prefix)) {
            titleView.setText(card.prefix);
        }
        // The line reads "-" + name + suffix, so "abc" with suffix "x" shows "-abcx". Without a
        // creator name, the line and any earlier click listener are cleared.
        if (!TextUtils.isEmpty(card.creatorName)) {
            final String t = FeedPublishConfig.getContributeText();
            sourceView.setText(String.format("-%s%s", card.creatorName, t));
            sourceView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Builds USER_PROFILE?uid=<creatorId>&url=<creatorIcon>, with the icon url
                    // encoded.
                    StringBuffer url = new StringBuffer(URIProtocol.USER_PROFILE);
                    url.append("?uid=")
                       .append(card.creatorId)
                       .append("&url=")
                       .append(Uri.encode(card.creatorIcon));
                    WBRouter.navigate(getContext(), url.toString());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            sourceView.setText("");
            sourceView.setOnClickListener(null);
        }

        // getLineCount() is only valid once the TextView has a layout for the current text, so
        // it is read just before the next draw, measured without the collapsed limit.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it run once per setData rather than on every
                // draw.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // If setData ran again before this draw, data no longer equals this card. The
                // callback then does nothing, and the newer callback does the work. Returning true
                // lets the draw go ahead.
                if (data != card) {
                    return true;
                }
                // Since max lines was just made unbounded, this is the full count, for example 8
                // for long content, which then folds to 5.
                int lineCount = contentView.getLineCount();

                WBLogger.d("set data " + lineCount);
                // Five lines or fewer shows everything and hides the toggle. More lines forces the
                // collapsed state, whatever packUp was before.
                if (lineCount <= MAX_LINES_COLLAPSED) {
                    packUpView.setVisibility(View.GONE);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                } else {
                    packUpView.setVisibility(View.VISIBLE);
                    contentView.setMaxLines(MAX_LINES_COLLAPSED);
                    packUp = true;
                }

                bindViews();
                return true;
            }
        });
    }

    @Override
    public void setPackUp(boolean isPackUp) {
        // Does not change the toggle's visibility, so on short content the toggle stays hidden.
        // The next setData recomputes packUp and forces it true when the content runs past five
        // lines.
        packUp = isPackUp;
        contentView.setMaxLines(isPackUp ? MAX_LINES_COLLAPSED : Integer.MAX_VALUE);
        bindViews();
    }
}
