package com.xw.camera.mido.ui.camera

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** 逐个请求权限 */
internal fun RxPermissions.しあしさし(vararg permissions: String): Observable<Permission> = requestEach(*permissions)

/** 订阅每个权限的结果 */
internal fun Observable<Permission>.めししささ(onNext: (Permission) -> Unit): Disposable = subscribe { onNext(it) }

/** 已授予 */
internal val Permission.さめしささめめ: Boolean get() = granted

/** 被拒但还可再问 */
internal val Permission.めしめし: Boolean get() = shouldShowRequestPermissionRationale

/** 已授予 */
internal fun RxPermissions.hasPermission(permission: String): Boolean = isGranted(permission)

/** 请求权限，全部授予才算授予（只回调一次） */
internal fun RxPermissions.request(vararg permissions: String): Observable<Permission> = requestEachCombined(*permissions)

/** 被拒但还可再问 */
internal val Permission.shouldShowRationale: Boolean get() = shouldShowRequestPermissionRationale
