/*
 * Dialog that lists permission group names from a fixed layout. The inner adapter holds no copy:
 * it reads the dialog's permissionGroups field on every count and bind, so the list must be
 * non-null and is shown as it stands when the dialog lays out.
 */
package com.zalvotec.sdk.support.permission.dialog;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;

import java.util.List;

public class PermissionGuardNeverAskAgainDialog extends PermissionGuardDialog {

    public PermissionGuardNeverAskAgainDialog(Context context, List<PermissionGroup> permissionGroups
            , OnOkClickListener okListener
            , OnCloseClickListener closeListener) {
        super(context);
        this.permissionGroups=permissionGroups;
        this.okListener = okListener;
        this.closeListener = closeListener;
        // initDialog runs from the constructor, so the layout, adapter and listeners are all set
        // before any show.
        initDialog();
    }

    protected void initDialog() {
        setLayoutId(R.layout.dialog_permission_guard_neveraskagain);
        setAdapter(new PermissionNeverAskAgainAdapter());
        setOkClickListener(okListener);
        setCloseClickListener(closeListener);
    }


    /**
     * Rows map one-to-one to list entries, null entries included, since the item count is the list
     * size.
     */
    class PermissionNeverAskAgainAdapter extends RecyclerView.Adapter<PermissionNeverAskAgainAdapter.PermissionViewHolder> {

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public PermissionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params; RecyclerView attaches the row itself.
            return new PermissionViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_permission_list_item_neveraskagain, parent, false));
        }

        public void bindItemViewHolder(PermissionViewHolder holderChange, int position) {
            final PermissionGroup permission = permissionGroups.get(position);
            // A null entry still counts as a row but shows no name.
            if (permission != null) {
                holderChange.nameView.setText(permission.getName());
            } else {
                // Clearing matters because holders are recycled; without it a row would keep an
                // earlier group's name.
                holderChange.nameView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return permissionGroups.size();
        }

        class PermissionViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
