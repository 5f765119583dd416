/*
 * Shows the selected address's NFT items in a two-column grid and lets the page's own user make
 * one of them the avatar. After a 200 ms delay the shared view model is asked to refresh. Each
 * NftInfoBean it publishes reaches onNftInfoChanged, which polls every 500 ms under a loading
 * dialog while the server is still fetching, and otherwise calls bindNftInfo to replace or append
 * adapter items and record the set position. Choosing the set entry in an item's menu submits the
 * image and stores pendingSetIndex; onSetAvatarResult then moves the set state from
 * currentSetIndex to it.
 */
package com.zalvotec.who.user.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.support.push.model.OptionItem
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.URIProtocol
import com.zalvotec.sdk.widget.SpacesCommonDecoration
import com.zalvotec.who.user.R
import com.zalvotec.who.user.activity.NFTActivity
import com.zalvotec.who.user.bean.NftInfoBean
import com.zalvotec.who.user.bean.NftInfoItemBean
import com.zalvotec.who.user.databinding.FragmentNftBinding
import com.zalvotec.who.user.recyclerview.rvitem.NftProjectRvItem
import com.zalvotec.who.user.viewmodel.NFTViewModel

/**
 * Page name passed with each analytics click sent from the item menu.
 */
const val NFT_PAGE_VIEW = "nft_home_me"

class NFTFragment : BaseMvvmFragment<FragmentNftBinding, NFTViewModel>() {

    companion object {
        const val TAG10 = "NTFFragment"

        /**
         * These match the package-level state constants in the bean package; inside this class
         * these private copies are the ones the when branches compare against.
         */
        private const val STATE_CAN_SET = 0
        private const val STATE_HAS_SET = 1

        fun create(): NFTFragment {
            return NFTFragment()
        }
    }

    private val projectAdapter: MVVMAdapter<NftInfoItemBean> by lazy {
        MVVMAdapter<NftInfoItemBean>(context)
    }
    /**
     * Set once in attachRootView. It decides whether the unbind dialog opens, whether the more
     * icon shows and whether the set-avatar menu entry is offered.
     */
    private var canSetAvatar: Boolean = false

    /**
     * 当前正在设置的item的index
     */
    private var pendingSetIndex: Int = -1

    /**
     * 当前已设置的item的index
     */
    private var currentSetIndex: Int = -1

