package com.zalvotec.who.friend.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.who.friend.R;

/**
 * Asks the user to turn on location services for the nearby list. NearbyActivity shows it when no
 * coordinates are known (at most once a day, see UserInfoSPManager.shouldShowLocationDialog). Open
 * leads to the system location settings; cancel only closes the dialog.
 */
public class OpenLocationDialog extends Dialog {
    private Context context;

    public OpenLocationDialog(Context context) {
        super(context, R.style.tips_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_location);
        ((TextView) findViewById(R.id.location_title_tv)).setText(R.string.m_feed_gps_tip_title);
        ((TextView) findViewById(R.id.location_content_tv)).setText(R.string.m_feed_gps_tip_content);
        TextView cancelBtn = (TextView) findViewById(R.id.location_cancel_btn);
        cancelBtn.setText(R.string.basic_base_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView openBtn = (TextView) findViewById(R.id.location_open_btn);
        openBtn.setText(R.string.m_biz_feed_str_auto_1761);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
