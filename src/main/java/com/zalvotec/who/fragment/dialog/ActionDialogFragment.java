/*
 * Shows a dialog with an optional title above a list of WBAction rows and hands the tapped row's
 * action to a registered listener. CommonBuilder writes the title and the action list into the
 * arguments Bundle under "title" and "actions", and build reads those same keys back to inflate
 * the layout and bind the list through WBActionAdapter. A row click looks up the item and forwards
 * it to the listener if one is set, then passes the click to the analytics tracker. The listener
 * and adapter are cleared when the view is destroyed, so a recreated view needs the listener set
 * again.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.WBAction;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class ActionDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ActionDialogFragment";

    /**
     * Optional receiver of the tapped action. While it is null, clicks are only tracked. It is
     * cleared in onDestroyView.
     */
    private OnWBActionClickListener clickListener;

    private WBActionAdapter adapter;

    /**
     * Passes this class to the builder, so the base builder is told which fragment type to show
     * with the Bundle from prepareArguments.
     */
    public static CommonBuilder createBuilder(Context context, FragmentManager fm) {
        return new CommonBuilder(context, fm, ActionDialogFragment.class);
    }

    public void setOnWBActionClickListener(OnWBActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Requires the arguments Bundle produced by CommonBuilder.prepareArguments. The keys read here
     * must match KEY_TITLE and KEY_ACTIONS.
     */
    @Override
    protected Builder build(Builder builder) {
        View contentView = builder.getInflater().inflate(R.layout.dialog_action, null);
        TextView title = contentView.findViewById(R.id.action_title);
        String titleText = getArguments().getString("title");
        // A null or empty title hides the title view instead of leaving a blank header.
        if (!TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }

        // This unchecked cast matches what CommonBuilder stores, an ArrayList<WBAction>. If
        // setActions was never called, the value is null.
        ArrayList<WBAction> actions = (ArrayList<WBAction>) getArguments().getSerializable("actions");

        // The row text color is resolved once here and passed to the adapter, so every row uses
        // the same color without looking it up in convert.
        adapter = new WBActionAdapter(getContext(), actions, R.layout.item_action, ContextCompat.getColor(getActivity(), R.color.color_333333));

        ListView listView = contentView.findViewById(R.id.action_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    // The item is looked up only when there is a listener to receive it.
                    WBAction action = (WBAction) parent.getItemAtPosition(position);
                    clickListener.onActionClick(action);
                }
                // Tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        builder.setContentView(contentView);
        return builder;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog and its window are both checked before the animation style is set on the
        // window attributes, ahead of the base view creation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
            wlp.windowAnimations = R.style.ScaleAnimation;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These are cleared after the base teardown, so the fragment keeps no reference to the
        // caller's listener or to the adapter once its view is gone.
        clickListener = null;
        adapter = null;
    }

    public interface OnWBActionClickListener {
        void onActionClick(WBAction action);
    }

    /**
     * Holds the title and action list until prepareArguments copies them into the fragment's
     * arguments.
     */
    public static class CommonBuilder extends BaseDialogBuilder<CommonBuilder> {
        public static final String KEY_TITLE = "title";
        public static final String KEY_ACTIONS = "actions";

        private ArrayList<WBAction> actions;
        private String title;

        public CommonBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        public CommonBuilder setActions(ArrayList<WBAction> actions) {
            this.actions = actions;
            return this;
        }

        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // A null title is stored as it is, and build then hides the title view.
            bundle.putString(KEY_TITLE, title);
            bundle.putSerializable(KEY_ACTIONS, actions);
            return bundle;
        }

        @Override
        protected CommonBuilder self() {
            return this;
        }
    }

    /**
     * Renders one WBAction per row, using the text color fixed at construction.
     */
    static class WBActionAdapter extends WanbaBaseAdapter<WBAction> {

        private int textColor;

        WBActionAdapter(Context context, List<WBAction> datas, int mItemLayoutId, int textColor) {
            super(context, datas, mItemLayoutId);
            this.textColor = textColor;
        }

        @Override
        public void convert(ViewHolder holder, WBAction item, int position) {
            TextView textView = (TextView) holder.findView(R.id.action_name);
            ImageView newTag = (ImageView) holder.findView(R.id.action_new_tag);
            // The row text is the name, plus a bracketed amount only when a money description
            // exists. For example, name "Gift", money 10 and description "coins" give
            // "Gift（10coins）".
            StringBuilder stringBuilder = new StringBuilder(item.getName());
            if (!TextUtils.isEmpty(item.getMoneyDesc())) {
                stringBuilder.append("（");
                stringBuilder.append(item.getMoney());
                stringBuilder.append(item.getMoneyDesc());
                stringBuilder.append("）");
            }
            textView.setText(stringBuilder.toString());
            textView.setTextColor(textColor);
            // Visibility is set in both branches so that a reused row view does not keep an
            // earlier item's new-tag state.
            if (item.isNew()) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.GONE);
            }
        }
    }
}
