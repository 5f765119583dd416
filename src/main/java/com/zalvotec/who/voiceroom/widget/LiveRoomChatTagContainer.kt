/*
 * Shows a row of badges beside a chat message sender and hides any badge that no longer fits a
 * width budget. setData looks up the child views on first use and resets the running width
 * preWidth. It then visits the identity icon, VIP icon, charm, fan nameplate, VIP title and family
 * tag in that fixed order. Each badge shown adds its width to preWidth, so earlier badges take
 * space before later ones.
 */
package com.zalvotec.who.voiceroom.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ViewUtils
import com.zalvotec.sdk.psm.game.bean.ChatMessage
import com.zalvotec.sdk.psm.user.bean.Title
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.VipIconUrlUtils
import com.zalvotec.sdk.widget.FamilyTagView
import com.zalvotec.sdk.widget.UserCharmView
import com.zalvotec.sdk.widget.UserTitleView
import com.zalvotec.who.voiceroom.R

class LiveRoomChatTagContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Budget used when 0 is passed: four 18dp icons, five 2dp gaps and two 55dp text tags,
         * that is 72 + 10 + 110 = 192dp, converted to pixels once when the companion object is set
         * up.
         */
        private var defaultMaxWidth: Int = dpToPxInt(18) * 4 +
                dpToPxInt(2) *5 +
                dpToPxInt(55) *2
    }

    private lateinit var identityIcon: ImageView
    private lateinit var vipIcon: ImageView
    private lateinit var charmView: UserCharmView
    private lateinit var fansLayout: FrameLayout
    private lateinit var fansIcon: ImageView
    private lateinit var fansLevelTv: TextView
    private lateinit var userTitleView: UserTitleView
    private lateinit var familyTagView: FamilyTagView
    /**
     * Guards the one-time findViewById lookups in bindViews, since the lateinit views must not be
     * read before setData has bound them.
     */
    private var viewsBound = false
    var maxWidth = 0
        set(value) {
            // Zero means no width was given, so the default budget applies; any other value,
            // negatives included, is kept as it is.
            field = if (value == 0) {
                defaultMaxWidth
            }else {
                value
            }
        }
    /**
     * Pixels already taken by badges shown in the current setData pass; callers can read it
     * afterwards to learn how much room the badges used.
     */
    var preWidth = 0
        private set

    private fun updateIdentityIcon(chatMessage: ChatMessage) {
        // The fit test uses the 18dp icon but 20dp is charged, matching the icon plus the 2dp gap
        // in defaultMaxWidth; a hidden icon charges nothing.
        if (!exceedsMaxWidth(dpToPxInt(18)) && !TextUtils.isEmpty(chatMessage.identityIconNew)) {
            preWidth += dpToPxInt(20)
            identityIcon.visibility = View.VISIBLE
            ImageLoaderUtils.loadUrl(context, chatMessage.identityIconNew, identityIcon)
        }else {
            identityIcon.visibility = View.GONE
        }
    }

    private fun updateVipIcon(chatMessage: ChatMessage) {
        // Room is checked before the stored vipIconShow flag and the member level, so an icon with
        // no room is hidden even when it would otherwise show.
        if (exceedsMaxWidth(dpToPxInt(18))) {
            vipIcon.visibility = View.GONE
            return
        }
        if (AppInfoSPManager.getInstance().vipIconShow == 1 && chatMessage.memberLevel > 0) {
            preWidth += dpToPxInt(20)
            vipIcon.visibility = View.VISIBLE
            val url = VipIconUrlUtils.getSmallIconUrl(chatMessage.memberLevel)
            ImageLoaderUtils.loadUrl(context, url, vipIcon)
        } else {
            vipIcon.visibility = View.GONE
        }
    }

    private fun updateCharm(chatMessage: ChatMessage) {
        val charmInfo = chatMessage.userCharmInfo
        if (exceedsMaxWidth(dpToPxInt(18))) {
            charmView.visibility = View.GONE
            return
        }
        if (charmInfo == null || charmInfo.level <= 0 || TextUtils.isEmpty(charmInfo.icon)) {
            charmView.visibility = View.GONE
        }else {
            preWidth += dpToPxInt(20)
            charmView.visibility = View.VISIBLE
            charmView.bindCharm(charmInfo)
            // The throttled click is registered on each bind with this message's charmInfo; it
            // opens jumpUrl and records an analytics click.
            RxUtil.throttleClicksDefault(charmView, {
                    WBRouter.navigate(context, charmInfo.jumpUrl)
                SensorsAnalyticsUitl.Helper().clickEvent().pageName("live_room_list_page").put("element_name", "charm_rule").track(context)
            })
        }
    }

    private fun updateFansNameplate(chatMessage: ChatMessage) {
        var fansName = chatMessage.nameplate
        // A missing nameplate hides the layout without charging any width.
        if (exceedsMaxWidth(dpToPxInt(18)) || fansName == null) {
            fansLayout.visibility = View.GONE
            return
        }
        preWidth += dpToPxInt(20)
        fansLayout.visibility = View.VISIBLE
        fansLevelTv.text = fansName.levelTextNew
        ImageLoaderUtils.loadUrl(context, fansName.levelBackImgNew, fansIcon)
    }

    private fun updateVipTitle(chatMessage: ChatMessage) {
        // Unlike the fixed-size icons, the title costs its measured text width, plus a further 2dp
        // gap once it is shown.
        val nameWidth = ViewUtils.measureTextWidth(userTitleView.textPaint, chatMessage.vipTitle, dpToPxInt(26))
        // A vipTitleFlag of 0 hides the title even when it fits, and hiding also pauses its SVGA
        // animation.
        if (exceedsMaxWidth(nameWidth) || chatMessage.vipTitleFlag == 0 ) {
            userTitleView.hideAndPauseSvga()
        }else {
            preWidth += nameWidth + dpToPxInt(2)
            val title = Title.buildWithOptArgs(chatMessage.vipTitle, chatMessage.vipTitleUrl,
                    chatMessage.vipLevelIconUrlHeader, chatMessage.vipLevelIconUrlFooter)
            userTitleView.showTitle(title, chatMessage.vipTitleOpt)
        }
    }

    private fun updateFamilyTag(chatMessage: ChatMessage) {
        val familyInfo = chatMessage.familyInfo
        // Without family info the tag is cleared before any text is measured.
        if (familyInfo == null) {
            familyTagView.setData(null)
            return
        }
        val familyWidth = ViewUtils.measureTextWidth(familyTagView.getTextPaint(), familyInfo.tagText, dpToPxInt(24))
        if (exceedsMaxWidth(familyWidth) || familyTagView.isInvalidTag(familyInfo)) {
            familyTagView.setData(null)
        }else {
            preWidth += familyWidth + dpToPxInt(2)
            familyTagView.setData(familyInfo)
        }
    }

    private fun bindViews() {
        identityIcon = findViewById(R.id.identity_icon)
        vipIcon = findViewById(R.id.iv_icon_vip)
        charmView = findViewById(R.id.charm_view)
        fansLayout = findViewById(R.id.fans_layout)
        fansIcon = findViewById(R.id.fans_icon_iv)
        fansLevelTv = findViewById(R.id.fans_level_tv)
        userTitleView = findViewById(R.id.user_title_view)
        userTitleView.setSensorData("game_room", "title", "chat")
        familyTagView = findViewById(R.id.family_tag_view)
        viewsBound = true
    }

    /**
     * True when adding width to the space already used would pass maxWidth; landing exactly on
     * maxWidth still fits. With maxWidth 100px and preWidth 80px, a 20px item fits and a 21px item
     * does not.
     */
    private fun exceedsMaxWidth(width: Int) = maxWidth - (preWidth + width) < 0

    /**
     * Each call recomputes the row from scratch. The order of the update calls below decides which
     * badges are dropped first when space runs out.
     */
    fun setData(maxWidth: Int, chatMessage: ChatMessage) {
        if (!viewsBound) {
            bindViews()
        }
        this.maxWidth = maxWidth
        this.preWidth = 0
        updateIdentityIcon(chatMessage)
        updateVipIcon(chatMessage)
        updateCharm(chatMessage)
        updateFansNameplate(chatMessage)
        updateVipTitle(chatMessage)
        updateFamilyTag(chatMessage)
    }
}
