package com.xw.camera.mido.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 选图列表的一项：图片地址与条目类型（1 图片，4 拍照入口）
 */
class MDChoosePicBean(var url: String?, override val itemType: Int) : MultiItemEntity {
    var isChecked: Boolean = false

    constructor(itemType: Int) : this(null, itemType)
}
