/*
 * Lets the user pick one photo from the device's image store, or take a new one, and then passes
 * the chosen path to a follow-up screen chosen by the "type" extra. initV reads the extras, sets
 * up a four-column grid backed by dataList and asks for storage permission. Once permission is
 * granted, getSystemPhotoList fills dataList with a header bean followed by image paths and
 * refreshes the adapter. Photo taps keep at most one entry in choosePicture and
 * chooseOnePicUrlList, which tosure reads to build the next Intent. A tap on the camera item goes
 * through the camera permission path to the capture screen; the returned photo is added to the
 * media store, the list is reloaded after a second, and position 1 is preselected.
 */
package com.xw.camera.mido.ui.huoshan.camera

import com.xw.camera.mido.model.MDChoosePicBean
import com.xw.camera.mido.ui.camera.MDTakeCamBaseActivity
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.huoshan.dialog.MDAgeSelectDialog
import com.xw.camera.mido.ui.huoshan.dialog.MDRxrhTipDialog
import com.xw.camera.mido.ui.huoshan.page.BbfxActivity
import com.xw.camera.mido.ui.huoshan.page.HSRxmhPictureHcActivity
import com.xw.camera.mido.ui.huoshan.page.HzpActivity
import com.xw.camera.mido.ui.huoshan.page.LzpxfActivity
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class MDSelectPictureBaseVMActivity : MDBaseActivity() {
    /**
     * Request code passed to startActivityForResult in toEditType and matched again in
     * onActivityResult.
     */
    val TAKEPICTURE = 1 //拍照
    private var wmPermissionsDialog: MDPermissionsTipDialog? = null
    private var rxrhTipDialog: MDRxrhTipDialog? = null
    private var ageSelectDialog: MDAgeSelectDialog? = null
    /**
     * Read from the "type" extra in initV, defaulting to 1; it picks the target screen in tosure
     * and is also handed to the adapter.
     */
    var intentType: Int = 1
    var again: String? = null
    /**
     * When true, a string event is posted on the default EventBus before opening a result screen
     * or the camera.
     */
    var isCameraToGallery = false

    var choosePicAdapter: MDChoosePicAdapter? = null
    private val dataList: MutableList<MDChoosePicBean> = ArrayList()  //图片集合
    /**
     * Maps adapter position to selected state; every click path clears it before adding, so it
     * holds at most one key.
     */
    var choosePicture: MutableMap<Int, Boolean> = LinkedHashMap()  //选择照片
    /**
     * Filled only on the capture path when intentType is 7, and cleared with the other selections
     * on each capture.
     */
    val chooseTwoPicUrlList: MutableList<String> = ArrayList()
    /**
     * Holds the path of the single chosen photo; tosure reads index 0 only after checking the list
     * is non-empty.
     */
    val chooseOnePicUrlList: MutableList<String> = ArrayList()

    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) //SD卡读写权限

    private val ss2 = arrayOf(
        Manifest.permission.CAMERA
    )  //相机权限

    /**申请SD卡读写权限*/
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // requestEach emits one Permission per entry in ss, so this callback can run once for each
        // of the two permissions; each grant rebuilds the list, because getSystemPhotoList clears
        // dataList first.
        RxPermissions(this).requestEach(*ss).subscribe { p: Permission ->
            if (p.granted) {
                getSystemPhotoList(this)
            } else if (p.shouldShowRequestPermissionRationale) {
                // Flag 1 means the system prompt can still be shown, so the dialog's button asks
                // again; flag 2 sends the user to the app settings instead.
                showPermissionDialog(1)
            } else {
                showPermissionDialog(2)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {
        // A stored boolean makes the system camera prompt appear only on the first tap ever; later
        // taps just check the current grant and show the settings dialog if it is missing.
        if (!MDMmkvUtil.getBoolean("isHomeFragmentReqPer2")) {
            MDMmkvUtil.set("isHomeFragmentReqPer2", true)

            RxPermissions(this).requestEach(*ss2).subscribe { p: Permission ->
                if (p.granted) {
                    toEditType()
                } else if (p.shouldShowRequestPermissionRationale) {
                    showPermissionDialog2()
                } else {
                    showPermissionDialog2()
                }
            }
        } else {
            if (MDPermissionUtil.isGran(ss2, this)) {
                toEditType()
            } else {
                showPermissionDialog2()
            }

        }


    }

    private fun showPermissionDialog(flag: Int) {
        // The storage dialog is built once and reused, but its listener is replaced on every call,
        // so the button follows the latest flag.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = MDPermissionsTipDialog(this, 2) //内存卡读写权限弹窗
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            MDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (flag == 1) {
                    checkAndRequestPermission()
                } else {
                    MDPermissionUtil.GoToSetting(this@MDSelectPictureBaseVMActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    private fun showPermissionDialog2() {
        // A new camera dialog is built every time and kept apart from the storage dialog held in
        // the shared field, so that one keeps its wording.
        val cameraDialog = MDPermissionsTipDialog(this, 1)
        cameraDialog.setOnSelectButtonListener(object :
            MDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                MDPermissionUtil.GoToSetting(this@MDSelectPictureBaseVMActivity)
            }
        })
        cameraDialog.show()
    }

    private fun toEditType() {
        // The capture screen's result comes back through onActivityResult under the TAKEPICTURE
        // code, carrying the photo path as "imageUri".
        val mIntent = Intent(this@MDSelectPictureBaseVMActivity, MDTakeCamBaseActivity::class.java)
        mIntent.putExtra("isTake", true)
        startActivityForResult(mIntent, TAKEPICTURE)
    }


    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // The confirm button is wired through MDRxUtils.doubleClick, whose onEventClick callback
        // calls tosure.
        MDRxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure), object :
            MDRxUtils.OnEvent {
            override fun onEventClick() {
                tosure()
            }
        })
    }


    private fun tosure() {
        // With nothing chosen, only a toast is shown and the screen stays open.
        if (chooseOnePicUrlList.size > 0) {
            // Each branch sends "type" and the chosen path as "imageUri", then finishes this
            // screen. For example, type 6 opens LzpxfActivity and type 9 opens HzpActivity. Values
            // with no branch reach the empty else, and the tap does nothing.
            when (intentType) {
                1 -> {  //HSRxmhPictureHcActivity
                    val mIntent =
                        Intent(this@MDSelectPictureBaseVMActivity, HSRxmhPictureHcActivity::class.java)
                    mIntent.putExtra("type", intentType)
                    mIntent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(mIntent)
                    finish()

                    // The event is posted after finish(); the call still runs, because finish only
                    // schedules the close.
                    if (isCameraToGallery) EventBus.getDefault()
                        .post("111")
                }

                5, 9 -> {
                    val mIntent =
                        Intent(this@MDSelectPictureBaseVMActivity, HzpActivity::class.java)
                    mIntent.putExtra("type", intentType)
                    mIntent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(mIntent)
                    finish()

                    if (isCameraToGallery) EventBus.getDefault().post("111")
                }

                2, 3, 6 -> {
                    val mIntent =
                        Intent(this@MDSelectPictureBaseVMActivity, LzpxfActivity::class.java)
                    mIntent.putExtra("type", intentType)
                    mIntent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(mIntent)
                    finish()

                    if (isCameraToGallery) EventBus.getDefault().post("111")
                }

                4 -> {
                    // Type 4 first asks for a target age. The Intent, with an extra "target_age",
                    // is built only when the dialog's sure callback fires, and this branch posts
                    // no EventBus event.
                    if (ageSelectDialog == null) ageSelectDialog = MDAgeSelectDialog(this)
                    ageSelectDialog!!.setOnSelectButtonListener(object :
                        MDAgeSelectDialog.OnSelectQuitListener {
                        override fun sure(targetAge: Int) {
                            val mIntent = Intent(
                                this@MDSelectPictureBaseVMActivity,
                                LzpxfActivity::class.java
                            )
                            mIntent.putExtra("type", intentType)
                            mIntent.putExtra("imageUri", chooseOnePicUrlList[0])
                            mIntent.putExtra("target_age", targetAge)
                            startActivity(mIntent)
                            finish()
                        }
                    })
                    ageSelectDialog!!.show()
                }

                8 -> {
                    val mIntent =
                        Intent(this@MDSelectPictureBaseVMActivity, BbfxActivity::class.java)
                    mIntent.putExtra("type", intentType)
                    mIntent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(mIntent)
                    finish()

                    if (isCameraToGallery) EventBus.getDefault().post("111")
                }

                else -> {

                }
            }
        } else {
            MDToastUtils.showLong("未选择照片")
        }
    }


    /**
     * 获取系统里的所有照片路径
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // dataList is the adapter's backing list. Index 0 is always the MDChoosePicBean(4) header,
        // so photo i in the result sits at adapter position i+1.
        dataList.clear()
        dataList.add(MDChoosePicBean(4))

        val result: MutableList<String> = ArrayList()
        var cursor: Cursor?
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Newest first, so the photo just taken is at position 1.
        cursor = context.contentResolver.query(
            mImageUri, null,
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC"
        )

        // An empty or null cursor returns null and leaves only the header bean in dataList, with
        // the adapter refreshed.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //获取图片的路径
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // The extension is the text after the last dot. For example, "/a/b.JPG" gives
                // "JPG", which lowercases to "jpg" and passes. A path with no dot gives the whole
                // path back, which then fails the test.
                val pathStr = path.substring(path.lastIndexOf(".") + 1, path.length)
                // Only jpg, png, jpeg or bmp files, matched without regard to case, that still
                // exist on disk are kept.
                if ((pathStr.lowercase(Locale.getDefault()) == "jpg"
                            || pathStr.lowercase(Locale.getDefault()) == "png"
                            || pathStr.lowercase(Locale.getDefault()) == "jpeg"
                            || pathStr.lowercase(Locale.getDefault()) == "bmp") && File(path).exists()
                ) result.add(path)
            }
            // distinct drops repeated paths and keeps the first occurrence, so the newest-first
            // order survives.
            for (item in result.distinct()) {
                val bean = MDChoosePicBean(item, 1)
                dataList.add(bean)
            }
            choosePicAdapter?.notifyDataSetChanged() //更新
            cursor.close()
            return result
        } else {
            cursor?.close()
            choosePicAdapter?.notifyDataSetChanged()
            return null
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(
            this,
            findViewById<LinearLayout>(R.id.rl)
        )
        MDStatusBarUtil.darkMode(this)

        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // Four spans per row; the span lookup set below lets view type 2 cover three of them.
        val gridLayoutManager: LinearLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = gridLayoutManager
        // With no item animator, the single-item refreshes after each tap redraw without change
        // animations.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        choosePicAdapter = MDChoosePicAdapter(this, dataList, intentType)
        findViewById<RecyclerView>(R.id.rv).adapter = choosePicAdapter

        // The first load of photos happens only through this permission request; until it is
        // granted, the grid shows nothing.
        checkAndRequestPermission() //权限

        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup { //子条目合并
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // View type 1 takes one of the four spans and type 2 takes three. For example, a
                // type 2 cell followed by a type 1 cell fills one row.
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })

        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as MDChoosePicBean
            when (view.id) {
                R.id.iv_choose_pic -> {
                    //最多一张
                    if (choosePicture.containsKey(position)) { //取消单张选择
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        adapter.notifyItemChanged(position)
                    } else {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        choosePicture.put(position, true)
                        // The bean's url is asserted non-null here, so a tapped item without a url
                        // would throw.
                        chooseOnePicUrlList.add(item.url!!)

                        choosePicAdapter!!.setChooseOnePicture(position, true)
                        // The whole grid is redrawn so the previously checked cell also loses its
                        // mark, not just the newly chosen one.
                        adapter.notifyDataSetChanged()
                    }
                }

                R.id.iv_choose_camera -> {
                    // The event is posted before the camera permission check, so it goes out even
                    // if the camera never opens.
                    if (isCameraToGallery) EventBus.getDefault().post("111")

                    checkAndRequestPermission2()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKEPICTURE && resultCode == RESULT_OK && data != null) {//拍照处理   更新图片
            val takePicUrl = data.getStringExtra("imageUri")
            if (takePicUrl != null) {
                // For two listed manufacturers on API 29 and above, the media store insert is
                // skipped. Elsewhere the path is inserted as a JPEG row, and any exception from
                // the insert is ignored.
                if (!(android.os.Build.MANUFACTURER.uppercase(Locale.getDefault())
                        .equals("OPPO") && Build.VERSION.SDK_INT >= 29)
                    && !(android.os.Build.MANUFACTURER.uppercase(Locale.getDefault())
                        .equals("XIAOMI") && Build.VERSION.SDK_INT >= 29)
                ) {
                    try {
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, takePicUrl)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } catch (e: Exception) {

                    }
                }

                // 最后通知图库更新
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$takePicUrl")
                    )
                )

                // The reload waits one second after the scan broadcast so the new file can be
                // listed first. It goes through the permission check, which calls
                // getSystemPhotoList on grant.
                Handler().postDelayed(Runnable { checkAndRequestPermission() }, 1 * 1000.toLong())

                // Every earlier selection is dropped here, synchronously, before the reload runs,
                // so only the new photo ends up chosen.
                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()

                // Position 1 is the first photo after the header bean at position 0, and the
                // reload lists the newest photo first.
                choosePicture.put(1, true)

                // Type 7 stores the path in the two-photo list and labels the button as step one
                // of two. Every other type stores it as the single choice that tosure reads.
                if (intentType == 7) {
                    chooseTwoPicUrlList.add(takePicUrl)
                    choosePicAdapter!!.setChooseTwoPicture(1, true)
                    findViewById<TextView>(R.id.tv_sure).text = "下一步1/2"
                } else {
                    chooseOnePicUrlList.add(takePicUrl)
                    choosePicAdapter!!.setChooseOnePicture(1, true)
                    findViewById<TextView>(R.id.tv_sure).text = "下一步"
                }
                // Only position 1 is refreshed now; the full refresh comes from the delayed
                // reload.
                choosePicAdapter?.notifyItemChanged(1) //更新拍照的位置图片
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_choose_picture_activity_wm
    }
}
