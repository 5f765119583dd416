/*
 * Guide dialog for permissions that can no longer be requested. It uses a fixed layout and lists
 * each group's name with an optional subtitle from PermissionGuardDialogUtil.permissionSubtitles,
 * with no gaps between items. When WBPermission has options, it also fills a tips line with the
 * app name and the joined group names, part of it in bold, and wires an extra cancel view to the
 * close listener.
 */
package com.zalvotec.sdk.permission.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.R;
import com.zalvotec.sdk.permission.SkinCompatUtil;
import com.zalvotec.sdk.permission.WBPermission;
import com.zalvotec.sdk.permission.bean.PermissionGroup;

import java.util.List;

public class PermissionGuardNeverAskAgainDialog extends PermissionGuardDialog {

    /**
     * Assigned only when WBPermission options exist.
     */
    TextView tipsView;

    public PermissionGuardNeverAskAgainDialog(Context context, List<PermissionGroup> groups, OnOkClickListener okClickListener, OnCloseClickListener closeClickListener) {
        super(context);

        this.groups = groups;
        this.okClickListener = okClickListener;
        this.closeClickListener = closeClickListener;
        setupDialog();
    }

    @Override
    protected void initContentView() {
        // This runs from onCreate, after the constructor has set the groups and listeners used
        // below.
        super.initContentView();

        // Without options, the tips text and the extra cancel listener are both skipped.
        if (WBPermission.getInstance().getOptions() != null) {
            tipsView = contentView.findViewById(R.id.tv_tips);

            StringBuilder sb = new StringBuilder();
            // Joins the names with "、" and no trailing separator: ["Camera", "Storage"] gives
            // "Camera、Storage", a single name gives just that name, and null or empty groups give
            // "".
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); ++i) {
                    sb.append(groups.get(i).getName());
                    if (i == groups.size() - 1) {
                        break;
                    }
                    sb.append("、");
                }
            }
            String appName = WBPermission.getInstance().getOptions().getAppName();
            // The format resource takes the app name and the joined names as its two arguments.
            SpannableString spannableString = new SpannableString(context.getString(R.string.str_permission_path, appName, sb.toString()));
            // Bolds from index 1 up to, but not including, appName.length() + 10; for a
            // 4-character app name that covers indexes 1 to 13.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, appName.length() + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tipsView.setText(spannableString);

            // This "cancel" view is separate from the base class's iv_cancel, and both report
            // through the close listener.
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (closeClickListener != null) {
                        closeClickListener.onClose(PermissionGuardNeverAskAgainDialog.this);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    protected void setupDialog() {
        setLayoutId(R.layout.dialog_permission_guard_neveraskagain);
        setAdapter(new PermissionNeverAskAgainAdapter());
        setOkClickListener(okClickListener);
        setCloseClickListener(closeClickListener);
        // Set directly so the list built in onCreate has no gaps between items.
        itemSpacing = 0;
    }

    class PermissionNeverAskAgainAdapter extends RecyclerView.Adapter<PermissionNeverAskAgainAdapter.PermissionViewHolder> {

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_list_item_neveraskagain, parent, false);
            return new PermissionViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            // groups must be non-null because getItemCount reads its size.
            PermissionGroup group = groups.get(position);
            if (group != null) {

                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(group.getName());

                if (holder.descView != null) {
                    // Looked up by group name and shown through String.valueOf; a missing or empty
                    // subtitle hides the line.
                    if (PermissionGuardDialogUtil.permissionSubtitles.get(group.getName()) != null && !TextUtils.isEmpty(String.valueOf(PermissionGuardDialogUtil.permissionSubtitles.get(group.getName())))) {
                        holder.descView.setVisibility(View.VISIBLE);
                        holder.descView.setText(String.valueOf(PermissionGuardDialogUtil.permissionSubtitles.get(group.getName())));
                    } else {
                        holder.descView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A null group hides the texts so a recycled row shows nothing from an earlier
                // item.
                holder.nameView.setVisibility(View.GONE);
                if (holder.descView != null) {
                    holder.descView.setVisibility(View.GONE);
                }
            }

            // Applied on every bind because rows are recycled.
            SkinCompatUtil.injectSkin(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class PermissionViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView descView;

            PermissionViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                // May be null when the item layout lacks this view, which onBindViewHolder checks.
                descView = itemView.findViewById(R.id.desc);
            }
        }
    }
}
