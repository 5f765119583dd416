package com.zalvotec.who.feed.widget;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads tag-owner actions for a feed and shows them after a delete-or-report entry. A failure, an
 * exception or missing data falls back to the plain option dialog.
 */
class FeedLayout$37 extends V2ApiResultCallBack<TagOwnerOptListModel> {
    final FeedLayout this$0;
    final FeedModel val$feedData;
    final String[] val$itemTitles;

    FeedLayout$37(FeedLayout this$0, FeedModel feedModel, String[] strArr) {
        this.this$0 = this$0;
        this.val$feedData = feedModel;
        this.val$itemTitles = strArr;
    }

    @Override
    protected void onFail(int statusCode, String message, TagOwnerOptListModel data) {
        this.this$0.showOptionDialog(this.val$itemTitles, this.val$feedData);
    }

    @Override
    protected void onSuccess(final TagOwnerOptListModel data, String message) {
        // Without server options, the basic menu built from itemTitles is shown instead.
        if (data == null || data.tagOwnerOptList == null) {
            this.this$0.showOptionDialog(this.val$itemTitles, this.val$feedData);
            return;
        }
        List<String> arrayList = new ArrayList();
        TagOwnerOptListModel.TagOwnerOptListBean bean;
        // The feed's author and other users get different labels for the entry at index 0. The
        // click handler tells them apart again by uid.
        if (TextUtils.equals(this.val$feedData.uid, UserInfoSPManager.getInstance().getUserId())) {
            bean = new TagOwnerOptListModel.TagOwnerOptListBean();
            bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1662);
            // This inserts into the server list itself, so each server option's index equals its
            // menu position.
            data.tagOwnerOptList.add(0, bean);
        } else {
            bean = new TagOwnerOptListModel.TagOwnerOptListBean();
            bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1663);
            data.tagOwnerOptList.add(0, bean);
        }
        // The option labels follow list order, so a clicked position maps back to the same
        // tagOwnerOptList index.
        for (int i = 0; i < data.tagOwnerOptList.size(); i++) {
            arrayList.add(data.tagOwnerOptList.get(i).optname);
        }
        String[] options = (String[]) arrayList.toArray(new String[arrayList.size()]);
        BaseOptionDialogFragment.newInstance().setOptions(options).setRadiusDp(6.0f).setOnItemClickListener(new FeedLayout$37$1(this, data)).showIn(((AppCompatActivity) this.this$0.getContext()).getSupportFragmentManager());
    }

    @Override
    protected void onException(Throwable e) {
        // The error is only logged, and the user still gets the basic menu.
        e.printStackTrace();
        this.this$0.showOptionDialog(this.val$itemTitles, this.val$feedData);
    }
}
