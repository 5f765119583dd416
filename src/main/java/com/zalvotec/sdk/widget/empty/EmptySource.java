/*
 * Maps an integer empty-state type to an EmptyBean holding a string resource and an icon resource,
 * which EmptyViewManager.show passes to EmptyView.setData. Type 99 instead copies the text and
 * Drawable stored by setDrawableAndContent, so that call has to come before buildBean for them to
 * appear. After the switch, a flavor check can replace the icon chosen for any type.
 */
package com.zalvotec.sdk.widget.empty;

import android.graphics.drawable.Drawable;

import com.zalvotec.business.base.R;
import com.zalvotec.util.FlavorUtils;

public class EmptySource {

    /**
     * Custom text, read only by type 99; it is null until setDrawableAndContent runs and is kept
     * for every later build.
     */
    private String content;

    /**
     * Custom icon paired with content for type 99, set by the same call.
     */
    private Drawable drawable;

    /**
     * Returns a new bean on every call, never null. Case order does not matter because each value
     * is a distinct label, so 13, 131 and 141 to 143 are separate types.
     */
    public EmptyBean buildBean(int type) {
        EmptyBean bean = new EmptyBean();
        // A type with no case, such as 12 or 0, leaves both resource ids at 0 and no content or
        // drawable. EmptyView.setData then keeps whatever text and icon the view already shows,
        // unless the flavor check below sets an icon.
        switch (type) {
            case 1:
                bean.setStrResId(R.string.empty_content_no_admin);
                bean.setDrawResId(R.drawable.empty_icon_nobody);
                break;
            case 2:
                bean.setStrResId(R.string.empyt_content_no_contact);
                bean.setDrawResId(R.drawable.empty_icon_nobody);
                break;
            case 3:
                bean.setStrResId(R.string.empyt_content_no_group);
                bean.setDrawResId(R.drawable.empty_icon_no_group);
                break;
            case 4:
                bean.setStrResId(R.string.empty_content_mission_completed);
                bean.setDrawResId(R.drawable.empty_icon_mission);
                break;
            case 5:
                bean.setStrResId(R.string.empty_content_no_play_together);
                bean.setDrawResId(R.drawable.empty_icon_battle);
                break;
            case 6:
                bean.setStrResId(R.string.empty_content_no_battle_record);
                bean.setDrawResId(R.drawable.empty_icon_battle);
                break;
            case 7:
                bean.setStrResId(R.string.empyt_content_no_friend_play);
                bean.setDrawResId(R.drawable.empty_icon_battle);
                break;
            case 8:
                bean.setStrResId(R.string.empty_content_no_gifts);
                bean.setDrawResId(R.drawable.empty_icon_gift);
                break;
            case 9:
                bean.setStrResId(R.string.empty_content_no_notification);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;
            case 10:
                bean.setStrResId(R.string.empty_content_no_props);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;
            case 13:
                bean.setStrResId(R.string.empty_content_no_photo);
                bean.setDrawResId(R.drawable.empty_icon_photo);
                break;
            case 131:
                bean.setStrResId(R.string.empty_content_no_ta_photo);
                bean.setDrawResId(R.drawable.empty_icon_photo);
                break;
            case 11:
                bean.setStrResId(R.string.empty_content_network_error);
                bean.setDrawResId(R.drawable.empty_icon_network_error);
                break;
            case 161:
                bean.setStrResId(R.string.empty_content_no_live_room);
                bean.setDrawResId(R.drawable.empty_icon_room);
                break;
            case 181:
                bean.setStrResId(R.string.empty_content_no_friend_mic);
                bean.setDrawResId(R.drawable.empty_icon_friend_mic);
                break;
            case 15:
                bean.setStrResId(R.string.empty_content_no_vip);
                bean.setDrawResId(R.drawable.empty_icon_vip);
                break;
            case 16:
                bean.setStrResId(R.string.empty_content_no_room);
                bean.setDrawResId(R.drawable.empty_icon_room);
                break;
            case 17:
                bean.setStrResId(R.string.empty_content_no_voice_room);
                bean.setDrawResId(R.drawable.empty_icon_room);
                break;

            case 18:
                bean.setStrResId(R.string.empty_content_no_mic);
                bean.setDrawResId(R.drawable.empty_icon_mic);
                break;

            case 19:
                bean.setStrResId(R.string.empty_content_no_rank);
                bean.setDrawResId(R.drawable.empty_icon_rank);
                break;

            case 20:
                bean.setStrResId(R.string.empty_content_no_top);
                bean.setDrawResId(R.drawable.empty_icon_top);
                break;

            case 21:
                bean.setStrResId(R.string.empty_content_no_blacklist);
                bean.setDrawResId(R.drawable.empty_icon_blacklist);
                break;

            case 92:
                bean.setStrResId(R.string.empty_content_no_interaction);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;

            case 22:
                bean.setStrResId(R.string.empty_content_no_topicfeed);
                bean.setDrawResId(R.drawable.empty_icon_feed);
                break;

            case 23:
                bean.setStrResId(R.string.empty_content_no_square);
                bean.setDrawResId(R.drawable.empty_icon_feed);
                break;

            case 91:
                bean.setStrResId(R.string.empty_content_no_sys_notification);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;

            case 25:
                bean.setStrResId(R.string.empty_content_no_join_group);
                bean.setDrawResId(R.drawable.empty_no_group);
                break;

            // Reads the stored fields as they are at build time; if both are null, the bean
            // carries nothing and setData changes nothing.
            case 99:
                bean.setContent(content);
                bean.setDrawable(drawable);
                break;

            case 26:
                bean.setStrResId(R.string.empty_content_no_location);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;

            case 24:
                bean.setStrResId(R.string.empty_content_no_near_feed);
                bean.setDrawResId(R.drawable.empty_icon_feed);
                break;
            case 27:
                bean.setStrResId(R.string.empty_content_no_follow);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;

            case 28:
                bean.setStrResId(R.string.empty_content_no_other_tag);
                bean.setDrawResId(R.drawable.empty_icon_notification);
                break;

            case 142:
                bean.setStrResId(R.string.empty_content_no_feed_me);
                bean.setDrawResId(R.drawable.empty_icon_feed);
                break;

            case 141:
                bean.setStrResId(R.string.empty_content_no_feed_ta_activity);
                bean.setDrawResId(R.drawable.empty_icon_feed);
                break;

            case 143:
                bean.setStrResId(R.string.empty_content_no_ta_square);
                bean.setDrawResId(R.drawable.empty_icon_feed);
                break;
        }
        // When FlavorUtils.isKnownFlavor() is true, this overwrites the icon for every type,
        // including 99 and unmatched types. Type 11 keeps the network-error icon and all others
        // get the notification icon. Because setData prefers a nonzero drawResId, the icon under
        // such a flavor always comes from this resource and not from a stored drawable.
        if(FlavorUtils.isKnownFlavor()){
            if(type == 11){
                bean.setDrawResId(R.drawable.empty_icon_network_error);
            }else{
                bean.setDrawResId(R.drawable.empty_icon_notification);
            }

        }
        return bean;
    }

    /**
     * Stores both values for later type 99 builds; either may be null, and each call replaces
     * both.
     */
    public void setDrawableAndContent(Drawable drawable, String content) {
        this.drawable = drawable;
        this.content = content;
    }

}
