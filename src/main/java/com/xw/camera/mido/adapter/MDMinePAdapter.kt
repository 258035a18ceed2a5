/*
 * Shows the saved pictures as a grid of thumbnails, each with an optional selection mark for
 * deletion. The edit flag decides whether the mark is visible, and a map from adapter position to
 * chosen state decides which icon it shows. Callers set, remove or clear entries and read the map
 * back to find what to delete. Changes to either appear on screen only when rows are bound again.
 */
package com.xw.camera.mido.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDMinePicBean
import java.io.File

class MDMinePAdapter(context: Context, dataList: List<MDMinePicBean>) :
    BaseQuickAdapter<MDMinePicBean, BaseViewHolder>(R.layout.qt_mine_pic_adapter_wm, dataList.toMutableList()) {

    var isEdit = false

    /**
     * Keys are row positions, not picture identities. After items are removed or inserted, the
     * entries must be cleared or adjusted to keep marks on the right pictures.
     */
    private val chooseDeletePicture = LinkedHashMap<Int, Boolean>()

    fun deleteChooseDeletePicture(position: Int) {
        chooseDeletePicture.remove(position)
    }

    fun getChooseDeletePicture(): Map<Int, Boolean> {
        return chooseDeletePicture
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    fun setAllPictureNoChoose() {
        chooseDeletePicture.clear()
    }

    fun setChooseDeletePicture(position: Int, choose: Boolean) {
        chooseDeletePicture[position] = choose
    }

    fun isEdit(edit: Boolean) {
        isEdit = edit
    }

    override fun convert(holder: BaseViewHolder, item: MDMinePicBean) {
        var path: File = File(item.picUrl)
        // A picture whose file is missing is not bound at all, so a recycled holder keeps the
        // image and mark from its previous row.
        if (path.exists()) {
            val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
                .error(R.mipmap.glide_error_img)
            Glide.with(context)
                .load(item.picUrl)
                .apply(options)
                .into(holder.getView<ImageView>(R.id.iv_pic_mine_adapter))
            if (getIsEdit()) {
                var ivChoose = holder.getView<ImageView>(R.id.iv_choose_state_mine)
                ivChoose.visibility = View.VISIBLE
                // An absent entry counts as not chosen, the same as false.
                if (chooseDeletePicture.containsKey(holder.adapterPosition)) {
                    var choose = chooseDeletePicture[holder.adapterPosition]
                    if (choose!!) {
                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.check_box))
                            .into(ivChoose)
                    } else {
                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.check_box_no))
                            .into(ivChoose)
                    }
                } else {
                    Glide.with(context)
                        .load(context.resources.getDrawable(R.mipmap.check_box_no))
                        .into(ivChoose)
                }
            } else {
                var ivChoose = holder.getView<ImageView>(R.id.iv_choose_state_mine)
                ivChoose.visibility = View.GONE
            }

        }

    }

}
