package com.zalvotec.who.feed.widget;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;
import com.zalvotec.who.feed.util.IntentManager;

import java.util.ArrayList;
import java.util.List;

class FeedLayout$37$1 implements BaseAdapter.OnItemClickListener {
    final FeedLayout$37 this$1;
    final TagOwnerOptListModel val$data;

    FeedLayout$37$1(FeedLayout$37 this$1, TagOwnerOptListModel tagOwnerOptListModel) {
        this.this$1 = this$1;
        this.val$data = tagOwnerOptListModel;
    }

    @Override
    public void onItemClick(View item, Object data, int position) {
        // Position 0 is the entry inserted in onSuccess. It deletes when the feed's uid is the
        // current user, and otherwise reports.
        if (position == 0) {
            if (TextUtils.equals(this.this$1.val$feedData.uid, UserInfoSPManager.getInstance().getUserId())) {
                this.this$1.this$0.confirmDeleteFeed(this.this$1.val$feedData, position);
            } else if (!TextUtils.isEmpty(this.this$1.this$0.placeOfFeed)) {
                // placeOfFeed must parse as an int. The value passed on is one less, so "3" gives
                // "2".
                this.this$1.this$0.getContext().startActivity(IntentManager.createReportIntent(this.this$1.this$0.getContext(), this.this$1.val$feedData, String.valueOf(Integer.parseInt(this.this$1.this$0.placeOfFeed) - 1)));
            }
        } else if (this.val$data.tagOwnerOptList.get(position) != null) {
            List tagsInfo = this.val$data.tagsInfo;
            String desc = this.val$data.tagOwnerOptList.get(position).desc;
            String apiURI = this.val$data.tagOwnerOptList.get(position).apiURI;
            // With several tags, the user picks a tag first, and the confirm dialog is built from
            // that choice.
            if (tagsInfo.size() > 1) {
                List<String> arrayList = new ArrayList();
                for (int i = 0; i < tagsInfo.size(); i++) {
                    // The '#' prefix is added here, so the follow-up dialog uses these titles as
                    // they are.
                    arrayList.add('#' + ((TagOwnerOptListModel.TagsInfoBean) tagsInfo.get(i)).name);
                }
                String[] strArr = (String[]) arrayList.toArray(new String[arrayList.size()]);
                BaseOptionDialogFragment.newInstance().setHtml(true).setOptions(strArr).setRadiusDp(6.0f).setOnItemClickListener(new FeedLayout$37$1$1(this, desc, strArr, tagsInfo, apiURI)).showIn(((AppCompatActivity) this.this$1.this$0.getContext()).getSupportFragmentManager());
                return;
            }
            // With a single tag, the dialog confirms directly. desc must contain "tagName", and
            // '#' is added to the raw name.
            String[] split = desc.split("tagName");
            desc = split[0] + "<strong><font color=\"#333333\"> #" + ((TagOwnerOptListModel.TagsInfoBean) tagsInfo.get(0)).name + " </font></strong>" + split[1];
            WanbaDialogFragment dialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(this.this$1.this$0.getContext(), ((AppCompatActivity) this.this$1.this$0.getContext()).getSupportFragmentManager()).setTitle("").setContent(desc).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkColor(this.this$1.this$0.getResources().getColor(R.color.global_link_text_color)).show();
            dialog.setClickListener(new FeedLayout$37$1$2(this, tagsInfo, apiURI, dialog));
        }
    }
}
