/*
 * Shows a bottom panel for picking a group member to mention. It reads a group id from the
 * launching intent and requests that group's member list. It then shows the members in a list that
 * a search field filters. The panel slides up after layout, and both a pick and a tap outside the
 * panel slide it down and then finish the activity. Every shown list is derived from `members` by
 * getFilteredMembers, which drops the current user and, when atAllEnabled is set, puts a synthetic
 * entry with uid "-1" first. A picked item goes to AitedContacts before the panel closes.
 */
package com.zalvotec.who.friend.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.db.dao.Group
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.SoftInputUtil
import com.zalvotec.sdk.psm.common.util.ThemeUtil
import com.zalvotec.sdk.psm.common.util.Utils
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.HighlightUtils
import com.zalvotec.sdk.widget.SpacesCommonDecoration
import com.zalvotec.who.friend.R
import com.zalvotec.who.friend.adapter.rvitem.GroupAitContactRvItem
import com.zalvotec.who.friend.databinding.FragmentAitSelectorBinding
import com.zalvotec.who.friend.service.FriendApiServiceProvider
import java.util.Locale

class AitContactSelectorActivity : BaseMvvmActivity<FragmentAitSelectorBinding, BaseMvvmViewModel<BaseRepository>>() {

    private val adapter by lazy { MVVMAdapter<GroupMemeber>(this) }
    /**
     * Stays NO_GROUP_ID (-1) when the intent carries no group id, and the group request in
     * initData then runs with -1.
     */
    private var groupId: Long = NO_GROUP_ID
    private val members = mutableListOf<GroupMemeber>()

