/*
 * Clickable span that draws its text in a fixed color with no underline or shadow; a click only
 * reports the view to the Sensors analytics tracker.
 */
package com.zalvotec.who.voiceroom.util.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ColorSpanString extends ClickableSpan {

    private int colorId;

    public ColorSpanString(int colorId){
        this.colorId = colorId;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // colorId is passed straight to setColor, so it must be a color value, not a resource id.
        ds.setColor(colorId);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
