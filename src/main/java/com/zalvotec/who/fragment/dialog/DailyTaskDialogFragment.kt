/*
 * Shows one daily task in a dialog. newInstance stores a DailyTaskBean in the arguments, initData
 * reads it back, and setupBinding passes it to the layout binding and colors part of its
 * description. The receive button calls a listener set through setOnClickListener, and the other
 * button closes the dialog. updateTask swaps the bean and binds again.
 */
package com.zalvotec.who.fragment.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.zalvotec.bean.DailyTaskBean
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.who.R
import com.zalvotec.who.databinding.FragmentDailyTaskDialogBinding

class DailyTaskDialogFragment : BaseMVVMDialogFragment<FragmentDailyTaskDialogBinding>() {

    companion object {
        const val TAG = "DailyTaskDialogFragment"
        private const val ARG_DATA_KEY = "DATA"

        fun newInstance(dailyTaskBean: DailyTaskBean): DailyTaskDialogFragment {
            val args = Bundle().apply {
                putSerializable(ARG_DATA_KEY, dailyTaskBean)
            }
            return DailyTaskDialogFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Stays null until setOnClickListener is called, and until then the receive button does
     * nothing.
     */
    private var clickListener : OnClickListener? = null
    private var taskBean: DailyTaskBean? = null

    interface OnClickListener{
        fun onClick()
    }

    override fun initData() {
        super.initData()
        // The safe cast means missing or wrongly typed arguments give an empty DailyTaskBean
        // instead of a crash.
        taskBean = arguments?.getSerializable(ARG_DATA_KEY) as? DailyTaskBean ?: DailyTaskBean()
    }

    override fun setupBinding() {
        binding.dailyTask = taskBean
        bindDescription()
    }

    // Highlights the second space-separated word of the description
    private fun bindDescription() {
        val description = taskBean?.desc
        if (description.isNullOrEmpty()) {
            return
        }

        val descriptionParts = description.split(" ")
        // With no space there is no second word, so the text is shown uncolored.
        if (descriptionParts.size < 2) {
            binding.taskDescTv.text = description
            return
        }

        val coinNumber = descriptionParts[1]
        // For example, "Earn 50 coins" splits into three parts, so coinNumber is "50" at index 5
        // and the span covers 5 to 7; indexOf takes the first match in the whole string.
        val startPosition = description.indexOf(coinNumber)
        SpannableString(description).let {
            it.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE4B4B")),
                startPosition,
                startPosition + coinNumber.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.taskDescTv.text = it
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_daily_task_dialog
    }

    override fun initViews() {
        // Clicks are throttled, so fast repeated taps do not call the listener many times.
        RxUtil.throttleClicksDefault(binding.receiveRewardBtn) {
            clickListener?.onClick()
        }

        RxUtil.throttleClicksDefault(binding.knowBtn) {
            dismissAllowingStateLoss()
        }
    }

    fun setOnClickListener(clickListener: OnClickListener):DailyTaskDialogFragment{
        this.clickListener = clickListener
        return this
    }

    /**
     * Calls setupBinding directly, so it only works once the view binding exists.
     */
    fun updateTask(taskBean: DailyTaskBean){
        this.taskBean = taskBean
        setupBinding()
    }

}
