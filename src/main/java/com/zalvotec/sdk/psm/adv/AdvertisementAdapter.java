/*
 * Binds each advertisement cell to a row with one stretched image per sub-item, sizing the row to
 * an equal share of the screen height or to the ad's own size scaled down to the screen width. A
 * click logs an analytics event, then follows the sub-item's jumpUrl if it has one, or else
 * dispatches on its numeric action and page codes to web, external, router or market destinations.
 * Every non-zero action then posts a close event on RxBus, which AdvertisementDialog handles by
 * finishing. setAdvertisement must be called before rows are bound, because binding reads the
 * whole ad's size and cell count.
 */
package com.zalvotec.sdk.psm.adv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;

public class AdvertisementAdapter extends BaseAdapter<Advertisement.AdItem> {
    private static final String TAG = "AdvertisementAdapter";

    /**
     * The whole ad is shared by every row; it must be set before convert runs, because convert
     * reads its cells, width and flags.
     */
    private Advertisement advertisement;

    public AdvertisementAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, Advertisement.AdItem item) {
        return R.layout.item_advertisement;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Advertisement.AdItem data, final int basePosition) {
        final LinearLayout layout = (LinearLayout) holder.findView(R.id.content_layout);
        // Rows are recycled, so the previous images are removed before this row's images are
        // added.
        layout.removeAllViews();
        int size = advertisement.cells.size();
        int width, height;
        if (advertisement.fullScreen()) {
            width = AppRuntimeManager.getInstance().getScreenWidth();
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = width;
            // Example: with 3 cells on a 1920 px tall screen each row gets 640 px; the int cast
            // drops any fraction.
            height = (int) (AppRuntimeManager.getInstance().getScreenHeight() / (float) size);
            params.height = height;
            holder.itemView.setLayoutParams(params);
        } else {
            // Otherwise the width comes from the ad and the height from this cell.
            width = advertisement.width;
            height = data.height;
            // 当广告比屏幕宽的时候，做等比缩放
            if (width > AppRuntimeManager.getInstance().getScreenWidth()) {
                width = AppRuntimeManager.getInstance().getScreenWidth();
                // Height is scaled by the width ratio, multiplying before dividing to keep integer
                // precision: height 600, ad width 1440 and screen 1080 give 600 * 1080 / 1440 =
                // 450.
                height = data.height * width / advertisement.width;
            }
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.itemView.setLayoutParams(params);
        }

        for (int i = 0; i < data.items.size(); i++) {
            final Advertisement.AdSubItem subItem = data.items.get(i);

            ImageView image = new ImageView(context);
            // Weight 1 with match_parent makes every image in a row take an equal share. FIT_XY
            // then stretches each image to fill its slot without keeping its aspect ratio.
            image.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Bundled images are set directly; any other image is loaded from its URL by Glide.
            if (subItem.isLocalImg()) {
                image.setImageResource(subItem.getLocalImageResId());
            } else {
                Glide.with(context).load(subItem.imageUrl).into(image);
            }
            // One-based analytics label parts: basePosition 1 and i 2 produce the label "2_3".
            final int position = basePosition + 1;
            final int index = i + 1;
            final Advertisement.AdParameter para = subItem.para;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsAnalyticsUitl.advClick(getContext(), advertisement.advId, String.format("%s_%s", position, index));

                    // 新的跳转方式
                    if (!TextUtils.isEmpty(subItem.jumpUrl)) {
                        // A jumpUrl overrides the action codes. The dialog's auto-close timer is
                        // cancelled first so it cannot finish the dialog after this click.
                        if (context instanceof AdvertisementDialog) {
                            ((AdvertisementDialog) context).cancelAutoClose();
                        }
                        // 语聊的需要单独处理
                        if (subItem.jumpUrl.contains("voiceRoom/switchRoom")) {
                            // Voice room links go to the voice room provider together with the ad
                            // id, instead of through the router.
                            String advId = null;
                            if (advertisement != null) {
                                advId = advertisement.advId;
                            }
                            ((IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation())
                                    .updateVoiceRoomInfo(subItem.jumpUrl, advId);
                        } else {
                            // The hosting activity is finished only when the route arrives, so
                            // navigation that does not arrive leaves the dialog open.
                            WBRouter.navigateViaWithCallback(context, subItem.jumpUrl, CoreRouterImpl.getInstance(), new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                }
                            });
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Returning here skips the action switch and the close event below.
                        return ;
                    }

                    // Action 0 does nothing, 1 routes a URL, 2 opens a URL in an external app, 3
                    // picks an in-app page by para.pE, and 4 opens the market page.
                    switch (subItem.action) {
                        case 0:
                            break;
                        case 1:
                            String url = para.url;
                            // An http or https address is wrapped into the web view route with its
                            // title and URL encoded; any other value goes to the router unchanged.
                            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("http"))) {
                                url = URIProtocol.WEB_VIEW + "?title=" + Uri.encode(para.title) + "&url=" + Uri.encode(para.url);
                            }
                            WBRouter.navigate(context, url);
                            break;
                        case 2:
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(para.url)));
                            break;
                        case 3:
                            Advertisement.AdParaValue value = para.paraValue;
                            // para.pE selects the destination and paraValue supplies its ids. Code
                            // 6 and any unlisted code fall to default and navigate nowhere.
                            switch (para.pE) {
                                case 0:
                                    WBRouter.navigate(context, URIProtocol.DEFAULT_PAGE);
                                    break;
                                case 1:
                                    WBRouter.navigate(context, URIProtocol.USER_PAGE + "?uid=" + value.uid);
                                    break;
                                case 2:
                                    ARouter.getInstance().build("/slave/enter")
                                            .withString("ownerUid", value.uid).navigation();
                                    break;
                                case 3:
                                    WBRouter.navigate(context, URIProtocol.SECONDARY_PAGE);
                                    break;
                                case 4:
                                    WBRouter.navigate(context, URIProtocol.USER_DETAIL + "?uid=" + value.uid);
                                    break;
                                case 5:
                                    WBRouter.navigate(context, URIProtocol.FAMILY_PAGE + "?fid=" + value.fid);
                                    break;
                                case 7:
                                    // oT 1 routes para.url like action 1, oT 2 opens value.url
                                    // externally, and any other oT does nothing.
                                    if (value.oT == 1) {
                                        String mUrl = para.url;
                                        if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("http") || mUrl.startsWith("http"))) {
                                            mUrl = URIProtocol.WEB_VIEW + "?title=" + Uri.encode(para.title) + "&url=" + Uri.encode(para.url);
                                        }
                                        WBRouter.navigate(context, mUrl);
                                    } else if (value.oT == 2) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value.url)));
                                    }
                                    break;
                                case 8:
                                    WBRouter.navigate(context, URIProtocol.INBOX + "?inboxType=0");
                                    break;
                                case 9:
                                    ARouter.getInstance().build("/welfare/enter").navigation();
                                    break;
                                case 10:
                                    // The profile opened is the current user's, using the uid from
                                    // local storage.
                                    WBRouter.navigate(context, URIProtocol.PROFILE_PAGE + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                                    break;
                                case 11:
                                    WBRouter.navigate(context, URIProtocol.TAB_PAGE + "?tabIndex=1");
                                    break;
                                case 12:
                                    WBRouter.navigate(context, URIProtocol.EXTRA_PAGE);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            IntentManager.openMarketPage(context);
                            break;
                    }

                    // Every non-zero action, including codes the switch does not handle, posts
                    // CLOSE_ACTION, and AdvertisementDialog finishes when it receives it.
                    if (subItem.action != 0) {
                        RxBus.get().post(new AdvertisementActionEvent(AdvertisementActionEvent.CLOSE_ACTION));
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            layout.addView(image);
        }
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }
}
