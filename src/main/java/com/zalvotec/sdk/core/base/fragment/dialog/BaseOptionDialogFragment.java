/*
 * Builds an option-list dialog that callers set up through chained setters before showing it with
 * showIn. initView binds the views and chooses a grid or linear layout for the card and list. It
 * also turns plain option strings into OptionItems when no items were given, wires an
 * OptionAdapter, and shows or hides each header text depending on whether it is empty. An item
 * click goes to the caller's listener and then dismisses the dialog when autoDismiss is set.
 * OptionAdapter picks each label's size and colour by a fixed order of precedence.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BaseOptionDialogFragment extends com.zalvotec.sdk.core.base.fragment.BaseDialogFragment {
    /**
     * Start and end margin of the card in linear mode, converted from dp to px in initView.
     */
    private static final int MARGIN_DP = 24;
    /**
     * The view fields are set by bindViews and nulled in onDestroyView, so they are valid only
     * while the view exists.
     */
    TextView titleView;
    View dividerView;
    TextView descView;
    TextView voiceRoomTitleView;
    TextView voiceRoomDescView;
    RecyclerView optionsRecyclerView;
    CardView contentCard;

    private BaseAdapter.OnItemClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;


    private CharSequence title;
    private CharSequence desc;
    private CharSequence voiceRoomTitle;
    private CharSequence voiceRoomDesc;

    private String[] optionStrings;
    /**
     * Number of grid columns; it is read only in GRID mode.
     */
    private int spanCount = 4;
    /**
     * Zero means no override, so the adapter falls back to each item's colour or the default.
     */
    private int textColorResId;
    /**
     * Zero lets the adapter choose 12 for GRID or 16 for LINEAR.
     */
    private int textSize;
    /**
     * -1 matches no row, so no label gets the highlight colour.
     */
    private int selectedPosition = -1;
    private float radiusDp = 2.0f;
    private boolean autoDismiss = true;
    private OptionType optionType = OptionType.LINEAR;
    /**
     * initView appends the converted option strings to this same list, so a list passed to
     * setOptionItems gains those entries.
     */
    private List<OptionItem> optionItems = new ArrayList<>();
    private boolean html = false;

    public static BaseOptionDialogFragment newInstance() {
        Bundle args = new Bundle();
        BaseOptionDialogFragment fragment = new BaseOptionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before initView reads any view field, and the ids must exist in the dialog_base
     * layout.
     */
    private void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        dividerView = contentView.findViewById(R.id.line);
        descView = (TextView) contentView.findViewById(R.id.desc_tv);
        voiceRoomTitleView = (TextView) contentView.findViewById(R.id.voice_room_title_tv);
        voiceRoomDescView = (TextView) contentView.findViewById(R.id.voice_room_desc_tv);
        optionsRecyclerView = (RecyclerView) contentView.findViewById(R.id.options_rv);
        contentCard = (CardView) contentView.findViewById(R.id.content_card);
    }

    /**
     * The click listener is dropped along with the views, so a view created again later sends
     * clicks to no caller until setOnItemClickListener is called again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
        itemClickListener = null;
    }

    public void clearViews() {
        titleView = null;
        dividerView = null;
        descView = null;
        voiceRoomTitleView = null;
        voiceRoomDescView = null;
        optionsRecyclerView = null;
        contentCard = null;
    }

    public BaseOptionDialogFragment setDesc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    public BaseOptionDialogFragment setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public BaseOptionDialogFragment setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return this;
    }

    public BaseOptionDialogFragment setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public BaseOptionDialogFragment setOnItemClickListener(BaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Sets the listener and the auto-dismiss choice together; false keeps the dialog open after a
     * click.
     */
    public BaseOptionDialogFragment setAutoDismissItemClickListener(boolean autoDismiss, BaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * The list must not be null, because initView reads its size and passes it to the adapter.
     */
    public BaseOptionDialogFragment setOptionItems(List<OptionItem> optionItems) {
        this.optionItems = optionItems;
        return this;
    }

    /**
     * Used only if the item list is still empty when initView runs.
     */
    public BaseOptionDialogFragment setOptions(String[] options) {
        this.optionStrings = options;
        return this;
    }

    public BaseOptionDialogFragment setTextColorRes(int colorRes) {
        this.textColorResId = colorRes;
        return this;
    }

    public BaseOptionDialogFragment setHtml(boolean html) {
        this.html = html;
        return this;
    }


    public BaseOptionDialogFragment setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }


    public BaseOptionDialogFragment setOptionType(OptionType optionType) {
        this.optionType = optionType;
        return this;
    }

    public BaseOptionDialogFragment setRadiusDp(float radius) {
        this.radiusDp = radius;
        return this;
    }

    public BaseOptionDialogFragment setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public BaseOptionDialogFragment setVoiceRoomDesc(CharSequence voiceRoomDesc) {
        this.voiceRoomDesc = voiceRoomDesc;
        return this;
    }

    public BaseOptionDialogFragment setVoiceRoomTitle(CharSequence voiceRoomTitle) {
        this.voiceRoomTitle = voiceRoomTitle;
        return this;
    }

    /**
     * Adds the fragment under a fixed tag. commitAllowingStateLoss doesn't throw after state is
     * saved, and the commit runs later rather than at once.
     */
    public void showIn(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "BaseOptionDialogFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.dialog_base;
    }

    @Override
    protected void initView(View rootView) {
        bindViews(rootView);
        // The cast requires contentCard's parent in dialog_base to be a FrameLayout.
        FrameLayout.LayoutParams cardLp = (FrameLayout.LayoutParams) contentCard.getLayoutParams();
        switch (optionType) {
            // In grid mode the card wraps its content and the list lays items out in spanCount
            // columns.
            case GRID:
                cardLp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                optionsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                break;
            // In linear mode the card fills the width less 24 dp on each side, with a divider
            // between rows.
            case LINEAR:
                int dp_24 = DisplayUtil.dpToPx(getContext(), MARGIN_DP);
                cardLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                cardLp.setMarginStart(dp_24);
                cardLp.setMarginEnd(dp_24);
                optionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                optionsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
                break;
        }
        contentCard.setLayoutParams(cardLp);
        // Strings are converted only into an empty list, so a second initView doesn't add them
        // twice; for example, ["A","B"] gives two items, and the next run sees size 2 and skips
        // this step.
        if (this.optionStrings != null && optionItems.size() == 0) {
            for (int i = 0; i < optionStrings.length; i++) {
                optionItems.add(new OptionItem(optionStrings[i]));
            }
        }
        OptionAdapter adapter = new OptionAdapter(getContext(), optionItems);
        adapter.setOptionType(optionType);
        adapter.setTextColorRes(textColorResId);
        adapter.setTextSize(textSize);
        adapter.setHtml(html);
        adapter.setSelectedPosition(selectedPosition);
        // The listener field is read at click time, so a listener set after initView is still
        // used; the caller is notified before any auto-dismiss.
        adapter.setOnItemClickListener((view, item, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, item, position);
            }
            if (autoDismiss) {
                this.dismiss();
            }
        });
        optionsRecyclerView.setAdapter(adapter);
        contentCard.setRadius(DisplayUtil.dpToPx(getContext(), radiusDp));
        // isEmpty treats null and "" alike and hides the view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
        // The divider shows and hides together with the voice room title.
        if (TextUtils.isEmpty(voiceRoomTitle)) {
            voiceRoomTitleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            voiceRoomTitleView.setVisibility(View.VISIBLE);
            voiceRoomTitleView.setText(voiceRoomTitle);
            dividerView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(voiceRoomDesc)) {
            voiceRoomDescView.setVisibility(View.GONE);
        } else {
            voiceRoomDescView.setVisibility(View.VISIBLE);
            voiceRoomDescView.setText(voiceRoomDesc);
        }
    }

    /**
     * Makes the window background transparent before the parent creates the view, so only the
     * card's rounded shape shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The caller's listener runs before the parent's dismiss handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Renders OptionItems with the look set by the dialog's setters.
     */
    public static class OptionAdapter extends BaseAdapter<OptionItem> {
        private OptionType optionType = OptionType.LINEAR;
        private int textColorResId;
        private int textSize;
        private int selectedPosition = -1;
        private boolean html = false;

        public OptionAdapter(Context context, List<OptionItem> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, OptionItem data, int position) {
            // The icon shows only for a non-zero iconResId; grid mode may show it again for a
            // gameIcon.
            holder.setVisible(R.id.icon_iv, data.iconResId != 0)
                    .setImageRes(R.id.icon_iv, data.iconResId).setText(R.id.label_tv, data.label);
            if (optionType == OptionType.GRID) {
                // The default is written back to the field, so after the first bind every row
                // keeps that size until setTextSize changes it.
                if (textSize == 0) {
                    textSize = 12;
                }
                if (data.iconResId != 0) {
                    holder.loadImageRes(R.id.icon_iv, data.iconResId);
                }
                // A non-empty gameIcon makes the icon visible and loads it, even when iconResId is
                // 0.
                if (!TextUtils.isEmpty(data.gameIcon)) {
                    holder.setVisible(R.id.icon_iv, true).loadImageIfValid(R.id.icon_iv, data.gameIcon);
                }
            } else if (optionType == OptionType.LINEAR) {
                if (textSize == 0) {
                    textSize = 16;
                }
            }
            // Colour precedence is the selected row, then the adapter's colour, then the item's
            // colour, then the default; for example, with selectedPosition 2 row 2 is orange even
            // when textColorResId is set.
            if (position == this.selectedPosition) {
                holder.setTextColorRes(R.id.label_tv, R.color.base_orange);
            } else if (textColorResId != 0) {
                holder.setTextColorRes(R.id.label_tv, textColorResId);
            } else if (data.textColorResId != 0) {
                holder.setTextColor(R.id.label_tv, context.getResources().getColor(data.textColorResId));
            } else {
                holder.setTextColor(R.id.label_tv, context.getResources().getColor(R.color.color_333333));
            }
            holder.setTextSizeDp(R.id.label_tv, textSize);
            // The label is replaced by bold markup whose font colour, as a span, colours the text
            // whatever colour was set above.
            if (html) {
                TextView textView = (TextView) holder.findView(R.id.label_tv);
                textView.setText(Html.fromHtml("<strong><font color=\"#333333\">" + data.label + "</font></strong>"));
            }
        }

        @Override
        protected int getItemLayoutId(int position, OptionItem data) {
            return R.layout.item_option;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void setTextColorRes(int textColorResId) {
            this.textColorResId = textColorResId;
        }

        public void setHtml(boolean html) {
            this.html = html;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setOptionType(OptionType optionType) {
            this.optionType = optionType;
        }
    }

    /**
     * GRID shows options in columns; LINEAR shows a full-width list with dividers.
     */
    public enum OptionType {
        GRID, LINEAR
    }
}
