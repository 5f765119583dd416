package com.zalvotec.who.feed.widget;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.who.feed.R;

import java.util.List;

class FeedLayout$37$1$1 implements BaseAdapter.OnItemClickListener {
    final FeedLayout$37$1 this$2;
    final String val$desc;
    final String[] val$itemTitles;
    final List val$tagList;
    final String val$apiURI;

    FeedLayout$37$1$1(FeedLayout$37$1 this$2, String str, String[] strArr, List list, String str2) {
        this.this$2 = this$2;
        this.val$desc = str;
        this.val$itemTitles = strArr;
        this.val$tagList = list;
        this.val$apiURI = str2;
    }

    @Override
    public void onItemClick(View item, Object data, int position) {
        // desc must contain the literal "tagName". The text before and after it wraps the chosen
        // title in bold. For example, "Remove tagName?" with "#cats" becomes "Remove
        // <strong>...#cats...</strong>?".
        String[] split = this.val$desc.split("tagName");
        // The titles already start with '#', so none is added here.
        String desc = split[0] + "<strong><font color=\"#333333\"> " + this.val$itemTitles[position] + " </font></strong>" + split[1];
        WanbaDialogFragment dialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(this.this$2.this$1.this$0.getContext(), ((AppCompatActivity) this.this$2.this$1.this$0.getContext()).getSupportFragmentManager()).setTitle("").setContent(desc).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkColor(this.this$2.this$1.this$0.getResources().getColor(R.color.global_link_text_color)).show();
        // The position is kept so that OK acts on the tag picked in this list.
        dialog.setClickListener(new FeedLayout$37$1$1$1(this, position, dialog));
    }
}
