/*
 * Binds CaiCai.Lotter models into item_lv_caicai rows through the shared BaseAdapter's layout and
 * convert hooks, showing the content, the time text, a finished badge and a rounded icon. A
 * private loadUserInfo request fetches a user's info and, on success, opens that user's profile
 * from the hosting CaiCaiActivity.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.bean.CaiCai;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.CaiCaiActivity;

public class CaiCaiRefreshRecyclerAdapter extends BaseAdapter<CaiCai.Lotter> {


    public CaiCaiRefreshRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int i, CaiCai.Lotter model) {
        return R.layout.item_lv_caicai;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CaiCai.Lotter model, final int i) {
        // A non-null type marks a row that starts a section: its header is shown in grey with the
        // finished line drawable for finished rounds, or in the other color and drawable
        // otherwise; rows with a null type hide the header.
        if (model.type != null) {
            baseViewHolder.setVisible(R.id.tv_head, true);
            baseViewHolder.setText(R.id.tv_head, model.type);
            if (model.finished()) {
                baseViewHolder.setTextColor(R.id.tv_head, context.getResources().getColor(R.color.color_666666));
                baseViewHolder.setLeftDrawable(R.id.tv_head, R.drawable.caicai_finished_ver_line);
            } else {
                baseViewHolder.setTextColor(R.id.tv_head, context.getResources().getColor(R.color.color_FF5A2));
                baseViewHolder.setLeftDrawable(R.id.tv_head, R.drawable.caicaing_ver);
            }
        } else {
            baseViewHolder.setVisible(R.id.tv_head, false);
        }
        baseViewHolder.setText(R.id.tv_content, model.content);
        baseViewHolder.setText(R.id.tv_time, model.desc);
        if (model.finished()) {
            baseViewHolder.setVisible(R.id.finished, true);
        } else {
            baseViewHolder.setVisible(R.id.finished, false);
        }
        // The small topic image is used first, and iconImg only when topic_url_small is empty;
        // corners are 5 dp converted to pixels.
        if (TextUtils.isEmpty(model.topic_url_small)) {
            baseViewHolder.loadRoundedImage(R.id.caicai_icon, model.iconImg, ViewUtils.dpToPx(context, 5.0F));
        } else {
            baseViewHolder.loadRoundedImage(R.id.caicai_icon, model.topic_url_small, ViewUtils.dpToPx(context, 5.0F));
        }
    }

    private void loadUserInfo(final String uid) {
        HttpBaseApiServiceProvider.getApiService().getUserInfo(uid, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String message) {
                        // The context must be a CaiCaiActivity; failures and exceptions are
                        // ignored, so the user sees nothing then.
                        AppRuntimeUtils.openUserInfo((CaiCaiActivity) getContext(), data);
                    }

                    @Override
                    protected void onFail(int i, String s, UserInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }

}
