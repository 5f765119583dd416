/*
 * Shows one NftInfoItemBean as a row of the item_nft_project layout: the name and project strings
 * fill the title and description text views, and the image value is loaded into the image view
 * through ImageLoaderUtils. The row builds no views of its own, so bindData does all the work.
 */
package com.zalvotec.who.user.recyclerview.rvitem

import android.content.Context
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.who.user.R
import com.zalvotec.who.user.bean.NftInfoItemBean
import com.zalvotec.who.user.databinding.ItemNftProjectBinding

class NftProjectRvItem(context: Context) : BaseMvvmRvItem<NftInfoItemBean, ItemNftProjectBinding>(context){

    override fun getLayoutId(): Int = R.layout.item_nft_project

    override fun initViews() {
    }

    override fun bindData(holder: MvvmViewHolder<NftInfoItemBean>?, data: NftInfoItemBean?, position: Int) {
        super.bindData(holder, data, position)
        // For a null bean the base binding still runs, but these views are not updated.
        if (data == null) {
            return
        }
        binding.apply {
            projectTitleTv.text = data.name
            projectDescTv.text = data.project
            ImageLoaderUtils.loadBitmap(context, data.image, projectImgIv)
        }
    }
}
