/*
 * List adapter for news items: convert puts each title into item_text. The adapter's own item
 * click, registered once at construction, looks up the tapped item and forwards its url. Taps made
 * before a listener is set are ignored.
 */
package com.zaltelio.dingwei.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.bean.NewsBean

/** News titles; tapping a row hands its position and url to the [setBtnClickListener] listener. */
class HomeNewsBenAdapter : BaseQuickAdapter<NewsBean.Data, BaseViewHolder>(R.layout.item_news) {

    interface OnItemClickListener {
        fun onItemClick(pos: Int, url: String)
    }

    private var listener: OnItemClickListener? = null

    init {
        setOnItemClickListener { _, _, position -> listener?.onItemClick(position, getItem(position).url) }
    }

    /**
     * Replaces any earlier listener.
     */
    fun setBtnClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: NewsBean.Data) {
        holder.setText(R.id.item_text, item.title)
    }
}
