/*
 * Binds note rows with three parts. The sender line is built from a format resource with the
 * sender's name coloured, then come the note content and the send time formatted by
 * TimeUtils.formatHourMinute.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;

public class LitterMessageAdapter extends BaseAdapter<AudioRoomNote> {
    public LitterMessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, AudioRoomNote mData) {
        return R.layout.litter_message_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioRoomNote data, int position) {
        String name = data.fromUserName;
        // Names longer than six characters keep their first five characters plus "...". For
        // example, a nine-character name becomes five letters and "...", eight characters in all,
        // while a name of exactly six characters stays whole.
        if (name.length() > 6) {
            name = name.substring(0, 5) + "...";
        }

        String nameStr = context.getResources().getString(R.string.audio_litter_from_str, name);
        SpannableStringBuilder builder = new SpannableStringBuilder(nameStr);
        // Colours the first name.length() characters of the formatted string, using the length of
        // the name after any truncation.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_666666)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.setText(R.id.litter_from_tv, builder)
                .setText(R.id.litter_message_content_tv, data.content)
                .setText(R.id.litter_time_tv, TimeUtils.formatHourMinute(data.sendTime));
    }
}
