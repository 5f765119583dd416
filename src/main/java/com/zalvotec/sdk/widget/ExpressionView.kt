/*
 * Shows a horizontal, centered list of expressions that can be sent to another user. setData
 * stores the target user and replaces the adapter's list. A click or long click runs
 * canSendExpression, fills in the sender, target and tease id on the bean, and passes the bean to
 * userPanelOptionListener. Items with strategyType 1 are refused instead; in a FragmentActivity
 * they open a dialog whose confirm button tracks an event and navigates to the bean's opt route.
 */
package com.zalvotec.sdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalvotec.business.base.R
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean
import com.zalvotec.sdk.psm.user.bean.UserInfo
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.widget.adapter.ExpressionAdapter

/**
 *
 *@description 表情输入组件
 */
class ExpressionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

	/**
	 * Target of sent expressions. While it is null, clicks and long clicks do nothing.
	 */
	private var userInfo: UserInfo? = null
	private val adapter = ExpressionAdapter()
	private val recyclerView = RecyclerView(context)
	/**
	 * Receives each bean that passes the checks. If no listener is set, the bean is prepared but
	 * not delivered.
	 */
	var userPanelOptionListener: UserPanelOptionListener? = null

	init {
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
		adapter.setClickListener(object : ExpressionAdapter.OnExpressionClick {
			override fun onLongClick(expressionBean: ExpressionBean?) {
				expressionBean?.let {
					// Nothing is sent until setData has supplied a non-null user.
					userInfo?.let {
						if (canSendExpression(expressionBean)) {
							expressionBean.fromUid = UserInfoSPManager.getInstance().userId
							expressionBean.toUid = userInfo!!.uid
							expressionBean.teaseId = expressionBean.id
							userPanelOptionListener?.sendExpression(expressionBean)
						}
					}
				}
			}

			// Unlike a long click, a click forces count to 1 before sending. Otherwise both paths
			// fill the same fields.
			override fun onClick(expressionBean: ExpressionBean?) {
				expressionBean?.let {
					userInfo?.let {
						if (canSendExpression(expressionBean)) {
							// 这个是点击效果
							expressionBean.count = 1
							expressionBean.fromUid = UserInfoSPManager.getInstance().userId
							expressionBean.toUid = userInfo!!.uid
							expressionBean.teaseId = expressionBean.id
							userPanelOptionListener?.sendExpression(expressionBean)
						}
					}
				}
			}
		})
		// Wrap-content width with horizontal gravity keeps a short list centered in this view.
		val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL
		addView(recyclerView, layoutParams)
	}

	/**
	 * 检测表情使用权限，无权限时弹出开通会员提示
	 * @return true ：有权限，false：无权限
	 */
	private fun canSendExpression(expressionBean: ExpressionBean): Boolean {
		// strategyType 1 always refuses sending. The dialog appears only when the context is a
		// FragmentActivity; otherwise the refusal is silent.
		if (expressionBean.strategyType == 1) {
			if (context is FragmentActivity) {
				val builder = IWanBaDialogFragment.builder(context)
					.setTitleRes(R.string.paint_open_vip_title)
					.setMessageRes(R.string.paint_open_vip_des)
					.setPositiveTextRes(R.string.paint_open_vip_confirm)
					.setNegativeTextRes(R.string.str_cancel)
					.setOnClickListener(object : IWanBaDialogFragment.OnClickListener {
						override fun onConfirm(input: String?, tag: String?, bundle: Bundle?) {
							SensorsAnalyticsUitl.Helper().clickEvent().moduleName("vip_tease").pageName("game_room")
								.put("action", "immediate_opening")
								.put("user_level", UserInfoSPManager.getInstance().level).track(context)
							WBRouter.navigate(context, expressionBean.opt)
						}

						override fun onCancel() {}
					})
				// The "open_vip" tag identifies this dialog in the fragment manager.
				builder.show((context as FragmentActivity).supportFragmentManager, "open_vip")
			}
			return false
		}
		return true
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setData(expressionList: List<ExpressionBean>?, userInfo: UserInfo?) {
		this.userInfo = userInfo
		// A null list becomes an empty one, so the adapter always gets a list, and a full refresh
		// follows.
		adapter.setExpressions(expressionList ?: ArrayList<ExpressionBean>())
		adapter.notifyDataSetChanged()
	}

	fun setRvClipAndPadding(start: Int, top: Int, end: Int, bottom: Int) {
		recyclerView.setPaddingRelative(start, top, end, bottom)
		// Turning clipping off lets items draw into the padding while the list scrolls.
		recyclerView.clipToPadding = false
		recyclerView.clipChildren = false
	}
}
