/*
 * Loads today's relation ranking from the API service into the list that AbsRankTodayFragment sets
 * up. The adapter wraps the base class's dataList, so initData refills that same list and then
 * notifies the adapter. Every outcome ends in updateEmptyState with a message for the empty case.
 */
package com.zalvotec.who.rank.fragment.relation

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.bean.RelationRankInfo
import com.zalvotec.protocol.network.service.AppApiServiceProvider
import com.zalvotec.sdk.core.base.WBContext
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.DisplayUtil
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.who.R
import com.zalvotec.who.rank.adapter.RelationRankTodayAdapter
import com.zalvotec.who.rank.fragment.abs.AbsRankTodayFragment
import rx.android.schedulers.AndroidSchedulers

class RelationTodayFragment : AbsRankTodayFragment<RelationRankInfo.Info>() {

    companion object {

        fun newInstance(): RelationTodayFragment {
            return RelationTodayFragment()
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // context!! throws when the fragment is not attached; the adapter gets dataList itself, so
        // later refills show after a notify.
        return RelationRankTodayAdapter(context!!, dataList)
    }

    override fun initRecyclerView(view: View) {
        super.initRecyclerView(view)

        // Adds a 20 dp top margin, converted to pixels.
        refreshView.setRecyclerViewMarginTop(DisplayUtil.dip2px(20F))

        // Registers the SVGA scroll listener with two head dress view names.
        refreshView.recyclerView.addOnScrollListener(
            SvgaRecyclerViewOnScrollListener(arrayOf("left_head_dress_view", "right_head_dress_view"))
        )
    }

    override fun initData() {
        // The transformer plus observeOn deliver the callbacks on the main thread, where dataList
        // and the adapter are touched; the subscription is held in compositeSubscription.
        compositeSubscription.add(AppApiServiceProvider.getApiService().getTodayRelationRank()
            .compose(RxUtil.ioToMainTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : V2ApiResultCallBack<RelationRankInfo>() {
                override fun onFail(errorCode: Int, errorMsg: String?, errorData: RelationRankInfo?) {
                    // errorMsg may be null and is passed on as is.
                    updateEmptyState(errorMsg)
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: RelationRankInfo?, msg: String?) {
                    // The list is cleared before the check, so a null or empty result leaves
                    // dataList empty. The adapter is notified either way.
                    dataList.clear()
                    if (data?.result != null && data.result.size > 0) {
                        dataList.addAll(data.result)
                    }
                    adapter.notifyDataSetChanged()
                    // Ends the refresh; the message shows only when no rows came back.
                    updateEmptyState(getString(R.string.app_str_auto_2294))
                }

                override fun onException(error: Throwable) {
                    // The text is resolved through the app context rather than the fragment.
                    updateEmptyState(WBContext.getAppContext().getString(R.string.app_str_auto_2296))
                }
            }))
    }
}
