package com.xw.camera.mido.ui.edit

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** 订阅每个权限的结果 */
internal fun Observable<Permission>.onResult(handler: (Permission) -> Unit): Disposable = subscribe { handler(it) }

/** 被拒绝 */
internal val Permission.denied: Boolean get() = !granted