    /**
     * Refresh resets it to 1, and each load-more increments it before requesting, so the first
     * load-more after a refresh asks for page 2.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_nft
    }

    override fun initListeners() {
        viewModel.getNftInfoLiveData().observe(this, Observer { onNftInfoChanged(it) })
        viewModel.getLoadStateLiveData().observe(this, Observer { onNftActivityEvent(it) })
        viewModel.getAddressResultLiveData().observe(this, Observer { onSetAvatarResult(it) })
    }

    override fun loadData(firstLoad: Boolean) {
        binding.root.postDelayed(Runnable { loadInitialData() }, 200)
    }

    private fun loadInitialData() {
        viewModel.refreshIfAddressEmpty()
    }

    override fun getVariableId(): Int {
        return 0
    }

    override fun provideViewModel(): NFTViewModel {
        // requireActivity() throws if the fragment is not attached to an activity at this point.
        return createActivityViewModel(requireActivity(), NFTViewModel::class.java)
    }

    override fun initViews() {
    }

    override fun attachRootView(rootView: View) {
        // The page key is checked against the stored user only here, so later checks reuse this
        // single result.
        canSetAvatar = UserInfoSPManager.getInstance()
            .isCurrentUser(viewModel.getPageKey())
        emptyViewManager.setContainer(rootView as ViewGroup)

        binding.titleTv.text = getString(R.string.str_nft_title, viewModel.selectedAddress)

        RxUtil.throttleClicksDefault(binding.backBtn) {
            onBackClick()
        }


        RxUtil.throttleClicksDefault(binding.moreIv) {
            showUnbindDialog()
        }

        projectAdapter.setItemFactory(object : ItemFactory<NftInfoItemBean>() {
            override fun createItem(
                viewGroup: ViewGroup?,
                viewType: Int
            ): BaseRvItem<NftInfoItemBean> {
                // context!! throws if the adapter creates an item while the fragment has no
                // context.
                return NftProjectRvItem(context!!)
            }

        })
        projectAdapter.setItemClickListener { view, bean, position ->
            onItemClick(view, bean, position)
        }
        binding.nftGoodsRv.run {
            // The same 4 dp pixel value serves as the list's top margin and as the first and third
            // spacing arguments.
            val dpToPxInt = dpToPxInt(4)
            setRecyclerViewMarginTop(dpToPxInt)
            setAdapter(projectAdapter)
            addItemDecorationAlt(
                SpacesCommonDecoration(
                    dpToPxInt, 0, dpToPxInt,
                    dpToPxInt(10)
                )
            )
            setLayoutManager(GridLayoutManager(context, 2))
            setRefreshListener {
                onRefresh()
            }
            recyclerView.setLoadMoreListener {
                onLoadMore()
            }
        }
    }

    private fun onBackClick() {
        activity?.finish()
    }

    private fun showUnbindDialog() {
        // For any other user, the tap does nothing; bindNftInfo also hides the icon in that case.
        if (canSetAvatar) {
            NFTUnbindDialogFragment.newInstance().show(requireActivity().supportFragmentManager, "NFT_UNBIND")
        }
    }

    private fun onItemClick(view: View?, bean: NftInfoItemBean, position: Int) {
        showItemMenu(position, bean)
    }

    private fun onRefresh() {
        pageNum = 1
        viewModel.getNftProjectsInfo(isRefresh = true)
    }

    private fun onLoadMore() {
        // Uses the last published result. Nothing is requested if none has arrived yet or if
        // hasMore is not 1.
        viewModel.getNftInfoLiveData().value?.run {
            if (hasMore == 1) {
                viewModel.getNftProjectsInfo(++pageNum, isLoadMore = true)
            }
        }
    }

    /**
     * 弹出menu
     */
    private fun showItemMenu(position: Int, data: NftInfoItemBean) {
        val menuItems = ArrayList<OptionItem>()
        // The set entry's label follows the item state: 0 means settable, 1 already set, anything
        // else unsupported. Only state 0 gets black text.
        if (canSetAvatar) {
            val menuItemName = when (data.state) {
                STATE_CAN_SET -> R.string.str_nft_menu_set
                STATE_HAS_SET -> R.string.str_nft_menu_set_succeed
                else -> R.string.str_nft_menu_set_not_support
            }
            val item = OptionItem(getString(menuItemName))
            item.textColorResId = when (data.state) {
                STATE_CAN_SET -> R.color.black
                else -> R.color.black_30bg
            }
            // itemType is what onMenuItemSelected switches on: 0 is the set entry and 1 is the
            // external link.
            item.itemType = 0
            menuItems.add(item)
        }
        val item = OptionItem(getString(R.string.str_nft_menu_to_opensea))
        item.itemType = 1
        menuItems.add(item)

        val optionDialogFragment = BaseOptionDialogFragment
            .newInstance()
        val menuDialog: DialogFragment = optionDialogFragment
            .setRadiusDp(12f)
            .setOptionItems(menuItems)
            .setAutoDismissItemClickListener(false) { view: View, o: Any, i: Int ->
                onMenuItemSelected(
                    data,
                    position,
                    optionDialogFragment,
                    view,
                    o,
                    i
                )
            }

        // fragmentManager!! throws if the fragment is no longer attached.
        menuDialog.show(fragmentManager!!, "NFT_MENU")

    }

    private fun onMenuItemSelected(
        data: NftInfoItemBean,
        position: Int,
        fragment: BaseOptionDialogFragment,
        view: View?,
        o: Any?,
        i: Int
    ) {
        if (o !is OptionItem) {
            return
        }
        when (o.itemType) {
            0 -> {
                // 只有可设置的条目才响应
                if (data.state == STATE_CAN_SET) {
                    SensorsAnalyticsUitl.clickPageButton(
                        context,
                        NFT_PAGE_VIEW,
                        "set_avatar"
                    )
                    // The index is stored now and only compared and applied once onSetAvatarResult
                    // receives the outcome.
                    viewModel.submitSetting(data.image)
                    pendingSetIndex = position
                    fragment.dismiss()
                }
            }
            1 -> {
                SensorsAnalyticsUitl.clickPageButton(
                    context,
                    NFT_PAGE_VIEW,
                    "to_opensea"
                )
                // 跳转到opensea
                WBRouter.navigate(context, data.opt)
                fragment.dismiss()
            }
        }
    }

