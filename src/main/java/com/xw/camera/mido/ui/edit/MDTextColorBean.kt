/*
 * One colour choice: its colour string and whether it is selected.
 */
package com.xw.camera.mido.ui.edit

class MDTextColorBean(
    var isSelect: Boolean? = false,//是否选中
    var colorStr: String? = null//颜色字符串
)
