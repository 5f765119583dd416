/*
 * Shows a grid of share targets at the bottom of the screen. Three factories put the share model
 * list, and optionally a share URL and sid, into the arguments. initView binds the grid and feeds
 * it that list. showIn uses a fixed tag so forwardActivityResult can find the shown dialog and
 * hand it activity results, which notify the callback and dismiss. requestShare reports a share to
 * the server using ids taken from the URL.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ShareDialogAdapter;
import com.zalvotec.who.fragment.BaseServiceDialogFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 分享Dialog
 */
@Deprecated
public class ShareDialog extends BaseServiceDialogFragment {

    /**
     * Argument keys written by the factories and read by initView and requestShare.
     */
    public static final String shareListKey = "share_list";
    public static final String shareUrlKey = "share_url";
    public static final String sidKey = "sid";

    /**
     * Used by showIn and looked up by forwardActivityResult; a dialog shown under any other tag is
     * not found.
     */
    public static final String shareDialogTag = "share_dialog";

    private static final int gridColumns = 3;
    private static final int fallbackColumns = 2;

    /**
     * Every call in this class passes 0 as result.
     */
    public interface ShareResultCallBack {
        void onShareResult(String shareTag, int result);
    }

    private String shareTag;

    @BindView(R.id.share_grid_view)
    RecyclerView shareRv;

    private ShareResultCallBack resultCallBack;

    private ShareModel shareModel;

    private Unbinder unbinder;

    private String defaultShareType = "innerh5";
    private String defaultShareKind = "url";

    private String gameTypeId;

    /**
     * The list must be a Serializable implementation such as ArrayList, or the cast throws
     * ClassCastException.
     */
    public static ShareDialog newInstance(List<ShareModel> shareModels) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(shareListKey, (Serializable) shareModels);
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShareDialog newInstanceWithUrl(List<ShareModel> shareModels, String shareUrl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(shareListKey, (Serializable) shareModels);
        bundle.putString(shareUrlKey, shareUrl);
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The sid given here is used only when the URL carries no sid query parameter of its own.
     */
    public static ShareDialog newInstanceWithSid(List<ShareModel> shareModels, String shareUrl, String sid) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(shareListKey, (Serializable) shareModels);
        bundle.putString(shareUrlKey, shareUrl);
        bundle.putString(sidKey, sid);
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 为了在activity中弹起dialog的同时能接受到onActivityResult的回调，所引入  通过FragmentManager查找对应tag的dialog
     */
    public static void forwardActivityResult(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        // Does nothing when no fragment with this tag is currently in the manager.
        DialogFragment shareDialog = (DialogFragment) fragmentManager.findFragmentByTag(shareDialogTag);
        if (shareDialog != null)
            shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    private void requestShare() {
        String shareUrl = getArguments().getString(shareUrlKey);
        // Without a URL nothing is reported and the callback is not notified.
        if (TextUtils.isEmpty(shareUrl))
            return;

        if (resultCallBack != null)
            resultCallBack.onShareResult(shareTag, 0);

        // getQueryParameter returns null for an absent parameter; for example, a URL ending in
        // "?sid=9&shareId=4" yields sid "9" and shareId "4".
        String tempSid = Uri.parse(shareUrl).getQueryParameter("sid");
        String shareId = Uri.parse(shareUrl).getQueryParameter("shareId");

        // The argument sid is only a fallback, used when the URL has none.
        if (TextUtils.isEmpty(tempSid) && getArguments().containsKey(sidKey)) {
            tempSid = getArguments().getString(sidKey);
        }
        apiService.reportShareCallback(UserInfoSPManager.getInstance().getUserId(),
                tempSid,
                shareModel.shareToType, shareModel.contentType, shareUrl, shareId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Object>() {
            @Override
            protected void onException(Throwable t) {
                WBLogger.d("TEST===failure:" + t);
            }

            @Override
            protected void onSuccess(Object data, String msgId) {
                WBLogger.d("TEST===success:" + msgId);
            }

            @Override
            protected void onFail(int code, String errorMessage, Object data) {
                WBLogger.d("TEST===failure:" + code + " msg:" + errorMessage);
            }

        });
    }

    public ShareDialog setGameTypeId(String gameType) {
        gameTypeId = gameType;
        return this;
    }

    public ShareDialog setResultCallBack(ShareResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }

    public void showIn(FragmentManager fragmentManager) {
        super.show(fragmentManager, shareDialogTag);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initView(View root) {

        // Must run before shareRv is touched, since ButterKnife assigns it here; the Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, root);

        BaseAdapter<ShareModel> adapter = new ShareDialogAdapter(getActivity());
        shareRv.setLayoutManager(new GridLayoutManager(getActivity(), gridColumns));
        shareRv.setAdapter(adapter);
        // Unchecked cast of the list stored by one of the factories.
        adapter.setData((List<ShareModel>) getArguments().getSerializable(shareListKey));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11002 notifies the callback, but the dialog is dismissed for any
        // result.
        if (requestCode == 11002) {
            if (resultCallBack != null)
                resultCallBack.onShareResult(shareTag, 0);
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // A second unbind throws IllegalStateException; the catch keeps that from crashing
            // view teardown.
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Makes the window the full screen width (factor 1.0) with content height; done in
            // onStart, once the dialog window exists.
            getDialog().getWindow().setLayout((int) (DisplayUtil.getScreenWidth(getContext()) * 1.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
