package com.zalvotec.who.feed.viewbinder;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;
import com.zalvotec.who.feed.util.IntentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the tag-owner options for a feed and shows them in a menu. A failed request, an exception,
 * or a null list each falls back to the binder's plain option dialog built from itemTitles.
 */
class TagOwnerOptCallback extends V2ApiResultCallBack<TagOwnerOptListModel> {
    final FeedFrameBinder binder;
    final FeedModel feedModel;
    final String[] itemTitles;

    TagOwnerOptCallback(FeedFrameBinder feedFrameBinder, FeedModel feedData, String[] titles) {
        this.binder = feedFrameBinder;
        this.feedModel = feedData;
        this.itemTitles = titles;
    }

    @Override
    protected void onFail(int code, String msg, TagOwnerOptListModel data) {
        this.binder.showOptionDialog(this.itemTitles, this.feedModel);
    }

    @Override
    protected void onSuccess(final TagOwnerOptListModel model, String msg) {
        if (model != null && model.tagOwnerOptList != null) {
            List list = new ArrayList();
            TagOwnerOptListModel.TagOwnerOptListBean bean;
            int i;
            // The first option depends on whether the current user owns the feed
            if (TextUtils.equals(this.feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                bean = new TagOwnerOptListModel.TagOwnerOptListBean();
                bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1662);
                // Inserting at index 0 shifts the server options down by one, so each menu
                // position equals its index in tagOwnerOptList. This changes the model's own list.
                model.tagOwnerOptList.add(0, bean);
            } else {
                bean = new TagOwnerOptListModel.TagOwnerOptListBean();
                bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1663);
                // Same index-0 insert as the owner branch. Only the label differs; the click
                // handler decides the action at position 0.
                model.tagOwnerOptList.add(0, bean);
            }

            // Titles are collected after the insert, so the menu order matches tagOwnerOptList.
            for(i = 0; i < model.tagOwnerOptList.size(); ++i) {
                list.add(((TagOwnerOptListModel.TagOwnerOptListBean)model.tagOwnerOptList.get(i)).optname);
            }

            String[] ss = (String[])list.toArray(new String[list.size()]);
            BaseOptionDialogFragment.newInstance().setOptions(ss).setRadiusDp(6.0F).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    // Position 0 is the inserted entry. Ownership is checked again here: owners
                    // get the delete confirmation, and others get the report screen.
                    if (position == 0) {
                        if (TextUtils.equals(TagOwnerOptCallback.this.feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                            TagOwnerOptCallback.this.binder.confirmDeleteFeed(TagOwnerOptCallback.this.feedModel, position);
                        } else if (!TextUtils.isEmpty(String.valueOf(TagOwnerOptCallback.this.binder.placeOfFeed))) {
                            // A "moment" source opens the report with "0". Every other source uses
                            // "1".
                            if (!TextUtils.isEmpty(TagOwnerOptCallback.this.binder.source) && TextUtils.equals(TagOwnerOptCallback.this.binder.source, "moment")) {
                                TagOwnerOptCallback.this.binder.context.startActivity(IntentManager.createReportIntent(TagOwnerOptCallback.this.binder.context, TagOwnerOptCallback.this.feedModel, "0"));
                            } else {
                                TagOwnerOptCallback.this.binder.context.startActivity(IntentManager.createReportIntent(TagOwnerOptCallback.this.binder.context, TagOwnerOptCallback.this.feedModel, "1"));
                            }
                        }
                    } else if (model.tagOwnerOptList.get(position) != null) {
                        final List<TagOwnerOptListModel.TagsInfoBean> tagsInfo = model.tagsInfo;
                        final String desc = ((TagOwnerOptListModel.TagOwnerOptListBean)model.tagOwnerOptList.get(position)).desc;
                        final String apiURI = ((TagOwnerOptListModel.TagOwnerOptListBean)model.tagOwnerOptList.get(position)).apiURI;
                        List tagNames;
                        int i;
                        String[] texts;
                        WanbaDialogFragment dialogFragment2;
                        // More than one tag shows a tag picker first. Otherwise tagsInfo.get(0) is
                        // used, so tagsInfo must hold at least one entry.
                        if (tagsInfo.size() > 1) {
                            tagNames = new ArrayList();

                            for(i = 0; i < tagsInfo.size(); ++i) {
                                tagNames.add("#" + ((TagOwnerOptListModel.TagsInfoBean)tagsInfo.get(i)).name);
                            }

                            // Each option already carries its "#" prefix, so texts[tagPosition] is
                            // inserted below without adding another.
                            texts = (String[])tagNames.toArray(new String[tagNames.size()]);
                            // Several tags: let the user pick one before confirming
                            BaseOptionDialogFragment.newInstance().setHtml(true).setOptions(texts).setRadiusDp(6.0F).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, Object data, final int tagPosition) {
                                    String desc2 = desc;
                                    // Only the first two pieces around the "tagName" placeholder
                                    // are kept. For example, "Move to tagName?" becomes "Move to "
                                    // + highlighted "#Foo" + "?".
                                    if (desc.contains("tagName")) {
                                        String[] ddd = desc.split("tagName");
                                        desc2 = ddd[0] + "<strong><font color=\"#333333\"> " + texts[tagPosition] + " </font></strong>" + ddd[1];
                                    }
                                    final WanbaDialogFragment dialogFragment2 = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(TagOwnerOptCallback.this.binder.context, ((AppCompatActivity)TagOwnerOptCallback.this.binder.context).getSupportFragmentManager()).setTitle("").setContent(desc2).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkTextColor(TagOwnerOptCallback.this.binder.context.getResources().getColor(R.color.global_link_text_color)).show();
                                    dialogFragment2.setClickListener(new WanbaDialogFragment.OnClickListener() {
                                        @Override
                                        public void onOkClick() {
                                            // Both ids go through Long.valueOf, so they must be
                                            // numeric strings or this throws. The tag id comes
                                            // from the entry the user picked.
                                            binder.submitFeedTag(Long.valueOf(feedModel.id), Long.valueOf(String.valueOf(tagsInfo.get(tagPosition).id)), apiURI);
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            // Cancel only detaches the listener. Nothing is
                                            // submitted.
                                            dialogFragment2.setClickListener((WanbaDialogFragment.OnClickListener)null);
                                        }
                                    });
                                }
                            }).showIn(((AppCompatActivity)TagOwnerOptCallback.this.binder.context).getSupportFragmentManager());
                        } else {
                            String message = desc;
                            if (desc.contains("tagName")) {
                                texts = desc.split("tagName");
                                // In the single-tag branch the "#" is added here, because tag
                                // names are stored without it.
                                message = texts[0] + "<strong><font color=\"#333333\"> #" + ((TagOwnerOptListModel.TagsInfoBean)tagsInfo.get(0)).name + " </font></strong>" + texts[1];
                            }

                            dialogFragment2 = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(TagOwnerOptCallback.this.binder.context, ((AppCompatActivity)TagOwnerOptCallback.this.binder.context).getSupportFragmentManager()).setTitle("").setContent(message).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkTextColor(TagOwnerOptCallback.this.binder.context.getResources().getColor(R.color.global_link_text_color)).show();
                            dialogFragment2.setClickListener(new WanbaDialogFragment.OnClickListener() {
                                @Override
                                public void onCancelClick() {
                                    // Cancel only detaches the listener. Nothing is submitted.
                                    dialogFragment2.setClickListener((WanbaDialogFragment.OnClickListener)null);
                                }

                                @Override
                                public void onOkClick() {
                                    TagOwnerOptCallback.this.binder.submitFeedTag(Long.valueOf(feedModel.id), Long.valueOf(String.valueOf(((TagOwnerOptListModel.TagsInfoBean)tagsInfo.get(0)).id)), apiURI);
                                }
                            });
                        }
                    }
                }
            }).showIn(((AppCompatActivity)this.binder.context).getSupportFragmentManager());
        } else {
            // A null model or a null option list falls back to the original option titles.
            this.binder.showOptionDialog(this.itemTitles, this.feedModel);
        }

    }

    @Override
    protected void onException(Throwable throwable) {
        throwable.printStackTrace();
        // On an exception, the plain options are still shown, so the menu is never lost.
        this.binder.showOptionDialog(this.itemTitles, this.feedModel);
    }
}
