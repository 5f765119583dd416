/*
 * Binds each fan row in a list: it alternates row backgrounds, loads the avatar as a circle, then
 * asks the remark cache for a remark on that user and shows it instead of the username when one
 * exists. The name text is set only inside the callback, so what the row shows depends on when the
 * cache answers.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalvotec.bean.Fans;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.R;

import java.util.List;

public class FansAdapter extends WanbaBaseAdapter<Fans> {

    public FansAdapter(Context context, List<Fans> data, int mItemLayoutId) {
        super(context, data, mItemLayoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final Fans fans, final int position) {
        View mViewContainor = holder.findView(R.id.friend_layout);
        ImageView mHeader = (ImageView) holder.findView(R.id.header);
        // Even positions (0, 2, ...) get the odd background and odd positions the even one, so
        // rows 0 and 1 always differ and the list appears striped.
        if (position % 2 == 0) {
            mViewContainor.setBackgroundResource(R.drawable.odd_message_bg);
        } else {
            mViewContainor.setBackgroundResource(R.drawable.even_message_bg);
        }
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, fans.getIconImg(), mHeader);
        RemarkDWManager.getInstance().loadRemark(fans.getUid(), fans.getUsername(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult data) {
                // The remark is used only when the result is non-null, marked found and non-empty;
                // any other outcome, including a null result, falls back to the plain username.
                if(data!=null && data.found && !TextUtils.isEmpty(data.remark)){
                    holder.setTextString(R.id.name,Utils.formatDisplayText(data.remark));
                }else{
                    holder.setTextString(R.id.name,fans.getUsername());
                }
            }
        });
    }
}
