/*
 * Edits one image, passed as the "imageUri" extra, in one of four modes chosen by the "edit_type"
 * extra: text, sticker, paint or watermark. initV shows only the editing view and bottom panel for
 * that mode, posts the image string to that view, and wires its picker list to the view. The tap
 * handlers then drive the view directly. save takes the visible view's cropBitmap, writes it to a
 * file, asks the media scanner to index it and closes the screen. The watermark dialog instead
 * replaces crop_view's image with a watermarked copy saved to a file.
 */
package com.xw.camera.mido.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xw.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import com.xw.camera.mido.app.drawWatermark
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

/**
 * Four parallel views share this one screen: crop_view (modes 1 and 4), sticker_view (mode 2) and
 * draw_paint_view (mode 3). edit_type decides which one is visible and which one save reads.
 */
class MDPhotoEditBaseActivity : MDBaseActivity() {
    // 1 文字 2 ｜ 贴纸 3 ｜ 涂鸦 4 ｜ 水印
    private var edit_type = 1

    /**
     * Set once in initV from the intent and handed to the mode's view as a string. addMarket later
     * loads crop_view from a file path but never changes this field.
     */
    private var iamgeUris = ""
    override fun setLayoutId(): Int {
        return com.wx.camera.mido.R.layout.qt_activity_photo_edit
    }

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        MDStatusBarUtil.darkMode(this)
        // Defaults to 1 (text) when the extra is absent. Any value outside 1 to 4 sets up no mode
        // panel, and save then matches no branch and does nothing.
        edit_type = intent.getIntExtra("edit_type", 1)
        // The "imageUri" extra is required: if it is absent, !! throws a NullPointerException
        // here, before any view is set up.
        iamgeUris = intent.getStringExtra("imageUri")!!
        // 保存
        MDRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_sure), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // The confirm button only acts in text and watermark modes, where crop_view holds
                // the text. An empty input is ignored, so it never replaces text already set.
                if (edit_type == 1 || edit_type == 4) {
                    val editXT = findViewById<EditText>(R.id.et_text_content).getText().toString()
                    if (!editXT.isNullOrEmpty()) {
                        findViewById<MDEditView>(R.id.crop_view).setText(editXT)
                    }
                }
            }
        })

        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_clear), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // Clearing also depends on the input box: crop_view.clearAll runs only while the
                // box holds text, so with an empty box the tap does nothing.
                if (edit_type == 1 || edit_type == 4) {
                    val editXT = findViewById<EditText>(R.id.et_text_content).getText().toString()
                    if (!editXT.isNullOrEmpty()) {
                        findViewById<MDEditView>(R.id.crop_view).clearAll()
                    }
                }
            }
        })

        // Back closes the screen without saving, so any edits made so far are lost.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        MDRxUtils.doubleClick(findViewById<TextView>(R.id.tv_wate_matermark),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // The watermark button is wired in every mode, and its confirm path always
                    // works on crop_view, whatever edit_type is.
                    val alterDialog =
                        MDEditContentDialog(this@MDPhotoEditBaseActivity, "添加水印")
                    alterDialog!!.setConfirmListen(object : MDEditContentDialog.OnClickListen {
                        override fun onClickConfrim(content: String) {
                            // The bitmap read here goes to addMarket, which recycles it once a
                            // watermark has been drawn, so it must not be drawn again afterwards.
                            val renderImage =
                                findViewById<MDEditView>(R.id.crop_view)!!.cropBitmap
                            addMarket(renderImage, content)
                        }
                    })
                    alterDialog.show()
                }
            })

        // 显示不同编辑模块
        if (edit_type == 1) {
            // Text mode: crop_view and the first bottom panel are shown, and the sticker and paint
            // views and panels are hidden. rl_bottom_mark is left as the layout defines it.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).setVisibility(View.VISIBLE)
            findViewById<MDEditView>(R.id.crop_view).setVisibility(View.VISIBLE)
            findViewById<MDStickerView>(R.id.sticker_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_2).setVisibility(View.GONE)
            findViewById<MDDrawPaintView>(R.id.draw_paint_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_3).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_title).setText("文字")

            // Deferred with post so both calls run after initV has returned, on the UI thread. The
            // edit type is always set before the image within the same runnable.
            findViewById<MDEditView>(R.id.crop_view).post {
                findViewById<MDEditView>(R.id.crop_view).setEditType(edit_type)
                findViewById<MDEditView>(R.id.crop_view).setImgUris(iamgeUris)
            }
            //颜色数据
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            // A horizontal strip of color swatches backed by colorDatas.
            findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(linearLayoutManager)
            var textColorSelectAdapter = MDTextColorSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view).setAdapter(textColorSelectAdapter)
            textColorSelectAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val textColorBean = adapter.data
                        .get(position) as (MDTextColorBean)
                    // Keeps exactly one selected swatch. A tap on the swatch already selected does
                    // nothing. Otherwise all flags are cleared, the tapped one is set, and its
                    // color string goes to crop_view. For example, with #ffffff (index 0) selected
                    // by default, tapping index 3 clears index 0, marks index 3 and sends
                    // "#71C297".
                    val select = textColorBean.isSelect
                    if (!select!!) {
                        for (obj in adapter.data) {
                            (obj as MDTextColorBean).isSelect = false
                        }
                        textColorBean.isSelect = true
                        findViewById<MDEditView>(R.id.crop_view)!!
                            .setTextColor(textColorBean.colorStr)
                        // The whole list is refreshed because two rows change: the old selection
                        // and the new one.
                        adapter.notifyDataSetChanged()
                    }
                }
            })
            // Data is installed after the click listener, so the list never shows without its
            // handler.
            textColorSelectAdapter!!.setNewInstance(colorDatas)
        } else if (edit_type == 2) {
            // Sticker mode: only sticker_view and the second panel are visible.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).setVisibility(View.GONE)
            findViewById<MDEditView>(R.id.crop_view).setVisibility(View.GONE)
            findViewById<MDStickerView>(R.id.sticker_view).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.rl_bottom_2).setVisibility(View.VISIBLE)
            findViewById<MDDrawPaintView>(R.id.draw_paint_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_3).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_title).setText("贴纸")

            findViewById<MDStickerView>(R.id.sticker_view).post {
                findViewById<MDStickerView>(R.id.sticker_view).setImgUris(iamgeUris)
            }

            //贴纸数据
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            findViewById<RecyclerView>(R.id.recycler_view2).setLayoutManager(linearLayoutManager)
            var stickerSelectAdapter = MDStickerSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view2).setAdapter(stickerSelectAdapter)
            stickerSelectAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Each item is a drawable resource id taken from stickerDatas. For sticker_7
                    // to sticker_10, a true flag is stored in MMKV under the matching key before
                    // the sticker is added; the other stickers store nothing.
                    val stickerBean = adapter.data.get(position) as Int
                    if (stickerBean == com.wx.camera.mido.R.mipmap.sticker_7) {
                        MDMmkvUtil.getBoolean("sticker_7")
                        MDMmkvUtil.set("sticker_7", true)
                    } else if (stickerBean == com.wx.camera.mido.R.mipmap.sticker_8) {
                        MDMmkvUtil.getBoolean("sticker_8")
                        MDMmkvUtil.set("sticker_8", true)
                    } else if (stickerBean == com.wx.camera.mido.R.mipmap.sticker_9) {
                        MDMmkvUtil.getBoolean("sticker_9")
                        MDMmkvUtil.set("sticker_9", true)
                    } else if (stickerBean == com.wx.camera.mido.R.mipmap.sticker_10) {
                        MDMmkvUtil.getBoolean("sticker_10")
                        MDMmkvUtil.set("sticker_10", true)
                    }
                    // Every tap tries to add the sticker, including repeats of the same one. The
                    // view decides whether it accepts it.
                    addSticker(stickerBean)
                }
            })
            stickerSelectAdapter!!.setNewInstance(stickerDatas)
        } else if (edit_type == 3) {
            // Paint mode: only draw_paint_view and the third panel are visible.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).setVisibility(View.GONE)
            findViewById<MDEditView>(R.id.crop_view).setVisibility(View.GONE)
            findViewById<MDStickerView>(R.id.sticker_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_2).setVisibility(View.GONE)
            findViewById<MDDrawPaintView>(R.id.draw_paint_view).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.rl_bottom_3).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_title).setText("画笔")

            findViewById<MDDrawPaintView>(R.id.draw_paint_view).post {
                findViewById<MDDrawPaintView>(R.id.draw_paint_view).setImgUris(iamgeUris)
            }
            val seekBar = findViewById<SeekBar>(R.id.seekbar)
            // Every progress change, whether from the user or not, is passed straight through as
            // the stroke width, so the seek bar's range in the layout is the range of widths.
            seekBar.onSeekBarChangeListener {
                onProgressChanged { seekBar, progress, fromUser ->
                    findViewById<MDDrawPaintView>(R.id.draw_paint_view)!!.setStrokeWidth(
                        progress
                    )
                }
            }

            findViewById<TextView>(R.id.tv_eraser)!!.setOnClickListener {
                // The button's own label is the only eraser state. "擦除" enters eraser mode and
                // switches the label, "退出擦除" leaves it and switches back, and any other label does
                // nothing.
                if (findViewById<TextView>(R.id.tv_eraser)!!.getText() == "擦除") {
                    findViewById<MDDrawPaintView>(R.id.draw_paint_view)!!.setEraser()
                    findViewById<TextView>(R.id.tv_eraser)!!.setText("退出擦除")
                } else if (findViewById<TextView>(R.id.tv_eraser)!!.getText() == "退出擦除") {
                    findViewById<MDDrawPaintView>(R.id.draw_paint_view).setUnEraser()
                    findViewById<TextView>(R.id.tv_eraser)!!.setText("擦除")
                }
            }

            //颜色数据
            val linearLayoutManager: LinearLayoutManager = GridLayoutManager(this, 2)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            findViewById<RecyclerView>(R.id.recycler_view3).setLayoutManager(linearLayoutManager)
            var drawPaintSelectAdapter = MDDrawPaintSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view3).setAdapter(drawPaintSelectAdapter)
            drawPaintSelectAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val textColorBean =
                        adapter.data.get(position) as MDTextColorBean
                    val select = textColorBean.isSelect
                    if (!select!!) {
                        for (obj in adapter.data) {
                            (obj as MDTextColorBean).isSelect = false
                        }
                        textColorBean.isSelect = true
                        findViewById<MDDrawPaintView>(R.id.draw_paint_view)!!
                            .setTextColor(textColorBean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
            // Reuses the same colorDatas list as the text and watermark modes. Each activity
            // instance sets up only one mode, so only one adapter ever holds it.
            drawPaintSelectAdapter!!.setNewInstance(colorDatas)
        } else if (edit_type == 4) {
            // Watermark mode shows crop_view with the watermark panel in place of the first panel.
            // The color adapter below is still attached to recycler_view.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).setVisibility(View.GONE)
            findViewById<MDEditView>(R.id.crop_view).setVisibility(View.VISIBLE)
            findViewById<MDStickerView>(R.id.sticker_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_2).setVisibility(View.GONE)
            findViewById<MDDrawPaintView>(R.id.draw_paint_view).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_3).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_bottom_mark).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_title).setText("水印")

            // Same deferred setup as text mode, but with edit type 4 passed to crop_view.
            findViewById<MDEditView>(R.id.crop_view).post {
                findViewById<MDEditView>(R.id.crop_view).setEditType(edit_type)
                findViewById<MDEditView>(R.id.crop_view).setImgUris(iamgeUris)
            }

            //颜色数据
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(linearLayoutManager)
            var textColorSelectAdapter = MDTextColorSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view).setAdapter(textColorSelectAdapter)
            textColorSelectAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val textColorBean = adapter.data
                        .get(position) as (MDTextColorBean)
                    val select = textColorBean.isSelect
                    if (!select!!) {
                        for (obj in adapter.data) {
                            (obj as MDTextColorBean).isSelect = false
                        }
                        textColorBean.isSelect = true
                        findViewById<MDEditView>(R.id.crop_view)!!
                            .setTextColor(textColorBean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
            textColorSelectAdapter!!.setNewInstance(colorDatas)
        }
    }

    /**
     * Left empty; all setup happens in initV.
     */
    override fun initD() {}


    /**
     * 按当前编辑类型取出结果图并保存到相册
     */
    private fun save() {
        // Every branch follows the same steps. It reads the mode view's cropBitmap; if that is
        // null, it shows a failure toast and stays on screen. Otherwise it writes the album file,
        // recycles the bitmap and the view, shows a success toast and finishes.
        if (edit_type == 1) {
            val cropBitmap = findViewById<MDEditView>(R.id.crop_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                // Recycling must come after saveBitmapAlbum, because the file is written from this
                // bitmap.
                cropBitmap.recycle()
                findViewById<MDEditView>(R.id.crop_view).recycle()
                MDToastUtils.showLong("保存成功")
                finish()
            } else {
                MDToastUtils.showLong("保存失败了")
            }
        } else if (edit_type == 2) {
            val cropBitmap = findViewById<MDStickerView>(R.id.sticker_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                cropBitmap.recycle()
                findViewById<MDStickerView>(R.id.sticker_view).recycle()
                MDToastUtils.showLong("保存成功")
                finish()
            } else {
                MDToastUtils.showLong("保存失败了")
            }
        } else if (edit_type == 3) {
            val cropBitmap = findViewById<MDDrawPaintView>(R.id.draw_paint_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                cropBitmap.recycle()
                findViewById<MDDrawPaintView>(R.id.draw_paint_view).recycle()
                MDToastUtils.showLong("保存成功")
                finish()
            } else {
                MDToastUtils.showLong("保存失败了")
            }
        } else if (edit_type == 4) {
            val cropBitmap = findViewById<MDEditView>(R.id.crop_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                cropBitmap.recycle()
                findViewById<MDEditView>(R.id.crop_view).recycle()
                MDToastUtils.showLong("保存成功")
                finish()
            } else {
                MDToastUtils.showLong("保存失败了")
            }
        }
    }

    /**
     * 添加水印
     *
     * @param wateContent 水印内容
     * @return 生成水印图失败时返回 false
     */
    protected fun addMarket(bitmap: Bitmap, wateContent: String): Boolean {
        // If drawWatermark returns null, the method returns false and leaves the input bitmap
        // untouched, so the caller still owns it. On success, the input is recycled and the
        // watermarked image is saved to a file. crop_view is then reloaded from that path with the
        // current edit type.
        val wateImage =
            drawWatermark(this@MDPhotoEditBaseActivity, bitmap, wateContent)
        if (wateImage == null) {
            return false
        }
        bitmap.recycle()
        val path = MDFileUtils.saveBitmap(wateImage, this@MDPhotoEditBaseActivity)
        findViewById<MDEditView>(R.id.crop_view).post {
            findViewById<MDEditView>(R.id.crop_view).setEditType(edit_type)
            findViewById<MDEditView>(R.id.crop_view).setImgUris(path)
        }
        // The watermark bitmap can be recycled before the posted runnable runs, because crop_view
        // reloads from the saved file path and not from this bitmap.
        wateImage.recycle()
        return true
    }

    /**
     * Shared color list. Only the first entry (#ffffff) starts selected, so every color adapter
     * opens with exactly one swatch marked, and the click handlers keep it that way.
     */
    var colorDatas: MutableList<MDTextColorBean> = ArrayList<MDTextColorBean>()
    /**
     * Sticker drawable resource ids in order from sticker_1 to sticker_30. Adapter positions map
     * to this order.
     */
    var stickerDatas: MutableList<Int> = ArrayList<Int>()

    /**
     * Runs while the activity is being constructed, so both lists are filled before initV hands
     * them to the adapters.
     */
    init {
        colorDatas.add(MDTextColorBean(true, "#ffffff"))
        colorDatas.add(MDTextColorBean(false, "#FF9C8D"))
        colorDatas.add(MDTextColorBean(false, "#FF7C4A"))
        colorDatas.add(MDTextColorBean(false, "#71C297"))
        colorDatas.add(MDTextColorBean(false, "#5FCAF9"))
        colorDatas.add(MDTextColorBean(false, "#BF87A7"))
        colorDatas.add(MDTextColorBean(false, "#C3528C"))
        colorDatas.add(MDTextColorBean(false, "#008EC7"))
        colorDatas.add(MDTextColorBean(false, "#7BB7D2"))
        colorDatas.add(MDTextColorBean(false, "#FF9E6B"))
        colorDatas.add(MDTextColorBean(false, "#6CC5BD"))
        colorDatas.add(MDTextColorBean(false, "#DFB9CB"))
        colorDatas.add(MDTextColorBean(false, "#FFC7A6"))
        colorDatas.add(MDTextColorBean(false, "#D2A351"))
        colorDatas.add(MDTextColorBean(false, "#ABE5E5"))
        colorDatas.add(MDTextColorBean(false, "#F0E8D6"))
        colorDatas.add(MDTextColorBean(false, "#007E81"))
        colorDatas.add(MDTextColorBean(false, "#7B83D2"))

        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_1)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_2)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_3)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_4)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_5)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_6)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_7)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_8)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_9)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_10)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_11)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_12)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_13)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_14)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_15)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_16)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_17)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_18)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_19)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_20)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_21)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_22)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_23)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_24)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_25)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_26)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_27)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_28)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_29)
        stickerDatas.add(com.wx.camera.mido.R.mipmap.sticker_30)
    }


    private fun saveBitmapAlbum(bitmap: Bitmap?){
        val saveBitmap = MDFileUtils.saveBitmap(bitmap, this)
        try {
            // 最后通知图库更新
            this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveBitmap)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * addResouceId returning false means the view refused the sticker. The toast tells the user
     * the limit is 10 stickers; the count itself is kept by the view.
     */
    private fun addSticker(id: Int) {
        val addResouceId = findViewById<MDStickerView>(R.id.sticker_view)!!.addResouceId(id)
        if (!addResouceId) {
            MDToastUtils.showLong("最多添加10张贴图")
        }
    }
}
