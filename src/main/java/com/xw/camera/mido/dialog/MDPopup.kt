/*
 * A popup of six checkable options. When it is built, it inflates its layout and finds the six
 * CheckedTextViews. It gives each option a click listener that closes the popup and then reports
 * that option's number, 1 to 6, to the CallBack. setDefaultCheck uses the same numbering to check
 * one option and uncheck the other five, without firing the callback. Register a CallBack before
 * the user can click; until then a click only closes the popup.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.wx.camera.mido.R

class MDPopup(ctx: Context) : PopupWindow(ctx) {
    /**
     * The inflated root view, which is also set as the popup's contentView; the six option fields
     * are looked up inside it.
     */
    var recordingView: View? = null
    var popupJigsawOne: CheckedTextView? = null
    var popupJigsawTwo: CheckedTextView? = null
    var popupJigsawThree: CheckedTextView? = null
    var popupJigsawFour: CheckedTextView? = null
    var popupJigsawFive: CheckedTextView? = null
    var popupJigsawSix: CheckedTextView? = null

    /**
     * Stays null until setCallBack is called, and a null value means clicks only dismiss.
     */
    private var callBack: CallBack? = null

    /**
     * The option fields are declared above this block, so their "= null" initializers run first
     * and init(ctx) then fills them; declared below it, they would be reset to null after init.
     */
    init {
        init(ctx)
    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's own layout size is ignored; the WRAP_CONTENT
        // width and height set below size the popup.
        recordingView = inflater.inflate(R.layout.qt_popup_jigsaw, null, false)
        contentView = recordingView
        animationStyle = android.R.style.Animation_Dialog
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it;
        // the background drawable set next is what PopupWindow needs for that on older platform
        // versions.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_80000000_15))
        popupJigsawOne = recordingView?.findViewById<CheckedTextView>(R.id.popup_jigsaw_one)
        popupJigsawTwo = recordingView?.findViewById<CheckedTextView>(R.id.popup_jigsaw_two)
        popupJigsawThree = recordingView?.findViewById<CheckedTextView>(R.id.popup_jigsaw_three)
        popupJigsawFour = recordingView?.findViewById<CheckedTextView>(R.id.popup_jigsaw_four)
        popupJigsawFive = recordingView?.findViewById<CheckedTextView>(R.id.popup_jigsaw_five)
        popupJigsawSix = recordingView?.findViewById<CheckedTextView>(R.id.popup_jigsaw_six)

        // Each option listener dismisses first and then calls back, so the receiver finds the
        // popup already closed and may reopen or replace it.
        popupJigsawOne?.setOnClickListener {
            dismiss()
            callBack?.onClick(1)
        }

        popupJigsawTwo?.setOnClickListener {
            dismiss()
            callBack?.onClick(2)
        }

        popupJigsawThree?.setOnClickListener {
            dismiss()
            callBack?.onClick(3)
        }

        popupJigsawFour?.setOnClickListener {
            dismiss()
            callBack?.onClick(4)
        }

        popupJigsawFive?.setOnClickListener {
            dismiss()
            callBack?.onClick(5)
        }

        popupJigsawSix?.setOnClickListener {
            dismiss()
            callBack?.onClick(6)
        }
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * Only 1 to 6 have a branch; any other value leaves every check state as it was, e.g.
     * setDefaultCheck(0) changes nothing, while setDefaultCheck(3) checks the third option and
     * clears the rest.
     */
    fun setDefaultCheck(check: Int) {
        when (check) {
            1 -> {
                popupJigsawOne?.isChecked = true
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            2 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = true
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            3 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = true
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            4 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = true
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            5 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = true
                popupJigsawSix?.isChecked = false
            }
            6 -> {
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = true
            }
        }
    }

    /**
     * Does nothing if the popup is already open, so repeated taps do not stack calls to
     * showAsDropDown.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            // showAsDropDown places the popup below the anchor, so a y offset of minus the anchor
            // height minus 10 lifts it. For a 100 px anchor the offset is -110, putting the
            // popup's top 10 px above the anchor's top and 10 px to its left.
            showAsDropDown(parent, -10, -parent.height - 10)
        } else
            return
    }

    /**
     * item is the 1-based option number that setDefaultCheck also takes.
     */
    interface CallBack {
        fun onClick(item: Int)
    }

}
