/*
 * Shows a full-screen translucent, untitled dialog with a single-choice list and reports the
 * chosen item or an outside touch to optional listeners. The adapter given to the constructor is
 * held until onCreate inflates the layout, which then finds the content, root and list views,
 * binds the adapter and attaches the click and touch handlers. Picking a row calls the item
 * listener and then dismisses the dialog. A touch outside the content area dismisses it and calls
 * the dismiss listener.
 */
package com.zalvotec.who.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.who.login.R;

public class SingleDialog extends Dialog {
    private View contentView;
    private View rootView;
    private ListView listView;
    private Context context;
    private ListAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;
    private OnDialogDismissListener dismissListener;

    /**
     * The adapter is only stored here, because the list view does not exist until onCreate
     * inflates the layout.
     */
    public SingleDialog(Context context, ListAdapter adapter) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.adapter = adapter;
    }

    private void bindAdapter(ListAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    private void bindItemClick() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener receives whatever object the adapter returns for this row,
                // unconverted.
                Object object = adapterView.getItemAtPosition(position);
                if (SingleDialog.this.itemSelectedListener != null) {
                    SingleDialog.this.itemSelectedListener.onItemSelected(object);
                }
                // The dialog closes after every row click, whether or not an item listener is set.
                SingleDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    public void setDismissListener(OnDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this request before content is set, so it has to come before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_dialog_action_popup);
        this.contentView = this.findViewById(R.id.dialog_content);
        this.rootView = this.findViewById(R.id.dialog_root_view);
        // Touches outside the content area dismiss the dialog
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // For example, with content spanning x 40 to 680, a touch at x 20 lies left of it
                // and dismisses the dialog, while x 300 inside the vertical bounds does not.
                if (motionEvent.getX() < SingleDialog.this.contentView.getLeft() || motionEvent.getX() > SingleDialog.this.contentView.getRight() || motionEvent.getY() > SingleDialog.this.contentView.getBottom() || motionEvent.getY() < SingleDialog.this.contentView.getTop()) {
                    SingleDialog.this.dismiss();
                    if (SingleDialog.this.dismissListener != null) {
                        SingleDialog.this.dismissListener.onOutsideTouch();
                    }
                }
                // Returning false leaves the touch unconsumed, so later handlers still receive it.
                return false;
            }
        });
        // The list view is assigned here, so bindAdapter and bindItemClick work only after this
        // point.
        this.listView = (ListView)this.findViewById(R.id.list_view);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.bindAdapter(this.adapter);
        this.bindItemClick();
    }

    /**
     * The field holding this listener uses the raw type, so any adapter item is passed in without
     * a type check.
     */
    public interface OnItemSelectedListener<T> {
        public void onItemSelected(T object);
    }

    /**
     * This is only called for touches outside the content, not when a row click dismisses the
     * dialog.
     */
    public interface OnDialogDismissListener {
        public void onOutsideTouch();
    }
}
