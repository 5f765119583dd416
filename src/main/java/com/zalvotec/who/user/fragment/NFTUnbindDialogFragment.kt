/*
 * Bottom dialog that shows the bound wallet address in masked form and lets the user unbind it
 * after a confirmation prompt. It takes NFTViewModel from the activity's ViewModelProvider, so it
 * reads NFT info loaded by other screens of the same activity. Confirming sends the current info's
 * id and address to setPrimaryAddress, logs a click event and closes the dialog.
 */
package com.zalvotec.who.user.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMBottomDialogFragment
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.who.user.R
import com.zalvotec.who.user.databinding.FragmentNftUnbindBinding
import com.zalvotec.who.user.viewmodel.NFTViewModel

class NFTUnbindDialogFragment : BaseMVVMBottomDialogFragment<FragmentNftUnbindBinding>() {

    /**
     * Created on first access; requireActivity throws if the fragment is not attached at that
     * point.
     */
    private val _viewModel: NFTViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NFTViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_nft_unbind
    }

    override fun initViews() {
        RxUtil.throttleClicksDefault(binding.walletLayout.unbindWalletBtn) {
            showUnbindDialog()
        }
    }

    override fun setupBinding() {
        // Takes a one-time snapshot of the address; later changes to the live data are not
        // observed here.
        binding.walletLayout.walletIdTv.text = formatAddress(_viewModel.getNftInfoLiveData().value?.address)
    }

    /**
     * Keeps the first 6 and last 4 characters: "0x1234567890abcdef" becomes "0x1234***cdef". Null,
     * empty or shorter than 6 gives "****"; for lengths 6 to 9 the two parts overlap, so
     * "abcdefgh" becomes "abcdef***efgh".
     */
    private fun formatAddress(address: String?): String {
        return if (address.isNullOrEmpty() || address.length < 6) {
            "****"
        } else {
            val prefix = address.substring(0, 6)
            val suffix = address.substring(address.length - 4)
            "$prefix***$suffix"
        }
    }

    private fun showUnbindDialog() {
        IWanBaDialogFragment.builder(context!!)
            .setMessageRes(R.string.str_nft_unbind_tips)
            .setNegativeTextRes(R.string.cancel)
            .setOnClickListener(object : IWanBaDialogFragment.OnClickListener {
                override fun onConfirm(input: String?, tag: String?, extra: Bundle?) {
                    // Read at confirm time; when it is null nothing is sent, but the dialog still
                    // closes.
                    val nftInfoBean = _viewModel.getNftInfoLiveData().value
                    if (nftInfoBean != null) {
                        _viewModel.setPrimaryAddress(
                            nftInfoBean.addrId,
                            nftInfoBean.address ?: ""
                        )
                        SensorsAnalyticsUitl.clickPageButton(
                            context,
                            "nft_home_me",
                            "unbind_wallet"
                        )
                    }
                    // dismissAllowingStateLoss avoids the exception a plain dismiss would throw if
                    // the activity state has already been saved.
                    dismissAllowingStateLoss()
                }

                override fun onCancel() {

                }
            })
            .show(fragmentManager, "unbind_alert")
    }

    companion object {
        fun newInstance(): NFTUnbindDialogFragment {
            return NFTUnbindDialogFragment()
        }
    }
}
