/*
 * Lays out one month of sign-in days as grid-like cells. The first offset positions are hidden
 * padding cells, and every later position maps to a day at position minus offset. Callers supply
 * the days, offset, constellation artwork and click listener through setters, none of which
 * refreshes the view, so a notify call must follow. Each bind first picks the images or animation
 * from the day's mark and status. It then picks the date label's text, icon and colour. Taps are
 * forwarded to the listener and reported to Sensors Data click tracking.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.SignData;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.SignInActivity;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.DayViewHolder> {
    private Context context;
    private SignInActivity.Constellation constellation;
    private List<SignData.MonthsBean.DaysBean> days;
    private OnConstellationClickListener clickListener;
    private int offset;

    public MonthAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With no days there are no cells, even if offset is set; for example 30 days with offset
        // 3 gives 33 cells.
        return days == null ? 0 : days.size() + offset;
    }

    @Override
    public void onBindViewHolder(final DayViewHolder viewHolder, final int i) {
        // Padding cells are hidden and get no data or listener.
        if (i < offset) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        viewHolder.itemView.setVisibility(View.VISIBLE);
        // For example, position 5 with offset 3 binds days.get(2).
        final SignData.MonthsBean.DaysBean day = days.get(i - offset);
        // Without a constellation the cell is made visible but none of its images, listener or
        // label are updated.
        if (constellation == null) return;
        // Tags the cell layout with its adapter position.
        viewHolder.month.setTag(i);
        // An unmarked day with status 0 gets only the plain unsigned background, with no logo,
        // animation or corner mark.
        if (day.getMark() == 0 && day.getStatus() == 0) {
            viewHolder.constellationIv.setVisibility(View.GONE);
            // Holders are recycled, so an animation started for an earlier status-3 day must be
            // stopped before hiding it.
            viewHolder.svga.stopAnimation(true);
            viewHolder.svga.setVisibility(View.GONE);
            viewHolder.cornerMark.setVisibility(View.GONE);
            viewHolder.constellationBkg.setVisibility(View.VISIBLE);
            viewHolder.constellationBkg.setImageResource(R.drawable.shape_sign_in_day_unsign);
        } else {
            viewHolder.constellationIv.setVisibility(View.VISIBLE);
            viewHolder.constellationBkg.setVisibility(View.VISIBLE);
            viewHolder.svga.stopAnimation(true);
            viewHolder.svga.setVisibility(View.GONE);
            // Status 1 shows the forgotten-sign icon on the unsigned background. Status 2 shows
            // the logo on the signed background. Status 3 replaces both images with the animation.
            // Status 4 shows the just-signed art as the background. Any other value leaves both
            // images visible with whatever drawables they last held.
            switch (day.getStatus()) {
                case 1:
                    viewHolder.constellationBkg.setImageResource(R.drawable.shape_sign_in_day_unsign);
                    viewHolder.constellationIv.setImageResource(constellation.forgetSignRes);
                    break;
                case 2:
                    viewHolder.constellationBkg.setImageResource(R.drawable.shape_sign_in_day_signed);
                    viewHolder.constellationIv.setImageResource(constellation.logoRes);
                    break;
                case 3:
                    viewHolder.constellationIv.setVisibility(View.GONE);
                    viewHolder.constellationBkg.setVisibility(View.GONE);
                    viewHolder.svga.setVisibility(View.VISIBLE);
                    viewHolder.svga.setUrl("sign_in_today_unsigned.svga");
                    viewHolder.svga.load();
                    break;
                case 4:
                    viewHolder.constellationIv.setVisibility(View.GONE);
                    viewHolder.svga.stopAnimation(true);
                    viewHolder.svga.setVisibility(View.GONE);
                    viewHolder.constellationBkg.setVisibility(View.VISIBLE);
                    viewHolder.constellationBkg.setImageResource(constellation.justSignedRes);
                    break;
            }
            // The corner mark is hidden on every bind and shown again only by the marked branch
            // below.
            viewHolder.cornerMark.setVisibility(View.GONE);
            // A marked day whose status is not 1 or 3 has its status image replaced. A circular
            // image from markImgUrl is loaded into the background view, with the unsigned shape
            // set as the view background behind it.
            if (day.getMark() == 1 && day.getStatus() != 3 && day.getStatus() != 1) {
                viewHolder.constellationIv.setVisibility(View.GONE);
                viewHolder.constellationBkg.setVisibility(View.VISIBLE);
                viewHolder.constellationBkg.setBackgroundResource(R.drawable.shape_sign_in_day_unsign);

                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context,day.getMarkImgUrl(),viewHolder.constellationBkg);

                // The corner mark appears only when its URL is non-empty and is drawn with 10dp
                // rounded corners.
                if (StringUtil.isNotEmpty(day.getCornerMark())) {
                    viewHolder.cornerMark.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadUrlWithTransformation(
                            context, day.getCornerMark(), viewHolder.cornerMark,
                            new RoundedCornersTransformation(ViewUtils.dipToPx(context, 10), 0));
                }
            }
        }
        // A new listener is set on every bind and captures this cell's day. clickListener is read
        // at tap time, so a listener set later still receives taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) clickListener.onDayClick(day);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The label shows the part of the date after its first '-'; a date with no '-' gives
        // indexOf -1, so the whole string is kept.
        String date = day.getDate();
        if (day.getMark() == 1) {
            // For marked days with status 4, 2 or 0, a non-empty content text replaces the date.
            // Status 4 uses the lighter colour, and the other two use the darker one.
            if (day.getStatus() == 4 || day.getStatus() == 2 || day.getStatus() == 0) {
                if (!TextUtils.isEmpty(day.getContent())) {
                    // Clears any icon left on a recycled label, because text-only labels have
                    // none.
                    viewHolder.itemDate.setCompoundDrawablesRelative(null, null, null, null);
                    viewHolder.itemDate.setVisibility(View.VISIBLE);
                    if (day.getStatus() == 4) {
                        viewHolder.itemDate.setTextColor(context.getResources().getColor(R.color.color_A9A6FF));
                    } else {
                        viewHolder.itemDate.setTextColor(context.getResources().getColor(R.color.color_4B4282));
                    }
                    viewHolder.itemDate.setText(day.getContent());
                } else {
                    viewHolder.itemDate.setVisibility(View.VISIBLE);
                    Drawable drawable;
                    if (day.getStatus() == 4) {
                        viewHolder.itemDate.setTextColor(context.getResources().getColor(R.color.color_A9A6FF));
                        drawable = context.getResources().getDrawable(R.drawable.sign_in_time_icon_today);
                    } else {
                        viewHolder.itemDate.setTextColor(context.getResources().getColor(R.color.color_4B4282));
                        drawable = context.getResources().getDrawable(R.drawable.sign_in_time_icon_not_today);
                    }
                    // setCompoundDrawablesRelative uses the drawable's existing bounds, so without
                    // setting them to the intrinsic size the icon would not be drawn at a usable
                    // size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    viewHolder.itemDate.setCompoundDrawablesRelative(drawable, null, null, null);
                    viewHolder.itemDate.setText(date.substring(date.indexOf("-") + 1));
                }
            } else if (day.getStatus() == 3) {//待签
                Drawable drawable = context.getResources().getDrawable(R.drawable.sign_in_time_icon_today);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                viewHolder.itemDate.setVisibility(View.VISIBLE);
                viewHolder.itemDate.setCompoundDrawablesRelative(drawable, null, null, null);
                viewHolder.itemDate.setTextColor(context.getResources().getColor(R.color.color_A9A6FF));
                viewHolder.itemDate.setText(date.substring(date.indexOf("-") + 1));
            } else {
                // INVISIBLE keeps the label's layout space, so cells without a label stay the same
                // height.
                viewHolder.itemDate.setVisibility(View.INVISIBLE);
            }
        } else {
            // Unmarked days show the date only for status 3 or 4, both with the today icon and
            // lighter colour.
            if (day.getStatus() == 3 || day.getStatus() == 4) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.sign_in_time_icon_today);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                viewHolder.itemDate.setVisibility(View.VISIBLE);
                viewHolder.itemDate.setCompoundDrawablesRelative(drawable, null, null, null);
                viewHolder.itemDate.setTextColor(context.getResources().getColor(R.color.color_A9A6FF));
                viewHolder.itemDate.setText(date.substring(date.indexOf("-") + 1));
            } else {
                viewHolder.itemDate.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ attributes on the item's root are not applied, and the
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_day, null);
        return new DayViewHolder(view);
    }

    /**
     * Stores the constellation without refreshing; until it is non-null, no day cell is fully
     * bound.
     */
    public void setConstellation(SignInActivity.Constellation constellation) {
        this.constellation = constellation;
    }

    /**
     * Stores the list reference as given, and getItemCount reads it on each call.
     */
    public void setDays(List<SignData.MonthsBean.DaysBean> days) {
        this.days = days;
    }

    /**
     * Stores the number of leading hidden cells; positions below this value are never mapped to a
     * day.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setClickListener(OnConstellationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the cell's child views, which are looked up once when the holder is created.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout month;
        ImageView constellationIv;
        ImageView constellationBkg;
        ImageView cornerMark;
        TextView itemDate;
        SVGAPlayerImageView svga;

        public DayViewHolder(View itemView) {
            super(itemView);
            constellationIv = itemView.findViewById(R.id.constellation_iv);
            month = itemView.findViewById(R.id.month);
            constellationBkg = itemView.findViewById(R.id.constellation_bkg);
            itemDate = itemView.findViewById(R.id.item_date);
            svga = itemView.findViewById(R.id.svga);
            cornerMark = itemView.findViewById(R.id.corner_mark);
        }
    }

    /**
     * Receives the day object captured when the tapped cell was last bound.
     */
    public interface OnConstellationClickListener {
        void onDayClick(SignData.MonthsBean.DaysBean day);
    }
}
