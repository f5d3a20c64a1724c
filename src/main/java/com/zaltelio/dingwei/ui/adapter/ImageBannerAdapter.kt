package com.zaltelio.dingwei.ui.adapter

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/** Banner pages: each item (drawable id or image address) loaded with Glide. */
class ImageBannerAdapter(list: List<Any?>) : BannerImageAdapter<Any?>(list) {
    override fun onBindView(holder: BannerImageHolder, data: Any?, position: Int, size: Int) {
        Glide.with(holder.itemView).load(data).into(holder.imageView)
    }
}
