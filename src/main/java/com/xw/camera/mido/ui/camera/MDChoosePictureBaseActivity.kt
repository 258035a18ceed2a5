/*
 * Shows the device's images from MediaStore in a three-column grid, lets the user tick between 2
 * and 6 of them, and opens the puzzle screen with the ticked paths. Storage permissions are
 * requested one at a time when the screen is set up and again on every restart, and each grant
 * rebuilds dataList from the media store. Two lists are kept in step: dataList holds the grid rows
 * with their checked flags, and choosePicUrlList holds the ticked paths in the order they were
 * ticked. The grid click handler and the strip's delete callback both update these lists. A
 * RESULT_OK from the puzzle screen also closes this picker.
 */
package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wx.camera.mido.R
import com.xw.camera.mido.adapter.MDCheckedPicAdapter
import com.xw.camera.mido.adapter.MDChoosePicAdapter2
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.model.MDChoosePicBean
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

class MDChoosePictureBaseActivity : MDBaseActivity() {
    /**
     * Grid adapter. It stays null until initD builds it over dataList, which is why the permission
     * callback uses ?. to reach it.
     */
    var jigsawChoosePicAdapter: MDChoosePicAdapter2? = null
    private var wmPermissionsDialog: MDPermissionsTipDialog? = null
    /**
     * Horizontal strip showing choosePicUrlList. Its delete positions index into that list.
     */
    var jigsawCheckedPicAdapter = MDCheckedPicAdapter()

    /**
     * Request code for the puzzle screen. onActivityResult checks for it.
     */
    val PUZZLEPICTURE = 2

