/*
 * Binds ProtectBean.ProtectListBean entries into item_select_protect rows with a circular avatar
 * and a name resolved through the remark lookup, and forwards taps on the row root to an optional
 * OnSelectListener. The listener lives in one field that is read at click time, so
 * setOnSelectListener can be called before or after binding and later taps use the latest
 * listener.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.ProtectBean;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SelectProtectAdapter extends BaseAdapter<ProtectBean.ProtectListBean> {

    /**
     * Receives the bound item of the row that was tapped.
     */
    public interface OnSelectListener {
        void onSelect(ProtectBean.ProtectListBean item);
    }

    /**
     * Null until setOnSelectListener is called; taps made while it is null are dropped.
     */
    private OnSelectListener selectListener;

    public SelectProtectAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ProtectBean.ProtectListBean bean, int position) {
        holder.loadCircleImage(R.id.iv_avatar, bean.getIcon());

        // Looks up the remark by the protected uid and the bean's name; a found, non-empty remark
        // is formatted and shown, and any other result, including null, shows the bean's name.
        RemarkDWManager.getInstance().loadRemark(bean.getProtectedUid(), bean.getName(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult remarkDWDataResult) {
                if (remarkDWDataResult != null && remarkDWDataResult.found && !TextUtils.isEmpty(remarkDWDataResult.remark)) {
                    holder.setText(R.id.tv_nick_name, Utils.formatDisplayText(remarkDWDataResult.remark));
                } else {
                    holder.setText(R.id.tv_nick_name, bean.getName());
                }
            }
        });

        // Item clicks, throttled to 500 ms
        RxView.clicks(holder.findView(R.id.ll_root)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // throttleFirst passes the first click and drops the rest within the next 500 ms,
                // so two taps 200 ms apart call onSelect once. The null check makes taps before a
                // listener is set do nothing.
                if (selectListener != null) {
                    selectListener.onSelect(bean);
                }
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType, ProtectBean.ProtectListBean item) {
        return R.layout.item_select_protect;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding taps.
     */
    public void setOnSelectListener(OnSelectListener onSelectlistener) {
        this.selectListener = onSelectlistener;
    }
}