    /**
     * 绑定NFT信息
     */
    private fun bindNftInfo(nftInfo: NftInfoBean) {
        // The more icon shows only for the page's own user and only when the result carries a
        // non-empty address.
        binding.moreIv.visibility = if (canSetAvatar && !TextUtils.isEmpty(nftInfo.address))
            View.VISIBLE
        else
            View.GONE
        // A null or empty list shows the empty view, even on a load-more page when the adapter
        // already holds earlier items.
        if ((nftInfo.list?.size ?: 0) <= 0) {
            emptyViewManager.setDrawableAndContent(null, getString(R.string.str_nft_project_empty))
            emptyViewManager.show(99)
        } else {
            emptyViewManager.hide()
        }
        // The last item reporting STATE_HAS_SET wins. The index is a position within the adapter
        // once this result's list is applied.
        val indexOffset = if (nftInfo.loadMore) projectAdapter.items.size else 0
        nftInfo.list?.forEachIndexed { index, nftInfoItemBean ->
            if (nftInfoItemBean.state == STATE_HAS_SET) {
                currentSetIndex = indexOffset + index
            }
        }
        // Each branch ends the matching pull gesture: appending finishes load-more, and replacing
        // finishes refresh.
        if (nftInfo.loadMore) {
            projectAdapter.addItems(nftInfo.list)
            binding.nftGoodsRv.finishLoadMore()
        } else {
            projectAdapter.replaceItems(nftInfo.list)
            binding.nftGoodsRv.finishRefresh()
        }
    }

    private fun onNftInfoChanged(nftInfo: NftInfoBean) {
        // A serverFetching value of 1 (JSON key "loading") shows the loading dialog once and
        // schedules another request after 500 ms. Each new result that is still fetching schedules
        // the next poll, so polling stops only when another value arrives.
        if (nftInfo.serverFetching == 1) {
            // 正在抓取
            if (!isLoadingDialogShowing) {
                showLoadingDialog()
            }
            binding.root.postDelayed({ requestNftInfoDelayed() }, 500)
        } else {
            dismissLoadingDialog()
            bindNftInfo(nftInfo)
        }
    }

    /**
     * 延时查询NFT信息
     */
    private fun requestNftInfoDelayed() {
        viewModel.getNftProjectsInfo()
    }

    private fun onNftActivityEvent(event: Pair<Int, Boolean>) {
        // Only the pair (0, true) opens NFTActivity with argument 0; every other pair is ignored.
        if (event.first == 0 && event.second) {
            NFTActivity.start(context!!, 0)
        }
    }

    /**
     * 设置头像回调
     */
    private fun onSetAvatarResult(pair: Pair<Boolean, Int>) {
        // When the pending position already holds the set state, nothing changes. Otherwise, with
        // pending 5 and current 2, item 5 becomes state 1, item 2 becomes state 0 and
        // currentSetIndex becomes 5; each write is skipped if its index is outside the adapter.
        if (pair.first) {
            // 请求成功
            if (pendingSetIndex == currentSetIndex) {
                return
            }
            val adapterData = projectAdapter.items
            if (pendingSetIndex in 0 until adapterData.size) {
                adapterData[pendingSetIndex].state = STATE_HAS_SET
            }
            if (currentSetIndex in 0 until adapterData.size) {
                adapterData[currentSetIndex].state = STATE_CAN_SET
            }
            currentSetIndex = pendingSetIndex
        } else {
            // Among failures, only code 20000 opens a dialog. Confirming it opens the edit-profile
            // page, cancelling does nothing, and other codes show nothing.
            if (pair.second == 20000) {
                // 没有具备条件的头像, 请到个人资料页面设置
                IWanBaDialogFragment.builder(requireContext())
                    .setTitleRes(R.string.str_nft_menu_set_fail)
                    .setPositiveTextRes(R.string.str_go_to_profile)
                    .setNegativeTextRes(R.string.cancel)
                    .setOnClickListener(object : IWanBaDialogFragment.OnClickListener {
                        override fun onConfirm(input: String?, tag: String?, bundle: Bundle?) {
                            WBRouter.navigate(
                                context,
                                URIProtocol.EDIT_USER_INFO
                            )
                        }

                        override fun onCancel() {

                        }
                    })
                    .show(fragmentManager, "SET_AVATAR_FAIL")

            }
        }
    }


}
