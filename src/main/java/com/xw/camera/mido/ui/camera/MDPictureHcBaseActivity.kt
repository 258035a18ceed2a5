/*
 * Shows a picked image under a processing animation, then compresses it, Base64-encodes it and
 * posts it with the stored access token to one of several remote image endpoints. The `type` extra
 * picks both the endpoint and, later, the result screen. Every request method follows one pattern:
 * call on an IO coroutine, decode the returned Base64 image, save it as a bitmap into `savePath`,
 * then hide the animation on the main thread. `savePath` stays null until a request succeeds, and
 * a double-click only leaves for the result screen once it is set. `initD` reads `type` and
 * `iamgeUris`, which `initV` sets from the intent, so it needs `initV` to have run first.
 */
package com.xw.camera.mido.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.xw.camera.mido.model.MDComicBean
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.OTHER_URL
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDBase64Util
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import java.io.File
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.qt_activity_picture_composition_wm.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import imagecompress.engine.core.Commpressor
import imagecompress.engine.core.FileCallback
import com.bumptech.glide.Glide

class MDPictureHcBaseActivity : MDBaseActivity() {
    /**
     * Holds the job from the most recent request method; each call overwrites it, so `onDestroy`
     * cancels only the last one launched.
     */
    var lanuch: Job? = null
    /**
     * Chooses the request in `initD` and the destination in `toPictureComposition`; 1 when the
     * intent has no `type` extra.
     */
    var type = 1
    /**
     * Null until a request's result has been saved; while null, `toPictureComposition` ignores
     * clicks.
     */
    var savePath: String? = null
    /**
     * Path of the source image: `initD` compresses it, and for type 3 it is passed on as
     * `firstImage`.
     */
    var iamgeUris: String ?= null
    var mImageUri: String? = null


    var configs: MDComicBean? = null // 后端传过来的对象
    private val mHandler = Handler()

    /**
     * Loads the source image into `iv_picture` and starts the processing animation, which keeps
     * playing until `updateUi` pauses and hides it.
     */
    private fun toCreateComicImage (mImageUri :String) {
        this.mImageUri = mImageUri
        Glide.with(this).load(mImageUri).into(iv_picture)
        iv_composition.setAnimation("xjsm.json")
        iv_composition.playAnimation()
    }

    /**
     * Compresses the source file, reads the compressed bytes and Base64-encodes them, then builds
     * the request map for the current type. For example, type 2 sends `image`, `option` =
     * `cartoon` and `access_token` to `getStyleTranse`.
     */
    override fun initD() {

        // 先压缩原始图片，再转成Base64上传
        val compressor = Commpressor.with(this,
                MDFileUtils.getFileByPath(iamgeUris))
        compressor.setRetryCount(4)
        compressor.execute(object : FileCallback {
                override fun onSuccess(file: File?) {
                    // `file` may be null, in which case a null path is passed to the byte reader.
                    val imageToBytes =
                        MDFileUtils.readFileByBytes(file?.absolutePath)//本地图片byte数组
                    val base64Code = MDBase64Util.encode(imageToBytes)//本地图片Base64编码
                    // Only types 1 to 3 send a request; with any other type no call is made and
                    // the animation keeps playing.
                    when (type) {
                        1 -> {
                            val hashMap = mutableMapOf<String, Any>().apply {
                                put("image",base64Code!!)
                                put("access_token", MDMmkvUtil.getString("access_token"))
                            }
                            getSelfieAnime(hashMap)//人像动漫化
                        }
                        2 -> {
                            val hashMap = mutableMapOf<String, Any>().apply {
                                put("image",base64Code!!)
                                // Only the type 2 request carries the extra `option` key.
                                put("option","cartoon")
                                put("access_token", MDMmkvUtil.getString("access_token"))
                            }
                            getStyleTranse(hashMap)//图像风格转换 （卡通画）
                        }
                        3 -> {
                            val hashMap = mutableMapOf<String, Any>().apply {
                                put("image",base64Code!!)
                                put("access_token", MDMmkvUtil.getString("access_token"))
                            }

                            getDehaze(hashMap)//去雾
                        }
                    }
                }

                override fun onStart() {

                }

                // On a compression failure the progress dialog is dismissed and the failure shown.
                // No request is made and the activity stays open.
                override fun onError(e: Throwable?) {
                    dismissProgressDialog()
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                }
            })


    }

