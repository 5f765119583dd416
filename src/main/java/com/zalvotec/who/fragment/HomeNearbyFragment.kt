/*
 * Shows a paged vertical list of nearby players for one tag, loaded from getNearbyPlaying with the
 * current longitude and latitude. The tag id is stored in the arguments by newInstance and read
 * back in initViews; attachRootView then sets up the list and routes load-more to
 * requestNearbyPlayers. Each non-empty page is appended to the adapter, and the searchParam it
 * returns is saved to be sent with the next request. After every response, load-more is finished
 * and refreshEmptyState toggles the empty text and may enlarge the list.
 */
package com.zalvotec.who.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean
import com.zalvotec.sdk.psm.common.util.LbsUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.game.bean.NearbyPlayingBean
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.R
import com.zalvotec.who.adapter.HomeNearbyRvItem
import com.zalvotec.who.databinding.FragmentHomeNearbyBinding

class HomeNearbyFragment : BaseMvvmFragment<FragmentHomeNearbyBinding, BaseMvvmViewModel<BaseRepository>>() {

    companion object {
        /**
         * Number of players asked for in each request.
         */
        private const val PAGE_SIZE = 20
        private const val ARG_TAG_ID = "tagId"
        /**
         * Marks a missing tag id; while tagId holds this value, requestNearbyPlayers sends
         * nothing.
         */
        private const val NO_TAG_ID = -9999

        fun newInstance(tagId: Int): HomeNearbyFragment {
            val args = Bundle()
            val fragment = HomeNearbyFragment()
            args.putInt(ARG_TAG_ID, tagId)
            fragment.arguments = args
            return fragment
        }

        /**
         * 300dp in pixels; refreshEmptyState compares the list's layout height to this to tell
         * whether it still has its default height.
         */
        private val DEFAULT_LIST_HEIGHT = dpToPxInt(300)
    }

    private var tagId = NO_TAG_ID
    /**
     * Empty for the first page, then replaced by the searchParam of each non-empty response.
     */
    private var searchParam = ""

    /**
     * 列表为默认高度且条目超过 3 个时，列表高度改为这个值
     */
    private var rvMaxHeight: Int = DEFAULT_LIST_HEIGHT

    /**
     * Takes effect only while the list is still at DEFAULT_LIST_HEIGHT, because refreshEmptyState
     * resizes the list only from that height.
     */
    fun setRvMaxHeight(it: Int) {
        this.rvMaxHeight = it
    }

    /**
     * Created on first use and kept as a field, so loaded items outlive a recreated view.
     */
    private val nearbyAdapter: MVVMAdapter<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean> by lazy {
        MVVMAdapter<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean>(context)
    }

    override fun initListeners() {
    }

    override fun initViews() {
        arguments?.let {
            tagId = it.getInt(ARG_TAG_ID, NO_TAG_ID)
        }
    }

    override fun loadData(isFirstLoad: Boolean) {
        // A later load that finds items already present only refreshes the view. A first load, or
        // a later load with an empty list, fetches a page.
        if (!isFirstLoad) {
            if (nearbyAdapter.items.isNotEmpty()) {
                refreshEmptyState()
                return
            }
        }
        requestNearbyPlayers()
    }

    /**
     * 根据数据刷新空页面
     */
    private fun refreshEmptyState() {
        // Returns without touching the binding while the fragment is not added.
        if (!isAdded) return
        if (nearbyAdapter.items.isEmpty()) {
            binding.emptyTextView.visibility = View.VISIBLE
        } else {
            binding.emptyTextView.visibility = View.GONE
            val rvDefaultHeight = binding.recyclerView.layoutParams.height == DEFAULT_LIST_HEIGHT
            // Example: at the default height with 4 items the height becomes rvMaxHeight; with 3
            // items, or with a height already changed, it stays as it is.
            if (rvDefaultHeight && nearbyAdapter.items.size > 3) {
                binding.recyclerView.layoutParams.height = rvMaxHeight
            }
            notifyDataSetChanged()
        }
    }

    override fun getVariableId(): Int {
        return 0
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun attachRootView(rootView: View) {
        // 初始化列表
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addOnScrollListener(SvgaRecyclerViewOnScrollListener())
        nearbyAdapter.setItemFactory(object : ItemFactory<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean>() {
            override fun createItem(viewGroup: ViewGroup?, viewType: Int): HomeNearbyRvItem {
                return HomeNearbyRvItem(context!!)
            }
        })
        binding.recyclerView.setAdapter(nearbyAdapter)
        binding.recyclerView.setLoadMoreListener { requestNearbyPlayers() }
        // Items the adapter already holds are shown again in the newly created list.
        notifyDataSetChanged()
    }

    private fun requestNearbyPlayers() {
        // Same value as NO_TAG_ID, so a fragment built without a tag argument never sends a
        // request.
        if (tagId == -9999) {
            return
        }
        // Coordinates are sent as strings, and ioToMainTransformer hands the result to the main
        // thread.
        val subscription = HttpBaseApiServiceProvider.getApiService().getNearbyPlaying(PAGE_SIZE, searchParam, tagId, LbsUtils.longitude.toString(), LbsUtils.latitude.toString())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<NearbyPlayingBean>() {
                    override fun onSuccess(baseData: NearbyPlayingBean?, errorInfo: String?) {
                        baseData?.let { data ->
                            if (data.list.isNotEmpty()) {
                                searchParam = data.searchParam
                                nearbyAdapter.addItems(data.list)
                                binding.recyclerView.finishLoadMore()
                                refreshEmptyState()
                                return
                            }
                        }
                        binding.recyclerView.finishLoadMore()
                        refreshEmptyState()
                    }

                    override fun onFail(code: Int, errorInfo: String?, baseData: NearbyPlayingBean?) {
                        // Shows the server's error text, then ends load-more just as the other
                        // paths do.
                        ToastManager.show(errorInfo)
                        binding.recyclerView.finishLoadMore()
                        refreshEmptyState()
                    }

                    override fun onException(throwable: Throwable) {
                        throwable.printStackTrace()
                        binding.recyclerView.finishLoadMore()
                        refreshEmptyState()
                    }

                })
        // Added to the base fragment's compositeSubscription with its other subscriptions.
        compositeSubscription.add(subscription)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun notifyDataSetChanged() {
        // Skips the notify while the fragment is not attached.
        if (isAdded) {
            nearbyAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_nearby
    }
}
