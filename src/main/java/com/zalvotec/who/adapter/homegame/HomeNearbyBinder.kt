/*
 * Binds the home nearby-playing card: a title, a location-permission tip and a tab strip driving a
 * ViewPager2 with one HomeNearbyFragment per tab. onCreateViewHolder sends an exposure event
 * tagged with the current location status. onBindViewHolder then sets the title, shows or hides
 * the tip, and builds the pages in that order. The fragment list and the last bound tab list are
 * binder fields shared across binds, so a rebind with an equal tab list keeps the existing pager.
 * After the tab strip is laid out, every fragment receives the list height that is left on screen.
 */
package com.zalvotec.who.adapter.homegame

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zalvotec.sdk.psm.common.util.LbsUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ScreenUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.game.bean.NearbyPlayingBean
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.widget.OnTabSelectListener
import com.zalvotec.sdk.widget.multitype.ItemViewBinder
import com.zalvotec.who.R
import com.zalvotec.who.databinding.LayoutHomeNearbyViewBinding
import com.zalvotec.who.fragment.HomeGameFragment
import com.zalvotec.who.fragment.HomeNearbyFragment
import permissions.dispatcher.PermissionUtils

class HomeNearbyBinder(private val fragment: HomeGameFragment) : ItemViewBinder<NearbyPlayingBean, HomeNearbyBinder.HomeNearbyViewHolder>() {
    /**
     * The pager adapter reads this list by index, so its order must match tabs. clearFragments
     * empties it, which forces the next bindTabs call to rebuild.
     */
    private val fragments = arrayListOf<HomeNearbyFragment>()
    /**
     * The tab list from the last rebuild, compared with the incoming list to decide whether the
     * pager can be kept.
     */
    private var tabs = listOf<NearbyPlayingBean.Tab>()
    // screen height minus 50dp
    private val availableHeight = ScreenUtil.getScreenHeight() - dpToPxInt(50)

    class HomeNearbyViewHolder(val binding: LayoutHomeNearbyViewBinding)
        : RecyclerView.ViewHolder(binding.root) {
        val context: Context = binding.root.context
    }

    fun clearFragments() {
        fragments.clear()
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): HomeNearbyViewHolder {
        SensorsAnalyticsUitl.Helper()
                .moduleName("nearby_playing")
                .pageName("home")
                .setEventName("moduleExposure")
                .put("type", LbsUtils.getLocationStatus())
                .track(parent.context)
        val binding = LayoutHomeNearbyViewBinding.inflateToRoot(
                layoutInflater, parent, false)
        return HomeNearbyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeNearbyViewHolder, item: NearbyPlayingBean) {
        holder.binding.title.text = item.title
        updateLocationHint(holder)
        bindTabs(holder, item)
    }

    /**
     * Compares sizes first, then each pair in order using Tab's equals. For example, [A, B]
     * against [A, C] returns true at index 1, and any size difference returns true before the loop
     * runs.
     */
    private fun isTabListChanged(tabList: List<NearbyPlayingBean.Tab>, newTabList: List<NearbyPlayingBean.Tab>): Boolean {
        if (tabList.size != newTabList.size) {
            return true
        }
        tabList.forEachIndexed { index, tab ->
            if (tab != newTabList[index]) {
                return true
            }
        }
        return false
    }

    private fun updateLocationHint(holder: HomeNearbyViewHolder) {
        val isFineLocation =
                PermissionUtils.hasSelfPermissions(holder.context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
        val isCoarseLocation =
                PermissionUtils.hasSelfPermissions(holder.context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location counts as usable only when system location is on and at least one of the fine
        // or coarse permissions is granted; either one is enough.
        val locationOpen = LbsUtils.isLocationOpen() && (isFineLocation || isCoarseLocation)

        when (locationOpen) {
            true -> holder.binding.lbsPermissionItemTips.visibility = View.GONE
            false -> {
                holder.binding.lbsPermissionItemTips.visibility = View.VISIBLE
                // The click listener is attached only while the tip is shown, and it asks the host
                // HomeGameFragment to request location.
                RxUtil.throttleClicksDefault(holder.binding.openPermissionTv) {
                    fragment.requestLocationWithCheck()
                }
            }
        }
    }

    private fun bindTabs(holder: HomeNearbyViewHolder, data: NearbyPlayingBean) {
        // Without a tab list, the pager and tab strip keep whatever they were last bound with.
        data.tabList ?: return

        // Reuse needs all three: existing fragments, an adapter already on this holder's pager,
        // and an unchanged tab list. A holder whose pager has no adapter always triggers a
        // rebuild, even when the tabs match.
        if (fragments.isNotEmpty() && holder.binding.viewPager.adapter != null &&
                !isTabListChanged(tabs, data.tabList)) {
            return
        } else {
            fragments.clear()
        }

        tabs = data.tabList

        tabs.forEach {
            fragments.add(HomeNearbyFragment.newInstance(it.tagId))
        }

        holder.binding.apply {
            // A new adapter is created on each rebuild, scoped to the host fragment.
            // createFragment returns the instances already built in the list, not fresh ones.
            viewPager.adapter = object : FragmentStateAdapter(fragment) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
            // The titles come from tabTitles while the select handler indexes tabs by position, so
            // both lists must share length and order.
            tabLayout.setViewPager(viewPager, data.tabTitles)
            tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    SensorsAnalyticsUitl.Helper()
                            .clickEvent()
                            .pageName("home")
                            .moduleName("nearby_playing")
                            .put("element_name", "paly_tab_${tabs[position].tagName}")
                            .track(holder.context)
                }

                override fun onTabReselect(position: Int) {
                }
            })
            tabLayout.setTabBgDrawableId(R.drawable.home_nearby_playing_tab_selected_bg, 0)
            // Posted so that the title, tab strip and tip have been measured; reading their
            // heights before layout could give zero.
            tabLayout.post {
                // height left for the lists below the title, tabs and permission tip
                val maxHeight = this@HomeNearbyBinder.availableHeight -
                        title.height -
                        tabLayout.height -
                        if (lbsPermissionItemTips.visibility == View.GONE) {
                            // Example: screen 2000px with 50dp = 150px at density 3 gives 1850.
                            // With title 60 and tabs 120, a hidden tip subtracts 14dp = 42, giving
                            // 1850 − 60 − 120 − 42 = 1628.
                            dpToPxInt(14)
                        } else {
                            lbsPermissionItemTips.height + dpToPxInt(26)
                        }

                // A non-positive result leaves the fragments' list heights unchanged.
                if (maxHeight <= 0) return@post

                // This loop variable shadows the constructor's fragment and names each page
                // fragment.
                for (fragment in fragments) {
                    fragment.setRvMaxHeight(maxHeight)
                }
            }
        }
    }
}
