/*
 * Lets the user pick a target image format from radio buttons and passes the chosen button's text
 * to onClickListen on confirm. init hides the button that matches the current format. It records
 * the text of the last tapped button in action, and it checks that a choice exists before
 * confirming. The listener must be set through setConfirmListen before confirm does anything.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.R as XwR
import com.xw.camera.mido.util.MDToastUtils

class SelectionFormatDialog(context: Context, format: String?) : MDBaseDialog(context) {
    private val contentViewId = R.layout.dialog_selection_format
    override fun getContentViewId() = contentViewId

    override fun setWidthScale() = 0.8f
    /**
     * Compared case-sensitively against lowercase names, so null or any other value hides no
     * button.
     */
    var format = format
    var onClickListen: OnClickListen? = null
    /**
     * Stays empty until a format button is tapped, and each tap overwrites it, so confirm uses the
     * most recent choice.
     */
    private var action= ""
    override fun init() {
        findViewById<TextView>(XwR.id.tv_title).text = "目标格式"
        findViewById<TextView>(XwR.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        // The source format's button is hidden so it can't be chosen as the target; for example,
        // "png" hides rb_png.
        when (format) {
            "jpg" -> {
                findViewById<RadioButton>(XwR.id.rb_jpg).visibility = View.GONE
            }
            "png" -> {
                findViewById<RadioButton>(XwR.id.rb_png).visibility = View.GONE
            }

            "bmp" -> {
                findViewById<RadioButton>(XwR.id.rb_bmp).visibility = View.GONE
            }

            "webp" -> {
                findViewById<RadioButton>(XwR.id.rb_webp).visibility = View.GONE
            }

            "heic" -> {
                findViewById<RadioButton>(XwR.id.rb_heic).visibility = View.GONE
            }

            "gif" -> {
                findViewById<RadioButton>(XwR.id.rb_gif).visibility = View.GONE
            }
        }
        // jpg, png, bmp and webp clear rg_format_two, while heic, gif and auto clear
        // rg_format_one. This removes any check left in the other group, so only one button stays
        // checked across both groups.
        findViewById<RadioButton>(XwR.id.rb_jpg).setOnClickListener {
            // action holds the button's label after trimming, so the listener receives label text.
            action= findViewById<RadioButton>(XwR.id.rb_jpg).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(XwR.id.rb_png).setOnClickListener {
            action= findViewById<RadioButton>(XwR.id.rb_png).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(XwR.id.rb_bmp).setOnClickListener {
            action= findViewById<RadioButton>(XwR.id.rb_bmp).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(XwR.id.rb_webp).setOnClickListener {
            action= findViewById<RadioButton>(XwR.id.rb_webp).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(XwR.id.rb_heic).setOnClickListener {
            action= findViewById<RadioButton>(XwR.id.rb_heic).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_one).clearCheck()
        }
        findViewById<RadioButton>(XwR.id.rb_gif).setOnClickListener {
            action= findViewById<RadioButton>(XwR.id.rb_gif).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_one).clearCheck()
        }
        findViewById<RadioButton>(XwR.id.rb_auto).setOnClickListener {
            action= findViewById<RadioButton>(XwR.id.rb_auto).text.toString().trim()
            findViewById<RadioGroup>(XwR.id.rg_format_one).clearCheck()
        }

        findViewById<TextView>(XwR.id.tv_confirm).setOnClickListener {
            // With no listener set, confirm does nothing and the dialog stays open. With no choice
            // made, it shows a toast and also stays open.
            if (onClickListen != null) {
                if (action.isEmpty()) {
                    MDToastUtils.showShort("请选择转换格式")
                } else {
                    onClickListen?.onClickConfrim(action)
                    dismiss()
                }
            }
        }

    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickConfrim(action: String)
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null
}
