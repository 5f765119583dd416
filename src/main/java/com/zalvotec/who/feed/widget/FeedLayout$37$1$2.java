package com.zalvotec.who.feed.widget;

import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;

import java.util.List;

class FeedLayout$37$1$2 implements WanbaDialogFragment.OnClickListener {
    final FeedLayout$37$1 this$2;
    final List val$tagList;
    final String val$apiURI;
    final WanbaDialogFragment val$dialog;

    FeedLayout$37$1$2(FeedLayout$37$1 this$2, List list, String str, WanbaDialogFragment wanbaDialogFragment) {
        this.this$2 = this$2;
        this.val$tagList = list;
        this.val$apiURI = str;
        this.val$dialog = wanbaDialogFragment;
    }

    @Override
    public void onCancelClick() {
        // Cancel only detaches this listener and sends no request.
        this.val$dialog.setClickListener(null);
    }

    @Override
    public void onOkClick() {
        // This dialog only appears when tagsInfo has at most one entry, so the first tag is the
        // one named in the confirm text.
        FeedLayout$37 callback = this.this$2.this$1;
        callback.this$0.requestTagOwnerOpt(Long.valueOf(callback.val$feedData.id), Long.valueOf(String.valueOf(((TagOwnerOptListModel.TagsInfoBean) this.val$tagList.get(0)).id)), this.val$apiURI);
    }
}
