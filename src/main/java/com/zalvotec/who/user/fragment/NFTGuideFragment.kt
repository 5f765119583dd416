/*
 * Shows a three-row NFT guide screen and starts a wallet connection when the enter button is
 * tapped. initViews fills the lateinit title pairs and drawable ids, and attachRootView wires the
 * buttons and calls showGuideItems, which reads those lists, so initViews must have run first. On
 * enter, a loading dialog is shown and DAppManager is asked to connect; an approved non-empty
 * token goes to the NFTViewModel, while failures log an analytics event, show a toast and dismiss
 * the dialog. Observers on the view model trigger refreshIfAddressEmpty when the load state
 * arrives as code 1 with a pass, and open NFTActivity once NFT info carries an address.
 */
package com.zalvotec.who.user.fragment

import android.content.ActivityNotFoundException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.support.web3.DAppManager
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.user.R
import com.zalvotec.who.user.activity.NFTActivity
import com.zalvotec.who.user.databinding.FragmentNftGuideBinding
import com.zalvotec.who.user.databinding.ItemNftGuideBinding
import com.zalvotec.who.user.viewmodel.NFTViewModel

/**
 * Page name sent with the analytics click event logged when a wallet bind starts.
 */
const val nftHomeDescribe = "nft_home_describe"

class NFTGuideFragment : BaseMvvmFragment<FragmentNftGuideBinding, NFTViewModel>() {
    /**
     * Each pair is a row's title and subtitle, matched by index with guideAvatars.
     */
    private lateinit var guideTitles: List<Pair<String, String>>
    private lateinit var guideAvatars: List<Int>

    /**
     * Clears the container first so a repeated call does not stack duplicate rows; the row count
     * is the shorter list, so 3 titles with 2 avatars would show only 2 rows.
     */
    private fun showGuideItems() {
        binding.guideLayout.removeAllViews()
        val size = minOf(guideTitles.size, guideAvatars.size)
        for (i in 0 until size) {
            // attachToRoot is true, so each inflated row is added to guideLayout right away.
            val itemBinding = ItemNftGuideBinding.inflate(LayoutInflater.from(context), binding.guideLayout, true)
            // The drawable is loaded with corners rounded to 6dp, converted to pixels.
            ImageLoaderUtils.loadRoundedDrawable(
                context,
                ResourcesCompat.getDrawable(
                    context!!.resources,
                    guideAvatars[i],
                    null
                ),
                itemBinding.guideIcon,
                dpToPxInt(6)
            )
            itemBinding.titleTv.text = guideTitles[i].first
            itemBinding.subTitleTv.text = guideTitles[i].second
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nft_guide
    }

    override fun initViews() {
        guideTitles = listOf(
            Pair(
                getString(R.string.str_nft_title_1),
                getString(R.string.str_nft_desc_1)
            ),
            Pair(
                getString(R.string.str_nft_title_2),
                getString(R.string.str_nft_desc_2)
            ),
            Pair(
                getString(R.string.str_nft_title_3),
                getString(R.string.str_nft_desc_3)
            )
        )
        guideAvatars =
            listOf(R.drawable.ic_nft_guide_1, R.drawable.ic_nft_guide_2, R.drawable.ic_nft_guide_3)
    }

    override fun initListeners() {
        // The emitted pair is destructured, and a refresh runs only when the code is 1 and the
        // second value is true.
        viewModel.getLoadStateLiveData().observe(this) { (stateCode, nftPass) ->
            if (stateCode == 1 && nftPass) {
                viewModel.refreshIfAddressEmpty()
            }
        }

        viewModel.getNftInfoLiveData().observe(this) {
            // The loading dialog is dismissed on every emission, but navigation happens only when
            // an address is present.
            dismissLoadingDialog()
            if (it == null || TextUtils.isEmpty(it.address)) {
                return@observe
            }
            NFTActivity.start(context!!, 1)
        }
    }

    override fun loadData(firstLoad: Boolean) {
    }

    override fun onDestroy() {
        // Ends the DApp session whenever the fragment is destroyed, whether or not a bind
        // succeeded.
        super.onDestroy()
        // 断开连接
        DAppManager.instance.disconnect()
    }

    override fun attachRootView(rootView: View) {
        RxUtil.throttleClicksDefault(binding.backBtn) {
            activity?.finish()
        }

        RxUtil.throttleClicksDefault(binding.enterBtn) {
            // 连接 DAPP 获取 NFT 信息
            connectNftWallet()
        }

        showGuideItems()
    }

    override fun provideViewModel(): NFTViewModel {
        // The view model is requested against the hosting activity rather than this fragment.
        return createActivityViewModel(requireActivity(), NFTViewModel::class.java)
    }

    override fun getVariableId(): Int = 0

    private fun connectNftWallet() {
        // On approval the dialog is left showing here and is dismissed later by the NFT info
        // observer; on rejection or error the callbacks dismiss it themselves.
        showLoadingDialog()
        SensorsAnalyticsUitl.clickPageButton(
            context,
            nftHomeDescribe,
            "bind_wallet"
        )
        DAppManager.instance.connect(object : DAppManager.SessionStatus(requireActivity()) {
            override fun onApproved(token: String?) {
                if (!TextUtils.isEmpty(token)) {
                    viewModel.setSecondaryAddress(-1,token!!)
                } else {
                    SensorsAnalyticsUitl.Helper().setEventName("bind_wallet_fail").pageName("nft_home").track(context)
                    showToastById(R.string.str_nft_linked_error)
                    dismissLoadingDialog()
                }
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                SensorsAnalyticsUitl.Helper().setEventName("bind_wallet_fail").pageName("nft_home").track(context)
                // This exception means no installed app could handle the connect request, so the
                // session is not disconnected, unlike other errors.
                if (throwable is ActivityNotFoundException) {
                    showToastById(R.string.str_no_nft_wallet)
                    dismissLoadingDialog()
                    return
                }
                showToastById(R.string.str_nft_linked_error)
                // 断开连接
                DAppManager.instance.disconnect()
                dismissLoadingDialog()
            }
        })
    }

    companion object {
        const val TAG = "NTFWelcomeFragment"

        fun newInstance(): NFTGuideFragment {
            return NFTGuideFragment()
        }
    }
}
