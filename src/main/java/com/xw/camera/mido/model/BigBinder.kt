package com.xw.camera.mido.model

import android.os.Binder

/**
 * 以 Binder 引用跨 Intent 传递的大数据（如图片），不经 Parcel 复制
 */
class BigBinder : Binder()
