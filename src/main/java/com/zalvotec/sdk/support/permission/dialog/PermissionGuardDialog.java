/*
 * Full-width dialog that cannot be cancelled, built from a layout resource whose optional views
 * are wired on creation: a vertical list of permission rows, a close icon and an open button. The
 * layout id and adapter are read once in onCreate, so they must be set before the first show,
 * while the listeners are read at click time. Clicks only call the listeners, which receive the
 * dialog and decide whether to dismiss it.
 */
package com.zalvotec.sdk.support.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;

import java.util.List;

public class PermissionGuardDialog extends Dialog {

    protected List<PermissionGroup> permissionGroups;
    /**
     * Used by the list's layout manager and by subclass adapters to inflate rows.
     */
    protected Context context;
    protected RecyclerView.Adapter adapter;
    protected OnOkClickListener okListener;
    protected OnCloseClickListener closeListener;
    /**
     * Must hold a real layout resource before the first show, since setupWindow inflates it.
     */
    protected int layoutId;


    private View contentView;

    public PermissionGuardDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupWindow inflates the content view, and the other two steps look up
        // views inside it.
        setupWindow();
        setupRecyclerView();
        setupClickListeners();
    }

    private void setupWindow() {
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        // Neither back press nor an outside touch closes the dialog, so leaving it depends on the
        // listeners.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // The transparent window background lets the layout's own background show; width fills
            // the screen and height follows the content.
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Gives every row the same gap on the left, right and bottom, and a top gap only to the first
     * row, so gaps between rows are not doubled. With space 10, the first row has 10 above it,
     * there is 10 between each pair of rows, and 10 below the last.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }

        public SpaceItemDecoration(int space) {
            this.space = space;
        }
    }

    private void setupRecyclerView() {
        RecyclerView rvPermission = contentView.findViewById(R.id.rv_permission);
        // Layouts without rv_permission skip list setup, so no adapter is needed for them.
        if (rvPermission != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The offset is in pixels, not density-independent units.
            rvPermission.addItemDecoration(new SpaceItemDecoration(10));
            rvPermission.setLayoutManager(linearLayoutManager);
            rvPermission.setAdapter(adapter);
        }
    }

    private void setupClickListeners() {
        // Each clickable view is optional; missing ids are skipped.
        if (contentView.findViewById(R.id.iv_cancel) != null) {
            contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the dialog
                    // is shown still takes effect; a null listener makes the click do nothing.
                    if (closeListener != null) {
                        closeListener.onCloseClick(PermissionGuardDialog.this);
                    }
                }
            });
        }

        if (contentView.findViewById(R.id.btn_open) != null) {
            contentView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onOkClick(PermissionGuardDialog.this);
                    }
                }
            });
        }
    }


    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOkClickListener(OnOkClickListener listener) {
        okListener = listener;
    }

    public void setCloseClickListener(OnCloseClickListener listener) {
        closeListener = listener;
    }


    public interface OnOkClickListener {
        void onOkClick(PermissionGuardDialog dialog);
    }

    public interface OnCloseClickListener {
        void onCloseClick(PermissionGuardDialog dialog);
    }

}
