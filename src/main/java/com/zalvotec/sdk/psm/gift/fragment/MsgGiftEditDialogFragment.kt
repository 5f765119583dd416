/*
 * Dialog, opened by ARouter path, for editing the message attached to a gift. onCreate injects
 * giftId. setupBinding then requests the saved message, which fillGiftMessage writes into the
 * input and checkbox, and installs a watcher that caps the input at MAX_LINES rendered lines. The
 * positive button sends the text and checkbox state back. All requests go into
 * mCompositeSubscription.
 */
package com.zalvotec.sdk.psm.gift.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonElement
import com.zalvotec.business.base.R
import com.zalvotec.business.base.databinding.FragmentDialogMsgGiftBinding
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.gift.bean.GiftMsgBean
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider
import kotlin.jvm.JvmField

@Route(path = "/gift/msgGift")
class MsgGiftEditDialogFragment : BaseMVVMDialogFragment<FragmentDialogMsgGiftBinding>() {
    /**
     * Set by ARouter.inject from the route's arguments, and stays "0" when none is passed.
     */
    @Autowired
    @JvmField
    var giftId: String = "0"

    /**
     * Fetches the saved message off the main thread and handles the result on the main thread. On
     * a failure or an exception the dialog closes, since there is nothing to edit.
     */
    private fun loadGiftMessage() {
        mCompositeSubscription.add(
            GiftApiServiceProvider.getGiftApiService().getGiftUserMsgPlus(giftId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<GiftMsgBean>() {
                    override fun onSuccess(t: GiftMsgBean?, msg: String?) {
                        fillGiftMessage(t)
                    }

                    override fun onFail(errorcode: Int, msg: String?, t: GiftMsgBean?) {
                        ToastManager.show(msg)
                        dismissAllowingStateLoss()
                    }

                    override fun onException(e: Throwable) {
                        e.printStackTrace()
                        dismissAllowingStateLoss()
                    }
                })
        )
    }

    /**
     * The checkbox is sent as 1 or 0 even when it is hidden. The dialog closes only on success, so
     * after a failure or an exception the user keeps the text and can press send again.
     */
    private fun sendGiftMessage() {
        mCompositeSubscription.add(
            GiftApiServiceProvider.getGiftApiService().saveGiftUserMsgPlus(
                giftId, binding.input.text.toString(),
                if (binding.sendBroadcastCheckbox.isChecked) 1 else 0
            )
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<JsonElement?>() {
                    override fun onSuccess(t: JsonElement?, msg: String?) {
                        ToastManager.show(msg)
                        dismissAllowingStateLoss()
                    }

                    override fun onFail(errorcode: Int, msg: String?, t: JsonElement?) {
                        ToastManager.show(msg)
                    }

                    override fun onException(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        )
    }

    /**
     * A null result leaves the views as they are. The checkbox is shown only when showCheckBox is
     * 1, but its checked state is set either way.
     */
    private fun fillGiftMessage(msg: GiftMsgBean?) {
        if (msg != null) {
            // setText fires afterTextChanged, so the clear button and the line cap also apply to
            // the loaded text.
            binding.input.setText(msg.message)
            binding.sendBroadcastCheckbox.visibility =
                if (msg.showCheckBox == 1) View.VISIBLE else View.GONE
            binding.sendBroadcastCheckbox.isChecked = msg?.isChecked == true
        }
    }

    override fun getLayoutResId() = R.layout.fragment_dialog_msg_gift

    override fun isCanceledOnTouchOutside() = false
    override fun isFullWidth() = false
    /**
     * Each button goes through RxUtil's default click throttling, so rapid taps do not each start
     * a request.
     */
    override fun initViews() {
        RxUtil.throttleClicksDefault(binding.clearBtn) { binding.input.setText("") }
        RxUtil.throttleClicksDefault(binding.buttonNegative) { dismissAllowingStateLoss() }
        RxUtil.throttleClicksDefault(binding.buttonPositive) { sendGiftMessage() }
    }

    override fun setupBinding() {
        loadGiftMessage()
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val empty = s.isNullOrEmpty()
                binding.clearBtn.visibility =
                    if (empty) View.GONE else View.VISIBLE
                // lineCount counts wrapped lines as well as newlines. The setText below fires this
                // watcher again, so text over the limit loses one character per pass until it
                // fits; for example, a paste that wraps to four lines is trimmed until lineCount
                // is 2.
                if (binding.input.lineCount <= MAX_LINES) return
                // Over the line limit: drop the last character and keep the cursor at the end
                binding.input.setText(s!!.subSequence(0, s.length - 1))
                binding.input.setSelection(binding.input.text!!.length)
            }

        })
    }

    companion object {
        /**
         * Maximum number of rendered lines the input may show.
         */
        const val MAX_LINES = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }
}
