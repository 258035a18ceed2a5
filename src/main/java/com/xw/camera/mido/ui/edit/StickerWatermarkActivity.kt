/*
 * Shows a grid of either sticker images or watermark styles, picked by the edit_more_type extra,
 * and sends a tapped item onward. Both lists are filled in the init block during construction, so
 * they are complete before initV binds one of them, with its adapter, to the single shared
 * RecyclerView. A sticker tap first goes through a storage-permission check. That check ends
 * either in the picture picker opened with type 14 or in a tip dialog that leads to system
 * settings. A watermark tap opens the home camera screen directly.
 */
package com.xw.camera.mido.ui.edit

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.camera.MDHomeCameraActivity
import com.xw.camera.mido.ui.camera.MDSelectPictureBaseVMActivity
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDStatusBarUtil

import com.tbruyelle.rxpermissions2.RxPermissions

class StickerWatermarkActivity : MDBaseActivity() {

    /**
     * Chooses which list the screen shows: 1 for stickers, 2 for watermarks. initV overwrites it
     * from the launching intent and falls back to 1 when the extra is absent.
     */
    private var editMoreType = 1

    /**
     * Holds drawable resource ids in display order and is handed to stickerAdapter in initV.
     */
    private var stickerDatas = mutableListOf<Int>()
    /**
     * Holds watermark styles numbered 1 to 15; WatermarkAdapter picks each preview image from that
     * number.
     */
    private var watermarkDatas = mutableListOf<MDMarkMode>()

    /**
     * Both adapters are built up front, but only the one matching editMoreType is attached to the
     * RecyclerView.
     */
    private var stickerAdapter = EditStickerAdapter()
    private var watermarkAdapter = WatermarkAdapter()

    /**
     * Runs after the list fields above are initialised, since Kotlin runs property initialisers
     * and init blocks in declaration order. For example, the 30 stickers shown in 4 columns fill 7
     * full rows plus a last row of 2.
     */
    init {
        stickerDatas.add(R.mipmap.sticker_1)
        stickerDatas.add(R.mipmap.sticker_2)
        stickerDatas.add(R.mipmap.sticker_3)
        stickerDatas.add(R.mipmap.sticker_4)
        stickerDatas.add(R.mipmap.sticker_5)
        stickerDatas.add(R.mipmap.sticker_6)
        stickerDatas.add(R.mipmap.sticker_7)
        stickerDatas.add(R.mipmap.sticker_8)
        stickerDatas.add(R.mipmap.sticker_9)
        stickerDatas.add(R.mipmap.sticker_10)
        stickerDatas.add(R.mipmap.sticker_11)
        stickerDatas.add(R.mipmap.sticker_12)
        stickerDatas.add(R.mipmap.sticker_13)
        stickerDatas.add(R.mipmap.sticker_14)
        stickerDatas.add(R.mipmap.sticker_15)
        stickerDatas.add(R.mipmap.sticker_16)
        stickerDatas.add(R.mipmap.sticker_17)
        stickerDatas.add(R.mipmap.sticker_18)
        stickerDatas.add(R.mipmap.sticker_19)
        stickerDatas.add(R.mipmap.sticker_20)
        stickerDatas.add(R.mipmap.sticker_21)
        stickerDatas.add(R.mipmap.sticker_22)
        stickerDatas.add(R.mipmap.sticker_23)
        stickerDatas.add(R.mipmap.sticker_24)
        stickerDatas.add(R.mipmap.sticker_25)
        stickerDatas.add(R.mipmap.sticker_26)
        stickerDatas.add(R.mipmap.sticker_27)
        stickerDatas.add(R.mipmap.sticker_28)
        stickerDatas.add(R.mipmap.sticker_29)
        stickerDatas.add(R.mipmap.sticker_30)

        // The first argument is the type that WatermarkAdapter maps to watermark_N; the boolean is
        // false for all 15 entries here.
        watermarkDatas.add(MDMarkMode(1,false,"经典时间地点"))
        watermarkDatas.add(MDMarkMode(2,false,"电子时钟"))
        watermarkDatas.add(MDMarkMode(3,false,"考勤打卡"))
        watermarkDatas.add(MDMarkMode(4,false,"会议记录"))
        watermarkDatas.add(MDMarkMode(5,false,"假日生活"))
        watermarkDatas.add(MDMarkMode(6,false,"时间水印"))
        watermarkDatas.add(MDMarkMode(7,false,"专属日历"))
        watermarkDatas.add(MDMarkMode(8,false,"爱心地点"))
        watermarkDatas.add(MDMarkMode(9,false,"新闻风"))
        watermarkDatas.add(MDMarkMode(10,false,"地点水印"))
        watermarkDatas.add(MDMarkMode(11,false,"经纬度水印"))
        watermarkDatas.add(MDMarkMode(12,false,"平安喜乐"))
        watermarkDatas.add(MDMarkMode(13,false,"杂志风"))
        watermarkDatas.add(MDMarkMode(14,false,"日记本"))
        watermarkDatas.add(MDMarkMode(15,false,"会议时钟"))
    }

