/*
 * Loads yesterday's relation ranking and shows it in a two-column grid whose first cell fills a
 * whole row. Entries without a user uid are dropped before they reach dataList, the list the
 * adapter from createAdapter reads. Each response or error ends in updateEmptyState, as on the
 * today page.
 */
package com.zalvotec.who.rank.fragment.relation

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zalvotec.bean.RelationRankInfo
import com.zalvotec.protocol.network.service.AppApiServiceProvider
import com.zalvotec.sdk.core.base.WBContext
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.DisplayUtil
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.R
import com.zalvotec.who.rank.adapter.RelationRankYesterdayAdapter
import com.zalvotec.who.rank.fragment.abs.AbsRankYesterdayFragment
import rx.android.schedulers.AndroidSchedulers

class RelationYesterdayFragment : AbsRankYesterdayFragment<RelationRankInfo.Info>() {

    companion object {

        fun newInstance(): RelationYesterdayFragment {
            return RelationYesterdayFragment()
        }
    }

    override fun initRecyclerView(view: View) {
        super.initRecyclerView(view)
        // 14 dp of start and end padding, none at top or bottom.
        val padding = dpToPxInt(14)
        refreshView.recyclerView.setPaddingRelative(padding, 0, padding, 0)
        refreshView.setRecyclerViewMarginTop(DisplayUtil.dip2px(20F))

        // With five rows, row 0 spans both columns, rows 1 and 2 share the next line, and rows 3
        // and 4 share the one after.
        val layoutManager = GridLayoutManager(activity, 2)
        // the first item spans both columns
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position == 0) {
                    return 2
                }
                return 1
            }
        })
        // The span lookup is attached before the manager is handed to refreshView.
        refreshView.setLayoutManager(layoutManager)

        refreshView.recyclerView.addOnScrollListener(
            SvgaRecyclerViewOnScrollListener(arrayOf("left_head_dress_view", "right_head_dress_view"))
        )
    }

    /**
     * Returns the concrete adapter type; like the today page, it needs an attached context.
     */
    override fun createAdapter(): RelationRankYesterdayAdapter {
        return RelationRankYesterdayAdapter(context!!, dataList)
    }

    override fun initData() {
        compositeSubscription.add(AppApiServiceProvider.getApiService().getYesterdayRelationRank()
            .compose(RxUtil.ioToMainTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : V2ApiResultCallBack<RelationRankInfo>() {
                override fun onFail(errorCode: Int, errorMsg: String?, errorData: RelationRankInfo?) {
                    // errorMsg may be null and is passed on unchanged.
                    updateEmptyState(errorMsg)
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: RelationRankInfo?, msg: String?) {
                    // Cleared first, so a null or empty result leaves the list empty; the adapter
                    // is notified either way.
                    dataList.clear()
                    if (data?.result != null && data.result.size > 0) {
                        // TextUtils.isEmpty is true for a null or empty uid, so those entries are
                        // skipped: five results with one blank uid leave four rows. The first kept
                        // entry, not the first returned, gets the full-width cell.
                        dataList.addAll(data.result.filter { list ->
                            return@filter !TextUtils.isEmpty(list.userInfo.uid)
                        })
                    }
                    adapter.notifyDataSetChanged()
                    // Ends the refresh; the message shows only when no rows were kept.
                    updateEmptyState(getString(R.string.app_str_auto_2294))
                }

                override fun onException(error: Throwable) {
                    // Resolves the text through the app context rather than the fragment.
                    updateEmptyState(WBContext.getAppContext().getString(R.string.app_str_auto_2296))
                }
            }))
    }
}
