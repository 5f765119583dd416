/*
 * Binds emoji items with a name and an icon, plus a label image shown only when labelUrl is
 * non-empty.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;

public class AudioEmojiAdapter extends BaseAdapter<AudioEmojiBean.EmojiItem> {

    @Override
    protected void convert(BaseViewHolder helper, AudioEmojiBean.EmojiItem item, int position) {
        helper.setText(R.id.emoji_name, item.emojiName)
                .loadImageIfValid(R.id.emoji_icon, item.icon);
        // Visibility is set in both branches because holders are recycled; a null or empty
        // labelUrl hides the label.
        if(TextUtils.isEmpty(item.labelUrl)){
            helper.setVisible(R.id.label_iv, false);
        }else {
            helper.setVisible(R.id.label_iv, true);
            helper.loadImageIfValid(R.id.label_iv, item.labelUrl);
        }
    }

    public AudioEmojiAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, AudioEmojiBean.EmojiItem data) {
        return R.layout.emoji_item_layout;
    }
}
