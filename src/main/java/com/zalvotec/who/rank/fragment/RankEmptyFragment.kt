/*
 * Shows a fixed network-error empty state over its own root view and requests no data.
 */
package com.zalvotec.who.rank.fragment

import android.view.View
import android.view.ViewGroup
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository
import com.zalvotec.who.R
import com.zalvotec.who.databinding.FragmentRankEmptyBinding

class RankEmptyFragment : BaseMvvmFragment<FragmentRankEmptyBinding, BaseMvvmViewModel<BaseRepository>>() {

    companion object {

        fun newInstance(): RankEmptyFragment {

            return RankEmptyFragment()

        }

    }

    /**
     * The root view becomes emptyViewManager's container, showing no drawable and the
     * network_error string as text.
     */
    override fun attachRootView(rootView: View) {
        emptyViewManager.setContainer(rootView as ViewGroup)
        emptyViewManager.setDrawableAndContent(null, getString(R.string.network_error))
        emptyViewManager.show(99)
    }

    override fun initViews() {}

    override fun initListeners() {}

    /**
     * No data is requested, so the error state set in attachRootView is the only content.
     */
    override fun loadData(isFirstLoad: Boolean) {}

    override fun getVariableId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_rank_empty

    }

}
