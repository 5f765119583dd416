/*
 * Dialog for a single image with actions: forward, which downloads the image and opens the publish
 * page with the local path, save to album, add to favorite emojis, and report the chatting user.
 * The four social buttons reach onClick but do nothing. setImageUrls and setReportVisibility must
 * be called before the dialog shows, because actions and view setup read those fields. Downloads
 * register on a CompositeSubscription that onStop clears.
 */
package com.zalvotec.sdk.support.share.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 弹出表情固定分享layout
 */
@Deprecated
public class ShareFavorateDialogFragment extends FullSceneBaseDialogFragment {

    /**
     * The full-size image is used for downloads, as the favorite id and as the large URL. The
     * thumbnail only fills the favorite's url.
     */
    private String imageUrl;
    private String thumbUrl;
    /**
     * Cleared in onStop. Clearing an RxJava 1 CompositeSubscription keeps it usable, so it can be
     * reused after stop.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set through setReportVisibility. It is read both when the view is set up and when the report
     * button is clicked.
     */
    private boolean reportVisible = true;


    /**
     * Reports the current chatting user for the signed-in user, with an empty third argument. The
     * result is delivered on the main thread. Every outcome shows a toast and dismisses allowing
     * state loss, because the response may arrive after state is saved.
     */
    private void submitReport() {
        HttpBaseApiServiceProvider.getApiService().reportUserAbuse(UserInfoSPManager.getInstance().getUserId(), RuntimeShareData.INSTANCE.getChattingUserId(), "").compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onException(Throwable e) {
                ToastManager.showText(e.getMessage());
                ShareFavorateDialogFragment.this.dismissAllowingStateLoss();
            }

            @Override
            protected void onFail(int status, String msg, JsonElement bean) {
                ToastManager.showText(msg);
                ShareFavorateDialogFragment.this.dismissAllowingStateLoss();
            }

            @Override
            protected void onSuccess(JsonElement bean, String msg) {
                // Falls back to a local message when the server sends an empty one.
                ToastManager.showText(TextUtils.isEmpty(msg) ? WBContext.getAppContext().getString(R.string.report_message) : msg);
                ShareFavorateDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_favorate_emojio_dialog_fragment_layout;
    }

    /**
     * The full image URL doubles as the favorite id. After saving, the dialog shows a toast and
     * closes.
     */
    public void saveEmojiFavorite() {
        FavoriateEmoji favoriateEmoji = new FavoriateEmoji();
        favoriateEmoji.setFavoriateId(imageUrl);
        favoriateEmoji.setUrl(thumbUrl);
        favoriateEmoji.setUrlLarge(imageUrl);
        List<FavoriateEmoji> emojiList = new ArrayList<>();
        emojiList.add(favoriateEmoji);
        FavoriateEmojiModel.getInstance().saveEmojis(emojiList);
        showToast(getResources().getString(R.string.str_add_emoji_success));
        dismissAllowingStateLoss();
    }

    /**
     * Passes the local image path and a post type to the publish route. SINGLE_TOP reuses that
     * page if it is already on top.
     */
    public void publishImage(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("key_post_type", "3");
        bundle.putString("key_image_url", imageUrl);
        ARouter.getInstance()
                .build("/feed/publish")
                .with(bundle)
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(getActivity());
        dismiss();
    }

    /**
     * Without publishing, a successful save only shows the saved path and leaves the dialog open.
     * Errors produce no feedback.
     */
    public void saveImageToAlbum(final boolean needPublish) {
        SaveToAlbumUtils.downloadImageToAlbum(subscriptions, imageUrl, new SavePhotoAlbumCallback() {
            @Override
            public void onSaved(File file, Uri contentProviderFile) {
                if (needPublish) {
                    publishImage(file.getAbsolutePath());
                } else {
                    ToastManager.showText(WBContext.getAppContext().getString(R.string.biz_common_saved_path) + file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 保存图片到相册并发出反馈
     */
    public void saveImageToAlbumWithFeedback(final boolean needPublish) {
        // Success either publishes or toasts the path through the fragment. On error it shows a
        // mode-specific message and closes the dialog.
        SaveToAlbumUtils.downloadImageToAlbum(subscriptions, imageUrl, new SavePhotoAlbumCallback() {
            @Override
            public void onSaved(File file, Uri contentProviderFile) {
                if (needPublish) {
                    publishImage(file.getAbsolutePath());
                } else {
                    ShareFavorateDialogFragment.this.showToast(WBContext.getAppContext().getString(R.string.biz_common_saved_path) + file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (needPublish) {
                    ToastManager.showWithContext(getActivity(), R.string.publish_failed);
                } else {
                    ToastManager.showTextRes(R.string.saved_image_fail);
                }
                dismissAllowingStateLoss();
            }
        });


    }

    /**
     * Must be called before any action, because downloads and favorites read these fields when
     * clicked.
     */
    public void setImageUrls(String thumb, String imageUrl) {
        this.thumbUrl = thumb;
        this.imageUrl = imageUrl;
    }

    /**
     * Returns this for chaining. Call it before showing, since onActivityCreated applies the value
     * once.
     */
    public ShareFavorateDialogFragment setReportVisibility(boolean visiable) {
        this.reportVisible = visiable;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = getView();
        TextView reportTv = (TextView) contentView.findViewById(R.id.jubao);
        if (reportVisible) {
            reportTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the row does not shift.
            reportTv.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.wx_friends
            , R.id.wx
            , R.id.qq
            , R.id.sine
            , R.id.forward
            , R.id.save_local
            , R.id.save_emojio
            , R.id.jubao})
    public void onClick(View v) {
        int id = v.getId();
        // the social share buttons have no action here
        if (id != R.id.wx && id != R.id.wx_friends && id != R.id.qq && id != R.id.sine) {
            if (id == R.id.forward) {
                saveImageToAlbumWithFeedback(true);
            } else if (id == R.id.save_local) {
                saveImageToAlbum(false);
            } else if (id == R.id.jubao) {
                // Guards again, in case the click arrives while reporting is switched off.
                if (reportVisible) {
                    submitReport();
                }
            } else if (id == R.id.save_emojio) {
                saveEmojiFavorite();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.matchWidth = false;
        // The width is four fifths of the screen; for example, a 1080px screen gives 864px.
        setDialogWidth((int) (ScreenUtil.getScreenWidth(getContext()) * 4 / 5.0f));
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribes whatever the downloads added to the composite, so their callbacks stop
        // after the dialog stops. The composite stays usable for later downloads.
        subscriptions.clear();
    }
}
