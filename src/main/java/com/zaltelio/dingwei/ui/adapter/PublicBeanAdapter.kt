package com.zaltelio.dingwei.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.bean.PublicBean

/** Rows of [PublicBean]: its image in item_icon, its text in item_text of [layout]. */
abstract class PublicBeanAdapter(layout: Int) : BaseQuickAdapter<PublicBean, BaseViewHolder>(layout) {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setImageResource(R.id.item_icon, item.img).setText(R.id.item_text, item.content)
    }
}

/** Brand grid cells: logo over name. */
class BrandAdapter : PublicBeanAdapter(R.layout.item_grid)

/** Membership rights grid cells: icon over name. */
class VipRightsAdapter : PublicBeanAdapter(R.layout.item_grid)

/** Rows of the mine page: icon and label. */
class MineAdapter : PublicBeanAdapter(R.layout.item_mine)
