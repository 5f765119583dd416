/*
 * Binds the recommended-room rows shown when a room is closed. Each row shows the title, a rounded
 * cover image, the user count formatted through a string resource, and a tag label that is hidden
 * when the tag name is empty. Every row uses the same layout.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

public class AudioCloseRecommendRoomAdapter extends BaseAdapter<AudioRoomRecommendBean.ListBean.ShowMapBeanX> {
   public AudioCloseRecommendRoomAdapter(Context context) {
      super(context);
   }

   @Override
   protected int getItemLayoutId(int viewType, AudioRoomRecommendBean.ListBean.ShowMapBeanX data) {
      return R.layout.close_room_reconnnend_item_layout;
   }

   @Override
   protected void convert(BaseViewHolder helper, AudioRoomRecommendBean.ListBean.ShowMapBeanX data, int position) {
      // The label's visibility depends on the tag name, which is also written into it; the user
      // count fills the format argument of audio_room_counter_str.
      helper.setText(R.id.room_name_tv, data.getTitle())
              .setVisible(R.id.room_tag_tv, Validator.isNotEmpty(data.getTagName()))
              .loadRoundedImage(R.id.room_icon, data.getCoverImageSmall(), 10)
              .setText(R.id.room_tag_tv, data.getTagName())
              .setText(R.id.room_viewer_count_tv, context.getResources().getString(R.string.audio_room_counter_str, data.getUserCount()));

   }

}
