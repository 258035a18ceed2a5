/*
 * Fills a grid of puzzle source pictures, where each item is an image path or address loaded by
 * Glide.
 */
package com.xw.camera.mido.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class MDPuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.qt_item_puzzle_picture) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The image is cropped to fill the cell, and the same error image is shown while loading
        // and when loading fails.
        val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)
        Glide.with(context)
            .load(item)
            .apply(options)
            .into(holder.getView<ImageView>(R.id.item_puzzle_pic))
    }
}
