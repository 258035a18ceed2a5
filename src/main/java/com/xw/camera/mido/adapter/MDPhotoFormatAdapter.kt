/*
 * Binds each album entry to a row showing its thumbnail, name and format, plus the file's
 * last-modified time formatted by MDDateUtils from the entry's path.
 */
package com.xw.camera.mido.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.PhotoAlbumBean
import com.xw.camera.mido.util.MDDateUtils
import java.io.File

class MDPhotoFormatAdapter(mcontext: Context) :
    BaseQuickAdapter<PhotoAlbumBean, BaseViewHolder>(R.layout.item_photo_format) {

    var mcontext = mcontext
    override fun convert(holder: BaseViewHolder, item: PhotoAlbumBean) {
        val file = holder.getView<ImageView>(R.id.iv_choose_pic)

        // Glide loads the thumbnail from the same path the time label reads, so both refer to one
        // file.
        Glide.with(mcontext).load(item.path).into(file)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_format, item.format)
        holder.setText(
            R.id.tv_time,
            MDDateUtils.getFileLastModifiedTime(File(item.path))
        )

    }


}
