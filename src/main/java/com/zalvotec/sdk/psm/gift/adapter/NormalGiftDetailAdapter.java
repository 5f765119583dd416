/*
 * Shows a page of gift choices, each wrapped with a selected flag, and handles picking one.
 * convert binds icon, name, cost, tags and free-count text in a fixed order, and each later step
 * may override what an earlier one set. It then starts a background download of the gift's spine
 * animation when its extracted json is missing. A click posts the wrapper on RxBus, leaves at most
 * that one item selected, redraws the list and saves the gift id under pageIndex. Because of that,
 * setPageIndex should be called before the user can click.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class NormalGiftDetailAdapter extends BaseAdapter<GiftListBeanWrapper> {
    /**
     * This is the tab key passed to setGiftIdForTab, and it stays 0 until setPageIndex is called.
     */
    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public NormalGiftDetailAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GiftListBeanWrapper wrapper, int position) {
        final GiftInfoBean.GiftListBean data = wrapper.getListBean();
        TextView giftName = (TextView) holder.findView(R.id.gift_name);
        ImageView giftIcon = (ImageView) holder.findView(R.id.gift_icon);
        ImageView currencyIcon = (ImageView) holder.findView(R.id.currency_icon);
        TextView currencyNumber = (TextView) holder.findView(R.id.currency_number);
        TextView freeTv = (TextView) holder.findView(R.id.free);
        ImageView tagView = (ImageView) holder.findView(R.id.tag);
        ImageView leftTagView = (ImageView) holder.findView(R.id.batter_tag);

        // Both branches set the background so that a reused row never keeps a stale highlight.
        if (wrapper.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.normal_gift_item_black);
        } else {
            holder.itemView.setBackground(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The post happens before the flags change, so subscribers see the clicked wrapper
                // with its old selected value.
                RxBus.get().post(wrapper);
                // Clearing every item first guarantees that at most one stays selected.
                for (GiftListBeanWrapper item : NormalGiftDetailAdapter.this.data) {
                    item.setSelected(false);
                }
                // A bizType 2 item is still posted but is never highlighted, and its id is not
                // saved.
                if (wrapper.getListBean().getBizType() != 2) {// bizType 2 items are never marked selected
                    wrapper.setSelected(true);
                }
                // The whole list is refreshed because the previously highlighted row must also be
                // redrawn.
                NormalGiftDetailAdapter.this.notifyDataSetChanged();
                if (data.getBizType() != 2) {// remember the chosen gift for this page
                    UserInfoSPManager.getInstance().setGiftIdForTab(pageIndex, data.getGiftId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageLoaderUtils.loadUrl(context, data.getIcon(), giftIcon);
        giftName.setText(data.getName());
        bindCurrency(data.getCost(), currencyIcon, currencyNumber);
        bindTag(leftTagView, data.getLeftTag());
        bindTag(tagView, data.getTag());
        // This runs after bindCurrency and can hide or show the currency views that bindCurrency
        // filled.
        bindFreeState(data, currencyIcon, currencyNumber, freeTv);
        downloadSpine(data);
        // Running last lets a bizType 2 item's pic and title replace the icon and name bound
        // above. It also hides the cost while keeping its space.
        if(data.getBizType() == 2) {
            ImageLoaderUtils.loadUrl(context, data.getPic(), giftIcon);
            giftName.setText(data.getTitle());
            currencyIcon.setVisibility(View.INVISIBLE);
            currencyNumber.setVisibility(View.INVISIBLE);
        }
    }

    private void downloadSpine(final GiftInfoBean.GiftListBean data) {
        if (!TextUtils.isEmpty(data.getShowSpineUrl())) {
            final String spineUrl = data.getShowSpineUrl();
            // The extracted json is the marker that this spine is already on disk. When it exists,
            // no download is started.
            File jsonFile = new File(WBStorageDirectoryManager.getSpineFilePath(spineUrl, ".json"));
            if (!jsonFile.exists()) {
                // The zip is saved in the spine directory under the MD5 of the URL.
                FileDownloader.getImpl().create(data.getShowSpineUrl())
                        .setPath(WBStorageDirectoryManager.getSpineDir() + EncryCheckTool.md5(spineUrl) + ".zip").addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        File file = WBStorageDirectoryManager.getSpineZipFile(spineUrl);
                        try {
                            // The archive is unzipped as soon as the task finishes, then deleted
                            // even if extraction threw. A failed unzip therefore leaves no json,
                            // and the next bind downloads again.
                            FileUtil.unzip(file, "");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        file.delete();
                    }
                }).start();
            }
        }
    }

    private void bindCurrency(GiftInfoBean.GiftListBean.CostBean cost, ImageView currencyIcon, TextView currencyNumber) {
        // With no cost, nothing is set here.
        if (cost == null)
            return;
        // Type 1 picks the gold icon and type 2 the diamond icon. Any other value falls back to
        // the doudou icon.
        if (cost.getType() == 1) {
            currencyIcon.setImageResource(R.drawable.gift_gold_little);
        } else if (cost.getType() == 2) {
            currencyIcon.setImageResource(R.drawable.gift_diamond_little);
        } else {
            currencyIcon.setImageResource(R.drawable.gift_doudou_little);
        }
        currencyNumber.setText(String.valueOf(cost.getNum()));
    }

    private void bindTag(ImageView tagView, String tag) {
        // A null or empty tag removes the view from the layout. Otherwise the tag is loaded as an
        // image URL.
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(context, tag, tagView);
        }
    }

    private void bindFreeState(GiftInfoBean.GiftListBean data, ImageView currencyIcon, TextView currencyNumber, TextView freeTv) {
        // A free count above 0 shows the free label. With giftType 0 the cost stays visible beside
        // it, and any other giftType uses the single-gift text and hides the cost. For example,
        // freeCount 3 with giftType 0 shows gift_send_free_x formatted with 3.
        if (data.getFreeCount() > 0) {
            freeTv.setVisibility(View.VISIBLE);
            if(data.getGiftType() == 0) {
                currencyIcon.setVisibility(View.VISIBLE);
                currencyNumber.setVisibility(View.VISIBLE);
                // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale is.
                freeTv.setText(String.format(Locale.ENGLISH, context.getResources().getString(R.string.gift_send_free_x), data.getFreeCount()));
            } else
            {
                freeTv.setText(String.format(Locale.ENGLISH, context.getResources().getString(R.string.gift_send_free_single_x), data.getFreeCount()));
                currencyIcon.setVisibility(View.GONE);
                currencyNumber.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE keeps the label's space, so the row layout doesn't shift between free and
            // paid gifts.
            freeTv.setVisibility(View.INVISIBLE);
            currencyIcon.setVisibility(View.VISIBLE);
            currencyNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId(int position, GiftListBeanWrapper data) {
        return R.layout.layout_normal_gift_detail_item;
    }

}
