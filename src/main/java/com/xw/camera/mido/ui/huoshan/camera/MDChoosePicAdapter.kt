/*
 * Binds a picture-picking list with three registered row types. Type 1 loads an image URL and a
 * check-box state, type 2 collapses its container to zero height, and type 4 only gets its layout,
 * since convert has no branch for it. Selection lives in two maps keyed by adapter position, which
 * the set and delete methods change and convert reads on each bind. intentType picks the map: 17
 * uses chooseTwoPicture, and any other value uses chooseOnePicture.
 */
package com.xw.camera.mido.ui.huoshan.camera

import com.xw.camera.mido.model.MDChoosePicBean
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

/**
 * 选择照片适配器
 */
class MDChoosePicAdapter(context:Context, list: MutableList<MDChoosePicBean>?,intentType:Int) :
    BaseMultiItemQuickAdapter<MDChoosePicBean, BaseViewHolder>(list) {

    //跳转类型
    var intentType=3

    /**
     * Maps a position to a selected flag and is used when intentType is 17. A key set to false
     * draws the same empty box as a missing key, but it still makes the map non-empty.
     */
    val chooseTwoPicture = mutableMapOf<Int, Boolean>()
    /**
     * Same position-to-flag map, read for every intentType other than 17.
     */
    val chooseOnePicture = mutableMapOf<Int, Boolean>()

    /**
     * 删除选择照片
     */
    fun deleteAllChoosePicture() {
        chooseTwoPicture.clear()
        chooseOnePicture.clear()
    }

    /**
     * 删除选择两张照片
     * @param position  位置
     */
    fun deleteChooseTwoPicture(position: Int) {
        // Removes only this key, so other positions keep their entries and are not renumbered.
        chooseTwoPicture.remove(position)
    }

    /**
     * 注册条目类型和子视图点击事件
     */
    init {
        // Types 1, 2 and 4 each map to a layout, but convert handles only 1 and 2.
        addItemType(1,R.layout.item_choose_picture)
        addItemType(2,R.layout.qt_choose_pic_a_wm)
        addItemType(4,R.layout.item_choose_pic_photograph)
        // Taps on the picture and camera views go to the adapter's child click listener rather
        // than its item click listener.
        addChildClickViewIds(R.id.iv_choose_pic)
        addChildClickViewIds(R.id.iv_choose_camera)
        // This runs after the property initializer, so the constructor argument replaces the
        // default of 3.
        this@MDChoosePicAdapter.intentType=intentType

    }
    /**
     * 将 DP 转换为像素
     * @param context 上下文
     * @param dp  DP
     * @return 像素
     */
    fun dip2px(context: Context, dp: Int): Float {
        val density = context.resources.displayMetrics.density
        // Example: dp 10 at density 2.0 gives 20.5f. The extra 0.5 only rounds to the nearest
        // value if the caller truncates to Int, since the Float is returned as is.
        return  dp * density + 0.5f
    }

    /**
     * 设置选择图片一
     * @param position 位置
     */
    fun setChooseOnePicture(position: Int, isChoose: Boolean) {
        chooseOnePicture[position] = isChoose
    }

    /**
     * 设置选择图片二
     * @param position 位置
     * @param isChoose 是否选择
     */
    fun setChooseTwoPicture(position: Int, isChoose: Boolean) {
        chooseTwoPicture[position] = isChoose
    }

    /**
     * 接收一个 BaseViewHolder 参数和一个 MDChoosePicBean 参数，并将该 MDChoosePicBean 中的图片 URL 加载到 View 中
     * @param holder  BaseViewHolder 参数
     * @param item  MDChoosePicBean 参数
     */
    override fun convert(holder: BaseViewHolder, item: MDChoosePicBean) {
        when (holder.itemViewType) {
            1 -> {
                // The same error image serves as the placeholder while loading and when the URL
                // fails.
                Glide.with(context).load(item.url).apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img)
                ).into(holder.getView<ImageView>(R.id.iv_choose_pic))
                val view = holder.getView<ImageView>(R.id.iv_choose_state) // 获取ImageView对象。
                if (intentType== 17) { // 检查跳转类型。
                    when (chooseTwoPicture.size) { // 检查选择的照片数量。
                        0 -> Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(view) // 加载选择框。
                        else -> {
                            // The loop body ignores the entry and repeats the lookup for this
                            // holder's position, so the final box depends only on that position's
                            // flag.
                            for (item in chooseTwoPicture) { // 循环遍历已选择的照片。
                                when {
                                    chooseTwoPicture.containsKey(holder.adapterPosition) -> { // 检查该图片是否已被选择。
                                        when (chooseTwoPicture[holder.adapterPosition]!!) {
                                            true -> Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box)).into(view) // 加载选择框。
                                            else -> Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(view) // 加载选择框。
                                        }
                                    }
                                    else -> Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(view) // 加载选择框。
                                }
                            }
                        }
                    }
                } else {
                    // 如果 chooseOnePicture 的大小为 0，则加载未选中的图像；否则按当前位置的选中状态加载。
                    if (chooseOnePicture.size == 0) {
                        Glide.with(context).load(
                                context.resources.getDrawable(R.mipmap.check_box_no)
                        ).into(view)
                    } else {
                        for (item in chooseOnePicture) {
                            when {
                                // Example: the map {3=true, 5=false} gives position 3 a checked
                                // box and positions 5 and 7 an empty one.
                                chooseOnePicture.containsKey(holder.adapterPosition) -> {
                                    when (chooseOnePicture[holder.adapterPosition]!!) {
                                        true -> {
                                            Glide.with(context).load(
                                                    context.resources.getDrawable(R.mipmap.check_box)
                                            ).into(view)
                                        }
                                        else -> {
                                            Glide.with(context).load(
                                                    context.resources.getDrawable(R.mipmap.check_box_no)
                                            ).into(view)
                                        }
                                    }
                                }
                                else -> {
                                    Glide.with(context).load(
                                            context.resources.getDrawable(R.mipmap.check_box_no)
                                    ).into(view)
                                }
                            }
                        }
                    }
                }
            }
            // Type 2 rows keep their layout but take no vertical space, because the container
            // height is forced to 0 on each bind.
            2 -> holder.getView<FrameLayout>(R.id.fl_a_container).also {
                // Reassigning layoutParams is what makes the view apply the new height.
                it.layoutParams=(it.layoutParams).also { lp->
                    lp.height=0
                }
            }
        }

    }
}
