/*
 * Binds a recommended audio-room entry into a reusable row whose layout a subclass names through
 * getLayoutId. onBindViewHolder fills the owner avatar, the name with its shimmer colors, a gender
 * icon, the room title and a country image from the entry's show map. Tapping the avatar opens a
 * personal page for a result, with the room uid as the `uid` parameter. The avatar view's tag,
 * under the owner_icon key, keeps the last loaded url between binds so an unchanged avatar is not
 * reloaded.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.HashMap;

public abstract class BaseAudioRoomItemViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        // An entry without a show map leaves every view as the previous bind of this holder left
        // it, since nothing is cleared on that path.
        if(item != null && item.getShowMap() != null){
            AudioRoomRecommendBean.ListBean.ShowMapBeanX showMap = item.getShowMap();
            Context context = holder.getContext();
            ImageView ownerIconView = holder.findView(R.id.owner_icon);
            ShimmerTextView ownerNameView = holder.findView(R.id.owner_name);
            ImageView sexView = holder.findView(R.id.sex);

            TextView roomNameView = holder.findView(R.id.room_name);
            ImageView countryIconView = holder.findView(R.id.country_icon);
            ImageView roomImageView = holder.findView(R.id.room_image);

            // Reload the avatar only when its url differs from the one last bound to this view
            if(!TextUtils.equals((String) ownerIconView.getTag(R.id.owner_icon), showMap.getIconImg())){
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context,showMap.getIconImg(),ownerIconView);
            }
            ownerNameView.setText(showMap.getUsername());
            ownerNameView.setShimmerColorInfo(showMap.getColorfulUsernameInfo());
            // Any gender other than exactly "m", including null, shows the woman icon.
            if ("m".equals(showMap.getGender())) {
                sexView.setImageResource(R.drawable.m_voiceroom_man);
            } else {
                sexView.setImageResource(R.drawable.m_voiceroom_woman);
            }
            roomNameView.setText(showMap.getTitle());
            // The corner radius is 3dp, converted to pixels for the current screen density.
            ImageLoaderUtils.loadRoundedBitmap(context,showMap.getCountryImage(),countryIconView,DisplayUtil.dip2px(context,3));

            // A new listener is set on every bind, and it captures this bind's showMap, so the uid
            // it sends belongs to the entry now shown.
            holder.setOnClickListener(R.id.owner_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("uid", showMap.getRoomUid());
                    String url = URIParserUtil.appendParams(URIProtocol.PERSONAL_PAGE, extras);
                    // The cast requires the holder's context to be an Activity, or a
                    // ClassCastException is thrown on tap; 1000 is the request code for the
                    // result.
                    WBRouter.navigateForResult((Activity) context, url, 1000);
                }
            });
            // The url is stored after the load decision, so the next bind with the same url skips
            // the reload.
            ownerIconView.setTag(R.id.owner_icon,showMap.getIconImg());
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View  view = inflater.inflate(getLayoutId(), parent, false);
        return new MainViewHolder(view);
    }

    /**
     * The returned layout must contain every view id that onBindViewHolder looks up.
     */
    protected abstract int getLayoutId();
}
