/*
 * Shows a feature dialog that either recommends an effect or offers to unlock it. init picks the
 * text, images and visibility from ttype, isRecommend and isShowTry. The unlock row and the try
 * text both notify listener before dismissing, and the close icon only dismisses. listener has to
 * be set before the user taps, or the callbacks don't run.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.R as XwR

import java.util.Random

import imageext.core.core.loadImage

import com.bumptech.glide.Glide

/** 使用特效弹窗 */
class MDUseSpecialEffectDialog(context: Context, ttype: Int, isRecommend: Boolean , isShowTry :Boolean) : MDBaseDialog(context) {
    var ttype = ttype
    var tcontext: Context? = context
    /**
     * Null is allowed, and the buttons then only dismiss.
     */
    var listener: OnSelectQuitListener? = null
    var isRecommend = isRecommend
    var isShowTry=isShowTry
    private val contentViewId = R.layout.qt_home_popup_wm
    override fun getContentViewId() = contentViewId

    override fun setWidthScale() = 0.8f

    override fun init() {
        if (isRecommend) {
            //推荐话术
            val hint: String = when (ttype) {
                // Types 1 to 3 each pick their own slogan, and any other value falls back to the
                // type 1 text.
                1 -> {
                    "网红打卡 爆款漫画"
                }
                2 -> {
                    "风格转换 轻松一键"
                }
                3 -> {
                    "想要变美 一键搞定"
                }
                else -> {
                    "网红打卡 爆款漫画"
                }
            }
            findViewById<TextView>(XwR.id.tv_hint).setText(hint)
            findViewById<TextView>(XwR.id.tv_unlock_home_pop).setText("试试看")
            // nextInt(21) yields 0 to 20, so the shown share runs from 80 to 100; for example, a
            // draw of 7 shows 87%.
            val random = Random().nextInt(21) + 80
            findViewById<TextView>(XwR.id.tv_try_home_popup).setText("$random%的用户都在玩")
            // In recommend mode the try text shows a percentage instead of a button label, and the
            // static unlock icon is swapped for the animated one loaded below.
            findViewById<ImageView>(XwR.id.iv_unlock_home_popup).visibility = View.GONE
            findViewById<ImageView>(XwR.id.iv_gif_recommend).visibility = View.VISIBLE
            Glide.with(context)
                .asGif()
                .load(R.mipmap.home_recommend)
                .into(findViewById<ImageView>(XwR.id.iv_gif_recommend))
        } else {
            findViewById<TextView>(XwR.id.tv_hint).setText("观看激励视频后解锁")
            findViewById<TextView>(XwR.id.tv_unlock_home_pop).setText("立即解锁")
            findViewById<TextView>(XwR.id.tv_try_home_popup).setText("先试试")

            findViewById<ImageView>(XwR.id.iv_unlock_home_popup).visibility = View.VISIBLE
            findViewById<ImageView>(XwR.id.iv_gif_recommend).visibility = View.GONE
            // Only outside recommend mode does isShowTry decide whether the try text is shown; the
            // recommend branch ignores it.
            if (isShowTry) {
                findViewById<TextView>(XwR.id.tv_try_home_popup).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(XwR.id.tv_try_home_popup).visibility = View.GONE
            }

        }
        // The background uses the same type mapping as the hint, and unknown types get the type 1
        // image.
        setImagebg(ttype)
        findViewById<LinearLayout>(XwR.id.ll_unlock_home_popup).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(XwR.id.tv_try_home_popup).setOnClickListener {
            listener?.tryIt()
            dismiss()
        }
        findViewById<ImageView>(XwR.id.iv_close_home_popup).setOnClickListener { dismiss() }
    }

    fun setImagebg(ttype: Int) {
        when (ttype) {
            1 -> {
                // The safe call skips loading when the view is not found.
                findViewById<ImageView>(XwR.id.iv_bg_home_popup)?.run {
                    loadImage(this, R.mipmap.rxmh_big)
                }
            }
            2 -> {
                findViewById<ImageView>(XwR.id.iv_bg_home_popup)?.run {
                    loadImage(this, R.mipmap.fgzh_big)
                }
            }
            3 -> {
                findViewById<ImageView>(XwR.id.iv_bg_home_popup)?.run {
                    loadImage(this, R.mipmap.txqw_big)
                }
            }
            else -> {
                findViewById<ImageView>(XwR.id.iv_bg_home_popup)?.run {
                    loadImage(this, R.mipmap.rxmh_big)
                }
            }
        }
    }

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }

    /**
     * Replaces any earlier listener, and passing null turns the callbacks off.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null
}
