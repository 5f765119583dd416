package com.zalvotec.who.feed.viewbinder;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

/**
 * The delete request is sent from onCancel. onConfirm does nothing.
 */
class DeleteFeedClickListener implements IWanBaDialogFragment.OnClickListener{
    final FeedFrameBinder binder;
    final FeedModel feedModel;
    final int position;


    DeleteFeedClickListener(FeedFrameBinder feedFrameBinder, FeedModel feedModel, int position) {
        this.binder = feedFrameBinder;
        this.feedModel = feedModel;
        this.position = position;
    }

    @Override
    public void onCancel() {
        FeedApiServiceProvider.createService().deleteFeed(feedModel.id, feedModel.uid, feedModel.getSourceId(), feedModel.getFeedRawType()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onException(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            protected void onFail(int code, String msg, JsonElement data) {
                // The failure toast is shown only while the binder still has a context.
                if (binder.context != null) {
                    ToastManager.show(msg);
                }

            }

            @Override
            protected void onSuccess(JsonElement data, String msg) {
                ToastManager.show(binder.context.getResources().getString(R.string.had_delete));
                // Stop playback if the deleted feed was a voice feed
                if (feedModel.getFeedType() == FeedModelShare.FEEDTYPE.VOICE) {
                    AudioPlayManager.getInstance().stop();
                }

                // The feed is removed by object rather than by index, and then the whole list is
                // refreshed. The listener still receives the position captured at construction.
                binder.getAdapter().getItems().remove(feedModel);
                binder.getAdapter().notifyDataSetChanged();
                FeedFrameBinder.OnActionListener onActionListener = binder.actionListener;
                // actionListener is dereferenced without a check, so it must be set before a
                // delete can succeed.
                onActionListener.onFeedDeleted(feedModel, position);
            }
        });
    }

    @Override
    public void onConfirm(String input, String tag, Bundle bundle) {
    }
}
