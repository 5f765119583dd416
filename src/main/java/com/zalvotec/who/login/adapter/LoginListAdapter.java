/*
 * Shows a list of login-type strings as tappable rows, each with an icon, a label, a text color
 * and a background. setLoginList turns every type string into four resource ids kept in parallel
 * arrays by position, choosing colors and backgrounds by whether the white-style flavor is active,
 * and onBindViewHolder reads those arrays back. A tap hands the row's type string to the listener.
 * setItemsEnabled dims every row and blocks its taps by rebinding all rows.
 */
package com.zalvotec.who.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.login.R;

import java.util.ArrayList;

public class LoginListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    private ArrayList<String> loginList;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    /**
     * Four arrays run parallel to loginList: index i holds the icon, label, text color and
     * background for the type at position i, and all four are rebuilt together in setLoginList.
     */
    private int[] textResIds;
    private int[] textColorResIds;
    private int[] imageResIds;
    private int[] backgroundResIds;
    /**
     * When false, every row is drawn at half opacity and made unclickable; starts true.
     */
    private boolean enabled;

    private OnLoginItemClickListener itemClickListener;

    /**
     * The list is stored before setLoginList runs, so the identity check there sees the same
     * object, skips the copy and only builds the resource arrays.
     */
    public LoginListAdapter(Context context, ArrayList<String> loginList, OnLoginItemClickListener itemClickListener) {
        this.enabled = true;
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
        this.loginList = loginList;
        this.itemClickListener = itemClickListener;
        this.context = context;

        setLoginList(loginList);
    }

    @Override
    public int getItemCount() {
        return loginList.size();
    }

    public void setItemsEnabled(boolean isEnable) {
        this.enabled = isEnable;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself; after changing it in place, pass it back to setLoginList so
     * the resource arrays are rebuilt to match.
     */
    public ArrayList<String> getLoginList() {
        return loginList;
    }

    public void setLoginList(ArrayList<String> loginList) {
        // A different list has its contents copied into the held list, which is the one given to
        // the constructor, so that caller's list changes too.
        if (this.loginList != loginList) {
            this.loginList.clear();
            this.loginList.addAll(loginList);
        }


        // Fresh arrays are sized from the argument, which after the copy has the same length as
        // the held list.
        this.imageResIds = new int[loginList.size()];
        this.textColorResIds = new int[loginList.size()];
        this.textResIds = new int[loginList.size()];
        this.backgroundResIds = new int[loginList.size()];

        // map each login type to its icon, label, text color and background
        for (int i = 0; i < loginList.size(); i++) {
            String type = loginList.get(i);
            switch (type) {
                case "phone":
                    this.imageResIds[i] = R.drawable.img_phone_normal;
                    this.textResIds[i] = R.string.login_type_phone;
                    this.textColorResIds[i] = R.color.black;
                    if (FlavorUtils.isWhiteStyleFlavor()) {
                        this.backgroundResIds[i] = R.drawable.login_item_bg_white_no_line;
                    } else {
                        this.backgroundResIds[i] = R.drawable.login_item_bg_white_grey_line;
                    }
                    break;
                case "google":
                    this.imageResIds[i] = R.drawable.img_google_normal;
                    this.textResIds[i] = R.string.login_type_google;
                    this.textColorResIds[i] = R.color.black;
                    if (FlavorUtils.isWhiteStyleFlavor()) {
                        this.backgroundResIds[i] = R.drawable.login_item_bg_white_no_line;
                    } else {
                        this.backgroundResIds[i] = R.drawable.login_item_bg_white_grey_line;
                    }
                    break;
                // Example: for ["phone", "line"] outside the white-style flavor, index 0 gets
                // black text on the grey-lined white background and index 1 gets white text on the
                // green background; in the white-style flavor both get black text on the plain
                // white background.
                case "line":
                    this.imageResIds[i] = R.drawable.img_wechat_normal;
                    this.textResIds[i] = R.string.login_type_line;
                    if (FlavorUtils.isWhiteStyleFlavor()) {
                        this.textColorResIds[i] = R.color.black;
                        this.backgroundResIds[i] = R.drawable.login_item_bg_white_no_line;
                    } else {
                        this.textColorResIds[i] = R.color.white;
                        this.backgroundResIds[i] = R.drawable.login_item_bg_green;
                    }
                    break;
                case "facebook":
                    this.imageResIds[i] = R.drawable.img_qq_normal;
                    this.textResIds[i] = R.string.login_type_fb;
                    if (FlavorUtils.isWhiteStyleFlavor()) {
                        this.textColorResIds[i] = R.color.black;
                        this.backgroundResIds[i] = R.drawable.login_item_bg_white_no_line;
                    } else {
                        this.textColorResIds[i] = R.color.white;
                        this.backgroundResIds[i] = R.drawable.login_item_bg_blue;
                    }
                    break;
                default:
                    break;
            }
        }

        // Redraws every row, since the resources at any position may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates LoginHolder.
        final LoginHolder h = (LoginHolder) holder;
        requestManager
                .load(imageResIds[position])
                .into(h.iconView);
        h.nameView.setText(textResIds[position]);
        // textColorResIds holds color resource ids, so each one is resolved to a color value here
        // before it is set.
        h.nameView.setTextColor(this.context.getResources().getColor(textColorResIds[position]));
        h.rootView.setBackgroundResource(backgroundResIds[position]);
        h.rootView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // position is the value captured at bind time; it indexes the held list to
                    // send the raw type string.
                    itemClickListener.onLoginTypeClick(loginList.get(position));
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        if (enabled) {
            h.rootView.setAlpha(1);
        } else {
            h.rootView.setAlpha(0.5f);
        }
        // Set after the click listener, because setOnClickListener marks the view clickable again;
        // doing this first would let disabled rows still take taps.
        h.rootView.setClickable(enabled);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, while attachToRoot false leaves adding the view
        // to RecyclerView.
        View view = inflater.inflate(R.layout.item_login_type, parent, false);
        return new LoginHolder(view);
    }

    static class LoginHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView iconView;
        TextView nameView;

        LoginHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.login_root);
            iconView = itemView.findViewById(R.id.login_icon);
            nameView = itemView.findViewById(R.id.login_name);
        }
    }

    /**
     * Receives the tapped row's type string, such as "phone".
     */
    public interface OnLoginItemClickListener {
        void onLoginTypeClick(String loginType);
    }

}
