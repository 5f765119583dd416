/*
 * Shows the end-of-wedding result dialog and turns the same data into a shareable picture. On open
 * it fills the visible dialog views and, in parallel, asynchronously inflates a separate
 * off-screen share layout that receives the same fields. Tapping share asks for storage
 * permission, then draws the share layout into a bitmap, saves it to the album, uploads the file
 * through the Qiniu helper and publishes the resulting URL as an image feed. The upload and feed
 * steps report through one callback that closes the loading dialog and shows a toast.
 */
package com.zalvotec.who.voiceroom.fragment.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.qiniu.android.http.ResponseInfo
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment
import com.zalvotec.sdk.core.storage.file.RequestPermissionsBridgeFragment
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeCallback
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.ActivityUtils
import com.zalvotec.sdk.psm.common.util.DisplayUtil
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.QiniuUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.WeddingResultBean
import com.zalvotec.who.voiceroom.databinding.AudioWeddingResultDialogFragmentBinding
import com.zalvotec.who.voiceroom.databinding.AudioWeddingResultShareLayoutBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider
import java.io.File

class WeddingResultDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Argument key under which newInstance stores the bean and onCreate reads it back.
         */
        private const val DATA_KEY = "data"

        @JvmStatic
        fun newInstance(data: WeddingResultBean): WeddingResultDialogFragment {
            val bundle = Bundle().apply {
                putSerializable(DATA_KEY, data)
            }
            return WeddingResultDialogFragment().apply {
                arguments = bundle
            }
        }
    }

    private var resultBean: WeddingResultBean? = null

    private lateinit var binding: AudioWeddingResultDialogFragmentBinding

    private var asyncInflater: AsyncLayoutInflater? = null

    private var shareBinding: AudioWeddingResultShareLayoutBinding? = null

    /**
     * Evaluated once per fragment on first access, so every save from this dialog reuses the same
     * user id and timestamp name.
     */
    private val saveFileName by lazy { "${UserInfoSPManager.getInstance().userId}-${System.currentTimeMillis()}" }

    /**
     * The callback is never invoked when the context is no longer alive, because no inflation is
     * started.
     */
    private fun inflateShareLayout(callback: AsyncLayoutInflater.OnInflateFinishedListener) {
        if (ActivityUtils.isContextAlive(context)) {
            asyncInflater = AsyncLayoutInflater(context!!)
            asyncInflater?.inflate(R.layout.audio_wedding_result_share_layout, null, callback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Yields null when the argument is missing or of another type; every later use goes
        // through let, so the views simply stay unfilled.
        resultBean = arguments?.get(DATA_KEY) as? WeddingResultBean
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Taps outside do not close the dialog; it closes through the close button or after a
            // successful share.
            this.setCanceledOnTouchOutside(false)
        }
    }

    private fun bindShareViews() {
        // No-op until both the async share layout and the bean exist; it is called from initData
        // and again from each inflate callback, so whichever finishes last fills the views.
        shareBinding?.let { shareBinding ->
            resultBean?.let { resultBean ->
                shareBinding.fromUserNameTv.text = resultBean.fromUserName
                shareBinding.toUserNameTv.text = resultBean.toUserName
                shareBinding.resultTimeTv.text = resultBean.timeStr
                shareBinding.resultTv.text = getString(R.string.str_wedding_complete_share_result, resultBean.friendCount, resultBean.blessingValue)
                ImageLoaderUtils.loadUrl(context, resultBean.fromIcon, shareBinding.fromAvatarIcon)
                ImageLoaderUtils.loadUrl(context, resultBean.toIcon, shareBinding.toAvatarIcon)
            }
        }
    }

    private fun requestStoragePermission() {
        if (!ActivityUtils.isContextAlive(context)) {
            return
        }
        // Only the granted case is handled; on denial nothing runs and no loading dialog is shown.
        RequestPermissionsBridgeFragment.show(activity!!, 11, object : RequestPermissionsBridgeCallback() {
            override fun onPermissionGranted() {
                saveShareImage()
            }
        })
    }


    /**
     * The loading dialog is shown before any work, and each upload or feed outcome dismisses it.
     */
    private fun saveShareImage() {
        showLoadingDialog()
        shareBinding?.let {
            // Returns from saveShareImage itself, because let is inline, so the inflation below
            // runs only when no share layout exists yet.
            renderAndSaveImage(it.root)
            return
        }
        inflateShareLayout { view, _, _ ->
            val shareBinding = AudioWeddingResultShareLayoutBinding.bind(view)
            this.shareBinding = shareBinding
            bindShareViews()
            renderAndSaveImage(shareBinding.root)

        }
    }

    private fun renderAndSaveImage(shareView: View) {
        // Path is the picture cache directory plus the lazy name plus ".png"; if a file already
        // exists there, rendering is skipped and the existing file is uploaded again.
        val saveFilePath = SaveToAlbumUtils.getPictureCacheDirPath() + saveFileName + ".png"
        val saveFile = File(saveFilePath)
        if (!saveFile.exists()) {
            val width = DisplayUtil.getScreenWidth(context)
            // fixed height-to-width ratio of the share image
            val height = (width * 2.1653333f).toInt()
            val shareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The share view is never attached to a window, so it must be measured and laid out
            // with exact sizes before draw; otherwise it has zero size and the bitmap stays blank.
            shareView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            shareView.layout(0, 0, width, height)
            shareView.draw(Canvas(shareBitmap))
            SaveToAlbumUtils.savePngToAlbum(shareBitmap, saveFileName)
        }
        uploadImage(saveFilePath, object : PostFeedCallback {
            override fun onSuccess() {
                // The upload and post finish asynchronously, so the fragment may be detached by
                // then; getString and dismissing would fail without this check.
                if (!isAdded) {
                    return
                }
                dismissLoadingDialog()
                dismissAllowingStateLoss()
                ToastManager.show(getString(R.string.str_paint_save_tips_s1))
            }

            override fun onFailure() {
                if (!isAdded) {
                    return
                }
                dismissLoadingDialog()
                ToastManager.show(getString(R.string.saved_failure))
            }

        })
    }

    private fun uploadImage(path: String, callback: PostFeedCallback) {
        // Upload failure goes straight to the caller's onFailure, and the feed is not posted.
        QiniuUtils.upload(path, object : QiniuUtils.ResultHandler {
            override fun onSuccess(key: String?) {
                // The storage key returned by the upload is turned into a public URL, and that URL
                // is what gets posted.
                var url = QiniuUtils.getQiniuUrl(key)
                postFeed(url, callback)
            }

            override fun onFailure(info: ResponseInfo?) {
                callback.onFailure()
            }
        })
    }

    private fun postFeed(imageUrl: String, callback: PostFeedCallback) {
        // Produces a one-element JSON array string such as ["<url>"], which is the form the feed
        // call takes for its images.
        val imageArray = JsonArray().apply {
            add(imageUrl)
        }.toString()
        // The subscription is held in the base class's composite alongside the fragment's other
        // subscriptions.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .publishMultiImageFeed(imageArray, "", 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<JsonElement?>() {
                    override fun onSuccess(data: JsonElement?, msg: String?) {
                        callback.onSuccess()
                    }

                    override fun onFail(code: Int, msg: String?, data: JsonElement?) {
                        callback.onFailure()
                    }

                    // Thrown errors and API failures both end in the same onFailure path.
                    override fun onException(throwable: Throwable) {
                        throwable.printStackTrace()
                        callback.onFailure()
                    }
                }))
    }

    /**
     * Merges the upload step and the feed step into a single success or failure for
     * renderAndSaveImage.
     */
    private interface PostFeedCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Fills the visible dialog, then tries the share layout too, in case the async inflation has
     * already finished.
     */
    private fun initData() {
        resultBean?.let {
            binding.fromUserNameTv.text = it.fromUserName
            binding.toUserNameTv.text = it.toUserName
            binding.resultTimeTv.text = it.timeStr
            binding.resultTv.text = getString(R.string.str_wedding_complete_share_result, it.friendCount, it.blessingValue)
            ImageLoaderUtils.loadUrl(context, it.fromIcon, binding.fromAvatarIcon)
            ImageLoaderUtils.loadUrl(context, it.toIcon, binding.toAvatarIcon)
        }
        bindShareViews()
    }

    override fun getRootViewId(): Int {
        return R.layout.audio_wedding_result_dialog_fragment
    }

    override fun initView(rootView: View?) {
        // Inflation starts first so the share layout is likely ready before the user taps share;
        // if it is not, saveShareImage inflates its own copy.
        inflateShareLayout { view, _, _ ->
            val shareBinding = AudioWeddingResultShareLayoutBinding.bind(view)
            this.shareBinding = shareBinding
            bindShareViews()
        }

        // Assumes the base class always passes the inflated root view.
        binding = AudioWeddingResultDialogFragmentBinding.bind(rootView!!)
        RxUtil.throttleClicksDefault(binding.closeIv) {
            dismissAllowingStateLoss()
        }
        // Throttled to ignore rapid repeat taps; the click is tracked whether or not permission is
        // later granted.
        RxUtil.throttleClicksDefault(binding.shareBtn) {
            requestStoragePermission()
            val helper = SensorsAnalyticsUitl.Helper()
            helper.clickEvent()
            helper.pageName("live_room")
            helper.put("element_name", "share_wedding_pic")
            helper.put("room_mode_type", AudioRoomManager.getInstance().roomType)
            helper.track(context)
        }
        initData()
        // Records the popup-open event once each time the view is initialised.
        val helper = SensorsAnalyticsUitl.Helper()
        helper.setEventName("onPopupOpen")
        helper.pageName("live_room")
        helper.put("pop_type", "wedding_end_pic")
        helper.put("source", "special_room_wedding")
        helper.track(context)
    }
}
