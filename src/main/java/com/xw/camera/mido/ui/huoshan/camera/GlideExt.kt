package com.xw.camera.mido.ui.huoshan.camera

import com.bumptech.glide.request.RequestOptions

/** 居中裁剪填满格子 */
internal fun RequestOptions.さああめさささ(): RequestOptions = centerCrop()

/** 加载中显示的图 */
internal fun RequestOptions.さしさし(resourceId: Int): RequestOptions = placeholder(resourceId)

/** 加载失败显示的图 */
internal fun RequestOptions.あめさししさ(resourceId: Int): RequestOptions = error(resourceId)
