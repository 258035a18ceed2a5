/*
 * Single callback, edit, that receives a type string.
 */
package com.xw.camera.mido.ui.diary

//编辑日记回调
interface EditDiaryInterface {

    fun edit(type: String)

}
