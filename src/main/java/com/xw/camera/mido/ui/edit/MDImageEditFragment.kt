/*
 * Shows the image-edit entry screen, where each of six tiles opens a picture-picking activity once
 * storage permission is in place. A tile click goes through MDRxUtils.doubleClick to
 * checkAndRequestPermission with a numeric code. If access is granted, toEditType turns that code
 * into an Intent. If it is refused, showPermissionDialog offers a way to the app settings. An MMKV
 * flag records whether the system permission prompt has already been shown, so only the first
 * request ever raises it.
 */
package com.xw.camera.mido.ui.edit

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.LinearLayout

import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.ui.base.MDBaseFragment
import com.xw.camera.mido.ui.camera.MDChoosePictureBaseActivity
import com.xw.camera.mido.ui.camera.MDSelectPictureBaseVMActivity
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil

import com.tbruyelle.rxpermissions2.RxPermissions

class MDImageEditFragment :   MDBaseFragment() {
    /**
     * Holds the most recent tip dialog; each call to showPermissionDialog builds a new one and
     * overwrites this reference.
     */
    var wmPermissionsDialog: MDPermissionsTipDialog? = null


    /**
     * Write and read storage are asked for and checked as one set in both branches below.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * The first call raises the system prompt. Every later call only checks the current grant
     * state and falls back to the tip dialog. CheckResult is suppressed because the Disposable
     * from subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(edtype: Int) {
        // 首次直接申请权限，之后只检查是否已授权
        if (!MDMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            // The flag is stored before any result arrives, so a dismissed or denied prompt still
            // sends later taps to the check-only branch.
            MDMmkvUtil.set("isHomeFragmentReqPer", true)
            val rxPermissions = RxPermissions(this)
            // requestEachCombined emits a single combined result that counts as granted only when
            // both permissions are granted; both denial outcomes lead to the same dialog.
            rxPermissions.requestEachCombined(*ss).subscribe { permission ->
                if (permission.granted) {
                    toEditType(edtype)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog()
                } else {
                    showPermissionDialog()
                }
            }
        } else {
            // Grant state here is decided by MDPermissionUtil.isGran, not by RxPermissions.
            if (MDPermissionUtil.isGran(ss, requireActivity())) {
                toEditType(edtype)
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        val activity = requireActivity()
        wmPermissionsDialog = MDPermissionsTipDialog(activity, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            MDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // The confirm button only opens the settings screen; nothing here re-checks
                // permission when the user returns.
                MDPermissionUtil.GoToSetting(requireActivity())
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Code 10 opens MDChoosePictureBaseActivity with no extras. Codes 11 to 15 open
     * MDSelectPictureBaseVMActivity and pass the same number as the "type" extra, so the ll_wz
     * tile (13) delivers type=13. Any other code does nothing.
     */
    private fun toEditType(type: Int) {
        when (type) {
            10 -> startActivity(
                Intent(
                    requireActivity(),
                    MDChoosePictureBaseActivity::class.java
                )
            )

            11 -> {
                val intent =
                    Intent(requireActivity(), MDSelectPictureBaseVMActivity::class.java)
                intent.putExtra("type", 11)
                startActivity(intent)
            }

            12 -> {
                val intent =
                    Intent(requireActivity(), MDSelectPictureBaseVMActivity::class.java)
                intent.putExtra("type", 12)
                startActivity(intent)
            }

            13 -> {
                val intent =
                    Intent(requireActivity(), MDSelectPictureBaseVMActivity::class.java)
                intent.putExtra("type", 13)
                startActivity(intent)
            }

            14 -> {
                val intent =
                    Intent(requireActivity(), MDSelectPictureBaseVMActivity::class.java)
                intent.putExtra("type", 14)
                startActivity(intent)
            }

            15 -> {
                val intent =
                    Intent(requireActivity(), MDSelectPictureBaseVMActivity::class.java)
                intent.putExtra("type", 15)
                startActivity(intent)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        setEditVip()
        // view!! requires this to run after the fragment's view is created; otherwise it throws a
        // NullPointerException.
        MDStatusBarUtil.setPaddingSmart(requireActivity(), view!!.findViewById<LinearLayout>(R.id.edit_camera_top_all))

        // Tile codes: home_camera_image_Lengths=10, ll_cj=11, ll_wz=13, ll_hb=15, ll_9gg=12,
        // ll_tz=14.
        view!!.findViewById<LinearLayout>(R.id.home_camera_image_Lengths).apply {
            MDRxUtils.doubleClick(this, object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(10)
                }
            })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_cj).apply {
            MDRxUtils.doubleClick(this, object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(11)
                }
            })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_wz).apply {
            MDRxUtils.doubleClick(this, object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(13)
                }
            })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_hb).apply {
            MDRxUtils.doubleClick(this, object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(15)
                }
            })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_9gg).apply {
            MDRxUtils.doubleClick(this, object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(12)
                }
            })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_tz).apply {
            MDRxUtils.doubleClick(this, object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(14)
                }
            })
        }
    }

    override fun initFData() {
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_image_edit
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs setEditVip each time the fragment becomes visible again after being hidden.
        if (!hidden) {
            setEditVip()
        }
    }

    override fun onResume() {
        super.onResume()
        setEditVip()
    }

    private fun setEditVip() {
    }

}