    /**
     * Lists the storage permissions that are requested together and checked as a group in
     * checkAndRequestPermission.
     */
    val ss = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Replaced by a new dialog on every call to showPermissionDialog.
     */
    private var wmPermissionsDialog : MDPermissionsTipDialog? = null

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The stored flag records whether the runtime request has already been made. It is set
        // before the request, so every later call skips asking and only checks the current state.
        val isFirstReqPermission = MDMmkvUtil.getBoolean("isHomeFragmentReqPer")
        if (!isFirstReqPermission) { // 未申请过， 申请权限
            MDMmkvUtil.set("isHomeFragmentReqPer", true)
            val permissionsChecker = RxPermissions(this)
            // requestEachCombined folds both permissions into one result, so granted is true only
            // when both are granted; any denial shows the settings dialog.
            permissionsChecker.requestEachCombined(*ss).subscribe {
                when {
                    it.granted-> {
                        toEditType()
                    }
                    !it.granted-> {
                        showPermissionDialog()
                    }
                    else->{
                        showPermissionDialog()
                    }
                }
            }
        } else {
            // On later taps only the current grant state is read: if both are granted the picker
            // opens, otherwise the dialog is shown again.
            if (MDPermissionUtil.isGran(ss, this)) {
                // 已授予权限
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        // sure() sends the user to the app's system settings; a grant made there is only noticed
        // on the next sticker tap, through isGran above.
        wmPermissionsDialog = MDPermissionsTipDialog(this,2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object : MDPermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                MDPermissionUtil.GoToSetting(this@StickerWatermarkActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    private fun toEditType() {
        val intent = Intent(this@StickerWatermarkActivity, MDSelectPictureBaseVMActivity::class.java)
        // The picker always gets type 14, whichever sticker was tapped, since no position is
        // forwarded.
        intent.putExtra("type",14)
        startActivity(intent)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_sticker_watermark
    }

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(id.rl_sticker_watermark_top))
        MDStatusBarUtil.darkMode(this)
        // A value other than 1 or 2 matches neither branch below, so the title, layout manager and
        // adapter stay unset.
        editMoreType = intent.getIntExtra("edit_more_type",1)
        findViewById<ImageView>(id.iv_sticker_watermark_back).setOnClickListener {
            finish()
        }
        if (editMoreType == 1) {
            findViewById<TextView>(id.tv_sticker_watermark_title).text = "精美贴纸"
            val stickerGridManager = GridLayoutManager(this@StickerWatermarkActivity,4)
            stickerGridManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(id.recycler_sticker_watermark).layoutManager = stickerGridManager
            findViewById<RecyclerView>(id.recycler_sticker_watermark).adapter = stickerAdapter
            // The tap position is ignored, so every sticker runs the same permission check.
            stickerAdapter.setOnItemClickListener { adapter, view, position ->
                checkAndRequestPermission()
            }
            stickerAdapter.setNewInstance(stickerDatas)
        } else if (editMoreType == 2) {
            findViewById<TextView>(id.tv_sticker_watermark_title).text = "炫酷水印"
            // The 15 watermarks in 3 columns fill exactly 5 rows.
            val watermarkGridManager = GridLayoutManager(this@StickerWatermarkActivity,3)
            watermarkGridManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(id.recycler_sticker_watermark).layoutManager = watermarkGridManager
            findViewById<RecyclerView>(id.recycler_sticker_watermark).adapter = watermarkAdapter
            // Every watermark tap opens the home camera screen, with no extra saying which style
            // was tapped.
            watermarkAdapter.setOnItemClickListener { adapter, view, position ->
                startActivity(Intent(this@StickerWatermarkActivity,MDHomeCameraActivity::class.java))
            }
            watermarkAdapter.setNewInstance(watermarkDatas)
        }
    }

    /**
     * Nothing is loaded here, because both lists are already built in the init block.
     */
    override fun initD() {
    }
}
