/*
 * Binds a multi-type picture picker. Type 1 rows show a Glide-loaded image with a checkbox icon,
 * type 2 rows collapse to zero height, and type 4 rows use their layout with no binding here.
 * Checked state is kept in two maps keyed by adapter position. intentType picks which map a type 1
 * row reads: 7 reads chooseTwoPicture, the other listed values read chooseOnePicture, and any
 * other value leaves the checkbox as the layout draws it. The setters and clear methods never
 * notify the adapter, so callers must refresh the rows themselves.
 */
package com.xw.camera.mido.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDChoosePicBean

class MDChoosePicAdapter(
    context: Context,
    data: MutableList<MDChoosePicBean>?,
    intentType: Int
) :
    BaseMultiItemQuickAdapter<MDChoosePicBean, BaseViewHolder>(data) {
    /**
     * This is only a default; init always overwrites it with the constructor argument.
     */
    private var intentType = 3

    /**
     * Key: 对应的图片
     * Value: true 选中 false 没有选中
     */
    val chooseTwoPicture: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Has the same key and value meaning as chooseTwoPicture and is read whenever intentType is
     * not 7.
     */
    val chooseOnePicture: MutableMap<Int, Boolean> = mutableMapOf()

    init { //这里处理的是不同的Model
        addItemType(1, R.layout.qt_choose_pic_iv_wm)
        addItemType(2, R.layout.qt_choose_pic_a_wm)
        addItemType(4, R.layout.qt_choose_pic_photograph)
        //设置子类点击事件
        addChildClickViewIds(R.id.iv_choose_pic)
        addChildClickViewIds(R.id.iv_choose_camera)
        this.intentType = intentType
    }

    /**
     * With both maps empty, every type 1 row shows the unchecked icon on its next bind.
     */
    fun deleteAllChoosePicture() {
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }


    //dp转px
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale: Float = context.resources.displayMetrics.density
        // The 0.5 makes a later toInt() round to the nearest whole number: at density 1.5, 5dp
        // gives 7.5 + 0.5 = 8.0, which becomes 8.
        return dpValue * scale + 0.5f
    }

    fun deleteChooseTwoPicture(pos:Int){
        // Removing a key and setting it to false both show the unchecked icon.
        chooseTwoPicture.remove(pos)
    }
    fun setChooseTwoPicture(pos:Int,open:Boolean){
        chooseTwoPicture[pos] = open
    }
    fun setChooseOnePicture(pos:Int,open:Boolean){
        chooseOnePicture[pos] = open
    }

    override fun convert(holder: BaseViewHolder, item: MDChoosePicBean) {
        when (holder.itemViewType) {
            1 -> {
                val options = RequestOptions().centerCrop()
                    .placeholder(R.mipmap.glide_error_img)
                    .error(R.mipmap.glide_error_img)
                Glide.with(context).load(item.url).apply(options)
                    .into(holder.getView<ImageView>(R.id.iv_choose_pic))
                val chooseState: ImageView = holder.getView(R.id.iv_choose_state)
                when (intentType) {
                    1, 2, 3, 4, 5, 6, 8, 11, 12, 13, 14, 15, 16 -> {
                        // An empty map means nothing is checked, so the row is set to unchecked
                        // without entering the loop.
                        if (chooseOnePicture.size == 0) {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(
                                chooseState
                            )
                        } else {
                            // No pass uses key or value; each pass applies the same icon for this
                            // row's adapter position. A true entry shows check_box, and a false or
                            // absent entry shows check_box_no.
                            for ((key, value) in chooseOnePicture) {
                                if (chooseOnePicture.containsKey(holder.adapterPosition)) {
                                    // The !! holds because containsKey just succeeded and the map
                                    // stores non-null Booleans.
                                    if (chooseOnePicture[holder.adapterPosition]!!) {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box)).into(
                                            chooseState
                                        )
                                    } else {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(
                                            chooseState
                                        )
                                    }
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(
                                        chooseState
                                    )
                                }
                            }
                        }
                    }
                    7 -> {
                        if (chooseTwoPicture.size == 0) {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(
                                chooseState
                            )
                        } else {
                            // Follows the same rule as the chooseOnePicture branch, read from
                            // chooseTwoPicture.
                            for ((key, value) in chooseTwoPicture) {
                                if (chooseTwoPicture.containsKey(holder.adapterPosition)) {
                                    if (chooseTwoPicture[holder.adapterPosition]!!) {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box)).into(
                                            chooseState
                                        )
                                    } else {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(
                                            chooseState
                                        )
                                    }
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(
                                        chooseState
                                    )
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                val layout = holder.getView<FrameLayout>(R.id.fl_a_container)
                val layoutParams = layout.layoutParams
                // Zero height hides the row but keeps its slot in the data, so the positions of
                // other items stay the same.
                layoutParams.height = 0
                layout.layoutParams = layoutParams
            }
        }
    }
}
