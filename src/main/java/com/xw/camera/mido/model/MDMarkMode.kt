package com.xw.camera.mido.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 水印模板：type 即模板号（1-15），也是列表的条目类型；left/top 为拖动后的位置
 */
class MDMarkMode(val type: Int, var select: Boolean, val title: String) : MultiItemEntity {
    /** 水印在预览里的位置，-1 为未放置 */
    var left: Int = -1
    var top: Int = -1

    override val itemType: Int
        get() = type
}
