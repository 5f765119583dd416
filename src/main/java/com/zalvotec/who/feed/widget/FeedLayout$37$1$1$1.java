package com.zalvotec.who.feed.widget;

import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;

class FeedLayout$37$1$1$1 implements WanbaDialogFragment.OnClickListener {
    final FeedLayout$37$1$1 this$3;
    final int val$position;
    final WanbaDialogFragment val$dialog;

    FeedLayout$37$1$1$1(FeedLayout$37$1$1 this$3, int i, WanbaDialogFragment wanbaDialogFragment) {
        this.this$3 = this$3;
        this.val$position = i;
        this.val$dialog = wanbaDialogFragment;
    }

    @Override
    public void onCancelClick() {
        // Cancel only detaches this listener and sends no request.
        this.val$dialog.setClickListener(null);
    }

    @Override
    public void onOkClick() {
        // Targets the tag chosen in the option list. Its id is turned into a string and parsed, so
        // it must fit a long.
        FeedLayout$37 callback = this.this$3.this$2.this$1;
        callback.this$0.requestTagOwnerOpt(Long.valueOf(callback.val$feedData.id), Long.valueOf(String.valueOf(((TagOwnerOptListModel.TagsInfoBean) this.this$3.val$tagList.get(this.val$position)).id)), this.this$3.val$apiURI);
    }
}
