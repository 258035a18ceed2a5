/*
 * Shows a modal consent dialog whose text links to the privacy policy and the user agreement, and
 * reports the user's choice through an AgreementCallBack. showAgreementDialog builds the dialog on
 * an activity, stores the callback and the owner activity, then shows it. onCreate sets up the
 * layout and window, then initView builds the linked text and wires the buttons. Tapping either
 * link sets the stored "agreementDialogIsClick" flag and passes the matching key to
 * H5Helper.showWeb.
 */
package com.xw.camera.mido.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.ui.webview.H5Helper
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDSpanUtils

@Suppress("DEPRECATION")
class AgreementDialog : Dialog {

    constructor(context: Context) : super(context)

    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context, theme: Int) : super(context, theme)

    interface AgreementCallBack {
        fun onAgree()

        fun onDelay()
    }

    private fun initView() {
        // A transparent highlight stops the TextView from painting a tinted block over a link span
        // while it is pressed.
        findViewById<TextView>(id.tv_agreement).highlightColor = Color.TRANSPARENT
        // The two bracketed titles carry click spans that open their pages; the surrounding pieces
        // are plain text.
        MDSpanUtils.with(findViewById(id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // super.updateDrawState sets the paint to the link colour and underline, so the
                // colour is set again here to match the foreground colour above.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        // Cancel dismisses after the callback, which may close the screen behind. setCallBack must
        // run before a tap, or the !! throws.
        findViewById<TextView>(id.tv_cancel).setOnClickListener {
            mCallBack!!.onDelay()
            dismiss()
        }
        findViewById<TextView>(id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()

            dismiss()
        }
    }

    /**
     * Both entries set the same flag, so it records that a document was opened but not which one.
     */
    object Helper {
        fun showAgreement(context: Context) {
            MDMmkvUtil.set("agreementDialogIsClick",true)
            H5Helper.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            MDMmkvUtil.set("agreementDialogIsClick",true)
            H5Helper.showWeb(context, "privacy_agreement", "隐私政策", 1)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature before setContentView and throws if content was
        // already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.qt_app_splash_dialog_agreement_wm)

        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout's own shape show through, and setLayout makes
        // the dialog full width with its height wrapping the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.setLayout(width, height)
        // initView looks up views in the layout just set, so it must run after setContentView.
        initView()
    }

    /**
     * Returns true for every key, so no key reaches the default Dialog handling. Back finishes the
     * owner activity if one is set, and other keys do nothing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    companion object {
        /**
         * The owner activity is set here so that Back in onKeyDown can finish it. The shown dialog
         * is returned to the caller.
         */
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?): AgreementDialog? {
            var dialog: AgreementDialog? = null
            if (activity != null) {
                dialog = AgreementDialog(activity)
            }
            dialog?.setCallBack(back)
            dialog?.ownerActivity = activity!!
            dialog?.show()
            return dialog
        }
    }
}
