/*
 * Binds a picker whose checked state is carried on each MDChoosePicBean. Type 1 rows load the
 * picture with Glide and set the checkbox background from item.isChecked. Type 2 rows collapse to
 * zero height. Clicks on the picture view go to the host's child click listener. To toggle a row,
 * change its isChecked and refresh that row.
 */
package com.xw.camera.mido.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.ImageView
import app.widget.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDChoosePicBean

class MDChoosePicAdapter2(
    data: MutableList<MDChoosePicBean>?,
        intentType: Int
) :
    BaseMultiItemQuickAdapter<MDChoosePicBean, BaseViewHolder>(data) {
    /**
     * This is only a default; init overwrites it with the constructor value, and convert never
     * reads it.
     */
    private var intentType = 3

    init { //这里处理的是不同的Model
        addItemType(1, R.layout.qt_item_choose_picture)
        addItemType(2, R.layout.qt_choose_pic_a_wm)
        //设置子类点击事件
        addChildClickViewIds(R.id.item_choose_picture_pic)
        this.intentType = intentType
     }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: MDChoosePicBean) {
        when (holder.itemViewType) {
            1 -> {
                val mRequestOptions = RequestOptions().centerCrop()
                    .placeholder(R.mipmap.glide_error_img)
                    .error(R.mipmap.glide_error_img)
                Glide.with(context).load(item.url)
                    .apply(mRequestOptions)
                    .into(holder.getView<ImageView>(R.id.item_choose_picture_pic))
                val chooseState : ImageView = holder.getView(R.id.item_choose_picture_state)
                if(item.isChecked){
                    // Every bind sets one of the two backgrounds, so a recycled view never keeps
                    // another item's checked look.
                    ViewUtils.setBackgroundResource(chooseState,R.mipmap.check_box)
                }else{
                    ViewUtils.setBackgroundResource(chooseState,R.mipmap.check_box_no)
                }
            }
            2 -> {
                val layout = holder.getView<FrameLayout>(R.id.fl_a_container)
                val layoutParams = layout.layoutParams
                // A height of 0 hides the row but keeps its place in the data.
                layoutParams.height = 0
                layout.layoutParams = layoutParams
            }
        }
    }
}
