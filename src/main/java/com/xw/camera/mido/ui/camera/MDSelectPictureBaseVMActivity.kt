/*
 * Shows the device's stored images in a four-column grid, lets the user pick one, and hands its
 * path to a crop, edit or other screen chosen by the "type" extra. initV reads the extras,
 * attaches the adapter to the shared dataList and then requests storage permissions. Each granted
 * permission calls getSystemPhotoList, which refills dataList from MediaStore and refreshes the
 * grid. The selection is kept in three places that are cleared and set together: choosePicture,
 * the adapter's own choose flags and chooseOnePicUrlList. A camera tile opens
 * MDTakeCamBaseActivity for a result, and onActivityResult registers the new photo, clears the
 * selection and reloads the grid a second later.
 */
package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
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
import androidx.recyclerview.widget.RecyclerView

import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.adapter.MDChoosePicAdapter
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.model.MDChoosePicBean
import com.xw.camera.mido.ui.base.MDBaseVMActivity
import com.xw.camera.mido.ui.crop.MDCropBaseActivity
import com.xw.camera.mido.ui.edit.MDPhotoEditBaseActivity
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import com.xw.camera.mido.viewmodel.HsAiViewModel

import java.io.File

import org.greenrobot.eventbus.EventBus

import com.tbruyelle.rxpermissions2.RxPermissions

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MDSelectPictureBaseVMActivity : MDBaseVMActivity<HsAiViewModel>() {

    /**
     * Request code given to startActivityForResult for the camera tile and matched in
     * onActivityResult.
     */
    val TAKEPICTURE: Int = 1
    /**
     * From the "isCameraToGallery" extra; when true, the string "111" is posted on EventBus both
     * when the camera tile is tapped and after forwarding in tosure's default branch.
     */
    var isCameraToGallery: Boolean = false
    /**
     * From the "type" extra. 1 adds a leading camera tile, 11 to 16 pick a crop or edit screen in
     * tosure, and any other value is forwarded unchanged to MDPictureHcBaseActivity.
     */
    var intentType = 1
    /**
     * The same list object is passed to the adapter in initV, so clearing or adding here and then
     * notifying changes what the grid shows.
     */
    private val dataList: MutableList<MDChoosePicBean> = mutableListOf()
    val chooseTwoPicUrlList: MutableList<String> = mutableListOf()
    val chooseOnePicUrlList: MutableList<String> = mutableListOf() // 最多一张照片
    /**
     * Maps adapter positions to a selected flag. Every tap clears it first, so it holds at most
     * one entry, and its size decides the setSureBg argument.
     */
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()
    var choosePicAdapter: MDChoosePicAdapter? = null
    private var wmPermissionsDialog: MDPermissionsTipDialog? = null
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    var again:String? = null

    override fun setLayoutId(): Int {
        return R.layout.qt_choose_picture_activity_wm
    }

    override fun startObserve() {

    }

    override fun initVM(): HsAiViewModel {
        return getViewModel()
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {

        // requestEach emits one result per permission, so this when block runs once for each of
        // the two. If both are granted, the list loads twice, but each load clears dataList first,
        // so nothing is duplicated.
        RxPermissions(this).requestEach(*ss).subscribe { permission ->
            when {
                permission.granted -> {
                    //具备权限
                    getSystemPhotoList(this@MDSelectPictureBaseVMActivity)
                }
                // A denial that may still be asked again gets dialog action 1, which re-requests.
                // The final else covers a permanent denial, where action 2 opens the app settings
                // instead.
                permission.shouldShowRequestPermissionRationale -> {
                    //拒绝权限,可再次询问
                    showPermissionDialog(1)

                }
                else -> {
                    showPermissionDialog(2)
                }
            }
        }

    }

    /**
     * The dialog is built once and reused, but its listener is replaced on every call, so sure()
     * acts on the latest action.
     */
    private fun showPermissionDialog(action: Int) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = MDPermissionsTipDialog(this,2)

        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object : MDPermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                if (action == 1) {
                    checkAndRequestPermission()
                } else {
                    MDPermissionUtil.GoToSetting(this@MDSelectPictureBaseVMActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }


    override fun initD() {
        findViewById<ImageView>(id.iv_close).setOnClickListener {
            finish()
        }

        val tvSure  = findViewById<TextView>(id.tv_sure)
        MDRxUtils.doubleClick(tvSure, object : MDRxUtils.OnEvent{
            override fun onEventClick() {
                tosure()
            }
        })
    }

    private fun tosure() {

            // With nothing chosen, a toast is shown and the screen stays open.
            if (chooseOnePicUrlList.size > 0) {
                // 有选中一张照片
                when (intentType) {
                    // 11 and 12 open the crop screen with crop_type 1 and 9, and 13 to 16 open the
                    // edit screen with edit_type 1 to 4. Every branch passes the chosen path as
                    // "imageUri" and finishes this screen.
                    11 -> {

                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDCropBaseActivity::class.java)
                        intent.apply {
                            putExtra("crop_type",1)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()
                    }
                    12 -> {
                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDCropBaseActivity::class.java)
                        intent.apply {
                            putExtra("crop_type",9)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()
                    }
                    13 -> {
                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDPhotoEditBaseActivity::class.java)
                        intent.apply {
                            putExtra("edit_type",1)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()
                    }
                    14 -> {
                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDPhotoEditBaseActivity::class.java)
                        intent.apply {
                            putExtra("edit_type",2)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()
                    }
                    15 -> {
                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDPhotoEditBaseActivity::class.java)
                        intent.apply {
                            putExtra("edit_type",3)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()
                    }
                    16 -> {
                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDPhotoEditBaseActivity::class.java)
                        intent.apply {
                            putExtra("edit_type",4)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()
                    }
                    else -> {
                        val intent = Intent(this@MDSelectPictureBaseVMActivity, MDPictureHcBaseActivity::class.java)
                        intent.apply {
                            putExtra("type", intentType)
                            putExtra("imageUri", chooseOnePicUrlList?.get(0))
                        }
                        startActivity(intent)
                        finish()

                        // finish() only schedules destruction, so this post still runs after it.
                        if (isCameraToGallery) {
                            EventBus.getDefault().post("111")
                        }
                    }

                }

            } else {
                MDToastUtils.showLong("未选择照片")
            }
    }


    override fun initV(savedInstanceState: Bundle?) {

        MDStatusBarUtil.setPaddingSmart(this,findViewById<LinearLayout>(id.rl))
        MDStatusBarUtil.darkMode(this)

        // Defaults to 1 when absent, which also gives the grid its camera tile.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery",false)

        var layoutmanager = GridLayoutManager(this, 4).apply {
            orientation = GridLayoutManager.VERTICAL
        }

        findViewById<RecyclerView>(id.rv).layoutManager = layoutmanager
        // With no item animator, notifyItemChanged and notifyDataSetChanged redraw tiles without
        // change animations.
        findViewById<RecyclerView>(id.rv).itemAnimator = null
        choosePicAdapter = MDChoosePicAdapter(this,dataList,intentType)
        findViewById<RecyclerView>(id.rv).adapter = choosePicAdapter

        // Called after the adapter is set, so choosePicAdapter is non-null when getSystemPhotoList
        // notifies it.
        checkAndRequestPermission()

        // Out of the 4 columns, viewType 1 takes one and viewType 2 takes three; any other type
        // falls back to 1.
        choosePicAdapter!!.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            var spanSize = 1
            when (viewType) {
                1 -> spanSize = 1
                2 -> spanSize = 3
            }
            spanSize
        }

        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val picBean = adapter.data[position] as MDChoosePicBean
            when (view.id) {
                R.id.iv_choose_camera -> {

                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                    val intent = Intent(this@MDSelectPictureBaseVMActivity, MDTakeCamBaseActivity::class.java).apply {
                        putExtra("isTake", true)
                    }
                    // The taken photo comes back through onActivityResult under TAKEPICTURE.
                    startActivityForResult(intent, TAKEPICTURE)
                }
                R.id.iv_choose_pic -> {

                    // The selection is single choice. Tapping the selected tile empties it, and
                    // tapping another tile replaces it. For example, with position 5 selected, a
                    // tap on 8 leaves choosePicture as {8=true} and the list holding only 8's
                    // path.
                    if (choosePicture.containsKey(position)) {
                        //说明当前已经选择过了，要取消选择，不管是什么类型的都能取消
                        choosePicture!!.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        // 点击完之后重新刷新界面
                        adapter.notifyItemChanged(position)
                    } else {
                        //说明当前没有被选择过的
                        choosePicture!!.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                            choosePicture[position] = true
                            // Image tiles must carry a non-null url, or this throws.
                            chooseOnePicUrlList.add(picBean.url!!)
                        choosePicAdapter!!.setChooseOnePicture(position,true)
                        // This is a full refresh because the tile that was selected before may sit
                        // at any position and must be redrawn too.
                        adapter.notifyDataSetChanged()
                    }




                    if (choosePicture.size == 0) {
                        setSureBg(false)
                    } else {
                        setSureBg(true)
                    }

                }
            }
        }



    }


    fun setSureBg(boolean: Boolean) {
    }

    /**
     * Queries every external image row and keeps the DATA paths whose extension is jpg, png, jpeg
     * or bmp (any case) and whose file exists. These are appended, sorted, after the optional
     * camera tile (MDChoosePicBean(4)). Returns the kept paths, or null when the cursor is null or
     * empty.
     */
    fun getSystemPhotoList(context: Context): MutableList<String>? {

        dataList?.clear()
        if (intentType == 1) {
            dataList?.add(MDChoosePicBean(4))
        }

        val resultList: MutableList<String> = ArrayList()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver

        val cursor: Cursor? = contentResolver.query(imageUri, null, null, null, null)
        // A null cursor and an empty one are treated alike: the list is left cleared (holding only
        // the camera tile when intentType is 1), the adapter refreshed and null returned.
        if (cursor != null && cursor.count > 0) {
            while (cursor!!.moveToNext()) {
                // 获取图片的路径
                val path = cursor!!.getString(cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // The text after the last dot, e.g. "/x/a.JPG" gives "JPG", which lowercases to
                // "jpg". A path with no dot gives lastIndexOf -1, so the whole path is taken and
                // no case matches.
                val suffix = path.substring(path.lastIndexOf(".") + 1, path.length)
                when (suffix.lowercase()) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        // Drops rows whose file no longer exists on disk.
                        if (File(path).exists()) {
                            resultList.add(path)
                        }
                    }
                }
            }
            // Sorted by the full path string, not by date, so "/DCIM/z.jpg" comes before
            // "/Pictures/a.jpg".
            for (path in resultList.sorted()) {
                val picBean = MDChoosePicBean(path, 1)
                dataList.add(picBean)
            }
            choosePicAdapter?.notifyDataSetChanged()
            cursor.close()

            return resultList
        } else { // 未查询到数据
            cursor?.close()
            choosePicAdapter?.notifyDataSetChanged()
            return null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK) {

            data?.let {
                val picPath = data.getStringExtra("imageUri")
                // 保存到相册，小米、oppo在Android 10及以上不做处理
                if (picPath != null) {
                    // && binds tighter than ||, so this reads as (OPPO and Android 10+) or (Xiaomi
                    // and Android 10+).
                    if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                        Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    } else {
                        var contentValues =  ContentValues().apply {
                            put(MediaStore.Images.ImageColumns.DATA,picPath)
                            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        }
                        // The media store may refuse the row (from Android 10 a set DATA
                        // column is refused); the photo is then only announced to the scanner.
                        try {
                            var uri  = contentResolver!!.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    // The scanner broadcast is sent for every non-null path, whether or not the
                    // insert ran.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picPath)))

                    // The reload goes through checkAndRequestPermission, so the grid is queried
                    // again only on a granted result. It runs one second later on the current
                    // thread's looper.
                    Handler().postDelayed({
                        checkAndRequestPermission()
                    }, 1000)

                    // The new photo can shift positions in the sorted grid, so the stored
                    // position-based selection is dropped along with the path lists.
                    choosePicture!!.clear()
                    choosePicAdapter!!.deleteAllChoosePicture()
                    chooseTwoPicUrlList.clear()
                    chooseOnePicUrlList.clear()
                }

            }

        }
    }


}
