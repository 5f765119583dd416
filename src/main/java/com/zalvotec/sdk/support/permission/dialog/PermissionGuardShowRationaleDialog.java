/*
 * Dialog that lists each permission group with its icon, name and description from a fixed layout.
 * The constructor stores the list and listeners, then initDialog picks the layout and an inner
 * adapter. That adapter reads the dialog's permissionGroups field directly on each bind and count,
 * so the list must be non-null before the dialog is shown.
 */
package com.zalvotec.sdk.support.permission.dialog;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;

import java.util.List;

public class PermissionGuardShowRationaleDialog extends PermissionGuardDialog {

    public PermissionGuardShowRationaleDialog(Context context, List<PermissionGroup> permissionGroups
            , OnOkClickListener okListener
            , OnCloseClickListener closeListener) {
        super(context);
        this.permissionGroups = permissionGroups;
        this.okListener = okListener;
        this.closeListener = closeListener;
        // Called last in the constructor so the adapter and listeners are in place before any
        // show.
        initDialog();
    }

    protected void initDialog() {
        setLayoutId(R.layout.dialog_permission_guard_showrationale);
        setAdapter(new PermissionShowRationalAdapter());
        setOkClickListener(okListener);
        setCloseClickListener(closeListener);
    }


    class PermissionShowRationalAdapter extends RecyclerView.Adapter<PermissionShowRationalAdapter.PermissionViewHolder> {

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public PermissionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent for its layout params but left unattached;
            // RecyclerView adds it.
            return new PermissionViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_permission_list_item_showrationale, parent, false));
        }

        public void bindItemViewHolder(PermissionViewHolder holderChange, int position) {
            // RecyclerView binds only positions below getItemCount, so this get stays inside the
            // list.
            final PermissionGroup permission = permissionGroups.get(position);
            // A null entry still counts as a row but shows nothing.
            if (permission != null) {
                // -1 means no icon. In that case the image view is cleared.
                if (permission.getIcon() != -1) {
                    holderChange.iconView.setImageResource(permission.getIcon());
                } else {
                    // Setting null is needed because holders are recycled; without it a row with
                    // no icon would show the icon of an earlier row.
                    holderChange.iconView.setImageDrawable(null);
                }
                holderChange.nameView.setText(permission.getName());
                holderChange.descView.setText(permission.getDesc());
            } else {
                // All three views are reset for the same recycling reason, leaving an empty row.
                holderChange.iconView.setImageDrawable(null);
                holderChange.nameView.setText("");
                holderChange.descView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // A null list throws here when the list is laid out.
            return permissionGroups.size();
        }

        /**
         * Looks up the three views once per inflated row, so binding does no further view
         * searches.
         */
        class PermissionViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView nameView;
            TextView descView;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_icon);
                nameView = itemView.findViewById(R.id.tv_name);
                descView = itemView.findViewById(R.id.tv_desc);
            }
        }
    }
}
