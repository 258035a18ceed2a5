/*
 * Requests write and read storage permissions together and runs onGranted only when the combined
 * result is granted. Otherwise it shows MDPermissionsTipDialog, whose confirm button opens this
 * app's settings page.
 */
package support.permission.request.storage.check

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.util.MDPermissionUtil

/**
 * 有存储权限就执行 [onGranted]；被拒时提示去设置里开启
 */
fun checkStoragePermission(activity: FragmentActivity, onGranted: () -> Unit) {
    // requestEachCombined emits a single combined result, which is granted only when every
    // requested permission is granted.
    RxPermissions(activity).requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        .subscribe {
            if (it.granted) {
                onGranted()
            } else {
                val dialog = MDPermissionsTipDialog(activity, 2)
                dialog.setOnSelectButtonListener(object : MDPermissionsTipDialog.OnSelectQuitListener {
                    override fun sure() {
                        MDPermissionUtil.GoToSetting(activity)
                    }
                })
                dialog.show()
            }
        }
}
