/*
 * A plain Dialog base for permission guide dialogs. Callers or subclasses set the layout, adapter,
 * listeners and spacing before show. onCreate inflates the layout into a non-cancelable,
 * transparent, full-width window, applies the skin, binds an optional vertical list to the
 * adapter, and attaches optional close and open buttons. Any of these views that is missing from
 * the layout is skipped.
 */
package com.zalvotec.sdk.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.permission.R;
import com.zalvotec.sdk.permission.SkinCompatUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;

import java.util.List;

public class PermissionGuardDialog extends Dialog {

	protected List<PermissionGroup> groups;
	protected int layoutId;
	protected OnOkClickListener okClickListener;
	protected OnCloseClickListener closeClickListener;

	protected Context context;
	protected View contentView;
	protected RecyclerView.Adapter adapter;
	/**
	 * Item offsets in pixels, read only when onCreate builds the list.
	 */
	int itemSpacing = 10;

	public PermissionGuardDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void setupRecyclerView() {
		// The list is optional, and layouts without rv_permission skip this setup.
		RecyclerView permissionRv = contentView.findViewById(R.id.rv_permission);
		if (permissionRv != null) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			// The decoration copies the spacing now, so later changes to itemSpacing do not affect
			// a shown dialog.
			permissionRv.addItemDecoration(new SpaceItemDecoration(itemSpacing));
			permissionRv.setLayoutManager(layoutManager);
			permissionRv.setAdapter(adapter);
		}
	}

	private void setupClickListeners() {
		// Clicking does not dismiss the dialog; each listener gets the dialog so it can dismiss it
		// itself.
		if (contentView.findViewById(R.id.iv_cancel) != null) {
			contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					if (closeClickListener != null) {
						closeClickListener.onClose(PermissionGuardDialog.this);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
		if (contentView.findViewById(R.id.btn_open) != null) {
			contentView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					if (okClickListener != null) {
						okClickListener.onOk(PermissionGuardDialog.this);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
	}

	protected void initContentView() {
		// With no parent, the root's XML layout params are dropped, so the window size is set
		// explicitly below.
		contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		// Neither the back key nor an outside touch closes it, so only the button listeners can.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawableResource(R.color.transparent);
			// -1 is MATCH_PARENT, so the window spans the screen width.
			getWindow().setLayout(-1, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		SkinCompatUtil.injectSkin(contentView);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setOkClickListener(OnOkClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}

	public void setCloseClickListener(OnCloseClickListener closeClickListener) {
		this.closeClickListener = closeClickListener;
	}

	public interface OnOkClickListener {
		void onOk(PermissionGuardDialog dialog);
	}

	public interface OnCloseClickListener {
		void onClose(PermissionGuardDialog dialog);
	}


	public void setItemSpacing(int itemSpacing) {
		this.itemSpacing = itemSpacing;
	}

	/**
	 * The content view is built first because the list and button setup look up views inside
	 * contentView; every setter must be called before show for onCreate to see it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		setupRecyclerView();
		setupClickListeners();
	}

	class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		int spacing;

		SpaceItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = spacing;
			}
		}
	}

}