    /**
     * Taken from the "type" extra (default 1) and passed to the grid adapter in initD.
     */
    var intentType = 1
    var again: String? = null
    var isCameraToGallery = false
    private val dataList: MutableList<MDChoosePicBean> = ArrayList()
    /**
     * Ticked paths in tick order. A path is added only when its row turns checked and removed when
     * it turns unchecked, so no path appears twice.
     */
    val choosePicUrlList: ArrayList<String> = ArrayList()

    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits once per permission, so this branch runs once per entry of ss. When
        // both permissions are granted, the photo list is rebuilt twice with the same content.
        RxPermissions(this).requestEach(*ss)
            .subscribe { permission ->
                if (permission.granted) {
                    getSystemPhotoList(this@MDChoosePictureBaseActivity)
                    // If the grid adapter does not exist yet, nothing is refreshed here. The
                    // adapter is later created over this same dataList.
                    jigsawChoosePicAdapter?.setList(dataList)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog(1)
                } else {
                    showPermissionDialog(2)
                }
            }
    }

    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        // dataList is cleared before the query. If the cursor is null or empty, the grid is left
        // with no rows, and the caller ignores the null return.
        dataList.clear()
        val result: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor== null || cursor.count <= 0) {
            cursor?.close()
            return null
        }
        while (cursor.moveToNext()) {
            val imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The extension is the text after the last dot. For example, "/d/a.JPG" gives "JPG",
            // which lowercases to "jpg". A path with no dot yields the whole path, which matches
            // no listed type.
            val imageType = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length)
            when(imageType.lowercase(Locale.getDefault())){
                "jpg","png","bmp","jpeg" ->{
                    val file = File(imageUrl)
                    // Media store rows whose file no longer exists on disk are skipped.
                    if (file.exists()) {
                        result.add(imageUrl)
                    }
                }
            }
        }
        cursor.close()
        // Pictures still in choosePicUrlList, for example after returning from the puzzle screen
        // without a result, stay checked.
        result.toList().forEach {
            dataList.add(MDChoosePicBean(it, 1).apply { isChecked = it in choosePicUrlList })
        }
        return result
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_choose_picture
    }

    override fun initV(bundle: Bundle?) {
        val choosePictureRl: RelativeLayout = findViewById(R.id.choose_picture_rl)
        MDStatusBarUtil.setPaddingSmart(this, choosePictureRl)
        MDStatusBarUtil.darkMode(this)

        // The launch extras are read here. Missing values fall back to 1, null and false.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery",false)

        // The grid has three columns. The span lookup in initD lets rows of view type 2 fill a
        // whole line.
        val linearLayoutManager: LinearLayoutManager = GridLayoutManager(this, 3)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = linearLayoutManager
        // With no item animator, notifyItemChanged and notifyDataSetChanged redraw rows without
        // change animations.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null

        val checkedManager = LinearLayoutManager(this)
        checkedManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = checkedManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = jigsawCheckedPicAdapter

        checkAndRequestPermission()

        val close: ImageView = findViewById(R.id.choose_picture_close)
        MDRxUtils.doubleClick(close, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        val startPuzzle: TextView = findViewById(R.id.choose_picture_start_puzzle)
        MDRxUtils.doubleClick(startPuzzle, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // The puzzle screen opens only when between 2 and 6 pictures are ticked. Other
                // counts show a toast and return.
                if (choosePicUrlList.size < 2) {
                    MDToastUtils.showShort("请选择至少2张图片")
                    return
                } else if (choosePicUrlList.size > 6) {
                    MDToastUtils.showShort("图片不能超过6张")
                    return
                }
                showProgressDialog(R.string.pic_loading)
                // The launch waits 1200 ms with the progress dialog shown before opening the
                // puzzle screen with the selected URLs; closing the picker first cancels it.
                lifecycleScope.launch {
                    delay(1200)
                    dismissProgressDialog()

                    val intent = Intent(this@MDChoosePictureBaseActivity, MDPuzzleBaseActivity::class.java)
                    intent.putStringArrayListExtra("imageUriList", choosePicUrlList)
                    // A RESULT_OK returned for this request makes onActivityResult close the
                    // picker.
                    startActivityForResult(intent, PUZZLEPICTURE)
                }
            }
        })

        jigsawCheckedPicAdapter.setOnDeleteButtonListener(object :
            MDCheckedPicAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {
                // Strip positions index choosePicUrlList, so the grid row is found by matching its
                // path. That row must be present in dataList for the !! to succeed.
                val chooseMaterialBean = dataList.firstOrNull { it.url == choosePicUrlList[position] }!!
                chooseMaterialBean.isChecked = false
                jigsawChoosePicAdapter!!.notifyDataSetChanged()

                // The path is removed only after it was read at this position to find the grid
                // row.
                choosePicUrlList.removeAt(position)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text = choosePicUrlList.size.toString()
            }
        })
    }

    override fun initD() {
        jigsawChoosePicAdapter = MDChoosePicAdapter2(dataList, intentType)
        // View type 2 spans all 3 columns, and every other type takes one cell.
        jigsawChoosePicAdapter!!.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            if (viewType == 2) {
                return@setGridSpanSizeLookup 3
            } else {
                return@setGridSpanSizeLookup 1
            }
        }

        jigsawChoosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val chooseMaterialBean = adapter.data[position] as MDChoosePicBean
            // Every child click first decodes the full file. Unreadable images, and images taller
            // than 3000 pixels (for example 3001), are rejected with a toast before any toggle,
            // including an untick.
            val bitmap = BitmapFactory.decodeFile(chooseMaterialBean.url)
            if (bitmap == null){
                MDToastUtils.showShort("该图片显示错误，请选择其他图片")
                return@setOnItemChildClickListener
            }
            if (bitmap.height > 3000){
                MDToastUtils.showShort("该图片过大，请选择其他图片")
                return@setOnItemChildClickListener
            }
            // Only a click on the picture view toggles the row. Clicks on other child views stop
            // after the decode checks.
            if (view.id == R.id.item_choose_picture_pic) {
                chooseMaterialBean.isChecked = !chooseMaterialBean.isChecked
                if (chooseMaterialBean.isChecked) {
                    choosePicUrlList.add(chooseMaterialBean.url!!)
                } else {
                    choosePicUrlList.remove(chooseMaterialBean.url)
                }
                jigsawChoosePicAdapter!!.notifyItemChanged(position)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                // The strip scrolls to its last entry, which is the most recently ticked path.
                if (choosePicUrlList.size > 0) {
                    findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(choosePicUrlList.size - 1)
                }

                findViewById<TextView>(R.id.choose_picture_selected_quantity).text = choosePicUrlList.size.toString()
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = jigsawChoosePicAdapter
    }

    private fun showPermissionDialog(from: Int) {
        // A single dialog instance is reused. Its listener is replaced on each call so that sure()
        // uses the current value of from.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = MDPermissionsTipDialog(this, 2)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            MDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // A from value of 1 (rationale allowed) asks for permission again. Any other
                // value, which is 2 when the user chose not to be asked again, opens the app
                // settings.
                if (from == 1) {
                    checkAndRequestPermission()
                } else {
                    MDPermissionUtil.GoToSetting(this@MDChoosePictureBaseActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishing here also closes the picker once the puzzle screen returns a success result.
        if (resultCode == RESULT_OK && requestCode == PUZZLEPICTURE) {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Re-checking on restart rebuilds dataList, which picks up permissions granted in settings
        // and newly added photos. Ticks survive because choosePicUrlList is kept across the
        // rebuild.
        checkAndRequestPermission()
    }
}
