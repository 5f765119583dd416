/*
 * Shows a list of actions in a full-screen translucent dialog. The constructor only stores the
 * actions; onCreate inflates the layout, binds the actions to a DialogActionAdapter and wires the
 * item click. Tapping an item passes its DialogAction to the registered listener, dismisses the
 * dialog and reports the tap to the analytics helper. A touch on the root view outside the content
 * view's bounds also dismisses the dialog.
 */
package com.zalvotec.who.friend.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.DialogActionAdapter;

import java.util.List;

/**
 * 会话操作菜单
 */
public class SimpleActionDialog extends Dialog {

    private Context context;
    private ListView listView;
    private View rootView;
    private View contentView;
    private DialogActionAdapter actionAdapter;
    private List<DialogAction> dialogActions;
    private OnActionClickListener actionClickListener;

    /**
     * Theme_Translucent lets the screen behind show around the content. The list is built only
     * when onCreate runs, that is when the dialog is first shown.
     */
    public SimpleActionDialog(Context context, List<DialogAction> dialogActions) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.dialogActions = dialogActions;
    }

    private void bindItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast requires the adapter to return DialogAction items.
                DialogAction action = (DialogAction) adapterView.getItemAtPosition(i);
                // The listener is used without a null check, so setOnActionClickListener must be
                // called before any item can be tapped.
                actionClickListener.onActionClick(action);
                SimpleActionDialog.this.dismiss();

                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_popup);
        contentView = findViewById(R.id.dialog_content);
        rootView = findViewById(R.id.dialog_root_view);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch left of, right of, above or below the content view's bounds closes the
                // dialog. Returning false leaves the event to other handlers.
                if(motionEvent.getX() < contentView.getLeft() || motionEvent.getX() > contentView.getRight() ||
                        motionEvent.getY() > contentView.getBottom() || motionEvent.getY() < contentView.getTop()) {
                    dismiss();
                }
                return false;
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        actionAdapter = new DialogActionAdapter(context, dialogActions, R.layout.item_dialog_action);
        listView.setAdapter(actionAdapter);
        bindItemClickListener();
    }

    public static class DialogAction {

        public static final int TYPE_FIRST = 1;
        public static final int TYPE_SECOND = 2;

        private int actionId;
        private String actionName;
        private Bundle extras;

        public DialogAction() {
        }

        public DialogAction(int actionId, String actionName) {
            this.actionId = actionId;
            this.actionName = actionName;
        }

        public int getActionId() {
            return actionId;
        }

        public String getActionName() {
            return actionName;
        }

        public Bundle getExtras() {
            return extras;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    public interface OnActionClickListener {
        void onActionClick(DialogAction action);
    }
}
