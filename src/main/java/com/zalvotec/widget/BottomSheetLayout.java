/*
 * A bottom-sheet dialog that builds a vertical menu from a list of name/type pairs. setItems
 * creates one centered text row per item, each followed by a thin divider, then adds a thicker
 * grey spacer and a cancel row, and installs the column as the dialog's content. Tapping an item
 * passes its itemType to the listener given to setItemClickListener, if there is one, and then
 * dismisses the sheet; the cancel row only dismisses. The listener field is read when a click
 * happens, so it can be set before or after setItems.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peng.one.push.core.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.util.DensityUtil;

import java.util.ArrayList;

public class BottomSheetLayout extends BottomSheetDialog {
    private static final float HAIRLINE_DP = 0.5f;
    private static final float ITEM_PADDING_DP = 12.0f;
    private static final float DIVIDER_HEIGHT_DP = 1.0f;
    private static final float SPACER_HEIGHT_DP = 5.0f;
    /**
     * Optional callback read when a row is clicked; while it is null, item taps just dismiss the
     * sheet.
     */
    private OnItemClickListener itemClickListener;

    public BottomSheetLayout(@NonNull Context context) {
        super(context);
    }

    protected BottomSheetLayout(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BottomSheetLayout(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * 创建底部菜单的item
     */
    public View createItemView(String name) {

        // The dp value is converted to pixels for the current display, and the same value is used
        // for all four padding sides.
        int ITEM_PADDING = DensityUtil.dp2px(getContext(), ITEM_PADDING_DP);

        TextView view = new TextView(getContext());
        // The LinearLayout params match the parent column that setItems builds, so rows stretch to
        // the sheet's full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setPaddingRelative(ITEM_PADDING, ITEM_PADDING, ITEM_PADDING, ITEM_PADDING);
        view.setTextColor(getContext().getResources().getColor(R.color.basic_base_text_dark));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.basic_base_selector_common);
        view.setText(name);
        return view;
    }

    /**
     * Returns this so it can be chained with setItems.
     */
    public BottomSheetLayout setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Each call builds a fresh column and replaces the dialog's content, so calling it again
     * rebuilds the whole menu. An empty list still yields the spacer and the cancel row.
     */
    public BottomSheetLayout setItems(final ArrayList<ItemModel> items) {

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < items.size(); i++) {

            View view = createItemView(items.get(i).itemName);
            ll.addView(view);

            // Recomputed on every pass of the loop; the result does not change from one item to
            // the next.
            int DIVIDER_HEIGHT = DensityUtil.dp2px(getContext(), DIVIDER_HEIGHT_DP);

            View divider = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT);
            divider.setLayoutParams(params);
            divider.setBackgroundResource(R.color.basic_base_line_grey);
            ll.addView(divider);

            // The index is copied into a final local so the anonymous listener captures this row's
            // value. The click handler reads items again at that index, so changing the list after
            // this call changes which type is reported.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Dismissal happens whether or not a listener is set, and only after the
                    // listener has returned.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(position).itemType);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 底部灰色分割线

        int SPACER_HEIGHT = DensityUtil.dp2px(getContext(), SPACER_HEIGHT_DP);
        // This thicker grey strip (5 dp against the 1 dp dividers) separates the item rows from
        // the cancel row.
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SPACER_HEIGHT);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.basic_base_line_grey);
        ll.addView(view);

        // 底部取消
        View close = createItemView(getContext().getResources().getString(R.string.basic_base_cancel));
        // The cancel row never calls the item listener; it only closes the sheet.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll.addView(close);

        // The content is installed only here, so the sheet shows no menu until setItems has been
        // called.
        setContentView(ll);

        return this;
    }


    /**
     * Receives the itemType of the tapped row, not its position in the list.
     */
    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    /**
     * A menu entry: itemName is the row's text and itemType is the value passed back on click. The
     * ITEM_TYPE constants are plain ints and nothing here checks that itemType matches one of
     * them.
     */
    public static class ItemModel {
        public static final int ITEM_TYPE_0 = 0;
        public static final int ITEM_TYPE_1 = 1;
        public static final int ITEM_TYPE_2 = 2;
        public static final int ITEM_TYPE_3 = 3;
        public static final int ITEM_TYPE_4 = 4;
        public static final int ITEM_TYPE_5 = 5;
        public static final int ITEM_TYPE_6 = 6;
        public static final int ITEM_TYPE_7 = 7;
        public static final int ITEM_TYPE_8 = 8;
        public static final int ITEM_TYPE_9 = 9;
        public static final int ITEM_TYPE_10 = 10;
        public static final int ITEM_TYPE_11 = 11;
        public static final int ITEM_TYPE_12 = 12;
        public static final int ITEM_TYPE_13 = 13;
        public static final int ITEM_TYPE_14 = 14;
        public static final int ITEM_TYPE_15 = 15;
        public static final int ITEM_TYPE_16 = 16;
        public String itemName;
        public int itemType;

        public ItemModel(String itemName, int itemType) {
            this.itemName = itemName;
            this.itemType = itemType;
        }
    }

}
