/*
 * Binds one HonorItemBean into the item_honor layout as a recycler row, using the binding and
 * context supplied by BaseMvvmRvItem. bindData calls the base first, then sets every view from the
 * bean: the small icon, the background image, the title, the icon text, an optional progress bar
 * and optional left and right text blocks with their size and font. Each optional part sets both
 * its shown and hidden state, so a reused row does not keep values from an earlier bean.
 */
package com.zalvotec.sdk.widget.recycler.rvitem

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.zalvotec.business.base.R
import com.zalvotec.business.base.databinding.ItemHonorBinding
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.widget.HonorWallContainerView.HonorItemBean

class HonorRvItem(context: Context) : BaseMvvmRvItem<HonorItemBean, ItemHonorBinding>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_honor
    }

    override fun initViews() {

    }

    @SuppressLint("SetTextI18n")
    override fun bindData(holder: MvvmViewHolder<HonorItemBean>?, data: HonorItemBean?, position: Int) {
        super.bindData(holder, data, position)
        // A null bean returns here, so the views keep whatever the previous binding put in them.
        if (data == null) return

        with(binding) {
            if (TextUtils.isEmpty(data.miniIcon)) {
                honorContentIcon.visibility = View.GONE
                // Resource id 0 clears the drawable, so a hidden icon does not hold an earlier
                // row's image.
                honorContentIcon.setImageResource(0)
            } else {
                honorContentIcon.visibility = View.VISIBLE
                ImageLoaderUtils.loadUrl(context, data.miniIcon, honorContentIcon)
            }

            ImageLoaderUtils.loadUrl(context, data.backgroundIcon, bgHonor)

            honorTitleTv.text = data.title

            honorIconTv.text = data.miniIconText

            // This cast assumes the parent is a LinearLayout. The left text is centered vertically
            // when there is no right block or its text is null or empty, and goes to the bottom
            // otherwise. For example, right.text "" gives CENTER_VERTICAL.
            honorContentLeftTv.layoutParams = (honorContentLeftTv.layoutParams as LinearLayout.LayoutParams).also {
                it.gravity =
                    if (data.right == null || TextUtils.isEmpty(data.right?.text))
                        Gravity.CENTER_VERTICAL else Gravity.BOTTOM
            }

            val progressBean = data.progress
            if (progressBean == null) {
                levelProgressBar.visibility = View.GONE
            } else {
                levelProgressBar.visibility = View.VISIBLE
                levelProgressBar.progress = progressBean.progress
            }

            // Visibility depends only on whether the block object exists. A left block with null
            // text is still shown, with an empty string.
            honorContentLeftTv.visibility = if (data.left == null) View.GONE else View.VISIBLE
            honorContentRightTv.visibility = if (data.right == null) View.GONE else View.VISIBLE

            data.left?.also {
                honorContentLeftTv.text = it.text ?: ""
                // TextView.setTextSize(float) takes sp, so a missing fontSize gives 10sp. Only
                // italic == 1 loads xc_italic, and any other value resets the typeface to default.
                honorContentLeftTv.textSize = it.fontSize?.toFloat() ?: 10.toFloat()
                honorContentLeftTv.typeface =
                    if (it.italic == 1) ResourcesCompat.getFont(context, R.font.xc_italic) else null
            }

            data.right?.also {
                honorContentRightTv.text = it.text ?: ""
                honorContentRightTv.textSize = it.fontSize?.toFloat() ?: 10.toFloat()
                honorContentRightTv.typeface =
                    if (it.italic == 1) ResourcesCompat.getFont(context, R.font.xc_italic) else null
            }
        }
    }

}
