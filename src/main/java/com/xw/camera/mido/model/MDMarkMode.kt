package com.xw.camera.mido.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 水印模板：type 即模板号（1-15），也是列表的条目类型
 */
class MDMarkMode(val type: Int, var select: Boolean, val title: String) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
