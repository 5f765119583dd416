/*
 * Guide dialog shown before asking again. It lists each group with its icon, name and description
 * in a fixed layout with the default 10-pixel item spacing.
 */
package com.zalvotec.sdk.permission.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.permission.R;
import com.zalvotec.sdk.permission.SkinCompatUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;

import java.util.List;

public class PermissionGuardShowRationaleDialog extends PermissionGuardDialog {

    public PermissionGuardShowRationaleDialog(Context context, List<PermissionGroup> groups, OnOkClickListener okClickListener, OnCloseClickListener closeClickListener) {
        super(context);
        this.groups = groups;
        this.okClickListener = okClickListener;
        this.closeClickListener = closeClickListener;
        setupDialog();
    }

    protected void setupDialog() {
        setLayoutId(R.layout.dialog_permission_guard_showrationale);
        setAdapter(new PermissionShowRationalAdapter());
        setOkClickListener(okClickListener);
        setCloseClickListener(closeClickListener);
    }

    class PermissionShowRationalAdapter extends RecyclerView.Adapter<PermissionShowRationalAdapter.PermissionViewHolder> {

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_list_item_showrationale, parent, false);
            return new PermissionViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            // groups must be non-null because getItemCount reads its size.
            PermissionGroup group = groups.get(position);
            if (group != null) {
                // An icon of -1 clears the image view.
                if (group.getIcon() != -1) {
                    holder.iconView.setImageResource(group.getIcon());
                } else {
                    holder.iconView.setImageDrawable(null);
                }
                holder.nameView.setText(group.getName());
                holder.descView.setText(group.getDesc());
            } else {
                // Clears every view so a recycled row does not keep an earlier group's content.
                holder.iconView.setImageDrawable(null);
                holder.nameView.setText("");
                holder.descView.setText("");
            }
            // Applied on every bind because rows are recycled.
            SkinCompatUtil.injectSkin(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class PermissionViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView descView;

            PermissionViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_icon);
                nameView = itemView.findViewById(R.id.tv_name);
                descView = itemView.findViewById(R.id.tv_desc);
            }
        }
    }
}