    /**
     * Applies status bar padding, reads `type` and the image path from the intent, shows the
     * image, and wires the unlock and close buttons.
     */
    override fun initV(bundle: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, ll_bg)
        type = intent.getIntExtra("type", 1)//默认是1
        iamgeUris = intent?.getStringExtra("imageUri")
        // The image and animation are shown only when the `imageUri` extra is present.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }
        // Clicks go through `MDRxUtils.doubleClick` before they reach `toPictureComposition`.
        MDRxUtils.doubleClick(ly_view_unlock_video, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        iv_close.setOnClickListener {finish()}
    }

    /**
     * Opens the result screen for the saved image. Types 1 and 2 go to
     * `MDResultCameraBaseActivity` with `savePath`; type 3 goes to `MDImgEnhanceBaseActivity` with
     * both `savePath` and the original `iamgeUris`.
     */
    private fun toPictureComposition() {
        savePath?.let {
            when (type) {
                1,2 -> {
                    val intent = Intent(this, MDResultCameraBaseActivity::class.java)//结果页
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(this, MDImgEnhanceBaseActivity::class.java)//结果页
                    intent.putExtra("savePath", it)
                    intent.putExtra("firstImage",iamgeUris)
                    startActivity(intent)
                }
            }
            // Runs for any type once `savePath` is set, so a type other than 1 to 3 just closes
            // this screen.
            finish()
        }
    }

    /**
     * Stops the animation, cancels the latest request job and clears any pending `mHandler` work
     * when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        iv_composition.cancelAnimation()
        lanuch?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    //处理完成后更新界面
    fun updateUi() {
        // Reached from each request method through `withContext(Dispatchers.Main)`, so these view
        // changes run on the main thread.
        iv_composition.pauseAnimation()
        iv_composition.visibility = View.GONE//隐藏处理动画页面
        tv_composition_tip.visibility = View.GONE//隐藏提示词
        ly_title_top.visibility = View.VISIBLE//显示顶部标题栏
    }

    override fun setLayoutId(): Int {
        return com.wx.camera.mido.R.layout.qt_activity_picture_composition_wm
    }

    /**
     * Sends the map to the `getSelfieAnime` endpoint on an IO coroutine and keeps the response in
     * `configs`. If `log_id` is not 18, it decodes `configs.image` from Base64 into a bitmap,
     * saves it, stores the path in `savePath` and updates the UI. If `log_id` is 18, the screen
     * closes without saving.
     */
    fun getSelfieAnime(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getSelfieAnime(map)
                // If `log_id` equals 18, nothing is saved and the activity finishes with no
                // message.
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                // An `UnknownHostException` gets the network-check message; any other exception
                // gets the recognition-failure message. The activity finishes in both cases.
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }

    }

    /**
     * Same flow as `getSelfieAnime` but calls `getStyleTranse`; `initD` uses it for type 2 with
     * the extra `option` field.
     */
    fun getStyleTranse(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getStyleTranse(map)
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }
    }
    /**
     * Same flow as `getSelfieAnime` but calls `getDehaze`; `initD` uses it for type 3, whose
     * result goes to `MDImgEnhanceBaseActivity`.
     */
    fun getDehaze(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getDehaze(map)
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }
    }

    /**
     * Same flow as `getSelfieAnime` but calls `getContrastEnhance`; it too stores its job in
     * `lanuch` and its result in `configs` and `savePath`.
     */
    fun getContrastEnhance(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getContrastEnhance(map)
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }
    }

    /**
     * Same flow as `getSelfieAnime` but calls `getColourize`, with the same `log_id` check and the
     * same error handling.
     */
    fun getColourize(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getColourize(map)
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }
    }

    /**
     * Same flow as `getSelfieAnime` but calls `getTXWSFD` with the given map.
     */
    fun getTXWSFD(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getTXWSFD(map)
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }
    }

    /**
     * Same flow as `getSelfieAnime` but calls `getTXLSHF`; like the others, a later call replaces
     * `lanuch`, so `onDestroy` cancels only the newest job.
     */
    fun getTXLSHF(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.IO).launch {
            try {
                configs = RetrofitClientMD(OTHER_URL).service.getTXLSHF(map)
                if (configs!!.log_id != 18L) {
                    //图片合成功能
                    savePath = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDBase64Util.decode(configs!!.image)), this@MDPictureHcBaseActivity)
                    withContext(Dispatchers.Main) { updateUi() }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    MDToastUtils.showShort("请检查网络")
                    finish()
                } else {
                    MDToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
        }
    }
}
