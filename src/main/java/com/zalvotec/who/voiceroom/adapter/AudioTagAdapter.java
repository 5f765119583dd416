/*
 * Binds tags to fixed-size text chips whose width depends on the mode passed at construction. The
 * settings mode sizes chips for three across four fifths of the screen, the other modes for three
 * across the full width, and all modes share one height. Selectable modes also set a white or grey
 * text colour from item.isSelected, and every mode mirrors isSelected in the view's selected
 * state.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;

public class AudioTagAdapter extends BaseAdapter<AudioCreateInfo.Tag> {

    /**
     * Mode values for tagType; TYPE_PLAIN gets its own background and no text colour is set for
     * it.
     */
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_SELECTABLE = 1;
    public static final int TYPE_SET_SELECTABLE = 2;

    public int tagType;
    int screenWidth;

    public AudioTagAdapter(Context context,int type) {
        super(context);
        this.tagType = type;
        screenWidth = DisplayUtil.getScreenWidth(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioCreateInfo.Tag item, int pos) {
        // A null item leaves the row as it was last bound.
        if (item == null) return;

        holder.setText(R.id.tag_name_tv,item.name);
        TextView tv = (TextView)holder.findView(R.id.tag_name_tv);
        // For a 1080 px wide screen at density 2 (14 dp = 28 px, 10 dp = 20 px) this is (864 - 56
        // - 40) / 3 = 256 px.
        int tagWid = (int)((this.screenWidth * 4/5f - ViewUtils.dipToPx(context,14) * 2 - ViewUtils.dipToPx(context,10) *  2)/ 3);

        // Height is always tagWid * 30 / 84, so 256 px gives 91 px, even when the width comes from
        // the full-screen formula.
        holder.setSize(R.id.tag_name_tv,tagType == TYPE_SET_SELECTABLE ? tagWid : (int)((screenWidth - ViewUtils.dipToPx(context,14) * 3 - ViewUtils.dipToPx(context,6) * 2) / 3f),(int)(tagWid * 30 /84f));

        // Both selectable modes use the settings background and set the text colour on every bind,
        // so a recycled chip drops its previous colour.
        if (tagType == TYPE_SET_SELECTABLE || tagType == TYPE_SELECTABLE) {
            tv.setBackground(getContext().getResources().getDrawable(R.drawable.audio_room_set_selected_bg));
            if (item.isSelected)
                tv.setTextColor(context.getResources().getColor(R.color.white));
            else
                tv.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            tv.setBackground(getContext().getResources().getDrawable(R.drawable.audio_room_selected_bg));
        }
        tv.setSelected(item.isSelected);


    }

    @Override
    protected int getItemLayoutId(int i, AudioCreateInfo.Tag tag) {
        return R.layout.audio_tag_item_layout;
    }
}
