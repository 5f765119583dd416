/*
 * A card view for the feed editor that shows an icon, a highlighted title prefix, body text and a
 * creator line, and that can collapse to a compact form. Each constructor calls init, which looks
 * up the child views and attaches the listeners inherited from the base class. setData stores the
 * card, fills the views and then calls bindViews to match the collapse label to the inherited
 * packUp flag. setPackUp hides or shows the icon, scroll area and title, then switches the layout
 * params between a wrap-content height and a constrained zero height.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TextCard;
import com.zalvotec.who.feed.util.FeedPublishConfig;

public class EditTextCard extends BaseTextCardView {

    private ImageView icon;
    private TextView contentView;
    private TextView titleView;
    private TextView packUpView;
    private TextView cardSourceView;
    private ScrollView scrollView;
    private TextCard data;

    public EditTextCard(Context context) {
        super(context);
        init(context);
    }

    public EditTextCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Finds children by id, so the layout must already be in place when a constructor reaches
     * here. The collapse label and the creator line share the inherited pack-up listener.
     */
    private void init(Context context) {

        icon = findViewById(R.id.ic);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cardSourceView = findViewById(R.id.card_src);
        packUpView = findViewById(R.id.pack_up);
        scrollView = findViewById(R.id.scroll_view);
        packUpView.setOnClickListener(packUpClickListener);
        cardSourceView.setOnClickListener(packUpClickListener);
        findViewById(R.id.delete).setOnClickListener(clickListener);

        // Makes the card itself clickable and focusable, in addition to its inner buttons.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void bindViews() {
        // Only the label text and its end drawable follow packUp here; setPackUp changes the
        // visibility of the other children.
        if (packUp) {
            packUpView.setText(R.string.m_biz_feed_str_auto_1664);
            packUpView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.m_feed_publish_feed_card_edit_show, 0);
        } else {
            packUpView.setText(R.string.m_biz_feed_str_auto_1665);
            packUpView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.m_feed_publish_feed_card_edit_pack_up, 0);
        }
    }

    protected Spanned buildHighlightedPrefix(String prefix) {

        // Highlights at most the first two characters. For "Hello", end is 2, so "He" is wrapped
        // in the font tag and "llo" follows; for "A", end is 1 and the remainder is empty.
        int end = prefix.length() > 2 ? 2 : prefix.length();
        String content = prefix.substring(end);
        return Html.fromHtml(String.format("<font style=\"border-bottom:6px solid yellow;\">%s</font>%s", prefix.substring(0, end), content));
    }

    @Override
    int getLayoutRes() {
        return R.layout.m_feed_text_card_edit;
    }

    @Override
    public TextCard getData() {
        return data;
    }

    @Override
    public void setData(final TextCard card) {
        // data is stored before the null check, so setData(null) makes getData return null while
        // the views keep their old contents.
        data = card;
        if (card == null) {
            return;
        }

        setBackground(createBackground(card));

        Glide.with(getContext())
                .load(card.icon)
                .into(icon);

        // Text under 60 characters is shown at 23sp and anything else at 16sp: 59 characters gives
        // 23 and 60 gives 16. Empty content leaves both the previous text and the previous size in
        // place.
        if (!TextUtils.isEmpty(card.content)) {
            contentView.setText(card.content);
            if (card.content.length() < 60) {
                contentView.setTextSize(23);
            } else {
                contentView.setTextSize(16);
            }
        }

        if (!TextUtils.isEmpty(card.prefix)) {
            titleView.setText(buildHighlightedPrefix(card.prefix));
        }

        // The creator name is followed directly by the configured contribute text, with no
        // separator added here.
        if (!TextUtils.isEmpty(card.creatorName)) {
            String gainPattern = FeedPublishConfig.getContributeText();
            cardSourceView.setText(String.format("%s%s", card.creatorName, gainPattern));
        }

        // Runs last so the collapse label reflects the current packUp state.
        bindViews();
    }

    @Override
    public void setPackUp(boolean isPackUp) {
        packUp = isPackUp;
        int visibility = isPackUp ? View.GONE : View.VISIBLE;
        icon.setVisibility(visibility);
        scrollView.setVisibility(visibility);
        titleView.setVisibility(visibility);
        bindViews();

        // The cast requires the parent to be a ConstraintLayout. If no params exist yet, new
        // match-parent by wrap-content params are created.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // When expanded, height 0 (match constraint) with bottomToBottom 0 (parent) stretches the
        // card to the parent's bottom. When collapsed, it wraps its content and -1 (unset) removes
        // that constraint.
        layoutParams.height = isPackUp ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        layoutParams.bottomToBottom = isPackUp ? -1 : 0;
        setLayoutParams(layoutParams);
    }
}
