/*
 * Routed screen that shows either the NFT guide or the NFT home fragment, chosen by the "type"
 * extra. The type, userName and uid fields are injected before creation. initViews passes userName
 * and uid to the view model and shows a fragment. A new intent re-reads the type and switches the
 * fragment in place.
 */
package com.zalvotec.who.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ThemeUtil
import com.zalvotec.who.user.R
import com.zalvotec.who.user.databinding.ActivityNftBinding
import com.zalvotec.who.user.fragment.NFTFragment
import com.zalvotec.who.user.fragment.NFTGuideFragment
import com.zalvotec.who.user.viewmodel.NFTViewModel
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@Route(path = "/nft/enter")
class NFTActivity : BaseMvvmActivity<ActivityNftBinding, NFTViewModel>() {

    @Autowired
    @JvmField
    var type: Int = 0

    @Autowired
    @JvmField
    var userName: String? = ""

    @Autowired
    @JvmField
    var uid: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_nft
    }

    override fun getVariableId(): Int {
        return 0
    }

    override fun initExtras() {
        // This reads the same "type" key as the injector but defaults to TYPE_WELCOME, so a
        // missing extra shows the guide.
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_WELCOME)
    }

    override fun initViews() {
        viewModel?.selectedAddress = userName
        viewModel?.setPageKey(uid)
        showFragment(type)
    }

    override fun provideViewModel(): NFTViewModel {
        return createViewModel(NFTViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields are set before the base class's
        // creation steps run.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        ThemeUtil.setStatusBarStyle(this, ResourcesCompat.getColor(resources, R.color.color_181B29, null), false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes initExtras read the new extras instead of the original
        // ones.
        setIntent(intent)
        initExtras()
        showFragment(type)
    }

    override fun initListeners() {

    }

    override fun initData() {
    }

    private fun showFragment(type: Int) {
        val isWelcome = type == TYPE_WELCOME

        // The tag lets a fragment already in the manager, for example after recreation, be reused
        // instead of creating a duplicate.
        var fragment = supportFragmentManager.findFragmentByTag(if (isWelcome) "NTFWelcomeFragment" else "NTFFragment")
        if (fragment == null) {
            fragment = if (isWelcome) NFTGuideFragment.newInstance() else NFTFragment.create()
        }
        // Only type 1 triggers the refresh, although any type other than 0 shows the home
        // fragment.
        if (type == TYPE_HOME) {
            viewModel?.refreshIfAddressEmpty()
        }

        // replace removes whatever fragment is in the container, so only one of the two is ever
        // attached.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, if (isWelcome) "NTFWelcomeFragment" else "NTFFragment").commit()

        SensorsAnalyticsUitl.clickPageButton(this, "nft_home", if (isWelcome) "nft_home_describe" else "nft_home_me")
    }

    companion object {

        const val TYPE_WELCOME = 0

        const val TYPE_HOME = 1

        private const val EXTRA_TYPE = "type"

        /**
         * Starts the screen directly with an Intent that carries only the type; userName and uid
         * stay unset.
         */
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, NFTActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }

}