    /**
     * Stays false until a successful group fetch sets it; it decides whether the unsearched list
     * begins with the all-members entry.
     */
    private var atAllEnabled = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_ait_selector
    }

    override fun initExtras() {
        super.initExtras()

        intent?.let {
            groupId = it.getLongExtra(EXTRA_GROUP_ID, NO_GROUP_ID)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.basic_base_stand, R.anim.base_alpha_out)
    }

    override fun initViews() {
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every edit, including the empty text set by clearIv, which restores the
            // unsearched list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterMembers(s)
            }

            override fun afterTextChanged(s: Editable?) {
                binding.clearIv.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
            }

        })

        adapter.setItemFactory(object : ItemFactory<GroupMemeber>() {
            override fun createItem(parent: ViewGroup?, viewType: Int): GroupAitContactRvItem {
                return GroupAitContactRvItem(this@AitContactSelectorActivity)
            }
        })

        // The chosen entry, which may be the synthetic uid "-1" one, is recorded first; the
        // keyboard is then requested for searchEt and the panel slides out, which finishes the
        // activity.
        adapter.setItemClickListener { view, item, position ->
            AitedContacts.getInstance().addMember(item)

            // uid "-1" only ever comes from the entry that getFilteredMembers builds, so this
            // tracks picks of the all-members option.
            if (item.uid == "-1") {
                SensorsAnalyticsUitl.Helper().clickEvent().moduleName("group_chat").put("action", "chat_at_all").put("position", "user_list").track(this)
            }

            SoftInputUtil.showSoftInput(this, binding.searchEt)
            hidePanel()
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(SpacesCommonDecoration(0, dpToPxInt(10), 0, 0))

        slideInPanel()
        setClickListener()
    }

    override fun initData() {
        val myUserId = UserInfoSPManager.getInstance().userId

        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getGroupInfo(myUserId, groupId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<Group?>() {
                    override fun onSuccess(t: Group?, message: String?) {
                        // Clearing before adding makes a second success replace the list instead
                        // of appending duplicates.
                        members.clear()
                        members.addAll(t?.userList ?: emptyList())
                        // The current user's own entry decides this: with roleFlg 1 or 3 the
                        // all-members entry is shown, while roleFlg 2 or a user absent from the
                        // list leaves it hidden.
                        atAllEnabled = t?.userList?.any { UserInfoSPManager.getInstance().isCurrentUser(it.uid) && (it.roleFlg == 1 || it.roleFlg == 3) } ?: false
                        adapter.replaceItems(getFilteredMembers(atAllEnabled))
                    }

                    // Failures leave `members` and the list empty, and no message is shown.
                    override fun onFail(errorCode: Int, message: String?, response: Group?) {

                    }

                    override fun onException(ex: Throwable) {

                    }

                }))
    }

    override fun initListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.base_alpha_in, R.anim.basic_base_stand)
        ThemeUtil.setDefaultLightStatusBar(this)
    }

    override fun getVariableId(): Int {
        return 0
    }

    private fun setClickListener() {
        // A tap on the root, outside the panel, closes the sheet.
        RxUtil.throttleClicksDefault(binding.root, {
            hidePanel()
        })

        // Giving contentLl its own listener makes it clickable, so taps inside the panel are
        // consumed there and do not reach the root's close handler.
        RxUtil.throttleClicksDefault(binding.contentLl, {
            // 什么都不做
        })

        RxUtil.throttleClicksDefault(binding.clearIv, {
            binding.searchEt.setText("")
        })
    }

    private fun filterMembers(s: CharSequence?) {
        binding.emptyTipsTv.visibility = View.GONE
        val text = s.toString()
        if (TextUtils.isEmpty(text)) {
            adapter.replaceItems(getFilteredMembers(atAllEnabled))
            return
        }

        // The search results never contain the all-members entry, because searchMembers asks for
        // the list without it.
        val result = searchMembers(text)
        adapter.replaceItems(result)
        if (result.isEmpty()) {
            showNoResult(Utils.handleRemark6num(text))
        }
    }

    private fun showNoResult(searchKey: String) {
        binding.emptyTipsTv.visibility = View.VISIBLE
        val tips = getString(R.string.str_at_no_result, searchKey)
        binding.emptyTipsTv.text = HighlightUtils.highlight(searchKey, tips, Color.parseColor("#3A84E6"))
    }

    private fun slideInPanel() {
        // Deferred with post, so the panel's height is read on a later main-thread pass rather
        // than during initViews.
        binding.contentLl.post {
            slideIn(binding.contentLl)
        }
    }

    private fun hidePanel() {
        slideOut(binding.contentLl, {
            finish()
        })
    }

    private fun slideIn(ll: LinearLayout) {
        // The panel starts shifted down by its full height and rises to its laid-out position over
        // 200 ms; a 600 px panel starts at translationY 600.
        ll.translationY = ll.measuredHeight.toFloat()
        ll.animate().apply {
            translationY(0f)
            duration = 200
            start()
        }
    }

    private fun slideOut(ll: LinearLayout, onSlideOutFinish: (() -> Unit)? = null) {
        SoftInputUtil.hideSoftInput(this)
        // Resetting to 0 first makes the slide start from the open position, whatever state the
        // panel is in.
        ll.translationY = 0f
        ll.animate().apply {
            translationY(ll.measuredHeight.toFloat())
            duration = 200
            setListener(object : AnimatorListenerAdapter() {
                // The callback runs only when the slide ends, so finish waits for the 200 ms
                // animation.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onSlideOutFinish?.invoke()
                }
            })
            start()
        }
    }

    private fun searchMembers(searchKey: String): List<GroupMemeber> {
        return getFilteredMembers(false)
                .filter {
                    // This is a case-insensitive substring match: "al" matches "Alice" and "Val".
                    it.nickname.lowercase(Locale.ROOT).contains(searchKey.lowercase(Locale.ROOT))
                }.onEach {
                    // This writes onto the same objects held in `members`, so the search key stays
                    // on them until the next getFilteredMembers call resets it.
                    it.searchKey = searchKey
                }
    }

    private fun getFilteredMembers(withAtAll: Boolean): List<GroupMemeber> {
        // The local list is new but holds the same member objects, so resetting searchKey here
        // clears highlights left by an earlier search.
        val members = this.members
                .filterTo(mutableListOf(), {
                    !UserInfoSPManager.getInstance().isCurrentUser(it.uid)
                })
                .onEach {
                    it.searchKey = ""
                }

        if (withAtAll.not()) {
            return members
        }
        // A fresh all-members entry is built on every call, with its name taken from resources,
        // and it is never stored in `members`.
        return mutableListOf<GroupMemeber>()
                .apply {
                    val atAll = GroupMemeber().apply {
                        uid = "-1"
                        nickname = getString(R.string.str_all_user)
                    }
                    add(atAll)
                    addAll(members)
                }.toList()
    }

    companion object {
        private const val NO_GROUP_ID = -1L
        private const val EXTRA_GROUP_ID = "group_id"

        /**
         * Puts the id under the key that initExtras reads back, with -1 as the default there.
         */
        fun start(context: Context, groupId: Long) {
            context.startActivity(Intent(context, AitContactSelectorActivity::class.java)
                    .apply {
                        putExtra(EXTRA_GROUP_ID, groupId)
                    })
        }
    }
}
