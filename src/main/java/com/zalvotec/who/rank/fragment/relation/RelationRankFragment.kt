/*
 * Shows a two-page relation ranking where a segmented radio group and a ViewPager2 follow each
 * other: checking a button moves the pager, and selecting a page checks the matching button. The
 * sub type passed to newInstance picks the first page and button, with 0 for realtime and 1 for
 * yesterday. Pages come from a private FragmentStateAdapter that builds the today list at 0 and
 * the yesterday list at 1. Tab checks are also passed to the Sensors analytics helper.
 */
package com.zalvotec.who.rank.fragment.relation

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment
import com.zalvotec.who.R
import com.zalvotec.who.databinding.FragmentRankRelationBinding
import com.zalvotec.who.rank.RankViewModel
import com.zalvotec.who.rank.fragment.RankEmptyFragment

class RelationRankFragment : BaseMvvmFragment<FragmentRankRelationBinding, RankViewModel>() {

    companion object {

        private const val SUB_TYPE_KEY = "key_sub_type"

        /**
         * Stores the sub type in the arguments bundle so initViews can read it back into subType.
         */
        fun newInstance(rankSubType: Int): RelationRankFragment {
            val bundle = Bundle()
            bundle.putInt(SUB_TYPE_KEY, rankSubType)
            return RelationRankFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getVariableId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_relation
    }

    override fun shouldToggleVisibleHint(): Boolean {
        return true
    }

    private var subType = 0

    override fun initViews() {
        val bundle = arguments
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing argument opens the realtime
            // page.
            subType = bundle.getInt(SUB_TYPE_KEY)
        }
    }

    override fun loadData(b: Boolean) {

    }

    @IdRes
    private fun getTabIdForPosition(pos: Int): Int {
        // Position 1 maps to the yesterday button; every other value, including 0, maps to
        // realtime.
        return if (pos == 1) {
            binding.yesterdaySortButton.id
        } else binding.realtimeSortButton.id
    }

    override fun attachRootView(rootView: View) {

        // Checked before the listener is attached, so this first check neither moves the pager nor
        // reaches the analytics tracker.
        binding.segmentGroup.check(getTabIdForPosition(subType))
        binding.segmentGroup.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->
            onTabChecked(binding, radioGroup, checkedId)
        }

        // Checking a button that is already checked does nothing in RadioGroup, so this callback
        // and onTabChecked do not keep triggering each other.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.segmentGroup.check(getTabIdForPosition(position))
            }
        })

        binding.viewPager.adapter = ViewPagerAdapter(this)
        binding.viewPager.currentItem = subType
        binding.viewPager.offscreenPageLimit = 1
    }

    override fun initListeners() {

    }

    /**
     * Ids other than the two buttons leave the pager where it is but are still tracked.
     */
    private fun onTabChecked(binding: FragmentRankRelationBinding, radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            binding.realtimeSortButton.id -> {
                binding.viewPager.currentItem = 0
            }
            binding.yesterdaySortButton.id -> {
                binding.viewPager.currentItem = 1
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId)
    }

    /**
     * Within one adapter, positions 0 and 1 are each built once and that instance is returned on
     * later calls; any other position gets a new RankEmptyFragment.
     */
    private class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        private var todayFragment: RelationTodayFragment? = null
        private var yesterdayFragment: RelationYesterdayFragment? = null

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    if (todayFragment == null) {
                        todayFragment = RelationTodayFragment.newInstance()
                    }
                    todayFragment!!
                }
                1 -> {
                    if (yesterdayFragment == null) {
                        yesterdayFragment = RelationYesterdayFragment.newInstance()
                    }
                    yesterdayFragment!!
                }
                else -> {
                    RankEmptyFragment.newInstance()
                }
            }
        }

        override fun getItemCount(): Int {
            return 2
        }
    }
}
