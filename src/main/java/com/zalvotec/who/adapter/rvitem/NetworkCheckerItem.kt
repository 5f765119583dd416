/*
 * Binds one network-check task row for NetworkCheckerDialogFragment. The status chooses between a
 * spinning loader and the result text. The task name and result are then set, and the result text
 * is colored by resultStatus.
 */
package com.zalvotec.who.adapter.rvitem

import android.content.Context
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.who.R
import com.zalvotec.who.databinding.LayoutNetworkCheckerItemBinding
import com.zalvotec.who.fragment.dialog.NetworkCheckerDialogFragment

class NetworkCheckerItem(context: Context) : BaseMvvmRvItem<NetworkCheckerDialogFragment.CheckItem, LayoutNetworkCheckerItemBinding>(context) {
    override fun getLayoutId(): Int {
        return R.layout.layout_network_checker_item
    }

    override fun initViews() {
    }

    override fun bindData(holder: MvvmViewHolder<NetworkCheckerDialogFragment.CheckItem>?, data: NetworkCheckerDialogFragment.CheckItem?, position: Int) {
        super.bindData(holder, data, position)
        data ?: return

        // Only status 1 shows the spinner and hides the result text; every other value shows the
        // text instead.
        if (data.status == 1) {
            binding.loadingView.visibility = View.VISIBLE
            binding.loadingView.startSpin()
            binding.statusTv.visibility = View.GONE
        } else {
            binding.statusTv.visibility = View.VISIBLE
            // The spinner is stopped before it is hidden, so a recycled row that was spinning does
            // not keep animating while invisible.
            binding.loadingView.stopSpin()
            binding.loadingView.visibility = View.GONE
        }

        binding.titleTv.text = data.task.taskName
        binding.statusTv.text = data.result

        // resultStatus maps 0 to color_54e259, 1 to orange, 2 to red and any other value to gray2;
        // for example, 2 paints the result red. The null theme resolves the color without theme
        // attributes.
        binding.statusTv.setTextColor(ResourcesCompat
                .getColor(context.resources,
                        when (data.resultStatus) {
                            0 -> R.color.color_54e259
                            1 -> R.color.orange
                            2 -> R.color.red
                            else -> R.color.gray2
                        }, null))
    }
}
